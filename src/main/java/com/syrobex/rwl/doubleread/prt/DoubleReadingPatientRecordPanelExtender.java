/*
 * Adds a double-reading review box to the patient record panel when the worklist was loaded for
 * report review. init stores the load type and record closer from the context and registers a
 * visibility provider that hides the usual report panel for orders that have a cached review item.
 * extendPatientOrderDisplay builds one model, controller and view on the first such order and
 * reuses that view for later orders. confirmClosing asks about unsaved work only while the model
 * has changes to lose. close destroys the view and cancels the review if it was not cosigned.
 */
package com.syrobex.rwl.doubleread.prt;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedbackOptions;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.desktoputilities.searching.RefreshableSearcher;
import com.syrobex.lib.desktoputilities.table.TableItemRemover;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.ButtonLabelOverrides;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.guiutilities.View.JComponentView;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.diagnosticcoding.DiagnosticCodingManager;
import com.syrobex.rwl.doubleread.DoubleReadingFeatureState;
import com.syrobex.rwl.doubleread.DoubleReadingReviewItemCache;
import com.syrobex.rwl.doubleread.DoubleReadingServiceOperations;
import com.syrobex.rwl.doubleread.prt.DoubleReadingActionFactory.DoubleReadingActionFactoryImpl;
import com.syrobex.rwl.doubleread.worklist.DoubleReadingItemProvider;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.OrderReportVisibilityProvider;
import com.syrobex.rwl.feature.PatientRecordPanelContext;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.workflow.patientrecord.PatientRecordCloser;
import com.syrobex.worklist.workflow.WorklistLoadType;

public class DoubleReadingPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {

    private final DoubleReadingReviewItemCache mReviewItemCache;
    private final DoubleReadingServiceOperations mServiceOperations;
    private final RefreshableSearcher mWorklistRefresher;
    private final TableItemRemover<WorklistOrder> mItemRemover;
    private final PatientRecordPanelSharedState mPanelSharedState;
    /**
     * Not final because init sets it; until then it is null, wasOpenedForReview returns false, and
     * extendPatientOrderDisplay adds nothing.
     */
    private WorklistLoadType mWorklistLoadType;
    private final DoubleReadingViewProvider mViewProvider;
    private final DictionaryProvider mDictionaryProvider;
    private final PreferenceNodeInterface mPreferenceRoot;
    private final Optional<ReportReviewFeedbackOptions> mReviewFeedbackOptions;

    final UserPromptInterface mUserPromptInterface;
    private final DiagnosticCodingManager mDiagnosticCodingManager;
    private final boolean mUserCanEditReportSectionTitles;
    private final DateTimePreferences.DateTimeFormatter mDateTimeFormatter;

    /**
     * mModel and mView stay absent until an order with a review item is displayed, and are then
     * set together; close relies on that pairing.
     */
    Optional<DoubleReadingPatientRecordTabModel> mModel;
    Optional<SaveableJComponentView> mView;
    private PatientRecordCloser mPatientRecordCloser;

    public DoubleReadingPatientRecordPanelExtender(DoubleReadingFeatureState featureState,
            PatientRecordPanelSharedState panelSharedState) {
        // Pulls every collaborator from the feature state, unwrapping the worklist refresher and
        // item remover with get(), and uses the default view provider that builds the real tab
        // panel.
        this(panelSharedState, DoubleReadingViewProvider.DEFAULT, featureState.getServiceOperations(),
                featureState.getUserPromptInterface(), featureState.getDictionaryProvider(),
                featureState.getPreferenceRoot(), featureState.getDoubleReadingItemProvider(),
                featureState.getReportReviewFeedbackOptions(), featureState.getWorklistRefresher().get(),
                featureState.getItemRemover().get(), featureState.getDiagnosticCodeManager(),
                featureState.getUserCanEditReportSectionTitles(), featureState.getDateTimeFormatter());

    }

    @VisibleForTesting
    DoubleReadingPatientRecordPanelExtender(PatientRecordPanelSharedState panelSharedState,
            DoubleReadingViewProvider viewProvider, DoubleReadingServiceOperations serviceOperations,
            UserPromptInterface userPromptInterface, DictionaryProvider dictionaryProvider,
            PreferenceNodeInterface preferenceRoot, DoubleReadingItemProvider itemProvider,
            Optional<ReportReviewFeedbackOptions> reportReviewFeedbackOptions, RefreshableSearcher worklistRefresher,
            TableItemRemover<WorklistOrder> itemRemover, DiagnosticCodingManager diagnosticCodingManager,
            boolean userCanEditReportSectionTitles, DateTimePreferences.DateTimeFormatter formatter) {
        mModel = Optional.absent();
        mView = Optional.absent();
        mViewProvider = viewProvider;
        mServiceOperations = serviceOperations;
        mUserPromptInterface = userPromptInterface;
        mDictionaryProvider = dictionaryProvider;
        mPreferenceRoot = preferenceRoot;
        mPanelSharedState = panelSharedState;
        mWorklistRefresher = worklistRefresher;
        mItemRemover = itemRemover;
        // Only these three arguments are null-checked and throw NullPointerException when null;
        // the others are stored as given.
        mDiagnosticCodingManager = checkNotNull(diagnosticCodingManager);
        // The item provider is kept as the review item cache and is only ever queried by accession
        // number.
        mReviewItemCache = checkNotNull(itemProvider);
        mReviewFeedbackOptions = checkNotNull(reportReviewFeedbackOptions);
        mUserCanEditReportSectionTitles = userCanEditReportSectionTitles;
        mDateTimeFormatter = formatter;
    }

