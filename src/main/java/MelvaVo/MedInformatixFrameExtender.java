/*
 * Puts the MedInformatix view-order action into the View menu and RIS toolbar of a viewing frame,
 * and offers a RisHostPane titled with the MedInformatix display name.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

import javax.swing.JToolBar;

public class MedInformatixFrameExtender extends ActionEnablingFrameExtender {

    public MedInformatixFrameExtender(ViewingFrame frame, RisPreferences preferences) {
        // Uses MedInformatixLauncher.VIEW_ORDER_ID, the same id as the VIEW_ACTION descriptor that
        // MedInformatixSessionState registers with the session's action registry.
        super(frame.getSession(), preferences, frame.createAction(MedInformatixLauncher.VIEW_ORDER_ID, new ViewOrderActionHandler(preferences)));
        // Runs after super, so the action already exists when the inherited registerListener hooks
        // this extender to the frame.
        registerListener(frame);
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
        if (menuType == FeatureMenuType.MENU_TYPE_VIEW) {
            menu.add(createMenuItem(getAction()));
            return true;
        }
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        if (category == ToolBarCategory.RIS) {
            toolBar.add(createButton(getAction()));
            return true;
        }
        return false;
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        return ImmutableList.of(new RisHostPane(MedInformatixLauncher.DISPLAY_NAME, (RisPreferences) getSessionState()));
    }

}
