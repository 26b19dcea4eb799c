package com.syrobex.twl.util;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionEditState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKeyUtilities;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.twl.localstate.LocalTranscriptionState;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;

import java.util.Map;
import java.util.Set;

/**
 * Helpers that decide what the local user may do with a worklist item, combining its server-side
 * properties with the local state tracker.
 */
public class TranscriptionistWorklistItemUtils {
    /**
     * Priority codes from every requested procedure of every order are pooled into a set, so
     * duplicates count once. Choosing the highest is left to WorklistPropertyKeyUtilities.
     */
    public static WorklistPropertyKey getHighestPriorityKey(final TranscriptionistWorklistItem item,
                                                            final Map<String, WorklistPropertyKey> map) {
        final Set<String> priorities = Sets.newHashSet();
        for (final TranscriptionistOrderMetadata metadata : item.getOrderMetadatas()) {
            for (final TranscriptionistWorklistProcedure procedure : metadata.getRequestedProcedures()) {
                priorities.addAll(TranscriptionistWorklistProcedureUtils.extractPriorityCodes(procedure));
            }
        }
        return WorklistPropertyKeyUtilities.extractHighestWorklistProperty(priorities, map);
    }

    /**
     * Checks if item could be transcribable.
     *
     * @param item the transcription worklist item
     * @param tracker the state tracker
     * @param ownerName the name of the user
     * @return True if the item could be the user's to work on
     */
    public static boolean couldBeTranscribable(final TranscriptionistWorklistItem item,
                                               final LocalTranscriptionStateTracker tracker,
                                               final String ownerName) {
        // The local DONE state wins over any server state, so an item finished here stays hidden
        // even before the server reports TRANSCRIBED.
        if (LocalTranscriptionState.DONE.equals(tracker.getLocalState(item.getDictationId()))) {
            return false;
        }

        final TranscriptionState transcriptionState =
            item.getProperty(TranscriptionistWorklistItem.TranscriptionState);

        // No server state yet means nobody has claimed the item.
        if (transcriptionState == null) {
            return true;
        }

        // TRANSCRIBED is checked before ownership, so even the owner cannot take it up again.
        if (transcriptionState.equals(TranscriptionState.TRANSCRIBED)) {
            return false;
        }

        // ownerName must be non-null. The owner keeps access to an item it has RESERVED or is
        // TRANSCRIBING.
        if (ownerName.equals(item.getProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName))) {
            return true;
        }

        return !(transcriptionState.equals(TranscriptionState.RESERVED)
                 || transcriptionState.equals(TranscriptionState.TRANSCRIBING));
    }

    /**
     * Checks if the item is currently in an editable state.
     *
     * @param item the transcription worklist item
     * @param tracker the state tracker
     * @param ownerName the name of the user
     * @return True if the item can currently be edited
     */
    public static boolean couldBeEditable(final TranscriptionistWorklistItem item,
                                          final LocalTranscriptionStateTracker tracker,
                                          final String ownerName) {
        final TranscriptionEditState transcriptionEditState =
            item.getProperty(TranscriptionistWorklistItem.TranscriptionEditState);

        // An item with no edit state is treated as editable.
        if (transcriptionEditState == null) {
            return true;
        }

        // Only the owning user may continue an item that is in EDITING.
        if (transcriptionEditState.equals(TranscriptionEditState.EDITING)) {
            return ownerName.equals(item.getProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName));
        }

        return transcriptionEditState.equals(TranscriptionEditState.EDITABLE);
    }

    public static String extractPatientName(final TranscriptionistWorklistItem item) {
        // Only the first order's patient name is used. The result is null when that name is
        // absent.
        final TranscriptionistOrderMetadata firstOrderMetadata =
            com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils.getFirstOrderMetadata(item);
        return formatWorklistPersonName(firstOrderMetadata.getProperty(TranscriptionistOrderMetadata.PatientName));
    }

    /**
     * Checks if transcription item can be reserved by the user.
     *
     * @param item the transcription worklist item
     * @param tracker the state tracker
     * @return True if the user could reserve this item for transcription.
     */
    public static boolean canReserve(final TranscriptionistWorklistItem item,
                                     final LocalTranscriptionStateTracker tracker) {
        // Any local state, not only DONE, blocks reserving.
        final LocalTranscriptionState localState = tracker.getLocalState(item.getDictationId());

        // Unlike couldBeTranscribable, a missing server state does not allow a reservation here.
        final boolean transcriptionStateCanReserve  = item.getProperty(TranscriptionistWorklistItem.TranscriptionState)
                == TranscriptionState.TRANSCRIBABLE;

        final boolean canReserveState = localState == null;

        return canReserveState && transcriptionStateCanReserve;
    }

    /**
     * The owner is not checked, and TRANSCRIBING items cannot be unreserved.
     */
    public static boolean canUnreserve(final TranscriptionistWorklistItem item) {
        return item.getProperty(TranscriptionistWorklistItem.TranscriptionState) == TranscriptionState.RESERVED;
    }

	public static String formatWorklistPersonName(final WorklistPersonName personName) {
		// A missing name passes through as null, so callers must handle null.
		if (personName == null) {
			return null;
		}

        return ExtractorUtilities.toTitleCase(personName);
    }
}
