/*
 * Combo box model that lists worklist orders as entries, with orders lacking a study date first
 * and the rest newest first. The constructor marks the entry whose accession number matches the
 * main order and preselects the one matching the selected order. Later selections go through
 * setSelectedOrder or setSelectedItem, which fire a change only when the selection actually
 * differs.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class PriorOrderDropDownModel extends AbstractListModel implements ComboBoxModel {

    private final List<PriorOrderEntry> mEntries;
    private PriorOrderEntry mSelectedEntry;

    public PriorOrderDropDownModel(Set<WorklistOrder> orders, WorklistOrder mainOrder, WorklistOrder selectedOrder,
            DateTimeFormatter dateTimeFormatter) {

        // A null orders set or main order throws NullPointerException; selectedOrder may be null,
        // which means nothing is preselected.
        Preconditions.checkNotNull(orders);
        Preconditions.checkNotNull(mainOrder);

        ImmutableList.Builder<PriorOrderEntry> builder = ImmutableList.builder();
        List<WorklistOrder> sorted = Lists.newArrayList(orders);

        // A copy is sorted, so the caller's set is left untouched.
        Collections.sort(sorted, new MostRecentPriorOrderDateComparator());

        for (WorklistOrder order : sorted) {
            boolean isMainOrder = mainOrder.getAccessionNumber().equals(order.getAccessionNumber());
            PriorOrderEntry entry = new PriorOrderEntry(order, isMainOrder, dateTimeFormatter);
            builder.add(entry);
            // If several orders share the selected accession number, the last one in sorted order
            // ends up selected.
            if (selectedOrder != null && order.getAccessionNumber().equals(selectedOrder.getAccessionNumber())) {
                setSelectedItem(entry);
            }
        }

        mEntries = builder.build();
    }

    @Override
    public int getSize() {
        return mEntries.size();
    }

    @Override
    public Object getElementAt(int idx) {
        return mEntries.get(idx);
    }

    public void setSelectedOrder(WorklistOrder order) {
        for (PriorOrderEntry entry : mEntries) {
            // Matching here uses WorklistOrder.equals rather than accession numbers. An order not
            // in the list is only logged, and the selection stays as it was.
            if (entry.getWorklistOrder().equals(order)) {
                setSelectedItem(entry);
                return;
            }
        }

        DebugUtilities.printWarning("ScannedDoc: cannot select unknown order: " + order);
    }

    @Override
    public void setSelectedItem(Object anItem) {

        // Fires only on a real change: reselecting the same entry, or null over null, is ignored.
        // The indices -1,-1 tell listeners that the selection changed, not the items.
        if ((mSelectedEntry != null && !mSelectedEntry.equals(anItem)) || (mSelectedEntry == null && anItem != null)) {
            mSelectedEntry = (PriorOrderEntry) anItem;
            fireContentsChanged(this, -1, -1);
        }
    }

    @Override
    public Object getSelectedItem() {
        return mSelectedEntry;
    }

}
