/*
 * Plugs the image overlay action into the viewer's feature framework. When a session state is
 * created, it registers the action's descriptor in that session's action registry under the view
 * category. Each main frame of type AbstractMainframe gets a BitmapOverlayExtender. The feature
 * name and menu label are read from localized messages once, when the class loads, and no PACS is
 * needed.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.event.KeyEvent;

/**
 * Feature that adds the image overlay action.
 */
public class BitmapOverlayFeature extends Feature{
	/** ID string for the BITMAP_OVERLAY feature. */
	public static final String featureId = "BITMAP_OVERLAY";

	private static final String featureName = 
			BitmapOverlayMessages.localize("BitmapOverlayFeature.BitmapOverlay.Feature.Name");

	private static final String imageOverlayMenuLabel = 
			BitmapOverlayMessages.localize("BitmapOverlayFeature.ImageOverlay.MenuItem.Label");

	/**
	 * The descriptor's id is featureId, the menu label fills two of its text positions, and
	 * VK_UNDEFINED gives it no key code.
	 */
	private static final ActionDescriptor bitmapOverlayDescriptor = new ActionDescriptor(
			featureId, imageOverlayMenuLabel, Icons.getIcon( "image-overlay.png" ),
			imageOverlayMenuLabel, KeyEvent.VK_UNDEFINED, true);

	@Override
	public String getName() {
		return featureName;
	}
	
	@Override
	public FrameExtender createFrameExtender(AbstractMainFrame windowFrame) {
		// Other frame types get null, so no overlay extender is attached to them.
		return ( windowFrame instanceof AbstractMainframe ) ? 
						new BitmapOverlayExtender((AbstractMainframe)windowFrame) : null;
	}
	
	@Override
	public boolean requiresPacs() {
		return false;
	}
	
	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
		// Registers the descriptor for this session, then returns whatever state the base class
		// creates.
		session.getActionRegistry().registerDescriptor( bitmapOverlayDescriptor, ActionCategories.view);
		return super.createFeatureSessionState(session);
	}
}
