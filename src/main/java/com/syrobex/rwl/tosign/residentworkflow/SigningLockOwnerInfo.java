/*
 * Wraps an optional SigningUser as a lock owner and gives it a sort order. Entries with an owner
 * come before those without, and two owners are ordered by their person names after
 * ExtractorUtilities.toTitleCase.
 */
package com.syrobex.rwl.tosign.residentworkflow;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

public class SigningLockOwnerInfo implements Comparable<SigningLockOwnerInfo> {
    
    private final Optional<SigningUser> mLockOwner;

    public SigningLockOwnerInfo(Optional<SigningUser> lockOwner) {
        // Rejects a null Optional with NullPointerException; a missing owner must be passed as
        // Optional.absent().
        mLockOwner = Preconditions.checkNotNull(lockOwner);
    }

    public Optional<SigningUser> getLockOwner() {
        return mLockOwner;
    }

    @Override
    public int compareTo(SigningLockOwnerInfo o) {
        boolean lockOwnerIsPresent = mLockOwner.isPresent();
        boolean otherLockOwnerIsPresent = o.getLockOwner().isPresent();
        if (!lockOwnerIsPresent || !otherLockOwnerIsPresent) {
            // Reached when either owner is absent. If this one is absent and the other present,
            // compare(true, false) gives 1, so present owners sort first; both absent gives 0.
            return Boolean.compare(otherLockOwnerIsPresent, lockOwnerIsPresent);
        }
        // Both owners are present here, so the get() inside extractLockerName cannot fail on
        // absence.
        return extractLockerName(this).compareTo(extractLockerName(o));
    }

    private static String extractLockerName(SigningLockOwnerInfo signingLockOwnerInfo) {
        Optional<SigningUser> owner = signingLockOwnerInfo.getLockOwner();
        return ExtractorUtilities.toTitleCase(owner.get().getPersonName());
    }

}
