/*
 * Builds the Swing components that draw the reading-slot table cells, with one public builder per
 * column whose signature matches a cell renderer. Each builder casts the cell value to an
 * OccupiableItem, creates a label or list, and sends it through the shared colour and border
 * helpers. The text colour comes from the item's occupation status, and the background depends on
 * whether the row is selected or focused. Cells that hold more than one reading group or occupant
 * become a JList. Rendering any list-valued cell also recomputes that row's height from every
 * column in the row.
 */
package com.syrobex.rwl.readingslot.table;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.readingslotservice.lib.ReadingGroup;
import com.syrobex.readingslotservice.lib.ReadingSlotOccupant;
import com.syrobex.rwl.readingslot.PersonNameUtils;
import com.syrobex.rwl.readingslot.table.ReadingSlotExtractorFactory.ComparableList;
import com.syrobex.rwl.readingslot.table.ReadingSlotExtractorFactory.OccupiableItem;
import com.syrobex.rwl.readingslot.table.ReadingSlotExtractorFactory.OccupiableItem.OccupationStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;

public final class ReadingSlotRendererFactory {

    /**
     * Uses the item's toString as the text, so what a single-valued cell shows depends entirely on
     * the OccupiableItem implementation. It is also the fallback for list cells that hold one item
     * or none.
     */
    public static JLabel buildLabelRenderer(JTable pTable, Object pValue, boolean pIsSelected, boolean pHasFocus) {
        @SuppressWarnings("unchecked")
        OccupiableItem<String> item = (OccupiableItem<String>)pValue;
        JLabel label = new JLabel(item.toString());
        setupComponentColours(pTable, pIsSelected, pHasFocus, item, label);
        setupDefaultBorder(label);
        return label;
    }

    public static JComponent buildSeatNameRenderer(JTable pTable, Object pValue, boolean pIsSelected, boolean pHasFocus,
            int pRow, int pColumn) {
        JPanel panel = new JPanel(new BorderLayout());
        @SuppressWarnings("unchecked")
        OccupiableItem<String> item = (OccupiableItem<String>)pValue;

        // The stripe is always 10 px wide. When the seat is not self-occupied it takes the normal
        // cell background, so it is invisible but the label keeps the same indent in every row.
        Color color = OccupationStatus.self_occupied.equals(item.getOccupationStatus()) ? GREEN :
            getTableBackgroundColour(pTable, pIsSelected, pHasFocus);
        panel.setBorder(BorderFactory.createMatteBorder(0, 10, 0, 0, color));
        panel.add(buildLabelRenderer(pTable, pValue, pIsSelected, pHasFocus), BorderLayout.CENTER);

        return panel;
    }

    public static JComponent buildOccupantRenderer(JTable pTable, Object pValue, boolean pIsSelected, boolean pHasFocus,
            int pR, int pC) {

        OccupiableItem<ComparableList<ReadingSlotOccupant>> item = (OccupiableItem<ComparableList<ReadingSlotOccupant>>)pValue;

        // Occupant names go through PersonNameUtils, so the list shows formatted names rather than
        // the occupant objects' own text.
        return createComponentFromComparableList(pTable, item, pIsSelected, pHasFocus, pR,
            readingSlotOccupant -> PersonNameUtils.getFormattedName(readingSlotOccupant));
    }

    public static JComponent buildReadingGroupRenderer(JTable pTable, Object pValue, boolean pIsSelected,
            boolean pHasFocus, int pR, int pC) {
        OccupiableItem<ComparableList<ReadingGroup>> item = (OccupiableItem<ComparableList<ReadingGroup>>)pValue;

        return createComponentFromComparableList(pTable, item, pIsSelected, pHasFocus, pR, rg -> rg.getName());
    }

    private static <T> JComponent createComponentFromComparableList(JTable pTable,
            OccupiableItem<ComparableList<T>> pItem, boolean pIsSelected, boolean pHasFocus, int pR,
            Function<T, String> function) {
        // The switch happens at more than one entry. An empty list or a single entry is drawn as a
        // plain label built from the item's toString, not through the mapping function.
        if (pItem.getItem().getItems().size() > 1) {
            return createJListFromComparableList(pTable, pItem, pIsSelected, pHasFocus, pR, function);
        } else {
            // The single-item path still resizes the row, because another column in the same row
            // may hold a multi-line list that decides the height.
            updateRowHeight(pTable, pR);
            return buildLabelRenderer(pTable, pItem, pIsSelected, pHasFocus);
        }
    }

