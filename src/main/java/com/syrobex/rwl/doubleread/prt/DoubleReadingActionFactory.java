/*
 * Builds the Swing actions for the buttons of a double-reading patient-record tab. Each action
 * sets a fixed button label and, when fired, calls one handler on a shared controller. The nested
 * implementation holds a single controller and gives it to every action it creates, along with any
 * providers passed in. Providers are only stored when an action is built; feedback and new codes
 * are read each time the action fires. Both cosign actions need feedback to be present and throw
 * IllegalStateException when it is absent.
 */
package com.syrobex.rwl.doubleread.prt;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Each method returns a new action instance, so callers that want one shared action must keep the
 * result themselves.
 */
public interface DoubleReadingActionFactory {
  Action createCosignAction(DoubleReadingPatientRecordTabController.FeedbackProvider feedbackProvider);

  Action createEditAction();

  Action createCancelEditAction();

  Action createCosignReviewApprovalAction();

  Action createCosignWithEditsAction(DoubleReadingPatientRecordTabController.FeedbackProvider feedbackProvider,
                                     DoubleReadingPatientRecordTabController.EditorContentProvider contentProvider,
                                     DoubleReadingPatientRecordTabController.DiagnosticCodeProvider diagnosticCodeProvider);

  public class DoubleReadingActionFactoryImpl implements DoubleReadingActionFactory {

    /**
     * Passed unchanged to every created action, so all buttons from one factory report to the same
     * controller.
     */
    private final DoubleReadingPatientRecordTabController mController;

    public DoubleReadingActionFactoryImpl(DoubleReadingPatientRecordTabController controller) {
      mController = controller;
    }

    @Override
    public Action createCosignAction(DoubleReadingPatientRecordTabController.FeedbackProvider feedbackProvider) {
      return new DoubleReadingCosignAction(mController, feedbackProvider);
    }

    @Override
    public Action createEditAction() {
      return new DoubleReadingEditAction(mController);
    }

    @Override
    public Action createCancelEditAction() {
      return new DoubleReadingCancelEditAction(mController);
    }

    @Override
    public Action createCosignWithEditsAction(DoubleReadingPatientRecordTabController.FeedbackProvider feedbackProvider,
                                              DoubleReadingPatientRecordTabController.EditorContentProvider contentProvider,
                                              DoubleReadingPatientRecordTabController.DiagnosticCodeProvider codeProvider) {
      return new DoubleReadingCosignWithEditAction(mController, feedbackProvider, contentProvider, codeProvider);
    }

    @Override
    public Action createCosignReviewApprovalAction() {
      return new DoubleReadingCosignReviewApprovalAction(mController);
    }

    /**
     * Only forwards the click to the controller; any reverting of editor state is left to the
     * controller's handler.
     */
    static class DoubleReadingCancelEditAction extends AbstractAction {

      private static final String CANCEL_BUTTON_NAME = "Cancel";

      private final DoubleReadingPatientRecordTabController mController;

      public DoubleReadingCancelEditAction(DoubleReadingPatientRecordTabController controller) {
        mController = controller;
        // Action.NAME is the text Swing shows on a button built from this action.
        this.putValue(Action.NAME, CANCEL_BUTTON_NAME);
      }

      @Override
      public void actionPerformed(ActionEvent e) {
        mController.handleCancelEdit();
      }

    }

    /**
     * Cosigns without edits, handing the controller the feedback as it stands when the button is
     * clicked.
     */
    static class DoubleReadingCosignAction extends AbstractAction {

      private static final String CO_SIGN_BUTTON_TEXT = "Co-Sign";

      private final DoubleReadingPatientRecordTabController mController;
      private final DoubleReadingPatientRecordTabController.FeedbackProvider mFeedbackProvider;

      public DoubleReadingCosignAction(DoubleReadingPatientRecordTabController controller,
                                       DoubleReadingPatientRecordTabController.FeedbackProvider feedbackProvider) {
        mController = controller;
        mFeedbackProvider = feedbackProvider;
        this.putValue(Action.NAME, CO_SIGN_BUTTON_TEXT);
      }

      @Override
      public void actionPerformed(ActionEvent e) {
        // Guards against a click while no feedback is available, for example if the button stays
        // enabled before a choice is made; the provider is then queried a second time to fetch the
        // value.
        Preconditions.checkState(mFeedbackProvider.getFeedback().isPresent());
        mController.handleCoSign(mFeedbackProvider.getFeedback().get());
      }

    }

    /**
     * Uses the same "Co-Sign" label as the plain cosign action, so the two can be told apart only
     * by the controller handler they call.
     */
    static class DoubleReadingCosignReviewApprovalAction extends AbstractAction {

      private static final String REVIEW_APPROVAL_COSIGN_BUTTON_TEXT = "Co-Sign";

      private final DoubleReadingPatientRecordTabController mController;

      public DoubleReadingCosignReviewApprovalAction(DoubleReadingPatientRecordTabController controller) {
        mController = controller;
        this.putValue(Action.NAME, REVIEW_APPROVAL_COSIGN_BUTTON_TEXT);
      }

      @Override
      public void actionPerformed(ActionEvent e) {
        mController.handleCosignReviewApproval();
      }
    }

    /**
     * Combines cosigning with submitting edits, labelled for signing and sending feedback.
     */
    static class DoubleReadingCosignWithEditAction extends AbstractAction {

      private static final String SIGN_SEND_FEEDBACK_BUTTON_NAME = "Sign & Send Feedback";
      private final DoubleReadingPatientRecordTabController mController;
      private final DoubleReadingPatientRecordTabController.FeedbackProvider mFeedbackProvider;
      private final DoubleReadingPatientRecordTabController.EditorContentProvider mContentProvider;
      private final DoubleReadingPatientRecordTabController.DiagnosticCodeProvider mDiagnosticCodeProvider;

      public DoubleReadingCosignWithEditAction(DoubleReadingPatientRecordTabController controller,
                                               DoubleReadingPatientRecordTabController.FeedbackProvider feedbackProvider,
                                               DoubleReadingPatientRecordTabController.EditorContentProvider contentProvider,
                                               DoubleReadingPatientRecordTabController.DiagnosticCodeProvider diagnosticCodeProvider) {
        mController = controller;
        mFeedbackProvider = feedbackProvider;
        mContentProvider = contentProvider;
        mDiagnosticCodeProvider = diagnosticCodeProvider;
        this.putValue(Action.NAME, SIGN_SEND_FEEDBACK_BUTTON_NAME);
      }

      @Override
      public void actionPerformed(ActionEvent e) {
        Preconditions.checkState(mFeedbackProvider.getFeedback().isPresent());
        // The content provider is passed through itself rather than its content, while the
        // diagnostic codes are read here at click time.
        mController.handleCosignWithEdits(mFeedbackProvider.getFeedback().get(),
            mContentProvider,
            mDiagnosticCodeProvider.getNewCodes());
      }

    }

    /**
     * Despite the "Edit..." label, a click goes to the controller's discrepancy-found handler, so
     * a rename on either side must keep this link.
     */
    static class DoubleReadingEditAction extends AbstractAction {

      private static final String EDIT_BUTTON_NAME = "Edit...";

      private final DoubleReadingPatientRecordTabController mController;

      public DoubleReadingEditAction(DoubleReadingPatientRecordTabController controller) {
        mController = controller;
        this.putValue(Action.NAME, EDIT_BUTTON_NAME);
      }

      @Override
      public void actionPerformed(ActionEvent e) {
        mController.handleDiscrepancyFoundAction();
      }

    }
  }
}
