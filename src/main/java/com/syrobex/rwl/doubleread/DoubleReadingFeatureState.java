package com.syrobex.rwl.doubleread;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedbackOptions;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.searching.RefreshableSearcher;
import com.syrobex.lib.desktoputilities.table.TableItemRemover;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.reportreviewservice.lib.ReportReviewService1;
import com.syrobex.reportreviewservice.lib.exception.InactiveCosignFeedbackScoreException;
import com.syrobex.reportreviewservice.lib.exception.InvalidCosignFeedbackScoreException;
import com.syrobex.reportreviewservice.lib.exception.InvalidReportReviewFeedbackScoresException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.diagnosticcoding.DiagnosticCodingManager;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.doubleread.DoubleReadingFeature.DoubleReadingFeatureInitializationTracker;
import com.syrobex.rwl.doubleread.worklist.DoubleReadingItemProvider;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * {@link DoubleReadingFeatureState} containing shared/global state objects for the Double Reading feature.
 */
public class DoubleReadingFeatureState implements DoubleReadingFeatureInitializationTracker {

    /**
     * Used when waiting is interrupted and for any failure cause not matched below.
     */
    private static final String ERROR_RETRIEVING_FEEDBACK_OPTIONS =
            "Unable to retrieve the report review feedback scores."
            + DictationSystemUtilities.CONTACT_ADMIN;

    private final DoubleReadingItemProvider mDoubleReadingItemProvider;
    private final DoubleReadingServiceOperations mServiceOperations;
    private final UserPromptInterface mUserPromptInterface;
    private final DictionaryProvider mDictionaryProvider;
    private final PreferenceNodeInterface mWorklistRoot;
    /**
     * The fetch starts in the constructor and runs while the feature starts up. Readers block on
     * it only when they ask for the options.
     */
    final Future<ReportReviewFeedbackOptions> mReportReviewFeedbackOptionsFuture;
    private final DiagnosticCodingManager mDiagCodesManager;
    private final boolean mUserCanEditReportSectionTitles;

    private Optional<RefreshableSearcher> mWorklistRefresher = Optional.absent();
    private Optional<TableItemRemover<WorklistOrder>> mItemRemover = Optional.absent();
    private final DateTimeFormatter mDateTimeFormatter;

    /**
     * Constructs a new {@link DoubleReadingFeatureState}.
     *
     * @param userPrompt {@link UserPromptInterface}
     * @param dictionaryProvider {@link DictionaryProvider}
     * @param localPreferenceNode {@link PreferenceNodeInterface}
     * @param dateTimeFormatter {@link DateTimeFormatter} The date time formatter
     */

    public DoubleReadingFeatureState(ReportReviewService1 reportReviewService, WorklistDataService dataService,
            UserPromptInterface userPrompt, PreferenceNodeInterface localPreferenceNode,
            DictionaryProvider dictionaryProvider, String language, DateTimeFormatter dateTimeFormatter) {

        mUserPromptInterface = userPrompt;
        mDictionaryProvider = dictionaryProvider;
        mDateTimeFormatter = dateTimeFormatter;

        // Panel preferences live under the roaming double reading node found from the local
        // preference node.
        mWorklistRoot = WorklistPreferenceUtils.getRoamingDoubleReadingPanelPreferences(localPreferenceNode);

        mDoubleReadingItemProvider = new DoubleReadingItemProvider(reportReviewService, dataService);

        mServiceOperations = new DoubleReadingServiceOperationsImpl(reportReviewService, mUserPromptInterface);
        // The request is issued now so later calls only wait for its result.
        mReportReviewFeedbackOptionsFuture = mServiceOperations.getReportReviewFeedbackOptions(language);
        mDiagCodesManager = DiagnosticCodingManager.build(dataService);

        // Read once here, so a later change in site configuration is not seen by this state.
        mUserCanEditReportSectionTitles = dataService.getSiteConfiguration().getUserCanEditReportSectionTitles();
    }

