/*
 * Wraps each worklist order in a WorklistReservationItem for the reservation GUI. Guava's
 * Lists.transform returns a lazy view, so a new wrapper is created on every element access and
 * later changes to the source list show through.
 */
package com.syrobex.rwl.todo.table.actions;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.lib.desktoputilities.util.ReservationItemConverter;

import java.util.List;

public class WorklistOrderReservationItemConverter implements ReservationItemConverter<WorklistOrder> {

    @Override
    public List<ReservationItem<WorklistOrder>> convert(List<WorklistOrder> orders) {

        return Lists.transform(orders, new Function<WorklistOrder, ReservationItem<WorklistOrder>>() {
            @Override
            public ReservationItem<WorklistOrder> apply(WorklistOrder order) {
                return new WorklistReservationItem(order);
            }
        });
    }
}
