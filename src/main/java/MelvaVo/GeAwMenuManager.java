/*
 * Builds and keeps in step the GE AW main menu, popup tools menu and toolbar actions for a single
 * frame. The constructor wires listeners for image view changes, workflow events, config status
 * changes and, when the application list is not yet loaded, a one-shot applications listener; a
 * frame-closed listener removes all of them. Every rebuild or event ends in updateForViewingArea,
 * which passes through updateAll to enable tool items by modality, choose the toolbar's selected
 * tool, enable the show and hide items from the launch registry, and enable the toolbar action and
 * menu. Clicking an item launches its action command through the registry and makes that tool the
 * selected one.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.BaseActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.WorkflowItemEvent;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/** 
 * Adds menu and toolbar items to launch a GE AW application.
 * <p>
 * This adds a GE AW menu, a toolbar button in the PACS tool category and
 * a GE AW Tools popup menu.
 */
public class GeAwMenuManager
    extends BaseActionHandler
{
    private static final String APP_NAME = "GE AW";
    private static final String MENU_ACTION_NAME = APP_NAME + " Menu";
    private static final String TOOLS_MENU_TITLE = APP_NAME + " Tools";
    /**
     * Used as the toolbar tooltip whenever no tool is selected.
     */
    private static final String NO_TOOLS_TOOLTIP = "There are no GE AW tools available for the current study.";

    final ViewingFrame frame;
    final GeawConfig integrationConfig;
    private final GeAwLaunchRegistry launchRegistry;
    private final Action toolbarAction;
    /**
     * Drives the drop-down button group that opens the popup menu.
     */
    private final Action menuAction;
    private final GeAwPopupMenu popupMenu;
    private final JMenu menu;

    /**
     * Items built by createPopupAddItem, all enabled together by updateItems.
     */
    private final List<JMenuItem> popupItems = new ArrayList<JMenuItem>();
    /**
     * Items built by createPopupManageItem, enabled whenever any launch is registered.
     */
    private final List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
    /**
     * Two maps keyed by tool give the menu item of each tool in each menu, and two keyed by item
     * lead back from a clicked item to its tool; all four are refilled on each rebuild.
     */
    private final Map<GeawApplication, JMenuItem> popupItemsByTool = 
        new HashMap<GeawApplication, JMenuItem>();
    private final Map<GeawApplication, JMenuItem> menuItemsByTool =
        new LinkedHashMap<GeawApplication, JMenuItem>();
    private final Map<JMenuItem, GeawApplication> menuToolsByItem = 
        new HashMap<JMenuItem, GeawApplication>();
    private final Map<JMenuItem, GeawApplication> popupToolsByItem = 
        new HashMap<JMenuItem, GeawApplication>();

    final EventListener frameListener;
    final StatusListener viewingAreaListener;
    final ApplicationsListener datasetListener;

    /**
     * The tool whose label and action command the toolbar button carries; null when no tool is
     * enabled.
     */
    private GeawApplication selectedTool = null;
    
    /**
     * Creates a menu manager with GE AW integration actions.
     * @param integrationConfig  the interface to the GE AW preferences
     * @param frame  the frame for this viewer
     */
    public GeAwMenuManager(GeawConfig integrationConfig, ViewingFrame frame)
    {
        this.frame = frame;
        this.integrationConfig = integrationConfig;
        launchRegistry = integrationConfig.getRegistry();
        // Created with no name or tooltip; setSelectedTool fills in the tooltip and action command
        // later, and this manager handles its events.
        toolbarAction = ActionBuilder.createToolBarAction("", "", getIcon48(), false, this);
        popupMenu = new GeAwPopupMenu(this, getToolsTitle());
        menu = new JMenu(APP_NAME);
        menuAction = createMenuAction();
        frameListener = createEventListener();
        this.frame.addListener(ImageViewChangeEvent.class, frameListener);
        // The same listener also hears workflow events from the whole session, which is why
        // handleLayoutEvent checks the frame's viewing area.
        this.frame.getSession().addListener(WorkflowItemEvent.class, frameListener);
        viewingAreaListener = new StatusListener()
        {
            @Override
            public void onStatusChanged()
            {
                updateForViewingArea(frame.getCurrentHandle());
            }
        };
        // Config status changes re-run the enablement pass for the frame's current view.
        this.integrationConfig.addStatusListener(viewingAreaListener);

        datasetListener = new ApplicationsListener()
        {
            @Override
            public void onApplicationsChanged()
            {
                // Only the first change is needed.
                integrationConfig.removeApplicationsListener(this);
                // Sorts a copy, so the config's own list order is not changed by this listener.
                List<GeawApplication> applications = new ArrayList<GeawApplication>(
                    integrationConfig.getApplications());
                Collections.sort(applications, GeawApplication.COMPARATOR);
                // Rebuilds with the sorted list.
                rebuildMenus(frame.getCurrentHandle(), applications);
            }
        };

        List<GeawApplication> applications = new ArrayList<GeawApplication>();
        // If the applications are already loaded they are used at once; otherwise the menus start
        // empty and the listener above fills them when the list arrives.
        if (this.integrationConfig.isLoaded())
        {
            applications = this.integrationConfig.getApplications();
            // Here the list returned by the config is sorted directly rather than copied.
            Collections.sort(applications, GeawApplication.COMPARATOR);
        }
        else
        {
            integrationConfig.addApplicationsListener(datasetListener);
        }

        // Detaching every listener on close stops a closed frame's manager from reacting to
        // session and config events.
        frame.addFrameClosedListener(new FrameClosedListener()
        {
            @Override
            public void frameClosed(ViewingFrame closedFrame)
            {
                closedFrame.removeListener(ImageViewChangeEvent.class, frameListener);
                closedFrame.getSession().removeListener(WorkflowItemEvent.class, frameListener);
                integrationConfig.removeStatusListener(viewingAreaListener);
                integrationConfig.removeApplicationsListener(datasetListener);
            }
        }); 

        // The first build, possibly with an empty list; the menu then holds only the show and hide
        // items.
        updateTools(applications);
    }

    /** {@inheritDoc} */
    @Override
    public void executeAction(ActionEvent evt)
    {
        String action = evt.getActionCommand();
        // For the toolbar button the command comes from setSelectedTool, so it launches the
        // selected tool.
        launchRegistry.launch(integrationConfig, action, frame, getIcon48());

        // Checks popup items first, then main menu items; show and hide items are in neither map,
        // so they leave the selection unchanged.
        GeawApplication tool = popupToolsByItem.get(evt.getSource());
        if (tool == null)
        {
            tool = menuToolsByItem.get(evt.getSource());
        }
        if (tool != null)
        {
            setSelectedTool(tool);
        }
    }

    private EventListener createEventListener()
    {
        return new EventListener()
        {
            @Override
            public void eventReceived(EventObject e)
            {
                // Events are ignored until the integration is usable and its applications are
                // loaded.
                if (!isFeatureEnabled() || !integrationConfig.isLoaded())
                {
                    return;
                }
                else if ((e instanceof WorkflowItemEvent) || (e instanceof ImageViewChangeEvent))
                {
                    if (e instanceof WorkflowItemEvent)
                    {
                        handleLayoutEvent(e);
                    }
                    else if (e instanceof ImageViewChangeEvent)
                    {
                        // Image view changes use the viewing area's selected series view rather
                        // than the frame's current handle.
                        updateForViewingArea(frame.getViewingArea().getSelectedSeriesView());
                    }
                }
            }
        };
    }

    private void handleLayoutEvent(EventObject e)
    {
        WorkflowItemEvent evt = (WorkflowItemEvent)e;
        // Only events of type 2 go on; all others are ignored.
        if (evt.getType() != 2)
        {
            return;
        }
        ViewingArea studyView = evt.getFrame().getViewingArea();
        // Session-wide events for other frames are skipped; only this frame's viewing area counts.
        if (studyView != frame.getViewingArea())
        {
            return;
        }
        SeriesView selectedView = studyView.getSelectedSeriesView();
        if (selectedView == null || selectedView.getDataset() == null)
        {
            return;
        }
        String patId = selectedView.getDataset().getSeriesHeader().getPatientId();
        // If the selected patient has a registered launch, a close is sent, and the null view
        // below disables every tool and show item.
        if (launchRegistry.isLaunched(patId))
        {
            launchRegistry.launch(integrationConfig, "geawserver-close",
                evt.getFrame(), getIcon48());
            updateForViewingArea((SeriesView)null);
        }
    }

    private GeawConfig getIntegrationConfig()
    {
        return this.integrationConfig;
    }

    private ImageIcon getIcon16()
    {
        return Icons.getIcon("geawserver-16.png");
    }

    private ImageIcon getIcon48()
    {
        return Icons.getIcon("geawserver-48.png");
    }

    private void updateTools(List<GeawApplication> tools)
    {
        menu.setIcon(getIcon16());

        // Uses the frame's current handle as the view when refreshing the new items.
        rebuildMenus(frame.getCurrentHandle(), tools);
    }

    private void rebuildMenus(SeriesView view, List<GeawApplication> tools)
    {
        // Both menus are rebuilt before the enablement pass, because the pass works on the newly
        // created items.
        rebuildPopupMenu(tools);
        rebuildMenu(tools);
        
        updateForViewingArea(view);
    }

    private String getToolsTitle()
    {
        return TOOLS_MENU_TITLE;
    }

    // Adds all to menu
    private void rebuildPopupMenu(List<GeawApplication> tools)
    {
        // Empties the popup and its lookup maps so no items from the last list survive the
        // rebuild.
        popupMenu.removeAll();
        popupToolsByItem.clear();
        menuItemsByTool.clear();

        for (GeawApplication tool : tools)
        {
            ScalableMenuItem item = createItem(tool);
            popupToolsByItem.put(item, tool);
            popupMenu.add(item);
            menuItemsByTool.put(tool, item);
        }
        // Show and hide items follow a separator after the tools.
        popupMenu.addSeparator();
        popupMenu.add(createPopupAddItem());
        popupMenu.add(createPopupManageItem());
    }

    // Adds all to menu
    private void rebuildMenu(List<GeawApplication> tools)
    {
        menuToolsByItem.clear();
        menu.removeAll();
        popupItemsByTool.clear();

        // Fills the main menu in list order; the insertion order of menuItemsByTool matches the
        // order of the tools list.
        for (GeawApplication tool : tools)
        {
            ScalableMenuItem item = createItem(tool);
            menuToolsByItem.put(item, tool);
            menu.add(item);
            popupItemsByTool.put(tool, item);
        }
        menu.addSeparator();
        menu.add(createPopupAddItem());
        menu.add(createPopupManageItem());
    }

    private JMenuItem createPopupAddItem()
    {
        // Built on the show action; its entry in popupItems lets updateItems enable it only for a
        // launched patient.
        ScalableMenuItem item = createItem(GeawApplication.SHOW_ACTION);
        popupItems.add(item);
        return item;
    }

    private JMenuItem createPopupManageItem()
    {
        // Built on the hide action; its entry in menuItems lets updateItems enable it while any
        // launch exists.
        ScalableMenuItem item = createItem(GeawApplication.HIDE_ACTION);
        menuItems.add(item);
        return item;
    }

    private static Action createMenuAction()
    {
        return ToolBarDropDownButton.createDropDownAction(MENU_ACTION_NAME);
    }

    private ScalableMenuItem createItem(ActionEntry action)
    {
        // Each item takes its id, label and mnemonic from the entry, with this manager as handler.
        return new ScalableMenuItem(action.getActionId(), action.getLabel(),
            Icons.getIcon("null.png"), action.getMnemonic(), this);
    }
    
    protected void setSelectedTool(GeawApplication tool)
    {
        selectedTool = tool;
        // A null tool leaves the tooltip explaining that no tools apply and an empty action
        // command.
        toolbarAction.putValue(Action.SHORT_DESCRIPTION, tool == null ? NO_TOOLS_TOOLTIP : tool.getLabel());
        toolbarAction.putValue(Action.ACTION_COMMAND_KEY, tool == null ? "" : tool.getActionId());
    }

    // Update with the current list of tools
    private void updateEnabledState(Modality modality, boolean imagesExist)
    {
        // A study counts as DICOM when its modality string differs from the UNKNOWN one.
        boolean dicomStudy = !modality.getModalityString().equals(Modality.UNKNOWN.getModalityString());
        for (GeawApplication tool : menuItemsByTool.keySet())
        {
            int changed = 0;
            // Enabled only when images exist, the modality is known and the tool applies to it;
            // for example a series of an unknown modality disables every tool.
            boolean enabled = imagesExist && dicomStudy ? tool.appliesTo(modality) : false;
            menuItemsByTool.get(tool).setEnabled(enabled);
            // The same flag goes to the tool's item in both menus.
            popupItemsByTool.get(tool).setEnabled(enabled);

        }

    }

    private void updateAll(boolean featureEnabled, boolean canUseTool, Modality modality, SeriesView series)
    {
        if (featureEnabled)
        {
            updateEnabledState(modality, canUseTool);
            // A selection is kept while its item stays enabled, otherwise replaced by the first
            // enabled tool or null.
            if (!isSelectedToolEnabled())
            {
                setSelectedTool(findEnabledTool());
            }
            updateItems(series);
        }
        // When the feature is disabled the item states above are left as they were, but the flags
        // below switch the toolbar and menu off.
        boolean supportedCore = hasEnabledTool();
        toolbarAction.setEnabled(featureEnabled && supportedCore);
        // The menu stays enabled with no tool enabled while any launch is registered, so the hide
        // item can still be reached.
        boolean non = featureEnabled && (supportedCore || hasActiveLaunches());
        menuAction.setEnabled(featureEnabled && non);
        menu.setEnabled(featureEnabled && non);
    }

    private boolean hasEnabledTool()
    {
        for (GeawApplication tool : menuItemsByTool.keySet())
        {
            if (menuItemsByTool.get(tool).isEnabled())
            {
                return true;
            }
        }
        return false;
    }

    // Update the show and hide items
    private void updateItems(SeriesView series)
    {
        boolean enabled = false;
        // Show items are enabled only when the viewed patient already has a registered launch.
        if (canUseTool(series))
        {
            String patId = series.getDataset().getSeriesHeader().getPatientId();
            enabled = launchRegistry.isLaunched(patId);
        }
        for (JMenuItem item : popupItems)
        {
            item.setEnabled(enabled);
        }

        for (JMenuItem item : menuItems)
        {
            item.setEnabled(hasActiveLaunches());
        }
    }

    private boolean hasActiveLaunches()
    {
        return launchRegistry.getLaunchCount() > 0;
    }

    private GeawApplication findEnabledTool()
    {
        // Returns the first enabled tool in list order, since the map keeps insertion order.
        for (GeawApplication tool : menuItemsByTool.keySet())
        {
            if (menuItemsByTool.get(tool).isEnabled())
            {
                return tool;
            }
        }
        return null;
    }

    private boolean isSelectedToolEnabled()
    {
        // Matches by equals; a selected tool missing from the rebuilt list counts as not enabled.
        for (GeawApplication tool : menuItemsByTool.keySet())
        {
            if (tool.equals(selectedTool))
            {
                return menuItemsByTool.get(tool).isEnabled();
            }
        }
        return false;
    }

    /**
     * A tool can be used only if the feature is usable and the view has a non-empty dataset.
     */
    private boolean canUseTool(SeriesView seriesView)
    {
        if (!isFeatureEnabled())
        {
            return false;
        }
        if (seriesView == null)
        {
            return false;
        }

        if (seriesView.getDataset() == null)
        {
            return false;
        }

        return !seriesView.getDataset().isEmpty();
    }

    final boolean isFeatureEnabled()
    {
        return getIntegrationConfig().isUsable();
    }

    private void updateForViewingArea(SeriesView seriesView)
    {
        // Defaults used when the view cannot take a tool, which makes updateEnabledState disable
        // every tool.
        Modality modality = Modality.UNKNOWN;
        boolean canUseTool = false;

        if (canUseTool(seriesView))
        {
            canUseTool = true;

            ImageDataset dataset = seriesView.getDataset();
            if (dataset != null)
            {
                modality = dataset.getModality();
            }
        }

        updateAll(isFeatureEnabled(), canUseTool, modality, seriesView);
    }

    ToolBarActionDropDownButton createToolBarButtonGroup()
    {
        // The button group shares menuAction and the popup, so it follows their enabled state and
        // contents.
        return new ToolBarActionDropDownButton(menuAction, popupMenu, frame.getPreferences()); 
    }

    AbstractButton createToolBarButton()
    {
        return new ToolBarDropDownButton(toolbarAction);
    }

    JMenu getMenu()
    {
        return menu;
    }
}
