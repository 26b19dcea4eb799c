/*
 * Decorates another table cell renderer so that unselected rows whose series the enclosing
 * SearchFrame cannot view are drawn in a theme colour, gray by default.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.StudyInfo.DataModelDicomSource;

import com.syrobex.datamodels.DataModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This renderer is responsible for altering the color of unsupported table
 * rows.
 */
class SupportedSeriesRenderer implements TableCellRenderer {

    private final TableCellRenderer delegate;

    /**
     * The delegate is a TableCellRenderer implementation which will handle the
     * work. This class simply take the component and modify the color once.
     */
    public SupportedSeriesRenderer(TableCellRenderer delegate) {
        this.delegate = delegate;
    }

    @Override
    public Component getTableCellRendererComponent(
                                                   JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        // The delegate builds the component first, so every other style comes from it and only the
        // foreground changes here.
        Component result = delegate.getTableCellRendererComponent(
            table,
            value,
            isSelected,
            hasFocus,
            row,
            column);

        DataModel model = DicomSearchUtilities.getModelRow(table, row);
        DataModelDicomSource ds = new DataModelDicomSource(model);
        // searchFrame is used below without a null check, so the table must sit inside a
        // SearchFrame.
        SearchFrame searchFrame = GuiUtilities.getAncestorOfClass(table, SearchFrame.class);

        // Selected rows keep the delegate's colours, leaving the selection highlight untouched.
        if (isSelected) {
            return result;
        }

        if (!searchFrame.isViewableSeries(ds)) {
            result.setForeground(ThemeUtils.getThemeColor("SupportedSeries.Foreground", Color.GRAY));
        } else {
            result.setForeground(table.getForeground());
        }

        return result;
    }
}
