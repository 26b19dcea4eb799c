/*
 * Builds a frame's menu bar by filling the hooks of BaseMenuBar: each add...Items override fills
 * one menu, and onInitialized then places the menus on the bar in a fixed order. Feature items
 * come in through extendMenu, with one menu type per menu, and the frame itself may add whole
 * menus through extendMenuBar.
 */
package MelvaVo;

import Viewer.Feature.FeatureMenuType;
import Viewer.Gui.Mainframe.BaseImageFrame;

/**
 * The menu bar of the image frames that compose key images or prints: File, Print, View, the
 * image tools, Utilities and Help, with the frame's extensions before Help.
 */
public class MenuBarController extends BaseMenuBar {

    public MenuBarController(BaseImageFrame frame) {
        super(frame);
    }

    @Override
    protected void onInitialized() {
        // The order of these adds is the order on the bar; the frame's extensions go in just
        // before helpMenu, so Help stays last.
        getMenuBar().add(fileMenu);
        getMenuBar().add(printMenu);
        getMenuBar().add(viewMenu);
        // In this class overlayControl is assigned only in addViewItems, so this add relies on
        // that hook having run first.
        getMenuBar().add(overlayControl);
        getMenuBar().add(utilitiesMenu);
        addDebugMenu(getMenuBar());
        frame.extendMenuBar(this);
        getMenuBar().add(helpMenu);
    }

    @Override
    protected void addFileItems() {
        // File gets only the items that features register for MENU_TYPE_1.
        extendMenu(FeatureMenuType.MENU_TYPE_1, fileMenu);
    }

    @Override
    protected void addPrintItems() {
        // Feature items of the print type come before the two print actions.
        extendMenu(FeatureMenuType.MENU_TYPE_3, printMenu);
        printMenu.add(printSelectedImageAction);
        printMenu.add(printViewingAreaAction);
    }

    /**
     * The frame's own editing items end the View menu; the image tools (flip, rotate, invert,
     * reset...) get a menu of their own.
     */
    @Override
    protected void addViewItems() {
        viewMenu.addSeparator();
        extendMenu(FeatureMenuType.MENU_TYPE_4, viewMenu);
        overlayControl = new AbstractToolsMenu(frame) {
        };
    }

    @Override
    protected void addUtilitiesItems() {
        utilitiesMenu.add(headerInfoAction);
    }

    @Override
    protected void addUtilitiesExtras() {
        // no utilities beyond the header information here
    }

    @Override
    protected void addToolsMenus() {
        // the image tools are added by addViewItems
    }

    @Override
    protected void addHelpItems() {
        helpMenu.add(new ScalableMenuItem(frame.createAction("ABOUT")));
    }
}
