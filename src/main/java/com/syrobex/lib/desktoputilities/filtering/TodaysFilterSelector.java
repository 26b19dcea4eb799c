/*
 * Builds and keeps current a vertical panel of toggle buttons, one per filter in a
 * TodaysFilterModel, with a separator wherever the filter scope changes, a link (lock) toggle
 * beside each button and a right-click menu to hide, rename or delete the filter. The constructor
 * registers a model listener, then builds the panel; after that every add, remove, or
 * visibility/order change reported by the model clears and rebuilds all buttons and passes the
 * model's selected filters to the FilterController. Each button's FilterButtonModel delegates
 * selection, lock state and display data to a per-filter FilterModel and fires a state change when
 * that model changes, so the button refreshes its labels. Clicking a button selects or deselects
 * its filter in the shared model, and clicking the link toggle stores the filter's lock state.
 */
package com.syrobex.lib.desktoputilities.filtering;

import GuiUtilities.Dialog.ValueValidator;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.google.common.base.Predicate;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicToggleButtonUI;
import javax.swing.plaf.metal.MetalToggleButtonUI;

public class TodaysFilterSelector {

    /**
     * Gap in pixels on every side of each filter panel and separator in the grid.
     */
    private static final int FILTER_BUTTON_INSET = 1;

    private final FilterController mFilterController;

    private final ValueValidator mNameValueValidator;

    private final FilterManager mFilterManager;

    /**
     * Decides per filter whether Rename and Delete are enabled in its popup menu; Hide is enabled
     * for every filter.
     */
    private final Predicate<FilterItem> mFilterIsEditablePredicate;

    /**
     * The model listener is registered before guiInit, and guiInit runs the first rebuildButtons,
     * which also applies the model's current selection to the controller.
     */
    public TodaysFilterSelector(final FilterController inFilterController, final FilterManager inFilterManager, final TodaysFilterModel inTodaysFilterModel,
        final ValueValidator inNameValueValidator, final Predicate<FilterItem> inFilterIsEditablePredicate) {
        mFilterController = inFilterController;
        mFilterManager = inFilterManager;
        mTodaysFilterModel = inTodaysFilterModel;
        mNameValueValidator = inNameValueValidator;
        mFilterIsEditablePredicate = inFilterIsEditablePredicate;
        setupModelListener();
        guiInit();
    }

    /**
     * One glue instance is shared by all rows. Adding a component that is already in the container
     * moves it, so after each addFilter the glue sits below the newest button and takes up the
     * spare height (weighty 1).
     */
    private Component mVerticalGlue = Box.createVerticalGlue();

    /**
     * Created once in guiInit and attached to every filter button, so one instance handles
     * selection clicks for all filters.
     */
    private ActionListener mFilterButtonActionListener;

    /**
     * Shown only while the model has no filter models.
     */
    private JComponent mExplanationLabel;

