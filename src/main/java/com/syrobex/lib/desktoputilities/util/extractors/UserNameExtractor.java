package com.syrobex.lib.desktoputilities.util.extractors;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

/**
 * Extracts the user name attribute from a ReservationUser
 * @param <T> the type parameter of the ReservationUser
 */
public class UserNameExtractor<T> implements ComparableExtractor<ReservationUser<T>> {

    @Override
    public String extractValue(ReservationUser<T> reservationUser) {
        // Unlike PersonNameExtractor, there is no null check and no title-casing.
        return reservationUser.getUsername();
    }
}
