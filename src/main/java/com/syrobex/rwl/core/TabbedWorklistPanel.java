package com.syrobex.rwl.core;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.DecoratedJSplitPane;
import com.syrobex.lib.guiutilities.SplitPaneUtilities;
import com.syrobex.lib.guiutilities.SplitPaneUtilities.DefaultSplitPanePreferenceAccessor;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoPanelInterface.TodoPanelId;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Contains a tabbed pane which may contain multiple todo panels.
 */
public class TabbedWorklistPanel {
    private final JPanel mMainContainer;
    /**
     * Absent when no panel supplies a filter panel; the tab pane is then placed without a split
     * pane.
     */
    private final Optional<JComponent> mFilterContainer;
    private final JPanel mStatusContainer;
    private final JTabbedPane mTabbedPane;
    private final PreviewArea mPreviewArea;
    /**
     * Kept in constructor order; position i owns the tab, status card and filter card named by i
     * as a string, e.g. "1" for the second panel.
     */
    private final TodoPanelInterface[] mPanels;
    private final Map<TodoPanelId, TodoPanelInterface> mPanelMapById;

    public TabbedWorklistPanel(PreferenceNodeInterface preferences,
            JPanel imageServerStatusPanel, PreviewArea previewArea,
            int todoPanelToDisplay, TodoPanelInterface... panels) {
        mPanels = panels;
        mPanelMapById = createPanelMap(Lists.newArrayList(mPanels));
        mPreviewArea = previewArea;

        // Create main components.
        mMainContainer = new JPanel();
        // The filter and status containers are built before the tab pane because its change
        // listener reads them. The listener is attached only after all tabs are added, so the
        // automatic selection of the first added tab does not reach it.
        mFilterContainer = createFilterContainer(mPanels);
        mStatusContainer = createStatusContainer(mPanels);
        mTabbedPane = createTableTabbedPane(mPanels);

        // layout it accordingly.
        mMainContainer.setLayout(new GridBagLayout());
        // Base constraints are a 1x1 cell anchored north-west with no fill; each add below
        // overrides location, insets, anchor and fill as needed.
        GridBagBuilder builder = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.NORTHWEST)
        .setInsets(1, 1, 0, 0).setFill(GridBagConstraints.NONE, 0, 0);
        // Row 0 has the image-server status on the left and the per-tab status cards on the right,
        // both stretching horizontally with equal weight.
        mMainContainer.add(imageServerStatusPanel, builder.setLocation(0, 0).setInsets(0, 4, 0, 0)
                .setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        mMainContainer.add(mStatusContainer, builder.setLocation(1, 0).setInsets(0, 0, 0, 4)
        .setAnchor(GridBagConstraints.NORTHEAST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        // Row 1 spans both columns and takes all remaining space for the tabs, with the filter
        // split pane when there is one.
        mMainContainer.add(createTopComponent(mFilterContainer, mTabbedPane, preferences),
                builder.setLocation(0, 1).setAnchor(GridBagConstraints.SOUTHEAST).setInsets(0, 0, 5, 0)
                .setSize(2, 1).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());

        // select appropriate tab on startup.
        mTabbedPane.setSelectedIndex(-1); // this will force the tab to change.

        // Because the selection was cleared first, even selecting tab "0", which addTab had
        // already selected, fires the listener, so visibility, cards and preview are set for the
        // starting tab.
        GuiUtilities.selectTabByName(mTabbedPane, convertToTabName(todoPanelToDisplay));
    }

    public boolean hasTabs() {
        return mTabbedPane.getTabCount() > 0;
    }

    public Component getComponent() {
        return mMainContainer;
    }

    public String getSelectedTabUiName() {
        // Requires a selected tab, since the selected component's name is parsed back into a panel
        // index.
        return getTodoPanelByIndex(mTabbedPane.getSelectedComponent().getName()).getPanelUiName();
    }

    /**
     * Hiding passes null, which matches no panel, so every panel is told false; showing tells only
     * the selected tab's panel true.
     */
    public void visibilityChanged(boolean isNowVisible) {
        if (isNowVisible) {
            updatePanelsVisibility(mTabbedPane.getSelectedComponent().getName());
        } else {
            updatePanelsVisibility((TodoPanelInterface) null);
        }
    }

    public Iterable<TodoPanelInterface> getPanelInterfaces() {
        return ImmutableList.copyOf(mPanels);
    }

    JTabbedPane getTabbedPane() {
        return mTabbedPane;
    }

    private static JComponent createTopComponent(Optional<JComponent> filterContainer,
            JComponent tableTabbedPane, PreferenceNodeInterface preferences) {
        // With no filter panel at all the tab pane is returned bare, and no divider preference is
        // set up.
        if (!filterContainer.isPresent()) {
            return tableTabbedPane;
        }

        JSplitPane splitPane = new DecoratedJSplitPane();
        splitPane.setContinuousLayout(true);
        splitPane.setDividerSize(12);
        splitPane.setOneTouchExpandable(true);
        splitPane.setLeftComponent(filterContainer.get());
        splitPane.setRightComponent(tableTabbedPane);
        // The divider is linked to the preference entry "Filter Panel Divider" in the given node.
        SplitPaneUtilities.setupPreferenceSupport(splitPane,
                new DefaultSplitPanePreferenceAccessor(preferences, "Filter Panel Divider"));
        return splitPane;
    }

    private JTabbedPane createTableTabbedPane(final TodoPanelInterface[] panels) {
        JTabbedPane result = new JTabbedPane();
        result.setTabPlacement(JTabbedPane.BOTTOM);
        // i and id advance together, so the tab whose component is replaced is always the one just
        // added. The title and the scroll pane name are both the index string that the listener
        // and the card containers rely on.
        for (int i = 0, id = 0; i < panels.length; i++) {
            JScrollPane tablePane = createTableScrollPane(panels[i]);
            tablePane.setName(convertToTabName(i));
            result.addTab(convertToTabName(i), tablePane);
            result.setTabComponentAt(id++, panels[i].getTabHeader().getComponent());
        }

        // looks after changing the panel in the main tabbed pane.
        result.addChangeListener(createTabChangeListener());

        return result;
    }

    private ChangeListener createTabChangeListener() {
        return new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                int index = mTabbedPane.getSelectedIndex();
                // Index -1 comes from the constructor clearing the selection and is skipped, since
                // there is no component to read a name from.
                if (index != -1) {
                    String idString = mTabbedPane.getComponentAt(index).getName();
                    updatePanelsVisibility(idString);
                    handleTabSelected(idString);
                }
            }
        };
    }

