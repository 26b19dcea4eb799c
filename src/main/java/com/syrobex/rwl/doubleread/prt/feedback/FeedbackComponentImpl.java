/*
 * Builds a feedback panel from a score combo box, an action selector and a comments field, and
 * turns their live selections into one feedback value. The constructor combines the three
 * components' change streams, so each change recomputes an Optional feedback. That result is
 * cached for getFeedback, and it is also reduced to present or absent, with repeats dropped, and
 * reported to an availability controller. No selected score gives absent, and so does a score that
 * needs a note while the comment is blank. destroy unsubscribes the streams first and then
 * destroys the three child components.
 */
package com.syrobex.rwl.doubleread.prt.feedback;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedbackOptions;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.guiutilities.FontConstants;
import com.syrobex.lib.guiutilities.optiongroup.ActionOptionModel;
import com.syrobex.lib.guiutilities.optiongroup.OptionGroupComponent;
import com.syrobex.lib.guiutilities.optiongroup.OptionGroupUtils;
import com.syrobex.rwl.workflowquality.ActionComponent;
import com.syrobex.rwl.workflowquality.ActionComponentImpl;
import com.syrobex.rwl.workflowquality.CommentsComponent;
import com.syrobex.rwl.workflowquality.CommentsComponentImpl;
import com.syrobex.tools.lib.CompositeDestroyable;
import com.syrobex.tools.lib.concurrent.rx.RxFunctions;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.subscriptions.CompositeSubscription;

/**
 * This class is responsible for building out the feedback panel and managing the selections such that the feedback state
 * is always valid.
 *
 */
public class FeedbackComponentImpl implements FeedbackComponent {
  /**
   * Callback told whether a valid feedback can be built; it is called only when that answer
   * differs from the one before.
   */
  public interface FeedbackAvailableController {

    void handleFeedBackAvailability(Boolean available);
  }

  private static final String SELECT_SCORE = "Select Score";

  private static final Font TITLE_FONT = FontConstants.LARGE_FONT.deriveFont(Font.BOLD);
  private static final Color TITLE_COLOR = ColorSchemeUtils.DEFAULT_BOX_SCHEME.getBorderColor();

  private final OptionGroupComponent<ScoreOptionModel> mOpinionComponent;
  private final ActionComponent mActionComponent;
  private final CommentsComponent mCommentsComponent;
  /**
   * Collects the three child components so destroy can tear them down together.
   */
  private final CompositeDestroyable mDestroyer = CompositeDestroyable.create();

  private Subscription mSubscriptions;

  /**
   * Latest result of the combined streams; it stays absent until each of the three streams has
   * emitted at least once.
   */
  Optional<ReportReviewFeedback> mCurrentFeedback = Optional.absent();

  public FeedbackComponentImpl(OptionGroupComponent<ScoreOptionModel> opinionComponent, ActionComponent actionComponent,
      CommentsComponent commentsComponent, String originalInitialReviewedReportText,
      FeedbackAvailableController feedbackAvailableController) {
    mOpinionComponent = opinionComponent;
    mActionComponent = actionComponent;
    mCommentsComponent = commentsComponent;
    mDestroyer.pushAll(opinionComponent, actionComponent, commentsComponent);
    // The fields above are assigned before subscribing, so callbacks from the streams see fully
    // set child components.
    mSubscriptions = setupFeedbackChangesObservers(opinionComponent.getSelectedOptionsObservable(),
        actionComponent.getSelectedActionsObservable(), commentsComponent.getCommentText(),
        originalInitialReviewedReportText, feedbackAvailableController);
  }

  public static FeedbackComponent buildFeedbackComponent(final ReportReviewFeedbackOptions feedbackOptions,
      String originalInitialReviewedReportText, FeedbackAvailableController feedbackAvailableController) {
    // The score choices leave out the best score (see extractScores), and a placeholder "Select
    // Score" item is added as well.
    OptionGroupComponent<ScoreOptionModel> scoreComponent = OptionGroupUtils
        .buildComboBoxOptionGroupComponent(FeedbackComponentUtils.extractScores(feedbackOptions), createSelectScoreItem());
    // Maps each score selection to whether any selected score needs a note and drops repeats
    // before passing it to the comments component.
    Observable<Boolean> scoreNeedsNote = scoreComponent.getSelectedOptionsObservable().map(selectionRequiresNote())
        .distinctUntilChanged();
    CommentsComponentImpl comment = new CommentsComponentImpl(scoreNeedsNote);
    return new FeedbackComponentImpl(scoreComponent,
        new ActionComponentImpl(FeedbackComponentUtils.extractActions(feedbackOptions)), comment,
        originalInitialReviewedReportText, feedbackAvailableController);
  }

  private static ScoreOptionModel createSelectScoreItem() {
    // Placeholder flags in order: valid selection true, always editable false, note required
    // false, triggers review false.
    return new ScoreOptionModel("select-score", SELECT_SCORE, true, false, false, false);
  }

  @Override
  public Optional<ReportReviewFeedback> getFeedback() {
    return mCurrentFeedback;
  }

