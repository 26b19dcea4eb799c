/*
 * Builds the button that opens an "edit filters" dialog, and the dialog itself. The dialog splits
 * the manager's filters into a table of hidden filters and an ordered list of recent filters, with
 * a column of action buttons between them. Selection and data listeners on both panes recompute
 * which actions are enabled after every change. Each contentsChanged event from the list pushes
 * its contents back to the recent filter manager. Choosing a row in one pane clears the other, so
 * the enabled state follows one pane at a time, and the table wins if both report a selection.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.filtering.FilterItem;
import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.FilterUtilities;
import com.syrobex.lib.desktoputilities.filtering.FiltersModelListenerAdapter;
import com.syrobex.lib.desktoputilities.filtering.FilteringLocalization;
import com.syrobex.lib.desktoputilities.filtering.RecentFilterManager;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.CollapsibleJButton;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.border.ColorTitledBorder;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FilterOptions {

    /**
     * Supplies the dialog's close action. The implementation builds a new Action on every call, so
     * the close button and the Escape binding each hold their own instance.
     */
    interface DialogActions {
        Action getCloseAction();
    }

    /**
     * The icon is scaled to a btnSize square. The action opens the dialog over the window that
     * holds the component firing it, and a manager listener keeps the action enabled only while
     * the manager has at least one filter.
     */
    public static JButton createEditFilterButton(final FilterManager filterManager,
        final RecentFilterManager recentFiltersModel, final boolean userCanManageWorklistFilters, int btnSize) {
        final ImageIcon filterOptionsIcon = DesktopUtilitiesGuiCache.loadImage("pencil.png",
                btnSize,
                btnSize);

        final Action showFilterOptionsAction = ActionBuilder.createAction(
            FilteringLocalization.getString("FilterOptions.Edit.Button.Name"), "filterOptions", null,
            filterOptionsIcon, FilteringLocalization.getString("FilterOptions.Edit.Button.Tooltip"), null,
            null,
            new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // The event source is cast to Component, so this action must be fired by a
                    // component that sits in a window, such as the returned button.
                    showEditFiltersDialog(SwingUtilities.getWindowAncestor((Component) e.getSource()),
                        filterManager, recentFiltersModel, userCanManageWorklistFilters);
                }
            });
        // Sets the starting state here; the listener below only reacts to later adds, removes and
        // loads.
        showFilterOptionsAction.setEnabled(!filterManager.getAllFilters().isEmpty());
        filterManager.addFilterManagerListener(new FiltersModelListenerAdapter() {
            @Override
            public void filterAdded(final FilterItem item) {
                updateFilterOptionAvailability();
            }

            @Override
            public void filterRemoved(final FilterItem item) {
                updateFilterOptionAvailability();
            }

            @Override
            public void filtersLoaded() {
                updateFilterOptionAvailability();
            }

            // Re-reads the whole filter collection rather than counting changes, so an add, a
            // remove and a bulk load all reach the same answer. For example, removing the last
            // filter leaves an empty collection and disables the button.
            private void updateFilterOptionAvailability() {
                showFilterOptionsAction.setEnabled(!filterManager.getAllFilters().isEmpty());
            }
        });

        return createButton(showFilterOptionsAction);
    }

    /**
     * Wraps each filter in a FilterListItem and skips any whose name StringCheck reports as blank,
     * so such filters appear in neither pane. Output order follows the iteration order of the
     * given collection, which for the hidden table is a HashSet.
     */
    private static Collection<FilterListItem> createFilterListItems(
        final Collection<FilterItem> filters) {
        final List<FilterListItem> items = Lists.newArrayList();

        for (final FilterItem filter : filters) {
            if (!StringCheck.isStringBlank(filter.getName())) {
                items.add(new FilterListItem(filter));
            }
        }

        return items;
    }

    /**
     * Returns a CollapsibleJButton driven by the given action, with rollover highlighting on and
     * no focus ring.
     */
    private static JButton createButton(final Action showFilterOptionsAction) {
        final CollapsibleJButton filterOptionsButton = new CollapsibleJButton(showFilterOptionsAction);
        RollOverUtilities.enableRollOverEffect(filterOptionsButton);
        filterOptionsButton.setFocusPainted(false);
        filterOptionsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Clear the rollover state once the button has been pressed
                filterOptionsButton.getModel().setRollover(false);
            }
        });
        return filterOptionsButton;
    }

    /**
     * Hidden filters are all manager filters minus the recent ones. For example, if the manager
     * holds A, B and C and the recent manager holds C then A, the table shows B and the list shows
     * C then A in that order. The dialog is application-modal, so this method blocks until the
     * dialog is closed.
     */
    static void showEditFiltersDialog(final Window parentWindow, final FilterManager filterManager,
        final RecentFilterManager recentFilterManager, final boolean userCanManageWorklistFilters) {
        // Copies into a HashSet so removeAll does not touch the manager's own collection. Matching
        // depends on FilterItem equality.
        final Collection<FilterItem> allFilters = new HashSet<FilterItem>(filterManager.getAllFilters());
        final ArrayList<FilterItem> currentFilters = Lists.newArrayList(recentFilterManager.getFilters());
        allFilters.removeAll(currentFilters);

        final FilterTable hiddenFiltersTable = createHiddenFiltersTable(allFilters);
        final FilterList recentFiltersList = createRecentFiltersList(currentFilters);
        // Building the button panel also installs the listeners and selects the first row, so all
        // availability is computed before the dialog appears.
        final JPanel buttonPanel = createButtonPanel(new FilterOptionsActionsImpl(recentFiltersList, hiddenFiltersTable,
                filterManager, userCanManageWorklistFilters), hiddenFiltersTable, recentFiltersList,
                recentFilterManager, userCanManageWorklistFilters);

        final DialogActions dialogActions = createDialogActions(recentFiltersList);

        final JPanel closePanel = createClosePanel(dialogActions);

        final JScrollPane hiddenFiltersPanel = createScrollableComponent(
            FilteringLocalization.getString("FilterOptions.AllSavedFilters.Label"), hiddenFiltersTable);
        final JScrollPane currentFiltersPanel = createScrollableComponent(
            FilteringLocalization.getString("FilterOptions.CurrentFilters.Label"), recentFiltersList);

        final JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());

        // Row 0 holds the hidden pane, the button column and the recent pane. The close panel
        // spans all three columns on row 1 in the bottom-right corner. Both panes have weight 1.0
        // and split extra space evenly, while the button column keeps its own size. Its top inset
        // of 40 starts the buttons lower than the panes.
        final GridBagBuilder gridBagBuilder = new GridBagBuilder();
        contentPanel.add(hiddenFiltersPanel,
            gridBagBuilder.setAnchor(GridBagConstraints.NORTHWEST).setLocation(0, 0).setSize(1, 1).setInsets(5, 5, 5, 5)
                          .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        contentPanel.add(buttonPanel,
            gridBagBuilder.setAnchor(GridBagConstraints.NORTHWEST).setLocation(1, 0).setSize(1, 1).setInsets(40, 5, 5, 5)
                          .setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());
        contentPanel.add(currentFiltersPanel,
            gridBagBuilder.setAnchor(GridBagConstraints.NORTHWEST).setLocation(2, 0).setSize(1, 1).setInsets(5, 5, 5, 5)
                          .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        contentPanel.add(closePanel, gridBagBuilder.setAnchor(GridBagConstraints.SOUTHEAST).setLocation(0, 1).setSize(3, 1)
                                       .setInsets(5, 5, 5, 5).setFill(GridBagConstraints.NONE, 0.0, 0.0)
                                       .getConstraints());

        final JDialog dialog = new JDialog(parentWindow,
            FilteringLocalization.getString("FilterOptions.EditFilters.Panel.Title"),
            Dialog.ModalityType.APPLICATION_MODAL);

        dialog.setSize(650, 360);
        dialog.setContentPane(contentPanel);
        // Center on the parent window after sizing
        GuiUtilities.centerWindowOnParent(parentWindow, dialog);

        // The binding uses the WHEN_IN_FOCUSED_WINDOW input map, so Escape closes the dialog
        // whichever component inside it has focus.
        installEscapeKeyAccelerator(dialogActions.getCloseAction(), contentPanel);

        DebugUtilities.printTrace("Showing \"Edit Filters\" dialog");

        // Blocks here until the close action disposes the dialog.
        dialog.setVisible(true);
    }

    /**
     * The list model keeps the order the recent filter manager returned, and that order is what
     * the move actions edit.
     */
    private static FilterList createRecentFiltersList(final List<FilterItem> currentFilters) {
        final FilterListModel currentFiltersModel = new FilterListModel(createFilterListItems(currentFilters));
        return new FilterList(currentFiltersModel, true);
    }

    /**
     * The same table structure instance is given to both the table model and the table.
     */
    private static FilterTable createHiddenFiltersTable(final Collection<FilterItem> allFilters) {
        final FilterItemTableStructure tableStructure = new FilterItemTableStructure();
        final FilterItemTableModel allFiltersModel = new FilterItemTableModel(
            new FilterItemModel(createFilterListItems(allFilters)), tableStructure);

        return new FilterTable(allFiltersModel, tableStructure, null, null);
    }

    /**
     * Registers the close action's key stroke (Escape) on the panel's action and input maps via
     * GuiUtilities.
     */
    private static void installEscapeKeyAccelerator(final Action closeAction, final JPanel filterOptionsPanel) {
        GuiUtilities.installAccelerator(closeAction, filterOptionsPanel.getActionMap(),
            filterOptionsPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW));
    }

    /**
     * The close button stays at its own size inside a grid bag panel, while the outer layout
     * anchors that panel at the bottom right.
     */
    private static JPanel createClosePanel(final DialogActions dialogActions) {
        final JPanel closePanel = new JPanel();
        final JButton closeButton = new JButton(dialogActions.getCloseAction());
        closePanel.setLayout(new GridBagLayout());
        closePanel.add(closeButton, new GridBagBuilder().setLocation(0, 0).setFill(GridBagConstraints.NONE, 1.0, 1.0)
                                      .setInsets(5, 5, 5, 5).getConstraints());
        return closePanel;
    }

    /**
     * Closing finds the window through the recent list rather than through the event source. The
     * Escape binding lives on the content panel and the button in the close panel, and both sit in
     * the same dialog. The list must be inside a window when the action fires, otherwise the
     * ancestor is null.
     */
    private static DialogActions createDialogActions(final FilterList recentFiltersList) {
        return new DialogActions() {
            @Override
            public Action getCloseAction() {
                return ActionBuilder.createAction(
                    FilteringLocalization.getString("FilterOptions.Close.Button.Name"),
                    "closeAction",
                    null,
                    null,
                    FilteringLocalization.getString("FilterOptions.Close.Button.Tooltip"),
                    null,
                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                    new ActionListener() {
                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            DebugUtilities.printTrace("Closing \"Edit Filters\" dialog.");
                            disposeWindow(e);
                        }
                    });
            }

            final void disposeWindow(final ActionEvent e) {
                final Window filterOptionsDialog = SwingUtilities.getWindowAncestor(recentFiltersList);
                // Hiding and then disposing releases the dialog and lets the blocked setVisible
                // call in showEditFiltersDialog return.
                filterOptionsDialog.setVisible(false);
                filterOptionsDialog.dispose();
            }
        };
    }

    /**
     * Stacks one button per row in a fixed order: show, hide, rename, delete, move up, move down.
     * Share and unshare are appended only when the actions offer them. Listeners are wired first
     * so the initial selection has already set each action's enabled state.
     */
    private static JPanel createButtonPanel(
        final FilterOptionsActions actions,
        final FilterTable table,
        final FilterList list,
        final RecentFilterManager recentFilterManager,
        final boolean userCanManageWorklistFilters) {

        final JPanel panel = new JPanel();

        setupAvailabilityListeners(actions, table, list, recentFilterManager, userCanManageWorklistFilters);

        panel.setLayout(new GridBagLayout());
        // Post-increment gives rows 0 to 5 to the six fixed buttons. Share, if present, takes row
        // 6, and unshare takes row 6 or 7, so no row is left empty.
        int row = 0;
        // One builder is reused. Each call only changes the location, so insets and horizontal
        // fill carry over to every button.
        final GridBagBuilder gridBagBuilder = new GridBagBuilder()
            .setInsets(5, 5, 5, 5)
            .setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0);

        panel.add(new JButton(actions.getShowFilterAction()), gridBagBuilder.setLocation(0, row++).getConstraints());
        panel.add(new JButton(actions.getHideFilterAction()), gridBagBuilder.setLocation(0, row++).getConstraints());
        panel.add(new JButton(actions.getRenameFilterAction()), gridBagBuilder.setLocation(0, row++).getConstraints());
        panel.add(new JButton(actions.getDeleteFilterAction()), gridBagBuilder.setLocation(0, row++).getConstraints());
        panel.add(new JButton(actions.getMoveUpFilterAction()), gridBagBuilder.setLocation(0, row++).getConstraints());
        panel.add(new JButton(actions.getMoveDownFilterAction()),
            gridBagBuilder.setLocation(0, row++).getConstraints());

        final Optional<Action> shareAction = actions.getShareFilterAction();
        if (shareAction.isPresent()) {
            panel.add(new JButton(shareAction.get()), gridBagBuilder.setLocation(0, row++).getConstraints());
        }

        final Optional<Action> unshareAction = actions.getUnshareFilterAction();
        if (unshareAction.isPresent()) {
            panel.add(new JButton(unshareAction.get()), gridBagBuilder.setLocation(0, row++).getConstraints());
        }

        return panel;
    }

    private static void setupAvailabilityListeners(final FilterOptionsActions actions, final FilterTable table,
        final FilterList list, final RecentFilterManager recentFilterManager,
        final boolean userCanManageWorklistFilters) {
        table.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                // Skips intermediate events during a drag, so availability is recomputed once per
                // finished selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                // Clearing the list fires the list's own listener. That listener sees no list
                // selection, so it leaves the table alone and the two listeners do not loop.
                if (table.getSelectedFilterItem() != null) {
                    list.clearSelection();
                }
                computeActionAvailability(actions, table, list, userCanManageWorklistFilters);
            }
        });

        list.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                if (list.getSelectedFilterItem() != null) {
                    table.clearSelection();
                }
                computeActionAvailability(actions, table, list, userCanManageWorklistFilters);
            }
        });
        // Only contentsChanged recomputes availability and saves the list to the recent manager.
        // Interval events are ignored, so a list change must fire contentsChanged to be persisted.
        list.getModel().addListDataListener(new ListDataListener() {
            @Override
            public void contentsChanged(final ListDataEvent e) {
                computeActionAvailability(actions, table, list, userCanManageWorklistFilters);
                // Availability is recomputed first, then the new order is written to the recent
                // filter manager.
                updateRecentFilterModel(recentFilterManager, list);
            }

            @Override
            public void intervalAdded(final ListDataEvent e) {
                // Do Nothing
            }

            @Override
            public void intervalRemoved(final ListDataEvent e) {
                // Do Nothing
            }
        });

        // Changes in the hidden table only affect which buttons are enabled; nothing here saves
        // the table's contents.
        table.addListDataListener(new ListDataListener() {
            @Override
            public void contentsChanged(final ListDataEvent e) {
                computeActionAvailability(actions, table, list, userCanManageWorklistFilters);
            }

            @Override
            public void intervalAdded(final ListDataEvent e) {
                // Do nothing
            }

            @Override
            public void intervalRemoved(final ListDataEvent e) {
                // Do nothing
            }
        });

        // Selecting a row fires the selection listeners above, which compute the initial button
        // states. The hidden table is preferred whenever it has any filter.
        if (table.getNumberOfFilters() != 0) {
            table.selectIndex(0);
        } else {
            list.selectIndex(0);
        }
    }

    /**
     * Replaces the recent manager's visible filters with the list's current contents, in list
     * order.
     */
    static void updateRecentFilterModel(final RecentFilterManager recentFilterManager, final FilterList list) {
        final ImmutableList<FilterItem> filters = list.getModel().getContent();
        DebugUtilities.printTrace("Current filters list is now: " + filters);
        recentFilterManager.setVisibleFilters(filters);
    }

    /**
     * Share and unshare follow whichever pane holds the selection. For the other six actions: a
     * table selection enables show and, if allowed, delete and rename. A list selection enables
     * hide, rename if allowed, and moves that stay within a scope. With no selection all six are
     * disabled.
     */
    static void computeActionAvailability(final FilterOptionsActions actions, final FilterItemListContainer table,
        final FilterList list, final boolean userCanManageWorklistFilters) {
        final boolean isOneTableFilterSelected = table.getSelectedFilterItem() != null;
        final boolean isOneListFilterSelected = list.getSelectedFilterItem() != null;

        // Resolves to the table if it has a selection, otherwise the list, otherwise absent. This
        // matches the order of the branches below.
        final Optional<FilterItemListContainer> container = getListWithSelection(table, list);
        final Optional<Action> shareFilterAction = actions.getShareFilterAction();
        if (shareFilterAction.isPresent()) {
            shareFilterAction.get().setEnabled(computeShareButtonAvailability(container));
        }

        final Optional<Action> unshareFilterAction = actions.getUnshareFilterAction();
        if (unshareFilterAction.isPresent()) {
            unshareFilterAction.get().setEnabled(computeUnshareButtonAvailability(container));
        }

        if (isOneTableFilterSelected) {

            final FilterListItem selectedFilterListItem = table.getSelectedFilterItem();
            // A multi-row selection still counts as a table selection, but rename turns off for
            // it.
            final boolean isMultipleSelected = table.getSelectedFilterItems().size() > 1;

            actions.getMoveUpFilterAction().setEnabled(false);
            actions.getMoveDownFilterAction().setEnabled(false);
            // Delete is offered only from the hidden table. It needs every selected filter to pass
            // the act-on check, and none may be a system filter.
            actions.getDeleteFilterAction().setEnabled(
                userCanActOnAllItems(container, userCanManageWorklistFilters));
            actions.getRenameFilterAction().setEnabled(computeRenameButtonAvailability(selectedFilterListItem,
                isMultipleSelected, userCanManageWorklistFilters));
            actions.getHideFilterAction().setEnabled(false);
            actions.getShowFilterAction().setEnabled(true);

        } else if (isOneListFilterSelected) {

            final FilterListItem selectedFilterListItem = list.getSelectedFilterItem();
            final boolean isMultipleSelected = list.getSelectedFilterItems().size() > 1;

            adjustMoveActionAvailability(actions.getMoveUpFilterAction(), list, true);
            adjustMoveActionAvailability(actions.getMoveDownFilterAction(), list, false);

            actions.getDeleteFilterAction().setEnabled(false);
            actions.getRenameFilterAction().setEnabled(computeRenameButtonAvailability(selectedFilterListItem,
                isMultipleSelected, userCanManageWorklistFilters));
            actions.getHideFilterAction().setEnabled(true);
            actions.getShowFilterAction().setEnabled(false);

        } else {

            actions.getMoveUpFilterAction().setEnabled(false);
            actions.getMoveDownFilterAction().setEnabled(false);
            actions.getDeleteFilterAction().setEnabled(false);
            actions.getRenameFilterAction().setEnabled(false);
            actions.getHideFilterAction().setEnabled(false);
            actions.getShowFilterAction().setEnabled(false);
        }
    }

    // Checks all selected items to make sure the current user can actually act on the selected
    // filters. System filters cannot be acted on.
    private static boolean userCanActOnAllItems(
        final Optional<FilterItemListContainer> filterItemsList, final boolean userIsAdmin) {
        // The admin flag is the userCanManageWorklistFilters value passed down from the button.
        return computeButtonAvailabilityForSelection(filterItemsList,
            FilterUtilities.createCanActOnFilterPredicate(userIsAdmin));
    }

    private static Optional<FilterItemListContainer> getListWithSelection(final FilterItemListContainer table,
        final FilterItemListContainer list) {
        if (table.getSelectedFilterItem() != null) {
            return Optional.of(table);
        } else if (list.getSelectedFilterItem() != null) {
            return Optional.of(list);
        } else {
            return Optional.absent();
        }
    }

    /**
     * With no pane selected there is nothing to act on, so the button is disabled.
     */
    private static boolean computeButtonAvailabilityForSelection(
        final Optional<FilterItemListContainer> container, final Predicate<FilterItem> criteriaPredicate) {
        if (!container.isPresent()) {
            return false;
        }

        final List<FilterListItem> selectedListItems = container.get().getSelectedFilterItems();

        return computeButtonAvailabilityForFilterItems(selectedListItems, criteriaPredicate);
    }

    /**
     * All-or-nothing check. An empty selection gives false. For any item, being a system filter or
     * failing the predicate gives false. For example, with three rows selected where the second
     * fails, the loop returns false on the second and never checks the third.
     */
    private static boolean computeButtonAvailabilityForFilterItems(final List<FilterListItem> selectedListItems,
        final Predicate<FilterItem> criteriaPredicate) {
        if (selectedListItems.isEmpty()) {
            return false;
        }

        for (final FilterListItem selectedItem : selectedListItems) {
            if (selectedItem.getTableFilterDefinition().isSystemFilter()) {
                return false;
            }

            if (!criteriaPredicate.apply(selectedItem.getFilterItem())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Enabled only if every selected filter passes NOT_PUBLIC_PREDICATE, so a selection mixing
     * items that pass and fail it disables the action.
     */
    @VisibleForTesting
    static boolean computeShareButtonAvailability(final Optional<FilterItemListContainer> container) {
        return computeButtonAvailabilityForSelection(container, FilterUtilities.NOT_PUBLIC_PREDICATE);
    }

    @VisibleForTesting
    static boolean computeUnshareButtonAvailability(final Optional<FilterItemListContainer> container) {
        // Uses the same all-or-nothing rule with IS_PUBLIC_PREDICATE.
        return computeButtonAvailabilityForSelection(container, FilterUtilities.IS_PUBLIC_PREDICATE);
    }

    /**
     * Rename always needs exactly one row. It then applies the same system-filter and act-on
     * checks as delete, to a one-item list.
     */
    private static boolean computeRenameButtonAvailability(final FilterListItem selectedItem,
        final boolean isMultipleSelected, final boolean userIsAdmin) {
        if (isMultipleSelected) {
            return false;
        }

        return computeButtonAvailabilityForFilterItems(Lists.newArrayList(selectedItem),
                FilterUtilities.createCanActOnFilterPredicate(userIsAdmin));
    }

    /**
     * Moves are disabled for an empty list, no selection, or more than one selected row. Otherwise
     * the check depends on the selected index and its neighbour.
     */
    private static void adjustMoveActionAvailability(final Action moveAction, final FilterList list,
        final boolean shouldMoveUp) {
        final boolean listIsEmpty = list.getNumberOfFilters() == 0;
        final boolean nothingIsSelected = list.getSelectedFilterItem() == null;
        final boolean multipleItemsAreSelected = list.getSelectedFilterItems().size() > 1;

        if (listIsEmpty || nothingIsSelected || multipleItemsAreSelected) {
            moveAction.setEnabled(false);
        } else {
            final int selectedIndex = list.getSelectedIndex();
            final FilterItem selectedItem = list.getElementAt(selectedIndex).getFilterItem();
            if (shouldMoveUp) {
                adjustMoveUpActionAvailability(moveAction, selectedIndex, list, selectedItem);
            } else {
                adjustMoveDownActionAvailability(moveAction, selectedIndex, list, selectedItem);
            }
        }
    }

    private static void adjustMoveDownActionAvailability(final Action moveDownAction, final int selectedIndex,
        final FilterList list, final FilterItem selectedItem) {
        // The last row cannot move down. For example, in a list of 4 filters, index 3 disables the
        // action.
        if (selectedIndex == list.getNumberOfFilters() - 1) {
            moveDownAction.setEnabled(false);
        } else {
            final FilterItem nextFilter = list.getElementAt(selectedIndex + 1).getFilterItem();
            // Scopes are compared by identity, so a filter can only swap with a neighbour of the
            // same scope. For example, in X(s1), Y(s1), Z(s2) with Y selected, move down is
            // disabled and move up is enabled.
            moveDownAction.setEnabled(selectedItem.getScope() == nextFilter.getScope());
        }
    }

    private static void adjustMoveUpActionAvailability(final Action moveUpAction, final int selectedIndex,
        final FilterList list, final FilterItem selectedItem) {
        // The first row cannot move up.
        if (selectedIndex == 0) {
            moveUpAction.setEnabled(false);
        } else {
            final FilterItem previousFilter = list.getElementAt(selectedIndex - 1).getFilterItem();
            moveUpAction.setEnabled(previousFilter.getScope() == selectedItem.getScope());
        }
    }

    /**
     * Wraps the component in a scroll pane with a titled border coloured from the theme. The title
     * colour follows the scroll pane's foreground.
     */
    private static JScrollPane createScrollableComponent(final String componentTitle,
        final Component componentToWrap) {

        final ColorTitledBorder border = new ColorTitledBorder(SyrobexTheme.getWorklistAreaBorderColor(),
            componentTitle);

        final JScrollPane jScrollPane = new JScrollPane(componentToWrap) {
            @Override
            public void updateUI() {
                // A look-and-feel update replaces the border, so the titled border and its colour
                // are put back after the superclass update.
                super.updateUI();
                // Keep the titled border after a look and feel update
                border.setTitleColor(getForeground());
                setBorder(border);
            }
        };
        border.setTitleColor(jScrollPane.getForeground());
        jScrollPane.setBorder(border);
        // Resize to min/max sizes
        jScrollPane.setPreferredSize(new Dimension(32767, 32767));

        return jScrollPane;
    }

}
