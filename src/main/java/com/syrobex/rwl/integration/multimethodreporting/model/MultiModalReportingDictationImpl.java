/*
 * Wraps one worklist item's dictation and forwards almost every call to the delegate held in
 * mDictationState. Until a lock is granted that delegate is a placeholder; after it, the delegate
 * is an initialized dictation built from the draft data and from the values already set on the
 * placeholder. A state machine drives the swap: setLockInfo dispatches a draft-received event, and
 * the callbacks passed to that machine register an external id, store a draft-based template,
 * build the new delegate and notify the listener, or fall back to a placeholder on close. The
 * listener must be set once, before the lock is granted, because the initialization callback
 * checks for it.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import DataStructures.GuavaToJavaUtils;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.WaveformBuffer;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlModel;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.NullEventRecorder;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.AttributeProvider;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.MultiModalExternalIdConverter;
import com.syrobex.rwl.integration.multimethodreporting.MultiModalReportLearner;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiModalReportingDictationListener;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DisplayStrategy;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalSpeechMikeManager;
import com.syrobex.rwl.multimethodreporting.DictationComponent;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplateRepository;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.template.DynamicTemplateUtils;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;
import com.mmodal.cds.ObjectId;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * Implements both dictation interfaces, so callers of either one reach the same current delegate.
 */
public class MultiModalReportingDictationImpl implements MultiModalReportingDictation, MultiMethodReportingDictation {

	/**
	 * Receives the "SUSPEND", "RESUME" and "CLOSE" signals and the draft-received event; its state
	 * name is compared with "INITIALIZED" to refuse a second lock.
	 */
	private final StateMachine mInitializationStateMachine;

	/**
	 * Fields from here down to mStartInInteractive are kept only so the initialized delegate can
	 * be built with them when the transition callback runs.
	 */
	final LiveDictationFactory mLiveDictationFactory;
	final InteractiveDictationFactory mInteractiveDictationFactory;
	final ObjectId mAuthorId;
	final MultiModalExternalIdConverter mExternalIdConverter;
	final StreamerStateManager mStreamerStateManager;
	final MultiMethodTemplateRepository mTemplateRepository;
	private final DictationComponent mDictationComponent;
	final boolean mDictationWithReportTextSupport;
	final MultiModalReportLearner mModalReportLearner;
	final RxComponent<QuickTextControlModel> mQuickTextControlComponent;
	final MultiModalSpeechMikeManager mSpeechMikeManager;
	final boolean mStartInInteractive;
	/**
	 * Starts as the TRIVIAL_IMPLEMENTATION sentinel and is replaced exactly once through
	 * setMultiModalEventListener.
	 */
	MultiModalReportingDictationListener mMultiModalListener;
	/**
	 * Current delegate, replaced by the transition callbacks; the initialized one copies order
	 * info, filtered template ids, resident parameters and diagnostic codes from the delegate it
	 * replaces.
	 */
	MultiModalReportingDictation mDictationState;

	public MultiModalReportingDictationImpl(UniversalWorkflowItemId universalItemId,
		LiveDictationFactory liveDictationFactory, InteractiveDictationFactory interactiveDictationFactory,
		ObjectId authorId, MultiModalExternalIdConverter externalIdConverter, StreamerStateManager streamerStateManager,
		MultiMethodTemplateRepository templateRepository, DictationComponent dictationComponent,
		boolean dictationWithReportTextSupport, MultiModalReportLearner modalReportLearner,
		boolean startInInteractive, RxComponent<QuickTextControlModel> quickTextControlComponent,
		MultiModalSpeechMikeManager speechMikeManager) {
		// The sentinel lets setMultiModalEventListener reject a second listener and lets
		// notifyInitialized detect that no listener was set.
		mMultiModalListener = MultiModalReportingDictationListener.TRIVIAL_IMPLEMENTATION;
		mLiveDictationFactory = liveDictationFactory;
		mInteractiveDictationFactory = interactiveDictationFactory;
		mAuthorId = authorId;
		mExternalIdConverter = externalIdConverter;
		mStreamerStateManager = streamerStateManager;
		mTemplateRepository = templateRepository;
		mModalReportLearner = modalReportLearner;
		mStartInInteractive = startInInteractive;
		// Only these three dependencies are null-checked; the others are stored as given.
		mDictationComponent = Objects.requireNonNull(dictationComponent);
		mDictationWithReportTextSupport = dictationWithReportTextSupport;
		mQuickTextControlComponent = Objects.requireNonNull(quickTextControlComponent);
		mSpeechMikeManager = Objects.requireNonNull(speechMikeManager);

		// The placeholder holds the item id, so getUniversalItemId and the setters work before any
		// lock is granted.
		mDictationState = new NullMultiModalReportingDictation(universalItemId, mQuickTextControlComponent);

		// The machine is built after every field is assigned, because its callbacks read those
		// fields.
		mInitializationStateMachine = new StateMachine("MultiModalReportingDictationImpl's initialize state machine",
			new NullEventRecorder(), createStateTransitionManager());
		mInitializationStateMachine.init();
	}

