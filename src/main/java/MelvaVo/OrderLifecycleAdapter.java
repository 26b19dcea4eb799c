/*
 * Bridges order selection events to the Primordial feature: selecting an order calls openStudy and
 * deselecting calls closeStudy on the handler, passing the same OrderId through.
 */
package MelvaVo;

import Viewer.Launch3rdParty.OrderSelectionListener;

import com.syrobex.worklist.integration.OrderId;

public class OrderLifecycleAdapter
extends OrderSelectionListener {
    private final PrimordialFeature handler;

    public OrderLifecycleAdapter(PrimordialFeature handler) {
        this.handler = handler;
    }

    @Override
    protected void onOrderSelected(OrderId order) {
        this.handler.openStudy(order);
    }

    @Override
    protected void onOrderDeselected(OrderId order) {
        this.handler.closeStudy(order);
    }
}
