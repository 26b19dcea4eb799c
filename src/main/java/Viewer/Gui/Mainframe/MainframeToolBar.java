/*
 * Context menu for the main frame whose items are rebuilt from the window manager's preferences on
 * every refresh. refreshItems reloads the tool set name and collapsed flag, makes a fresh tool
 * submenu, clears all items, runs refreshState and then adds the tool set. The toolbar flag passed
 * to the add methods chooses whether items go into that submenu or straight into this menu. The
 * complete tool set is the essential set plus overlay, invert, flip, rotate and header items.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.Icons;
import MelvaVo.ScalableMenuItem;

import Viewer.Feature.FeatureMenuType;

import Viewer.Gui.ViewingArea.ImageContextMenu;
import Viewer.Gui.ViewingArea.ToolSubMenu;
import Viewer.Preferences.ViewerPreferences;

public class MainframeToolBar extends ImageContextMenu {

    public MainframeToolBar(BaseImageFrame tgtFrame, String toolSetName) {
        super(tgtFrame, toolSetName);
    }

    @Override
    public void refreshItems() {
        this.toolSetName = ViewerPreferences.getPopupMenuMode(mainFrame.getSession().getWindowManager().getPreferenceNode());
        this.useSubMenu = ViewerPreferences.getCollapsed(mainFrame.getSession().getWindowManager().getPreferenceNode());
        // A new submenu on each refresh, so items added to the previous one are dropped with it.
        this.toolSubMenu = new ToolSubMenu(this.toolSetName, true);
        this.toolSubMenu.setIcon(Icons.getIcon("toolbar-16.png"));
        // Cleared only after the fields are updated, so addToolSetItems sees the new tool set name
        // and submenu mode.
        removeAll();
        refreshState();
        addToolSetItems();
    }

    /**
     * Empty hook run between clearing and refilling; subclasses can override it to update state
     * first.
     */
    protected void refreshState() {
    }

    @Override
    protected void createItems() {
        super.createItems();
        // Runs after the superclass items exist and binds the scroll item to the main frame's
        // drag-and-swap action.
        scrollItem = new ScalableMenuItem(mainFrame.createAction("DRAG-AND-SWAP"));
    }

    @Override
    protected void addEssentialTools(boolean toolbar) {
        addMinimumTools(toolbar);
        // Both branches add the same items in the same order; only the target container differs.
        if (toolbar) {
            toolSubMenu.addSeparator();
            addMenuExtension(FeatureMenuType.MENU_TYPE_26, toolSubMenu);
            addMenuExtension(FeatureMenuType.MENU_TYPE_25, toolSubMenu);
            toolSubMenu.add(resetItem);
        } else {
            this.addSeparator();
            addMenuExtension(FeatureMenuType.MENU_TYPE_26, this);
            addMenuExtension(FeatureMenuType.MENU_TYPE_25, this);
            this.add(resetItem);
        }
    }

    @Override
    protected void addCompleteTools(boolean toolbar) {
        addEssentialTools(toolbar);
        // In the submenu branch the separator comes after invert, in the direct branch before it;
        // otherwise both add the same items.
        if (toolbar) {
            toolSubMenu.addSeparator();
            toolSubMenu.add(textOverlayItem);
            addMenuExtension(FeatureMenuType.MENU_TYPE_24, toolSubMenu);
            toolSubMenu.add(invertItem);
            toolSubMenu.addSeparator();
            toolSubMenu.add(flipHorizontalItem);
            toolSubMenu.add(flipVerticalItem);
            toolSubMenu.add(rotateLeftItem);
            toolSubMenu.add(rotateRightItem);
            toolSubMenu.addSeparator();
            toolSubMenu.add(headerInfoItem);
        } else {
            this.addSeparator();
            this.add(textOverlayItem);
            addMenuExtension(FeatureMenuType.MENU_TYPE_24, this);
            this.addSeparator();
            this.add(invertItem);
            this.add(flipHorizontalItem);
            this.add(flipVerticalItem);
            this.add(rotateLeftItem);
            this.add(rotateRightItem);
            this.addSeparator();
            this.add(headerInfoItem);
        }
    }
}
