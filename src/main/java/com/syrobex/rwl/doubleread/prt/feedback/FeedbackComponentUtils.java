/*
 * Converts configured review feedback options into UI option models and builds feedback values
 * from them. Scores and actions are sorted by position before conversion. The best score is
 * removed from the score choices; getPerfectFeedback instead builds feedback directly from that
 * best score, with no note and no actions. Both that method and FeedbackComponentImpl create
 * feedback through buildFeedback.
 */
package com.syrobex.rwl.doubleread.prt.feedback;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.review.feedback.FeedbackOption;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback.ActionTaken;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedbackOptions;
import com.syrobex.lib.guiutilities.optiongroup.ActionOptionModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeedbackComponentUtils {

  private FeedbackComponentUtils() {
    // to avoid construction
  }

  public final static Comparator<FeedbackOption> OPTION_COMPARATOR = new Comparator<FeedbackOption>() {

    @Override
    public int compare(FeedbackOption o1, FeedbackOption o2) {
      // Sorts ascending by position; for example, positions 3 and 1 compare as 2, which puts
      // position 1 first.
      return (o1.getPosition() - o2.getPosition());
    }
  };

  public static List<ScoreOptionModel> extractScores(ReportReviewFeedbackOptions reportReviewFeedbackOptions) {
    List<ScoreOptionModel> scoreOptions = new ArrayList<>();
    List<FeedbackOption> options = sortOptions(reportReviewFeedbackOptions.getScores());
    // Removes the best score by equality; if it is not among the scores, the list is left as it
    // is.
    options.remove(reportReviewFeedbackOptions.getBestScore());

    for (FeedbackOption option : options) {
      // Each extracted score is marked as not a valid selection and as always editable, and keeps
      // its own note-required and review-trigger flags.
      final boolean validSelection = false;
      scoreOptions.add(createScoreOptionModel(option, validSelection));
    }

    return scoreOptions;
  }

  public static ReportReviewFeedback getPerfectFeedback(ReportReviewFeedbackOptions options,
      String originalInitialReviewedReportText) {
    FeedbackOption bestScore = options.getBestScore();
    // Perfect feedback carries an empty note and an empty action list, and its ready-to-sign flag
    // is the best score's review-approval flag.
    return buildFeedback("", bestScore.getName(), bestScore.triggersReviewApproval(),
        Lists.<ActionTaken> newArrayList(), originalInitialReviewedReportText);
  }

  public static ReportReviewFeedback buildFeedback(String additionalNote, String scoreLabel, boolean isReadyToSign,
      Collection<ActionTaken> actions, String originalInitialReviewedReportText) {
    return new ReportReviewFeedback(additionalNote, scoreLabel, isReadyToSign, actions,
        originalInitialReviewedReportText);

  }

  private static ScoreOptionModel createScoreOptionModel(FeedbackOption option, boolean validSelection) {
    return new ScoreOptionModel(option.getName(), option.getLabel(), validSelection, true, option.isNoteRequired(),
        option.triggersReviewApproval());
  }

  public static List<ActionOptionModel> extractActions(ReportReviewFeedbackOptions reportReviewFeedbackOptions) {
    List<ActionOptionModel> actionOptions = new ArrayList<>();

    List<FeedbackOption> options = sortOptions(reportReviewFeedbackOptions.getActions());
    for (FeedbackOption option : options) {
      actionOptions.add(createActionOptionModel(option));
    }
    return actionOptions;
  }

  public static ActionOptionModel createActionOptionModel(FeedbackOption option) {
    return new ActionOptionModel(option.getName(), option.getLabel(), false, option.isNoteRequired());
  }

  private static List<FeedbackOption> sortOptions(Collection<FeedbackOption> options) {
    return CollectionUtilities.sort(options, OPTION_COMPARATOR);
  }

  public static Collection<ActionTaken> createActions(Set<ActionOptionModel> actionOptionModels) {
    // Because this is a HashSet, ActionTaken values that are equal collapse into one. Each
    // ActionTaken holds the action name and that action's current note text.
    Set<ActionTaken> actions = new HashSet<>();
    for (ActionOptionModel model : actionOptionModels) {
      actions.add(new ActionTaken(model.getName(), model.getCurrentNoteText()));
    }
    return actions;
  }

}
