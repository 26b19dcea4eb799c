/*
 * Decides reservation eligibility by delegating to WorklistOrderUtils on the wrapped order. The
 * reserve check also consults the local order state tracker, while the unreserve check uses the
 * order alone.
 */
package com.syrobex.rwl.todo.table.actions;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationAvailability;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;

public class WorklistReservationAvailability implements ReservationAvailability<WorklistOrder> {

    private final LocalOrderStateTracker mOrderStateTracker;

    public WorklistReservationAvailability(LocalOrderStateTracker stateTracker) {
        mOrderStateTracker = stateTracker;
    }

    @Override
    public boolean canUnreserve(ReservationItem<WorklistOrder> reservation) {
        return WorklistOrderUtils.canUnreserve(reservation.getUnderlyingObject());
    }

    @Override
    public boolean canReserve(ReservationItem<WorklistOrder> reservation) {
        return WorklistOrderUtils.canReserve(reservation.getUnderlyingObject(), mOrderStateTracker);
    }
}
