/*
 * A Swing frame that holds the DrariNix report viewer for one patient's reports and is tracked by
 * the session's ReportDialogManager. The constructor takes the dialog manager from the session
 * before building the viewer, because the viewer needs its preference provider and export
 * configuration. It then sizes and places itself from saved geometry and becomes visible. The
 * close button and the viewer's own close action call closeWindow, as do the manager's closeAll
 * and closeWindowsFor. closeWindow unregisters and disposes the frame.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import DrariNix.Gui.ActionHandler;
import DrariNix.Gui.ImpressionsTool;
import DrariNix.Gui.ReportViewer;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.StudyInfo.Study;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.commons.collections.Predicate;

@SuppressWarnings({ "PMD" })
public class ReportViewerFrame extends JFrame
{
   private ReportDialogManager dialogManager;
   private SeriesHeader seriesHeader;

   public ReportViewerFrame(AbstractMainFrame mainframe, ReportViewerXml.ReportViewer reportViewerXml, SeriesHeader seriesHeader)
   {
      super("Report Viewer");
      setIconImage(new ImageIcon(getClass().getResource("/Viewer/Gui/Icons/reports.png")).getImage());
      this.mainframe = mainframe;

      // Handle window-close button ...
      addWindowListener(new WindowAdapter()
      {
         @Override
         public void windowClosing(WindowEvent windowEvent)
         {
            closeWindow();
         }
      });

      // Dialog instance tracker shared through the session
      dialogManager = mainframe.getSession().getReportDialogManager();

      this.seriesHeader = seriesHeader;
      JPanel contentPane = new JPanel(new BorderLayout());
      contentPane.setBorder(new EmptyBorder(8, 8, 8, 8));
      setContentPane(contentPane);

      buildContent(contentPane, reportViewerXml);

      // reportViewer is assigned in buildContent, so the buttons panel can only be created after
      // that call.
      JPanel buttonsPanel = reportViewer.createButtonsPanel();
      contentPane.add("South", buttonsPanel);

      // Restore window location and size from preferences
      Dimension size = dialogManager.getWindowSize();
      Point location = computeWindowLocation();
      reportViewer.restoreViewerWindowSettings(size, location);

      setVisible(true);
   }

   // Offsets each new window by 25 pixels per registered window: with a saved location of (100,
   // 100) and two windows registered, the frame goes to (150, 150). The frame itself is not yet
   // counted, because ReportAction registers it after construction.
   private Point computeWindowLocation()
   {
      Point parent = dialogManager.getWindowLocation();
      int offset = dialogManager.getWindowCount() * 25;
      int x = (int) (parent.getX() + offset);
      int y = (int) (parent.getY() + offset);
      return new Point(x, y);
   }

   public AbstractMainFrame getMainframe()
   {
      return mainframe;
   }

   @Override
   public String toString()
   {
      // Gives text such as the class name followed by accession^procedure id, taken from the
      // header given at construction.
      return "<" + getClass().getName() + ": " + seriesHeader.getStudyAccessionNumber() + "^" + seriesHeader.getRequestedProcedureId() + ">";
   }

   private void buildContent(JPanel contentPane, ReportViewerXml.ReportViewer reportViewerXml)
   {
      // Create the report viewer.
      @SuppressWarnings("unused")
      Object patient = null;
      @SuppressWarnings("unused")
      Study currentStudy = null;
      String patientId = seriesHeader.getPatientId();
      String name = seriesHeader.getPatientName();

      setTitle("Reports : [" + name + "] [" + patientId + "]");

      Predicate dataFilter = ReportUtilities.createDataFilter(mainframe, seriesHeader);
      Map orderStatusCodes = ReportUtilities.getOrderStatusCodes(mainframe.getSession());

      reportViewer = new ReportViewer(this, reportViewerXml, mainframe.getSession().getUser(), mainframe.getSession().getBaseUrl(),
          seriesHeader.getStudyAccessionNumber(), seriesHeader.getRequestedProcedureId(), dialogManager.getPreferenceProvider(),
          createActionHandler(), ReportUtilities.createImageProvider(mainframe, seriesHeader), dialogManager.getExportConfiguration(),
          ReportUtilities.getReportTempDirectory(), dataFilter, orderStatusCodes, Log.getDebug(), mainframe.getSession().getAuditSender());

      contentPane.add("Center", reportViewer);
   }

   private ActionHandler createActionHandler()
   {
      // getReportViewer reads the field when called, and close goes through closeWindow so the
      // manager unregisters the frame.
      return new ActionHandler()
      {
         @Override
         protected ReportViewer getReportViewer()
         {
            return reportViewer;
         }

         @Override
         protected void close()
         {
            closeWindow();
         }
      };
   }

   public void updateHeader(SeriesHeader seriesHeader)
   {
      // Returns without change if the viewer was never built.
      if(reportViewer == null)
      {
         return;
      }

      // Only the viewer's exam id and image provider change; the stored seriesHeader stays as it
      // was, so toString and closeWindow still use the header given at construction.
      reportViewer.updateExamId(seriesHeader.getStudyAccessionNumber(), seriesHeader.getRequestedProcedureId());
      reportViewer
          .updateReportImageProvider(ReportUtilities.createImageProvider(mainframe, seriesHeader));
   }

   public void closeWindow()
   {
      // Unregistering in the manager also disposes this frame and, if it was the last one, saves
      // its geometry.
      dialogManager.unregister(this, seriesHeader.getPatientId());
   }

   @Override
   public void show()
   {
      // After showing, the viewer's always-on-top state is reset, and any open impressions tool is
      // restored and brought to the front.
      super.show();
      reportViewer.resetAlwaysOnTop();
      ImpressionsTool impressions = reportViewer.getCurrentImpressionTool();
      if(impressions != null)
      {
         GuiUtilities.deiconify(impressions);
         impressions.show();
         impressions.toFront();
      }
   }

   private AbstractMainFrame mainframe;
   ReportViewer reportViewer;
}
