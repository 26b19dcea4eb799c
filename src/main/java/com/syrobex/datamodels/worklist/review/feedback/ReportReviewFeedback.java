/*
 * Holds the outcome of one report review as an immutable value: a score name, a free comment,
 * whether the review counts as approval, the set of actions taken, and the report text. The
 * constructor validates every argument and copies the actions into an immutable set. The nested
 * ActionTaken pairs an action name with its note and uses the same blank check through the
 * package-level checkNotBlank. Both types implement equals and hashCode over all their fields, and
 * the transfer objects rebuild instances through these constructors.
 */
package com.syrobex.datamodels.worklist.review.feedback;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;

public class ReportReviewFeedback {

    private final ImmutableSet<ActionTaken> mActions;
    private final String mComment;
    private final String mOriginalReportString;
    private final String mScore;
    private final boolean mTriggersReviewApproval;

    /**
     * Argument order differs from field order: comment, score, approval flag, actions, report
     * string. The comment may be empty but not null, while the score and the report string must
     * pass checkNotBlank, or an IllegalArgumentException is thrown.
     */
    public ReportReviewFeedback(String comment, String score, boolean triggersReviewApproval, Collection<ActionTaken> actions, String originalReportString) {
        this.mComment = Preconditions.checkNotNull(comment);
        this.mScore = checkNotBlank(score);
        this.mTriggersReviewApproval = triggersReviewApproval;
        // Copying into an ImmutableSet detaches the field from the caller's collection, collapses
        // ActionTaken entries with equal name and note into one, keeps first-seen order, and
        // throws NullPointerException on a null element.
        this.mActions = ImmutableSet.copyOf(Preconditions.checkNotNull(actions));
        this.mOriginalReportString = checkNotBlank(originalReportString);
    }

    public String getScore() {
        return mScore;
    }
    
    public String getComment() {
        return mComment;
    }

    public ImmutableSet<ActionTaken> getActions() {
        return mActions;
    }

    public String getOriginalReportString() {
        return mOriginalReportString;
    }

    public boolean triggersReviewApproval() {
        return mTriggersReviewApproval;
    }

    /**
     * Mixes actions, comment, report string, score and approval flag in the same order that equals
     * compares them, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mActions == null) ? 0 : mActions.hashCode());
        result = prime * result + ((mComment == null) ? 0 : mComment.hashCode());
        result = prime * result + ((mOriginalReportString == null) ? 0 : mOriginalReportString.hashCode());
        result = prime * result + ((mScore == null) ? 0 : mScore.hashCode());
        result = prime * result + (mTriggersReviewApproval ? 1231 : 1237);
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
        ReportReviewFeedback other = (ReportReviewFeedback) obj;
        if (mActions == null) {
            if (other.mActions != null) {
                return false;
            }
        } else if (!mActions.equals(other.mActions)) {
            return false;
        }
        if (mComment == null) {
            if (other.mComment != null) {
                return false;
            }
        } else if (!mComment.equals(other.mComment)) {
            return false;
        }
        if (mOriginalReportString == null) {
            if (other.mOriginalReportString != null) {
                return false;
            }
        } else if (!mOriginalReportString.equals(other.mOriginalReportString)) {
            return false;
        }
        if (mScore == null) {
            if (other.mScore != null) {
                return false;
            }
        } else if (!mScore.equals(other.mScore)) {
            return false;
        }
        if (mTriggersReviewApproval != other.mTriggersReviewApproval) {
            return false;
        }
        return true;
    }

    /**
     * Throws IllegalArgumentException when StringCheck.isStringBlank reports the value as blank,
     * and otherwise returns it unchanged so it can be assigned inline; it has package access so
     * that ActionTaken can reuse it.
     */
    static String checkNotBlank(String reportString) {
        Preconditions.checkArgument(!StringCheck.isStringBlank(reportString));
        return reportString;
    }

    /**
     * One action a reviewer performed; the action name must not be blank, while the note may be
     * empty but not null.
     */
    public static class ActionTaken {

        private final String mActionName;
        private final String mActionNote;

        public ActionTaken(String actionName, String actionNote) {
            this.mActionName = ReportReviewFeedback.checkNotBlank(actionName);
            this.mActionNote = Preconditions.checkNotNull(actionNote);
        }

        public String getActionName() {
            return mActionName;
        }

        public String getActionNote() {
            return mActionNote;
        }

        /**
         * Hash and equality use both name and note, so the same action given with two different
         * notes yields two entries in the enclosing action set.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((mActionName == null) ? 0 : mActionName.hashCode());
            result = prime * result + ((mActionNote == null) ? 0 : mActionNote.hashCode());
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
            ActionTaken other = (ActionTaken) obj;
            if (mActionName == null) {
                if (other.mActionName != null) {
                    return false;
                }
            } else if (!mActionName.equals(other.mActionName)) {
                return false;
            }
            if (mActionNote == null) {
                if (other.mActionNote != null) {
                    return false;
                }
            } else if (!mActionNote.equals(other.mActionNote)) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return "ActionTaken [mActionName=" + mActionName + ", mActionNote=" + mActionNote + "]";
        }


    }

}