    /**
     * The window is looked up when the action fires, not when the menu is built, so the rename
     * dialog gets the button's current window as its parent; failures go to a handler tied to that
     * window.
     */
    private static Action createRenameFilterAction(final FilterButton inFilterButton, final FilterManager inFilterManager,
        final ValueValidator inNameValueValidator) {
        return ActionBuilder.createAction(FilteringLocalization.getString("TodaysFilterSelector.RenameFilter.RightClick.Button.Name"), "renameFilter", null, null,
            FilteringLocalization.getString("TodaysFilterSelector.RenameFilter.RightClick.Button.Tooltip"), null, null, new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent inE) {
                    final Window window = SwingUtilities.getWindowAncestor(inFilterButton);
                    FilterUtilities.renameFilter(((FilterButtonModel) inFilterButton.getModel()).getFilterItem(), inFilterManager,
                        inNameValueValidator, window).onException(FilterPersistenceException.newFilterTaskExceptionHandler(window));
                }
            });
    }

    /**
     * The filter item is captured when the menu is built. Cancelling the confirmation leaves
     * everything unchanged; otherwise the manager removes the filter, and any failure goes to a
     * handler built from the event.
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
     * Only changes visibility in the TodaysFilterModel and writes a trace; the FilterManager and
     * the stored filter are not touched.
     */
    private static Action createHideFilterAction(final FilterButton inFilterButton, final TodaysFilterSelector inTodays) {
        return ActionBuilder.createAction(FilteringLocalization.getString("TodaysFilterSelector.HideFilter.RightClick.Button.Name"), "hideFilter", null, null,
            FilteringLocalization.getString("TodaysFilterSelector.HideFilter.RightClick.Button.Tooltip"), null, null, new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent inE) {
                    final FilterButtonModel buttonModel = (FilterButtonModel) inFilterButton.getModel();
                    DebugManager.getDefault().printTrace("Filter [" + buttonModel.getFilterItem().getName() + "] has been hidden from current filters list.");
                    inTodays.getModel().hideFilter(buttonModel.getFilterItem());
                }
            });
    }

    /**
     * Built once per button while rebuildButtons creates it, so the editable check runs again on
     * each rebuild.
     */
    private static JPopupMenu createPopupMenu(final FilterButton inFilterButton, final TodaysFilterSelector inTodaysFilterSelector,
        final ValueValidator inNameValueValidator, final Predicate<FilterItem> inEditablePredicate) {
        final JPopupMenu popupMenu = new JPopupMenu() {
            @Override
            public void show(final Component inInvoker, final int inX, final int inY) {
                // The menu is outside the component tree while hidden, so it is brought up to the
                // current look and feel each time just before it opens.
                SwingUtilities.updateComponentTreeUI(this);
                super.show(inInvoker, inX, inY);
            }
        };
        final Action hideAction = createHideFilterAction(inFilterButton, inTodaysFilterSelector);
        final Action renameAction = createRenameFilterAction(inFilterButton, inTodaysFilterSelector.getFilterManager(), inNameValueValidator);
        final Action deleteAction = createDeleteFilterAction(((FilterButtonModel) inFilterButton.getModel()).getFilterItem(), inTodaysFilterSelector.getFilterManager(), inFilterButton);

        // Only Rename and Delete depend on the predicate; Hide stays enabled.
        final boolean editable = inEditablePredicate.apply(((FilterButtonModel) inFilterButton.getModel()).getFilterItem());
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
     * The message is the two localized parts joined with nothing between them, shown centred in a
     * darker shade of the label's default colour.
     */
    private static JComponent createExplanationLabel() {
        final JLabel explanationLabel = new JLabel();
        explanationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        explanationLabel.setForeground(explanationLabel.getForeground().darker());
        explanationLabel.setText(FilteringLocalization.getString("TodaysFilterSelector.NoFilterMessage1.Message") + FilteringLocalization.getString("TodaysFilterSelector.NoFilterMessage2.Message"));
        return explanationLabel;
    }

    /**
     * Set by guiInit during construction, so it is non-null once the constructor returns.
     */
    public JPanel getPanel() {
        return mButtonContainer;
    }

    private FiltersScrollablePanel mButtonContainer;

    /**
     * The container and the shared selection listener must exist before rebuildButtons, because
     * addFilter adds to the container and wires that listener into each button.
     */
    private void guiInit() {
        mButtonContainer = new FiltersScrollablePanel();
        mButtonContainer.setLayout(new GridBagLayout());
        mFilterButtonActionListener = createFilterSelectionActionListener();
        mExplanationLabel = createExplanationLabel();
        rebuildButtons();
    }

    /**
     * Every kind of model change triggers a full rebuild, not an incremental update of the
     * affected button.
     */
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
     * Clears the panel and re-adds one row per filter in model order. Example: scopes A, A, B
     * start lastAddedScope at A, so no separator is placed above the first button, and one
     * separator goes between the second and third. The controller is then called with the selected
     * set on every rebuild, whether or not the selection changed.
     */
    final void rebuildButtons() {
        mButtonContainer.removeAll();
        final List<FilterItem> filters = getModel().getFilters();
        // Seeding with the first item's scope stops a separator from being added above the first
        // button.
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

    private static FilterItem.FilterScope getBaseFilterScope(final List<FilterItem> inFilters) {
        // For an empty list the loop never runs, so PUBLIC here has no visible effect.
        return inFilters.isEmpty() ? FilterItem.FilterScope.PUBLIC : inFilters.get(0).getScope();
    }

    private void addScopeSeparatorIfNecessary(final FilterItem.FilterScope inLastAddedScope, final FilterItem.FilterScope inNextScope) {
        // Called on the next scope, so each item's getScope() must be non-null.
        if (!inNextScope.equals(inLastAddedScope)) {
            addScopeSeparator();
        }
    }

    private void addScopeSeparator() {
        final JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        // Column 0, next free row, filled horizontally with weighty 0, so the separator takes only
        // its own height.
        final GridBagBuilder con = new GridBagBuilder().setLocation(0, GridBagConstraints.RELATIVE).setAnchor(GridBagConstraints.NORTH).setSize(1, 1)
            .setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(FILTER_BUTTON_INSET, FILTER_BUTTON_INSET, FILTER_BUTTON_INSET, FILTER_BUTTON_INSET);
        mButtonContainer.add(separator, con.getConstraints());
    }

    private void showOrHideExplanationLabel() {
        // Checks getFilterModels, not the filters list. When shown, the label fills both ways with
        // weights 1, 1 and takes the whole panel.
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
        // Calls the controller each time, with whatever set the model currently reports as
        // selected.
        mFilterController.applyFilter(inSelectedFilterItems);
    }

    private void addFilter(final TodaysFilterModel.FilterModel inModel) {
        // Building and adding components must happen on the event dispatch thread; this checks
        // that it does.
        EventQueueUtilities.ensureEventDispatcherThread();
        final FilterButtonPanel panel = createFilterButtonPanel(new FilterButtonModel(inModel));
        // The panel gets weightx 1 and weighty 0, so it stretches across the width but not down.
        GridBagBuilder con = new GridBagBuilder().setLocation(0, GridBagConstraints.RELATIVE).setAnchor(GridBagConstraints.NORTH).setSize(1, 1)
            .setFill(GridBagConstraints.HORIZONTAL, 1, 0.0).setInsets(FILTER_BUTTON_INSET, FILTER_BUTTON_INSET, FILTER_BUTTON_INSET, FILTER_BUTTON_INSET);
        mButtonContainer.add(panel, con.getConstraints());

        // The size and insets set for the panel carry over; only location, anchor and fill change,
        // so the glue grows vertically and pushes the rows upward.
        con = con.setLocation(0, GridBagConstraints.RELATIVE).setAnchor(GridBagConstraints.SOUTH).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0);
        mButtonContainer.add(mVerticalGlue, con.getConstraints());
        showOrHideExplanationLabel();
        repaintAndLayout();
    }

    /**
     * Validates each child first, then revalidates and repaints the container, so the nested
     * panels settle their sizes before the outer layout runs.
     */
    private void repaintAndLayout() {
        for (int i = 0; i < mButtonContainer.getComponentCount(); i++) {
            mButtonContainer.getComponent(i).validate();
        }
        mButtonContainer.revalidate();
        mButtonContainer.repaint();
    }

    /**
     * Each button gets its own link listener and popup menu; the selection listener is the shared
     * one.
     */
    private FilterButtonPanel createFilterButtonPanel(final FilterButtonModel inButtonModel) {
        final FilterButton filterButton = new FilterButton(inButtonModel, createLinkButtonActionListener(inButtonModel));
        return new FilterButtonPanel(filterButton, mFilterButtonActionListener, createPopupMenu(filterButton, this, mNameValueValidator, mFilterIsEditablePredicate));
    }

    /**
     * The toggle that fired has already flipped its state, so its isSelected() value is the new
     * lock state. The model's locked set is then passed back to setLockedFilters, so that setter
     * runs after every toggle.
     */
    private ActionListener createLinkButtonActionListener(final FilterButtonModel inButtonModel) {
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
     * A toggle button changes its selection before it fires the action, so isSelected() already
     * gives the new state; the shared model is then told to add or remove the filter from its
     * selected set.
     */
    private ActionListener createFilterSelectionActionListener() {
        return new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent inE) {
                FilterButtonModel buttonModel = null;
                final FilterButton button = (FilterButton) inE.getSource();
                buttonModel = (FilterButtonModel) button.getModel();
                if (buttonModel.isSelected()) {
                    getModel().selectFilter(buttonModel.getFilterItem());
                } else {
                    getModel().deselectFilter(buttonModel.getFilterItem());
                }
                printSelectedFilters();
            }

            // Writes the selected filter names as a debug trace after each click.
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

    /**
     * Package-level access lets the hide action reach the model.
     */
    final TodaysFilterModel getModel() {
        return mTodaysFilterModel;
    }

    /**
     * Toggle button showing a filter's name and order count on one line. Its link toggle is held
     * here, but FilterButtonPanel places it beside the button rather than inside it.
     */
    static class FilterButton extends JToggleButton {
        /**
         * Shown on the order count label: the red indicator when the filter has a stat, the
         * transparent one otherwise.
         */
        private static final Icon NO_STAT_ICON = DesktopUtilitiesGuiCache.loadImage("statIndicatorTransparent.png");
        private static final Icon STAT_ICON = DesktopUtilitiesGuiCache.loadImage("statIndicatorRed.png");

        /**
         * Empty border of 5 pixels above and below and 8 at each side.
         */
        private static final int BORDER_X_INSET = 8;

        private static final int BORDER_Y_INSET = 5;
        private final LinkToggleButton mLinkToggle;

        private final JLabel mNameLabel = new JLabel();

        private final JLabel mOrderCountLabel = new JLabel();

        private final FilterButtonModel mFilterModel;

        /**
         * The model is replaced before anything else, so the change listener, refresh and
         * selection all use the FilterButtonModel. The superclass constructor has already set the
         * UI through updateUI, which lets getRollOverBackgroundColor read the select colour here.
         */
        public FilterButton(final FilterButtonModel inFilterButtonModel, final ActionListener inLinkToggleActionListener) {
            setModel(inFilterButtonModel);
            mFilterModel = inFilterButtonModel;
            mLinkToggle = new LinkToggleButton(inLinkToggleActionListener);
            setFocusPainted(false);

            setBorder(new EmptyBorder(BORDER_Y_INSET, BORDER_X_INSET, BORDER_Y_INSET, BORDER_X_INSET));
            getModel().addChangeListener(createRefreshListener());
            RollOverUtilities.enableRollOverEffect(this, getRollOverBackgroundColor());
            setupNameLabel();
            setupOrderCountLabel();
            setLayout(new FilterButtonLayoutManager());
            add(mNameLabel);
            add(mOrderCountLabel);
            validate();
            refresh();
        }

        /**
         * Installs the themed UI each time the look and feel changes, so the button keeps the
         * themed select colour.
         */
        @Override
        public void updateUI() {
            setUI(new FilterButtonMetalToggleButtonUI());
        }

        private ChangeListener createRefreshListener() {
            return new ChangeListener() {

                // Fires on any button model change, including FilterModel changes passed on by
                // FilterButtonModel, so the labels always show the model's current data.
                public void stateChanged(final ChangeEvent inE) {
                    refresh();
                }
            };
        }

        private void setupNameLabel() {
            mNameLabel.setHorizontalAlignment(SwingConstants.LEADING);
        }

        private void setupOrderCountLabel() {
            mOrderCountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            mOrderCountLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        }

        /**
         * The count is shown as " ( n ) ". Setting the link toggle's selection from code fires no
         * ActionEvent, so this refresh does not run the lock listener again.
         */
        final void refresh() {
            mOrderCountLabel.setText(" ( " + mFilterModel.getOrderCount() + " ) ");
            mOrderCountLabel.setIcon(mFilterModel.hasStat() ? STAT_ICON : NO_STAT_ICON);
            mLinkToggle.setSelected(mFilterModel.isLocked());
            mNameLabel.setText(mFilterModel.getName());
            setToolTipText(mFilterModel.getName());
            repaint();
        }

        public JComponent getLinkToggle() {
            return mLinkToggle;
        }

        /**
         * A darker shade of the themed selected background.
         */
        public Color getRollOverBackgroundColor() {
            return ((FilterButtonMetalToggleButtonUI) getUI()).getSelectColor().darker();
        }
    }

    /**
     * Lays out a filter button's two labels on one line: the order count at its preferred width on
     * the right, the name in the rest of the width, cut short when space runs out.
     */
    static class FilterButtonLayoutManager implements LayoutManager {

        /**
         * No per-component bookkeeping is needed: layoutContainer finds the labels by their index.
         */
        @Override
        public void addLayoutComponent(final String inName, final Component inComponent) {
        }

        @Override
        public void removeLayoutComponent(final Component inComponent) {
        }

        @Override
        public Dimension preferredLayoutSize(final Container inParent) {
            return computeSize(inParent, false);
        }

        @Override
        public Dimension minimumLayoutSize(final Container inParent) {
            return computeSize(inParent, true);
        }

        @Override
        public void layoutContainer(final Container inParent) {
            final Insets insets = inParent.getInsets();
            final int height = inParent.getHeight() - insets.top - insets.bottom;
            int right = inParent.getWidth() - insets.right;
            // Components are the name label first, then the order count label.
            if (inParent.getComponentCount() > 1) {
                final Component countLabel = inParent.getComponent(1);
                final int countWidth = Math.min(countLabel.getPreferredSize().width, right - insets.left);
                right -= countWidth;
                countLabel.setBounds(right, insets.top, countWidth, height);
            }
            if (inParent.getComponentCount() > 0) {
                inParent.getComponent(0).setBounds(insets.left, insets.top, Math.max(0, right - insets.left), height);
            }
        }

        /**
         * Widths of all children add up, and the tallest child sets the height, then the insets
         * are added. Example: labels 120x16 and 40x16 inside 5/8 insets give 176x26.
         */
        private static Dimension computeSize(final Container inParent, final boolean inMinimum) {
            final Insets insets = inParent.getInsets();
            int width = 0;
            int height = 0;
            for (final Component component : inParent.getComponents()) {
                final Dimension size = inMinimum ? component.getMinimumSize() : component.getPreferredSize();
                width += size.width;
                height = Math.max(height, size.height);
            }
            return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
        }
    }

    /**
     * Metal toggle button whose selected background comes from the theme. The color is public so the
     * button can derive its roll-over color from it.
     */
    static class FilterButtonMetalToggleButtonUI extends MetalToggleButtonUI {

        @Override
        public Color getSelectColor() {
            // Uses the theme colour for the key when the theme defines one, otherwise Metal's
            // default select colour.
            return ThemeUtils.getThemeColor("worklist.filters.button.selected.background", super.getSelectColor());
        }
    }

    /**
     * Keeps selection and lock state in the per-filter FilterModel instead of the inherited state
     * bits, so a rebuilt button shows the selection the model already holds.
     */
    static class FilterButtonModel extends JToggleButton.ToggleButtonModel {
        private final TodaysFilterModel.FilterModel mFilterModel;

        public FilterButtonModel(final TodaysFilterModel.FilterModel inFilterModel) {
            mFilterModel = inFilterModel;
            // Passes each FilterModel change on as a button state change, which the FilterButton
            // handles by calling refresh.
            mFilterModel.addModelListener(new TodaysFilterModel.ModelChangeListener() {
                public void modelChanged() {
                    fireStateChanged();
                }
            });
        }

        public FilterItem getFilterItem() {
            return mFilterModel.getFilterItem();
        }

        public String getName() {
            return mFilterModel.getName();
        }

        public boolean hasStat() {
            return mFilterModel.hasStat();
        }

        @Override
        public boolean isSelected() {
            return mFilterModel.isSelected();
        }

        @Override
        public void setSelected(final boolean inB) {
            mFilterModel.setSelected(inB);
            super.setSelected(inB);
        }

        public String getOrderCount() {
            return mFilterModel.getOrderCount();
        }

        public boolean isLocked() {
            return mFilterModel.isLocked();
        }

        public void setLocked(final boolean inLocked) {
            mFilterModel.setLocked(inLocked);
        }
    }

    /**
     * Row with the link toggle in column 0, with a 2-pixel gap on its right, and the filter button
     * in column 1 filling the rest.
     */
    static class FilterButtonPanel extends JPanel {
        private final FilterButton mFilterButton;

        public FilterButtonPanel(final FilterButton inFilterButton, final ActionListener inActionListener, final JPopupMenu inPopupMenu) {
            mFilterButton = inFilterButton;
            setLayout(new GridBagLayout());
            final GridBagBuilder gridBagBuilder = new GridBagBuilder();
            // The popup listener goes on the filter button, so right-clicking the link toggle
            // opens no menu.
            inFilterButton.addMouseListener(createRightClickMouseListener(inFilterButton, inPopupMenu));
            inFilterButton.addActionListener(inActionListener);
            add(inFilterButton.getLinkToggle(), gridBagBuilder.setLocation(0, 0).setInsets(0, 0, 0, 2).getConstraints());
            add(inFilterButton, gridBagBuilder.setLocation(1, 0).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
            revalidate();
        }

        private static MouseAdapter createRightClickMouseListener(final FilterButton inFilterButton, final JPopupMenu inPopupMenu) {
            // Checked on both press and release because platforms differ in which of the two is
            // the popup trigger.
            return new MouseAdapter() {
                @Override
                public void mousePressed(final MouseEvent e) {
                    maybeShowPopup(e);
                }

                @Override
                public void mouseReleased(final MouseEvent e) {
                    maybeShowPopup(e);
                }

                private void maybeShowPopup(final MouseEvent e) {
                    if (e.isPopupTrigger()) {
                        inPopupMenu.show(inFilterButton, e.getX(), e.getY());
                    }
                }
            };
        }

    }

    /**
     * Holds the filter buttons. In a scroll pane it follows the viewport's width and scrolls
     * vertically, one button height at a time.
     */
    static class FiltersScrollablePanel extends JPanel implements Scrollable {
        private static final int DEFAULT_UNIT_INCREMENT = 16;

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        /**
         * After a rebuild with filters, component 0 is the first filter's panel, since no
         * separator goes above it, so one vertical scroll unit is one row's height (at least 1).
         * It is 16 for horizontal scrolling or an empty panel.
         */
        @Override
        public int getScrollableUnitIncrement(final Rectangle inVisibleRect, final int inOrientation, final int inDirection) {
            if (getComponentCount() > 0 && inOrientation == SwingConstants.VERTICAL) {
                return Math.max(1, getComponent(0).getHeight());
            }
            return DEFAULT_UNIT_INCREMENT;
        }

        @Override
        public int getScrollableBlockIncrement(final Rectangle inVisibleRect, final int inOrientation, final int inDirection) {
            // One block is a full visible page in the scroll direction.
            return inOrientation == SwingConstants.VERTICAL ? inVisibleRect.height : inVisibleRect.width;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            // The panel's width follows the viewport, so there is no horizontal scrolling and the
            // rows stretch to the visible width.
            return true;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return false;
        }
    }

    /**
     * Small icon-only toggle for a filter's lock state. It shows nothing until hovered, a light
     * link icon on hover, and a darker link icon whenever it is selected, hovered or not.
     */
    static class LinkToggleButton extends JToggleButton {
        private static final int ICON_SIZE = 20;

        private static final Icon TRANSPARENT_ICON = DesktopUtilitiesGuiCache.loadImage("transparent.png", ICON_SIZE, ICON_SIZE);

        private static final Icon HOVER_LINK_ICON = DesktopUtilitiesGuiCache.loadImage("link-shade1.png", ICON_SIZE, ICON_SIZE);

        private static final Icon SELECTED_LINK_ICON = DesktopUtilitiesGuiCache.loadImage("link-shade2.png", ICON_SIZE, ICON_SIZE);

        public LinkToggleButton(final ActionListener inActionListener) {
            setBorder(BorderFactory.createEmptyBorder());
            setIcon(TRANSPARENT_ICON);
            setSelectedIcon(SELECTED_LINK_ICON);
            setRolloverIcon(HOVER_LINK_ICON);
            setRolloverSelectedIcon(SELECTED_LINK_ICON);
            setOpaque(false);
            setFocusPainted(false);
            // Nearly transparent background colour (alpha 1); the button is also non-opaque.
            setBackground(new Color(0, 0, 0, 1));
            addActionListener(inActionListener);
        }

        @Override
        public void updateUI() {
            // Replaces the look-and-feel UI so no pressed or selected background is painted.
            setUI(new NoBackgroundToggleButtonUI());
        }
    }

    /**
     * Paints only the icon: no background, whether pressed or selected.
     */
    static class NoBackgroundToggleButtonUI extends BasicToggleButtonUI {

        /**
         * The basic toggle UI calls this when the button is pressed or selected; leaving it empty
         * means only the icon is drawn.
         */
        @Override
        protected void paintButtonPressed(final Graphics inGraphics, final AbstractButton inButton) {
        }
    }
}