    private void updatePanelsVisibility(String tabName) {
        updatePanelsVisibility(getTodoPanelByIndex(tabName));
    }

    private void updatePanelsVisibility(TodoPanelInterface tabToShow) {
        for (TodoPanelInterface panel: mPanels) {
            // Identity comparison: only the panel passed in gets true and every other panel gets
            // false.
            panel.visibilityChanged(panel == tabToShow);
        }
    }

    /**
     * The filter card is shown first, then the status card, then validate and repaint so the newly
     * shown cards are laid out. The preview then shows the selected panel's current selection, or
     * is cleared when that panel has none.
     */
    final void handleTabSelected(String idString) {
        if (mFilterContainer.isPresent()) {
            JComponent filterContainer = mFilterContainer.get();
            ((CardLayout) filterContainer.getLayout()).show(filterContainer, idString);
        }
        ((CardLayout) mStatusContainer.getLayout()).show(mStatusContainer, idString);
        mMainContainer.validate();
        mMainContainer.repaint();

        WorklistOrder order = getSelectedOrder(idString);
        if (order != null) {
            mPreviewArea.displayOrder(order);
        } else {
            mPreviewArea.clearActiveWorklistOrder();
        }
        DebugManager.getDefault().printTrace(
                "====[ Switching to '" + getSelectedTabUiName() + "' Tab (may be a custom name, see preferences.cfg) ]====");
    }

    private WorklistOrder getSelectedOrder(String idString) {
        TodoPanelInterface panel = getTodoPanelByIndex(idString);
        // The selected item is cast to WorklistOrder; a null item passes the cast and makes
        // handleTabSelected clear the preview.
        WorklistOrder order = (WorklistOrder) panel.getSelection().getSelectedItem();
        return order;
    }

    private TodoPanelInterface getTodoPanelByIndex(String idString) {
        // "2" yields mPanels[2]; a non-numeric name raises IllegalStateException, and a number
        // outside mPanels raises ArrayIndexOutOfBoundsException.
        int  index = extractIndexFromTabName(idString);
        return mPanels[index];
    }

    public Optional<TodoPanelInterface> getTodoPanel(TodoPanelId panelId) {
        // Absent when no panel reported this id.
        return Optional.fromNullable(mPanelMapById.get(panelId));
    }

    private static Map<TodoPanelId, TodoPanelInterface> createPanelMap(
            Iterable<TodoPanelInterface> todoPanels) {
        return CollectionUtilities.createMap(todoPanels,
                new Function<TodoPanelInterface, TodoPanelId>() {
            @Override
            public TodoPanelId apply(TodoPanelInterface input) {
                return input.getPanelId();
            }
        });
    }

    private static JPanel createStatusContainer(final TodoPanelInterface[] panels) {
        JPanel result = new JPanel();
        result.setLayout(new CardLayout());
        for (int i = 0; i < panels.length; i++) {
            // One card per panel keyed by its index, so showing any tab name finds a card.
            result.add(panels[i].getStatusArea(), convertToTabName(i));
        }
        return result;
    }

    private static Optional<JComponent> createFilterContainer(TodoPanelInterface[] panels) {
        boolean containsFilterPanel = false;
        JComponent result = new JPanel();
        result.setLayout(new CardLayout());
        for (int i = 0; i < panels.length; i++) {
            Optional<JComponent> filterPanel = panels[i].getFilterPanel();
            if (filterPanel.isPresent()) {
                result.add(filterPanel.get(), convertToTabName(i));
                containsFilterPanel = true;
            } else {
                // Panels without a filter still get an empty card, keeping the filter cards
                // aligned with the tab names so switching tabs hides the previous panel's filter.
                result.add(new JPanel(), convertToTabName(i));
            }
        }
        if (containsFilterPanel) {
            return Optional.<JComponent>of(result);
        } else {
            // if there's no actual custom filter elements for the todo panels, then don't bother adding any.
            return Optional.absent();
        }
    }

    private static JScrollPane createTableScrollPane(TodoPanelInterface panel) {
        JScrollPane tableScrollPane = new JScrollPane(panel.getTable());
        // Neither the scroll pane nor its viewport paints its own background.
        tableScrollPane.setOpaque(false);
        tableScrollPane.getViewport().setOpaque(false);
        return tableScrollPane;
    }

    private static String convertToTabName(int i) {
        return i + "";
    }

    private static int extractIndexFromTabName(String tabName) {
        try {
            return Integer.parseInt(tabName);
        } catch (NumberFormatException ex) {
            throw new IllegalStateException("Label should be a number, was: " + tabName, ex);
        }
    }
}
