/*
 * Narrows a table selection to the orders that the current availability rules allow to be
 * reserved. The selected orders are converted to reservation items and items that cannot be
 * reserved are dropped. The underlying orders of the remaining items are returned as an immutable
 * list, which may be empty. Both reserve actions call this helper, so they apply the same filter.
 */
package com.syrobex.rwl.reservation;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationAvailability;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.rwl.todo.table.actions.WorklistOrderReservationItemConverter;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.Collection;

public class RadiologistReservationUtils {

    static ImmutableList<WorklistOrder> getOrdersCanBeReserved(TableSelection<WorklistOrder> selection,
            WorklistOrderReservationItemConverter converter, ReservationAvailability<WorklistOrder> availability) {

        Collection<ReservationItem<WorklistOrder>> convertedItems = converter.convert(selection.getSelectedItems());

        return convertedItems.stream()
                .filter(i -> availability.canReserve(i))
                .map(i -> i.getUnderlyingObject())
                .collect(CollectorsUtils.toImmutableList());
    }

}
