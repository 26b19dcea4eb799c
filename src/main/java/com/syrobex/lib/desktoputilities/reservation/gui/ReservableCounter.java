/*
 * Defines counting a list of reservation items into an immutable pair of reservable and
 * unreservable totals.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import java.util.List;

public interface ReservableCounter<T> {

    public static class ReservableCount {

        private final int mUnreservableCount;
        private final int mReservableCount;

        /**
         * Takes the unreservable count first. Being protected, it is reachable from subclasses and
         * from this package, where DefaultReservableCounter uses it.
         */
        protected ReservableCount(int unreservableCount, int reservableCount) {
            mUnreservableCount = unreservableCount;
            mReservableCount = reservableCount;
        }

        public int getReservableCount() {
            return mReservableCount;
        }

        public int getUnreservableCount() {
            return mUnreservableCount;
        }
    }

    public ReservableCounter.ReservableCount count(List<ReservationItem<T>> reservationItems);
}
