/*
 * Wraps each worklist item in a TranscriptionistWorklistReservationItem so the reservation
 * framework can handle it.
 */
package com.syrobex.twl.transcriptionlist.table;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.lib.desktoputilities.util.ReservationItemConverter;
import com.syrobex.twl.totranscribe.table.actions.TranscriptionistWorklistReservationItem;

import java.util.List;

public class TranscriptionReservationItemConverter implements ReservationItemConverter<TranscriptionistWorklistItem> {

    @Override
    public List<ReservationItem<TranscriptionistWorklistItem>> convert(List<TranscriptionistWorklistItem> reservationItems) {
        // Lists.transform returns a lazy view, not a copy. Wrappers are created each time an
        // element is read, changes to the source list show through, and two reads of the same
        // index give different wrapper instances.
        return Lists.transform(reservationItems, new Function<TranscriptionistWorklistItem, ReservationItem<TranscriptionistWorklistItem>>() {

            @Override
            public ReservationItem<TranscriptionistWorklistItem> apply(TranscriptionistWorklistItem input) {
                return new TranscriptionistWorklistReservationItem(input);
            }
        });
    }
}
