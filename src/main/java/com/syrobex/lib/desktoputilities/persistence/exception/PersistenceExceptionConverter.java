/*
 * Contract for mapping any caught exception onto a persistence exception subtype.
 */
package com.syrobex.lib.desktoputilities.persistence.exception;

public interface PersistenceExceptionConverter<P extends PersistenceException> {

    P convertToPersistenceException(Exception e);

}
