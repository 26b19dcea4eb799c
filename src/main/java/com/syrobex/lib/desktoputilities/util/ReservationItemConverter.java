/*
 * Declares a conversion from a list of items into ReservationItem wrappers.
 */
package com.syrobex.lib.desktoputilities.util;

import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;

import java.util.List;

public interface ReservationItemConverter<T> {

    List<ReservationItem<T>> convert(List<T> aList);
}
