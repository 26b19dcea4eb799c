/*
 * Reserve-for-user action that limits the users offered to those whose credentials match the
 * selected reservable orders. getReservationUsers filters the selection through the shared
 * reservability helper and collects the credentials of those orders. It then keeps only the
 * manager's users that pass the credential match. The context saved in setContext supplies the
 * selection, so it must be set before users are requested. Every manager user is cast to
 * RadiologistReservationUser, so the manager must hold only that type.
 */
package com.syrobex.rwl.reservation;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationAvailability;
import com.syrobex.lib.desktoputilities.reservation.gui.ReserveItemByUserAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.RadiologistReservationUser;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.actions.AbstractReservationCall;
import com.syrobex.rwl.todo.table.actions.WorklistOrderReservationItemConverter;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class RadiologistReserveItemByUserAction extends ReserveItemByUserAction<WorklistUser, WorklistOrder, TodoPanelInterface> {
    /**
     * Kept locally because getReservationUsers reads its user map.
     */
    private final ReservationManager<WorklistUser, WorklistOrder> mReservationManager;
    /**
     * Stored only here, since the superclass constructor does not receive the availability.
     */
    private final ReservationAvailability<WorklistOrder> mReservationAvailability;
    private final WorklistOrderReservationItemConverter mReservationItemConverter;
    /**
     * Null until setContext is called. getReservationUsers reads the selection through it.
     */
    private TableActionContext<WorklistOrder, TodoPanelInterface> mContext;

    public RadiologistReserveItemByUserAction(ReservationManager<WorklistUser, WorklistOrder> reservationManager,
                                              AbstractReservationCall reservationCall,
                                              WorklistOrderReservationItemConverter reservationItemConverter,
                                              ReservationAvailability<WorklistOrder> reservationAvailability,
                                              PreferenceNodeInterface preferenceNode,
                                              String actionName,
                                              String actionDescription) {
        super(reservationManager, reservationCall, reservationItemConverter, preferenceNode, actionName, actionDescription);
        mReservationManager = reservationManager;
        mReservationItemConverter = reservationItemConverter;
        mReservationAvailability = reservationAvailability;
    }

    @Override
    public void setContext(TableActionContext<WorklistOrder, TodoPanelInterface> context) {
        super.setContext(context);
        mContext = context;
    }

    @Override
    public Collection<ReservationUser<WorklistUser>> getReservationUsers() {

        ImmutableList<WorklistOrder> orders = RadiologistReservationUtils.getOrdersCanBeReserved(mContext.getTableSelection(),
                mReservationItemConverter,
                mReservationAvailability);

        // Credentials are gathered from all reservable orders at once and compared against each
        // user in a single check below.
        ImmutableSet<String> credentials = WorklistOrderUtils.extractAllOrdersCredentials(orders);

        // Recomputed on every call from the manager's current users and the current selection, so
        // nothing is cached between calls.
        return mReservationManager.getReservationUsers().values().stream()
            .filter(u -> WorklistOrderUtils.userMatchesAllOrdersCredentials(((RadiologistReservationUser) u).getCredentials(), credentials))
            .collect(Collectors.toList());
    }
}
