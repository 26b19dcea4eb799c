/*
 * Plugs the extension window into the viewer as a feature. For each session it registers the
 * show-window action descriptor, and for each plain viewer frame it supplies an
 * ExtensionWindowFrameExtender, which creates the action from that descriptor's key.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

public class ExtensionWindowFeature extends Feature {
    /**
     * The same key is passed to ViewingFrame.createAction in ExtensionWindowFrameExtender.
     */
    static final String showWindowActionKey = "SHOW-EXTENSION-WINDOW";

    private static final String showLabel = Messages.getString("ExtensionWindowFeature.ShowExtensionWindow.Label");
    private static final String showTooltip = Messages.getString("ExtensionWindowFeature.ShowExtensionWindow.Tooltip");
    /**
     * The shortcut is the single key 'E'.
     */
    private static final ActionDescriptor showWindowDescriptor = new ActionDescriptor(showWindowActionKey,
                                                                                      showLabel,
                                                                                      Icons.getIcon("extension_window_plus.png"),
                                                                                      showTooltip,
                                                                                      0,
                                                                                      false,
                                                                                      ShortcutKeysSequence.create()
                                                                                                          .add((int)'E'));

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame) {
        if (!(frame instanceof ViewingFrame)) {
            return null;
        }

        ViewingFrame viewingFrame = (ViewingFrame)frame;
        // Extension windows and other non-viewer frames get no extender, so an extension window
        // never gets an extension of its own.
        if (viewingFrame.getFrameType() != FrameType.VIEWER) {
            return null;
        }

        return new ExtensionWindowFrameExtender(viewingFrame);
    }

    @Override
    public String getName() {
        return Messages.getString("ExtensionWindowFeature.ExtensionWindow.Feature.Name");
    }

    @Override
    public boolean requiresPacs() {
        // The feature works without a PACS connection.
        return false;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        // Registered under the utilities category once per session, before the base session state
        // is created.
        session.getActionRegistry().registerDescriptor(showWindowDescriptor, ActionCategories.utilities);
        return super.createFeatureSessionState(session);
    }
}
