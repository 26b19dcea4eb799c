/*
 * Transfer form of BillingInformationServiceException, registered by BillingInformationProtocol1;
 * one constructor wraps an existing exception and the other takes no arguments.
 */
package com.syrobex.billinginformationservice.lib;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

public class BillingInformationServiceExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<BillingInformationServiceException> {
    public BillingInformationServiceExceptionTransferObject1() {
    }

    public BillingInformationServiceExceptionTransferObject1(BillingInformationServiceException exception) {
        super(exception);
    }

    /**
     * The received exception is rebuilt with the no-argument constructor, so no message is passed
     * at this point.
     */
    @Override
    protected BillingInformationServiceException readResolvePrivate() {
        return new BillingInformationServiceException();
    }
}
