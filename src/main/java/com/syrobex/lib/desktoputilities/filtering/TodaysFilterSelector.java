package com.syrobex.lib.desktoputilities.filtering;

import GuiUtilities.Dialog.ValueValidator;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Predicate;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Shows one toggle button per filter in the model, with a separator wherever the scope changes.
 * The whole list is rebuilt on every model change.
 */
public class TodaysFilterSelector {

    private static final int FILTER_BUTTON_INSET = 1;

    private final FilterController mFilterController;

    private final ValueValidator mNameValueValidator;

    private final FilterManager mFilterManager;

    private final Predicate<FilterItem> mFilterIsEditablePredicate;

    public TodaysFilterSelector(final FilterController inFilterController, final FilterManager inFilterManager, final TodaysFilterModel inTodaysFilterModel,
        final ValueValidator inNameValueValidator, final Predicate<FilterItem> inFilterIsEditablePredicate) {
        // Fields are set before the listener is registered and before guiInit, because
        // rebuildButtons reads all of them.
        mFilterController = inFilterController;
        mFilterManager = inFilterManager;
        mTodaysFilterModel = inTodaysFilterModel;
        mNameValueValidator = inNameValueValidator;
        mFilterIsEditablePredicate = inFilterIsEditablePredicate;
        // Registered before guiInit creates mButtonContainer, so a model event fired in between
        // would reach rebuildButtons with a null container.
        setupModelListener();
        guiInit();
    }

    /**
     * Field initializers run before the constructor body, so this exists when guiInit runs. It is
     * one shared component: each addFilter re-adds it, which moves it to the end, so it stays last
     * and takes the spare vertical space below the buttons.
     */
    private Component mVerticalGlue = Box.createVerticalGlue();

    private ActionListener mFilterButtonActionListener;

    private JComponent mExplanationLabel;

