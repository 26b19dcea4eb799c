/*
 * Implements the dictation interface as an inert, read-only object for a worklist item, with no
 * audio, no template and no draft behind it. The constructor seeds order info from the item id
 * with "-" placeholders, and it starts the workflow parameters and both diagnostic code sets at
 * their empty or unset constants. Plain setters then replace the order info, template filter,
 * workflow parameters and codes, and the getters read them back. Calls that need report text,
 * audio or a lock throw UnsupportedOperationException. Lifecycle calls such as suspend, resume and
 * close do nothing, so callers may drive its lifecycle but must not ask it for content.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.ui.WaveformBuffer;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlModel;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.AttributeProvider;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DisplayStrategy;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.OrderInfoBuilder;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities.PatientHistory;

import java.io.File;
import java.util.List;

public class NullMultiModalReportingDictation implements MultiModalReportingDictation {
    /**
     * One streamer state instance is shared by every instance of this class and is what
     * getStreamerState returns.
     */
    private static final StreamerState NULL_STREAMER_STATE = new NullStreamerState();

    private final UniversalWorkflowItemId mUniversalWorkflowItemId;
    private OrderInfo mOrderInfo;
    /**
     * Null until setFilteredTemplateIds is called; the list is stored and returned as given, not
     * copied.
     */
    private List<String> mFilteredTemplateIds;
    private ResidentWorkflowParameters mWorkflowParameters;
    private SelectedDiagnosticCodes mSelectedDiagnosticCodes;
    /**
     * Baseline that getNewDiagnosticCodes compares the selected codes against; both fields start
     * as UNSET_DIAGNOSTIC_CODES.
     */
    private SelectedDiagnosticCodes mInitialCodes;
    private final RxComponent<QuickTextControlModel> mQuickTextControlComponent;

    /**
     * The item id is not null-checked itself, but building the initial order info calls
     * getPatientId on it, so a null id fails during construction. A null quick text component is
     * rejected by checkNotNull with a NullPointerException.
     */
    public NullMultiModalReportingDictation(UniversalWorkflowItemId universalWorkflowItemId,
            RxComponent<QuickTextControlModel> quickTextControlComponent) {
        mUniversalWorkflowItemId = universalWorkflowItemId;
        mOrderInfo = createInitialOrderInfo(universalWorkflowItemId);
        mWorkflowParameters = ResidentWorkflowParameters.EMPTY_PARAMETERS;
        mSelectedDiagnosticCodes = SelectedDiagnosticCodes.UNSET_DIAGNOSTIC_CODES;
        mInitialCodes = SelectedDiagnosticCodes.UNSET_DIAGNOSTIC_CODES;
        mQuickTextControlComponent = Preconditions.checkNotNull(quickTextControlComponent);
    }

    /**
     * Builds order info carrying only what the item id supplies: its accession numbers, copied
     * into a new mutable list, and its patient id. It uses "-" as the age/sex string and as both
     * patient history values.
     */
    private static OrderInfo createInitialOrderInfo(UniversalWorkflowItemId universalWorkflowItemId) {
        OrderInfoBuilder orderInfoBuilder = new OrderInfoBuilder();
        orderInfoBuilder.setAccessionNumbers(
                Lists.newArrayList(WorklistOrderUtils.extractAllAccessionNumbers(universalWorkflowItemId)))
            .setPatientId(universalWorkflowItemId.getPatientId())
            .setAgeSexString("-")
            .setPatientHistory(new PatientHistory("-", "-"));
        return orderInfoBuilder.build();
    }

    /**
     * Reports no failed draft request, and setDraftRequestFailed refuses to change the flag, so
     * this getter cannot return true.
     */
    @Override
    public boolean hasDraftRequestFailed() {
        return false;
    }

    @Override
    public void setDraftRequestFailed(boolean failure) {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported calls like this one throw an unchecked exception; callers can tell this object
     * apart beforehand because getDictationType returns READ_ONLY.
     */
    @Override
    public void switchToInteractive(boolean preserved) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void suspend() { /* do nothing */ }

    @Override
    public void resume() { /* do nothing */ }

    @Override
    public void close() { /* do nothing */ }

    @Override
    public StreamerState getStreamerState() {
        return NULL_STREAMER_STATE;
    }

    @Override
    public ReportContent getReportText() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReportContent getReportTextForGui() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void requestDraft() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void discardAudio() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReportText(String aReportText) {
        throw new UnsupportedOperationException();
    }

    @Override
    public File getAudioFile() {
        throw new UnsupportedOperationException();
    }

    @Override
    public File getEditStreamAudioFile() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UniversalWorkflowItemId getUniversalItemId() {
        return mUniversalWorkflowItemId;
    }

    @Override
    public void setSelectedTemplate(MultiMethodDictationTemplate selectedTemplate) {
        // do nothing
    }

    /**
     * No template is ever held, because setSelectedTemplate discards its argument, so this returns
     * null even after a template was set.
     */
    @Override
    public MultiMethodDictationTemplate getSelectedTemplate() {
        return null;
    }

    @Override
    public boolean isLive() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public MultiMethodConfirmation confirmClosing() {
        return null;
    }

    @Override
    public void skipLive() {
        throw new UnsupportedOperationException();
    }

    /**
     * A fresh empty buffer is created on each call, so two calls return distinct buffers.
     */
    @Override
    public WaveformBuffer getWaveformData() {
        return new WaveformBuffer();
    }

    @Override
    public long getAudioPosition() {
        return 0;
    }

    /**
     * Replaces the placeholder order info built in the constructor; a null argument is stored as
     * given.
     */
    @Override
    public void setOrderInfo(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
    }

    @Override
    public OrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    @Override
    public void setFilteredTemplateIds(List<String> filteredTemplateIds) {
        mFilteredTemplateIds = filteredTemplateIds;
    }

    @Override
    public boolean isAddendum() {
        return false;
    }

    /**
     * A new read-only display strategy is created for each call, matching the READ_ONLY value from
     * getDictationType.
     */
    @Override
    public DisplayStrategy getDisplayStrategy() {
        return DisplayStrategy.createReadOnly();
    }

    @Override
    public void flushDataForDraft() {
        // do nothing
    }

    @Override
    public String getExternalId() {
        return null;
    }

    @Override
    public boolean wasLiveSkipped() {
        return false;
    }

    @Override
    public boolean wasVoiceProcessedInInteractive() {
        return false;
    }

    @Override
    public boolean isAudioSilent() {
        return false;
    }

    @Override
    public void setInitialTemplateText(String templateText) {
        // do nothing
    }

    @Override
    public String getInitialTemplateText() {
        return null;
    }

    @Override
    public AttributeProvider getAttributeProvider() {
        return null;
    }

    @Override
    public void failed() {
        // do nothing
    }

    @Override
    public List<String> getFilteredTemplateIds() {
        return mFilteredTemplateIds;
    }

    /**
     * Locking in a dictation type and draft is refused with UnsupportedOperationException, even
     * though the signature declares MultiMethodDictationException.
     */
    @Override
    public void setLockInfo(DictationType dictationType, Optional<MultiMethodDraftData> draftData)
            throws MultiMethodDictationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public DictationType getDictationType() {
        return DictationType.READ_ONLY;
    }

    @Override
    public ReportContent finalizeReportTextForSigning() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReportContent finalizeReportTextForTranscription() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setResidentWorkflowParameters(ResidentWorkflowParameters residentWorkflowParameters) {
        mWorkflowParameters = residentWorkflowParameters;
    }

    @Override
    public ResidentWorkflowParameters getResidentWorkflowParameters() {
        return mWorkflowParameters;
    }

    /**
     * Reviewers are read from the stored workflow parameters, so they change only through
     * setResidentWorkflowParameters; setOverreadReviewers throws.
     */
    @Override
    public Optional<ResidentWorkflowReviewers> getOverreadReviewers() {
        return mWorkflowParameters.getReviewers();
    }

    @Override
    public void setOverreadReviewers(Optional<ResidentWorkflowReviewers> reviewers) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<DictationRequestReportClass> getDictationRequestReportClass() {
        return Optional.absent();
    }

    @Override
    public void setSelectedDiagnosticCodes(SelectedDiagnosticCodes selectedDiagnosticCodes) {
        mSelectedDiagnosticCodes = selectedDiagnosticCodes;
    }

    @Override
    public SelectedDiagnosticCodes getSelectedDiagnosticCodes() {
        return mSelectedDiagnosticCodes;
    }

    /**
     * Delegates the comparison of the initial baseline with the current selection to
     * SelectedDiagnosticCodes; until either setter is called, both are UNSET_DIAGNOSTIC_CODES.
     */
    @Override
    public Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes() {
        return SelectedDiagnosticCodes.getNewDiagnosticCodes(mInitialCodes, mSelectedDiagnosticCodes);
    }

    /**
     * Sets the baseline only and leaves the current selection as it was.
     */
    @Override
    public void setInitialDiagnosticCodes(SelectedDiagnosticCodes customCodes) {
        mInitialCodes = customCodes;
    }

    @Override
    public SelectedDiagnosticCodes getInitialDiagnosticCodes() {
        return mInitialCodes;
    }

    @Override
    public Optional<DraftType> getDraftTypeUsedForInitialization() {
        return Optional.absent();
    }

    /**
     * Returns the component given to the constructor, which was checked non-null there.
     */
    @Override
    public RxComponent<QuickTextControlModel> getQuickTextControlComponent() {
        return mQuickTextControlComponent;
    }

    @Override
    public Optional<MultiMethodDraftData> getMultiMethodDraftData() {
        return Optional.absent();
    }
}
