package com.syrobex.lib.desktoputilities.reservation.gui;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;

/**
 * Called by the chooser table when a user is activated. The dialog then confirms that user.
 */
public interface ReservationChooserListener<T> {

    /**
     * This method will be call by the reservation chooser when the user is used to reserve the studies to.
     * @param user The user that has been chosen.
     */
    void userActivated(ReservationUser<T> user);
}
