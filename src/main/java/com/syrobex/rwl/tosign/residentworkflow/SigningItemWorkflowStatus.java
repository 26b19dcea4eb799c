/*
 * Derives a signing item's workflow state: which signing levels take part, whether each has
 * signed, who must act next, and a Status that sums this up. The static create method hands the
 * item to the private Builder. The Builder branches on the dictating user's level and on which
 * signers and reviewers are present, then wraps the result in an immutable instance. Instances
 * order by the Status sort weight, so items can be sorted by workflow stage. Each
 * SigningLevelWorkflowStatus holds one level's assigned user and signed flag, listed from the
 * lowest level up to attending.
 */
package com.syrobex.rwl.tosign.residentworkflow;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;

import java.util.Comparator;
import java.util.List;

public class SigningItemWorkflowStatus implements Comparable<SigningItemWorkflowStatus> {
    
    /**
     * Shared comparator used by compareTo; it orders only by Status sort weight, so two items with
     * the same Status compare as 0 even if their users differ.
     */
    public static final Comparator<SigningItemWorkflowStatus> WORKFLOW_STATUS_COMPARATOR = new SigningItemWorkStatusComparator();
    
    /**
     * Per-level entries in workflow order, for example resident, fellow, attending; empty for the
     * NoDictatingUser and InvalidData outcomes.
     */
    private final ImmutableList<SigningLevelWorkflowStatus> mSigningWorkStatuses;
    private final Status mStatus;
    /**
     * The user expected to act next; the Builder leaves it absent only for the NoDictatingUser and
     * InvalidData outcomes.
     */
    private final Optional<SigningUser> mNextUserToWorkOn;
            
    /**
     * Package-private so instances come from create; copyOf takes a snapshot, so later changes to
     * the caller's list do not reach this instance.
     */
    SigningItemWorkflowStatus(List<SigningLevelWorkflowStatus> signingWorkStatuses, Optional<SigningUser> nextUserToWorkOn,
            Status status) {
        mNextUserToWorkOn = nextUserToWorkOn;
        mSigningWorkStatuses = ImmutableList.copyOf(signingWorkStatuses);
        mStatus = status;
    }

    public ImmutableList<SigningLevelWorkflowStatus> getSigningLevelStatuses() {
        return mSigningWorkStatuses;
    }

    public Optional<SigningUser> getNextToWorkOn() {
        return mNextUserToWorkOn;
    }

    public Status getStatus() {
        return mStatus;
    }
    
    @Override
    public int compareTo(SigningItemWorkflowStatus o) {
        return WORKFLOW_STATUS_COMPARATOR.compare(this, o);
    }
    
    /**
     * A null item fails with NullPointerException inside build when its dictating user is read.
     */
    public static SigningItemWorkflowStatus create(SigningItem mostRecentItem) {
        return new Builder().build(mostRecentItem);
    }

    /**
     * Stateless; each build call inspects only the given item.
     */
    private static class Builder {
        
