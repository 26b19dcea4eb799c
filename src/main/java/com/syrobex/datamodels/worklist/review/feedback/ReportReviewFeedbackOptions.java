/*
 * Defines the menu of feedback a reviewer may choose from: a set of score options, a set of action
 * options, and the score treated as best. The constructor checks that there are at least two
 * scores, that actions and a best score are present, and that the best score is one of the scores,
 * then keeps immutable copies. The two static validators are public and can be called before
 * construction.
 */
package com.syrobex.datamodels.worklist.review.feedback;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;

public class ReportReviewFeedbackOptions {

    private final ImmutableSet<FeedbackOption> mScores;
    private final ImmutableSet<FeedbackOption> mActions;
    private final FeedbackOption mBestScore;

    public ReportReviewFeedbackOptions(Collection<FeedbackOption> scores, Collection<FeedbackOption> actions, FeedbackOption bestScore) {
        // The score check runs before copying, so a null or one-element collection fails with
        // IllegalArgumentException rather than a NullPointerException from copyOf; for example, a
        // list of one score is rejected and a list of two passes.
        Preconditions.checkArgument(validateScores(scores));
        this.mScores = ImmutableSet.copyOf(scores);
        this.mActions = ImmutableSet.copyOf(Preconditions.checkNotNull(actions));
        this.mBestScore = Preconditions.checkNotNull(bestScore);
        // Runs after the null check, so a null best score throws NullPointerException. A non-null
        // best score must equal an option in the copied scores in all five fields, so one that
        // differs only in position is rejected.
        Preconditions.checkArgument(validateBestScore(mScores, mBestScore));
    }

    public ImmutableSet<FeedbackOption> getScores() {
        return mScores;
    }

    public ImmutableSet<FeedbackOption> getActions() {
        return mActions;
    }

    public FeedbackOption getBestScore() {
        return mBestScore;
    }

    public static boolean validateBestScore(Collection<FeedbackOption> scores, FeedbackOption bestScore) {
        return (bestScore != null) && scores.contains(bestScore);
    }

    public static boolean validateScores(Collection<FeedbackOption> scores) {
        return scores != null && scores.size() > 1;
    }

    @Override
    public String toString() {
        return "ReportReviewFeedbackOptions [mScores=" + mScores + ", mActions=" + mActions + "mBestScore = " + mBestScore + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mActions == null) ? 0 : mActions.hashCode());
        result = prime * result + ((mBestScore == null) ? 0 : mBestScore.hashCode());
        result = prime * result + ((mScores == null) ? 0 : mScores.hashCode());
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
        ReportReviewFeedbackOptions other = (ReportReviewFeedbackOptions) obj;
        if (mActions == null) {
            if (other.mActions != null) {
                return false;
            }
        } else if (!mActions.equals(other.mActions)) {
            return false;
        }
        if (mBestScore == null) {
            if (other.mBestScore != null) {
                return false;
            }
        } else if (!mBestScore.equals(other.mBestScore)) {
            return false;
        }
        if (mScores == null) {
            if (other.mScores != null) {
                return false;
            }
        } else if (!mScores.equals(other.mScores)) {
            return false;
        }
        return true;
    }

}