    @Override
    public void init(PatientRecordPanelContext context) {
        mWorklistLoadType = context.getWorklistLoadType();
        mPatientRecordCloser = context.getPatientRecordCloser();
        // The provider captures the load type at init time, so it hides report panels only for
        // review-mode loads.
        OrderReportVisibilityProvider reportVisibilityProvider = new DoubleReadingReportVisibilityProvider(
                mReviewItemCache, mWorklistLoadType);
        mPanelSharedState.getOrderReportVisibilityProviders().addReportVisibilityProvider(reportVisibilityProvider);
    }

    @Override
    public void refresh() {
        // not required
    }

    @Override
    public void extendPatientOrderDisplay(WorklistOrder leadingOrder, boolean isFirstOrderInRecord,
            boolean isLastOrderInRecord, OrderDisplayContainer orderDisplayContainer,
            boolean enableReportRetrievalFromParentOrder) {
        // Outside report review no box is added and mModel stays absent, so confirmClosing and
        // close do nothing.
        if (!wasOpenedForReview(mWorklistLoadType)) {
            return;
        }
        // Reached only in review mode; checkArgument throws IllegalArgumentException if the
        // options are missing, before any model or view is built.
        checkArgument(mReviewFeedbackOptions.isPresent(),
                "Feedback options are retrieved in the session state initialization and verified in the double read "
                        + "action. This extender should not have been created if they are missing.");
        final Optional<ReportReviewItem> reviewItem = mReviewItemCache.get(leadingOrder.getAccessionNumber());
        // Orders whose accession number has no cached review item get no box.
        if (!reviewItem.isPresent()) {
            return;
        }
        // Later orders reuse the same view and model. For example, with review orders A then B,
        // A's item backs the model and B's container receives that same component.
        if (mView.isPresent()) {
            addBoxToContainer(orderDisplayContainer);
            return;
        }

        // The controller and view share this model, so edits made in the view are what
        // hasChangesToLose and isCosigned report later.
        mModel = Optional.of(new DoubleReadingPatientRecordTabModel(reviewItem.get()));
        DoubleReadingPatientRecordTabController controller = new DoubleReadingPatientRecordTabController(
                mServiceOperations, mModel.get(), mWorklistRefresher, mPatientRecordCloser, mItemRemover);
        DoubleReadingActionFactoryImpl actionFactory = new DoubleReadingActionFactoryImpl(controller);
        mView = Optional
                .of(mViewProvider.createView(mModel.get(), actionFactory, mUserPromptInterface, mDictionaryProvider,
                        mReviewFeedbackOptions.get(), controller, mPreferenceRoot, mDiagnosticCodingManager,
                        mDateTimeFormatter, mUserCanEditReportSectionTitles));
        // mView has to be set before this call because addBoxToContainer reads mView.get(); the
        // review starts only after the box is in the container.
        addBoxToContainer(orderDisplayContainer);
        controller.startReportReview();
    }

    @Override
    public ImmutableList<ClosingMetadata> confirmClosing() {
        // Built on every call but returned only when there is unsaved review work.
        ClosingMetadata closingMetadata = new ClosingMetadata(ClosingContext.DOUBLE_READING,
                "Report review in progress.", createPrtCloseCommand(), createPrtClosingButtonOverride());
        // Returning the metadata only when the model is present is what makes the mModel.get()
        // calls in the button override and close command safe.
        if (mModel.isPresent() && mModel.get().hasChangesToLose()) {
            return ImmutableList.of(closingMetadata);
        }
        return ImmutableList.of();
    }

    private ButtonLabelOverrides createPrtClosingButtonOverride() {
        return new ButtonLabelOverrides() {
            @Override
            public String getSaveButtonLabel() {
                // Offers "Send review" as the save label only when the model can be cosigned with
                // edits, and returns null otherwise.
                return mModel.get().canCosignWithEdits() ? "Send review" : null;
            }

            @Override
            public String getDiscardButtonLabel() {
                return "Discard review";
            }

            @Override
            public String getCancelButtonLabel() {
                return "Cancel";
            }
        };
    }

