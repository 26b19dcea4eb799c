/*
 * When the action fires, builds an update-check dialog parented to the main frame found from the
 * event's source and calls its showIfUpdatesAvailable.
 */
package MelvaVo;

import Viewer.Gui.Upgrade.CheckForUpdateDialog;
import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

class CheckForUpdateHandler extends BaseActionHandler {

   final RemoteFrameExtender owner;

   CheckForUpdateHandler(RemoteFrameExtender owner) {
      this.owner = owner;
   }

   @Override
   public void executeAction(ActionEvent e) {
      CheckForUpdateDialog updateDialog = new CheckForUpdateDialog(EventSourceFrames.getMainFrame(e));
      updateDialog.showIfUpdatesAvailable();
   }

}
