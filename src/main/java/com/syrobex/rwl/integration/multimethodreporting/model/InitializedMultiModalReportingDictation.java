/*
 * Runs one worklist item's dictation through two engines: a live dictation and an interactive
 * dictation. mCurrentMultiModalDictation points at whichever one is active, and most calls are
 * passed on to it. The constructor chooses the starting mode: resume from draft data, start
 * interactive for an interactive order, or start live. switchToInteractive and skipLive later move
 * the item from live to interactive. Each engine's streamer state is registered in the shared
 * StreamerStateManager under the item id, so suspend, resume and close act through that manager.
 * Report text, template, order, reviewer and diagnostic-code state is kept here for display
 * strategies, closing confirmations and finalizing, and nearly all mutating calls expect the event
 * dispatch thread.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import DataStructures.CollectionUtilities;

import FileUtilities.FileOperations;

import GuiUtilities.Event.EventQueueUtilities;

import TimeUtilities.StopWatch;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities.AudioReadException;
import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.WaveformBuffer;
import com.syrobex.lib.desktoputilities.audio.ui.WaveformBufferUtils;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlModel;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.AttributeProvider;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.MultiModalReportLearner;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiModalReportingDictationListener;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DisplayStrategy;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DisplayStrategy.DisplayMode;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalSpeechMikeManager;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalUtilities;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalOrderInfoAttributeProvider;
import com.syrobex.rwl.integration.multimethodreporting.template.ReportTemplates;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeDisplayState;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation.SaveCommand;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.template.DictationTemplateMatchingUtils;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateUtils;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionUtils;
import com.mmodal.cds.capture.ActionFactory;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

/**
 * Once the constructor returns, mCurrentMultiModalDictation is never null, because every
 * successful constructor path goes through one of the initialize methods. getStreamerState,
 * isAudioSilent, suspend and resume all depend on that.
 */
public class InitializedMultiModalReportingDictation implements MultiModalReportingDictation {
    /**
     * Starting value of mReportText. getReportTextForGui compares against this exact constant to
     * tell "no text yet" apart after live was skipped.
     */
    private static final String EMPTY_REPORT_TEXT = "";
    private final UniversalWorkflowItemId mUniversalItemId;
    private final LiveDictation mLiveDictation;
    private final InteractiveDictation mInteractiveDictation;
    private final String mExternalId;
    private final StreamerStateManager mStreamerStateManager;
    final DictationType mDictationType;
    final MultiModalReportingDictationListener mMultiModalListener;
    /**
     * Set when the item reaches interactive mode without live dictation: an interactive order, a
     * technologist draft, a bypass draft, a recalled draft without audio, or skipLive. It selects
     * the SKIP_LIVE display modes and blocks report learning.
     */
    private boolean mLiveSkipped = false;
    /**
     * Set only from outside. While true, switchToInteractive, discardAudio and flushBytesToDisk
     * return early, suspend only parks the streamer state, and resume skips resuming the
     * dictation.
     */
    private boolean mDraftRequestFailed = false;
    /**
     * Set only by failed(). It makes getDisplayStrategy return READONLY before any other check.
     */
    private boolean mFailed = false;
    private OrderInfo mOrderInfo;
    /**
     * Either mLiveDictation or mInteractiveDictation. The initialize methods set it before they
     * ask for the streamer state, so getStreamerState returns the newly chosen engine's state.
     */
    private MultiModalDictation mCurrentMultiModalDictation;
    private String mReportText = EMPTY_REPORT_TEXT;
    private MultiMethodDictationTemplate mSelectedTemplate;
    /**
     * Created lazily by getWaveformData or rebuilt from draft audio in initializeFromDraft.
     * discardAudio clears it when it exists.
     */
    private WaveformBuffer mWaveformData = null;
    private String mInitialTemplateText;
    private List<String> mFilteredTemplateIds;
    /**
     * Raised by lazyUpdate and lowered again by the runnable it queues on the event queue.
     */
    boolean mNeedsUpdate;
    final boolean mDictationWithReportTextSupport;
    private MultiModalReportLearner mModalReportLearner;
    private ResidentWorkflowParameters mResidentWorkflowParameters;
    /**
     * Starts absent. While it stays absent, getOverreadReviewers falls back to the reviewers in
     * mResidentWorkflowParameters.
     */
    private Optional<ResidentWorkflowReviewers> mResidentWorkflowReviewers;
    private SelectedDiagnosticCodes mSelectedDiagnosticCodes;
    /**
     * Baseline that getNewDiagnosticCodes compares mSelectedDiagnosticCodes against.
     */
    private SelectedDiagnosticCodes mInitialCodes;

