/*
 * Carries a UserObjectVersionMismatchException through AbstractServiceExceptionTransferObject, so
 * the receiving side gets this specific type rather than its parent.
 */
package com.syrobex.genericuserobject.protocol;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

public class UserObjectVersionMismatchExceptionTransferObject1
        extends AbstractServiceExceptionTransferObject<UserObjectVersionMismatchException> {

    @SuppressWarnings("unused")
    public UserObjectVersionMismatchExceptionTransferObject1() {
        super();
    }

    public UserObjectVersionMismatchExceptionTransferObject1(UserObjectVersionMismatchException object) {
        super(object);
    }

    @Override
    protected UserObjectVersionMismatchException readResolvePrivate() {
        // Returns a new instance with no message or cause of its own.
        return new UserObjectVersionMismatchException();
    }
}
