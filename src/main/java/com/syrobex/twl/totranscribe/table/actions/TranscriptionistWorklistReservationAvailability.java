/*
 * Answers the reservation GUI's questions about whether a worklist item may be reserved or
 * unreserved. It unwraps the ReservationItem and delegates the decision to
 * TranscriptionistWorklistItemUtils. Only canReserve consults the local transcription state
 * tracker supplied at construction; canUnreserve depends on the item alone.
 */
package com.syrobex.twl.totranscribe.table.actions;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationAvailability;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

public class TranscriptionistWorklistReservationAvailability implements
        ReservationAvailability<TranscriptionistWorklistItem> {

    private final LocalTranscriptionStateTracker mTranscriptionStateTracker;

    public TranscriptionistWorklistReservationAvailability(LocalTranscriptionStateTracker transcriptionStateTracker) {
        mTranscriptionStateTracker = transcriptionStateTracker;
    }

    @Override
    public boolean canUnreserve(ReservationItem<TranscriptionistWorklistItem> item) {
        return TranscriptionistWorklistItemUtils.canUnreserve(item.getUnderlyingObject());
    }

    @Override
    public boolean canReserve(ReservationItem<TranscriptionistWorklistItem> item) {
        return TranscriptionistWorklistItemUtils.canReserve(item.getUnderlyingObject(), mTranscriptionStateTracker);
    }

}
