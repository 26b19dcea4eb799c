/*
 * Adapts OrderLinker.IDENTITY to the OrderLinkingManager interface. Each order is linked only to
 * itself, no earlier links are reported, and isIdentityLinker returns true.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.rwl.dictation.DictationSystemManagerTracker;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;

final class IdentityOrderLinkingManager implements OrderLinkingManager {

    /**
     * Left empty because identity linking keeps no state and shows no dialogs, so neither the
     * tracker nor the parent component is needed.
     */
    @Override
    public void init(DictationSystemManagerTracker dictationSystemManagerTracker, Component parentComponent) {
    }

    @Override
    public LinkedOrders<OrderId> link(OrderId orderId) {
        return OrderLinker.IDENTITY.link(orderId);
    }

    @Override
    public Optional<LinkedOrders<OrderId>> getExistingLinkedOrders(OrderId orderId) {
        return OrderLinker.IDENTITY.getExistingLinkedOrders(orderId);
    }

    @Override
    public boolean isIdentityLinker() {
        return OrderLinker.IDENTITY.isIdentityLinker();
    }
}
