package Viewer.Gui.Statusbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Used by the one-shot timer in showMessageForDelay. It clears the message only, leaving progress,
 * pixel value and error state as they are.
 */
final class ClearStatusListener implements ActionListener {

   final StatusBarController statusBarController;

   /**
    * Will clear the status bar message upon receiving an action event.
    *
    * @param statusBarController the controller to clear when this listener is notified
    */
   ClearStatusListener(StatusBarController statusBarController) {
      this.statusBarController = statusBarController;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      statusBarController.clearStatusMessage();
   }
}
