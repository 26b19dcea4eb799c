package com.syrobex.twl.transcriptionlist.table.icon;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionEditState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.twl.localstate.LocalTranscriptionState;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.totranscribe.table.icon.ToTranscribeStateIcon;
import com.syrobex.twl.transcribed.table.icon.TranscribedStateIcon;

public class WorkflowTranscriptionStateUtils {

    enum UserMatch {
        /**
         * The transcription state matcher will interpret the state to be the user.
         */
        ME,

        /**
         * The transcription state matcher will interpret the state to be anyone else but the user.
         */
        NOT_ME
    }

    /**
     * Matchers are tried in list order and the first hit wins, so list order is priority. The
     * backup is returned when none match.
     */
    public static <S> WorkflowTranscriptionState<?> findIconForItem(TranscriptionistWorklistItem worklistItem, ImmutableList<WorkflowTranscriptionStateMatcher<S>> matcherList, WorkflowTranscriptionState<?> backup) {
        for (WorkflowTranscriptionStateMatcher<S> matcher : matcherList) {
            if (matcher.apply(worklistItem)) {
                return matcher.getIcon();
            }
        }
        return backup;
    }

    /**
     * Priority runs from local transcribing or done, to reserved, to transcribing on the server,
     * to transcribable, to transcribed. Every matcher built here sets all three match flags, since
     * the base leaves them unset.
     */
    public static ImmutableList<WorkflowTranscriptionStateMatcher<TranscriptionState>> buildToTranscribeStateMatcherList(LocalTranscriptionStateTracker tracker) {

        // Using the same matcher base for all the match configs
        WorkflowTranscriptionStateMatcher<TranscriptionState> matcher = new WorkflowTranscriptionStateMatcher<TranscriptionState>(tracker, TranscriptionistWorklistItem.TranscriptionState);

        ImmutableList.Builder<WorkflowTranscriptionStateMatcher<TranscriptionState>> builder = ImmutableList.builder();

        // If the user is editing this transcription then always show that status.
        addLocalStateOverrideMatchers(builder, matcher);

        // If the study is reserved, that is all we show.
        addReservedMatchers(builder, matcher);

        // If someone is transcribing this, that is all we show.
        addTranscribingMatchers(builder, matcher);

        // Otherwise the report is still able to be transcribed, so show that it is transcribable.
        builder.add(matcher.setMatchAllUsers(true).setMatchAllLocal(true).setAtlasState(TranscriptionState.TRANSCRIBABLE).setIcon(ToTranscribeStateIcon.TRANSCRIBABLE));

        // Report is done.
        builder.add(matcher.setMatchAllUsers(true).setMatchAllLocal(true).setAtlasState(TranscriptionState.TRANSCRIBED).setIcon(ToTranscribeStateIcon.TRANSCRIBED));

        return builder.build();
    }

    private static void addLocalStateOverrideMatchers(ImmutableList.Builder<WorkflowTranscriptionStateMatcher<TranscriptionState>> builder, WorkflowTranscriptionStateMatcher<TranscriptionState> matcher) {
        // These ignore server state and owner, so local TRANSCRIBING or DONE outranks every
        // matcher added after them.
        WorkflowTranscriptionStateMatcher<TranscriptionState> clonedMatcher = matcher.setMatchAllAtlas(true).setMatchAllUsers(true);
        builder.add(clonedMatcher.setLocalState(LocalTranscriptionState.TRANSCRIBING).setIcon(ToTranscribeStateIcon.TRANSCRIBING));
        builder.add(clonedMatcher.setLocalState(LocalTranscriptionState.DONE).setIcon(ToTranscribeStateIcon.TRANSCRIBED));
    }

