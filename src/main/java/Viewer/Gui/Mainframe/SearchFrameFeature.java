/*
 * Adds the search tool to main frames. When a session's feature state is created, the SEARCH
 * action descriptor is registered under the file category of the session's action registry.
 * createFrameExtender then builds a SearchFrameExtender, which creates its action from the same
 * SEARCH key. The feature does not require PACS.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.ActionCategories;
import MelvaVo.Icons;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class SearchFrameFeature extends Feature {

    private static final String searchFrameLabel = MainframeMessages.getMessage("SearchFrameFeature.SearchFrame.Label");

    /**
     * The shortcut is built as a two-step sequence: Shift with slash, then slash. The same label
     * serves as both name and description.
     */
    private static final ActionDescriptor searchActionDescriptor = new ActionDescriptor("SEARCH", searchFrameLabel,
            Icons.getIcon("search-16.png"), searchFrameLabel, KeyEvent.VK_S, false,
            ShortcutKeysSequence.create().add(KeyEvent.VK_SHIFT, KeyEvent.VK_SLASH).add(KeyEvent.VK_SLASH));

    public SearchFrameFeature() {
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame mainframe) {
        // Frames that are not AbstractMainframe get no extender, and null is returned for them.
        if (!(mainframe instanceof AbstractMainframe))
            return null;
        return new SearchFrameExtender((AbstractMainframe) mainframe);
    }

    @Override
    public String getName() {
        return MainframeMessages.getMessage("SearchFrameFeature.SearchFrame.Feature.Name");
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        // Registration happens before the default session state is created, so the SEARCH
        // descriptor is already in the registry when an extender later creates its action.
        session.getActionRegistry().registerDescriptor(searchActionDescriptor, ActionCategories.file);
        return super.createFeatureSessionState(session);
    }
}
