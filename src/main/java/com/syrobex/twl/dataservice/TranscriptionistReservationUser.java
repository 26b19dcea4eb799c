/*
 * Wraps a Transcriptionist so the reservation library can treat it as a generic ReservationUser.
 * It forwards the username and person name and hands back the same object as the underlying user.
 */
package com.syrobex.twl.dataservice;

import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;

/**
 * An implementation of {@link ReservationUser} for {@link Transcriptionist}s.
 */
public class TranscriptionistReservationUser implements ReservationUser<Transcriptionist> {

    private final Transcriptionist mTranscriptionist;

    public TranscriptionistReservationUser(Transcriptionist transcriptionist) {
        // There is no null check here, so a null transcriptionist fails only when a getter is
        // first called.
        this.mTranscriptionist = transcriptionist;
    }

    @Override
    public String getUsername() {
        return mTranscriptionist.getUsername();
    }

    @Override
    public WorklistPersonName getPersonName() {
        return mTranscriptionist.getPersonName();
    }

    @Override
    public Transcriptionist getUnderlyingUser() {
        return mTranscriptionist;
    }

}
