/*
 * Transfer form of ClairvoyanceDashboardServiceException, with the shared exception handling in
 * AbstractServiceExceptionTransferObject. The public no-argument constructor leaves everything
 * unset, and the throwable constructor hands the exception to the base class.
 */
package com.syrobex.ivservice.protocol.clairvoyancedashboard.transferobject;

import com.syrobex.ivservice.protocol.clairvoyancedashboard.models.ClairvoyanceDashboardServiceException;
import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

public class ClairvoyanceDashboardServiceExceptionTransferObject1
        extends AbstractServiceExceptionTransferObject<ClairvoyanceDashboardServiceException> {
    public ClairvoyanceDashboardServiceExceptionTransferObject1() {
    }

    public ClairvoyanceDashboardServiceExceptionTransferObject1(ClairvoyanceDashboardServiceException throwable) {
        super(throwable);
    }

    /**
     * Builds a fresh exception with its no-argument constructor, since this subclass declares no
     * fields of its own to pass in.
     */
    @Override
    protected ClairvoyanceDashboardServiceException readResolvePrivate() {
        return new ClairvoyanceDashboardServiceException();
    }

}
