/*
 * Shows one checkbox per column, sorted by the column's string form and split over at most two
 * grid columns. The constructor takes each column's starting state and its label. getVisibilityMap
 * later reports the current checkbox states. As a Scrollable, the panel stretches to the
 * viewport's height but keeps its own width, so a scroll pane scrolls it sideways rather than
 * squeezing it.
 */
package com.syrobex.rwl.core;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.Scrollable;

public class ColumnVisibilityCheckboxPanel extends JPanel implements Scrollable {

    private final List<GenericTableColumn> mValues;
    private final Map<GenericTableColumn, JCheckBox> mValueToCheckbox;

    public ColumnVisibilityCheckboxPanel(Map<GenericTableColumn, Boolean> map,
            Map<GenericTableColumn, String> displayNameMap) {
        mValues = CollectionUtilities.finalList(map.keySet());

        // Sorting uses each column's toString form, not the display name shown on the checkbox.
        final Map<String, GenericTableColumn> sortedKeys = CollectionUtilities.createMutableMap(map.keySet(),
                CollectionUtilities.TO_STRING_TRANSFORMER,
                CollectionUtilities.IDENTITY_TRANSFORMER);

        final List<String> keys = CollectionUtilities.sort(sortedKeys.keySet());

        this.setLayout(new GridBagLayout());

        GridBagBuilder builder = new GridBagBuilder().setInsets(1, 1, 1, 1);

        Map<GenericTableColumn, JCheckBox> valueToCheckbox = new HashMap<>();

        int y = 0, x = 0;
        for (String s : keys) {
            final GenericTableColumn key = sortedKeys.get(s);

            JCheckBox checkBox = new JCheckBox(displayNameMap.get(key));
            checkBox.setSelected(map.get(key));
            valueToCheckbox.put(key, checkBox);

            // Continue in the second column once the first one holds half of the entries
            if (x == 0 && y > ((keys.size() - 1) / 2)) {
                x = 1;
                y = 0;
            }

            GridBagConstraints gbc = builder.setLocation(x, y++)
                    .setAnchor(GridBagConstraints.NORTHWEST)
                    .setSize(1, 1).getConstraints();
            this.add(checkBox, gbc);
        }

        // Horizontal glue in a far-right cell takes all extra width, so the checkboxes stay packed
        // at the left.
        GridBagConstraints gbc = builder.setLocation(Short.MAX_VALUE, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0d, 0.0d).getConstraints();
        this.add(Box.createHorizontalGlue(), gbc);

        // Vertical glue in a far-bottom row takes the extra height, keeping the checkboxes at the
        // top.
        gbc = builder.setLocation(0, Short.MAX_VALUE)
                .setFill(GridBagConstraints.VERTICAL, 0.0d, 1.0d).getConstraints();
        this.add(Box.createVerticalGlue(), gbc);

        mValueToCheckbox = CollectionUtilities.finalMap(valueToCheckbox);
    }

    /**
     * Builds a new map from the live checkbox states on each call, so it reflects the user's edits
     * since construction.
     */
    public Map<GenericTableColumn, Boolean> getVisibilityMap() {
        Map<GenericTableColumn, Boolean> retMap = new HashMap<>();
        for (GenericTableColumn value : mValues) {
            retMap.put(value, Boolean.valueOf(mValueToCheckbox.get(value).isSelected()));
        }
        return retMap;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle r, int cf, int dir) {
        return 20;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // Tracking the viewport height means there is no vertical scrolling; the two-column layout
        // has to fit the height.
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle r, int cf, int dir) {
        return 10;
    }
}
