/*
 * Reserve action that adds a credential check on top of the base class's enabling rules. Once the
 * base class has left the action enabled, updateState takes the reservable orders in the current
 * selection. The action stays enabled only if the user has the credential those orders need, and
 * the tooltip text changes to explain a refusal. setContext must be called before updateState
 * reaches the credential check, because the context supplies the selection.
 */
package com.syrobex.rwl.reservation;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationAvailability;
import com.syrobex.lib.desktoputilities.reservation.gui.ReserveItemAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.rwl.ordercredential.OrderCredential;
import com.syrobex.rwl.ordercredential.OrderCredentialUtils;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.actions.AbstractReservationCall;
import com.syrobex.rwl.todo.table.actions.WorklistOrderReservationItemConverter;

public class RadiologistReserveItemAction extends ReserveItemAction<WorklistUser, WorklistOrder, TodoPanelInterface> {

    private final OrderCredential mOrderCredential;
    private final ReservationAvailability<WorklistOrder> mReservationAvailability;
    private final WorklistOrderReservationItemConverter mReservationItemConverter;
    /**
     * Read right after the superclass stores the description, so it can be restored once the
     * credential check passes again.
     */
    private final String mOriginalDescription;
    /**
     * Also kept here because updateState needs the selection. It is null until setContext is
     * called.
     */
    private TableActionContext<WorklistOrder, TodoPanelInterface> mContext;

    public RadiologistReserveItemAction(ReservationManager<WorklistUser, WorklistOrder> reservationManager,
                                        AbstractReservationCall reservationCall,
                                        ReservationAvailability<WorklistOrder> reservationAvailability,
                                        WorklistOrderReservationItemConverter reservationItemConverter,
                                        String name,
                                        String description,
                                        OrderCredential orderCredential) {
        super(reservationManager, reservationCall, reservationAvailability, reservationItemConverter, name, description);
        mOriginalDescription = (String) getValue(SHORT_DESCRIPTION);
        mOrderCredential = orderCredential;
        mReservationAvailability = reservationAvailability;
        mReservationItemConverter = reservationItemConverter;
    }

    @Override
    public void setContext(TableActionContext<WorklistOrder, TodoPanelInterface> context) {
        super.setContext(context);
        mContext = context;
    }

    @Override
    public void updateState() {
        super.updateState();

        // When the base rules disable the action, the credential check is skipped and the tooltip
        // is left as it was.
        if (!isEnabled()) { //won't check if doesn't meet base criteria
            return;
        }

        // Uses the same reservability filter as the base availability, so only orders that could
        // be reserved are checked for credentials.
        ImmutableList<WorklistOrder> orders = RadiologistReservationUtils.getOrdersCanBeReserved(mContext.getTableSelection(),
                    mReservationItemConverter,
                    mReservationAvailability);

        boolean userHasCredential = mOrderCredential.userHasCredential(orders);
        // The enabled state and the tooltip are set together, so the description matches the state
        // just set.
        setEnabled(userHasCredential);
        if (userHasCredential) {
            putValue(SHORT_DESCRIPTION, mOriginalDescription);
        } else {
            putValue(SHORT_DESCRIPTION, OrderCredentialUtils.DESCRIPTION);
        }

    }
}
