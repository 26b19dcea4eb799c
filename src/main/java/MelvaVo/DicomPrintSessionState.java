/*
 * Session feature that creates the print composer frame on first demand, registers it with the
 * session as a dialog and switches on bounds tracking. The frame's bounds are then kept under the
 * "/DicomPrint" preference node of the window manager.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.DicomPrint.Composer.PrintComposerFrame;
import Viewer.Feature.BoundsTrackingFeature;
import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Session.ViewerSession;

/**
 * Feature that opens the print composer window and tracks its bounds under the "/DicomPrint"
 * preference node.
 */
public class DicomPrintSessionState extends BoundsTrackingFeature {
	/**
	 * Assigned only inside getBoundsTarget, and stays null until that method first runs while
	 * bounds tracking is off.
	 */
	private PrintComposerFrame composerFrame;
	
	public DicomPrintSessionState(ViewerSession session) {
		super(session, session.windowManager().getPreferenceNode("/DicomPrint"));
	}
	@Override
	protected BaseImageFrame getBoundsTarget() {
        // Must be called on the event dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();
        // When isBoundsEnabled() is false, a new composer frame is created, added to the session
        // and bounds tracking is enabled. Otherwise the current field is returned, which is null
        // if no frame was ever created.
        if(!isBoundsEnabled()){
        	// The frame is created and registered before enableBounds, so later calls find bounds
        	// enabled and get this same frame back.
        	composerFrame = new PrintComposerFrame(this);
        	mSession.addDialog(composerFrame);
        	enableBounds();
        }
        return composerFrame;
    }

}
