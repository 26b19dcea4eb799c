/*
 * Puts one Ird RIS view-order action into the viewing frame's utility menu and PACS toolbar, and
 * offers a RisHostPane labelled Ird for its preferences.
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

class IrdRisFrameExtender extends ActionEnablingFrameExtender {

    public IrdRisFrameExtender(ViewingFrame frame, RisPreferences preferences) {

        // The frame makes the action under the id view-order-IrdRis, with a ViewOrderActionHandler
        // built on the same preferences that are handed to the superclass.
        super(frame.getSession(), preferences, frame.createAction("view-order-IrdRis", new ViewOrderActionHandler(preferences)));
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
        // Only the utility menu gets the item; returning true reports that this menu was extended.
        if (menuType == FeatureMenuType.MENU_TYPE_UTILITY) {
            menu.add(createMenuItem(getAction()));
            return true;
        }
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        if (category == ToolBarCategory.PACS) {
            toolBar.add(createButton(getAction()));
            return true;
        }
        return false;
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        return ImmutableList.of(new RisHostPane("Ird", (RisPreferences)getSessionState()));
    }
}
