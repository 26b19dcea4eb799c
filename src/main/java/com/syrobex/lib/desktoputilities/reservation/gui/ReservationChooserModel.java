/*
 * Holds the users shown by the chooser table. They are copied into its own list at construction,
 * so later changes to the passed collection are not seen.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReservationChooserModel<T> implements GenericModel {

    private final List<ReservationUser<T>> mReservationUsers;

    public ReservationChooserModel(Collection<ReservationUser<T>> users) {
        mReservationUsers = new ArrayList<ReservationUser<T>>(users);
    }

    public List<ReservationUser<T>> getUsers() {
        return CollectionUtilities.finalList(mReservationUsers);
    }

    /**
     * Indexes the list directly, so an index outside 0 to size minus one makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public ReservationUser<T> getUser(int index) {
        return mReservationUsers.get(index);
    }
}