  @Override
  public void destroy() {
    // Unsubscribing first stops recomputation from reaching mCurrentFeedback or the controller
    // while the children are destroyed.
    mSubscriptions.unsubscribe();
    mDestroyer.destroy();
  }

  @Override
  public JComponent getComponent() {
    // Each call builds a new panel that wraps the same child views, with title, score, actions and
    // comments in rows 0 to 3.
    JComponent component = new JPanel(new GridBagLayout());
    component.setOpaque(false);
    GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
    component.add(createTitleLabel(), builder.setLocation(0, 0).setInsets(15, 0, 5, 0)
        .setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());

    component.add(mOpinionComponent.getView().get(),
        builder.setLocation(0, 1).setInsets(0, 0, 5, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
    component.add(mActionComponent.getView().get(),
        builder.setLocation(0, 2).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
    component.add(mCommentsComponent.getComponent(),
        builder.setLocation(0, 3).setInsets(5, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
    return component;
  }

  private CompositeSubscription setupFeedbackChangesObservers(Observable<ImmutableSet<ScoreOptionModel>> scoreSelectionChanges,
      Observable<ImmutableSet<ActionOptionModel>> actionSelectionChanges,
      Observable<String> commentsChanges, String originalInitialReviewedReportText,
      FeedbackAvailableController feedbackAvailableController) {
    CompositeSubscription subscriptions = new CompositeSubscription();
    // combineLatest waits until each source has emitted once, then calls buildFeedback with the
    // latest three values whenever any of them changes.
    Observable<Optional<ReportReviewFeedback>> feedbackChanges = Observable.combineLatest(scoreSelectionChanges,
        actionSelectionChanges, commentsChanges, buildFeedback(originalInitialReviewedReportText));
    subscriptions.add(feedbackChanges.subscribe(feedbackChangedAction()));

    // Example: choosing a score that needs a note gives absent; typing a non-blank comment flips
    // it to present, and only that transition reaches the controller.
    subscriptions.add(feedbackChanges.map(RxFunctions.isPresent()).distinctUntilChanged()
        .subscribe(updateIsFeedBackReady(feedbackAvailableController)));
    return subscriptions;
  }

  private static Action1<Boolean> updateIsFeedBackReady(
      final FeedbackAvailableController feedbackAvailableController) {
    return new Action1<Boolean>() {

      @Override
      public void call(Boolean available) {
        feedbackAvailableController.handleFeedBackAvailability(available);
      }

    };
  }

  private Action1<Optional<ReportReviewFeedback>> feedbackChangedAction() {
    return new Action1<Optional<ReportReviewFeedback>>() {

      @Override
      public void call(final Optional<ReportReviewFeedback> feedback) {
        // Every recomputed result is stored, absent included, so getFeedback reflects the current
        // selections.
        mCurrentFeedback = feedback;
      }
    };
  }

  private static Func3<ImmutableSet<ScoreOptionModel>, ImmutableSet<ActionOptionModel>, String, Optional<ReportReviewFeedback>> buildFeedback(
      final String originalInitialReviewedReportText) {
    return new Func3<ImmutableSet<ScoreOptionModel>, ImmutableSet<ActionOptionModel>, String, Optional<ReportReviewFeedback>>() {
      @Override
      public Optional<ReportReviewFeedback> call(final ImmutableSet<ScoreOptionModel> selectedScores,
          final ImmutableSet<ActionOptionModel> actionOptionModels, final String comments) {
        // An empty score selection cannot produce feedback, so the result is absent.
        if (selectedScores.isEmpty()) {
          // the combo box isn't populated or an error has occurred.
          return Optional.absent();
        }
        // just grab one, but we are looking for the note model
        final ScoreOptionModel scoreOptionModel = selectedScores.iterator().next();
        // Example: a note-required score with comment "   " gives absent; typing "x" lets the
        // feedback be built.
        if (scoreOptionModel.isNoteRequired() && StringCheck.isStringBlank(comments)) {
          return Optional.absent();
        }
        // A null comment becomes the empty string. The score name and review trigger come from the
        // first selected score, and the selected actions are converted together with their note
        // text.
        return Optional.of(FeedbackComponentUtils.buildFeedback((comments == null) ? "" : comments,
            selectedScores.iterator().next().getName(),
            scoreOptionModel.isTriggerReview(), FeedbackComponentUtils.createActions(actionOptionModels),
            originalInitialReviewedReportText));
      }
    };
  }

  private static JLabel createTitleLabel() {
    JLabel label = new JLabel("Feedback");
    label.setForeground(TITLE_COLOR);
    label.setFont(TITLE_FONT);
    return label;
  }

  /**
   * True if any selected score requires a note; an empty selection gives false.
   */
  private static Func1<? super ImmutableSet<ScoreOptionModel>, Boolean> selectionRequiresNote() {
    return new Func1<ImmutableSet<ScoreOptionModel>, Boolean>() {

      @Override
      public Boolean call(ImmutableSet<ScoreOptionModel> scoresOn) {
        for (ScoreOptionModel item : scoresOn) {
          if (item.isNoteRequired()) {
            return Boolean.TRUE;
          }
        }

        return Boolean.FALSE;
      }
    };
  }
}
