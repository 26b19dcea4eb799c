/*
 * Opens the patient report for a series, either in a report viewer window or directly in the
 * export dialog. The entry point is an action command or a call with the current viewport. It
 * first picks a series: the given study's first series or the selected viewport's series.
 * showReport then checks the series' data source and reuses a window already registered for the
 * patient in the session's ReportDialogManager. With no such window, it retrieves the report
 * asynchronously behind a cancellable progress dialog. The load listener then reports that no
 * orders exist, opens the export dialog, or builds and registers a new ReportViewerFrame.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ProgressDialogUtilities;
import GuiUtilities.Util.GuiUtilities;

import DrariNix.Export.ExportConfiguration;
import DrariNix.Export.ReportExporterUtilities;
import DrariNix.Export.ReportExporterUtilities.ExamId;
import DrariNix.Export.ReportImageProvider;
import DrariNix.RisDataClient.AuthenticationException;

import ReportViewerXml.ReportViewer;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.BaseActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceException;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.collections.Predicate;

@SuppressWarnings("PMD")
public class ReportAction extends BaseActionHandler
{
   /**
    * The study may be null, in which case the series comes from the selected viewport.
    */
   public ReportAction(AbstractMainframe viewport, Study study)
   {
      this.viewport = viewport;
      this.study = study;
   }

   @Override
   public void executeAction(ActionEvent e)
   {
      // The series is looked up before the command is checked, so an unknown command still runs
      // the lookup and, with no series, shows its message.
      Series series = findSeries(viewport, study);

      // Launch ReportViewerFrame if [View Report] event detected.
      if(e.getActionCommand().equals("REPORT-VIEWER"))
      {
         ReportAction.openReport(viewport, series, false);
      }
      else if(e.getActionCommand().equals("REPORT-EXPORT"))
      {
         ReportAction.openReport(viewport, series, true);
      }
   }

   public static void openReportForViewport(AbstractMainframe viewport, boolean exportMode)
   {
      // Passes a null study, so the series is taken from the selected viewport.
      openReport(viewport, findSeries(viewport, null), exportMode);
   }

   private static void openReport(AbstractMainframe viewport, Series series, boolean exportMode)
   {
      // findSeries returns null only after it has shown the empty-viewport message, so nothing
      // more is done here.
      if(series == null)
      {
         return;
      }

      // The data source is resolved per series from the session; showReport handles a null result.
      DataSource dataSource = viewport.getSession().getDataSourceFor(series);
      showReport(viewport, dataSource, getSeriesHeader(series), exportMode);
   }

   /**
    * The header's patient id keys the report window lookup, and the same header is handed to
    * retrieval and, in export mode, supplies the exam id.
    */
   public static void showReport(AbstractMainFrame mainframe, final DataSource dataSource, final SeriesHeader header, boolean exportMode)
   {
      final ReportDialogManager instancesManager = mainframe.getSession().getReportDialogManager();
      final String patientId = header.getPatientId();

      // Without a data source or its settings there is nowhere to retrieve from, so an information
      // dialog is shown and nothing is loaded.
      if(dataSource == null || dataSource.getSettings() == null)
      {
         MultiMonitorOptionDialog.showConfirmDialog(
             mainframe,
             "Reports are unavailable for this patient",  // message
             "Report Viewer",  // title
             JOptionPane.DEFAULT_OPTION,  // option
             JOptionPane.INFORMATION_MESSAGE  // message type
         );
         Log.trace("Reports are unavailable for this patient");
         return;
      }

      // ReportViewerFrame has already launched for this patient.
      ReportViewerFrame viewerFrame = instancesManager.getReportWindow(patientId);
      // An open window for the patient is updated with the new header and raised instead of
      // loading again; this path is also taken in export mode, so no export dialog opens while
      // such a window exists.
      if(viewerFrame != null)
      {
         viewerFrame.updateHeader(header);

         // restore the frame if it is minimized.
         GuiUtilities.deiconify(viewerFrame);
         viewerFrame.show();

         return;
      }

      // The AsynchronousCallable runs retrieveReport with the listener it is given and returns its
      // TaskController, and this listener is passed as the last argument so the progress dialog
      // can deliver the outcome to it.
      CallListener listener = createLoadListener(mainframe, header, exportMode);
      ProgressDialogUtilities.showCancellableProgressDialog(new AsynchronousCallable()
      {
         @Override
         public TaskController call(CallListener listener)
         {
            return dataSource.getSettings().retrieveReport(header, listener);
         }
      }, mainframe, Icons.getIcon("network-connect.png"), "Connecting to Report Viewer Server...", listener);
   }

   private static Series findSeries(AbstractMainframe viewport, Study seriesHeader)
   {
      // When a study is passed, its first series is used and the viewport is not consulted.
      if(seriesHeader != null)
      {
         return seriesHeader.getFirstSeries();
      }

      SeriesView selectedViewingArea = viewport.getViewingArea().getSelectedSeriesView();

      boolean viewportHasSeries = !selectedViewingArea.getDataset().isEmpty();
      // The selected view's series is used only when cursor annotations are enabled in the viewer
      // session and its dataset is not empty; otherwise the empty-viewport message is shown and
      // null is returned.
      if((viewport.getViewerSession().isCursorAnnotationsEnabled()) && (viewportHasSeries))
      {
         return selectedViewingArea.getSeriesInfo();
      }

      viewport.showMessage(
          "The selected viewport does not contain a series.\n"
              + "Please select a viewport containing a series before requesting patient report.",
          "Empty Viewport");

      return null;
   }

   /**
    * The mainframe, header and mode are captured when the request is made, and they decide how the
    * result is handled.
    */
   private static CallListener createLoadListener(final AbstractMainFrame mainframe, final SeriesHeader header, final boolean exportMode)
   {
      return new CallAdapter()
      {
         @Override
         public void handleSuccess(Object result)
         {
            ReportViewer reportViewerXml = (ReportViewer)result;
            // A report with zero orders gets an information dialog, and neither an export dialog
            // nor a window is created.
            if(reportViewerXml.getOrderList().getNumberOfOrders() <= 0)
            {
                MultiMonitorOptionDialog.showConfirmDialog(
                    mainframe,
                    "No reports found for this patient",  // message
                    "Report Viewer",  // title
                    JOptionPane.DEFAULT_OPTION,  // option
                    JOptionPane.INFORMATION_MESSAGE  // message type
                );
               Log.trace("No reports found for patient");
               return;
            }

            if(exportMode)
            {
               // Export mode gathers the exam id, viewing filter, status codes, image provider,
               // export settings and session credentials, then opens the export dialog without
               // creating or registering a ReportViewerFrame.
               ExamId examId = new ExamId(header.getStudyAccessionNumber(), header.getRequestedProcedureId());
               Predicate dataFilter = ReportUtilities.createDataFilter(mainframe, header);
               Map orderStatusCodes = ReportUtilities.getOrderStatusCodes(mainframe.getSession());
               ReportImageProvider imageProvider = ReportUtilities.createImageProvider(mainframe, header);
               ReportDialogManager instancesManager = mainframe.getSession().getReportDialogManager();
               ExportConfiguration exportConfiguration = instancesManager.getExportConfiguration();
               URL baseURL = mainframe.getSession().getBaseUrl();
               String username = mainframe.getSession().getUser().getUsername();
               String remoteSessionId = mainframe.getSession().getUser().getSessionId().getValue();
               // Null when the reports temporary subdirectory could not be created.
               File rootTmpDir = ReportUtilities.getReportTempDirectory();
               ReportExporterUtilities.exportDialog(mainframe, 
                   examId, 
                   reportViewerXml, 
                   exportConfiguration, 
                   dataFilter, 
                   orderStatusCodes, 
                   imageProvider, 
                   baseURL, 
                   username, 
                   remoteSessionId, 
                   rootTmpDir);
            }
            else
            {
               // The frame makes itself visible in its constructor, and registering it under the
               // patient id lets the next showReport for that patient reuse it.
               ReportViewerFrame viewerFrame = new ReportViewerFrame(mainframe, reportViewerXml, header);
               mainframe.getSession().getReportDialogManager().register(header.getPatientId(), viewerFrame);
            }
         }

         @Override
         public void handleException(Exception e)
         {
            // An AuthenticationException shows the expired-session dialog; unless it is also a
            // DataSourceException, it then reaches the else branch below and is logged as well.
            if(e instanceof AuthenticationException)
            {
               MultiMonitorOptionDialog.showMessageDialog(
                   mainframe,
                   "Your login session has expired.\n" +
                   "Log on to the InteleBrowser and then click MelvaVo in the main menu to continue.",
                   "Report Viewer",
                   JOptionPane.ERROR_MESSAGE);
               Log.error(e.getMessage());
            }
            // DataSourceExceptions are logged and flagged to the error reporter; any other
            // exception is only logged.
            if (e instanceof DataSourceException)
            {
               handleLoadError(mainframe, (DataSourceException) e);
            }
            else
            {
               Log.logException("Exception on ReportViewerWorker", e);
            }
         }
      };
   }

   /**
    * Logs the exception, then flags it with a short text built from message and cause message, a
    * longer text with the exception itself, and its severity, type and detail; it returns false
    * every time.
    */
   static boolean handleLoadError(AbstractMainFrame mainframe, DataSourceException e)
   {
      Log.logException(e.getMessage(), e);
      ErrorReporter.getInstance().reportFlagged(mainframe.getSession(),
         e.getMessage() + ": " + e.getCauseMessage(),
         e.getMessage() + ": " + e,
         e.getSeverity(), e.getType(), e.getDetail());

      return false;
   }

   /**
    * Takes the series header of the image that is current in the series' first dataset.
    */
   private static SeriesHeader getSeriesHeader(Series series)
   {
      ImageDataset dataset = series.getDataset(0);
      return dataset.forImage(dataset.getCurrentImage()).getSeriesHeader();
   }

   private final Study study;
   private final AbstractMainframe viewport;
}