	public void setMultiModalEventListener(MultiModalReportingDictationListener multiModalListener) {
		Objects.requireNonNull(multiModalListener);
		// A second call fails with IllegalStateException, even if it passes the same listener.
		Preconditions.checkState(mMultiModalListener == MultiModalReportingDictationListener.TRIVIAL_IMPLEMENTATION);
		mMultiModalListener = multiModalListener;
	}

	private StateMachine.StateTransitionManager createStateTransitionManager() {
		return new StateMachine.StateTransitionManager() {

			@Override
			public void notifyInitialized(DictationType dictationCase, Optional<MultiMethodDraftData> draftData)
				throws MultiMethodDictationException {

				DebugUtilities.printTrace("Switching to the initialized dictation.");

				// The returned id is passed to the initialized delegate; close later reads it back
				// through getExternalId and unregisters it.
				String externalId = mExternalIdConverter.register(mAuthorId.toString(), getUniversalItemId());

				// Fails with IllegalStateException if setMultiModalEventListener was not called
				// before the lock was granted.
				Preconditions.checkState(
					mMultiModalListener != MultiModalReportingDictationListener.TRIVIAL_IMPLEMENTATION,
					"mMultiModalListener should have been initialized by now.");

				// The template must be stored before getContentWithDraftData is read below,
				// because that content is derived from the stored draft template.
				mTemplateRepository.setTemplateFromDraft(getUniversalItemId(),
					DynamicTemplateUtils.createTemplateForMultiModal(GuavaToJavaUtils.guavaToJavaOptional(draftData)));

				// Values set on the placeholder before the lock (order info, filtered template
				// ids, resident parameters, selected and initial diagnostic codes) are copied in
				// here, so settings made while waiting for the lock carry over.
				mDictationState = new InitializedMultiModalReportingDictation(getUniversalItemId(),
					mLiveDictationFactory, mInteractiveDictationFactory, externalId,
					mDictationState.getOrderInfo(), mDictationState.getFilteredTemplateIds(),
					mDictationState.getResidentWorkflowParameters(),
					mDictationState.getSelectedDiagnosticCodes(), mStreamerStateManager,
					dictationCase,
					draftData,
					mTemplateRepository.getContentWithDraftData(getUniversalItemId()),
					mMultiModalListener, mDictationWithReportTextSupport, mModalReportLearner,
					mDictationState.getInitialDiagnosticCodes(), mStartInInteractive,
					mQuickTextControlComponent, mSpeechMikeManager);

				// Called after the swap, so a listener that reads back from this object sees the
				// initialized delegate.
				mMultiModalListener.dictationChanged();
			}

			@Override
			public void notifyClosedState() {
				// Only the item id and the quick text component pass to the new placeholder; order
				// info, codes and other values set earlier are not copied.
				mDictationState = new NullMultiModalReportingDictation(getUniversalItemId(),
					mQuickTextControlComponent);
				// Resets the speech mike controller alongside the swap back to a placeholder.
				mSpeechMikeManager.getSpeechMikeController().reset();
			}

		};
	}

	@Override
	public void restoreUIState() {
		mMultiModalListener.restoreUIState();
	}

	@Override
	public void suspend() throws MultiMethodDictationException {
		// The delegate suspends first, then the listener is told, and only then is the state
		// machine signalled; resume follows the same order.
		mDictationState.suspend();
		mMultiModalListener.dictationSuspended();
		mInitializationStateMachine.signal("SUSPEND");
	}

	@Override
	public boolean hasDraftRequestFailed() {
		return mDictationState.hasDraftRequestFailed();
	}

	@Override
	public void setDraftRequestFailed(boolean draftRequestFailed) {
		mDictationState.setDraftRequestFailed(draftRequestFailed);
	}

	@Override
	public void switchToInteractive(boolean startInInteractive) throws MultiMethodDictationException {
		mDictationState.switchToInteractive(startInInteractive);
	}

