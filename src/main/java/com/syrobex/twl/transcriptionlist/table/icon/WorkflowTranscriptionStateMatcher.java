/*
 * Decides whether a worklist item is in one workflow state by testing up to three conditions: the
 * item's state property, the local state the tracker holds for its dictation, and whether the
 * current user owns the transcription. Each condition is either switched off by a match-all flag
 * or compared to a configured value. Setters never change the receiver; each returns a shallow
 * clone with one more setting, so one base matcher can be specialized many ways, and its icon is
 * what callers show when apply accepts an item.
 */
package com.syrobex.twl.transcriptionlist.table.icon;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.dataservice.TranscriptionistDataServiceRegistry;
import com.syrobex.twl.localstate.LocalTranscriptionState;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.transcriptionlist.table.icon.WorkflowTranscriptionStateUtils.UserMatch;

public class WorkflowTranscriptionStateMatcher<S> implements Predicate<TranscriptionistWorklistItem>, Cloneable {

    private final LocalTranscriptionStateTracker mStateTracker;

    private final TranscriptionistWorklistItemProperty mStateProperty;

    /**
     * Null until set; apply refuses to run while this, mMatchAllLocal or mIcon is null.
     */
    private Boolean mMatchAllAltas;

    private Boolean mMatchAllLocal;

    /**
     * Not checked up front like the other flags, so setMatchAllUsers or setUser must be called
     * before apply, otherwise unboxing it throws NullPointerException.
     */
    private Boolean mMatchAllUsers;

    private S mAtlasState;

    private LocalTranscriptionState mLocalTranscriptionState;

    private UserMatch mUserMatch;

    private WorkflowTranscriptionState<?> mIcon;

    public WorkflowTranscriptionStateMatcher(LocalTranscriptionStateTracker stateTracker, TranscriptionistWorklistItemProperty stateProperty) {
        mStateTracker = stateTracker;
        mStateProperty = stateProperty;
    }

    @Override
    public boolean apply(TranscriptionistWorklistItem worklistItem) {
        Preconditions.checkNotNull(mMatchAllAltas, "Atlas state unassigned");
        Preconditions.checkNotNull(mMatchAllLocal, "Local state unassigned");
        Preconditions.checkNotNull(mIcon, "WorkflowTranscriptionState unassigned");

        // Conditions are tested in this order and the first failing one rejects the item; a
        // condition whose match-all flag is true is skipped entirely.
        if (!mMatchAllAltas && !atlasMatch(worklistItem, mAtlasState)) {
            return false;
        }
        if (!mMatchAllLocal && !localStateMatch(worklistItem, mLocalTranscriptionState)) {
            return false;
        }
        if (!mMatchAllUsers && !matchUser(worklistItem)) {
            return false;
        }
        return true;
    }

    /**
     * The owner name is compared to the logged-in user of the data service registered for this
     * item, so a missing owner counts as not me. Any mUserMatch other than ME, including null
     * after setMatchAllUsers(false), returns the inverse.
     */
    private boolean matchUser(TranscriptionistWorklistItem worklistItem) {
        TranscriptionistDataService dataService = TranscriptionistDataServiceRegistry.lookup(worklistItem);
        Preconditions.checkNotNull(dataService, "TranscriptionistDataService was not in the TranscriptionistDataServiceRegistry");

        String userName = dataService.getUser().getUsername();
        Object transcriptionOwnerUserName = worklistItem.getProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName);

        boolean isMe = userName.equals(transcriptionOwnerUserName);

        if (UserMatch.ME.equals(mUserMatch)) {
            return isMe;
        }
        return !isMe;
    }

    private boolean localStateMatch(TranscriptionistWorklistItem worklistItem, LocalTranscriptionState localState) {
        // A null result means the tracker has no local state for this dictation, which matches
        // only a configured null state.
        LocalTranscriptionState match = mStateTracker.getLocalState(worklistItem.getDictationId());
        if (match == null) {
            return localState == null;
        }
        return match.equals(localState);
    }

    /**
     * Both the configured state and the item's value must have exactly the property's value class,
     * compared with getClass, or an IllegalStateException is thrown; a null item value matches
     * only a null configured state.
     */
    private boolean atlasMatch(TranscriptionistWorklistItem worklistItem, S state) {
        if (state != null) {
            Preconditions.checkState(mStateProperty.getValueClass().equals(state.getClass()));
        }
        Object atlasState = worklistItem.getProperty(mStateProperty);
        if (atlasState == null) {
            return state == null;
        }
        Preconditions.checkState(mStateProperty.getValueClass().equals(atlasState.getClass()));
        return atlasState.equals(state);
    }

    public WorkflowTranscriptionStateMatcher<S> setMatchAllLocal(boolean b) {
        WorkflowTranscriptionStateMatcher<S> copy = buildClone();
        copy.mMatchAllLocal = b;
        return copy;
    }

    public WorkflowTranscriptionStateMatcher<S> setMatchAllAtlas(boolean b) {
        WorkflowTranscriptionStateMatcher<S> copy = buildClone();
        copy.mMatchAllAltas = b;
        return copy;
    }

    public WorkflowTranscriptionStateMatcher<S> setMatchAllUsers(boolean b) {
        WorkflowTranscriptionStateMatcher<S> copy = buildClone();
        copy.mMatchAllUsers = b;
        return copy;
    }

    /**
     * setAtlasState(null) still enables the check and then matches only items whose property is
     * null.
     */
    public WorkflowTranscriptionStateMatcher<S> setAtlasState(S state) {
        WorkflowTranscriptionStateMatcher<S> copy = buildClone();
        copy.mAtlasState = state;
        copy.mMatchAllAltas = false;
        return copy;
    }

    public WorkflowTranscriptionStateMatcher<S> setLocalState(LocalTranscriptionState state) {
        WorkflowTranscriptionStateMatcher<S> copy = buildClone();
        copy.mLocalTranscriptionState = state;
        copy.mMatchAllLocal = false;
        return copy;
    }

    public WorkflowTranscriptionStateMatcher<S> setIcon(WorkflowTranscriptionState<?> icon) {
        WorkflowTranscriptionStateMatcher<S> copy = buildClone();
        copy.mIcon = icon;
        return copy;
    }

    public WorkflowTranscriptionStateMatcher<S> setUser(UserMatch match) {
        Preconditions.checkNotNull(match);
        WorkflowTranscriptionStateMatcher<S> copy = buildClone();
        copy.mUserMatch = match;
        copy.mMatchAllUsers = false;
        return copy;
    }

    public WorkflowTranscriptionState<?> getIcon() {
        return mIcon;
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the tracker, property and icon
     * with its source; the class implements Cloneable, so the checked exception is not expected
     * and is rethrown unchecked.
     */
    private WorkflowTranscriptionStateMatcher<S> buildClone() {
        WorkflowTranscriptionStateMatcher<S> clone = null;
        try {
            clone = (WorkflowTranscriptionStateMatcher<S>) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        return clone;
    }
}
