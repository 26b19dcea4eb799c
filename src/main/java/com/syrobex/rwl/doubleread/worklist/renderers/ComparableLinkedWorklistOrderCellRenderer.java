package com.syrobex.rwl.doubleread.worklist.renderers;

import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.rwl.orderlinking.ComparableLinkedWorklistOrders;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The {@link ComparableLinkedWorklistOrderCellRenderer} class will display, for a given table cell, a list of all those
 * {@link WorklistOrder} accession numbers that are linked to a {@link ReportReviewItem}. The leading {@link WorklistOrder}
 * will always appear first.
 */
public class ComparableLinkedWorklistOrderCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        // The superclass call applies the selection and focus styling. The setText call below then
        // replaces the text it set.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Always start by getting the value from the ComparableLinkedOrders's LinkedOrders, and then sort the others.
        ComparableLinkedWorklistOrders comparableLinkedWorklistOrders = (ComparableLinkedWorklistOrders) value;
        // The cell value must be a ComparableLinkedWorklistOrders. The transformed view is copied
        // into a list because sorting and inserting need a mutable List.
        List<String> allAccessionNumbers = Lists.newArrayList(Collections2.transform(
                comparableLinkedWorklistOrders.getLinkedOrders().getLinkedOrders(),
                WorklistOrderUtils.EXTRACT_ACCESSION_FROM_ORDER));
        // This is plain string order, so "A10" sorts before "A9".
        Collections.sort(allAccessionNumbers);

        // Adds the leading order to the list of linked orders in the comparableLinkedWorklistOrders, and displays them.
        allAccessionNumbers.add(0, comparableLinkedWorklistOrders.getLinkedOrders().getLeadingOrder().getAccessionNumber());
        setText(Joiner.on(", ").join(allAccessionNumbers));

        return this;
    }
}
