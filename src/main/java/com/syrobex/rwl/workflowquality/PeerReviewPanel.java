/*
 * Shows the peer review area for one worklist order: a label saying whether a review already
 * exists, above a state area that updateState rebuilds for each PanelState, from the New or Review
 * Now button through loading, error, form and sending. Package-private action and handler classes
 * call back into package-visible fields and methods when buttons are pressed or executor tasks
 * finish. Opinion and comment changes keep Send enabled only when the review can be sent, and
 * getClosingMetadata tells the record-closing flow about an open form. Retrospective orders get a
 * quota panel with Review Now and Reject.
 */
package com.syrobex.rwl.workflowquality;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PeerReviewAssignResult;
import com.syrobex.datamodels.workflowquality.PeerReviewType;
import com.syrobex.datamodels.workflowquality.PeerReviewUserQuota;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ReadyToCloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.guiutilities.optiongroup.ActionOptionModel;
import com.syrobex.lib.guiutilities.rx.swingobservable.FromEventSource;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.report.ReportTextModifier;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableInterface;
import com.syrobex.rwl.workflow.mediator.actors.WorkflowActorUtils;
import com.syrobex.rwl.workflow.patientrecord.PatientRecordCloser;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;
import com.syrobex.tools.lib.concurrent.task.TaskFuture;
import com.syrobex.tools.lib.concurrent.task.TaskFutures;
import com.syrobex.tools.lib.concurrent.task.TaskResult;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;
import com.syrobex.workflowqualityservice.lib.WorkflowQualityExtractUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PeerReviewPanel {
    private static final String INCOMPLETE_PEER_REVIEW_MESSAGE = "This peer review is incomplete.";
    private static final String UNSENT_PEER_REVIEW_MESSAGE = "There is an unsent peer review.";
    private static final String NEW_BUTTON = "New";
    private static final String REVIEW_NOW_BUTTON = "Review Now";
    private static final String REJECT_BUTTON = "Reject";
    private static final String CANCEL_BUTTON = "Cancel";
    private static final String SEND_BUTTON = "Send";
    private static final String ACTIONS_TAKEN = "Actions Taken";
    private static final String LOADING = "Loading...";
    private static final String SENDING = "Sending...";
    private static final String ERROR_SENDING = "Error sending peer review";
    private static final String ERROR_LOADING = "Error getting peer review form";
    private static final String ERROR_REJECTING = "Error rejecting peer review";

    /**
     * Shows each action option with its model's label and no icon.
     */
    public static ActionOptionLabelFactory OPTION_ACTION_FACTORY = new ActionOptionLabelFactory() {
        @Override
        public String createGuiLabel(final ActionOptionModel actionModel) {
            return actionModel.getLabel();
        }

        @Override
        public Icon createIcon(final ActionOptionModel actionModel) {
            return null;
        }
    };

    /**
     * Outer panel returned by getContainer, holding the existence label above the state area.
     */
    private final JComponent mContainer;
    private final PeerReviewTaskExecutor mPeerReviewTaskExecutor;
    private final PeerReviewOpinionComponent mOpinionComponent;
    /**
     * Package-visible so ActionsLoadHandler can hand it the loaded action options.
     */
    final ActionComponent mActionComponent;
    private final CommentsComponent mCommentsComponent;
    private final ReportTextModifier mReportTextModifier;

    private final Action mLoadReviewFormAction;
    private final Action mSendReviewAction;
    private final Action mCancelReviewAction;
    private final Action mRejectAction;
    private final RetrospectivePeerReviewModel mRetrospectivePeerReviewModel;
    /**
     * Package-visible for PeerReviewRejectHandler and SendReviewSuccessHandler, which close the
     * patient record after assigned reviews.
     */
    final PatientRecordCloser mPatientRecordCloser;

    /**
     * Holds only the comments subscription; the opinion listener is registered on the component
     * itself.
     */
    private final Subscription mSubscriptions;
    /**
     * Starts at the button state; the no-argument updateState only reacts to model changes while
     * the panel is still in this state.
     */
    private PanelState mActivePanelState = PanelState.SHOW_NEW_REVIEW_BUTTON_STATE;
    /**
     * State area cleared and refilled by every updateState call.
     */
    final JComponent mStateComponentContainer;

    /**
     * Last form built for SHOW_NEW_REVIEW_FORM_STATE, kept so
     * RESTORE_FAILED_SUBMISSION_PANEL_STATE can show it again, entries intact, after a failed
     * send.
     */
    private JPanel mPeerReviewForm;
    /*package*/ final WorklistOrder mReviewedOrder;
    /**
     * Set by invalidate and consumed by the next getContainer call.
     */
    private boolean mInvalidated = false;
    /*package*/ final JLabel mExistenceStatusLabel;

    /**
     * Latest text from the comments component, absent until a non-null text is emitted;
     * canSendPeerReview and createReview read it.
     */
    Optional<String> mComments = Optional.absent();

    public PeerReviewPanel(final PeerReviewTaskExecutor peerReviewTaskExecutor,
                           final WorklistOrder worklistOrder,
                           final RetrospectivePeerReviewModel retrospectivePeerReviewModel,
                           final PatientRecordCloser patientRecordCloser,
                           final ReportTextModifier reportTextModifier) {
        mPeerReviewTaskExecutor = peerReviewTaskExecutor;

        mRetrospectivePeerReviewModel = retrospectivePeerReviewModel;
        mPatientRecordCloser = patientRecordCloser;
        mReportTextModifier = reportTextModifier;

        // Every change to the retrospective model goes to handleRequiredPeerReviewModelChange,
        // which may switch the panel to loading.
        mRetrospectivePeerReviewModel.addListener(createRetrospectivePeerReviewModelListener());

        mLoadReviewFormAction = createShowLoadingReviewFormAction();
        mRejectAction = createRejectAction();
        mCancelReviewAction = createCancelReviewAction();
        mSendReviewAction = createSendReviewAction();

        mOpinionComponent = new PeerReviewOpinionComponent(mPeerReviewTaskExecutor);
        // The comments component receives, for every opinion change, whether the newly selected
        // opinion requires a note.
        mCommentsComponent = new CommentsComponentImpl(createCommentRequiredObservable(mOpinionComponent));
        mActionComponent = new ActionComponentImpl();

        mSubscriptions = subscribeToEvents(mCommentsComponent, mOpinionComponent);

        // Must be set before handleRequiredPeerReviewModelChange at the end, since
        // isRetrospectiveReview and getPeerReviewType look up its accession number.
        mReviewedOrder = worklistOrder;
        mExistenceStatusLabel = new JLabel(PeerReviewExistenceStatus.VERIFYING_EXISTENCE.getLabel());

        mStateComponentContainer = createStatComponentContainer();
        mContainer = createContainer(mExistenceStatusLabel, mStateComponentContainer);
        // Builds the first state area: the New button, the retrospective panel, or loading
        // straight away if the retrospective review is already marked review-now.
        handleRequiredPeerReviewModelChange();
    }

    private Subscription subscribeToEvents(final CommentsComponent commentsComponent,
                                           final PeerReviewOpinionComponent peerReviewOpinionComponent) {
        CompositeSubscription subscription = new CompositeSubscription();
        // The opinion listener goes on the component directly; only the comments subscription is
        // kept in the returned composite.
        peerReviewOpinionComponent.addListener(createOpinionComponetListener());
        subscription.add(subscribeToCommentsChangedEvents(commentsComponent));
        return subscription;
    }

    private Subscription subscribeToCommentsChangedEvents(final CommentsComponent commentsComponent) {
        return commentsComponent.getCommentText().subscribe(new CommentsChangeListener(this));
    }

    private OpinionComponentListener createOpinionComponetListener() {
        return new OpinionChangeListener(this);
    }

    /*package*/ final void updateSendButtonEnabled() {
        // Called after each opinion or comment change so the Send action follows
        // canSendPeerReview.
        mSendReviewAction.setEnabled(canSendPeerReview());
    }

    private static JComponent createContainer(final JComponent existenceStatusComponent,
                                              final JComponent statusComponentContainer) {
        // Row 0 holds the existence label with 10 pixels below it; row 1 holds the state area;
        // both stretch horizontally.
        JComponent container = new JPanel(new GridBagLayout());
        container.add(existenceStatusComponent, new GridBagBuilder()
                .setLocation(0, 0)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setInsets(0, 0, 10, 0)
                .getConstraints());
        container.add(statusComponentContainer, new GridBagBuilder()
                .setLocation(0, 1)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .getConstraints());

        return container;
    }

    private static JComponent createStatComponentContainer() {
        JComponent statusComponentContainer = new JPanel(new GridBagLayout());
        // Transparent so the outer panel's background shows through.
        statusComponentContainer.setOpaque(false);
        return statusComponentContainer;
    }

    private RetrospectivePeerReviewModel.RetrospectivePeerReviewModelListener createRetrospectivePeerReviewModelListener() {
        return new RetrospectiveModelChangeListener(this);
    }

    /*package*/ final void handleRequiredPeerReviewModelChange() {
        // For a retrospective order, each call adds a new RetrospectiveReviewNowListener to the
        // model's current retrospective review; the state area is refreshed either way.
        if (isRetrospectiveReview()) {
            RetrospectivePeerReview retrospectivePeerReview = mRetrospectivePeerReviewModel.getRetrospectivePeerReview();
            retrospectivePeerReview.addListener(createRequirePeerReviewListener());
        }
        updateState();
    }

    private RetrospectivePeerReview.RetrospectivePeerReviewListener createRequirePeerReviewListener() {
        return new RetrospectiveReviewNowListener(this);
    }

    private void updateState() {
        // Leaves the panel alone unless it shows the button state, so a form being loaded, filled
        // in or sent is never replaced by a model change. From the button state, a retrospective
        // review marked review-now starts loading the form; otherwise the button panel is rebuilt,
        // which picks New or the retrospective panel.
        if (mActivePanelState != PanelState.SHOW_NEW_REVIEW_BUTTON_STATE) {
            return;
        }
        if (!isRetrospectiveReview()) {
            updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
        } else if (mRetrospectivePeerReviewModel.getRetrospectivePeerReview().isReviewNow()) {
            updateState(PanelState.SHOW_LOADING_REVIEW_FORM_STATE);
        } else {
            updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
        }
    }

    public JComponent getContainer() {
        // After invalidate, the next call re-runs the existence check and rebuilds the button
        // panel, but only if that panel is what is showing, before returning the same container.
        if (mInvalidated) {
            checkForExistingReview();
            rebuildNewStatePanelIfNeeded();
            mInvalidated = false;
        }
        return mContainer;
    }

    private void rebuildNewStatePanelIfNeeded() {
        if (mActivePanelState == PanelState.SHOW_NEW_REVIEW_BUTTON_STATE) {
            updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
        }
    }

    public void invalidate() {
        mInvalidated = true;
    }

    public ClosingMetadata getClosingMetadata(final PatientOrderTableInterface poti) {
        // Returns null when no form is open, so nothing holds up closing. An open form that cannot
        // be sent yields non-ready metadata with the incomplete message and a ReadyToCloseCommand
        // from PeerReviewUtils; a sendable form yields the unsent message with a
        // PeerReviewCloseCommand whose save and discard act on this panel.
        if (!isPanelDirty()) {
            return null;
        }

        if (!canSendPeerReview()) {
            String comment = INCOMPLETE_PEER_REVIEW_MESSAGE;
            ReadyToCloseCommand cancelCommand = PeerReviewUtils.createReadyToCloseCommand(mReviewedOrder.getAccessionNumber(), poti);
            return ClosingMetadata.createNonReadyToCloseMedatadata(ClosingContext.PEER_REVIEW, comment, cancelCommand);
        } else {
            String comment = UNSENT_PEER_REVIEW_MESSAGE;
            CloseCommand command = createCloseCommand();
            return new ClosingMetadata(ClosingContext.PEER_REVIEW, comment, command);
        }
    }

    private boolean canSendPeerReview() {
        // Needs a selected opinion; if that opinion requires a note, mComments must also be
        // present. For example, a note-requiring opinion with no comment text yet gives false,
        // while an opinion without that requirement gives true at once.
        if (!mOpinionComponent.getSelectedOpinion().isPresent()) {
            return false;
        }
        return mOpinionComponent.getSelectedOpinion().get().isNoteRequired() ? mComments.isPresent()
                : true;
    }

    private Action createShowLoadingReviewFormAction() {
        return new ShowLoadingReviewFormAction(this, NEW_BUTTON);
    }

    private Action createRejectAction() {
        return new RejectAction(this, REJECT_BUTTON);
    }

    private Action createCancelReviewAction() {
        return new CancelReviewAction(this, CANCEL_BUTTON);
    }

    private Action createSendReviewAction() {
        return new SendReviewAction(this, SEND_BUTTON);
    }

    /*package*/ final void updateState(final PanelState newState) {
        // Clears the state area, fills it for newState, records newState as active and
        // revalidates. Must run on the event dispatch thread, which ensureEventDispatcherThread is
        // called for before any component is touched.
        DebugManager.getDefault().printDebug("PeerReviewPanel: Updating panel state: " + newState);
        EventQueueUtilities.ensureEventDispatcherThread();
        mStateComponentContainer.removeAll();
        switch (newState) {
            case SHOW_NEW_REVIEW_FORM_STATE:
                // A fresh form is built each time this state is entered, and mPeerReviewForm keeps
                // it for a later restore.
                mPeerReviewForm = createNewPeerReviewForm();
                buildFormFromPanel(mPeerReviewForm);
                break;
            case SHOW_SENDING_REVIEW_STATE:
                buildLabel(SENDING);
                break;
            case RESTORE_FAILED_SUBMISSION_PANEL_STATE:
                // Re-adds the form saved by the last SHOW_NEW_REVIEW_FORM_STATE, so that state
                // must have been shown before this one.
                buildFormFromPanel(mPeerReviewForm);
                break;
            case SHOW_LOADING_REVIEW_FORM_STATE:
                // Starts the fetches before showing the loading label; PeerReviewFormLoadHandler
                // later moves to the form or error state.
                loadPeerReviewFormElements();
                buildLoadingUi();
                break;
            case SHOW_ERROR_LOADING_REVIEW_FORM_STATE:
                buildErrorLoadingUi();
                break;
            case SHOW_NEW_REVIEW_BUTTON_STATE:
                buildNewButtonPanel();
                break;
            default:
                throw new IllegalStateException("Unknown State: " + newState);
        }
        // isPanelDirty, the no-argument updateState, getContainer and rejectPeerReview all read
        // this value.
        mActivePanelState = newState;
        mStateComponentContainer.revalidate();
    }

    private void loadPeerReviewFormElements() {
        // Fetches opinions and actions together; the combined future is delivered through
        // Invoker.EVENT_THREAD_INVOKER, and only a success handler is attached, which checks every
        // individual result itself.
        ImmutableList<TaskFuture<Void>> futures = ImmutableList.of(mOpinionComponent.fetchOpinions(), fetchActions());
        TaskFuture<List<TaskResult<Void>>> combinedFuture = TaskFutures.collectAllResults(futures, Invoker.EVENT_THREAD_INVOKER);
        combinedFuture.onSuccess(new PeerReviewFormLoadHandler(this));
    }

    /**
     * Note: The caller of this method is responsible for updating the panel state after the call completes.
     */
    private TaskFuture<Void> fetchActions() {
        // ActionsLoadHandler fills the action component when the fields arrive; the void view of
        // the future lets it be combined with the opinion fetch.
        TaskFuture<Collection<CustomUserField>> actionsFuture = mPeerReviewTaskExecutor.fetchPeerReviewActions();
        actionsFuture.onSuccess(new ActionsLoadHandler(this));
        return TaskFutures.asVoidFuture(actionsFuture);
    }

    private void buildLoadingUi() {
        mStateComponentContainer.add(new JLabel(LOADING), new GridBagBuilder()
                .setLocation(0, 1)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 1.0, 0.0)
                .getConstraints());
    }

    private void buildNewButtonPanel() {
        if (isRetrospectiveReview()) {
            buildRequiredReviewPanel();
        } else {
            buildNewButton();
        }
    }

    private void buildNewButton() {
        // The same action is relabelled Review Now on the retrospective panel, so its name is set
        // back here each time.
        mLoadReviewFormAction.putValue(Action.NAME, NEW_BUTTON);
        mStateComponentContainer.add(new JButton(mLoadReviewFormAction), new GridBagBuilder()
                .setLocation(0, 1)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 1.0, 0.0)
                .getConstraints());
    }

    private void buildRequiredReviewPanel() {
        mLoadReviewFormAction.putValue(Action.NAME, REVIEW_NOW_BUTTON);
        // Row 1 holds the quota panel across two columns; row 2 puts Review Now in column 0 and
        // Reject in column 1, 10 pixels below.
        mStateComponentContainer.add(PeerReviewQuotaPanelBuilder.buildRequiredPeerReviewGui(getPeerReviewQuota()), new GridBagBuilder()
                .setLocation(0, 1)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 1.0, 0.0)
                .setSize(2, 1)
                .getConstraints());
        mStateComponentContainer.add(new JButton(mLoadReviewFormAction), new GridBagBuilder()
                .setLocation(0, 2)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 1.0, 0.0)
                .setInsets(10, 0, 0, 0)
                .getConstraints());
        mStateComponentContainer.add(new JButton(mRejectAction), new GridBagBuilder()
                .setLocation(1, 2)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 1.0, 0.0)
                .setInsets(10, 0, 0, 0)
                .getConstraints());
    }

    private Optional<PeerReviewUserQuota> getPeerReviewQuota() {
        return mRetrospectivePeerReviewModel.getPeerReviewUserQuota();
    }

    private void buildErrorLoadingUi() {
        // Shows a New button in row 1 to retry loading, with the highlighted warning label below
        // it in row 2.
        JLabel errorLabel = new JLabel("<html>" + ERROR_LOADING + "</html>");
        errorLabel.setBackground(SyrobexTheme.getStatCaseHighlightColor());
        errorLabel.setOpaque(true);
        errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
        errorLabel.setIcon(DesktopUtilitiesGuiCache.loadImage("warning.png"));

        buildNewButton();

        mStateComponentContainer.add(errorLabel, new GridBagBuilder()
                .setLocation(0, 2)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .getConstraints());
    }

    private JPanel createNewPeerReviewForm() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagBuilder gridBuilder = new GridBagBuilder()
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

        // Rows are numbered in the order added, skipping absent parts. With opinion and action
        // views both present, the opinion is row 0, the Actions Taken label row 1, the actions row
        // 2, comments row 3 and the buttons row 4 in column 1; with neither, comments take row 0
        // and buttons row 1.
        int index = 0;
        if (mOpinionComponent.getComponent().isPresent()) {
            panel.add(mOpinionComponent.getComponent().get(), gridBuilder
                    .setLocation(0, index++)
                    .setSize(2, 1)
                    .setInsets(0, 0, 10, 0)
                    .getConstraints());
        }

        if (mActionComponent.getView().isPresent()) {
            panel.add(new JLabel(ACTIONS_TAKEN), gridBuilder
                    .setLocation(0, index++)
                    .setSize(2, 1)
                    .setInsets(0, 0, 5, 0)
                    .getConstraints());
            panel.add(mActionComponent.getView().get(), gridBuilder
                    .setLocation(0, index++)
                    .setSize(2, 1)
                    .setInsets(0, 0, 10, 0)
                    .getConstraints());
        }

        // Comments is the only row filling both directions with vertical weight, so it takes the
        // form's spare height.
        panel.add(mCommentsComponent.getComponent(), gridBuilder
                .setLocation(0, index++)
                .setSize(2, 1)
                .setInsets(0, 0, 10, 0)
                .setFill(GridBagConstraints.BOTH, 1.0, 1.0)
                .getConstraints());

        // Send and Cancel sit at the line end of the second column without stretching.
        panel.add(buildFormButtonPanel(), gridBuilder
                .setLocation(1, index++)
                .setFill(GridBagConstraints.NONE, 0.0, 0.0)
                .setAnchor(GridBagConstraints.LINE_END)
                .getConstraints());
        return panel;
    }

    private void buildFormFromPanel(JPanel panel) {
        GridBagBuilder gridBuilder = new GridBagBuilder()
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

        mStateComponentContainer.add(panel, gridBuilder
                .setLocation(0, 0)
                .setAnchor(GridBagConstraints.NORTHWEST)
                .getConstraints());
    }

    private JComponent buildFormButtonPanel() {
        // One row of two cells, 5 pixels apart: Send then Cancel.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        buttonPanel.setOpaque(false);
        buttonPanel.add(new JButton(mSendReviewAction));
        buttonPanel.add(new JButton(mCancelReviewAction));
        return buttonPanel;
    }

    private void buildLabel(String labelText) {
        // Spans three columns with 5 pixels above; used for the sending label.
        GridBagBuilder gridBuilder = new GridBagBuilder()
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 0.0, 0.0);
        JLabel mainLabel = new JLabel(labelText);
        mStateComponentContainer.add(mainLabel, gridBuilder
                .setLocation(0, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setSize(3, 1)
                .setInsets(5, 0, 0, 0)
                .getConstraints());
    }

    private boolean isPanelDirty() {
        // A form counts as unsent only while it is shown fresh or restored after a failed send.
        return mActivePanelState == PanelState.SHOW_NEW_REVIEW_FORM_STATE ||
                mActivePanelState == PanelState.RESTORE_FAILED_SUBMISSION_PANEL_STATE;
    }

    private CloseCommand createCloseCommand() {
        return new PeerReviewCloseCommand(this);
    }

    /*package*/ final TaskFuture<PeerReview> saveReview() {
        // Switches to the sending label on the event dispatch thread, builds the review from the
        // current components and submits it. Failure shows an error and restores the same form;
        // success goes to PeerReviewSubmitHandler. The future is returned so callers can attach
        // more handlers, as SendReviewAction does.
        WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> updateState(PanelState.SHOW_SENDING_REVIEW_STATE));
        // The form components are only removed from the state area, not reset, so their selections
        // can still be read here.
        PeerReview peerReview = createReview();
        TaskFuture<PeerReview> future = mPeerReviewTaskExecutor.submitPeerReview(peerReview);
        future.onException(createExceptionHandler(ERROR_SENDING, PanelState.RESTORE_FAILED_SUBMISSION_PANEL_STATE));
        future.onSuccess(createSubmitSuccessHandler());
        return future;
    }

    private TaskResultHandler<PeerReview> createSubmitSuccessHandler() {
        return new PeerReviewSubmitHandler(this);
    }

    /*package*/ final void rejectPeerReview() {
        // On failure the state active when Reject was pressed is restored; on success
        // PeerReviewRejectHandler closes the record if needed and clears the model.
        TaskFuture<PeerReviewAssignResult> rejectFinished = mPeerReviewTaskExecutor.rejectPeerReview(mReviewedOrder.getAccessionNumber());
        rejectFinished.onException(createExceptionHandler(ERROR_REJECTING, mActivePanelState));
        rejectFinished.onSuccess(createRejectSuccessHandler());
    }

    private TaskResultHandler<PeerReviewAssignResult> createRejectSuccessHandler() {
        return new PeerReviewRejectHandler(this);
    }

    private TaskExceptionHandler createExceptionHandler(final String message, final PanelState restorePanelState) {
        return new PeerReviewErrorHandler(this, message, restorePanelState);
    }

    /*package*/ final void markReviewDone() {
        // Clears the retrospective model after a successful send only for retrospective orders;
        // other orders leave it unchanged.
        if (isRetrospectiveReview()) {
            mRetrospectivePeerReviewModel.clear();
        }
    }

    /*package*/ final void markReviewRejected() {
        // The Reject button is only built on the retrospective panel, and a non-retrospective
        // order here throws IllegalStateException.
        Preconditions.checkState(isRetrospectiveReview(), "Cannot reject a review that is not marked as retrospective");
        mRetrospectivePeerReviewModel.clear();
    }

    private PeerReview createReview() {
        // Fills a new PeerReview with order info, exactly one opinion, the selected actions, the
        // comment or null when absent, the report and the review type.
        PeerReview peerReview = new PeerReview();
        WorkflowQualityExtractUtils.setOrderInfo(peerReview, mReviewedOrder);
        peerReview.getOpinions().add(PeerReviewPanelUtil.createPeerReviewOpinion(mOpinionComponent.getSelectedOpinion()));
        peerReview.getActions().addAll(
                PeerReviewPanelUtil.extractSelectedActions(mActionComponent.getCurrentSelectedActions()));
        peerReview.setComment(mComments.orNull());
        setReport(peerReview);
        peerReview.setType(getPeerReviewType());
        return peerReview;
    }

    private void setReport(final PeerReview peerReview) {
        String report = OrderInfoExtractor.extractReport(mReviewedOrder);

        PeerReviewType reviewType = getPeerReviewType();
        // Flagged, assigned and retrospective reviews have signatures stripped from the report
        // through mReportTextModifier; any other type keeps the report as extracted.
        boolean shouldRemoveSignatures = reviewType == PeerReviewType.FLAGGED
                | reviewType == PeerReviewType.ASSIGNED
                | reviewType == PeerReviewType.RETROSPECTIVE;
        if (shouldRemoveSignatures) {
            DebugUtilities.printTrace("Trying to strip signatures from the report for order acc# "
                    + mReviewedOrder.getAccessionNumber()
                    + " before submitting peer review ");
            report = mReportTextModifier.modify(report);
        }
        peerReview.setReport(report);
    }

    /*package*/ final PeerReviewType getPeerReviewType() {
        // Type and retrospective status are both looked up in the model by accession number on
        // each call, so they follow model changes.
        return mRetrospectivePeerReviewModel.getPeerReviewType(mReviewedOrder.getAccessionNumber());
    }

    /*package*/ final boolean isRetrospectiveReview() {
        return mRetrospectivePeerReviewModel.isRetrospectiveReview(mReviewedOrder.getAccessionNumber());
    }

    public void checkForExistingReview() {
        // Asks the executor whether a review already exists for this order; the two handlers set
        // the status label to existing, none, or error.
        TaskFuture<Boolean> future = mPeerReviewTaskExecutor.hasPeerReview(mReviewedOrder.getAccessionNumber());
        future.onSuccess(new ExistingReviewCheckHandler(this));
        future.onException(new ExistingReviewCheckErrorHandler(this));
    }

    /*package*/ final void resetUI() {
        // Resets the three form components; mComments is not cleared here and changes only when
        // the comments component emits new text.
        mOpinionComponent.reset();
        mActionComponent.reset();
        mCommentsComponent.reset();
    }

    /**
     * Orders fields by ascending layout sequence.
     */
    public static final Comparator<CustomUserField> CUSTOM_USER_FIELD_COMPARATOR = new CustomUserFieldComparator();

    static List<ActionOptionModel> buildModels(final Collection<CustomUserField> fields) {
        // An empty collection returns a new empty list at once. Otherwise the fields are sorted
        // with CUSTOM_USER_FIELD_COMPARATOR and mapped through CustomUserFieldToOptionFunction,
        // whose null results for inactive fields go to collectIgnoreNull.
        if (fields.isEmpty()) {
            return Lists.newArrayList();
        }

        return CollectionUtilities.collectIgnoreNull(
                CollectionUtilities.sort(fields, CUSTOM_USER_FIELD_COMPARATOR),
                new CustomUserFieldToOptionFunction());
    }

    private static Observable<Boolean> createCommentRequiredObservable(final PeerReviewOpinionComponent opinionComponent) {
        // Each subscriber gets its own opinion listener, added when it subscribes and removed when
        // it unsubscribes, through createEdtObservable.
        return FromEventSource.createEdtObservable(subscriber -> createListener(subscriber),
                opinionComponent::addListener,
                opinionComponent::removeListener);
    }

    private static OpinionComponentListener createListener(final Subscriber<? super Boolean> subscriber) {
        // Emits the newly selected opinion's note-required flag.
        return (model -> subscriber.onNext(model.isNoteRequired()));
    }

    /**
     * What the state area of the panel shows.
     */
    enum PanelState {
        SHOW_NEW_REVIEW_BUTTON_STATE,
        SHOW_LOADING_REVIEW_FORM_STATE,
        SHOW_ERROR_LOADING_REVIEW_FORM_STATE,
        SHOW_NEW_REVIEW_FORM_STATE,
        SHOW_SENDING_REVIEW_STATE,
        RESTORE_FAILED_SUBMISSION_PANEL_STATE
    }

    /**
     * Whether a peer review of the order already exists, with the label shown for it.
     */
    enum PeerReviewExistenceStatus {
        /**
         * Each label is read from PeerReviewLocalization once, when the enum is initialised.
         */
        VERIFYING_EXISTENCE(PeerReviewLocalization.getString("PeerReviewPanel.VerifyingExistence.Message")), //$NON-NLS-1$
        EXISTING_REVIEW(PeerReviewLocalization.getString("PeerReviewPanel.ExistingReview.Message")), //$NON-NLS-1$
        INEXISTING_REVIEW(PeerReviewLocalization.getString("PeerReviewPanel.InexistingReview.Message")), //$NON-NLS-1$
        ERROR_VERIFYING_EXISTENCE(PeerReviewLocalization.getString("PeerReviewPanel.ErrorVerifyingExistence.Message")); //$NON-NLS-1$

        private final String mLabel;

        PeerReviewExistenceStatus(String label) {
            mLabel = label;
        }

        public String getLabel() {
            return mLabel;
        }
    }

    /**
     * Gives the label and icon an action option is shown with.
     */
    interface ActionOptionLabelFactory {
        String createGuiLabel(ActionOptionModel actionModel);

        Icon createIcon(ActionOptionModel actionModel);
    }
}
