package com.syrobex.lib.desktoputilities.util.extractors;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

/**
 * Extracts the name of a Person from a ReservationUser
 * @param <T> the type parameter of the ReservationUser
 */
public class PersonNameExtractor<T> implements ComparableExtractor<ReservationUser<T>> {

    @Override
    public String extractValue(ReservationUser<T> reservationUser) {
        // A missing name yields an empty string, so toTitleCase is never called with null.
        if (reservationUser.getPersonName() == null) {
            return "";
        }

        return ExtractorUtilities.toTitleCase(reservationUser.getPersonName());
    }
}
