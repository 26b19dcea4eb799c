/*
 * Sets up the Swing table that shows reading-slot rows on top of the generic table, using the
 * table model's structure for its columns and filters. The constructor fixes single-row selection
 * with no cell or column selection, enables per-row heights starting from MIN_ROW_HEIGHT, and
 * installs the filter header. Theme colours are applied again in updateUI whenever the look and
 * feel changes. changeSelection keeps a selected row from being toggled off.
 */
package com.syrobex.rwl.readingslot.table;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Color;
import java.util.Arrays;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

public class ReadingSlotTableComponent extends GenericTable<ReadingSlotModel, ReadingSlotTableModel, ReadingSlotRow> {

    /**
     * Also used by the renderer factory as the floor for rows that hold multi-line lists. A
     * two-line row is exactly this height.
     */
    public static final int MIN_ROW_HEIGHT = 36;
    public static final int MAX_LINES_PER_ROW = 2;

    public ReadingSlotTableComponent(ReadingSlotTableModel pTableModel, PreferenceNodeInterface pPreferenceNode,
            String pTableName) {
        super(pTableModel, pTableModel.getStructure(), pPreferenceNode, pTableName, ReadingSlotColumn.class);
        setColumnControlVisible(true);
        setShowGrid(false);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellSelectionEnabled(false);
        setRowSelectionAllowed(true);
        // Per-row heights must stay enabled, because the cell renderers resize individual rows to
        // fit lists of groups or occupants.
        setRowHeightEnabled(true);
        setRowHeight(MIN_ROW_HEIGHT);
        setColumnSelectionAllowed(false);

        setShowGrid(true, false);
        setFilterHeader(getStructure().getFilters().getFilterHeaderEditorRendererMap());
        // The filter header map is installed before the filters are configured against this table.
        getStructure().getFilters().configureFilters(this);
    }

    @Override
    public ReadingSlotTableStructure getStructure() {
        return (ReadingSlotTableStructure)super.getStructure();
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Each colour is looked up under the "toread" colour set first, then under the standard
        // Table key, then a fixed default. For example, a theme without either foreground key
        // gives black text.
        TableColorsStruct colors = new TableColorsStruct("toread");

        setForeground(
            ThemeUtils.getThemeColor(colors.mForeground, ThemeUtils.getThemeColor("Table.foreground", Color.BLACK)));
        setBackground(
            ThemeUtils.getThemeColor(colors.mBackground, ThemeUtils.getThemeColor("Table.background", Color.WHITE)));
        setSelectionForeground(ThemeUtils.getThemeColor(colors.mSelectionForeground,
            ThemeUtils.getThemeColor("Table.selectionForeground", Color.WHITE)));
        setSelectionBackground(ThemeUtils.getThemeColor(colors.mSelectionBackground,
            ThemeUtils.getThemeColor("Table.selectionBackground", Color.BLACK)));
        setGridColor(ThemeUtils.getThemeColor(colors.mGridColor,
            ThemeUtils.getThemeColor("Table.gridColor", Color.BLACK)));
    }

    @Override
    public void changeSelection(int pRowIndex, int pColumnIndex, boolean pToggle, boolean pExtend) {
        // A ctrl-click on the row that is already selected is ignored, so single selection can
        // never become an empty selection this way. Clicks on other rows still go through.
        if (pToggle && getSelectedRow() == pRowIndex) {
            return; // Prevent unselecting the row - single selection
        } else {
            super.changeSelection(pRowIndex, pColumnIndex, pToggle, pExtend);
        }
    }

    public void removeAllListeners() {
        // The cast assumes the table still uses a DefaultListSelectionModel. It removes selection
        // and key listeners but not other kinds of listener.
        DefaultListSelectionModel listSelectionModel = (DefaultListSelectionModel)getSelectionModel();
        Arrays.stream(listSelectionModel.getListSelectionListeners())
                .forEach(listSelectionModel::removeListSelectionListener);

        Arrays.stream(getKeyListeners()).forEach(this::removeKeyListener);
    }
}