        /**
         * Checks run in a fixed order: missing dictating user, missing level, attending dictated,
         * missing attending reviewer, then fellow or resident dictated. A level that is none of
         * the three ends in IllegalStateException.
         */
        public SigningItemWorkflowStatus build(SigningItem signingItem) {
            if (!signingItem.getDictatingUser().isPresent()) {
                return new SigningItemWorkflowStatus(Lists.<SigningLevelWorkflowStatus>newArrayList(), 
                        Optional.<SigningUser>absent(), 
                        Status.NoDictatingUser);
            }
            if (!signingItem.getDictatingUser().get().getSigningLevel().isPresent()) {
                return new SigningItemWorkflowStatus(Lists.<SigningLevelWorkflowStatus>newArrayList(), 
                        Optional.<SigningUser>absent(), 
                        Status.InvalidData);
            }

            SigningLevel dictatingLevel = signingItem.getDictatingUser().get().getSigningLevel().get();
            // An attending who dictates is the only level involved, so they are both the sole
            // entry, marked unsigned, and the next user.
            if (SigningLevel.ATTENDING.equals(dictatingLevel)) {
                SigningLevelWorkflowStatus attendingStatus = new SigningLevelWorkflowStatus(signingItem.getDictatingUser().get(), false);
                return new SigningItemWorkflowStatus(Lists.<SigningLevelWorkflowStatus>newArrayList(attendingStatus), 
                        signingItem.getDictatingUser(), 
                        Status.AttendingUnsigned);
            }
            
            // Every non-attending path needs an attending reviewer; without one the item is
            // InvalidData.
            Optional<SigningLevelWorkflowStatus> attendingSigningStatus = computeAttendingSigningStatus(signingItem);
            if (!attendingSigningStatus.isPresent()) {
                return new SigningItemWorkflowStatus(Lists.<SigningLevelWorkflowStatus>newArrayList(),
                        Optional.<SigningUser>absent(),
                        Status.InvalidData);
            }
            if (SigningLevel.FELLOW.equals(dictatingLevel)) {
                //Fellow dictated
                return handleFellowDictated(signingItem, attendingSigningStatus.get());
            }
                
            if (SigningLevel.RESIDENT.equals(dictatingLevel)) {
                //Resident dictated
                SigningLevelWorkflowStatus residentStatus = new SigningLevelWorkflowStatus(signingItem.getDictatingUser().get(), 
                        signingItem.getResidentSigner().isPresent()); 
                
                // A fellow joins the workflow when a fellow reviewer is assigned or a fellow has
                // already signed. reviewers.get() is safe here because
                // computeAttendingSigningStatus already confirmed the map is present. Example:
                // resident signed, with no fellow reviewer and no fellow signer, gives two levels,
                // status ResidentSigned, and the attending reviewer as next user.
                if ((signingItem.getReviewers().get().containsKey(SigningLevel.FELLOW)
                        && signingItem.getReviewers().get().get(SigningLevel.FELLOW).isPresent())
                        || signingItem.getFellowSigner().isPresent()) {
                    return handleThreeLevelWorkflow(signingItem, residentStatus, attendingSigningStatus.get());
                } else {
                    //Resident dictated, fellow unsigned
                    Optional<SigningUser> nextToWorkOn = getNextToWorkOnWithTwoInvolvedLevels(signingItem, residentStatus);
                    Status workflowState = residentStatus.isSigned() ? Status.ResidentSigned : Status.ResidentUnsigned;
                    return new SigningItemWorkflowStatus(Lists.<SigningLevelWorkflowStatus>newArrayList(residentStatus, attendingSigningStatus.get()), 
                            nextToWorkOn,
                            workflowState);
                }
            }
            // Reached when the level is present but is not attending, fellow or resident.
            throw new IllegalStateException("Unable to determine signing level for dictating user for signing item : " + signingItem);
        }

        /**
         * Returns absent when the reviewers map or its attending entry is absent; otherwise
         * returns an unsigned attending entry.
         */
        private static Optional<SigningLevelWorkflowStatus> computeAttendingSigningStatus(SigningItem item) {
            Optional<ImmutableMap<SigningLevel, Optional<WorklistUser>>> reviewers = item.getReviewers();
            if (!reviewers.isPresent()) {
                return Optional.absent();
            }
            Optional<WorklistUser> optionalAttendingReviewer = reviewers.get().get(SigningLevel.ATTENDING);
            if (!optionalAttendingReviewer.isPresent()) {
                return Optional.absent();
            }
            return Optional.of(getAttendingWorkflowStatus(optionalAttendingReviewer.get()));
        }

        /**
         * Serves two-level workflows, a resident or fellow plus the attending. While the lower
         * level is unsigned its assigned user acts next; once it signs, the attending reviewer
         * does, rebuilt as a SigningUser at ATTENDING level. checkState throws
         * IllegalStateException if no attending reviewer exists, but callers reach this only after
         * that was checked.
         */
        private static Optional<SigningUser> getNextToWorkOnWithTwoInvolvedLevels(SigningItem signingItem, SigningLevelWorkflowStatus residentWorkStatus) {
            Optional<WorklistUser> attendingUser = signingItem.getReviewers().get().get(SigningLevel.ATTENDING);
            Preconditions.checkState(attendingUser.isPresent());
            WorklistUser attendingUserUnboxed = attendingUser.get();
            return residentWorkStatus.isSigned() ? Optional.of(new SigningUser(attendingUserUnboxed.getUsername(), attendingUserUnboxed.getPersonName(), Optional.of(SigningLevel.ATTENDING)))
                    : Optional.of(residentWorkStatus.getAssignedUser());
        }

