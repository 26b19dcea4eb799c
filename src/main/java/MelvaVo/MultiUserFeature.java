/*
 * Feature that adds a switch-users entry and does not need a PACS. When a session is created it
 * registers the action descriptor under the file category. Each ViewingFrame then gets an extender
 * that builds the action and puts it in the File menu.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.event.KeyEvent;

public class MultiUserFeature extends Feature {
    
    /**
     * The same localized text serves as the menu label and the tooltip.
     */
    private static final String logoutMenuItemText = MultiUserMessages.localize("MultiUserViewingFrameExtender.Logout.MenuItem");

    /**
     * The id "SWITCH-USERS" must match the id MultiUserFrameExtender passes to createAction. There
     * is no shortcut key.
     */
    private static final ActionDescriptor switchUsersDescriptor = new ActionDescriptor("SWITCH-USERS",
            logoutMenuItemText, Icons.getIcon("exit24.png"), logoutMenuItemText, KeyEvent.VK_UNDEFINED, false);
    
    @Override
    public boolean requiresPacs() {
        return false;
    }
    
    @Override
    public String getName() {
        return MultiUserMessages.localize("MultiUserFeature.FeatureName");
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame) {
        // Frames other than ViewingFrame get no switch-users menu item.
        if (!(frame instanceof ViewingFrame)) {
            return null;
        }
        return new MultiUserFrameExtender((ViewingFrame) frame);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        // Registered before the base session state is created, so frames can build the action from
        // it.
        session.getActionRegistry().registerDescriptor(switchUsersDescriptor, ActionCategories.file);

        return super.createFeatureSessionState(session);
    }

}
