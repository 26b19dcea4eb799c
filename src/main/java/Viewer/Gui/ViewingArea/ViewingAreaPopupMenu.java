/*
 * Right-click context menu for the main viewing area. createItems builds the stacking radio items
 * and the series and image layout submenus. refreshItems then reloads the tool-set mode and the
 * collapse preference, rebuilds the tool submenu and syncs the stacking selection. It then refills
 * the popup, first with items from the image cache's menu provider and then with tool items.
 * addEssentialTools and addCompleteTools place those tool items either in the popup or in the tool
 * submenu.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.Icons;
import MelvaVo.MenuProvider;
import MelvaVo.Messages;
import MelvaVo.ScalableMenuItem;
import MelvaVo.ScalableRadioButtonMenuItem;
import MelvaVo.SeriesLayoutMenu;

import Viewer.Feature.FeatureMenuType;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.GridUtils.NonUniformGrid;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Session.MainframeSession;
import Viewer.Session.ViewLinkMode;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;

public class ViewingAreaPopupMenu extends ImageContextMenu {

    private static final String imageLayoutLabel =
            Messages.getString("ViewingPopupMenuControl.ImageLayout.Menu.Label");
    private static final String seriesLayoutLabel =
            Messages.getString("ViewingPopupMenuControl.SeriesLayout.Menu.Label");

    protected ScalableRadioButtonMenuItem autoLinkedStackingItem;
    protected ScalableRadioButtonMenuItem manualLinkedStackingItem;
    protected JComponent seriesLayoutMenu;
    protected JComponent imageLayoutMenu;
    protected ScalableMenuItem userPreferencesItem;
    /**
     * Menu provider taken from the frame's image cache; refreshState lets it add its items at the
     * top of the popup.
     */
    private final MenuProvider handler;
    /**
     * Wraps this popup, so the provider's items go into the popup itself and not into the tool
     * submenu.
     */
    private final MinimalMenuInterface menuInterface;

    public ViewingAreaPopupMenu(final ViewingFrame frame, final String toolSetName) {
        super(frame, toolSetName);
        this.handler = frame.createDataFilterSupplier().getImageCache();
        this.menuInterface = new MinimalJPopupMenuAdaptor(this);
    }

    @Override
    public void refreshItems() {
        // Both settings are read from preferences on each refresh, so a changed menu mode or
        // collapse choice shows up the next time the menu refreshes.
        toolSetName = ViewerPreferences.getPopupMenuMode(mainFrame.getSession().getPreferences().getPreferenceNode());
        useSubMenu = ViewerPreferences.getCollapsed(mainFrame.getSession().getPreferences().getPreferenceNode());

        toolSubMenu = new ToolSubMenu(toolSetName, true);
        toolSubMenu.setIcon(Icons.getIcon("toolbar-16.png"));

        // Needs createItems to have created both stacking items; the selection mirrors the
        // session's current link mode.
        autoLinkedStackingItem.setSelected(mainFrame.getViewerSession().isAutoLinkedStacking());
        manualLinkedStackingItem.setSelected(mainFrame.getViewerSession().isManualLinkedStacking());

        // Clearing comes first so the provider items and tool items are not appended to the
        // previous contents.
        removeAll();
        refreshState();
        addToolSetItems();
    }

    @Override
    protected void createItems() {
        super.createItems();
        scrollItem = new ScalableMenuItem(mainFrame.createAction("DRAG-AND-SWAP"));
        // The group makes the auto and manual stacking items mutually exclusive.
        final ButtonGroup group = new ButtonGroup();
        autoLinkedStackingItem = new ScalableRadioButtonMenuItem(
                mainFrame.createAction(ViewLinkMode.AUTO_LINKED_STACKING.getActionCommand()));
        manualLinkedStackingItem = new ScalableRadioButtonMenuItem(
                mainFrame.createAction(ViewLinkMode.MANUAL_LINKED_STACKING.getActionCommand()));
        group.add(autoLinkedStackingItem);
        group.add(manualLinkedStackingItem);

        final JMenu menu = new JMenu(seriesLayoutLabel);
        menu.setIcon(Icons.getIcon("series-layout.png"));
        // Standard layouts come first, then, after a separator, one item per NonUniformGrid value,
        // all using the per-monitor series layout command.
        SeriesLayoutMenu.addLayoutItems("CHANGE-SERIES-LAYOUT-PER_MONITOR", menu, getFrame());
        menu.addSeparator();

        for (final NonUniformGrid grid : NonUniformGrid.values()) {
            menu.add(SeriesLayoutMenu.createLayoutItem("CHANGE-SERIES-LAYOUT-PER_MONITOR", grid.getGrid(), grid.getName(), getFrame()));
        }

        seriesLayoutMenu = menu;

        final JMenu imageMenu = new JMenu(imageLayoutLabel);
        imageMenu.setIcon(Icons.getIcon("image-layout.png"));

        // The image layout menu gets only the standard layouts, with the image layout command.
        SeriesLayoutMenu.addLayoutItems("CHANGE-IMAGE-LAYOUT", imageMenu, getFrame());

        imageLayoutMenu = imageMenu;
        userPreferencesItem = new ScalableMenuItem(mainFrame.createAction("USER-PREFERENCES"));
    }

    @Override
    protected void addEssentialTools(final boolean stageTools) {
        addMinimumTools(stageTools);

        // With stageTools the items go into toolSubMenu instead of the popup itself. Both containers
        // must implement MinimalMenuInterface for the casts below.
        final JComponent container = stageTools ? toolSubMenu : this;
        addSeparator(container);
        this.addMenuExtension(FeatureMenuType.POPUP_TOOLS, (MinimalMenuInterface) container);
        this.addMenuExtension(FeatureMenuType.POPUP_TOOLS_EXTRA, (MinimalMenuInterface) container, false);
        addSeparator(container);
        addItem(container, autoLinkedStackingItem);
        addItem(container, manualLinkedStackingItem);
        addSeparator(container);
        // The cast throws ClassCastException unless the session is a MainframeSession.
        this.addItem(container, ((MainframeSession) mainFrame.getViewerSession()).getSessionHandler().getMenuItem());
        this.addMenuExtension(FeatureMenuType.POPUP_LAYOUT, (MinimalMenuInterface) container);
        addItem(container, seriesLayoutMenu);
        addItem(container, imageLayoutMenu);
        addSeparator(container);
        this.addMenuExtension(FeatureMenuType.POPUP_RESET, (MinimalMenuInterface) container);
        addItem(container, resetItem);
    }

    @Override
    protected void addCompleteTools(final boolean stageTools) {
        // Complete tools are the essential set plus text overlay, the session handler item, the
        // image transforms, header info and preferences, all in the same container.
        addEssentialTools(stageTools);
        final JComponent container = stageTools ? toolSubMenu : this;
        addSeparator(container);
        addItem(container, textOverlayItem);
        this.addMenuExtension(FeatureMenuType.POPUP_OVERLAY, (MinimalMenuInterface) container, false);
        // Unlike addEssentialTools, this handler comes straight from the viewer session, with no
        // cast.
        this.addItem(container, mainFrame.getViewerSession().getHandler().getMenuItem());
        addSeparator(container);
        addItem(container, invertItem);
        addItem(container, flipHorizontalItem);
        addItem(container, flipVerticalItem);
        addItem(container, rotateLeftItem);
        addItem(container, rotateRightItem);
        addSeparator(container);
        addItem(container, headerInfoItem);
        addItem(container, userPreferencesItem);
    }

    private void refreshState() {
        this.handler.populateMenu(getFrame(), menuInterface);
        // Separates the provider's items from the tool items added after them.
        addSeparator();
    }


    private ViewingFrame getFrame() {
        // Casts mainFrame back to ViewingFrame for the layout menus and the menu provider.
        return (ViewingFrame) mainFrame;
    }
}