    /**
     * Fixed at construction. When it holds RECALLED_DICTATION, confirmClosing refuses to close.
     */
    private final Optional<DraftType> mDraftTypeUsedForInitialization;
    private final RxComponent<QuickTextControlModel> mQuickTextControlComponent;
    /**
     * One listener instance shared by both engines' streamer states. It mirrors recording on and
     * off onto the speech mike manager's display.
     */
    private final StreamerStateListener mSpeechMikeLightStreamerStateListener;

    private final Optional<MultiMethodDraftData> mMultiMethodDraftData;

    /**
     * Must run on the event dispatch thread. The listener is created before any engine is
     * initialized because both the live branch and the interactive initialization attach it. The
     * best template is matched early but applied last, since setSelectedTemplate forwards it only
     * once the current engine is known to be interactive.
     */
    public InitializedMultiModalReportingDictation(UniversalWorkflowItemId universalItemId,
            LiveDictationFactory liveFactory, InteractiveDictationFactory interFactory, String externalId,
            OrderInfo orderInfo, List<String> filteredTemplateIds, ResidentWorkflowParameters residentParameters,
            SelectedDiagnosticCodes selectedDiagnosticCodes, StreamerStateManager streamerStateManager,
            DictationType dictationType, Optional<MultiMethodDraftData> multiMethodDraftData,
            Collection<MultiMethodDictationTemplate> templates, MultiModalReportingDictationListener multiModalListener,
            boolean dictationWithReportTextSupport, MultiModalReportLearner mModalReportLearner,
            SelectedDiagnosticCodes initialDiagnosticCodes, boolean interactiveDraftOrder,
            RxComponent<QuickTextControlModel> quickTextControlComponent,
            final MultiModalSpeechMikeManager speechMikeManager) throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        mMultiModalListener = Objects.requireNonNull(multiModalListener);
        mUniversalItemId = Objects.requireNonNull(universalItemId);
        mStreamerStateManager = Objects.requireNonNull(streamerStateManager);
        mDictationType = Objects.requireNonNull(dictationType);
        mExternalId = Objects.requireNonNull(externalId);
        mOrderInfo = Objects.requireNonNull(orderInfo);
        Objects.requireNonNull(templates);
        mDictationWithReportTextSupport = dictationWithReportTextSupport;
        this.mModalReportLearner = Objects.requireNonNull(mModalReportLearner);
        mQuickTextControlComponent = Objects.requireNonNull(quickTextControlComponent);
        mSpeechMikeLightStreamerStateListener = createSpeechMikeLightStreamerStateListener(speechMikeManager);

        mMultiMethodDraftData = Preconditions.checkNotNull(multiMethodDraftData);

        // The live engine reads the template through createTemplateProvider at each request. Later
        // setSelectedTemplate calls therefore reach it without being pushed.
        mLiveDictation = liveFactory.createLiveDictation(mUniversalItemId, mExternalId, createTemplateProvider());
        // The interactive engine's audio file is derived from the external id alone.
        File audioFile = MultiModalUtilities.determineAudioFile(mExternalId);
        mInteractiveDictation = interFactory.createInteractiveDictation(audioFile, mExternalId);
        // Must come before determineSelectedTemplate, which is passed mFilteredTemplateIds and
        // would otherwise get null.
        setFilteredTemplateIds(filteredTemplateIds);

        mSelectedDiagnosticCodes = Objects.requireNonNull(selectedDiagnosticCodes);
        mInitialCodes = Objects.requireNonNull(initialDiagnosticCodes);

        setResidentWorkflowParameters(residentParameters);
        mResidentWorkflowReviewers = Optional.absent();

        // A NullStreamerState holds the item's slot in the manager until an initialize method
        // calls replace with the chosen engine's real state.
        streamerStateManager.add(universalItemId, new NullStreamerState());

        // Fallback template, kept when neither the draft nor the matcher yields one.
        mSelectedTemplate = ReportTemplates.LOCAL_EMPTY_TEMPLATE_MMODAL;

        Optional<MultiMethodDictationTemplate> bestTemplateMatch = determineSelectedTemplate(mUniversalItemId,
                mDictationType, mFilteredTemplateIds, multiMethodDraftData, templates);

        DebugUtilities.printTrace("Start in interactive is: " + interactiveDraftOrder);
        // Draft data takes priority over interactiveDraftOrder. Only the plain live path starts
        // recording right away, and it attaches the light listener to the live state after start.
        if (multiMethodDraftData.isPresent()) {
            initializeFromDraft(multiMethodDraftData.get());
        } else if (interactiveDraftOrder) {
            // An interactive order starts with noSpeech true and no processed voice, and counts as
            // skipping live.
            initializeInteractiveMModalComponentsWithActiveStreamerState(true, false);
            mLiveSkipped = true;
        } else {
            initializeLiveMModalComponents();
            // Called after initializeLiveMModalComponents, which initializes the live engine and
            // registers its state as active.
            mLiveDictation.start();
            mLiveDictation.getStreamerState().addListener(mSpeechMikeLightStreamerStateListener);
        }