        /**
         * A fellow who signed before the resident collapses the item to a fellow-and-attending
         * workflow with status FellowSigned; otherwise all three levels are listed.
         */
        private static SigningItemWorkflowStatus handleThreeLevelWorkflow(SigningItem signingItem, 
                SigningLevelWorkflowStatus residentWorkStatus,
                SigningLevelWorkflowStatus attendingWorkStatus) {
            SigningLevelWorkflowStatus fellowWorkStatus = getFellowWorkStatus(signingItem);
            WorklistUser attendingUser = signingItem.getReviewers().get().get(SigningLevel.ATTENDING).get();
                            
            //fellow signed without a resident signature: only the fellow and the attending are involved
            if (signingItem.getFellowSigner().isPresent() && !signingItem.getResidentSigner().isPresent()) {
                Optional<SigningUser> nextToWorkOn = getNextToWorkOnWithTwoInvolvedLevels(signingItem, fellowWorkStatus);
                return new SigningItemWorkflowStatus(Lists.<SigningLevelWorkflowStatus>newArrayList(fellowWorkStatus, attendingWorkStatus), 
                        nextToWorkOn,
                        Status.FellowSigned);
            }
            // The next user is the lowest unsigned level, or the attending reviewer once both
            // lower levels have signed.
            Optional<SigningUser> nextToWorkOn = getNextToWorkOnWithThreeLevels(residentWorkStatus,
                    fellowWorkStatus, attendingUser);
            
            Status status;
            // Resident signed and fellow signed gives ResidentSignedFellowSigned; resident signed
            // alone gives ResidentSignedFellowUnsigned; neither signed gives
            // ResidentUnsignedFellowUnsigned.
            if (residentWorkStatus.isSigned()) {
                status = fellowWorkStatus.isSigned() ? Status.ResidentSignedFellowSigned : Status.ResidentSignedFellowUnsigned;
            } else {
                // Resident unsigned with fellow signed already returned above as FellowSigned, so
                // only the both-unsigned case can remain.
                Preconditions.checkState(!fellowWorkStatus.isSigned(), "Should have been already handled");
                status = Status.ResidentUnsignedFellowUnsigned;
            }
            return new SigningItemWorkflowStatus(Lists.<SigningLevelWorkflowStatus>newArrayList(residentWorkStatus, fellowWorkStatus, attendingWorkStatus), 
                    nextToWorkOn,
                    status);
        }

        /**
         * Walks upward from resident to fellow to attending and returns the first unsigned level's
         * user.
         */
        private static Optional<SigningUser> getNextToWorkOnWithThreeLevels(SigningLevelWorkflowStatus residentWorkStatus, 
                SigningLevelWorkflowStatus fellowWorkStatus,
                WorklistUser attendingUser) {
            if (!residentWorkStatus.isSigned()) {
                return Optional.of(residentWorkStatus.getAssignedUser());
                
            }
            if (!fellowWorkStatus.isSigned()) {
                return Optional.of(fellowWorkStatus.getAssignedUser());
            }
            //if we get here resident and fellow have been signed
            return Optional.of(new SigningUser(attendingUser.getUsername(), attendingUser.getPersonName(), Optional.of(SigningLevel.ATTENDING)));
        }

        /**
         * Prefers the actual fellow signer; otherwise uses the assigned fellow reviewer. The
         * caller's condition guarantees that reviewer is present when no fellow signer exists. The
         * signed flag is true only when a fellow signer exists.
         */
        private static SigningLevelWorkflowStatus getFellowWorkStatus(SigningItem signingItem) {
            SigningUser signingUser = null;
            if (signingItem.getFellowSigner().isPresent()) {
                signingUser = signingItem.getFellowSigner().get();
            } else {
                WorklistUser fellowReviewer = signingItem.getReviewers().get().get(SigningLevel.FELLOW).get();
                signingUser = new SigningUser(fellowReviewer.getUsername(), fellowReviewer.getPersonName(), Optional.of(SigningLevel.FELLOW));
            }
            return new SigningLevelWorkflowStatus(signingUser, signingItem.getFellowSigner().isPresent());
        }

