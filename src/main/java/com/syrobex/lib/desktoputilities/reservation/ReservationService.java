/*
 * Reports whether reserving for others is supported, and retrieves the users, which can fail.
 */
package com.syrobex.lib.desktoputilities.reservation;

import java.util.List;

public interface ReservationService<T> {

    boolean isReserveForOthersAvailable();

    List<ReservationUser<T>> retrieveReservationUsers() throws ReservationServiceException;
}
