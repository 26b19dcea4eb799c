/*
 * Opens an order by id, either for dictation or view-only, forwarding a pid string and a
 * tab-closing listener to the implementation.
 */
package MelvaVo;

import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

public interface OrderOpener {

    void openForDictation(OrderId orderId, String pid, OrderClosingTabListener tabListener);

    void openForViewOnly(OrderId orderId, String pid, OrderClosingTabListener tabListener);

}
