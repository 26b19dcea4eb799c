/*
 * Wraps one worklist item so that reservation GUI code can read its patient name, identifier and
 * owners. Each getter derives its value from the wrapped item on every call rather than caching
 * it.
 */
package com.syrobex.twl.totranscribe.table.actions;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;
import com.syrobex.twl.util.extractors.LockOwnerExtractor;

import java.util.Set;

public class TranscriptionistWorklistReservationItem implements ReservationItem<TranscriptionistWorklistItem> {

    private final TranscriptionistWorklistItem mTranscriptionistWorklistItem;

    public TranscriptionistWorklistReservationItem(TranscriptionistWorklistItem transcriptionistWorklistItem) {
        mTranscriptionistWorklistItem = transcriptionistWorklistItem;
    }
    @Override
    public String getPatientFullName() {
        return TranscriptionistWorklistItemUtils.extractPatientName(mTranscriptionistWorklistItem);
    }

    @Override
    public String getItemIdentifier() {
        // The identifier is the dictation id's toString, so an item without a dictation id throws
        // NullPointerException here.
        return mTranscriptionistWorklistItem.getDictationId().toString();
    }

    @Override
    public TranscriptionistWorklistItem getUnderlyingObject() {
        return mTranscriptionistWorklistItem;
    }

    @Override
    public Set<String> getOwners() {
        // A new set is built on each call and holds exactly one entry, the lock owner's user name;
        // HashSet accepts null, so a null result from the extractor becomes a single null element.
        Set<String> owners = Sets.newHashSet();
        owners.add(LockOwnerExtractor.extractOwnerUserName(mTranscriptionistWorklistItem));
        return owners;
    }

}
