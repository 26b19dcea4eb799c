/*
 * Plain value event carrying the order to open, the patient name, the tab-closing listener and the
 * source that acknowledged the notification; each field is public, final and set once in the
 * constructor.
 */
package com.syrobex.lib.desktoputilities.notification.event;

import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

public class OpenCriticalStatStudyEvent {
    public final OrderId mOrderId;
    public final String mPatientName;
    public final OrderClosingTabListener mClosingTabListener;
    public final Object mSource;

    public OpenCriticalStatStudyEvent(OrderId orderId, String patientName,
                                      OrderClosingTabListener closingTabListener, Object source) {
        this.mOrderId = orderId;
        this.mPatientName = patientName;
        this.mClosingTabListener = closingTabListener;
        this.mSource = source;
    }
}
