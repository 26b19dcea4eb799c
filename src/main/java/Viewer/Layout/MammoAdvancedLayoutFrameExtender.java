/*
 * Adds a layout protocols preference pane to the mammography modality preferences of a viewing
 * frame, and nothing else: the menu, toolbar and key hooks add nothing. The pane is offered only
 * when the preference settings are visible and the modality is mammography. Its enabling condition
 * asks on every isEnabled() call whether advanced layout is allowed for the session.
 */
package Viewer.Layout;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.KeyBinder;
import MelvaVo.ViewerSettings;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Preferences.PreferenceSettings;
import Viewer.Preferences.PreferencesStore;
import Viewer.Util.LogicalModality;

import javax.swing.JToolBar;
import Viewer.Feature.ToolBarCategory;

public class MammoAdvancedLayoutFrameExtender extends FrameExtender {

    public MammoAdvancedLayoutFrameExtender(ViewingFrame frame) {
        super(frame.getSession());
    }

    @Override
    public AbstractPreferencePane getModalityPreferenceTab(
            PreferenceSettings preferenceSettings,
            ViewerSettings viewerSettings) {

        if (!preferenceSettings.isVisible()) {
            return null;
        }

        if (viewerSettings.getModality() != LogicalModality.MAMMOGRAPHY) {
            return null;
        }

        return new PreferencesStore(
                LayoutLocalization.getLocalizedString("MammoAdvancedLayoutFrameExtender.LayoutProtocols.Title"),
                createProtocolsPredicate(),
                viewerSettings);
    }

    private LayoutCondition createProtocolsPredicate() {
        return new LayoutCondition() {
            @Override
            public boolean isEnabled() {
                // Evaluated on each call, so the result follows the session's current state rather
                // than its state when the pane was created.
                return AdvancedLayoutFrameExtender.isAdvancedLayoutAllowed(getSession());
            }
        };
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        return false;
    }

    @Override
    public void registerKeyListener(KeyBinder keyBinder) {
        // nothing to bind
    }
}
