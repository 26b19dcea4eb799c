/*
 * Drives the dictation panel of an external reporting window: it builds the report actions (sign,
 * save draft, send to transcriptionist, get draft, field and section navigation), registers them
 * in an action repository, and keeps the panel, editor, audio control and template list in step
 * with whichever dictation the dictation provider reports as current. setDictation is the central
 * path: it rebinds the actions and the streamer listener, refreshes order, reviewer and coding
 * data, rebuilds the templates, loads report text and audio, then applies the dictation's display
 * strategy. Two strategies are tracked: the original one set by changeMode and the current one,
 * which disableGui can override and restoreUIState reverts. Most methods assert they run on the
 * Swing event dispatch thread, and the sign, send and save actions call a completion listener that
 * must have been set first.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import static StringUtilities.StringCheck.isStringBlank;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.rwl.integration.multimethodreporting.external.SpeechMikeButtonEvent.isPressed;

import DataStructures.GuavaToJavaUtils;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import TimeUtilities.StopWatch;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.lib.desktoputilities.audio.ui.WaveformBuffer;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListener;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlModel;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.diagnosticcoding.ui.DiagnosticCodingViewModel;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.CompleteDictationListener;
import com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManagerUtils;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodActionRepos;
import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.syrobex.rwl.integration.multimethodreporting.addword.gui.VoiceRecognitionDictionaryDialog;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodReportingException;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.StatusBar.StatusBarMessageType;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DictationPanel;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DisplayStrategy;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.EditReportAction;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.ReportEditorModel;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalEditStreamLiveUploadJobErrorException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalUnreachableException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayerException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.MultiModalEditorContentCorrector;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.MultiModalEditorContentCorrectorException;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalEditorActionDescriptor;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalEditorWrapper;
import com.syrobex.rwl.multimethodreporting.DictationComponent;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplateRepository;
import com.syrobex.rwl.multimethodreporting.NullAudioControlFocusListener;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.OrderInfoBuilder;
import com.syrobex.rwl.multimethodreporting.diagnosticcoding.MultiMethodDiagnosticCodingController;
import com.syrobex.rwl.multimethodreporting.template.DictationTemplateMatchingUtils;
import com.syrobex.rwl.multimethodreporting.template.DynamicTemplateUtils;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionModel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionUtils;
import com.syrobex.rwl.residentworkflow.ui.ReviewerWarningModel;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities.PatientHistory;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class ExternalApplicationController implements DictationComponent {

	/**
	 * Format with one %s for the accession number list; used both for the status-bar line and as
	 * the first sentence of the dialog text built in buildSaveDraftError.
	 */
	private static final String SAVE_DRAFT_ERROR = "Unable to save draft report for accession number(s) %s";

	/**
	 * Placeholder shown by unsetDictation when no dictation is current; built once when the class
	 * loads, with "-" in each field it sets.
	 */
	private static final OrderInfo EMPTY_ORDER_INFO = createEmptyOrderInfo();

	/**
	 * Receives the current dictation on every setDictation call, as a java.util Optional that is
	 * empty when the dictation is null, and is also registered with the action repository.
	 */
	private final ControllerDictationWorkflowListener mDictationWorkflowListener;
	final DictationPanel mDictationPanel;

	/**
	 * Source of truth for which dictation is current; the handlers below reread it on each call
	 * instead of caching a dictation.
	 */
	final DictationProvider mDictationProvider;
	/**
	 * Created in the field initializer, so it already exists when the constructor hands it to the
	 * panel; it acts on whatever dictation setDictation last gave it.
	 */
	private final DictationAwareAction mDiscardAudioAction = createDiscardAudioAction();

	/**
	 * Switches the current dictation to interactive editing or requests its draft, through the two
	 * functions built in the constructor; it also tracks whether audio exists.
	 */
	final EditReportAction mEditReportAction;

	private final MultiMethodTemplateRepository mTemplateRepository;
	/**
	 * One listener instance is reused for every dictation, which lets setDictation remove it
	 * before adding it so it is never registered twice on the same streamer state.
	 */
	private final StreamerStateListener mUiStreamerStateListener;

	private final StreamerStateManager mStreamerStateManager;
	final ReportEditorModel mReportEditorModel;

	private final StatusBar mStatusBar;

	/**
	 * Set once through setCompleteDictationListener; the sign, send and save-draft actions call
	 * into it.
	 */
	CompleteDictationListener mCompleteDictationListener;

	/**
	 * Strategy actually applied to the panel; disableGui can replace it with read-only for a while
	 * without touching the original.
	 */
	DisplayStrategy mCurrentDisplayStrategy;

	/**
	 * Strategy last chosen through changeMode; restoreUIState and the unreachable-server branch of
	 * the draft request return to it.
	 */
	DisplayStrategy mOriginalDisplayStrategy;

	final MultiMethodDiagnosticCodingController mDiagnosticCodingController;

	final ExternalApplicationParameters mExternalApplicationParameters;

	private PreferenceNodeInterface mPreferences;

	/**
	 * Quick-text component built once by the factory and given to the panel whenever no dictation
	 * is current.
	 */
	private final RxComponent<QuickTextControlModel> mNullQuickTextControlComponent;

	public ExternalApplicationController(final DictationProvider dictationProvider,
			final MultiModalEditorWrapper editorWrapper, final MultiMethodActionRepos actionRepos,
			final MultiMethodTemplateRepository templateRepository, final RecognizerCommandHandler recognizer,
			final QuickTextCachingPersister quickTextPersister, final QuickTextComponentsFactory qtFactory,
			final StreamerStateManager streamerStateManager,
			final MultiMethodDiagnosticCodingController diagnosticCodingController,
			final ExternalApplicationParameters parameters,  final Supplier<Optional<VoiceRecognitionDictionaryDialog>> vrDialogSupplier,
			final PreferenceNodeInterface preferenceNode, final ControllerDictationWorkflowListener dictationWorkflowListener, final DeIdentificationManager deIdentificationManager)
		throws EditorException {
		mPreferences = checkNotNull(preferenceNode);
		// Swing actions and the panel are created below, so construction must run on the event
		// dispatch thread.
		EventQueueUtilities.ensureEventDispatcherThread();
		checkNotNull(editorWrapper);
		checkNotNull(actionRepos);
		checkNotNull(recognizer);
		checkNotNull(quickTextPersister);
		mTemplateRepository = checkNotNull(templateRepository);
		mStreamerStateManager = checkNotNull(streamerStateManager);
		mDictationProvider = checkNotNull(dictationProvider);

		mDiagnosticCodingController = checkNotNull(diagnosticCodingController);
		// From here on, each change to the diagnostic code selection is copied into the current
		// dictation.
		mDiagnosticCodingController.addSelectionChangeListener(createCodeSelectionListener());

		mExternalApplicationParameters = checkNotNull(parameters);

		mDictationWorkflowListener = checkNotNull(dictationWorkflowListener);

		// Save draft and send to transcriptionist are absent when the parameters disable them, and
		// are then not registered; sign is always created and registered.
		Action signReportAction = createSignAction();
		Optional<Action> saveDraftAction = createSaveDraftAction(parameters.isLongTermParkingEnabled());
		Optional<Action> sendToTranscriptionistAction = createSendToTranscriptionistAction(parameters.userCanSendToTranscriptionist());

		if (sendToTranscriptionistAction.isPresent()) {
			actionRepos.register(MultiMethodAction.SEND_TO_TRANSCRIPTIONIST, sendToTranscriptionistAction.get());
		}
		if (saveDraftAction.isPresent()) {
			actionRepos.register(MultiMethodAction.SAVE_AS_DRAFT, saveDraftAction.get());
		}
		actionRepos.register(MultiMethodAction.SIGN_REPORT, signReportAction);
		// The flag from the parameters decides whether the edit action starts in interactive mode.
		mEditReportAction = new EditReportAction(createEditReportFunction(), createRequestDraftFunction(),
				mExternalApplicationParameters.shouldStartInInteractive());
		actionRepos.register(MultiMethodAction.GET_DRAFT, mEditReportAction);

		actionRepos.register(mDictationWorkflowListener);

		mNullQuickTextControlComponent = qtFactory.buildQuickTextControlComponent();

		// The same action objects registered above are given to the panel, so a button and a
		// repository trigger run the same code.
		mDictationPanel = new DictationPanel(sendToTranscriptionistAction, signReportAction, mDiscardAudioAction,
				mEditReportAction, saveDraftAction, quickTextPersister, mDiagnosticCodingController,
				qtFactory, mPreferences);

		DebugUtilities.printTrace("Initializing main panel GUI...");
		mReportEditorModel = new ReportEditorModelImplementation(dictationProvider);
		ReviewerSelectionModel selectionModel = new ReviewerSelectionModel();
		ReviewerWarningModel warningModel = new ReviewerWarningModel();
		// Reviewer choices made in the panel flow back into the current dictation through this
		// listener.
		selectionModel.addSelectionListener(createReviewerSelectionListener(selectionModel, mDictationProvider));

		mDictationPanel.initGui(editorWrapper, mReportEditorModel, selectionModel, recognizer, streamerStateManager, warningModel, vrDialogSupplier, deIdentificationManager);
		// Navigation actions come from the editor wrapper; when the editor offers none for a
		// descriptor, null is registered for that action.
		actionRepos.register(MultiMethodAction.NAVIGATE_TO_PREVIOUS_FIELD,
			editorWrapper.getAction(MultiModalEditorActionDescriptor.PREVIOUS_FIELD).orElse(null));
		actionRepos.register(MultiMethodAction.NAVIGATE_TO_NEXT_FIELD,
			editorWrapper.getAction(MultiModalEditorActionDescriptor.NEXT_FIELD).orElse(null));
		actionRepos.register(MultiMethodAction.NAVIGATE_TO_PREVIOUS_SECTION,
			editorWrapper.getAction(MultiModalEditorActionDescriptor.PREVIOUS_SECTION).orElse(null));
		actionRepos.register(MultiMethodAction.NAVIGATE_TO_NEXT_SECTION,
			editorWrapper.getAction(MultiModalEditorActionDescriptor.NEXT_SECTION).orElse(null));

		// Status bar and streamer listener are taken only after panel initialisation; the final
		// changeMode then enables the panel for the empty state, before any dictation is set.
		mStatusBar = mDictationPanel.getStatusBar();
		mUiStreamerStateListener = createUIStreamerStateListener();

		changeMode(DisplayStrategy.createEmpty());
	}

	@Override
	public void destroy() {
		mDictationPanel.destroy();
	}

	public ExternalApplicationParameters getExternalApplicationParameters() {
		return mExternalApplicationParameters;
	}

	/**
	 * Copies the controller's selected codes into the current dictation; the state check throws
	 * IllegalStateException when no dictation is current.
	 */
	private DiagnosticCodingViewModel.DiagnosticCodingSelectionChangeListener createCodeSelectionListener() {
		return new DiagnosticCodingViewModel.DiagnosticCodingSelectionChangeListener() {
			@Override
			public void selectedCodesChanged() {
				Optional<MultiModalReportingDictation> optionalCurrentDictation =
					mDictationProvider.getCurrentDictation();
				checkCurrentDictationExists(optionalCurrentDictation);

				MultiModalReportingDictation currentDictation = optionalCurrentDictation.get();
				currentDictation.setSelectedDiagnosticCodes(mDiagnosticCodingController.getSelectedDiagnosticCodes());
			}
		};
	}

	private ReviewerSelectionModel.ReviewerSelectionListener createReviewerSelectionListener(
			final ReviewerSelectionModel selectionModel, final DictationProvider dictationProvider) {
		return new ReviewerSelectionModel.ReviewerSelectionListener() {
			@Override
			public void fellowChanged(Optional<WorklistUser> fellow) {
				// Reviewers are stored in the dictation first, then action enablement is
				// recomputed from the current display strategy.
				updateDictationState();
				mDictationPanel.enableActions(mCurrentDisplayStrategy);
			}

			@Override
			public void attendingChanged(Optional<WorklistUser> attending) {
				updateDictationState();
				mDictationPanel.enableActions(mCurrentDisplayStrategy);
			}

			@Override
			public void usesFellowChanged(boolean usesFellow) { }

			private void updateDictationState() {
				Optional<MultiModalReportingDictation> optionalCurrentDictation =
					dictationProvider.getCurrentDictation();
				checkCurrentDictationExists(optionalCurrentDictation);

				MultiModalReportingDictation currentDictation = optionalCurrentDictation.get();
				// extractReviewers reads the whole selection model, so a change to either reviewer
				// replaces the dictation's complete reviewer value.
				currentDictation.setOverreadReviewers(ReviewerSelectionUtils.extractReviewers(selectionModel));
			}
		};
	}

	/**
	 * Precondition guard: an empty optional throws IllegalStateException carrying the message
	 * below.
	 */
	static void checkCurrentDictationExists(final Optional<MultiModalReportingDictation> currentDictation) {
		checkState(currentDictation.isPresent(),
			"User selection box should be disabled if there's no current dictation.");
	}

	/**
	 * Returns false when no dictation is current, otherwise compares universal item ids with
	 * equals, so a null itemId also yields false.
	 */
	public boolean isCurrentId(final UniversalWorkflowItemId itemId) {
		if (mDictationProvider.getCurrentDictation().isPresent()) {
			return mDictationProvider.getCurrentDictation().get().getUniversalItemId().equals(itemId);
		}
		return false;
	}

	/**
	 * Accepts exactly one listener: a second call fails checkState and a null listener fails
	 * checkNotNull.
	 */
	public void setCompleteDictationListener(final CompleteDictationListener listener) {
		checkState(mCompleteDictationListener == null);
		mCompleteDictationListener = checkNotNull(listener);
	}

	/**
	 * Rerenders the whole panel for a dictation that must be the current one, matched by universal
	 * item id; the work is done by setDictation, whose checked failures are only logged here, so
	 * callers see no exception from them.
	 */
	public void updateGui(final MultiModalReportingDictation updatedDict) {
		checkNotNull(updatedDict, "Can't update the GUI if there's no current dictation.");
		checkState(mDictationProvider.getCurrentDictation().isPresent(),
			"Can't update the GUI if there's no current dictation.");
		checkState(mDictationProvider.getCurrentDictation().get().getUniversalItemId()
				.equals(updatedDict.getUniversalItemId()), "Asked to update a dictaiton that is not current.");
		DebugUtilities.printTrace("Updating the M*Modal GUI (expensive operation): " + updatedDict.getUniversalItemId());
		try {
			setDictation(updatedDict);
		} catch (MultiMethodDictationException e) {
			DebugUtilities.printException("Unexcepted Exception", e);
		}
	}

	/**
	 * Binds the panel to dict, or clears it when dict is null. The discard, edit and workflow
	 * listener get dict first, even when null, so none of them keeps pointing at the previous
	 * dictation. Editor and audio player errors are wrapped in MultiMethodDictationException, and
	 * the finally block applies the dictation's display strategy in every case.
	 */
	public void setDictation(final MultiModalReportingDictation dict) throws MultiMethodDictationException {
		EventQueueUtilities.ensureEventDispatcherThread();
		mDiscardAudioAction.setDictation(dict);
		mEditReportAction.setDictation(dict);
		mDictationWorkflowListener.setDictation(java.util.Optional.ofNullable(dict));

		if (dict == null) {
			unsetDictation();
			return;
		}
		// Removing before adding keeps a single registration of the shared listener when the same
		// dictation is set again, as updateGui does.
		dict.getStreamerState().removeListener(mUiStreamerStateListener);
		dict.getStreamerState().addListener(mUiStreamerStateListener);
		// Seeds the audio flag from the buffer as it stands; after this, streamer events keep it
		// current.
		mEditReportAction.setHasAudio(dict.getStreamerState().hasAudioContent());
		// A failed draft request is only logged here; the display strategy applied at the end
		// decides what the user can still do.
		if (dict.hasDraftRequestFailed()) {
			DebugUtilities.printTrace("M*Modal Draft request failed for " + dict.getUniversalItemId()
					+ ". The dictation will not be resumed, only get draft will be available.");
		}

		DebugUtilities.printTrace("Setting current dictation in MMR Window controller to: "
				+ dict.getUniversalItemId());

		final WaveformBuffer waveformBuffer = dict.getWaveformData();
		DebugUtilities.printTrace("Trying to load waveform " + waveformBuffer + " data with "
				+ waveformBuffer.getSize() + " bytes");

		// A new audio control is built for each dictation, bound to its streamer state and
		// waveform, with focus changes sent to a listener that ignores them; the string is the
		// image resource path.
		final AudioControl audioControl = new AudioControl(
				dict.getStreamerState(), mStreamerStateManager, new NullAudioControlFocusListener(),
				waveformBuffer, "/com/syrobex/rwl/resources/images/");

		mDictationPanel.refreshUI(dict.getOrderInfo(), audioControl, dict.getResidentWorkflowParameters(),
				dict.getOverreadReviewers(), dict.getSelectedDiagnosticCodes(),
				dict.getQuickTextControlComponent());

		// The dictation's draft data becomes a template stored under the item id, which is read
		// back and passed, with the repository content, the dictation type and its filtered
		// template ids, to build the sorted list.
		try {
			mTemplateRepository.setTemplateFromDraft(dict.getUniversalItemId(),
				DynamicTemplateUtils.createTemplateForMultiModal(GuavaToJavaUtils.guavaToJavaOptional(dict.getMultiMethodDraftData())));

			final List<MultiMethodDictationTemplate> templates =
				DictationTemplateMatchingUtils.getSortedTemplateListWithLeadingDraftTemplate(dict.getUniversalItemId(),
						dict.getDictationType(), dict.getFilteredTemplateIds(), mTemplateRepository.getContent(),
						mTemplateRepository.getTemplateFromDraftData(dict.getUniversalItemId()));

			// The flag tells the panel whether the repository has fetched its content yet.
			mDictationPanel.setTemplates(templates, mTemplateRepository.hasFetchedContent());
			// Selection runs after the list is replaced, so it applies to the new list.
			loadSelectedTemplate(dict);

			setDictationData(dict);
		} catch (EditorException e) {
			throw new MultiMethodDictationException("Cannot set text in the editor component.", e);
		} catch (AudioPlayerException e) {
			throw new MultiMethodDictationException("Cannot set audio in the editor component.", e);
		} finally {
			// Display mode errors are logged rather than thrown, because an exception raised in
			// finally would replace the wrapped exception from the try block.
			try {
				changeMode(dict.getDisplayStrategy());
			} catch (Exception e) {
				DebugUtilities.printException(e, "Unexpected exception while changing the display mode.");
			}
		}
	}

	/**
	 * After replacing the list it reselects the current dictation's template; with no current
	 * dictation, orNull gives null and loadSelectedTemplate only logs a warning. Editor errors are
	 * logged and not thrown.
	 */
	private void setTemplates(final List<MultiMethodDictationTemplate> params) {
		EventQueueUtilities.ensureEventDispatcherThread();
		try {
			mDictationPanel.setTemplates(params, mTemplateRepository.hasFetchedContent());
			loadSelectedTemplate(mDictationProvider.getCurrentDictation().orNull());
		} catch (EditorException e) {
			DebugUtilities.printException("Failed to set the templates onto the dictation panel.", e);
		}
	}

	private String getCurrentReportTextFromDictationPanel() throws EditorException {
		String currentText = mDictationPanel.getReportText();
		return currentText;
	}

	/**
	 * Records the strategy as the original and applies it, so a later restoreUIState returns to
	 * this one.
	 */
	final void changeMode(final DisplayStrategy displayStrategy) {
		EventQueueUtilities.ensureEventDispatcherThread();
		mOriginalDisplayStrategy = displayStrategy;
		setCurrentDisplayStrategy(mOriginalDisplayStrategy);
	}

	/**
	 * Applies a strategy without changing the original; a null strategy throws
	 * NullPointerException before the panel is touched.
	 */
	private void setCurrentDisplayStrategy(final DisplayStrategy displayStrategy) {
		mCurrentDisplayStrategy = checkNotNull(displayStrategy);
		mDictationPanel.enableUiComponents(mCurrentDisplayStrategy);
	}

	/**
	 * Also shows tooltip as both the short status text and the long message, so the tooltip
	 * repeats it in HTML form.
	 */
	final void changeMode(final DisplayStrategy mode, final String tooltip, final StatusBarMessageType type,
			final boolean concatenateToLastMessage) {
		changeMode(mode);
		setStatus(tooltip, tooltip, type, concatenateToLastMessage);
	}

	/**
	 * Makes the panel read-only for a while without changing the original strategy, then paints
	 * the whole root pane synchronously so the disabled state shows even while the event thread
	 * stays busy; restoreUIState undoes it.
	 */
	public void disableGui() {
		EventQueueUtilities.ensureEventDispatcherThread();
		setCurrentDisplayStrategy(DisplayStrategy.createReadOnly());
		final JRootPane rootPane = extractRootPane();
		rootPane.paintImmediately(0, 0, rootPane.getSize().width, rootPane.getSize().height);
	}

	public void restoreUIState() {
		EventQueueUtilities.ensureEventDispatcherThread();
		setCurrentDisplayStrategy(mOriginalDisplayStrategy);
	}

	final JRootPane extractRootPane() {
		return SwingUtilities.getRootPane(mDictationPanel.getComponent());
	}

	@Override
	public JComponent getComponent() {
		EventQueueUtilities.ensureEventDispatcherThread();
		return mDictationPanel.getComponent();
	}

	@Override
	public void requestEditorFocus() {
		EventQueueUtilities.ensureEventDispatcherThread();
		mDictationPanel.requestEditorFocus();
	}

	/**
	 * Copies the editor text into the current dictation; does nothing when none is current, and on
	 * an editor error only logs, leaving the dictation's earlier text in place.
	 */
	public void updateCurrentDictationWithEditorText() {
		final Optional<MultiModalReportingDictation> optCurrentDictation = mDictationProvider.getCurrentDictation();
		if (!optCurrentDictation.isPresent()) {
			return;
		}
		try {
			String text = getCurrentReportTextFromDictationPanel();
			optCurrentDictation.get().setReportText(text);
		} catch (EditorException e) {
			DebugUtilities.printException("Could not update current dictation with latest report text.", e);
		}
	}

	/**
	 * ERROR messages go through setError and every other type through setText;
	 * concatenateToLastMessage is used only for non-errors. A blank long message clears the
	 * tooltip, any other becomes an HTML tooltip.
	 */
	public void setStatus(final String shortMessage, final String longMessage,
			final StatusBarMessageType messageType, final boolean concatenateToLastMessage) {
		switch (messageType) {
			case ERROR:
				mStatusBar.setError(shortMessage);
				break;
			default:
				mStatusBar.setText(shortMessage, concatenateToLastMessage);
				break;
		}
		if (!StringCheck.isStringBlank(longMessage)) {
			mStatusBar.setToolTipText(encodeToolTip(longMessage));
		} else {
			mStatusBar.setToolTipText(null);
		}
	}

	/**
	 * Shows a warning dialog and an error status for a failed draft request, then reapplies the
	 * dictation's strategy; the null secondary cause leaves out the extra sentence.
	 */
	public void handleDraftRequestFailure(final MultiModalReportingDictation dict) {
		final String accessionNumberList = formatAccessionNumberList(dict);
		final String errorMessage = buildGetDraftError(accessionNumberList, dict.isAddendum(), null);
		final String statusMessage = "Unable to get the draft for " + accessionNumberList;
		final DisplayStrategy failedDraftRequestStrategy = dict.getDisplayStrategy();
		handleFailure(errorMessage, "Draft Retrieval Error", statusMessage, failedDraftRequestStrategy);
	}

	/**
	 * The status line is one sentence naming the type and accession numbers, while the dialog and
	 * tooltip carry the longer text from buildJobFailureError.
	 */
	public void handleJobFailure(final MultiModalReportingDictation dict) {
		final String accessionNumberList = formatAccessionNumberList(dict);
		String failureMessage = String.format(
				"Your %s for %s cannot proceed because of a network problem",
				dictationTypeString(dict.isAddendum()), accessionNumberList);
		String dialogMessage = buildJobFailureError(accessionNumberList, dict.isAddendum());
		final DisplayStrategy reportingDueToJobFailureStrategy = dict.getDisplayStrategy();
		handleFailure(dialogMessage, "Network Problem", failureMessage, reportingDueToJobFailureStrategy);
	}

	/**
	 * Requires a current dictation, since Optional.get throws when absent. The status gets the
	 * one-line SAVE_DRAFT_ERROR text and the dialog text becomes its tooltip.
	 */
	final void handleSaveDraftFailure() {
		EventQueueUtilities.ensureEventDispatcherThread();
		final MultiModalReportingDictation currentDictation = mDictationProvider.getCurrentDictation().get();
		final String accessionNumberList = formatAccessionNumberList(currentDictation);
		String shortMessage = buildSaveDraftError(accessionNumberList, currentDictation.isAddendum());

		final JRootPane rootPane = extractRootPane();
		final String title = "Save Draft Error";

		MultiMonitorOptionDialog.showMessageDialog(rootPane, shortMessage, title, JOptionPane.WARNING_MESSAGE);
		final String failureMessage = String.format(SAVE_DRAFT_ERROR, accessionNumberList);
		setStatus(failureMessage, shortMessage, StatusBarMessageType.ERROR, false);
	}

	/**
	 * Every event refreshes the edit action's audio flag from the event length; record-state
	 * changes also reapply the current dictation's strategy once it has audio.
	 */
	private StreamerStateListener createUIStreamerStateListener() {
		return new StreamerStateListener() {
			@Override
			public void streamBufferChanged(final StreamerEvent event) {
				updateEditReportAction(event);
			}

			@Override
			public void recordStateChanged(final StreamerEvent event) {
				DebugUtilities.printTrace("Handling record state changed event. It is "
					+ (event.isRecording() ? "" : "not ") + "recording. "
					+ (event.getLength() > 0 ? "With" : "No") + " audio. ");

				updateEditReportAction(event);

				final Optional<MultiModalReportingDictation> optionalDictation = mDictationProvider.getCurrentDictation();
				if (!optionalDictation.isPresent()) {
					DebugUtilities.printWarning("Got a record state change event while there is no dictation.");
					return;
				}

				// The strategy is reread from the dictation, so once audio is present the panel
				// follows the mode the dictation now reports; with no audio content the mode stays
				// as it was.
				if (optionalDictation.get().getStreamerState().hasAudioContent()) {
					changeMode(optionalDictation.get().getDisplayStrategy());
				}
			}

			@Override
			public void positionChanged(final StreamerEvent event) {
				updateEditReportAction(event);
			}

			@Override
			public void playStateChanged(final StreamerEvent event) {
				updateEditReportAction(event);
			}

			// A length above zero counts as having audio; a length of 0 sets the flag to false.
			private void updateEditReportAction(final StreamerEvent event) {
				mEditReportAction.setHasAudio(event.getLength() > 0);
			}
		};
	}

	/**
	 * Lets Swing render a multi-line tooltip: "a\nb" becomes "<html>a<br>b</html>".
	 */
	private static String encodeToolTip(final String text) {
		String tipOut = text.replace("\n", "<br>");
		tipOut = "<html>" + tipOut + "</html>";
		return tipOut;
	}

	/**
	 * A null dictation or one with no selected template leaves the panel's selection unchanged.
	 */
	private void loadSelectedTemplate(final MultiModalReportingDictation currentDictation) {
		if (currentDictation == null) {
			DebugUtilities.printWarning("There must be a current dictation when setting the templates.");
			return;
		}
		if (currentDictation.getSelectedTemplate() == null) {
			DebugUtilities.printTrace("Not loading the template from the dictation, since the selected template "
					+ "in dictation is null");
			return;
		}
		mDictationPanel.setSelectedTemplate(currentDictation.getSelectedTemplate());
	}

	/**
	 * Clears the panel for the no-dictation state: empty template list, placeholder order data
	 * with no audio control, empty mode, reset editor, then a synchronous repaint so the cleared
	 * panel shows at once.
	 */
	private void unsetDictation() throws MultiMethodDictationException {
		EventQueueUtilities.ensureEventDispatcherThread();
		DebugUtilities.printTrace("Removing current dictation in MMR Window controller.");
		// An empty list leaves no template selectable.
		setTemplates(Lists.<MultiMethodDictationTemplate>newArrayList());
		mDictationPanel.refreshUI(EMPTY_ORDER_INFO, null, ResidentWorkflowParameters.EMPTY_PARAMETERS,
				Optional.absent(), SelectedDiagnosticCodes.EMPTY_DIAGNOSTIC_CODES, mNullQuickTextControlComponent);
		try {
			changeMode(DisplayStrategy.createEmpty());
			clearDictationPanel();
		} catch (EditorException e) {
			throw new MultiMethodDictationException("Cannot unset text in editor component.", e);
		}
		final JPanel component = mDictationPanel.getComponent();
		component.paintImmediately(0, 0, component.getSize().width, component.getSize().height);
	}

	/**
	 * Discards audio on the dictation last given by setDictation, then reapplies the strategy that
	 * dictation reports after the discard.
	 */
	private DictationAwareAction createDiscardAudioAction() {
		return new DictationAwareAction("Discard", null) {
			{
				putValue(SHORT_DESCRIPTION, "Discard Audio Buffer");
			}

			@Override
			public void actionPerformed(final ActionEvent e) {
				final MultiModalReportingDictation reportingDictation = getDictation();
				reportingDictation.discardAudio();
				changeMode(reportingDictation.getDisplayStrategy());
			}
		};
	}

	/**
	 * Runs only on a press event. The report text is read, a failed read (null) stops silently
	 * because the status already shows the error, a blank report is refused with a status error,
	 * then delimiters are corrected and reloaded, and only then is the sign request sent to the
	 * completion listener.
	 */
	private Action createSignAction() {
		return new AbstractAction("Sign") {
			private static final String SIGN_ERROR_MESSAGE = "Could not sign the report. Contact your PACS administrator.";

			@SuppressWarnings("synthetic-access")
			@Override
			public void actionPerformed(final ActionEvent ae) {
				if (!isPressed(ae)) {
					return;
				}
				DebugUtilities.printTrace("User clicked on: " + getValue(NAME));


				long getReportTextFromEditorStartTime = System.currentTimeMillis();
				DebugUtilities.printTrace("Verifying that the report is not blank.");
				DebugUtilities.printTrace("Getting the report text from the editor : "
						+ (System.currentTimeMillis() - getReportTextFromEditorStartTime) + "ms.");
				// Concatenating with "" turns the action name into the string used in the log
				// message.
				String reportText = extractCdsReport(SIGN_ERROR_MESSAGE, "" + getValue(NAME));
				if (reportText == null) {
					return;
				}

				// An empty or blank report is never sent for signing.
				if (StringCheck.isStringBlank(reportText)) {
					printTraceWithCurrentDictation("User tried to sign a report with no text in it for %s.");
					mDictationPanel.getStatusBar().setError("Can't sign an empty report.");
					return;
				}

				// False means correction or reload failed and the status already shows why.
				if (!correctAndReloadReport(reportText)) {
					return;
				}

				printTraceWithCurrentDictation("The report is not blank. Sending the signCurrentReport command to IVWL for %s.");
				mCompleteDictationListener.signCurrentReport();

			}

		};

	}

	/**
	 * Returns the editor text, or null after logging and showing signErrorMessage as both status
	 * and tooltip; callers treat null as a reason to stop.
	 */
	final String extractCdsReport(final String signErrorMessage,
			final String actionName) {
		try {
			return getCurrentReportTextFromDictationPanel();
		} catch (EditorException e) {
			DebugUtilities.printException("Could not get report text to " + actionName, e);
			setStatus(signErrorMessage, signErrorMessage, StatusBarMessageType.ERROR, false);
			return null;
		}
	}

	/**
	 * The message must hold one %s, filled with the current dictation's universal item id; a
	 * current dictation is required.
	 */
	final void printTraceWithCurrentDictation(final String message) {
		DebugUtilities.printTrace(formatMessageWithCurrentDictation(message));
	}

	final void printExceptionWithCurrentDictation(final String message, final Exception e) {
		DebugUtilities.printException(formatMessageWithCurrentDictation(message), e);
	}

	private String formatMessageWithCurrentDictation(final String message) {
		UniversalWorkflowItemId currentDictationItemId = mDictationProvider.getCurrentDictation().get().getUniversalItemId();
		return String.format(message, currentDictationItemId);
	}

	/**
	 * Returns absent when disabled. When report text is supported, the text is read and corrected
	 * before sending; otherwise the send goes straight to the completion listener.
	 */
	private Optional<Action> createSendToTranscriptionistAction(final boolean enableButton) {
		if (!enableButton) {
			return Optional.absent();
		}
		return Optional.<Action>of(new AbstractAction("Send to Transcriptionist") {
			private static final String SEND_ERROR_MESSAGE = "Could not send the report to transcription. Contact your PACS administrator.";

			@SuppressWarnings("synthetic-access")
			@Override
			public void actionPerformed(final ActionEvent ae) {
				if (!isPressed(ae)) {
					return;
				}

				DebugUtilities.printTrace("User clicked on: " + getValue(NAME));

				if (mExternalApplicationParameters.isDictationWithReportTextSupported()) {
					String reportText = extractCdsReport(SEND_ERROR_MESSAGE, "" + getValue(NAME));

					if (!correctAndReloadReport(reportText)) {
						return;
					}
				}

				printTraceWithCurrentDictation("The report is not blank. Sending the sendCurrentToTranscriptionist command to IVWL for %s.");
				mCompleteDictationListener.sendCurrentToTranscriptionist(extractRootPane());
			}

		});
	}

	/**
	 * Each call builds a new listener sharing this controller's provider, panel and template
	 * repository.
	 */
	public RepositoryListener<MultiMethodDictationTemplate> createTemplateRepositoryListener() {
		return new DefaultTemplateRepositoryListener(mDictationProvider, mDictationPanel, mTemplateRepository);
	}

	private void clearDictationPanel() throws EditorException {
		mDictationPanel.resetEditor();
	}

	/**
	 * Only interactive dictations pass report text and an audio file; for others both stay null
	 * while the audio position and streamer state are still passed.
	 */
	private void setDictationData(final MultiModalReportingDictation dict) throws EditorException,
			AudioPlayerException {
		checkNotNull(dict, "Dictation should not be null at this point");
		DebugUtilities.printTrace("Replacing current dictation with dictation " + dict.getUniversalItemId());

		File audioFile = null;
		ReportContent reportContent = null;

		if (dict.isInteractive()) {
			audioFile = dict.getAudioFile();
			reportContent = dict.getReportTextForGui();
		}

		mDictationPanel.setDictationData(reportContent, audioFile, dict.getAudioPosition(),
					dict.getStreamerState());
	}

	/**
	 * Blank causes are left out, others are appended after a space with a trailing period. For
	 * "A1", addendum and no cause the result is "Unable to get the draft for A1.\nPlease verify
	 * your network connection and retry.\n\nIf you continue experiencing problems getting the
	 * draft, you can send the addendum to the transcriptionist instead."
	 */
	static String buildGetDraftError(final String accessionNumberList, final boolean isAddendum, final String secondaryCause) {
		StringBuilder result = new StringBuilder("Unable to get the draft for " + accessionNumberList + ".");

		if (!isStringBlank(secondaryCause)) {
			result.append(" " + secondaryCause + ".");
		}

		result.append("\nPlease verify your network connection and retry.\n\n")
		.append("If you continue experiencing problems getting the draft, ")
		.append("you can send the ")
		.append(dictationTypeString(isAddendum))
		.append(" to the transcriptionist instead.");

		return result.toString();
	}

	/**
	 * Starts with the SAVE_DRAFT_ERROR sentence plus a period, then adds retry guidance naming the
	 * dictation type.
	 */
	private static String buildSaveDraftError(final String accessionNumberList, final boolean isAddendum) {
		String failureMessage = String.format(SAVE_DRAFT_ERROR, accessionNumberList);
		return failureMessage + ".\n\n"
		+ "Please try again.\n\nIf you continue to experience problems when trying to save this draft,  \n"
		+ "you may have to complete the " + dictationTypeString(isAddendum);
	}

	private static String buildJobFailureError(final String accessionNumberList,
			final boolean isAddendum) {
		return String.format(
				"Your %s for accession %s cannot proceed.\n"
					+ "This is due to a network problem between the PACS and the M*Modal server.\n"
					+ "To verify network connectivity, contact your PACS administrator.",
				dictationTypeString(isAddendum), accessionNumberList);
	}

	/**
	 * true gives "addendum", false gives "dictation"; used in every user message here.
	 */
	static String dictationTypeString(final boolean isAddendum) {
		return isAddendum ? "addendum" : "dictation";
	}

	/**
	 * Returns absent when disabled. The first status is appended to the last message, then
	 * replaced on success; a MultiMethodReportingException is logged and reported through
	 * handleSaveDraftFailure. Elapsed time is logged in both cases.
	 */
	private Optional<Action> createSaveDraftAction(final boolean enableButton) {
		if (!enableButton) {
			return Optional.absent();
		}
		return Optional.<Action>of(new AbstractAction("Save Draft") {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				if (!isPressed(ae)) {
					return;
				}
				StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
				stopWatch.start();
				DebugUtilities.printTrace("User clicked on: " + getValue(NAME));
				setStatus("Saving report draft", "Saving report audio and text data as a draft",
						StatusBarMessageType.NORMAL, true);
				try {
					mCompleteDictationListener.saveDraft();
					setStatus("Report draft saved successfully.", "Finished saving report draft.",
							StatusBarMessageType.NORMAL, false);
				} catch (MultiMethodReportingException e) {
					printExceptionWithCurrentDictation("Failed to sign report for %s", e);
					handleSaveDraftFailure();
				}
				DebugUtilities.printTrace("Saving draft : " + stopWatch.getElapsedTimeUiString());
			}
		});
	}

	/**
	 * Sets accession numbers, patient id, age/sex and history, each to "-".
	 */
	private static OrderInfo createEmptyOrderInfo() {
		final OrderInfoBuilder orderInfoBuilder = new OrderInfoBuilder();

		orderInfoBuilder.setAccessionNumbers(Lists.newArrayList("-"))
			.setPatientId("-").setAgeSexString("-")
			.setPatientHistory(new PatientHistory("-", "-"));

		return orderInfoBuilder.build();
	}

	/**
	 * Parents the dialog to the window holding the root pane, then sets an error status with the
	 * dialog text as tooltip, and applies the given strategy through changeMode, so it also
	 * becomes the original.
	 */
	private void handleFailure(final String errorMessage, final String messageTitle,
			final String statusMessage, final DisplayStrategy currentDisplayStrategy) {
		EventQueueUtilities.ensureEventDispatcherThread();
		final JRootPane rootPane = extractRootPane();
		final Window parentWindow = SwingUtilities.windowForComponent(rootPane);
		MultiMonitorOptionDialog.showMessageDialog(parentWindow, errorMessage, messageTitle, JOptionPane.WARNING_MESSAGE);
		setStatus(statusMessage, errorMessage, StatusBarMessageType.ERROR, false);
		changeMode(currentDisplayStrategy);
	}

	static String formatAccessionNumberList(final MultiModalReportingDictation dict) {
		return WorklistOrderUtils.formatAccessionNumberList(dict.getUniversalItemId());
	}

	/**
	 * Switches a dictation to interactive editing. Panel text is stored in the dictation before
	 * updateGui, because the rerender reloads the editor from the dictation's own data; the same
	 * text, converted to standard HTML, becomes the editor model's initial template text. A
	 * MultiMethodDictationException becomes a RuntimeException, while an EditorException is only
	 * logged.
	 */
	private Function<MultiModalReportingDictation, Void> createEditReportFunction() {
		return new Function<MultiModalReportingDictation, Void>() {
			@Override
			public Void apply(final MultiModalReportingDictation currentDictation) {
				EventQueueUtilities.ensureEventDispatcherThread();
				try {
					DebugUtilities.printTrace("Editing " + currentDictation.getUniversalItemId()
							+ " in interactive mode");
					currentDictation.skipLive();
					final String currentReportText = mDictationPanel.getReportText();
					currentDictation.setReportText(currentReportText);
					updateGui(currentDictation);
					DebugUtilities.printTrace("Setting initialTemplateText on dictation " + currentDictation.getUniversalItemId());
					String html = MmrWorkflowManagerUtils.convertReportToStandardHtml(currentReportText);
					mReportEditorModel.setInitialTemplateText(html);
				} catch (MultiMethodDictationException e) {
					throw new RuntimeException("Could not go to interactive mode.", e);
				} catch (EditorException e) {
					DebugUtilities.printException("Failed to set initialTemplateText", e);
				}
				return null;
			}
		};
	}

	/**
	 * A null dictation throws IllegalStateException. On success the mode becomes read-only with an
	 * appended status; an upload job error shows a dialog and keeps the mode; an unreachable
	 * server shows a dialog and returns to the original strategy; other dictation errors are
	 * logged and shown in a generic error dialog.
	 */
	private Function<MultiModalReportingDictation, Void> createRequestDraftFunction() {
		return new Function<MultiModalReportingDictation, Void>() {
			private static final String UNEXPECTED_ERROR_MESSAGE = "Error while requesting the draft."
				+ " You can send the %s to the transcriptionist instead.\n\n"
				+ "Please contact your PACS administrator for assistance.";

			@Override
			public Void apply(final MultiModalReportingDictation currentDictation) {
				if (currentDictation == null) {
					throw new IllegalStateException("No current dictation, don't know what to send.");
				}

				final String dictationString = dictationTypeString(currentDictation.isAddendum());
				// The %s survives the concatenation and is filled with the current dictation's
				// item id, e.g. "Requesting addendum draft for %s".
				printTraceWithCurrentDictation("Requesting " + dictationString + " draft for %s");
				final String accessionNumbers = formatAccessionNumberList(currentDictation);

				try {
					currentDictation.requestDraft();

					final String status = "Draft for " + accessionNumbers + " requested";
					// Going through changeMode makes read-only the original strategy too, so
					// restoreUIState keeps it read-only.
					changeMode(DisplayStrategy.createReadOnly(), status,
							StatusBarMessageType.NORMAL, true);
				} catch (MultiModalEditStreamLiveUploadJobErrorException e) {
					final String errorMessage = buildGetDraftError(accessionNumbers, currentDictation.isAddendum(),
							"\nThere were network issues while setting up the remote M*Modal dictation.");
					MultiMonitorOptionDialog.showMessageDialog(extractRootPane(), errorMessage,
							"M*Modal server connectivity issues", JOptionPane.WARNING_MESSAGE);
				} catch (MultiModalUnreachableException e) {
					DebugUtilities.printTrace("M*Modal is not reachable, will not request M*Modal draft. The cause is: "
							+ e.getMessage() + ".");
					String errorMessage = buildGetDraftError(accessionNumbers, currentDictation.isAddendum(),
							"The M*Modal server cannot be reached at this time");
					MultiMonitorOptionDialog.showMessageDialog(extractRootPane(), errorMessage,
							"M*Modal server cannot be reached", JOptionPane.WARNING_MESSAGE);
					changeMode(mOriginalDisplayStrategy);
				} catch (MultiMethodDictationException e) {
					DebugUtilities.printException("Error while requesting M*Modal draft", e);
					MultiMonitorOptionDialog.showMessageDialog(extractRootPane(),
							String.format(UNEXPECTED_ERROR_MESSAGE, dictationString),
							"Unexpected Error", JOptionPane.ERROR_MESSAGE);
				}
				return null;
			}
		};
	}

	/**
	 * A null text returns true with no change. Otherwise fixUnmatchedDelimiters runs; a present
	 * result is stored in the current dictation and reloaded into the panel, an absent one leaves
	 * both untouched. Returns false only when correction or reload fails, after a status error
	 * with the exception message appended.
	 */
	final boolean correctAndReloadReport(final String reportText) {
		try {
			if (reportText != null) {
				MultiModalReportingDictation currentDictation = mDictationProvider.getCurrentDictation().get();
				DebugUtilities.printTrace("Validating report text");
				DebugUtilities.printDebug("Untouched report text:\n" + reportText);
				Optional<String> correctedReportText = MultiModalEditorContentCorrector.fixUnmatchedDelimiters(reportText);
				if (correctedReportText.isPresent()) {
					DebugUtilities.printTrace("Resetting report text \n");
					DebugUtilities.printDebug(correctedReportText.get());
					currentDictation.setReportText(correctedReportText.get());
					setDictationData(currentDictation);
				}
			}
			return true;
		} catch (MultiModalEditorContentCorrectorException exception) {
			DebugUtilities.printException("Error validating report text", exception);
			mDictationPanel.getStatusBar().setError("Unable to validate report." + exception.getMessage());
			return false;
		} catch (EditorException | AudioPlayerException exception) {
			DebugUtilities.printException("Error reloading validated report text", exception);
			mDictationPanel.getStatusBar().setError("Unable to process report." + exception.getMessage());
			return false;
		}
	}
}
