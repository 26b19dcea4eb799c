/*
 * Adds nothing to the viewer frame's menus, toolbars or key bindings; its only contribution is a
 * preference pane for editing the output path of the event files.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

import javax.swing.JToolBar;

public class EpicFrameExtender extends FrameExtender {

    private final EpicSessionState sessionState;

    public EpicFrameExtender(final ViewerSession session, final EpicSessionState sessionState) {
        super(session);
        this.sessionState = sessionState;
    }

    @Override
    public boolean extendMenu(final MenuType menuType, final MinimalMenuInterface menu) {
        // Returns false without touching the menu.
        return false;
    }

    @Override
    public boolean extendToolBar(final ToolBarCategory category, final JToolBar toolBar) {
        return false;
    }

    @Override
    public void registerKeyListener(final KeyBinder keyBinder) {
        // No handler
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        // The cast makes the list's element type PreferencePane, matching the declared return
        // type.
        return ImmutableList.of((PreferencePane) new EpicPreferencePane(this.sessionState));
    }

}
