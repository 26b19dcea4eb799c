/*
 * Draws each workload cell as a bold, right-aligned number with two decimals, followed by a green
 * progress bar whose fill is relative to the largest workload. The maximum is stored in this
 * renderer and refreshed by normalizeWorkloads, which the table structure calls on each model
 * change. Painting then reads that stored value. Workloads flagged as unrenderable get an empty
 * label with normal cell colours instead.
 */
package com.syrobex.rwl.readingslot.table;

import static com.syrobex.rwl.readingslot.table.ReadingSlotRendererFactory.GREEN;
import static com.syrobex.rwl.readingslot.table.ReadingSlotRendererFactory.setupComponentColours;
import static com.syrobex.rwl.readingslot.table.ReadingSlotRendererFactory.setupDefaultBorder;
import static com.syrobex.rwl.readingslot.table.ReadingSlotWorkloadCalculationUtils.getMaximumWorkload;
import static com.syrobex.rwl.readingslot.table.ReadingSlotWorkloadCalculationUtils.getValueForProgressBarFromWorkload;
import static com.syrobex.rwl.readingslot.table.ReadingSlotWorkloadCalculationUtils.isUnrenderableWorkload;

import com.syrobex.rwl.readingslot.ReadingSlotLocalization;
import com.syrobex.rwl.readingslot.table.ReadingSlotExtractorFactory.OccupiableItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;

public class ReadingSlotWorkloadRenderer implements TableCellRenderer {
    /**
     * Always prints exactly two decimals without grouping separators, using the default locale's
     * decimal symbol. For example, 1234.5 becomes "1234.50".
     */
    private static final NumberFormat NUMBER_FORMAT = new DecimalFormat();

    static {
        NUMBER_FORMAT.setGroupingUsed(false);
        NUMBER_FORMAT.setMinimumFractionDigits(2);
        NUMBER_FORMAT.setMaximumFractionDigits(2);
    }

    /**
     * Stays 0.0 until the first normalizeWorkloads call. Until then, bars are scaled against a
     * maximum of 1.0.
     */
    private double mMaximumWorkload;

    @Override
    public Component getTableCellRendererComponent(JTable pTable, Object pValue, boolean pIsSelected, boolean pHasFocus,
            int pRow, int pColumn) {

        @SuppressWarnings("unchecked")
        OccupiableItem<Double> item = (OccupiableItem<Double>)pValue;

        double workload = item.getItem();

        // Such values still get the status colours and border, so the cell looks like its
        // neighbours but stays blank.
        if (isUnrenderableWorkload(workload)) {
            JLabel label = new JLabel();
            setupComponentColours(pTable, pIsSelected, pHasFocus, item, label);
            setupDefaultBorder(label);
            return label;
        }

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        String workloadString = NUMBER_FORMAT.format(workload);

        JLabel workloadLabel = new JLabel(workloadString);
        setupComponentColours(pTable, pIsSelected, pHasFocus, item, workloadLabel);

        // The fixed 45 px width keeps the progress bars lined up in a column from row to row,
        // whatever the number's length.
        workloadLabel.setPreferredSize(new Dimension(45, 20));
        workloadLabel.setMinimumSize(workloadLabel.getPreferredSize());
        workloadLabel.setFont(pTable.getFont().deriveFont(Font.BOLD));
        workloadLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        workloadLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // The 0 to 100 range matches the scale factor the calculation utilities use, so their
        // value maps straight onto the bar.
        JProgressBar progressBar = new JProgressBar(0, 100);
        setupComponentColours(pTable, pIsSelected, pHasFocus, item, progressBar);

        // The height cap stops BoxLayout from stretching the bar to the full row height when rows
        // grow to fit multi-line lists. The width stays unbounded so the bar takes the rest of the
        // cell.
        progressBar.setMaximumSize(new Dimension(Integer.MAX_VALUE, 18));
        // Set after the shared colour setup, because that setup would otherwise give the bar the
        // status-based text colour.
        progressBar.setForeground(GREEN);
        progressBar.setStringPainted(false);

        progressBar.setValue(getValueForProgressBarFromWorkload(mMaximumWorkload, workload));
        progressBar.setBorderPainted(false);
        progressBar.setToolTipText(ReadingSlotLocalization.getString("ReadingSlot.table.workload", workloadString));

        panel.add(workloadLabel);
        panel.add(Box.createHorizontalStrut(10));
        panel.add(progressBar);
        panel.setOpaque(false);
        setupComponentColours(pTable, pIsSelected, pHasFocus, item, panel);
        setupDefaultBorder(panel);

        return panel;
    }

    public void normalizeWorkloads(TableModelEvent pEvent) {
        // Assumes every event comes from a ReadingSlotTableModel, and takes the maximum over its
        // unfiltered rows rather than the visible ones.
        ReadingSlotTableModel model = (ReadingSlotTableModel)pEvent.getSource();
        mMaximumWorkload = getMaximumWorkload(model.getUnfilteredRows());
    }
}
