/*
 * Keeps one MainFrameStatusModel that is bound to every StatusBarView it creates, so setting a
 * property through this controller updates all status bars at once. The GridPanelController asks
 * for bars through the ComponentProvider, which calls createStatusBar, and releases them through
 * removeStatusBar. The constructor subscribes to image view, zoom change and loader events;
 * removeListeners detaches the same three. As a ProgressMeter it turns a progress fraction into a
 * percentage, and an indeterminate state guards against small values and clears.
 */
package Viewer.Gui.Statusbar;

import GuiUtilities.Event.EventListener;

import MelvaVo.ComponentProvider;
import MelvaVo.ErrorReporter;
import MelvaVo.GridPanelController;

import Viewer.Event.ImageViewEvent;
import Viewer.Event.ZoomChangeEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Load.LoadEventListener;
import Viewer.MouseHandler.ViewerMouseController;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomsearch.TransferStatus;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class StatusBarController implements ProgressMeter {

   final MainFrameStatusModel statusModel = new MainFrameStatusModel();
   final AbstractMainframe frame;
   private final List<StatusBarView> statusBars = new ArrayList<>();
   private final GridPanelController statusBarPanel;
   private final ActionListener showSessionListener;

   private final EventListener viewerEventListener;
   private final EventListener imageLoadEventListener;
   private final LoadEventListener loaderListener;

   private JComponent statusBarComponent = new JLabel();
   private Timer progressTimer;

   public StatusBarController(AbstractMainframe frame) {
      this.frame = frame;
      showSessionListener = createShowSessionListener();
      viewerEventListener = createImageViewListener();
      imageLoadEventListener = createImageLoadListener();
      loaderListener = createLoaderListener();

      this.frame.addListener(ImageViewEvent.class, viewerEventListener);
      this.frame.addListener(ZoomChangeEvent.class, imageLoadEventListener);
      this.frame.getSession().getLoader().addListener(loaderListener);
      // Built last, after the listeners exist, because its provider creates bars that use
      // showSessionListener and statusModel.
      statusBarPanel = new GridPanelController(createStatusBarListener());
   }

   private static String buildFrameTitle(AbstractMainframe frame) {
      ViewerSession session = frame.getSession();
      return frame.getFrameType() + "_ " + session.getSessionId() + frame.getName();
   }

   public JComponent getComponent() {
      return statusBarPanel.getPanel();
   }

   public void setStatusBarVisible(boolean visible) {
      statusBarPanel.setActive(!visible);
   }

   public void showTimedMessage(String message) {
      showMessageForDelay(message, 15000);
   }

   /**
    * The delay is in milliseconds, for example 15000 from showTimedMessage; the timer fires once
    * and clears the message through ClearStatusListener.
    */
   public void showMessageForDelay(String message, int delay) {
      // Must come before the new timer, because setStatusMessage stops and drops any stored timer
      // and would otherwise cancel the one just made.
      setStatusMessage(message);
      progressTimer = new Timer(0, new ClearStatusListener(this));
      progressTimer.setInitialDelay(delay);
      progressTimer.setRepeats(false);
      progressTimer.start();
   }

   /**
    * The stored component is shown by the first bar at creation when no message is set.
    */
   public void setStatusComponent(JComponent statusComponent) {
      this.statusBarComponent = statusComponent;
      clearStatusMessage();
   }

   public void clearStatusMessage() {
      statusModel.setProperty(MainFrameStatusModel.StatusMessage, "");
   }

   public void resetStatus() {
      clearProgress();
      clearStatusMessage();
   }

   public void setStatusMessage(String message) {
      // Stops a pending timed clear so that an older timed message cannot wipe this newer one.
      if (progressTimer != null) {
         progressTimer.stop();
         progressTimer = null;
      }
      statusModel.setProperty(MainFrameStatusModel.StatusMessage, message);
   }

   /**
    * Primary, secondary and tertiary handlers map to the left, middle and right mouse icons.
    */
   public void updateMouseIcons(ViewerMouseController controller) {
      statusModel.setProperty(MainFrameStatusModel.LeftMouseIcon, controller.getPrimaryHandler().getIcon());
      statusModel.setProperty(MainFrameStatusModel.MiddleMouseIcon, controller.getSecondaryHandler().getIcon());
      statusModel.setProperty(MainFrameStatusModel.RightMouseIcon, controller.getTertiaryHandler().getIcon());
   }

   /**
    * Coordinates are rounded, so point (10.6, 3.2) with value "42" gives " ( 11, 3 ) = 42"; a null
    * point or value stores null.
    */
   public void setPixelValue(Point2D point, String value) {
      String str;
      if (point == null || value == null) {
         str = null;
      }
      else {
         int x = (int) Math.round(point.getX());
         int y = (int) Math.round(point.getY());
         str = " ( " + x + ", " + y + " ) = " + value;
      }
      statusModel.setProperty(MainFrameStatusModel.PixelValue, str);
   }

   public void clearPixelValue() {
      setPixelValue(null, null);
   }

   private void setErrorState(MainFrameStatusModel.ErrorType type) {
      statusModel.setProperty(MainFrameStatusModel.Error, type);
   }

   public void showUnreadErrors() {
      setErrorState(MainFrameStatusModel.ErrorType.UNREAD_ERRORS);
   }

   public void showClearedErrors() {
      setErrorState(MainFrameStatusModel.ErrorType.CLEARED_ERRORS);
   }

   public void showReadErrors() {
      // Without any reported errors the error state is left unchanged.
      if (ErrorReporter.getInstance().hasErrors()) {
         setErrorState(MainFrameStatusModel.ErrorType.READ_ERRORS);
      }
   }

   private ActionListener createShowSessionListener() {
      return new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent event) {
            frame.getSession().getErrorDialog().show();
         }
      };
   }

   public void setProgressText(String text) {
      statusModel.setProperty(MainFrameStatusModel.ProgressText, text);
   }

   /**
    * Example: 0.456 gives value 46 and text "46%"; progress of 0 or less gives empty text. While
    * the meter is indeterminate, values up to 0.01 are ignored and larger ones switch it to
    * determinate.
    */
   @Override
   public void advanceMeter(double progress) {
      // Near-zero progress does not replace an indeterminate meter
      if ((boolean) statusModel.getProperty(MainFrameStatusModel.IndeterminateProgress) && progress <= 0.01d) {
         return;
      }
      statusModel.setProperty(MainFrameStatusModel.IndeterminateProgress, false);
      String str;
      int value = (int) Math.round(progress * 100);
      if (progress <= 0) {
         str = "";
      }
      else {
         str = Integer.toString(value) + '%';
      }
      statusModel.setProperty(MainFrameStatusModel.ProgressText, str);
      statusModel.setProperty(MainFrameStatusModel.ProgressValue, value);
   }

   public void clearProgress() {
      // An indeterminate meter is left as it is, which is why scheduleProgressReset turns it off
      // before calling this.
      if ((boolean)statusModel.getProperty(MainFrameStatusModel.IndeterminateProgress)) {
         return;
      }
      statusModel.setProperty(MainFrameStatusModel.ProgressText, "");
      statusModel.setProperty(MainFrameStatusModel.ProgressValue, 0);
   }

   /**
    * Clears an indeterminate progress meter on the status bar after the
    * currently queued events have been processed. Called when loading a
    * series fails.
    */
   final void scheduleProgressReset() {
      // Runs after queued events and checks the indeterminate flag again at that point, so nothing
      // is cleared if the meter has already become determinate.
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            if ((boolean)statusModel.getProperty(MainFrameStatusModel.IndeterminateProgress)) {
               setIndeterminateProgress(false);
               clearProgress();
            }
         }
      });
   }

   public void setIndeterminateProgress(boolean indeterminate) {
      statusModel.setProperty(MainFrameStatusModel.IndeterminateProgress, indeterminate);
   }

   public void setProgressToolTip(String toolTip) {
      statusModel.setProperty(MainFrameStatusModel.ProgressToolTipText, toolTip);
   }

   public void removeListeners() {
      frame.removeListener(ImageViewEvent.class, viewerEventListener);
      frame.removeListener(ZoomChangeEvent.class, imageLoadEventListener);
      frame.getSession().getLoader().removeListener(loaderListener);
   }

   /**
    * Matches by identity and removes only the first bar holding that component.
    */
   private void removeStatusBar(Component component) {
      for (StatusBarView statusBar : statusBars) {
         if (statusBar.getComponent() == component) {
            removeStatusBarItem(statusBar);
            break;
         }
      }
   }

   final Component createStatusBar() {
      StatusBarButtons statusBarButtons = new StatusBarButtons();
      // The frame gets to extend the buttons before the view is built from them.
      frame.extendStatusBar(statusBarButtons);
      StatusBarView statusBarView = new StatusBarView(statusBarButtons);
      addStatusBar(statusBarView);
      return statusBarView.getComponent();
   }

   private void addStatusBar(StatusBarView statusBar) {
      // The bar is listed before initialisation so that initStatusBar can tell whether it is the
      // first one.
      statusBars.add(statusBar);
      initStatusBar(statusBar);
   }

   private void removeStatusBarItem(StatusBarView statusBar) {
      statusBars.remove(statusBar);
   }

   private void initStatusBar(StatusBarView statusBar) {
      statusBar.bindModel(statusModel);
      statusBar.addErrorActionListener(showSessionListener);
      // Only the first bar in the list gets the status component, and only when no status message
      // is set.
      if (statusBar == statusBars.get(0)) {
         if (((String) statusModel.getProperty(MainFrameStatusModel.StatusMessage)).isEmpty()) {
            statusBar.setContentComponent(statusBarComponent);
         }
      }
   }

   private ComponentProvider createStatusBarListener() {
      return new ComponentProvider() {
         @Override
         public void releaseComponent(Component component) {
            removeStatusBar(component);
         }

         @Override
         public Component getComponent(int identifier) {
            return createStatusBar();
         }
      };
   }

   private EventListener createImageViewListener() {
      return new EventListener() {
         @Override
         public void eventReceived(EventObject event) {
            // The event source must be an ImageView; the pixel value is cleared only when that
            // view has focus.
            if (((ImageView)event.getSource()).isFocused()) {
               clearPixelValue();
            }
         }
      };
   }

   private EventListener createImageLoadListener() {
      return new EventListener() {
         @Override
         public void eventReceived(EventObject event) {
            if (frame.getViewingArea() == null)
               return;
            ZoomChangeEvent zoomEvent = (ZoomChangeEvent) event;
            // Events from a viewing area other than the frame's current handle are ignored.
            if (frame.getCurrentHandle() != zoomEvent.getViewingArea()) {
               return;
            }
            double zoom = zoomEvent.getZoom();
            // A negative zoom value switches the meter to indeterminate with the receiving text;
            // any other value is passed to advanceMeter as a progress fraction.
            if (zoom < 0) {
               setIndeterminateProgress(true);
               setProgressText(TransferStatus.RECEIVING.getDisplayText());
            }
            else {
               advanceMeter(zoom);
            }
         }
      };
   }

   private LoadEventListener createLoaderListener() {
      return new LoadEventListener() {
         // Open and reload failures both end an indeterminate meter; a successful open and loader
         // shutdown do nothing.
         @Override
         public void seriesOpenFailure(LocalizedMessage reasonMessage, SeriesSource series) {
            scheduleProgressReset();
         }
         @Override
         public void seriesReloadFailure(LocalizedMessage reasonMessage, Series series) {
            scheduleProgressReset();
         }
         @Override
         public void seriesOpen(Series series) {
         }
         @Override
         public void loaderHasShutdown() {
         }
      };
   }

   @VisibleForTesting
   public MainFrameStatusModel getStatusModelCopy() {
      // Builds a new MainFrameStatusModel from statusModel instead of returning the field itself.
      return new MainFrameStatusModel(statusModel);
   }
}
