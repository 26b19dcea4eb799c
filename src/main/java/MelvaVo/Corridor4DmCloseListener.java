/*
 * Listener that closes its Corridor4DmLaunchTask on any event it receives, whatever the event's
 * type or content.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class Corridor4DmCloseListener implements EventListener {
    final Corridor4DmLaunchTask launchTask;

    Corridor4DmCloseListener(Corridor4DmLaunchTask launchTask) {
        this.launchTask = launchTask;
    }

    @Override
    public void eventReceived(EventObject event) {
        this.launchTask.close();
    }
}
