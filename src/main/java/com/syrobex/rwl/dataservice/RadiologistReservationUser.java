/*
 * Adapts a WorklistUser to the ReservationUser interface. It forwards the username and person
 * name, returns the wrapped user as the underlying user, and adds a set of credential strings.
 */
package com.syrobex.rwl.dataservice;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;

import java.util.Optional;

public class RadiologistReservationUser implements ReservationUser<WorklistUser>  {
    private final WorklistUser mWorklistUser;
    private final ImmutableSet<String> mCredentials;

    public RadiologistReservationUser(WorklistUser worklistUser) {
        this(worklistUser, Optional.empty());
    }

    /**
     * An absent credentials optional becomes an empty set, so getCredentials never returns null in
     * that case; a present set is kept as given.
     */
    public RadiologistReservationUser(WorklistUser worklistUser, Optional<ImmutableSet<String>> credentials) {
        mWorklistUser = worklistUser;
        if (credentials.isPresent()) {
            mCredentials = credentials.get();
        } else {
            mCredentials = ImmutableSet.of();
        }
    }

    @Override
    public String getUsername() {
        return mWorklistUser.getUsername();
    }

    @Override
    public WorklistPersonName getPersonName() {
        return mWorklistUser.getPersonName();
    }

    @Override
    public WorklistUser getUnderlyingUser() {
        return mWorklistUser;
    }

    public ImmutableSet<String> getCredentials() {
        return mCredentials;
    }
}
