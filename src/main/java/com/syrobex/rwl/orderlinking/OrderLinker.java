package com.syrobex.rwl.orderlinking;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.worklist.integration.OrderId;

public interface OrderLinker {
    LinkedOrders<OrderId> link(OrderId orderId);

    Optional<LinkedOrders<OrderId>> getExistingLinkedOrders(OrderId orderId);

    /**
     * True only for IDENTITY among the linkers shown, so callers can tell that no real linking
     * happens.
     */
    boolean isIdentityLinker();

    /**
     * Fallback linker that never groups orders: each order is linked only to itself.
     */
    static final OrderLinker IDENTITY = new OrderLinker() {
        //regardless from order, IDENTITY linker just returns the order itself for linking
        @Override
        public LinkedOrders<OrderId> link(OrderId orderId) {
            return new LinkedOrders<OrderId>(orderId);
        }

        //identity linker does not know about any previously linked orders
        //thus it returns absent
        @Override
        public Optional<LinkedOrders<OrderId>> getExistingLinkedOrders(OrderId orderId) {
            return Optional.absent();
        }

        @Override
        public boolean isIdentityLinker() {
            return true;
        }
    };
}