        // Kept so confirmClosing and getDraftTypeUsedForInitialization can still see how the item
        // was resumed.
        mDraftTypeUsedForInitialization = determineDraftType(multiMethodDraftData);

        if (bestTemplateMatch.isPresent()) {
            setSelectedTemplate(bestTemplateMatch.get());
        }
    }

    @Override
    public Optional<MultiMethodDraftData> getMultiMethodDraftData() {
        return mMultiMethodDraftData;
    }

    /**
     * Maps an absent draft to absent, and a present draft to its own draft type.
     */
    private static Optional<DraftType> determineDraftType(Optional<MultiMethodDraftData> multiMethodDraftData) {
        if (!multiMethodDraftData.isPresent()) {
            return Optional.absent();
        }

        return Optional.of(multiMethodDraftData.get().getDraftType());
    }

    /**
     * With a draft, only the draft's own template id counts: a draft without one yields absent
     * even when the matcher would find a template. Without a draft, the matcher picks by item id,
     * dictation type and the filtered template ids.
     */
    private static Optional<MultiMethodDictationTemplate> determineSelectedTemplate(UniversalWorkflowItemId universalId,
            DictationType dictationType, List<String> filteredTemplateIds,
            Optional<MultiMethodDraftData> maybeDraft, Collection<MultiMethodDictationTemplate> templates) {
        if (maybeDraft.isPresent()) {
            MultiMethodDraftData draftData = maybeDraft.get();
            return getDraftTemplate(draftData, templates);
        }
        return DictationTemplateMatchingUtils.findBestTemplateMatch(universalId, dictationType, filteredTemplateIds,
                templates);
    }

    /**
     * Absent when the draft has no template id. Otherwise the id is looked up among the supplied
     * templates, which can also yield absent.
     */
    private static Optional<MultiMethodDictationTemplate> getDraftTemplate(MultiMethodDraftData draftData,
            Collection<MultiMethodDictationTemplate> templates) {
        if (!draftData.hasTemplateId()) {
            return Optional.absent();
        }
        return ReportTemplateUtils.getTemplateById(draftData.getTemplateIdentifier(), templates);
    }

    @Override
    public boolean hasDraftRequestFailed() {
        return mDraftRequestFailed;
    }

    @Override
    public void setDraftRequestFailed(boolean draftRequestFailed) {
        mDraftRequestFailed = draftRequestFailed;
    }

    @Override
    public void switchToInteractive(boolean noSpeech) throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (mDraftRequestFailed) {
            DebugUtilities.printTrace("Will not start interactive dictation for " + mExternalId
                    + " since we had a M*Modal draft request that failed.");
            return;
        }

        StreamerState liveStreamerState = mStreamerStateManager.getStreamerState(mUniversalItemId);
        liveStreamerState.close();
        boolean oldIsAudioSilent = mLiveDictation.isAudioSilent();
        initializeInteractiveMModalComponents(noSpeech, false, oldIsAudioSilent);
        // 0 out the stream position to ensure we start at the beginning
        getStreamerState().setPosition(0);
    }

    @Override
    public void suspend() throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        mMultiModalListener.updateCurrentDictationWithEditorText();
        mStreamerStateManager.parkOrder(mUniversalItemId);
        if (!mDraftRequestFailed) {
            mCurrentMultiModalDictation.suspend();
        } else {
            DebugUtilities.printTrace("Will not suspend the dictation for " + mExternalId
                    + " since we had a M*Modal draft request that failed." + " Only parking the streamer state"
                    + " and keeping the actual report text if any.");
        }
    }

    @Override
    public void resume() throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (!mDraftRequestFailed) {
            mCurrentMultiModalDictation.resume();
        }
        mStreamerStateManager.makeActive(mUniversalItemId, true);
    }

    @Override
    public void close() {
        EventQueueUtilities.ensureEventDispatcherThread();
        mStreamerStateManager.remove(mUniversalItemId);
        for (MultiModalDictation dictation : new MultiModalDictation[] { mLiveDictation, mInteractiveDictation }) {
            StreamerState streamerState = dictation.getStreamerState();
            if (streamerState != null) {
                streamerState.close();
            }
            try {
                if (dictation.isInitialized()) {
                    dictation.abort();
                }
            } catch (MultiMethodDictationException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    @Override
    public StreamerState getStreamerState() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mCurrentMultiModalDictation.getStreamerState();
    }

    @Override
    public ReportContent getReportText() {
        EventQueueUtilities.ensureEventDispatcherThread();
        mMultiModalListener.updateCurrentDictationWithEditorText();
        return getReportTextForGui();
    }

    @Override
    public ReportContent getReportTextForGui() {
        if (mLiveSkipped && EMPTY_REPORT_TEXT.equals(mReportText)) {
            return null;
        }
        return new ReportContent(mReportText, ReportType.CDA);
    }

    @Override
    public void requestDraft() throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (mCurrentMultiModalDictation != mLiveDictation) {
            throw new IllegalStateException("Invalid current dictation to send audio: " + mCurrentMultiModalDictation);
        }
        mLiveDictation.requestDraft();
    }

    @Override
    public void discardAudio() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (mCurrentMultiModalDictation != mLiveDictation) {
            throw new IllegalStateException("Invalid current dictation to send audio: " + mCurrentMultiModalDictation);
        }
        if (mDraftRequestFailed) {
            DebugUtilities.printTrace("Will not discard audio for " + mExternalId
                    + " since we had a M*Modal draft request that failed.");
            return;
        }
        mLiveDictation.discardAudio();
        if (mWaveformData != null) {
            mWaveformData.clear();
        }
    }

    @Override
    public void setReportText(String text) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mReportText = text;
    }

    @Override
    public File getAudioFile() {
        EventQueueUtilities.ensureEventDispatcherThread();
        try {
            ensureAudioFileAvailable();
        } catch (MultiMethodDictationException ex) {
            throw new IllegalStateException("Unexpected exception", ex);
        }
        return mLiveDictation.getAudioFile();
    }

    @Override
    public File getEditStreamAudioFile() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mLiveDictation.getEditStreamAudioFile();
    }

    @Override
    public UniversalWorkflowItemId getUniversalItemId() {
        return mUniversalItemId;
    }

    @Override
    public void setSelectedTemplate(MultiMethodDictationTemplate selectedTemplate) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(selectedTemplate);
        mSelectedTemplate = selectedTemplate;
        if (isInteractive()) {
            mInteractiveDictation.setSelectedTemplate(selectedTemplate);
        }
    }

    @Override
    public MultiMethodDictationTemplate getSelectedTemplate() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mSelectedTemplate;
    }

    @Override
    public boolean isLive() {
        return mCurrentMultiModalDictation instanceof LiveDictation;
    }

    @Override
    public boolean isInteractive() {
        return mCurrentMultiModalDictation instanceof InteractiveDictation;
    }

    @Override
    public MultiMethodConfirmation confirmClosing() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (mDraftTypeUsedForInitialization.isPresent()
                && DraftType.RECALLED_DICTATION.equals(mDraftTypeUsedForInitialization.get())) {
            return new MultiMethodConfirmation("Unsaved edited dictation",
                    SaveCommand.REFUSE_CLOSE_BECAUSE_RECALLED_DICTATION);
        }
        boolean requiredReviewersSelected = ReviewerSelectionUtils.requiredReviewersSelected(
                mResidentWorkflowParameters, getOverreadReviewers());
        if (isLive()) {
            if (!getStreamerState().hasAudioContent()) {
                return null;
            } else if (!requiredReviewersSelected) {
                return new MultiMethodConfirmation(
                        MultiMethodConfirmation.DICTATION_HAS_NOT_BEEN_SENT_TO_TRANSCRIPTIONISTS,
                        SaveCommand.ASK_TO_DISCARD);
            } else {
                return new MultiMethodConfirmation(
                        MultiMethodConfirmation.DICTATION_HAS_NOT_BEEN_SENT_TO_TRANSCRIPTIONISTS,
                        SaveCommand.SEND_TO_TRANSCRIPTIONIST);
            }
        } else {
            if (!requiredReviewersSelected) {
                return new MultiMethodConfirmation(MultiMethodConfirmation.DICTATION_HAS_NOT_BEEN_SIGNED,
                        SaveCommand.ASK_TO_DISCARD);
            } else {
                return new MultiMethodConfirmation(MultiMethodConfirmation.DICTATION_HAS_NOT_BEEN_SIGNED,
                        SaveCommand.SIGN_REPORT);
            }
        }
    }

    @Override
    public void skipLive() throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        mLiveSkipped = true;
        mLiveDictation.abort();
        switchToInteractive(true);
    }

    @Override
    public WaveformBuffer getWaveformData() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (mWaveformData == null) {
            mWaveformData = new WaveformBuffer();
        }
        return mWaveformData;
    }

    @Override
    public long getAudioPosition() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return getStreamerState().getPosition();
    }

    @Override
    public void setOrderInfo(OrderInfo orderInfo) {
        mOrderInfo = Objects.requireNonNull(orderInfo);
        lazyUpdate();
    }

    @Override
    public void setLockInfo(DictationType dictationType,
            Optional<MultiMethodDraftData> maybeMultiModalDraftData) throws MultiMethodDictationException {
        throw new IllegalStateException("setLockInfo() called twice with DictationType not READ_ONLY."
                + " Called with: " + mDictationType + " then called with: " + dictationType + " setLockInfo() was"
                + " called with draft data:" + maybeMultiModalDraftData);
    }

    @Override
    public OrderInfo getOrderInfo() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mOrderInfo;
    }

    @Override
    public void setFilteredTemplateIds(List<String> filteredTemplateIds) {
        mFilteredTemplateIds = CollectionUtilities.finalList(Objects.requireNonNull(filteredTemplateIds));
        lazyUpdate();
    }

    @Override
    public boolean isAddendum() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return DictationType.ADDENDUM.equals(mDictationType);
    }

    @Override
    public DisplayStrategy getDisplayStrategy() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (mFailed) {
            return createNewDisplayStrategy(DisplayMode.READONLY);
        }
        if (isReadOnly()) {
            return createNewDisplayStrategy(DisplayMode.READONLY);
        }
        if (isAddendum()) {
            if (mDraftRequestFailed) {
                return createNewDisplayStrategy(DisplayMode.ADDENDUM_FAILED_DRAFT_RETRIEVAL);
            } else if (isLive()) {
                if (getStreamerState().hasAudioContent()) {
                    return createNewDisplayStrategy(DisplayMode.ADDENDUM_LIVE);
                } else {
                    return createNewDisplayStrategy(DisplayMode.ADDENDUM_LIVE_WITHOUT_AUDIO);
                }
            } else if (isInteractive()) {
                if (mLiveSkipped) {
                    return createNewDisplayStrategy(DisplayMode.ADDENDUM_INTERACTIVE_SKIP_LIVE);
                } else {
                    return createNewDisplayStrategy(DisplayMode.ADDENDUM_INTERACTIVE);
                }
            }
        } else {
            if (mDraftRequestFailed) {
                return createNewDisplayStrategy(DisplayMode.DICTATION_FAILED_DRAFT_RETRIEVAL);
            } else if (isLive()) {
                if (getStreamerState().hasAudioContent()) {
                    return createNewDisplayStrategy(DisplayMode.LIVE_DICTATION_WITH_AUDIO);
                } else {
                    return createNewDisplayStrategy(DisplayMode.LIVE_DICTATION_WITHOUT_AUDIO);
                }
            } else if (isInteractive()) {
                if (mLiveSkipped) {
                    return createNewDisplayStrategy(DisplayMode.INTERACTIVE_DICTATION_SKIP_LIVE);
                } else {
                    return createNewDisplayStrategy(DisplayMode.INTERACTIVE_DICTATION);
                }
            }
        }
        return createNewDisplayStrategy(DisplayMode.EMPTY);
    }

    /**
     * The anonymous provider reads the fields and streamer state each time it is asked. Its
     * answers therefore follow later changes rather than a snapshot.
     */
    private DisplayStrategy createNewDisplayStrategy(DisplayMode displayMode) {
        return new DisplayStrategy(displayMode, new DisplayModeDictationInfoProvider() {

            @Override
            public boolean canEditReport() {
                return !DictationType.READ_ONLY.equals(mDictationType);
            }

            @Override
            public boolean hasAudio() {
                return getStreamerState().hasAudioContent();
            }

            @Override
            public boolean canSign() {
                return canEditReport() && ReviewerSelectionUtils.requiredReviewersSelected(
                        getResidentWorkflowParameters(), getOverreadReviewers());
            }

            @Override
            public boolean sendTextToTranscriptionistSupported() {
                return mDictationWithReportTextSupport;
            }

            @Override
            public boolean canSendToTranscriptionist() {
                return canEditReport() && hasSufficientContentForTranscription()
                        && ReviewerSelectionUtils.requiredReviewersSelected(getResidentWorkflowParameters(),
                                getOverreadReviewers());
            }

            // When text may go to a transcriptionist, text alone is enough; otherwise audio must
            // exist. For example, with text support off and an empty stream, sending is refused.
            private boolean hasSufficientContentForTranscription() {
                if (sendTextToTranscriptionistSupported()) {
                    return true;
                } else {
                    return hasAudio();
                }
            }
        });
    }

    @Override
    public void flushDataForDraft() throws MultiMethodDictationException {
        if (isLive()) {
            mLiveDictation.flushDataForDraft();
        }
    }

    @Override
    public String getExternalId() {
        return mExternalId;
    }

    @Override
    public boolean wasLiveSkipped() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mLiveSkipped;
    }

    @Override
    public boolean wasVoiceProcessedInInteractive() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mInteractiveDictation.wasVoiceProcessed();
    }

    @Override
    public boolean isAudioSilent() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mCurrentMultiModalDictation.isAudioSilent();
    }

    @Override
    public void setInitialTemplateText(String initialTemplateText) {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (isLive()) {
            throw new IllegalStateException("Can't set initial template text in live mode.");
        }
        mInitialTemplateText = initialTemplateText;
    }

    @Override
    public String getInitialTemplateText() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (isLive()) {
            return null;
        }
        return mInitialTemplateText;
    }

    @Override
    public AttributeProvider getAttributeProvider() {
        return new MultiModalOrderInfoAttributeProvider(mOrderInfo);
    }

    @Override
    public void failed() {
        mFailed = true;
    }

    /**
     * Flushes only when live audio exists. An interactive or empty live dictation leaves the file
     * untouched.
     */
    private void ensureAudioFileAvailable() throws MultiMethodDictationException {
        if (isLive()) {
            if (getStreamerState().hasAudioContent()) {
                flushBytesToDisk();
            }
        }
    }

    @Override
    public List<String> getFilteredTemplateIds() {
        return mFilteredTemplateIds;
    }

    @Override
    public void setResidentWorkflowParameters(ResidentWorkflowParameters residentParameters) {
        mResidentWorkflowParameters = Objects.requireNonNull(residentParameters);
        lazyUpdate();
    }

    @Override
    public ResidentWorkflowParameters getResidentWorkflowParameters() {
        return mResidentWorkflowParameters;
    }

    @Override
    public Optional<ResidentWorkflowReviewers> getOverreadReviewers() {
        Preconditions.checkNotNull(mResidentWorkflowReviewers,
                "Resident Overread reviewers should have been received from IV");
        if (!mResidentWorkflowReviewers.isPresent()) {
            return mResidentWorkflowParameters.getReviewers();
        }
        return mResidentWorkflowReviewers;
    }

    @Override
    public void setOverreadReviewers(Optional<ResidentWorkflowReviewers> residentWorkflowReviewers) {
        // Absent is allowed and restores the fallback to the parameters' reviewers. Only null is
        // rejected.
        Objects.requireNonNull(residentWorkflowReviewers);
        mResidentWorkflowReviewers = residentWorkflowReviewers;
    }

    @Override
    public Optional<DictationRequestReportClass> getDictationRequestReportClass() {
        return mOrderInfo.getDictationRequestReportClass();
    }

    @Override
    public void setSelectedDiagnosticCodes(SelectedDiagnosticCodes selectedCodes) {
        mSelectedDiagnosticCodes = Objects.requireNonNull(selectedCodes);
    }

    @Override
    public SelectedDiagnosticCodes getSelectedDiagnosticCodes() {
        return mSelectedDiagnosticCodes;
    }

    @Override
    public void setInitialDiagnosticCodes(SelectedDiagnosticCodes initialCodes) {
        mInitialCodes = initialCodes;
    }

    @Override
    public SelectedDiagnosticCodes getInitialDiagnosticCodes() {
        return mInitialCodes;
    }

    @Override
    public Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes() {
        return SelectedDiagnosticCodes.getNewDiagnosticCodes(mInitialCodes, mSelectedDiagnosticCodes);
    }

    /**
     * After a failed draft request the flush is skipped, and it also does nothing outside live
     * mode.
     */
    private void flushBytesToDisk() throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (mDraftRequestFailed) {
            DebugUtilities.printTrace("Will not interrupt dictation for " + mExternalId
                    + " since we had a M*Modal draft request that failed.");
            return;
        }
        if (isLive()) {
            mLiveDictation.flushAudioBytesToDisk();
        }
    }

    private boolean isReadOnly() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return DictationType.READ_ONLY.equals(mDictationType);
    }

    @SuppressWarnings("unchecked")
    private void initializeFromDraft(MultiMethodDraftData multiModalDraftData) throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Draft types that resume in interactive mode.
        List<DraftType> initialInteractiveDraftTypes = Lists.newArrayList(DraftType.INTERACTIVE_DRAFT,
                DraftType.INTERACTIVE_LIVE_BYPASS_DRAFT, DraftType.RECALLED_DICTATION);
        // Stays true when the draft has no audio, so an audio-less draft is treated as having no
        // speech.
        boolean noSpeech = true;
        DraftType draftType = multiModalDraftData.getDraftType();

        if (DraftType.TECHNOLOGIST_DRAFT.equals(draftType)) {
            initializeInteractiveMModalComponentsWithActiveStreamerState(noSpeech,
                    multiModalDraftData.wasVoiceProcessed().or(false));
            mLiveSkipped = true;
            return;
        }

        if (multiModalDraftData.hasAudio()) {
            loadDraftWave(multiModalDraftData.getSoundData(), multiModalDraftData.getAudioType());
            AudioBytes audioBytes = readAudioBytes(mLiveDictation.getAudioFile());
            mWaveformData = WaveformBufferUtils.rebuildWaveformFromFile(audioBytes);
            // noSpeech follows the actual audio content. A silent recording still counts as no
            // speech.
            noSpeech = AudioUtilities.isSilence(audioBytes.getAudioBytes(), audioBytes.getAudioFormat());
        }

        DebugUtilities.printTrace(
                "Resuming " + getUniversalItemId() + " from draft type: " + multiModalDraftData.getDraftType());
        // A live draft resumes recording after the existing audio, so the position is moved to the
        // stream length.
        if (DraftType.LIVE_DRAFT.equals(draftType)) {
            initializeLiveMModalComponents();
            mLiveDictation.startFromDraft(multiModalDraftData, noSpeech);
            // set live stream position to the end of the stream
            StreamerState streamerState = getStreamerState();
            streamerState.setPosition(streamerState.getLength());
            return;
        } else if (initialInteractiveDraftTypes.contains(draftType)) {
            initializeInteractiveMModalComponentsWithActiveStreamerState(noSpeech,
                    multiModalDraftData.wasVoiceProcessed().or(false));
            // Report text is taken from the draft unless its report type is NO_REPORT. In that
            // case it stays the empty constant, and a bypass draft then shows null in
            // getReportTextForGui.
            if (!ReportType.NO_REPORT.equals(multiModalDraftData.getReportType())) {
                setReportText(multiModalDraftData.getReportText());
            }
            // A recalled dictation counts as skipping live only when it carries no audio. For
            // example, a recalled draft with a WAV gets the non-skip interactive display mode.
            if (DraftType.RECALLED_DICTATION.equals(draftType)) {
                mLiveSkipped = !multiModalDraftData.hasAudio();
            } else {
                mLiveSkipped = DraftType.INTERACTIVE_LIVE_BYPASS_DRAFT.equals(draftType);
            }
        } else {
            throw new MultiMethodDictationException(
                    "Cannot resume " + getUniversalItemId() + " from unsupported DraftType: "
                            + multiModalDraftData.getDraftType().getName());
        }
    }

    /**
     * Turns the audio library's read failure into the dictation exception, keeping the file in the
     * message.
     */
    private AudioBytes readAudioBytes(File audioFile) throws MultiMethodDictationException {
        try {
            return AudioUtilities.readWavAudio(audioFile);
        } catch (AudioReadException ex) {
            throw new MultiMethodDictationException("Unable to read audio bytes from file: " + audioFile, ex);
        }
    }

    /**
     * Both supported formats leave the live engine's WAV file and its edit-stream file filled from
     * the draft, converting one from the other. Any other audio type is only logged and copies
     * nothing.
     */
    private void loadDraftWave(File wavFileFromDraft, AudioType audioType) throws MultiMethodDictationException {
        DebugUtilities.printTrace(
                "Preparing audio files for M*Modal components based on draft data with audio type: " + audioType);
        StopWatch watch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
        watch.start();
        boolean replace = true;
        File dictLiveDestWavFile = mLiveDictation.getAudioFile();

        if (AudioType.MMODAL_EDITSTREAM.equals(audioType)) {
            // Put the EditStream audio file into the ".wav" file
            String editStreamAudioFilePath = wavFileFromDraft.getAbsolutePath();
            DebugUtilities
                    .printTrace("Converting EditStream " + editStreamAudioFilePath + " from draft to " + dictLiveDestWavFile + " to load into live.");
            ActionFactory.convertEditStreamFile(editStreamAudioFilePath, dictLiveDestWavFile.getAbsolutePath(),
                    replace);

            // Put ES audio into the ES audio file
            try {
                FileOperations.copyFile(wavFileFromDraft, getEditStreamAudioFile());
            } catch (IOException ex) {
                throw new MultiMethodDictationException("Failed to replace EditStream", ex);
            }
        } else if (AudioType.WAV.equals(audioType)) {
            // This path is only printed. The conversion below writes to getEditStreamAudioFile()
            // instead.
            String audioFilePath = wavFileFromDraft.getAbsolutePath() + ".es";
            DebugUtilities.printTrace("Writing ES file: " + audioFilePath);
            ActionFactory.convertWavFile(wavFileFromDraft.getAbsolutePath(),
                    getEditStreamAudioFile().getAbsolutePath(), replace);
            try {
                FileOperations.copyFile(wavFileFromDraft, dictLiveDestWavFile);
            } catch (IOException ex) {
                throw new MultiMethodDictationException("Failed to replace WAV file", ex);
            }
        }
        DebugUtilities.printTrace("Prepared draft audio files in " + watch.getCumulativeTimeUiString());
    }

    /**
     * The current engine is set first so getStreamerState returns the live state, which then
     * replaces the item's entry and is made active. The light listener is not attached here.
     */
    private void initializeLiveMModalComponents() throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        mCurrentMultiModalDictation = mLiveDictation;
        mLiveDictation.initialize();
        mStreamerStateManager.replace(mUniversalItemId, getStreamerState());
        mStreamerStateManager.makeActive(mUniversalItemId, true);
    }

    /**
     * Used by the constructor and draft paths, where the interactive state should always become
     * active.
     */
    private void initializeInteractiveMModalComponentsWithActiveStreamerState(boolean noSpeech,
            boolean wasVoiceProcessed) throws MultiMethodDictationException {
        initializeInteractiveMModalComponents(noSpeech, wasVoiceProcessed, true);
    }

    /**
     * The current engine is set before the state is requested, so the manager receives the
     * interactive state. The light listener is attached on every call.
     */
    private void initializeInteractiveMModalComponents(boolean noSpeech, boolean wasVoiceProcessed,
            boolean makeStreamerStateActive) throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        mCurrentMultiModalDictation = mInteractiveDictation;
        mInteractiveDictation.initialize(noSpeech, wasVoiceProcessed);
        mStreamerStateManager.replace(mUniversalItemId, getStreamerState());
        if (makeStreamerStateActive) {
            mStreamerStateManager.makeActive(mUniversalItemId, true);
        }
        getStreamerState().addListener(mSpeechMikeLightStreamerStateListener);
    }

    /**
     * Reads mSelectedTemplate each time it is asked, so the live engine sees template changes made
     * after construction.
     */
    private SelectedTemplateProvider createTemplateProvider() {
        return new SelectedTemplateProvider() {

            @Override
            public MultiMethodDictationTemplate getSelectedTemplate() {
                return mSelectedTemplate;
            }
        };
    }

    @Override
    public DictationType getDictationType() {
        return mDictationType;
    }

    @Override
    public ReportContent finalizeReportTextForSigning() {
        ReportContent reportContent = getReportText();
        finalizeDocumentIfInteractive();
        learnFromReportIfDraft(reportContent);
        return reportContent;
    }

    @Override
    public ReportContent finalizeReportTextForTranscription() {
        ReportContent reportContent = getReportText();
        finalizeDocumentIfInteractive();
        return reportContent;
    }

    /**
     * The live engine has no document to finalize. The interactive engine is told whether live was
     * skipped.
     */
    private void finalizeDocumentIfInteractive() {
        if (isInteractive()) {
            mInteractiveDictation.finalizeDocument(wasLiveSkipped());
        }
    }

    /**
     * Returning early when live was skipped also covers the only case where getReportText returns
     * null, so the dereference below is reached only with real content. The text goes to the
     * learner keyed by external id and item id.
     */
    private void learnFromReportIfDraft(ReportContent reportContent) {
        if (wasLiveSkipped()) {
            DebugUtilities.printTrace("NOT sending the report text to M*Modal for Live learning for order: "
                    + getUniversalItemId() + " since the user did not dictate in Live mode.");
            return;
        }
        DebugUtilities
                .printTrace("Sending report text to M*Modal for learning for order: " + getUniversalItemId());
        mModalReportLearner.learnFromReport(getExternalId(), getUniversalItemId(), reportContent.getReportText());
    }

    /**
     * Each call raises the flag and queues a runnable. The first one to run lowers the flag, and
     * any later ones queued before it find nothing to do.
     */
    private void lazyUpdate() {
        mNeedsUpdate = true;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (mNeedsUpdate) {
                    mNeedsUpdate = false;
                }
            }
        });
    }

    @Override
    public Optional<DraftType> getDraftTypeUsedForInitialization() {
        return mDraftTypeUsedForInitialization;
    }

    @Override
    public RxComponent<QuickTextControlModel> getQuickTextControlComponent() {
        return mQuickTextControlComponent;
    }

    /**
     * Static, and captures only the manager. Only record-state changes matter: recording maps to
     * RECORD_OVERWRITE and stopping to STOP, while buffer, position and play events are ignored.
     */
    private static StreamerStateListener createSpeechMikeLightStreamerStateListener(
            final MultiModalSpeechMikeManager speechMikeManager) {
        return new StreamerStateListener() {

            @Override
            public void streamBufferChanged(StreamerEvent event) {
            }

            @Override
            public void recordStateChanged(StreamerEvent event) {
                SpeechMikeDisplayState displayState = event.isRecording()
                        ? SpeechMikeDisplayState.RECORD_OVERWRITE
                        : SpeechMikeDisplayState.STOP;
                speechMikeManager.getSpeechMikeController().setDisplayState(displayState);
            }

            @Override
            public void positionChanged(StreamerEvent event) {
            }

            @Override
            public void playStateChanged(StreamerEvent event) {
            }
        };
    }
}
