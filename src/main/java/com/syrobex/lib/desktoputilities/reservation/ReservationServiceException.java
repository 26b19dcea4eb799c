/*
 * A checked exception, so callers must catch or declare it. The second constructor keeps the
 * underlying cause.
 */
package com.syrobex.lib.desktoputilities.reservation;

/**
 * The users that items can be reserved for could not be retrieved.
 */
public class ReservationServiceException extends Exception {

    public ReservationServiceException(String message) {
        super(message);
    }

    public ReservationServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
