/*
 * Guards and times the reservation of one worklist item. execute asks the local transcription
 * state tracker whether the item may be reserved and only then delegates to the subclass's
 * reserve, logging the dictation ID and the elapsed milliseconds. When the check fails, the call
 * returns quietly with no exception and no reservation.
 */
package com.syrobex.twl.transcriptionlist.table;

import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationCall;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

public abstract class AbstractReservationCall implements ReservationCall<TranscriptionistWorklistItem, Transcriptionist> {

    private final LocalTranscriptionStateTracker mTracker;

    public AbstractReservationCall(LocalTranscriptionStateTracker tracker) {
        mTracker = tracker;
    }

    /**
     * Performs the actual reservation. It is reached only after canReserve has passed, so it need
     * not repeat that check.
     */
    protected abstract void reserve(ReservationItem<TranscriptionistWorklistItem> reservationItem,
        ReservationUser<Transcriptionist> user) throws ServiceException;

    @Override
    public void execute(ReservationItem<TranscriptionistWorklistItem> reservationItem,
        ReservationUser<Transcriptionist> currentUser) throws ServiceException {
        TranscriptionistWorklistItem worklistItem = reservationItem.getUnderlyingObject();
        if (TranscriptionistWorklistItemUtils.canReserve(worklistItem, mTracker)) {
            DebugUtilities.printTrace("Reserving transcriptionist item ID: " + worklistItem.getDictationId());
            // Wall-clock start time. If reserve throws ServiceException, the exception propagates
            // and the duration line is not logged.
            long time = System.currentTimeMillis();
            reserve(reservationItem, currentUser);
            DebugUtilities.printTrace(">> Reserving item took: " + (System.currentTimeMillis() - time) + " ms");
        }
    }
}
