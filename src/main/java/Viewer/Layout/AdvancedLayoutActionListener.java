/*
 * Handles menu or toolbar action events and, for the "ADVANCED-LAYOUT" command only, toggles
 * advanced layout on the workspace frame the event came from.
 */
package Viewer.Layout;

import MelvaVo.EventSourceFrames;

import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

public class AdvancedLayoutActionListener extends BaseActionHandler {
   // -- members

   private AdvancedLayoutFrameExtender frameExtender;

   // -- ctor

   public AdvancedLayoutActionListener(AdvancedLayoutFrameExtender frameExtender) {
      this.frameExtender = frameExtender;
   }

   // -- methods

   @Override
   public void executeAction(ActionEvent event) {
      // Any other action command routed to this handler is ignored.
      if(event.getActionCommand().equals("ADVANCED-LAYOUT")) {
         frameExtender.toggleAdvancedLayout(EventSourceFrames.getWorkspaceFrame(event));
      }
   }
}
