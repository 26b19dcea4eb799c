/*
 * Adapts a worklist order to the reservation GUI. It exposes the extracted patient name, the
 * accession number as the item identifier, the order itself, and the usernames of its lock owners.
 */
package com.syrobex.rwl.todo.table.actions;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.rwl.util.extractors.LockOwnerPropertyExtractor;
import com.syrobex.worklist.integration.extractors.PatientNameExtractor;

import java.util.Set;

public class WorklistReservationItem implements ReservationItem<WorklistOrder> {

    private final WorklistOrder mOrder;

    public WorklistReservationItem(WorklistOrder order) {
        mOrder = order;
    }

    @Override
    public String getPatientFullName() {
        return PatientNameExtractor.extractPatientName(mOrder);
    }

    @Override
    public String getItemIdentifier() {
        return mOrder.getAccessionNumber();
    }

    @Override
    public WorklistOrder getUnderlyingObject() {
        return mOrder;
    }

    @Override
    public Set<String> getOwners() {
        // Owner users are reduced to usernames in a hash set, so duplicate owners collapse into
        // one entry and no order is kept.
        Set<String> usernames = Sets.newHashSet();
        for (WorklistUser user : LockOwnerPropertyExtractor.extractOwnerWorklistUser(mOrder)) {
            usernames.add(user.getUsername());
        }
        return usernames;
    }
}
