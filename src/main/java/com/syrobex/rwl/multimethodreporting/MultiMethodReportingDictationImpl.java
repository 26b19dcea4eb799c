/*
 * Adapts one workflow item's dictation to the MultiMethodReportingDictation interface by
 * forwarding most calls to whichever DictationState the DictationStateManager currently reports,
 * so behaviour follows the manager's state without this object changing. Audio calls (resume,
 * suspend) go to the StreamerStateManager instead, keyed by the item id. close only asks the
 * manager for the closed state. Construction puts the manager in its loading state, so
 * state-backed calls made right after construction reach that state.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

import java.io.File;
import java.util.List;

public class MultiMethodReportingDictationImpl implements MultiMethodReportingDictation {

    /**
     * Identity of the workflow item: passed to the streamer manager on resume and suspend, and
     * returned unchanged by getUniversalItemId.
     */
    private final UniversalWorkflowItemId mUniversalItemId;

    private final DictationStateManager mDictationStateManager;

    private final StreamerStateManager mStreamerStateManager;

    private final DictationComponent mDictationComponent;

    public MultiMethodReportingDictationImpl(UniversalWorkflowItemId universalItemId, DictationStateManager dictationStateManager,
            DictationComponent dictationComponent, StreamerStateManager streamerStateManager) {
        // All four collaborators are null-checked before the state transition, so a null argument
        // throws NullPointerException before the state manager is touched.
        this.mStreamerStateManager = Preconditions.checkNotNull(streamerStateManager);
        this.mUniversalItemId = Preconditions.checkNotNull(universalItemId);
        this.mDictationStateManager = Preconditions.checkNotNull(dictationStateManager);
        this.mDictationComponent = Preconditions.checkNotNull(dictationComponent);
        // Each new instance moves the shared state manager into its loading state, so the
        // state-backed methods act on that state until the manager moves on.
        dictationStateManager.transitionToLoadingState();
    }

    @Override
    public UniversalWorkflowItemId getUniversalItemId() {
        return mUniversalItemId;
    }

    @Override
    public void restoreUIState() {
        getCurrentState().restoreUIState();
    }

    @Override
    public void resume() throws MultiMethodDictationException {
        // Streaming is keyed by this item's id, so resume and suspend affect only this item's
        // stream as the StreamerStateManager tracks it.
        mStreamerStateManager.makeActive(mUniversalItemId, true);
    }

    @Override
    public void suspend() throws MultiMethodDictationException {
        mStreamerStateManager.parkOrder(mUniversalItemId);
    }

    @Override
    public void setOrderInfo(OrderInfo orderInfo) throws MultiMethodDictationException {
        getCurrentState().setOrderInfo(orderInfo);
    }

    @Override
    public void setLockInfo(DictationType intendedDictationType, Optional<MultiMethodDraftData> multiMethodDraftData)
            throws MultiMethodDictationException {
        getCurrentState().setLockInfo(intendedDictationType, multiMethodDraftData);
    }

    @Override
    public void setFilteredTemplateIds(List<String> templateIds) {
        // The list is copied into an ImmutableList before the state sees it, so later changes to
        // the caller's list do not reach the state. ImmutableList.copyOf throws
        // NullPointerException for a null list or a null id.
        getCurrentState().setFilteredTemplateIds(ImmutableList.copyOf(templateIds));
    }

    @Override
    public File getAudioFile() {
        return getCurrentState().getAudioFile();
    }

    @Override
    public ReportContent finalizeReportTextForSigning() {
        // Signing and transcription both return the same report text from the current state, and
        // neither changes it here.
        return getCurrentState().getReportText();
    }

    @Override
    public ReportContent finalizeReportTextForTranscription() {
        return getCurrentState().getReportText();
    }

    @Override
    public MultiMethodConfirmation confirmClosing() {
        return getCurrentState().confirmClosing();
    }

    @Override
    public void close() {
        // Only the state manager is moved; the streamer is not told, so streaming for the item
        // stays as resume or suspend last left it.
        mDictationStateManager.transitionToClosedState();
    }
    
    @Override
    public void setResidentWorkflowParameters(ResidentWorkflowParameters params) {
        getCurrentState().setResidentWorkflowParameters(params);
    }
    
    /**
     * Read anew on every call rather than cached, because the manager's current state changes over
     * the dictation's life.
     */
    private DictationState getCurrentState() {
        return mDictationStateManager.getCurrentState();
    }

    @Override
    public Optional<ResidentWorkflowReviewers> getOverreadReviewers() {
        return getCurrentState().getOverreadReviewers();
    }
    
    @Override
    public Optional<DictationRequestReportClass> getDictationRequestReportClass() {
        return getCurrentState().getDictationRequestReportClass();
    }

    @Override
    public SelectedDiagnosticCodes getSelectedDiagnosticCodes() {
        return getCurrentState().getSelectedDiagnosticCodes();
    }

    @Override
    public void setSelectedDiagnosticCodes(SelectedDiagnosticCodes selectedDiagnosticCodes) {
        // Both diagnostic-code setters hand the whole SelectedDiagnosticCodes object to
        // singular-named state methods.
        getCurrentState().setSelectedDiagnosticCode(selectedDiagnosticCodes);
    }

    @Override
    public Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes() {
        return getCurrentState().getNewDiagnosticCodes();
    }

    @Override
    public SelectedDiagnosticCodes getInitialDiagnosticCodes() {
        return getCurrentState().getInitialDiagnosticCodes();
    }

    @Override
    public void setInitialDiagnosticCodes(SelectedDiagnosticCodes initialDiagnosticCodes) {
        getCurrentState().setInitialDiagnosticCode(initialDiagnosticCodes);
    }

    @Override
    public DictationComponent getDictationComponent() {
        // Fixed at construction, so unlike the state-backed getters it stays the same in every
        // state.
        return mDictationComponent;
    }

    @Override
    public Optional<DictationType> getOptionalDictationType() {
        return getCurrentState().getOptionalDictationType();
    }

}
