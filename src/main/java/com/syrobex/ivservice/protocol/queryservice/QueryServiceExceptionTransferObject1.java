/*
 * Carries a QueryServiceException over the wire through the shared exception transfer base class,
 * which receives the exception in the one-argument constructor.
 */
package com.syrobex.ivservice.protocol.queryservice;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

/**
 * Transfer object for {@link QueryServiceException}.
 */
public class QueryServiceExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<QueryServiceException> {

    public QueryServiceExceptionTransferObject1() {
    }

    public QueryServiceExceptionTransferObject1(QueryServiceException ex) {
        super(ex);
    }

    /**
     * Supplies the concrete type by creating the exception with no message or cause.
     */
    @Override
    protected QueryServiceException readResolvePrivate() {
        return new QueryServiceException();
    }
}
