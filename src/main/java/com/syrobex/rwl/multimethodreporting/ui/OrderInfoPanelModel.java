/*
 * A contract for a disposable component that can be given a replacement order.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.tools.lib.Destroyable;

public interface OrderInfoPanelModel extends Destroyable {

    void replaceOrderInfo(OrderInfo orderInfo);

}