    /**
     * Gets the {@link com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface}.
     *
     * @return {@link com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface}
     */
    public UserPromptInterface getUserPromptInterface() {
        return mUserPromptInterface;
    }

    /**
     * Gets the {@link com.syrobex.rwl.doubleread.worklist.DoubleReadingItemProvider}.
     *
     * @return {@link com.syrobex.rwl.doubleread.worklist.DoubleReadingItemProvider}.
     */
    public DoubleReadingItemProvider getDoubleReadingItemProvider() {
        return mDoubleReadingItemProvider;
    }

    /**
     * Gets the {@link DoubleReadingServiceOperations}.
     *
     * @return {@link DoubleReadingServiceOperations}
     */
    public DoubleReadingServiceOperations getServiceOperations() {
        return mServiceOperations;
    }

    /**
     * Gets the {@link com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider}.
     *
     * @return {@link com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider}
     */
    public DictionaryProvider getDictionaryProvider() {
        return mDictionaryProvider;
    }

    @Override
    public boolean isInitializedSuccessfully() {
        // Success means only that the feedback options were obtained. Nothing else is checked.
        return !getInitializationErrorMessage().isPresent();
    }

    @Override
    public Optional<String> getInitializationErrorMessage() {
        // The future is waited on twice: first to see whether options exist, then to learn why
        // not. Once the future has failed, the second get rethrows the same failure without
        // waiting.
        if (!getReportReviewFeedbackOptions().isPresent()) {
            return getFeedbackOptionsError();
        }

        return Optional.absent();
    }

    /**
     * Returns the {@link DateTimeFormatter} for the double reading panels.
     *
     * @return the {@code DateTimeFormatter} to use.
     */
    public DateTimeFormatter getDateTimeFormatter() {
        return mDateTimeFormatter;
    }

    private Optional<String> getFeedbackOptionsError() {
        try {
            // Getting here means the options arrived after all, so there is no error.
            getReportReviewFeedbackOptionsProvider().get();
            return Optional.absent();
        } catch (InterruptedException e) {
            // Only the interrupt path logs here. Execution failures are logged in
            // getFeedbackOptionsErrorForException.
            DebugUtilities.printException(ERROR_RETRIEVING_FEEDBACK_OPTIONS, e);
            return Optional.of(ERROR_RETRIEVING_FEEDBACK_OPTIONS);
        } catch (ExecutionException e) {
            return Optional.of(getFeedbackOptionsErrorForException(e));
        }
    }

    private static String getFeedbackOptionsErrorForException(ExecutionException e) {
        // The service's exception arrives wrapped in ExecutionException, so the cause picks the
        // message.
        Throwable cause = e.getCause();
        DebugUtilities.printException("Error retrieving the report review feedback options.", e);

        // Known configuration failures get specific messages. Any other cause falls back to the
        // generic one.
        if (cause instanceof InvalidReportReviewFeedbackScoresException) {
            return "The report review feedback scores have not been properly configured."
                    + DictationSystemUtilities.CONTACT_ADMIN;
        } else if (cause instanceof InvalidCosignFeedbackScoreException) {
            return "There should be a feedback option associated to co-signing.\n"
                    + "This has not been properly configured."
                    + DictationSystemUtilities.CONTACT_ADMIN;
        } else if (cause instanceof InactiveCosignFeedbackScoreException) {
            return "The report review feedback option for co-signing has not been activated."
                    + DictationSystemUtilities.CONTACT_ADMIN;
        } else {
            return ERROR_RETRIEVING_FEEDBACK_OPTIONS;
        }
    }

    /**
     * @return {@code true} if the user can edit report section titles, {@code false} otherwise.
     */
    public boolean getUserCanEditReportSectionTitles() {
        return mUserCanEditReportSectionTitles;
    }

