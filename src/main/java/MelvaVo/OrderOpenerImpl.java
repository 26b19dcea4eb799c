/*
 * Forwards both open requests to the feature adapter in the extender's session state, reading it
 * again on each call, so it always uses whatever adapter setComponents stored last.
 */
package MelvaVo;

import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

class OrderOpenerImpl implements OrderOpener {

    final WorklistFrameExtender extender;

    OrderOpenerImpl(WorklistFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public void openForDictation(OrderId orderId, String pid, OrderClosingTabListener tabListener) {
        extender.sessionState.getFeatureAdapter().tryOpenForDictation(orderId, pid, tabListener);
    }

    @Override
    public void openForViewOnly(OrderId orderId, String pid, OrderClosingTabListener tabListener) {
        extender.sessionState.getFeatureAdapter().tryOpenForViewOnly(orderId, pid, tabListener);
    }

}
