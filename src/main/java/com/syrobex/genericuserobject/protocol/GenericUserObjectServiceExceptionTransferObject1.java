/*
 * Carries a GenericUserObjectServiceException through the serialization layer by way of
 * AbstractServiceExceptionTransferObject, which takes the exception in its constructor.
 */
package com.syrobex.genericuserobject.protocol;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

public class GenericUserObjectServiceExceptionTransferObject1
        extends AbstractServiceExceptionTransferObject<GenericUserObjectServiceException> {

    @SuppressWarnings("unused")
    public GenericUserObjectServiceExceptionTransferObject1() {
        super();
    }

    public GenericUserObjectServiceExceptionTransferObject1(GenericUserObjectServiceException object) {
        super(object);
    }

    @Override
    protected GenericUserObjectServiceException readResolvePrivate() {
        // Creates a new exception of the concrete type with no message or cause; nothing the base
        // class holds is passed in here.
        return new GenericUserObjectServiceException();
    }
}
