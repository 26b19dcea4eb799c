/*
 * Shows the reservation chooser dialog centred on its parent and returns the user chosen in it.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Frame;
import java.util.Collection;

public class ReservationChooser {

    public static <T> ReservationUser<T> getReservationUser(Collection<ReservationUser<T>> users, Frame parent,
            PreferenceNodeInterface preferences, String itemType) {
        ReservationChooserDialog<T> dialog = new ReservationChooserDialog<T>(users, parent, preferences, itemType);
        GuiUtilities.centerWindowOnParent(parent, dialog);
        dialog.setVisible(true);
        // Read after setVisible(true) returns; null when the dialog was cancelled or closed with
        // no user confirmed.
        return dialog.getSelectedUser();
    }
}
