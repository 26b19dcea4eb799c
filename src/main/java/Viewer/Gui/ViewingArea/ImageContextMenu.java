/*
 * Builds the right-click popup for an image view out of actions that the main frame creates from
 * command keys. The constructor makes every item once through createItems. Each show call first
 * lets the subclass refresh its items, then sets the enabled state of the stack-sort controls,
 * then re-applies the look and feel. addToolSetItems picks a tool group by toolSetName and puts
 * its items either straight into the popup or into toolSubMenu. At fixed points between items, the
 * main frame may insert feature entries through extendMenu.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.AbstractToolsMenu;
import MelvaVo.ScalableMenuItem;

import Viewer.Gui.Mainframe.AbstractMainframe;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.Component;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public abstract class ImageContextMenu extends JPopupMenu implements MinimalMenuInterface {

    protected AbstractMainframe mainFrame;
    /**
     * Target of the tool items when useSubMenu is true; addMinimumTools casts it to
     * MinimalMenuInterface, which ToolSubMenu implements.
     */
    protected ToolSubMenu toolSubMenu;
    protected ScalableMenuItem stackItem;
    protected ScalableMenuItem windowLevelItem;
    protected ScalableMenuItem zoomItem;
    protected ScalableMenuItem panItem;
    protected ScalableMenuItem scrollItem;
    protected ScalableMenuItem textOverlayItem;
    protected ScalableMenuItem flipHorizontalItem;
    protected ScalableMenuItem flipVerticalItem;
    protected ScalableMenuItem rotateRightItem;
    protected ScalableMenuItem rotateLeftItem;
    protected ScalableMenuItem invertItem;
    protected ScalableMenuItem resetItem;
    protected ScalableMenuItem headerInfoItem;
    /**
     * Matched by exact string against three fixed names in addToolSetItems, so it must be set
     * before that call; any other value adds no tool items.
     */
    protected String toolSetName;
    protected boolean useSubMenu;

    /**
     * Sort items supplied by AbstractToolsMenu; being private, they reach the menu only through
     * addMinimumTools and share the stack item's enabled state.
     */
    private final List<JMenuItem> stackItems = Lists.newArrayList();
    private JCheckBoxMenuItem reverseSortItem;

    public ImageContextMenu(AbstractMainframe mainFrame, String title) {
        super(title);
        this.mainFrame = mainFrame;
        // createItems is overridable and runs inside this constructor, so a subclass override runs
        // before that subclass's own field initializers.
        createItems();
        ResolutionManager.manageFontAndIconSize(this);
    }

    protected abstract void refreshItems();

    protected abstract void addEssentialTools(boolean useSubMenu);

    protected abstract void addCompleteTools(boolean useSubMenu);

    protected void createItems() {
        stackItem = new ScalableMenuItem(mainFrame.createAction("STACK"));
        stackItems.addAll(AbstractToolsMenu.createStackSortItems(mainFrame));
        reverseSortItem = new JCheckBoxMenuItem(mainFrame.createAction("STACK-REVERSE-SORT"));
        windowLevelItem = new ScalableMenuItem(mainFrame.createAction("WINDOW-LEVEL"));
        zoomItem = new ScalableMenuItem(mainFrame.createAction("ZOOM"));
        panItem = new ScalableMenuItem(mainFrame.createAction("PAN"));
        textOverlayItem = new ScalableMenuItem(mainFrame.createAction("TEXT-OVERLAY"));
        invertItem = new ScalableMenuItem(mainFrame.createAction("INVERT"));
        flipHorizontalItem = new ScalableMenuItem(mainFrame.createAction("FLIP-HORIZONTAL"));
        flipVerticalItem = new ScalableMenuItem(mainFrame.createAction("FLIP-VERTICAL"));
        rotateLeftItem = new ScalableMenuItem(mainFrame.createAction("ROTATE-LEFT-90"));
        rotateRightItem = new ScalableMenuItem(mainFrame.createAction("ROTATE-RIGHT-90"));
        resetItem = new ScalableMenuItem(mainFrame.createAction("RESET-IMAGE"));
        headerInfoItem = new ScalableMenuItem(mainFrame.createAction("HEADER-INFO"));
    }

    @Override
    public void show(Component invoker, int x, int y) {
        // Refreshing before updateComponentTreeUI and super.show means the popup is displayed with
        // current item state and the current look and feel, not those from its last showing.
        refreshState();
        SwingUtilities.updateComponentTreeUI(this);
        super.show(invoker, x, y);
    }

    protected void addToolSetItems() {
        // With tool sets disabled, nothing is added, not even the submenu.
        if (!mainFrame.getViewerSession().isToolSetEnabled()) {
            return;
        }
        if (toolSetName.equals("Minimum Tool Set")) {
            addMinimumTools(useSubMenu);
        } else if (toolSetName.equals("Essential Tool Set")) {
            addEssentialTools(useSubMenu);
        } else if (toolSetName.equals("Complete Tool Set")) {
            addCompleteTools(useSubMenu);
        }
        // The submenu is appended only after the chosen group has filled it, at the end of
        // whatever the popup already holds.
        if (useSubMenu) {
            this.add(toolSubMenu);
        }
    }

    protected void addMenuExtension(MenuType menuType, MinimalMenuInterface minimalMenu) {
        // Defaults hasBefore to true.
        addMenuExtension(menuType, minimalMenu, true);
    }

    protected void addMenuExtension(MenuType menuType, MinimalMenuInterface minimalMenu, boolean hasBefore) {
        mainFrame.extendMenu(menuType, minimalMenu, hasBefore);
    }

    private void refreshState() {
        refreshItems();
        // Subclass refresh runs first, so the enabled state of the stack, sort and reverse-sort
        // items is decided last.
        updateEnabledState();
    }

    private void updateEnabledState() {
        // All stack controls follow one flag: if the session has no cursor annotation, the stack
        // item, every sort item and the reverse-sort item are disabled together.
        boolean menuEnabled = mainFrame.getViewerSession().hasCursorAnnotation();
        stackItem.setEnabled(menuEnabled);
        for (JMenuItem item : stackItems) {
            item.setEnabled(menuEnabled);
        }
        reverseSortItem.setEnabled(menuEnabled);
    }

    protected void addMinimumTools(boolean useSubMenu) {
        // Every add below goes to this one parent, so the same code fills either the popup or the
        // submenu.
        JComponent parentMenu = useSubMenu ? toolSubMenu : this;
        // The stack section, with its sort items and surrounding separators, is added only once
        // the main frame is ready to show; the remaining items are added either way.
        if (mainFrame.isReadyToShow()) {
            addItem(parentMenu, stackItem);
            addSeparator(parentMenu);
            for (JMenuItem menuItem : stackItems) {
                addItem(parentMenu, menuItem);
            }
            addItem(parentMenu, reverseSortItem);
            AbstractToolsMenu.addPopupListener(stackItems, reverseSortItem);

            addSeparator(parentMenu);
        }
        // Feature entries may be inserted here, ahead of the window-level item, with hasBefore
        // left at true.
        addMenuExtension(Viewer.Feature.FeatureMenuType.POPUP_BEFORE_WINDOW_LEVEL,
                         (MinimalMenuInterface) parentMenu);

        addItem(parentMenu, windowLevelItem);
        addSeparator(parentMenu);
        addItem(parentMenu, zoomItem);

        // This extension point after zoom passes hasBefore as false, unlike the one before window
        // level.
        addMenuExtension(Viewer.Feature.FeatureMenuType.POPUP_AFTER_ZOOM,
                         (MinimalMenuInterface) parentMenu,
                         false);

        addItem(parentMenu, panItem);
        addSeparator(parentMenu);
        addItem(parentMenu, scrollItem);
    }

    /**
     * Parents that are neither JPopupMenu nor JMenu are silently ignored. The same applies in
     * addSeparator.
     */
    static void addItem(Component parent, JComponent item) {
        // Both helpers accept any Component so callers can pass the popup or a JMenu without
        // casting.
        if (parent instanceof JPopupMenu) {
            ((JPopupMenu) parent).add(item);
        } else if (parent instanceof JMenu) {
            ((JMenu) parent).add(item);
        }
    }

    static void addSeparator(Component parent) {
        if (parent instanceof JPopupMenu) {
            ((JPopupMenu) parent).addSeparator();
        } else if (parent instanceof JMenu) {
            ((JMenu) parent).addSeparator();
        }
    }
}
