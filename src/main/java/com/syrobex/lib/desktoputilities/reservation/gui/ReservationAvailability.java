package com.syrobex.lib.desktoputilities.reservation.gui;

/**
 * Determine if the given {@link ReservationItem} can be reserved or unreserved depending on the current
 * situation. Those methods must not throw any exception.
 */
public interface ReservationAvailability<T> {

    /**
     * Called for every item while counting, so it must not throw.
     */
    boolean canUnreserve(ReservationItem<T> reservationItem);

    boolean canReserve(ReservationItem<T> reservationItem);
}
