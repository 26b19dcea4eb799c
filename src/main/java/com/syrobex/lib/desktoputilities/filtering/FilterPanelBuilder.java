/*
 * Assembles the filter side panel for a filterable table as a one-column GridBagLayout: a toolbar
 * with a bold title above save, edit and reset buttons, then a scrolling list from
 * TodaysFilterSelector, then an optional preload checkbox. The selector, the save button and the
 * edit button all receive the same FilterManager and TodaysFilterModel, so all three act on shared
 * filter state. The reset button and the selector share the DesktopFilterController.
 * createTopPanel and createScrollableFilterPanel are private helpers that only buildFilterPanel
 * calls.
 */
package com.syrobex.lib.desktoputilities.filtering;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.desktoputilities.filtering.options.FilterOptions;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filtering.FilterableTable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class FilterPanelBuilder
{
    /**
     * Icon size handed to each of the three toolbar button builders, so all three buttons use the
     * same value.
     */
    private static final int ICON_SIZE = 16;

    /**
     * Only preloadAction is checked for null; a null value leaves out the checkbox row.
     * showEditSelectFilterTypeOption reaches both the selector's can-act predicate and the edit
     * button, so the two always agree on it.
     */
    public static JPanel buildFilterPanel(final FilterableTable filterableTable,
            final DesktopFilterController desktopFilterController,
            final FilterManager filterManager,
            final TodaysFilterModel todaysFilterModel,
            final ColumnFilterValueConverter filterValueConverter,
            final Action preloadAction,
            final boolean showEditSelectFilterTypeOption) {
        // The name validator and the can-act predicate both come from FilterUtilities, built from
        // the same manager and flag that the save and edit buttons receive.
        JScrollPane filterListPanel = createScrollableFilterPanel(
            new TodaysFilterSelector(desktopFilterController,
                                     filterManager,
                                     todaysFilterModel,
                                     FilterUtilities.createFilterNameValidator(filterManager),
                                     FilterUtilities.createCanActOnFilterPredicate(showEditSelectFilterTypeOption)));

        // The name generator is created here for the save button alone and is not shared with the
        // other components.
        JButton saveFilterButton = SaveFilterButtonBuilder.buildSaveFilterButton(filterableTable, filterManager, todaysFilterModel,
                new FilterManagerNameGenerator(filterManager, filterValueConverter), ICON_SIZE);

        JButton resetFilterButton = ResetFiltersButtonBuilder.buildResetFiltersButton(filterableTable, desktopFilterController, ICON_SIZE);
        JPanel filtersToolBarPanel = createTopPanel(
                saveFilterButton,
                FilterOptions.createEditFilterButton(filterManager, todaysFilterModel,
                                                     showEditSelectFilterTypeOption, ICON_SIZE),
                resetFilterButton);

        JPanel filterPanel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder();
        // row goes up by one per added component, so the toolbar is row 0, the list row 1 and the
        // checkbox, when present, row 2, with no empty rows.
        int row = 0;

        // The toolbar stretches horizontally, but weighty 0.0 keeps it at its preferred height,
        // with a 4-pixel gap below it.
        filterPanel.add(filtersToolBarPanel, builder.setLocation(0, row++)
            .setAnchor(GridBagConstraints.CENTER)
            .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
            .setInsets(0, 0, 4, 0).setSize(1, 1).getConstraints());

        // The list is the only component with weighty 1.0, so it takes all extra vertical space
        // and pushes the checkbox to the bottom.
        filterPanel.add(filterListPanel, builder.setLocation(0, row++).setAnchor(
            GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH, 1.0, 1.0).
            setInsets(5, 5, 5, 5).setSize(1, 1).getConstraints());

        if (preloadAction != null) {
            JCheckBox enableDoublePreloadBox = new JCheckBox(preloadAction);
            // A 10-pixel minimum width lets GridBagLayout shrink the checkbox well below its text
            // width when the panel is narrow, while its height stays at its maximum height.
            enableDoublePreloadBox.setMinimumSize(new Dimension(10, enableDoublePreloadBox.getMaximumSize().height));

            filterPanel.add(enableDoublePreloadBox, builder.setLocation(0,row++)
                .setAnchor(GridBagConstraints.SOUTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setInsets(0, 0, 0, 0).setSize(1, 1).getConstraints());
        }

        return filterPanel;
    }

    /**
     * Lays out a two-row grid: the title label at (0,0), the button panel at (0,1), and horizontal
     * glue spanning both rows to their right.
     */
    private static JPanel createTopPanel(final JButton saveButton, final JButton editButton, final JButton resetButton) {
        final GridBagBuilder gridBagBuilder = new GridBagBuilder();

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        // The buttons sit left to right in columns 0 to 2 with equal weightx, so any extra width
        // in the button panel is split evenly among them.
        buttonPanel.add(saveButton, gridBagBuilder.setAnchor(GridBagConstraints.WEST)
                .setLocation(0, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        buttonPanel.add(editButton, gridBagBuilder.setAnchor(GridBagConstraints.WEST)
                .setLocation(1, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        buttonPanel.add(resetButton, gridBagBuilder.setAnchor(GridBagConstraints.WEST)
                .setLocation(2, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        final JLabel label = new JLabel(FilteringLocalization.getString("FilterPanelBuilder.Filters.Panel.Label"));
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setHorizontalAlignment(SwingConstants.CENTER);

        JPanel filtersToolBarPanel = new JPanel(new GridBagLayout());

        // The label and the button panel both use fill NONE with zero weight, so they keep their
        // preferred sizes at the left. The glue added below has weightx 1.0 and a height of two
        // rows, so it takes all the spare width.
        filtersToolBarPanel.add(label, gridBagBuilder.setLocation(0, 0)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 0.0, 0.0)
                .setInsets(4, 4, 2, 2)
                .setSize(1, 1).getConstraints());

        filtersToolBarPanel.add(buttonPanel, gridBagBuilder.setLocation(0, 1)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 0.0, 0.0)
                .setInsets(2, 4, 2, 2)
                .setSize(1, 1).getConstraints());

        // GridBagConstraints.RELATIVE places the glue after the label's column
        // rather than on top of it.
        filtersToolBarPanel.add(Box.createHorizontalGlue(), gridBagBuilder.setLocation(GridBagConstraints.RELATIVE, 0)
                .setAnchor(GridBagConstraints.EAST)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setSize(1, 2).getConstraints());

        return filtersToolBarPanel;
    }

    private static JScrollPane createScrollableFilterPanel(final TodaysFilterSelector todaysFilterSelector) {
        // Anonymous subclass, so the pane's preferred width follows the filter panel it shows.
        JScrollPane filterListPane = new JScrollPane(todaysFilterSelector.getPanel()) {
            @Override
            public Dimension getPreferredSize() {
                Dimension preferredSize = super.getPreferredSize();
                // Width is the view's preferred width plus 2 pixels, and height keeps the default;
                // for example, a 180-pixel-wide view makes the pane ask for 182. The horizontal
                // scroll bar is switched off, so this width is what shows the whole list when the
                // parent grants the preferred size.
                preferredSize.width = getViewport().getView().getPreferredSize().width + 2;
                return preferredSize;
            }
        };

        filterListPane.updateUI();
        filterListPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        return filterListPane;
    }
}
