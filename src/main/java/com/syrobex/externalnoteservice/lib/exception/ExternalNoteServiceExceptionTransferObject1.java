/*
 * Transfer object for ExternalNoteServiceException, created either from an exception or empty
 * through the public no-argument constructor.
 */
package com.syrobex.externalnoteservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

public class ExternalNoteServiceExceptionTransferObject1
        extends AbstractServiceExceptionTransferObject<ExternalNoteServiceException> {
    public ExternalNoteServiceExceptionTransferObject1() {
    }

    public ExternalNoteServiceExceptionTransferObject1(ExternalNoteServiceException externalNoteServiceException) {
        super(externalNoteServiceException);
    }

    /**
     * Returns a new exception made with the no-argument constructor, so nothing from this object
     * is passed to it here.
     */
    @Override
    protected ExternalNoteServiceException readResolvePrivate() {
        return new ExternalNoteServiceException();
    }
}