    /**
     * Scans every column of the row, not just the rendered cell, and takes the largest list size
     * among cells whose item is a ComparableList. This way a row grows to fit its longest list and
     * shrinks back when lists get shorter.
     */
    private static void updateRowHeight(JTable pTable, int pR) {
        int max = 0;
        for (int c = 0; c < pTable.getColumnCount(); c++) {
            Object value = pTable.getValueAt(pR, c);
            if (value instanceof OccupiableItem && ((OccupiableItem<?>)value).getItem() instanceof ComparableList) {
                max = Math.max(max, ((ComparableList<?>)((OccupiableItem<?>)value).getItem()).getItems().size());
            }
        }
        // When no cell in the row has more than one entry, the row returns to the table's default
        // row height.
        int height = max > 1 ? Math.max(max * 18 - (max - 2), ReadingSlotTableComponent.MIN_ROW_HEIGHT)
            : pTable.getRowHeight();
        // Setting the height only when it differs matters because this runs during painting, and
        // JTable.setRowHeight triggers a resize and repaint.
        if (pTable.getRowHeight(pR) != height) {
            pTable.setRowHeight(pR, height);
        }
    }

    private static <T> JList<String> createJListFromComparableList(JTable pTable,
            OccupiableItem<ComparableList<T>> pItem, boolean pIsSelected, boolean pHasFocus, int pR,
            Function<T, String> function) {
        List<String> list = pItem.getItem().getItems().stream().map(function).collect(Collectors.toList());
        JList<String> jList = new JList<>(new Vector<>(list));
        setupComponentColours(pTable, pIsSelected, pHasFocus, pItem, jList);
        // Rendering also resizes this table row to fit the longest list in the row. Each line gets
        // 18 px, less (n - 2) px, and the row never goes below MIN_ROW_HEIGHT. For example, 3
        // items give 54 - 1 = 53 px, and 2 items give exactly 36.
        updateRowHeight(pTable, pR);
        setupDefaultBorder(jList);
        return jList;
    }

    private ReadingSlotRendererFactory() {
    }

    public static void setupDefaultBorder(JComponent pLabel) {
        pLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
    }

    public static void setupComponentColours(JTable pTable, boolean pIsSelected, boolean pHasFocus,
            OccupiableItem<?> pValue, JComponent pComponent) {
        // JLabel and JList-based components are not opaque by default, so without this the
        // background colour set next would not be painted.
        pComponent.setOpaque(true);
        pComponent.setBackground(getTableBackgroundColour(pTable, pIsSelected, pHasFocus));
        pComponent.setForeground(getOccupiedColour(pValue));
    }

    public static Color getOccupiedColour(OccupiableItem<?> pValue) {
        // The foreground comes from theme keys, with hard-coded fallbacks. Occupied seats fall
        // back to grey, while unoccupied and self-occupied seats both fall back to white.
        switch (pValue.getOccupationStatus()) {
        case occupied:
            return ThemeUtils.getThemeColor("ReadingSlot.table.row.occupied.foreground", Color.GRAY);
        case not_occupied:
            return ThemeUtils.getThemeColor("ReadingSlot.table.row.unoccupied.foreground", Color.WHITE);
        case self_occupied:
            return ThemeUtils.getThemeColor("ReadingSlot.table.row.selfoccupied.foreground", Color.WHITE);
        default:
            // Any status not listed above fails the render with an exception instead of picking a
            // colour.
            throw new IllegalStateException(String.format("Unsupported status[%s]", pValue.getOccupationStatus()));
        }
    }

    public static Color getTableBackgroundColour(JTable pTable, boolean pIsSelected, boolean pHasFocus) {
        Color selectionBackgroundColour = ThemeUtils.getThemeColor(
            "ReadingSlot.table.row.selection.background", pTable.getSelectionBackground());

        // Focus alone also gets the selection colour, so a focused but unselected cell looks
        // selected.
        Color backgroundColour = (pIsSelected || pHasFocus) ?
            selectionBackgroundColour :
            pTable.getBackground();

        return backgroundColour;
    }

    /**
     * Read once, when the class is initialised. It is used for the seat-name stripe and for the
     * workload progress bar fill.
     */
    public static final Color GREEN = ThemeUtils.getThemeColor("ReadingSlot colour for self selection", new Color(68, 165, 77));
}
