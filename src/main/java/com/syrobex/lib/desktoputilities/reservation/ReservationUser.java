/*
 * Exposes a user's username, person name and the wrapped user object of type T.
 */
package com.syrobex.lib.desktoputilities.reservation;

import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

public interface ReservationUser<T> {

    String getUsername();

    WorklistPersonName getPersonName();

    T getUnderlyingUser();
}
