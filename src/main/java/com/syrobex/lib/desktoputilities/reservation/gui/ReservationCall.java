/*
 * Performs one reservation action for an item and a user, and may throw ServiceException.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.serialization.exception.ServiceException;

public interface ReservationCall<T, W> {

    void execute(ReservationItem<T> reservationItem, ReservationUser<W> user) throws ServiceException;

}
