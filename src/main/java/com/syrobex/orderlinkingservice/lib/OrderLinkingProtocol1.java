/*
 * Application protocol for OrderLinkingService1, reached through the single INSTANCE: it carries
 * WorkflowItemId as WorkflowItemIdTransferObject1, allows WorklistQueryServiceException, and
 * reports minor version "0".
 */
package com.syrobex.orderlinkingservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.transferobject.orderlinking.WorkflowItemIdTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

public class OrderLinkingProtocol1 extends AbstractApplicationProtocol<OrderLinkingService1> {

    /**
     * Static but not final; built as soon as the class initializes, before getInstance can be
     * called from outside.
     */
    private static OrderLinkingProtocol1 INSTANCE = new OrderLinkingProtocol1();

    private static final String MINOR_VERSION = "0";

    private OrderLinkingProtocol1() {
        addTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
        addException(WorklistQueryServiceException.class);
    }

    public static OrderLinkingProtocol1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Class<OrderLinkingService1> getServiceApi() {
        return OrderLinkingService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

}
