/*
 * Drives a dictation screen by holding the dictation type, the audio streamer state and the report
 * editor, and enabling the sign, save-draft and send-to-transcriptionist actions to match them.
 * Report edits, reviewer changes and audio changes all lead back to updateActionsEnabled or
 * updateAudioAwareActions. setStreamerState must run once before any method that reads audio, such
 * as getAudioContent, confirmClosing, saving, signing or sending. Signing and sending ask an
 * approver, switch the view to read-only and hand the work to a DictationTaskExecutor. Saving a
 * draft writes the audio as WAV and then saves the draft on a background thread.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.lib.desktoputilities.audio.StreamerStateUtilities;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.dictation.SendSilentDictationApprover;
import com.syrobex.rwl.dictation.SignDictationWithAudioApprover;
import com.syrobex.rwl.integration.multimethodreporting.DictationTaskExecutor;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation.SaveCommand;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingLocalization;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionModel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionModel.ReviewerSelectionListener;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionUtils;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.File;
import java.io.IOException;

import rx.Observable;

public class DictationPresenter implements DictationViewEventHandler, DictationViewModel {
	final UniversalWorkflowItemId mUniversalItemId;
	final IvCommunicator mIvCommunicator;
	private final OrderInfoPanelModel mOrderInfoPanelModel;
	private final AudioPanelModel mAudioPanelModel;
	private final ReportEditorViewModel mReportEditorViewModel;
	private final ActionModel mSignActionModel;
	private final ActionModel mSaveDraftActionModel;
	private final ActionModel mSendToTranscriptionistActionModel;
	private final File mAudioFile;
	private final boolean mDictationWithReportTextSupported;
	private final DictationTaskExecutor mDictationTaskExecutor;
	private final ReviewerSelectionModel mReviewerSelectionModel;
	private final RxDestroyable mDestroyer;

	/**
	 * Null until setStreamerState runs; hasAudioContent treats null as no audio, but the methods
	 * that read the recording need it set.
	 */
	private StreamerState mStreamerState;
	/**
	 * The type the UI currently runs in; disableUI forces it to READ_ONLY while
	 * mOriginalDictationType keeps the value from setDictationType, so restoreUIState can return
	 * to it.
	 */
	private DictationType mCurrentDictationType;
	private DictationType mOriginalDictationType;
	private SendSilentDictationApprover mSendSilentDictationApprover;
	private SignDictationWithAudioApprover mSignDictationApprover;

	public DictationPresenter(UniversalWorkflowItemId universalId, IvCommunicator ivCommunicator, OrderInfoPanelModel orderInfoPanelModel, AudioPanelModel audioPanelModel,
			ReportEditorViewModel reportEditorViewModel, ActionModel signActionModel, ActionModel saveDraftActionModel, ActionModel sendToTranscriptionistActionModel, File audioFile,
			boolean dictationWithReportTextSupported, ReviewerSelectionModel reviewerSelectionModel) {
		mUniversalItemId = checkNotNull(universalId);
		mIvCommunicator = checkNotNull(ivCommunicator);
		mOrderInfoPanelModel = checkNotNull(orderInfoPanelModel);
		mAudioPanelModel = checkNotNull(audioPanelModel);
		mReportEditorViewModel = checkNotNull(reportEditorViewModel);
		mSignActionModel = checkNotNull(signActionModel);
		mSaveDraftActionModel = checkNotNull(saveDraftActionModel);
		mSendToTranscriptionistActionModel = checkNotNull(sendToTranscriptionistActionModel);
		mAudioFile = checkNotNull(audioFile);
		mDictationWithReportTextSupported = dictationWithReportTextSupported;

		// Every report edit re-evaluates all three action states.
		reportEditorViewModel.addReportContentListener(createReportContentListener());

		mReviewerSelectionModel = reviewerSelectionModel;
		mReviewerSelectionModel.addSelectionListener(createReviewerSelectionListener());

		// Starts read-only, so the editor and audio panel are disabled; with no streamer state
		// yet, every action also comes out disabled.
		setDictationType(DictationType.READ_ONLY);

		mDictationTaskExecutor = new DictationTaskExecutor(ivCommunicator);

		// Created over the report editor and order info models; destroy, isDestroyed and
		// bindLifetime all delegate to it.
		mDestroyer = RxDestroyable.createDestroyer(mReportEditorViewModel, mOrderInfoPanelModel);
	}

	@Override
	public Optional<ResidentWorkflowReviewers> getOverreadReviewers() {
		return ReviewerSelectionUtils.extractReviewers(mReviewerSelectionModel);
	}

	/**
	 * Fellow or attending changes re-evaluate the actions, because sign and send both depend on
	 * the required reviewers being chosen.
	 */
	private ReviewerSelectionModel.ReviewerSelectionListener createReviewerSelectionListener() {
		return new ReviewerSelectionModel.ReviewerSelectionListener() {
			@Override
			public void fellowChanged(Optional<WorklistUser> fellow) {
				updateActionsEnabled();
			}

			@Override
			public void attendingChanged(Optional<WorklistUser> attending) {
				updateActionsEnabled();
			}

			@Override
			public void usesFellowChanged(boolean isSelected) {
			}
		};
	}

	private ReportEditorViewModel.ReportContentListener createReportContentListener() {
		return new ReportEditorViewModel.ReportContentListener() {
			@Override
			public void reportContentChanged() {
				updateActionsEnabled();
			}
		};
	}

	/**
	 * The reviewer check is read once and shared by send and sign; updateAudioAwareActions then
	 * evaluates send again together with save draft.
	 */
	final void updateActionsEnabled() {
		boolean requiredReviewersSelected = mReportEditorViewModel.requiredReviewersSelected();
		updateSendToTranscriptionistAction(requiredReviewersSelected);
		updateSignAction(requiredReviewersSelected);

		updateAudioAwareActions();
	}

	private void updateSignAction(boolean requiredReviewersSelected) {
		boolean reportContentEmpty = mReportEditorViewModel.isReportContentEmpty();
		// Example: an ADDENDUM with non-empty text and the reviewers chosen enables Sign, while
		// the same text in READ_ONLY, or with a reviewer missing, leaves it disabled.
		mSignActionModel.setEnabled(
				!reportContentEmpty &&
				(mCurrentDictationType.equals(DictationType.DICTATION) || mCurrentDictationType.equals(DictationType.ADDENDUM)) &&
				requiredReviewersSelected);
	}

	public void setSendSilentAudioApprover(SendSilentDictationApprover sendSilentDictationApprover) {
		mSendSilentDictationApprover = checkNotNull(sendSilentDictationApprover);
	}

	public void setSignDictationWithAudioApprover(SignDictationWithAudioApprover signDictationApprover) {
		mSignDictationApprover = signDictationApprover;
	}

	@Override
	public void setDictationType(DictationType dictationType) {
		mOriginalDictationType = checkNotNull(dictationType);
		setCurrentDictationType(mOriginalDictationType);
	}

	/**
	 * One call toggles whether the editor and audio panel can be edited and re-evaluates every
	 * action, so disableUI and restoreUIState both get consistent action states.
	 */
	private void setCurrentDictationType(DictationType dictationType) {
		mCurrentDictationType = checkNotNull(dictationType);
		boolean editable = !mCurrentDictationType.equals(DictationType.READ_ONLY);
		mReportEditorViewModel.setEnabled(editable);
		mAudioPanelModel.setEnabled(editable);
		updateActionsEnabled();

		// The names change only for ADDENDUM; switching to another type afterwards does not set
		// them back.
		if (isAddendumCase(dictationType)) {
			mSignActionModel.setName("Sign Addendum");
			mSendToTranscriptionistActionModel.setName("Send Addendum to Transcriptionist");
		}
	}

	private static boolean isAddendumCase(DictationType dictationType) {
		return dictationType.equals(DictationType.ADDENDUM);
	}

	@Override
	public void setStreamerState(StreamerState streamerState) {
		// May be called only once: a second call throws IllegalStateException, and a null argument
		// throws NullPointerException.
		checkState(mStreamerState == null);
		mStreamerState = checkNotNull(streamerState);
		// The inspector calls updateAudioAwareActions when the audio content changes, so recording
		// or clearing audio toggles save draft and send.
		mStreamerState.addListener(createAudioContentInspector());
		mAudioPanelModel.setStreamerState(mStreamerState);

		updateAudioAwareActions();
	}

	private StreamerStateListener createAudioContentInspector() {
		return new AudioContentInspector(new AudioContentInspector.AudioContentListener() {
			@Override
			public void contentChanged() {
				updateAudioAwareActions();
			}
		});
	}

	final void updateAudioAwareActions() {
		updateSaveDraftAction();
		updateSendToTranscriptionistAction(mReportEditorViewModel.requiredReviewersSelected());
	}

	private void updateSaveDraftAction() {
		// A draft needs some audio or text and an editable type, but no reviewers; for example,
		// audio alone in DICTATION enables it even with no reviewer chosen.
		boolean featureSupported = (hasAudioContent() || hasReportContent()) && !mCurrentDictationType.equals(DictationType.READ_ONLY);
		mSaveDraftActionModel.setEnabled(featureSupported);
	}

	private void updateSendToTranscriptionistAction(boolean requiredReviewersSelected) {
		// Text alone counts only when text dictation is supported: DICTATION with report text, no
		// audio and mDictationWithReportTextSupported false stays disabled, while any audio
		// enables it once the reviewers are chosen.
		boolean featureSupported =
				(!mCurrentDictationType.equals(DictationType.READ_ONLY)) &&
				(hasAudioContent() || (hasReportContent() && mDictationWithReportTextSupported)) &&
				requiredReviewersSelected;
		mSendToTranscriptionistActionModel.setEnabled(featureSupported);
	}

	private boolean hasAudioContent() {
		if (mStreamerState == null) {
			return false;
		}

		return mStreamerState.hasAudioContent();
	}

	private boolean hasReportContent() {
		return !mReportEditorViewModel.isReportContentEmpty();
	}

	@Override
	public Optional<MultiMethodDictationTemplate> getSelectedTemplate() {
		return mReportEditorViewModel.getSelectedTemplate();
	}

	@Override
	public void setSelectedTemplate(Optional<MultiMethodDictationTemplate> dictationTemplate) {
		mReportEditorViewModel.setSelectedTemplate(dictationTemplate);
	}

	@Override
	public void setOrderInfo(OrderInfo orderInfo) {
		checkNotNull(orderInfo);
		mOrderInfoPanelModel.replaceOrderInfo(orderInfo);
		mReportEditorViewModel.replaceOrderInfo(orderInfo);
	}

	@Override
	public void setReportTemplates(ImmutableList<MultiMethodDictationTemplate> reportTemplatesInfo) {
		checkNotNull(reportTemplatesInfo);
		mReportEditorViewModel.setReportTemplates(reportTemplatesInfo);
	}


	@Override
	public File getAudioContent() {
		// Stops the streamer before writing so the WAV holds the finished recording; with no audio
		// content the file is left as it is and still returned.
		checkStreamerState();
		StreamerStateUtilities.stopStreamer(mStreamerState);
		flushAudio(mStreamerState, mAudioFile);
		return mAudioFile;
	}

	/**
	 * A write failure is logged and rethrown unchecked, so callers never receive a stale or
	 * partial file.
	 */
	private static void flushAudio(StreamerState streamerState, File audioFile) {
		// With no audio nothing is written, and whatever the file already holds stays.
		if (!streamerState.hasAudioContent()) {
			return;
		}

		try {
			byte[] audioData = getAudioBytes(streamerState);
			AudioUtilities.writeAsWav(audioFile, streamerState.getAudioFormat(), audioData);
		} catch (IOException e) {
			printException("Error while flushing the dictation audio to target file " + audioFile.getAbsolutePath(), e);
			throw new IllegalStateException("Could not write the dictation audio to " + audioFile.getAbsolutePath(), e);
		}
	}

	private static byte[] getAudioBytes(StreamerState streamerState) {
		// Copies the whole recording, from offset 0 to the streamer's length.
		return streamerState.getCopyOfAudio(0L, streamerState.getLength());
	}

	@Override
	public ReportContent getReportContent() {
		return mReportEditorViewModel.getReportContent();
	}

	@Override
	public void setReportContent(ReportContent reportContent) {
		mReportEditorViewModel.setReportContent(reportContent);
	}

	@Override
	public void handleSignReport() {
		printTrace("User clicked Sign Report on dictation: " + mUniversalItemId);
		// Declining the confirmation leaves both the UI and the dictation unchanged.
		boolean optionTaken = confirmSign();
		if (!optionTaken) {
			return;
		}
		// The UI goes read-only before the executor takes the task; restoreUIState is the way back
		// to the original type.
		disableUI();
		mDictationTaskExecutor.signReport(mUniversalItemId);
	}

	private boolean confirmSign() {
		// Only audio that is not silent asks the approver, so the sign approver must be set by
		// then; silent audio signs without a prompt.
		if(!isAudioSilent()) {
			return mSignDictationApprover.confirmSignDictationWithAudio();
		}
		return true;
	}

	@Override
	public void handleSaveDraft() {
		printTrace("User clicked Save Draft on dictation: " + mUniversalItemId);
		// The draft data, including the WAV write, is built on the calling thread; only the
		// saveDraft call runs on a ThreadCache thread.
		final MultiMethodDraftData draftData = buildDraftData();
		ThreadCache.getUnderlyingThreadCache().execute(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					// A failed save is only logged: the caller gets no signal and the UI stays
					// editable.
					mIvCommunicator.saveDraft(mUniversalItemId, draftData);
				} catch (Exception e) {
					printException("Error while saving the dictation draft", e);
				}
			}
		});
	}

	private MultiMethodDraftData buildDraftData() {
		// Stops recording and writes the WAV so the draft points to the complete audio.
		StreamerStateUtilities.stopStreamer(mStreamerState);
		flushAudio(mStreamerState, mAudioFile);

		String reportContentAsHtml = mReportEditorViewModel.getReportContent().getReportText();
		Optional<MultiMethodDictationTemplate> optionalTemplate = mReportEditorViewModel.getSelectedTemplate();
		String templateId = optionalTemplate.isPresent() ? optionalTemplate.get().getTemplateId() : null;
		// The audio file is attached only when audio exists, the template id is null when no
		// template is selected, and the report text goes as IMS HTML.
		return new MultiMethodDraftData(mStreamerState.hasAudioContent() ? mAudioFile : null, AudioType.WAV,
				reportContentAsHtml, ReportType.IMS_HTML, templateId,
				DraftType.INTELEDICTATION, true, Optional.of(false));
	}

	@Override
	public void handleSendToTranscriptionist() {
		printTrace("User clicked Send to Transcriptionist on dictation: " + mUniversalItemId);
		// Stopping first lets the silence check below see the final recording.
		StreamerStateUtilities.stopStreamer(mStreamerState);

		boolean dictationFeatureTakenOver = true;
		// Only audio that AudioUtilities.isSilence judges silent asks the approver; declining
		// leaves the UI editable and sends nothing.
		if (isAudioSilent()) {
			dictationFeatureTakenOver = mSendSilentDictationApprover.confirmSendBlankDictation();
		}

		if(dictationFeatureTakenOver) {
			disableUI();
			mDictationTaskExecutor.sendToTranscriptionist(mUniversalItemId);
		}
	}

	private boolean isAudioSilent() {
		// Checks the full recording in the streamer's format, so setStreamerState must have run.
		return AudioUtilities.isSilence(getAudioBytes(mStreamerState), mStreamerState.getAudioFormat());
	}

	@Override
	public MultiMethodConfirmation confirmClosing(Optional<DraftType> draftType) {
		checkStreamerState();

		// Reviewer completeness here comes from the workflow parameters and the extracted overread
		// reviewers, not from the editor view model that the action states use.
		boolean requiredReviewersSelected = ReviewerSelectionUtils.requiredReviewersSelected(mReviewerSelectionModel.getWorkflowParameters(), getOverreadReviewers());

		// A recalled draft refuses closing whatever audio or text exists, so this check has to
		// come before the content checks.
		if (draftType.isPresent() && DraftType.RECALLED_DICTATION.equals(draftType.get())) {
			return new MultiMethodConfirmation(MultiMethodReportingLocalization.getString("DictationPresenter.UnsavedEditedDictation.Closing.Message"),
			                                   MultiMethodConfirmation.SaveCommand.REFUSE_CLOSE_BECAUSE_RECALLED_DICTATION);
		}

		// Audio takes priority over text: with both present the suggested command is sending to
		// the transcriptionist, or asking to discard when reviewers are missing.
		if (hasAudioContent()) {
			StreamerStateUtilities.stopStreamer(mStreamerState);

			if (!requiredReviewersSelected) {
				return new MultiMethodConfirmation(MultiMethodConfirmation.DICTATION_HAS_NOT_BEEN_SENT_TO_TRANSCRIPTIONISTS, MultiMethodConfirmation.SaveCommand.ASK_TO_DISCARD);
			}

			return new MultiMethodConfirmation(
					MultiMethodConfirmation.DICTATION_HAS_NOT_BEEN_SENT_TO_TRANSCRIPTIONISTS, MultiMethodConfirmation.SaveCommand.SEND_TO_TRANSCRIPTIONIST);
		} else if (hasReportContent()){
			if (!requiredReviewersSelected) {
				return new MultiMethodConfirmation(MultiMethodConfirmation.DICTATION_HAS_NOT_BEEN_SIGNED, MultiMethodConfirmation.SaveCommand.ASK_TO_DISCARD);
			}

			return new MultiMethodConfirmation(
					MultiMethodConfirmation.DICTATION_HAS_NOT_BEEN_SIGNED, MultiMethodConfirmation.SaveCommand.SIGN_REPORT);
		} else {
			// Null means neither audio nor report text exists, so there is nothing to confirm.
			return null;
		}
	}

	private void checkStreamerState() {
		checkNotNull(mStreamerState, "Trying to access the dictation audio, but no streamer state");
	}

	private void disableUI() {
		setCurrentDictationType(DictationType.READ_ONLY);
	}

	@Override
	public void destroy() {
		mDestroyer.destroy();
	}

	@Override
	public void setResidentWorkflowParameters(ResidentWorkflowParameters parameters) {
		mReportEditorViewModel.setResidentWorkflowParameters(parameters);
	}

	@Override
	public void restoreUIState() {
		// Returns to the type from the last setDictationType call, undoing the read-only state
		// that sign or send set.
		setCurrentDictationType(mOriginalDictationType);
	}

	@Override
	public void requestEditorFocus() {
		mReportEditorViewModel.requestEditorFocus();
	}

	@Override
	public Observable<Boolean> isDestroyed() {
		return mDestroyer.isDestroyed();
	}

	@Override
	public void bindLifetime(Destroyable... objects) {
		mDestroyer.bindLifetime(objects);
	}
}