	@Override
	public void resume() throws MultiMethodDictationException {
		mDictationState.resume();
		mMultiModalListener.dictationResumed();
		mInitializationStateMachine.signal("RESUME");

	}

	@Override
	public void close() {
		// Order on close: destroy the quick text component, close the delegate, signal the state
		// machine, then unregister the external id read from the current delegate.
		mQuickTextControlComponent.destroy();
		mDictationState.close();
		mInitializationStateMachine.signal("CLOSE");
		mExternalIdConverter.unregister(getExternalId());
	}

	@Override
	public StreamerState getStreamerState() {
		return mDictationState.getStreamerState();
	}

	@Override
	public ReportContent finalizeReportTextForSigning() {
		return mDictationState.finalizeReportTextForSigning();
	}

	@Override
	public ReportContent finalizeReportTextForTranscription() {
		return mDictationState.finalizeReportTextForTranscription();
	}

	@Override
	public ReportContent getReportTextForGui() {
		return mDictationState.getReportTextForGui();
	}

	@Override
	public void requestDraft() throws MultiMethodDictationException {
		mDictationState.requestDraft();
	}

	@Override
	public void discardAudio() {
		mDictationState.discardAudio();
	}

	@Override
	public void setReportText(String granularReportText) {
		mDictationState.setReportText(granularReportText);
	}

	@Override
	public File getAudioFile() {
		return mDictationState.getAudioFile();
	}

	@Override
	public File getEditStreamAudioFile() {
		return mDictationState.getEditStreamAudioFile();
	}

	@Override
	public UniversalWorkflowItemId getUniversalItemId() {
		return mDictationState.getUniversalItemId();
	}

	@Override
	public void setSelectedTemplate(MultiMethodDictationTemplate selectedTemplate) {
		mDictationState.setSelectedTemplate(selectedTemplate);
	}

	@Override
	public MultiMethodDictationTemplate getSelectedTemplate() {
		return mDictationState.getSelectedTemplate();
	}

	@Override
	public boolean isLive() {
		return mDictationState.isLive();
	}

	@Override
	public boolean isInteractive() {
		return mDictationState.isInteractive();
	}

	@Override
	public MultiMethodConfirmation confirmClosing() {
		return mDictationState.confirmClosing();
	}

	@Override
	public void skipLive() throws MultiMethodDictationException {
		mDictationState.skipLive();
	}

	@Override
	public WaveformBuffer getWaveformData() {
		return mDictationState.getWaveformData();
	}

	@Override
	public long getAudioPosition() {
		return mDictationState.getAudioPosition();
	}

	@Override
	public void setOrderInfo(OrderInfo orderInfo) {
		// The null check runs before the delegate is updated; the normalized modalities and body
		// parts are then also pushed into the quick text model, whichever delegate is current.
		mDictationState.setOrderInfo(Objects.requireNonNull(orderInfo));
		ImmutableSet<String> modalities = orderInfo.getNormalizedModalities();
		ImmutableSet<String> bodyParts = orderInfo.getNormalizedBodyParts();
		QuickTextControlModel quickTextControlModel = mQuickTextControlComponent.getModel();
		quickTextControlModel.getCurrentOrderModalities().setValue(modalities);
		quickTextControlModel.getCurrentOrderBodyParts().setValue(bodyParts);
	}

	@Override
	public void setLockInfo(DictationType dictationCase, final Optional<MultiMethodDraftData> draftData)
		throws MultiMethodDictationException {
		DebugUtilities.printTrace("setLockInfo() called with DictationType: " + dictationCase + " for "
			+ getUniversalItemId());

		// A READ_ONLY lock leaves the placeholder in place, so every forwarded call keeps
		// answering from it and no external id is registered.
		if (DictationType.READ_ONLY.equals(dictationCase)) {
			DebugUtilities.printTrace(
				"Could not acquired lock (dictation type is READ_ONLY). Not transitioning to initialized state.");
			return;
		}

		// Throws IllegalStateException if a lock was already applied, so a second non-read-only
		// setLockInfo is rejected.
		Preconditions.checkState(!"INITIALIZED".equals(mInitializationStateMachine.getStateName()));
		mInitializationStateMachine
				.dispatch(new StateMachine.DraftReceivedEvent(dictationCase, draftData));
		// An exception recorded by the state machine while it handled the event is rethrown here,
		// so failures raised inside the transition callback reach the caller.
		if (mInitializationStateMachine.getException() != null) {
			throw mInitializationStateMachine.getException();
		}
	}