        /**
         * The dictating fellow is the assigned user, and the entry counts as signed once a fellow
         * signer is recorded.
         */
        private static SigningItemWorkflowStatus handleFellowDictated(SigningItem signingItem, SigningLevelWorkflowStatus attendingWorkStatus) {
            boolean isSigned = signingItem.getFellowSigner().isPresent();
            SigningLevelWorkflowStatus fellowWorkStatus = new SigningLevelWorkflowStatus(signingItem.getDictatingUser().get(), isSigned);
                            
            Optional<SigningUser> nextToWorkOn = getNextToWorkOnWithTwoInvolvedLevels(signingItem, fellowWorkStatus);

            return new SigningItemWorkflowStatus(Lists.<SigningLevelWorkflowStatus>newArrayList(fellowWorkStatus, attendingWorkStatus), 
                    nextToWorkOn,
                    isSigned ? Status.FellowSigned : Status.FellowUnsigned);
        }

        
        /**
         * The attending entry is always built unsigned, so an attending signature is never
         * reflected in the level list.
         */
        private static SigningLevelWorkflowStatus getAttendingWorkflowStatus(WorklistUser attendingReviewer) {
            SigningUser attendingSigningUser = new SigningUser(attendingReviewer.getUsername(), attendingReviewer.getPersonName(),
                    Optional.of(SigningLevel.ATTENDING));
            return new SigningLevelWorkflowStatus(attendingSigningUser, false);
        }
        
    }

    private static class SigningItemWorkStatusComparator implements Comparator<SigningItemWorkflowStatus> {

        @Override
        public int compare(SigningItemWorkflowStatus o1, SigningItemWorkflowStatus o2) {
            // Sorts ascending by weight: for example ResidentUnsigned (1) sorts before
            // AttendingUnsigned (8), and InvalidData (100) sorts last.
            return Integer.compare(o1.getStatus().getSortWeight(), o2.getStatus().getSortWeight());
        }
        
    }

    /**
     * Value object for one level; equality and hash use only the assigned user and the signed
     * flag.
     */
    public static class SigningLevelWorkflowStatus {
        private final SigningUser mAssignedUser;
        private final boolean mIsSigned;
        
        public SigningLevelWorkflowStatus(SigningUser assignedUser, boolean isSigned) {
            mAssignedUser = assignedUser;
            mIsSigned = isSigned;
        }
        
        /**
         * Reads the level from the assigned user; Guava's Optional.get throws
         * IllegalStateException if that user carries no level.
         */
        public SigningLevel getLevel() {
            return mAssignedUser.getSigningLevel().get();
        }

        public SigningUser getAssignedUser() {
            return mAssignedUser;
        }

        public boolean isSigned() {
            return mIsSigned;
        }
        
        @Override
        public String toString() {
            return "WorkflowStatus[" + getAssignedUser()
                    + ", isSigned:" + isSigned() + "]";
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((mAssignedUser == null) ? 0 : mAssignedUser.hashCode());
            // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
            result = prime * result + (mIsSigned ? 1231 : 1237);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            SigningLevelWorkflowStatus other = (SigningLevelWorkflowStatus) obj;
            // Null-tolerant comparison of assigned users, matching hashCode, which maps a null
            // user to 0.
            if (mAssignedUser == null) {
                if (other.mAssignedUser != null) {
                    return false;
                }
            } else if (!mAssignedUser.equals(other.mAssignedUser)) {
                return false;
            }
            if (mIsSigned != other.mIsSigned) {
                return false;
            }
            return true;
        }
    }

    /**
     * A lower weight sorts earlier. Resident and fellow stages come first, then attending-only,
     * then items with no dictating user. InvalidData sits at 100 so it falls after all others.
     */
    public enum Status {
        ResidentUnsigned(1),
        ResidentUnsignedFellowUnsigned(2),
        FellowUnsigned(3),
        ResidentSignedFellowUnsigned(4),
        ResidentSigned(5),
        FellowSigned(6),
        ResidentSignedFellowSigned(7),
        AttendingUnsigned(8),
        NoDictatingUser(9),
        InvalidData(100);
        
        private final int mSortWeight;
        
        private Status(int sortWeight) {
            mSortWeight = sortWeight;
        }

        public int getSortWeight() {
            return mSortWeight;
        }
    }
}
