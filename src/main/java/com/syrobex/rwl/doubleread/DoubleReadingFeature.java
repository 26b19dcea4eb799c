/*
 * Creates the Double Reading worklist feature. It builds one DoubleReadingFeatureState and hands
 * that same state to the worklist tab and patient record extenders it creates. create takes the
 * report review service from the data service and fails with NullPointerException when it is null.
 * It then builds the state with English as the language, which starts fetching the feedback
 * options. close closes the shared state.
 */
package com.syrobex.rwl.doubleread;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.reportreviewservice.lib.ReportReviewService1;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.doubleread.prt.DoubleReadingPatientRecordPanelExtender;
import com.syrobex.rwl.doubleread.worklist.DoubleReadingFeatureWorklistTabExtender;
import com.syrobex.rwl.doubleread.worklist.DoubleReadingToReadPanelExtender;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.TodoPanelExtender;
import com.syrobex.rwl.feature.WorklistTabExtender;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

import java.util.Locale;

/**
 * {@link InteleWorklistFeature} for Double Reading.
 */
public class DoubleReadingFeature extends InteleWorklistFeature {

    private final DoubleReadingFeatureState mFeatureState;

    /**
     * Creates a new {@link DoubleReadingFeature}.
     */
    public static DoubleReadingFeature create(WorklistDataService dataService, PreferenceNodeInterface localPreferences,
            DictionaryProvider dictionaryProvider, UserPromptInterface userPrompt,
            DateTimeFormatter dateTimeFormatter) {

        // getReportReviewService() must return non-null, and the checkNotNull fails fast when no
        // ReportReviewService1 is available.
        ReportReviewService1 reportReviewService =
                Preconditions.checkNotNull(dataService.getReportReviewService().getReportReviewService1());
        // Locale.ENGLISH.getLanguage() gives "en", so the feedback options are requested in
        // English whatever the default locale is.
        DoubleReadingFeatureState state = new DoubleReadingFeatureState(reportReviewService, dataService, userPrompt,
                localPreferences, dictionaryProvider, Locale.ENGLISH.getLanguage(), dateTimeFormatter);
        return new DoubleReadingFeature(state);
    }

    private DoubleReadingFeature(DoubleReadingFeatureState featureState) {
        super("Double Reading");

        mFeatureState = featureState;
    }

    @Override
    public WorklistTabExtender createWorklistTabExtender() {
        // Each call makes a new extender but shares the one state, so a refresher or item remover
        // set through one extender is seen by the others.
        return new DoubleReadingFeatureWorklistTabExtender(mFeatureState);
    }

    @Override
    public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState sharedState,
            WorkflowPatientRecordControl workflowPatientRecordControl) {

        // setWorklistRefresher must already have been called on the state, otherwise this throws
        // IllegalStateException.
        Preconditions.checkState(mFeatureState.getWorklistRefresher().isPresent(),
                "Programmer error: The worklist refresher should be available at this point.");
        return new DoubleReadingPatientRecordPanelExtender(mFeatureState, sharedState);
    }

    @Override
    public TodoPanelExtender createToReadPanelExtender() {
        return new DoubleReadingToReadPanelExtender();
    }

    @Override
    public void close() {
        // Closing the state disposes its service operations.
        mFeatureState.close();
    }

    /**
     * Interface exposing whether or not the Double Reading feature state has successfully initialized and, if not,
     * what the error is.
     *
     */
    public interface DoubleReadingFeatureInitializationTracker {

        /**
         * Returns whether or not the state has initialized successfully.
         *
         * @return true: success, false: initialization error
         */
        boolean isInitializedSuccessfully();

        /**
         * Returns the error message if initialization failed.
         */
        Optional<String> getInitializationErrorMessage();
    }
}
