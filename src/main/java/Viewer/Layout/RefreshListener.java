/*
 * On any event, re-applies the owner's current componentsEnabled value so its action states are
 * recomputed.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class RefreshListener implements EventListener {
   final AdvancedLayoutFrameExtender owner;
   RefreshListener(AdvancedLayoutFrameExtender ownerArg) {
      owner = ownerArg;
   }
   @Override
   public void eventReceived(EventObject event) {
      owner.enableComponents(owner.componentsEnabled);
   }
}
