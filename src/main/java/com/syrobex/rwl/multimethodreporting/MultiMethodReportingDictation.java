/*
 * Defines what one multi-method dictation, identified by its UniversalWorkflowItemId, offers the
 * code that owns it. It covers lifecycle control, including suspend and resume, closing and
 * restoring the UI, and order and lock data that may be rejected with
 * MultiMethodDictationException. It also exposes the template filter, audio file, finalized report
 * text for signing or transcription, resident workflow data, and diagnostic code state.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

import java.io.File;
import java.util.List;

public interface MultiMethodReportingDictation {
    UniversalWorkflowItemId getUniversalItemId();

    void restoreUIState();

    void resume() throws MultiMethodDictationException;

    void suspend() throws MultiMethodDictationException;

    void setOrderInfo(OrderInfo orderInfo) throws MultiMethodDictationException;

    /**
     * The draft is Optional, so a lock can be set with or without draft data.
     */
    void setLockInfo(DictationType type, Optional<MultiMethodDraftData> draft)
            throws MultiMethodDictationException;

    void setFilteredTemplateIds(List<String> templateIds);

    File getAudioFile();

    /**
     * @return
     *         the report text, with un-dictated parts marked as appropriate. The returned value must always refer to
     *         the same object.
     */
    ReportContent finalizeReportTextForSigning();

    /**
     * @return
     *         the report text, with un-dictated parts removed entirely. The returned value must always refer to the
     *         same object.
     */
    ReportContent finalizeReportTextForTranscription();

    /**
     * Returns a MultiMethodConfirmation rather than a boolean, so the answer can carry more than
     * yes or no.
     */
    MultiMethodConfirmation confirmClosing();

    DictationComponent getDictationComponent();

    void close();

    void setResidentWorkflowParameters(ResidentWorkflowParameters parameters);

    Optional<ResidentWorkflowReviewers> getOverreadReviewers();

    Optional<DictationRequestReportClass> getDictationRequestReportClass();

    SelectedDiagnosticCodes getSelectedDiagnosticCodes();

    void setSelectedDiagnosticCodes(SelectedDiagnosticCodes selectedDiagnosticCodes);

    /**
     * Initial codes are kept separately from the selected ones and have their own setter, so both
     * the starting set and the current selection stay available.
     */
    SelectedDiagnosticCodes getInitialDiagnosticCodes();

    void setInitialDiagnosticCodes(SelectedDiagnosticCodes selectedDiagnosticCodes);

    /**
     * Optional, so callers can tell an absent result from an empty set of new codes.
     */
    Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes();

    Optional<DictationType> getOptionalDictationType();
}
