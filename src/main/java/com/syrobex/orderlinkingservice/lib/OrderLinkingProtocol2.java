/*
 * Application protocol for OrderLinkingService2, with the same WorkflowItemId transfer pairing,
 * exception and minor version "0" as OrderLinkingProtocol1; only the service interface differs,
 * and it adds the predefined and batch linking queries.
 */
package com.syrobex.orderlinkingservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.transferobject.orderlinking.WorkflowItemIdTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

public class OrderLinkingProtocol2 extends AbstractApplicationProtocol<OrderLinkingService2> {

    private static OrderLinkingProtocol2 INSTANCE = new OrderLinkingProtocol2();

    private static final String MINOR_VERSION = "0";

    /**
     * Private, so the INSTANCE created during class initialization is the one getInstance returns.
     */
    private OrderLinkingProtocol2() {
        addTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
        addException(WorklistQueryServiceException.class);
    }

    public static OrderLinkingProtocol2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Class<OrderLinkingService2> getServiceApi() {
        return OrderLinkingService2.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

}
