/*
 * Tracks the report viewer windows of one viewer session, keyed by patient id, and keeps their
 * shared window geometry. The constructor reads the export configuration and registers a workflow
 * listener with the layout manager. Activating a workflow item leaves only that patient's window
 * on screen, and opening one closes the windows tied to the event's frame. Windows enter through
 * register and leave through unregister, which ReportViewerFrame.closeWindow calls. When the last
 * window leaves, its location and size are stored as fractions of the screen size and scaled back
 * for later windows.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import DrariNix.Export.ExportConfiguration;
import DrariNix.Preferences.ReportViewerPreferenceProvider;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Layout.WorkflowEventListener;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings({ "PMD" })
public class ReportDialogManager
{
   public ReportDialogManager(ViewerSession session)
   {
      // Without a window manager the provider stays null and only a trace is logged; all four
      // geometry methods read this provider.
      if(session.getWindowManager() != null)
      {
         preferenceProvider = session.getWindowManager().getPreferenceProvider();
      }
      else
      {
         preferenceProvider = null;
         Log.trace("ReportDialogInstancesManager initialized with NULL ReportViewerPreferenceProvider");
      }

      exportConfiguration = ReportExportConfigReader.getInstance().readExportConfiguration(session.getControlFile());

      layoutListener = createLayoutListener();
      session.getLayoutManager().addWorkflowListener(layoutListener);

      this.session = session;
   }

   private WorkflowEventListener createLayoutListener()
   {
      return new WorkflowEventListener()
      {
         @Override
         public void onActivate(WorkflowItemEvent event)
         {
            // The activated item's patient id picks the frame to keep; if that patient has no
            // frame, every registered frame is disposed.
            UniversalWorkflowItemId id = event.getWorkflowItemId();
            ReportViewerFrame viewerFrame = getReportWindow(id.getPatientId());
            disposeOthers(viewerFrame);
            if(viewerFrame != null && !viewerFrame.isShowing())
            {
               viewerFrame.show();
            }
         }

         @Override
         public void onOpen(WorkflowItemEvent event)
         {
            closeWindowsFor(event.getFrame());
         }
      };
   }

   /**
    * Disposes all <code>ReportViewerFrame</code>s except for <code>viewerFrame</code>.
    *
    * @param viewerFrame the frame to exclude
    */
   private void disposeOthers(ReportViewerFrame viewerFrame)
   {
      // Frames are disposed but stay in the map, so they still count in getWindowCount and can be
      // shown again by a later activation.
      for (ReportViewerFrame reportFrame : reportWindows.values())
      {
         if(reportFrame != viewerFrame)
         {
            reportFrame.dispose();
         }
      }
   }

   // A second registration for the same patient id replaces the earlier map entry; the session
   // also records the window.
   public void register(String patientId, ReportViewerFrame reportWindow)
   {
      session.registerReportWindow(reportWindow);
      reportWindows.put(patientId, reportWindow);
   }

   public ReportViewerFrame getReportWindow(String patientId)
   {
      return reportWindows.get(patientId);
   }

   public boolean isReportShowing(String patientId)
   {
      ReportViewerFrame report = getReportWindow(patientId);
      if(report == null)
      {
         return false;
      }

      return report.isShowing();
   }

   private void closeWindowsFor(AbstractMainFrame mainFrame)
   {
      // Iterate over a copy: closing a window removes it from the map
      Iterator iter = new ArrayList<ReportViewerFrame>(reportWindows.values()).iterator();
      while(iter.hasNext())
      {
         ReportViewerFrame window = (ReportViewerFrame) iter.next();
         // Frames are matched by identity with the frame that raised the event.
         if(window.getMainframe() == mainFrame)
         {
            window.closeWindow();
         }
      }
   }

   /**
    * Closes all report windows.
    */
   public void closeAll()
   {
      // A copy is needed here for the same reason as in closeWindowsFor.
      for(ReportViewerFrame viewer : new ArrayList<ReportViewerFrame>(reportWindows.values()))
      {
         viewer.closeWindow();
      }
   }

   public void saveWindowLocation(Point location)
   {
      // Saves the position relative to the screen: x 480 on a 1920-pixel-wide screen is stored as
      // 0.25.
      Dimension screenSize = GuiUtilities.getScreenSize();
      preferenceProvider.setMainWindowX(location.getX() / screenSize.getWidth());
      preferenceProvider.setMainWindowY(location.getY() / screenSize.getHeight());
   }

   public void saveWindowSize(Dimension windowSize)
   {
      Dimension screenSize = GuiUtilities.getScreenSize();
      preferenceProvider.setMainWindowWidth(windowSize.getWidth() / screenSize.getWidth());
      preferenceProvider.setMainWindowHeight(windowSize.getHeight() / screenSize.getHeight());
   }

   public Point getWindowLocation()
   {
      Dimension screenSize = GuiUtilities.getScreenSize();
      // Reverses saveWindowLocation, truncating to int: a stored 0.25 on a 1280-pixel-wide screen
      // gives x 320.
      Point location = new Point((int) (preferenceProvider.getMainWindowX() * screenSize.getWidth()),
          (int) (preferenceProvider.getMainWindowY() * screenSize.getHeight()));
      return location;
   }

   public Dimension getWindowSize()
   {
      Dimension dimension;
      Dimension screenSize = GuiUtilities.getScreenSize();
      // A stored width fraction of 0.25 on a 1920-pixel screen gives 480, which the check below
      // raises to 600.
      int width = (int) (preferenceProvider.getMainWindowWidth() * screenSize.getWidth());
      int height = (int) (preferenceProvider.getMainWindowHeight() * screenSize.getHeight());

      // Check if the saved preference value is below the minimum
      // accepted value, and if so, set it to the minimum value.
      if(width < 600)
      {
         width = 600;
      }
      if(height < 450)
      {
         height = 450;
      }
      dimension = new Dimension(width, height);
      return dimension;
   }

   // ReportViewerFrame multiplies this count by 25 pixels to offset new windows.
   public int getWindowCount()
   {
      return reportWindows.size();
   }

   public void unregister(ReportViewerFrame frame, String patientId)
   {
      reportWindows.remove(patientId);
      // Geometry is saved only when the closing frame was the last one registered, so the last
      // window closed decides where the next first window appears.
      if (reportWindows.size() == 0)
        {
         saveWindowLocation(frame.getLocation());
         saveWindowSize(frame.getSize());
        }
      session.unregisterReportWindow(frame);
      // Disposing here is what removes a closed ReportViewerFrame from the screen.
      frame.dispose();
   }

   ReportViewerPreferenceProvider getPreferenceProvider()
   {
      return preferenceProvider;
   }

   public ExportConfiguration getExportConfiguration()
   {
      return exportConfiguration;
   }

   private final Map<String, ReportViewerFrame> reportWindows = new HashMap<String, ReportViewerFrame>();
   private final ReportViewerPreferenceProvider preferenceProvider;
   private final ExportConfiguration exportConfiguration;
   private final WorkflowEventListener layoutListener;
   private final ViewerSession session;
}
