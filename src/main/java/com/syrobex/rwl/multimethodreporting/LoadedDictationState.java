/*
 * Represents a dictation once all its inputs have arrived. Values fixed at load time, such as the
 * draft type, dictation type and request report class, are captured in the constructor, which
 * rejects nulls. Reads of live content, such as audio, report text, reviewers and the closing
 * confirmation, are answered by the view model, so they reflect the user's current edits. Setters
 * that belong to the loading phase throw IllegalStateException, except filtered template ids,
 * which are silently ignored.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.multimethodreporting.ui.DictationViewModel;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

import java.io.File;

public class LoadedDictationState extends AbstractDictationState {

    private final DictationViewModel mDictationViewModel;
    private final Optional<DictationRequestReportClass> mDictationRequestReportClass;
    private final Optional<DraftType> mDraftType;
    private final DictationType mDictationType;

    public LoadedDictationState(DictationViewModel dictationViewModel,
            Optional<DictationRequestReportClass> dictationRequestReportClass, Optional<DraftType> draftType,
            DictationType dictationType) {
        super("Loaded");
        mDictationViewModel = Preconditions.checkNotNull(dictationViewModel);
        mDictationRequestReportClass = Preconditions.checkNotNull(dictationRequestReportClass);
        mDraftType = Preconditions.checkNotNull(draftType);
        mDictationType = Preconditions.checkNotNull(dictationType);
    }

    /**
     * Order info is only accepted while loading, so receiving it here signals a call made out of
     * order.
     */
    @Override
    public void setOrderInfo(OrderInfo orderInfo) {
        throw new IllegalStateException("Received order info while in loaded state");
    }

    /**
     * Lock info arriving after load is treated as an error rather than overwriting the captured
     * dictation type.
     */
    @Override
    public void setLockInfo(DictationType dictationType, Optional<MultiMethodDraftData> draftData) {
        throw new IllegalStateException("Received lock info while in loaded state");
    }

    @Override
    public void setTemplates(ImmutableSet<MultiMethodDictationTemplate> templates) {
        throw new IllegalStateException("Templates should not be refreshed in an active dictation");
    }

    /**
     * An empty body on purpose, unlike the other setters, so a late matching result does not
     * throw.
     */
    @Override
    public void setFilteredTemplateIds(ImmutableList<String> filteredIds) {
        // Template matching results are ignored once the dictation is loaded
    }

    /**
     * Delegates to the view model, so the file reflects the audio currently held by the view.
     */
    @Override
    public File getAudioFile() {
        return mDictationViewModel.getAudioContent();
    }

    @Override
    public ReportContent getReportText() {
        return mDictationViewModel.getReportContent();
    }

    @Override
    public MultiMethodConfirmation confirmClosing() {
        // Passes the draft type captured at load so the view model's closing decision can take it
        // into account.
        return mDictationViewModel.confirmClosing(getDraftType());
    }

    @Override
    public Optional<ResidentWorkflowReviewers> getOverreadReviewers() {
        return mDictationViewModel.getOverreadReviewers();
    }

    @Override
    public Optional<DictationRequestReportClass> getDictationRequestReportClass() {
        return mDictationRequestReportClass;
    }

    /**
     * Always returns the shared empty codes in this state, whatever the view model holds.
     */
    @Override
    public SelectedDiagnosticCodes getSelectedDiagnosticCodes() {
        return SelectedDiagnosticCodes.EMPTY_DIAGNOSTIC_CODES;
    }

    @Override
    public void setResidentWorkflowParameters(ResidentWorkflowParameters residentWorkflowParameters) {
        throw new IllegalStateException("ResidentWorkflowParameters should not be refreshed in an active dictation");
    }

    /**
     * Restoring is left entirely to the view model; this state keeps no UI state of its own.
     */
    @Override
    public void restoreUIState() {
        mDictationViewModel.restoreUIState();
    }

    @Override
    public Optional<DraftType> getDraftType() {
        return mDraftType;
    }

    /**
     * Always present here because the constructor rejects a null type, whereas the loading state
     * may report it absent.
     */
    @Override
    public Optional<DictationType> getOptionalDictationType() {
        return Optional.of(mDictationType);
    }

}
