/*
 * Counts how many items can be reserved and unreserved by asking the given ReservationAvailability
 * about each one.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import java.util.List;

public class DefaultReservableCounter<T> implements ReservableCounter<T> {

    private final ReservationAvailability<T> mReservationAvailability;

    public DefaultReservableCounter(ReservationAvailability<T> reservationAvailability) {
        mReservationAvailability = reservationAvailability;
    }

    @Override
    public ReservableCounter.ReservableCount count(List<ReservationItem<T>> reservationItems) {
        int reservable = 0;
        int unreservable = 0;

        // Each item is tested for both counts independently, so one item may add to both, one or
        // neither. For items (both, reserve only, neither) the result is 1 unreservable and 2
        // reservable.
        for (ReservationItem<T> reservationItem : reservationItems) {
            if (mReservationAvailability.canUnreserve(reservationItem)) {
                unreservable++;
            }
            if (mReservationAvailability.canReserve(reservationItem)) {
                reservable++;
            }
        }
        return new ReservableCount(unreservable, reservable);
    }
}