    /**
     * The filter is read from the button model when clicked. The dialog parent is looked up then
     * too, and is null if the button is not in a window.
     */
    private static Action createRenameFilterAction(final TodaysFilterSelector$FilterButton inFilterButton, final FilterManager inFilterManager,
        final ValueValidator inNameValueValidator) {
        return ActionBuilder.createAction(FilteringLocalization.getString("TodaysFilterSelector.RenameFilter.RightClick.Button.Name"), "renameFilter", null, null,
            FilteringLocalization.getString("TodaysFilterSelector.RenameFilter.RightClick.Button.Tooltip"), null, null, new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent inE) {
                    final Window window = SwingUtilities.getWindowAncestor(inFilterButton);
                    FilterUtilities.renameFilter(((TodaysFilterSelector$FilterButtonModel) inFilterButton.getModel()).getFilterItem(), inFilterManager,
                        inNameValueValidator, window).onException(FilterPersistenceException.newFilterTaskExceptionHandler(window));
                }
            });
    }

    /**
     * inEventProxy is passed to the confirmation dialog. If the user declines, nothing is removed.
     */
    private static Action createDeleteFilterAction(final FilterItem inFilterItem, final FilterManager inFilterManager, final Component inEventProxy) {
        return ActionBuilder.createAction(FilteringLocalization.getString("TodaysFilterSelector.DeleteFilter.RightClick.Button.Name"), "deleteFilter", null, null,
            FilteringLocalization.getString("TodaysFilterSelector.DeleteFilter.RightClick.Button.Tooltip"), null, null, new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent inE) {
                    if (!FilterUtilities.confirmDeleteFilter(inFilterItem, inEventProxy)) {
                        return;
                    }
                    inFilterManager.removeFilter(inFilterItem).onException(FilterPersistenceException.newFilterTaskExceptionHandler(inE));
                }
            });
    }

    /**
     * Only hides the filter from this list through the model. The filter stays in the
     * FilterManager.
     */
    private static Action createHideFilterAction(final TodaysFilterSelector$FilterButton inFilterButton, final TodaysFilterSelector inTodays) {
        return ActionBuilder.createAction(FilteringLocalization.getString("TodaysFilterSelector.HideFilter.RightClick.Button.Name"), "hideFilter", null, null,
            FilteringLocalization.getString("TodaysFilterSelector.HideFilter.RightClick.Button.Tooltip"), null, null, new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent inE) {
                    final TodaysFilterSelector$FilterButtonModel buttonModel = (TodaysFilterSelector$FilterButtonModel) inFilterButton.getModel();
                    DebugManager.getDefault().printTrace("Filter [" + buttonModel.getFilterItem().getName() + "] has been hidden from current filters list.");
                    inTodays.getModel().hideFilter(buttonModel.getFilterItem());
                }
            });
    }

    /**
     * Built once per button. Rename and delete are enabled or disabled here, once, and stay that
     * way until the next rebuild. Hide is always enabled.
     */
    private static JPopupMenu createPopupMenu(final TodaysFilterSelector$FilterButton inFilterButton, final TodaysFilterSelector inTodaysFilterSelector,
        final ValueValidator inNameValueValidator, final Predicate<FilterItem> inEditablePredicate) {
        // The popup is outside the component tree until shown, so look-and-feel changes do not
        // reach it. Updating its UI on each show keeps it current.
        final JPopupMenu popupMenu = new JPopupMenu() {
            @Override
            public void show(final Component inInvoker, final int inX, final int inY) {
                SwingUtilities.updateComponentTreeUI(this);
                super.show(inInvoker, inX, inY);
            }
        };
        final Action hideAction = createHideFilterAction(inFilterButton, inTodaysFilterSelector);
        final Action renameAction = createRenameFilterAction(inFilterButton, inTodaysFilterSelector.getFilterManager(), inNameValueValidator);
        final Action deleteAction = createDeleteFilterAction(((TodaysFilterSelector$FilterButtonModel) inFilterButton.getModel()).getFilterItem(), inTodaysFilterSelector.getFilterManager(), inFilterButton);

        final boolean editable = inEditablePredicate.apply(((TodaysFilterSelector$FilterButtonModel) inFilterButton.getModel()).getFilterItem());
        renameAction.setEnabled(editable);
        deleteAction.setEnabled(editable);

        popupMenu.add(hideAction);
        popupMenu.add(renameAction);
        popupMenu.add(deleteAction);
        return popupMenu;
    }

    private FilterManager getFilterManager() {
        return mFilterManager;
    }

    final TodaysFilterModel mTodaysFilterModel;

    /**
     * Shown only while the model has no filters. The two messages are joined with no separator.
     */
    private static JComponent createExplanationLabel() {
        final JLabel explanationLabel = new JLabel();
        explanationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        explanationLabel.setForeground(explanationLabel.getForeground().darker());
        explanationLabel.setText(FilteringLocalization.getString("TodaysFilterSelector.NoFilterMessage1.Message") + FilteringLocalization.getString("TodaysFilterSelector.NoFilterMessage2.Message"));
        return explanationLabel;
    }

    public JPanel getPanel() {
        return mButtonContainer;
    }

    private TodaysFilterSelector$FiltersScrollablePanel mButtonContainer;

    /**
     * The listeners and label are created before rebuildButtons, since addFilter and
     * showOrHideExplanationLabel use them.
     */
    private void guiInit() {
        mButtonContainer = new TodaysFilterSelector$FiltersScrollablePanel();
        mButtonContainer.setLayout(new GridBagLayout());
        mFilterButtonActionListener = createFilterSelectionActionListener();
        mExplanationLabel = createExplanationLabel();
        rebuildButtons();
    }

    private void setupModelListener() {
        getModel().addModelListener(new TodaysFilterModel.TodaysFilterModelListener() {

            @Override
            public void filterRemoved(final TodaysFilterModel.FilterModel inModel) {
                rebuildButtons();
            }

            @Override
            public void filterAdded(final TodaysFilterModel.FilterModel inFilterModel) {
                rebuildButtons();
            }

            @Override
            public void visibilityAndOrderChanged() {
                rebuildButtons();
            }
        });
    }

    /**
     * Rebuilds from scratch, so stale buttons are never kept. A separator goes only between
     * neighbours of different scope. Scopes A, A, B give one separator, before the third button.
     * The filter is reapplied on every rebuild, even if the selection is unchanged.
     */
    final void rebuildButtons() {
        mButtonContainer.removeAll();
        final List<FilterItem> filters = getModel().getFilters();
        FilterItem.FilterScope lastAddedScope = getBaseFilterScope(filters);
        for (final FilterItem item : filters) {
            final FilterItem.FilterScope nextScope = item.getScope();
            addScopeSeparatorIfNecessary(lastAddedScope, nextScope);
            lastAddedScope = nextScope;
            addFilter(getModel().getFilterModel(item));
        }
        doFilterIfNeeded(getModel().getSelectedFilters());
        showOrHideExplanationLabel();
        mButtonContainer.revalidate();
        mButtonContainer.repaint();
    }

    /**
     * Seeding with the first filter's scope means no separator goes before the first button. For
     * an empty list the loop never runs, so PUBLIC is never compared.
     */
    private static FilterItem.FilterScope getBaseFilterScope(final List<FilterItem> inFilters) {
        return inFilters.isEmpty() ? FilterItem.FilterScope.PUBLIC : inFilters.get(0).getScope();
    }

    private void addScopeSeparatorIfNecessary(final FilterItem.FilterScope inLastAddedScope, final FilterItem.FilterScope inNextScope) {
        if (!inNextScope.equals(inLastAddedScope)) {
            addScopeSeparator();
        }
    }

    private void addScopeSeparator() {
        final JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        final GridBagBuilder con = new GridBagBuilder().setLocation(0, GridBagConstraints.RELATIVE).setAnchor(GridBagConstraints.NORTH).setSize(1, 1)
            .setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(FILTER_BUTTON_INSET, FILTER_BUTTON_INSET, FILTER_BUTTON_INSET, FILTER_BUTTON_INSET);
        mButtonContainer.add(separator, con.getConstraints());
    }

    /**
     * Checks the model's filter models, not the rebuilt list. Removing a label that is not present
     * does nothing, so this can be called repeatedly.
     */
    private void showOrHideExplanationLabel() {
        if (mTodaysFilterModel.getFilterModels().isEmpty()) {
            final GridBagBuilder explanationConstraints = new GridBagBuilder().setLocation(0, GridBagConstraints.RELATIVE).setAnchor(GridBagConstraints.NORTH)
                .setSize(1, 1).setFill(GridBagConstraints.BOTH, 1, 1).setInsets(5, 5, 5, 5);
            mButtonContainer.add(mExplanationLabel, explanationConstraints.getConstraints());
        } else {
            mButtonContainer.remove(mExplanationLabel);
        }
        mButtonContainer.revalidate();
    }

    private void doFilterIfNeeded(final Set<FilterItem> inSelectedFilterItems) {
        mFilterController.applyFilter(inSelectedFilterItems);
    }

    /**
     * Swing components must be changed on the event dispatch thread. The glue is re-added after
     * every panel so it ends up below the last one.
     */
    private void addFilter(final TodaysFilterModel.FilterModel inModel) {
        EventQueueUtilities.ensureEventDispatcherThread();
        final TodaysFilterSelector$FilterButtonPanel panel = createFilterButtonPanel(new TodaysFilterSelector$FilterButtonModel(inModel));
        GridBagBuilder con = new GridBagBuilder().setLocation(0, GridBagConstraints.RELATIVE).setAnchor(GridBagConstraints.NORTH).setSize(1, 1)
            .setFill(GridBagConstraints.HORIZONTAL, 1, 0.0).setInsets(FILTER_BUTTON_INSET, FILTER_BUTTON_INSET, FILTER_BUTTON_INSET, FILTER_BUTTON_INSET);
        mButtonContainer.add(panel, con.getConstraints());

        con = con.setLocation(0, GridBagConstraints.RELATIVE).setAnchor(GridBagConstraints.SOUTH).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0);
        mButtonContainer.add(mVerticalGlue, con.getConstraints());
        showOrHideExplanationLabel();
        repaintAndLayout();
    }

    /**
     * Validates each child before revalidating the container, so new panels have laid out their
     * labels before the container sizes them.
     */
    private void repaintAndLayout() {
        for (int i = 0; i < mButtonContainer.getComponentCount(); i++) {
            mButtonContainer.getComponent(i).validate();
        }
        mButtonContainer.revalidate();
        mButtonContainer.repaint();
    }

    private TodaysFilterSelector$FilterButtonPanel createFilterButtonPanel(final TodaysFilterSelector$FilterButtonModel inButtonModel) {
        final TodaysFilterSelector$FilterButton filterButton = new TodaysFilterSelector$FilterButton(inButtonModel, createLinkButtonActionListener(inButtonModel));
        return new TodaysFilterSelector$FilterButtonPanel(filterButton, mFilterButtonActionListener, createPopupMenu(filterButton, this, mNameValueValidator, mFilterIsEditablePredicate));
    }

    /**
     * The locked set is read after setLocked, so it already includes this button's change when
     * written back to the model.
     */
    private ActionListener createLinkButtonActionListener(final TodaysFilterSelector$FilterButtonModel inButtonModel) {
        return new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent inE) {
                final AbstractButton linkToggle = (AbstractButton) inE.getSource();
                inButtonModel.setLocked(linkToggle.isSelected());
                mTodaysFilterModel.setLockedFilters(mTodaysFilterModel.getLockedFilters());
            }
        };
    }

    /**
     * A JToggleButton has already flipped its state when the action fires, so isSelected gives the
     * new state. The selection is pushed to the model to match it.
     */
    private ActionListener createFilterSelectionActionListener() {
        return new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent inE) {
                TodaysFilterSelector$FilterButtonModel buttonModel = null;
                final TodaysFilterSelector$FilterButton button = (TodaysFilterSelector$FilterButton) inE.getSource();
                buttonModel = (TodaysFilterSelector$FilterButtonModel) button.getModel();
                if (buttonModel.isSelected()) {
                    getModel().selectFilter(buttonModel.getFilterItem());
                } else {
                    getModel().deselectFilter(buttonModel.getFilterItem());
                }
                printSelectedFilters();
            }

            private void printSelectedFilters() {
                final Collection<String> selectedFilterNames = getModel().getSelectedFilterNames();
                if (selectedFilterNames.isEmpty()) {
                    DebugManager.getDefault().printTrace("Selected filter: none");
                } else {
                    DebugManager.getDefault().printTrace("Selected filters: " + selectedFilterNames);
                }
            }
        };
    }

    final TodaysFilterModel getModel() {
        return mTodaysFilterModel;
    }

}