    private CloseCommand createPrtCloseCommand() {
        return new CloseCommand() {
            @Override
            public void save() {
                // An incomplete review is not saved: the user gets a warning naming the accession
                // number, and the method returns without calling the view's save.
                if (!mModel.get().canCosignWithEdits()) {
                    String accessionNumber = mModel.get().getReviewItem().getLeadingOrder().getAccessionNumber();
                    mUserPromptInterface.showWarningDialog("Saving report review", "Report review for accession ["
                            + accessionNumber + "] is incomplete and cannot be saved.\nYour changes will be lost.");
                    return;
                }
                mView.get().save();
            }

            @Override
            public void discard() {
                // no action necessary
            }

            @Override
            public void cancel() {
                // no action necessary
            }
        };
    }

    @Override
    public void close() {
        // No model means no review box was opened, so there is no view to destroy and no review to
        // cancel.
        if (!mModel.isPresent()) {
            return;
        }

        // checkState throws IllegalStateException if the model exists without a view, which
        // extendPatientOrderDisplay never allows because it sets both together.
        checkState(mView.isPresent(), "Programmer error: If the model exists, the view should also exist");

        // The view is destroyed before the service call, so it is torn down even when the review
        // is cancelled.
        mView.get().destroy();

        // A cosigned review is left as it is; any other open review is cancelled on the service
        // when the record closes.
        if (!mModel.get().isCosigned()) {
            mServiceOperations.cancelReportReview(mModel.get().getReviewItem());
        }
    }

    private void addBoxToContainer(OrderDisplayContainer orderDisplayContainer) {
        // Adds the one shared view component to the given container under the title "Double
        // Reading".
        orderDisplayContainer.addComponent(mView.get().getComponent(), "Double Reading");
    }

    static boolean wasOpenedForReview(WorklistLoadType worklistLoadType) {
        // Calling equals on the constant keeps a null load type, as before init, from throwing; it
        // simply yields false.
        return WorklistLoadType.REPORT_REVIEW.equals(worklistLoadType);
    }

    /**
     * Holds its own copy of the load type and cache so the panel's report visibility follows the
     * review state without referring back to the extender.
     */
    static class DoubleReadingReportVisibilityProvider implements OrderReportVisibilityProvider {
        private final DoubleReadingReviewItemCache mItemCache;
        private final WorklistLoadType mWorklistLoadType;

        public DoubleReadingReportVisibilityProvider(DoubleReadingReviewItemCache itemCache,
                WorklistLoadType worklistLoadType) {
            mItemCache = itemCache;
            mWorklistLoadType = worklistLoadType;
        }

        @Override
        public boolean shouldShowReport(WorkflowItemId id) {
            // Report content is never hidden by this provider; only the report panel depends on
            // review mode.
            return true;
        }

        @Override
        public boolean shouldShowReportPanel(WorkflowItemId leadingOrderId) {
            // Outside report review every report panel is shown.
            if (!wasOpenedForReview(mWorklistLoadType)) {
                return true;
            }
            // In review mode, an order with a cached review item has its report panel hidden,
            // since the review box is added for it instead; orders without an item keep their
            // panel.
            return !isDoubleReadCase(leadingOrderId);
        }

        private boolean isDoubleReadCase(WorkflowItemId leadingOrderId) {
            return mItemCache.get(leadingOrderId.getAccessionNumber()).isPresent();
        }
    }

    /**
     * Adds save so the close command can persist the review through the view alone.
     */
    interface SaveableJComponentView extends JComponentView {
        void save();
    }

    interface DoubleReadingViewProvider {
        /**
         * The default builds the real tab panel; note that the panel constructor takes the
         * section-title flag before the formatter, the reverse of createView's order.
         */
        DoubleReadingViewProvider DEFAULT = new DoubleReadingViewProvider() {
            @Override
            public SaveableJComponentView createView(DoubleReadingPatientRecordTabModel model,
                    DoubleReadingActionFactory actionFactory, UserPromptInterface userPromptInterface,
                    DictionaryProvider dictionaryProvider, ReportReviewFeedbackOptions feedbackOptions,
                    DoubleReadingPatientRecordTabController controller, PreferenceNodeInterface preferenceRoot,
                    DiagnosticCodingManager diagnosticCodingManager,
                    DateTimePreferences.DateTimeFormatter dateTimeFormatter, boolean userCanEditReportSectionTitles) {
                return new DoubleReadingPatientRecordTabPanel(model, actionFactory, userPromptInterface,
                        dictionaryProvider, feedbackOptions, controller, preferenceRoot, diagnosticCodingManager,
                        userCanEditReportSectionTitles, dateTimeFormatter);
            }

        };

        /**
         * The test constructor can take another provider here, so a view can be supplied without
         * building the real panel.
         */
        SaveableJComponentView createView(DoubleReadingPatientRecordTabModel model,
                DoubleReadingActionFactory actionFactory, UserPromptInterface userPromptInterface,
                DictionaryProvider dictionaryProvider, ReportReviewFeedbackOptions feedbackOptions,
                DoubleReadingPatientRecordTabController controller, PreferenceNodeInterface preferenceRoot,
                DiagnosticCodingManager diagnosticCodingManager,
                DateTimePreferences.DateTimeFormatter dateTimeFormatter, boolean userCanEditReportSectionTitles);
    }
}