    private static void addReservedMatchers(ImmutableList.Builder<WorkflowTranscriptionStateMatcher<TranscriptionState>> builder, WorkflowTranscriptionStateMatcher<TranscriptionState> matcher) {
        // ME and NOT_ME together cover every owner, so each RESERVED item gets one of these two
        // icons. An item with no owner gets RESERVED_BY_OTHERS.
        WorkflowTranscriptionStateMatcher<TranscriptionState> clonedMatcher = matcher.setMatchAllLocal(true);
        builder.add(clonedMatcher.setAtlasState(TranscriptionState.RESERVED).setUser(UserMatch.ME).setIcon(ToTranscribeStateIcon.RESERVED)); //study is reserved by us, so show reserved
        builder.add(clonedMatcher.setAtlasState(TranscriptionState.RESERVED).setUser(UserMatch.NOT_ME).setIcon(ToTranscribeStateIcon.RESERVED_BY_OTHERS)); //study is reserved by others, so show reserved by others
    }

    private static void addTranscribingMatchers(ImmutableList.Builder<WorkflowTranscriptionStateMatcher<TranscriptionState>> builder, WorkflowTranscriptionStateMatcher<TranscriptionState> matcher) {
        // The same ME/NOT_ME split applies for server TRANSCRIBING. An item with no owner shows
        // TRANSCRIBING_BY_OTHERS.
        WorkflowTranscriptionStateMatcher<TranscriptionState> clonedMatcher = matcher.setMatchAllLocal(true);
        builder.add(clonedMatcher.setAtlasState(TranscriptionState.TRANSCRIBING).setUser(UserMatch.ME).setIcon(ToTranscribeStateIcon.TRANSCRIBING)); //report is in transcription by us, so show transcribing
        builder.add(clonedMatcher.setAtlasState(TranscriptionState.TRANSCRIBING).setUser(UserMatch.NOT_ME).setIcon(ToTranscribeStateIcon.TRANSCRIBING_BY_OTHERS)); //report is in transcription by others, so show transcribing by others
    }

    /**
     * Priority runs from local EDITING_TRANSCRIBED, to server EDITING split by owner, to EDITABLE,
     * to NOT_EDITABLE. An item in none of these gets the caller's backup.
     */
    public static ImmutableList<WorkflowTranscriptionStateMatcher<TranscriptionEditState>> buildTranscribedStateMatcherList(LocalTranscriptionStateTracker tracker) {
        // Using the same matcher base for all the match configs
        WorkflowTranscriptionStateMatcher<TranscriptionEditState> matcher = new WorkflowTranscriptionStateMatcher<TranscriptionEditState>(tracker, TranscriptionistWorklistItem.TranscriptionEditState);

        ImmutableList.Builder<WorkflowTranscriptionStateMatcher<TranscriptionEditState>> builder = ImmutableList.builder();

        // If the user is editing this transcription then always show that status.
        // Editing transcribed
        builder.add(matcher.setMatchAllAtlas(true).setMatchAllUsers(true).setLocalState(LocalTranscriptionState.EDITING_TRANSCRIBED).setIcon(TranscribedStateIcon.EDITING));

        // Added after the local editing matcher so the user's own local edit wins over the server
        // editing state.
        addEditingMatchers(builder, matcher);

        // Editable or not editable transcribed
        builder.add(matcher.setMatchAllUsers(true).setMatchAllLocal(true).setAtlasState(TranscriptionEditState.EDITABLE).setIcon(TranscribedStateIcon.EDITABLE));
        builder.add(matcher.setMatchAllUsers(true).setMatchAllLocal(true).setAtlasState(TranscriptionEditState.NOT_EDITABLE).setIcon(TranscribedStateIcon.NOT_EDITABLE));

        return builder.build();
    }

    private static void addEditingMatchers(ImmutableList.Builder<WorkflowTranscriptionStateMatcher<TranscriptionEditState>> builder, WorkflowTranscriptionStateMatcher<TranscriptionEditState> matcher) {
        // Server EDITING is split by owner. An item with no owner shows EDITING_BY_OTHERS.
        WorkflowTranscriptionStateMatcher<TranscriptionEditState> clonedMatcher = matcher.setMatchAllLocal(true);
        builder.add(clonedMatcher.setAtlasState(TranscriptionEditState.EDITING).setUser(UserMatch.ME).setIcon(TranscribedStateIcon.EDITING));
        builder.add(clonedMatcher.setAtlasState(TranscriptionEditState.EDITING).setUser(UserMatch.NOT_ME).setIcon(TranscribedStateIcon.EDITING_BY_OTHERS));
    }

}