    /**
     * Gets the {@link ReportReviewFeedbackOptions}. Waits if necessary for feedback options to finish downloading.
     *
     * @return The {@link ReportReviewFeedbackOptions}, or absent if the options could not be fetched.
     */
    public Optional<ReportReviewFeedbackOptions> getReportReviewFeedbackOptions() {
        try {
            // Blocks the caller until the fetch completes or fails. Callers on the event thread
            // wait too.
            return getReportReviewFeedbackOptionsProvider().get();
        } catch (InterruptedException | ExecutionException ignored) {
            // The error is reported through #getInitializationErrorMessage()
        }

        return Optional.absent();
    }

    /**
     * Gets the {@link com.syrobex.lib.preferences.PreferenceNodeInterface} root node for the worklist panels.
     *
     * @return {@link com.syrobex.lib.preferences.PreferenceNodeInterface} root node for the worklist panels.
     */
    public PreferenceNodeInterface getPreferenceRoot() {
        return mWorklistRoot;
    }

    /**
     * Called when the feature is being shut down to clean up resources.
     */
    public void close() {
        mServiceOperations.dispose();
    }

    /**
     * Sets the refresher that can be triggered to refresh the worklist. It may only be set once.
     *
     * @param worklistRefresher Worklist {@link RefreshableSearcher}
     */
    public void setWorklistRefresher(RefreshableSearcher worklistRefresher) {
        // Set-once: a second call throws IllegalStateException, and the value can never be
        // cleared.
        Preconditions.checkState(!mWorklistRefresher.isPresent(), "Programmer error: Refresher should only be set once");
        mWorklistRefresher = Optional.of(worklistRefresher);
    }

    /**
     * Sets the {@link TableItemRemover} that removes items from the worklist. It may only be set once.
     *
     * @param itemRemover {@link TableItemRemover}
     */
    public void setTableItemRemover(TableItemRemover<WorklistOrder> itemRemover) {
        // Set-once like the refresher: a second call throws IllegalStateException.
        Preconditions.checkState(!mItemRemover.isPresent(), "Programmer error: itemRemover should only be set once");
        mItemRemover = Optional.of(itemRemover);
    }

    /**
     * Gets the refresher that will cause the worklist to refresh, if one has been set.
     *
     * @return worklist refresher
     */
    public Optional<RefreshableSearcher> getWorklistRefresher() {
        // Absent until setWorklistRefresher is called. DoubleReadingFeature requires it before
        // creating patient record panel extenders.
        return mWorklistRefresher;
    }

    /**
     * Gets the {@code TableItemRemover} that can remove items from the worklist, if one has been set.
     *
     * @return table item remover
     */
    public Optional<TableItemRemover<WorklistOrder>> getItemRemover() {
        return mItemRemover;
    }

    /**
     * Returns the {@link com.syrobex.rwl.diagnosticcoding.DiagnosticCodingManager}.
     *
     * @return the diagnostic coding manager
     */
    public DiagnosticCodingManager getDiagnosticCodeManager() {
        return mDiagCodesManager;
    }

    private ReportReviewFeedbackOptionsProvider getReportReviewFeedbackOptionsProvider() {
        return new ReportReviewFeedbackOptionsProvider() {
            @Override
            public Optional<ReportReviewFeedbackOptions> get() throws InterruptedException, ExecutionException {
                // Every provider wraps the same future, so all callers share one fetch result.
                // Absent is never returned here; it comes only from the catch in
                // getReportReviewFeedbackOptions.
                return Optional.of(mReportReviewFeedbackOptionsFuture.get());
            }
        };
    }

    /**
     * Interface providing access to the report review feedback options.
     */
    interface ReportReviewFeedbackOptionsProvider {
        /**
         * Checked exceptions carry the fetch failure out to the caller, which turns it into a
         * message or absent.
         */
        Optional<ReportReviewFeedbackOptions> get() throws InterruptedException, ExecutionException;
    }
}