	@Override
	public OrderInfo getOrderInfo() {
		return mDictationState.getOrderInfo();
	}

	@Override
	public void setFilteredTemplateIds(List<String> allowedTemplateIds) {
		mDictationState.setFilteredTemplateIds(allowedTemplateIds);
	}

	@Override
	public boolean isAddendum() {
		return mDictationState.isAddendum();
	}

	@Override
	public DisplayStrategy getDisplayStrategy() {
		return mDictationState.getDisplayStrategy();
	}

	@Override
	public void flushDataForDraft() throws MultiMethodDictationException {
		mDictationState.flushDataForDraft();
	}

	@Override
	public String getExternalId() {
		return mDictationState.getExternalId();
	}

	@Override
	public boolean wasLiveSkipped() {
		return mDictationState.wasLiveSkipped();
	}

	@Override
	public boolean wasVoiceProcessedInInteractive() {
		return mDictationState.wasVoiceProcessedInInteractive();
	}

	@Override
	public boolean isAudioSilent() {
		return mDictationState.isAudioSilent();
	}

	@Override
	public void setInitialTemplateText(String granularReportText) {
		mDictationState.setInitialTemplateText(granularReportText);
	}

	@Override
	public String getInitialTemplateText() {
		return mDictationState.getInitialTemplateText();
	}

	@Override
	public AttributeProvider getAttributeProvider() {
		return mDictationState.getAttributeProvider();
	}

	@Override
	public void failed() {
		mDictationState.failed();
	}

	@Override
	public List<String> getFilteredTemplateIds() {
		return mDictationState.getFilteredTemplateIds();
	}

	@Override
	public Optional<DictationType> getOptionalDictationType() {
		// Always present; Optional.of throws NullPointerException if the delegate returns a null
		// dictation type.
		return Optional.of(getDictationType());
	}

	@Override
	public DictationType getDictationType() {
		return mDictationState.getDictationType();
	}

	@Override
	public DictationComponent getDictationComponent() {
		// Held here rather than in the delegate, so it stays the same object across every delegate
		// swap.
		return mDictationComponent;
	}

	@Override
	public ReportContent getReportText() {
		return mDictationState.getReportText();
	}

	@Override
	public void setResidentWorkflowParameters(ResidentWorkflowParameters parameters) {
		mDictationState.setResidentWorkflowParameters(parameters);
	}

	@Override
	public ResidentWorkflowParameters getResidentWorkflowParameters() {
		return mDictationState.getResidentWorkflowParameters();
	}

	@Override
	public Optional<ResidentWorkflowReviewers> getOverreadReviewers() {
		return mDictationState.getOverreadReviewers();
	}

	@Override
	public void setOverreadReviewers(Optional<ResidentWorkflowReviewers> reviewers) {
		mDictationState.setOverreadReviewers(reviewers);
	}

	@Override
	public Optional<DictationRequestReportClass> getDictationRequestReportClass() {
		return mDictationState.getDictationRequestReportClass();
	}

	@Override
	public void setSelectedDiagnosticCodes(SelectedDiagnosticCodes selectedCodes) {
		mDictationState.setSelectedDiagnosticCodes(selectedCodes);
	}

	@Override
	public SelectedDiagnosticCodes getSelectedDiagnosticCodes() {
		return mDictationState.getSelectedDiagnosticCodes();
	}

	@Override
	public void setInitialDiagnosticCodes(SelectedDiagnosticCodes selectedCodes) {
		mDictationState.setInitialDiagnosticCodes(selectedCodes);
	}

	@Override
	public Optional<DraftType> getDraftTypeUsedForInitialization() {
		return mDictationState.getDraftTypeUsedForInitialization();
	}

	@Override
	public SelectedDiagnosticCodes getInitialDiagnosticCodes() {
		return mDictationState.getInitialDiagnosticCodes();
	}

	@Override
	public Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes() {
		return mDictationState.getNewDiagnosticCodes();
	}

	@Override
	public RxComponent<QuickTextControlModel> getQuickTextControlComponent() {
		// Both delegate kinds receive the same component from this class, so the result does not
		// change when the delegate is swapped.
		return mDictationState.getQuickTextControlComponent();
	}

	@Override
	public Optional<MultiMethodDraftData> getMultiMethodDraftData() {
		// Answered by the current delegate, so the draft data given to setLockInfo is only
		// reflected here after a successful non-read-only lock.
		return mDictationState.getMultiMethodDraftData();
	}

}
