/*
 * Refreshes the owner's views on each string-source or grid-index event while the owner is still
 * its frame's active labeling; once another labeling is active it detaches the owner instead.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class SpineLabelingEventListener implements EventListener {
	private final SpineLabelingBase owner;
	
	SpineLabelingEventListener(SpineLabelingBase owner) {
		this.owner = owner;
	}
	
	@Override
	public void eventReceived(EventObject event) {
		if (isActiveOwner()) {
			owner.updateAllViews();
		} else {
			// no longer the active labeling for this frame of reference
			owner.unregisterListeners();
		}
	}
	
	private boolean isActiveOwner() {
		SpineLabelingBase active = owner.mainframe.getViewerSession().getSpineLabels(owner.getFrameOfReference()).getActiveLabeling();
		return active == owner;
	}
}
