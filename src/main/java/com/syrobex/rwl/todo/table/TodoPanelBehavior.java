package com.syrobex.rwl.todo.table;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.table.AbstractTableBehavior;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.util.DefaultPriorityHighlightColorProvider;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.todo.RadWorklistToDoLocalization;
import com.syrobex.rwl.todo.table.actions.ChangePriorityAction;
import com.syrobex.rwl.util.SiteConfiguration;

import java.awt.Color;
import java.util.Collection;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.plaf.ColorUIResource;

public abstract class TodoPanelBehavior extends AbstractTableBehavior<WorklistOrder, TodoPanelInterface> {

    /**
     * Label read once from the localized strings, when the class loads.
     */
    protected static final String PRIORITY_SUBMENU_NAME = RadWorklistToDoLocalization
            .getString("TodoPanelBehavior.ChangePriority.RightClick.Menu.Labal");

    protected void constructPrioritySubMenu(TableActionContext<WorklistOrder, TodoPanelInterface> context,
            JPopupMenu popupMenu) {
        WorklistOrder selectedOrder = context.getTableSelection().getSelectedItem();
        // With no selected order, no submenu is added at all.
        if (selectedOrder == null) {
            return;
        }

        JMenu priorityMenu = new JMenu(PRIORITY_SUBMENU_NAME);
        // The submenu is attached to the popup while still empty; the loop below fills it.
        popupMenu.add(priorityMenu);

        //Removing the old ChangePriorityActions of the other order - since only the priorities of the currently selected order should show.
        removeActionsContainingName("ChangePriorityAction");

        //Refreshing the priority colors using the selected order's site configuration
        final SiteConfiguration configuration = WorklistDataServiceRegistry.lookupSiteConfiguration(selectedOrder); //this has to be called for the current selected order
        final Map<String, WorklistPropertyKey> priorityKeys = configuration.getPriorityKeyMap();
        final DefaultPriorityHighlightColorProvider priorityHighlightColorProvider = new DefaultPriorityHighlightColorProvider(configuration.getPriorityHighlightColorMaps());
        PriorityColorStrategy priorityColorStrategy = new PriorityColorStrategy(
                configuration.getPriorityKeyMap().values(), priorityHighlightColorProvider);
        Collection<WorklistPropertyKey> sortedPriorities = CollectionUtilities.sort(priorityKeys.values(),
                WorklistPropertyKey.SORT_HIGH_FIRST);
        // Each action receives the context, is registered through addAction, and is added to the
        // submenu as a menu item; background and foreground come from the same priority color.
        for (WorklistPropertyKey priority : sortedPriorities) {
            ChangePriorityAction priorityAction = new ChangePriorityAction(priority);
            priorityAction.setContext(context);
            addAction(priorityAction);
            JMenuItem jMenuItem = priorityMenu.add(priorityAction);
            //UIcolors are very specific ColorUIResource class object which requires to be casted into normal color object for the component to read it.
            jMenuItem.setBackground(transformToColorObject(priorityColorStrategy.getPriorityColor(priority).getBackgroundColor()));
            jMenuItem.setForeground(transformToColorObject(priorityColorStrategy.getPriorityColor(priority).getForegroundColor()));
        }
    }

    /**
     * Returns a ColorUIResource as a plain Color with its RGB value; new Color(int) ignores the
     * alpha bits, so the copy is opaque. Any other color, null included, is returned unchanged.
     */
    private static Color transformToColorObject(Color c) {
        if (c instanceof ColorUIResource) {
            return new Color(c.getRGB());
        } else {
            return c;
        }
    }

}
