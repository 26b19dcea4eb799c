/*
 * Extends the Tools menu for a ViewingFrame with auto and manual linked-stacking choices, flip,
 * rotate, invert, compression, the session handler's item and image reset. The base constructor
 * runs the overridden createItems and buildMenu, so both link items exist before buildMenu adds
 * them and before selectLinkMode marks the one that matches the viewing session's link mode.
 */
package MelvaVo;

import GuiUtilities.Util.MinimalJMenuAdaptor;

import Viewer.Feature.FeatureMenuType;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.MainframeSession;
import Viewer.Session.ViewLinkMode;

import javax.swing.ButtonGroup;

public class LinkedStackMenu extends AbstractToolsMenu {

    private ScalableRadioButtonMenuItem autoLinkedItem;
    private ScalableRadioButtonMenuItem manualLinkedItem;

    /**
     * Taking only a ViewingFrame is what makes the ViewingFrame casts on getMainframe hold.
     */
    protected LinkedStackMenu(ViewingFrame frame) {
        super(frame);
    }

    @Override
    protected void createItems() {
        super.createItems();
        ViewingFrame frame = (ViewingFrame) getMainframe();
        // Puts the two link items in one ButtonGroup so selecting one deselects the other.
        ButtonGroup group = new ButtonGroup();
        autoLinkedItem = new ScalableRadioButtonMenuItem(
                frame.createAction(ViewLinkMode.AUTO_LINKED_STACKING.getActionCommand()));
        manualLinkedItem = new ScalableRadioButtonMenuItem(
                frame.createAction(ViewLinkMode.MANUAL_LINKED_STACKING.getActionCommand()));
        group.add(autoLinkedItem);
        group.add(manualLinkedItem);
    }

    @Override
    protected void buildMenu() {
        super.buildMenu();
        getMainframe().extendMenu(FeatureMenuType.MENU_TYPE_11, new MinimalJMenuAdaptor(this), false);
        addSeparator();
        add(autoLinkedItem);
        add(manualLinkedItem);
        addSeparator();
        add(flipHorizontalItem);
        add(flipVerticalItem);
        add(rotateLeftItem);
        add(rotateRightItem);
        addSeparator();
        add(invertItem);
        addSeparator();
        add(compressionItem);
        addSeparator();
        // Assumes the viewer session is a MainframeSession; the cast throws otherwise.
        add(((MainframeSession) getMainframe().getViewerSession()).getSessionHandler().getMenuItem());

        getMainframe().extendMenu(FeatureMenuType.MENU_TYPE_12, new MinimalJMenuAdaptor(this), false);
        addSeparator();
        // Calls this class's private init, not the base one; private methods are not overridden,
        // so this only adds the MENU_TYPE_7 and MENU_TYPE_13 extensions just above the reset item.
        init();
        add(resetItem);
        selectLinkMode(((ViewingFrame) getMainframe()).getViewingSession().getLinkMode());
    }

    /**
     * The flag is inverted: passing true disables drag-and-swap and both link items, and false
     * enables them.
     */
    public void setLinkedItemsEnabled(boolean enabled) {
        dragAndSwapItem.setEnabled(!enabled);
        manualLinkedItem.setEnabled(!enabled);
        autoLinkedItem.setEnabled(!enabled);
    }

    private void init() {
        extendMenus();
    }

    /**
     * Each item is set from whether the given mode equals its own; this is also how ViewingMenuBar
     * keeps the menu in step with mode changes.
     */
    public void selectLinkMode(ViewLinkMode linkMode) {
        manualLinkedItem.setSelected(linkMode == ViewLinkMode.MANUAL_LINKED_STACKING);
        autoLinkedItem.setSelected(linkMode == ViewLinkMode.AUTO_LINKED_STACKING);
    }
}
