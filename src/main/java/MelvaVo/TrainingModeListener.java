/*
 * On a flag event, records the flag as the owner's findingsHidden, then enables the owner's
 * components only if the session's training mode is active.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.MainframeFlagEvent;
import Viewer.Util.Log;

import java.util.EventObject;

public class TrainingModeListener implements EventListener {

    final ViewReportsFrameExtender owner;

    public TrainingModeListener(ViewReportsFrameExtender queryFrameExtender) {
        this.owner = queryFrameExtender;
    }

    @Override
    public void eventReceived(EventObject event) {
        // Any event that is not a MainframeFlagEvent fails here with a ClassCastException.
        MainframeFlagEvent currentEvent = (MainframeFlagEvent) event;

        // Set before enableComponents runs, because that method reads findingsHidden and forces
        // disabling when it is true.
        owner.findingsHidden = currentEvent.getFlag();
        Log.debug("ViewReportsFrameExtender.TrainingModeListener: received TeachingCaseTrainingModeEvent with findingsHidden = " + owner.findingsHidden); // NON-NLS
        boolean isTrainingModeActive = currentEvent.getMainframe().getViewerSession().isTrainingModeActive();
        owner.enableComponents(isTrainingModeActive);
    }
}
