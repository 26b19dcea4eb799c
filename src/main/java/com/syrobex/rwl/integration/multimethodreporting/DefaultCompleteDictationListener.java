/*
 * Handles three completion actions on the current multi-modal dictation: sending it to a
 * transcriptionist, signing it and saving a draft. Each runs on the event thread, fetches the
 * current dictation from the DictationManager and insists that it is a
 * MultiModalReportingDictation. Send and sign copy the editor text into the dictation and disable
 * the GUI, then hand the item ID to a DictationTaskExecutor built over the shared IvCommunicator.
 * Saving a draft flushes data, builds draft data by mode and saves it on a pooled thread.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.dictation.SendSilentDictationApprover;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodReportingException;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalApplicationController;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.awt.Component;
import java.io.File;

/**
 * Default implementation of {@link CompleteDictationListener}
 */
public final class DefaultCompleteDictationListener implements CompleteDictationListener {
    private final DictationManager mDictationManager;
    private final ExternalApplicationController mExternalApplicationController;
    /**
     * Package-visible and shared: both the DictationTaskExecutor built in the constructor and the
     * background draft save use this communicator.
     */
    final IvCommunicator mIvCommunicator;
    private final DictationTaskExecutor mDictationTaskExecutor;

    /**
     * Create a new instance of a listener
     *
     * @param dictationManager
     *            a workflow manager used to retrieve the currently active workflow
     * @param externalApplicationController
     *            a controller used to make updates to an external application
     * @param ivCommunicator
     *            allows communication and synchronization with IV
     */
    public DefaultCompleteDictationListener(DictationManager dictationManager,
            ExternalApplicationController externalApplicationController, IvCommunicator ivCommunicator) {
        mDictationManager = dictationManager;
        mExternalApplicationController = externalApplicationController;
        mIvCommunicator = ivCommunicator;
        mDictationTaskExecutor = new DictationTaskExecutor(ivCommunicator);
    }

    @Override
    public void sendCurrentToTranscriptionist(Component parent) {
        // Rejects callers that are not on the event thread before the dictation and the editor GUI
        // are touched.
        EventQueueUtilities.ensureEventDispatcherThread();

        final MultiModalReportingDictation reportingDictation = extractCurrentDictation();
        final SendSilentDictationApprover silentDictationApprover = DictationSystemUtilities
                .createSilentDictationApprover(parent);
        // Returns early, with no text copied and the GUI still enabled, when
        // shouldSaveAudioAndWarn answers false for the silence flag and the approver built on
        // parent.
        if (!DictationSystemUtilities.shouldSaveAudioAndWarn(reportingDictation.isAudioSilent(),
                silentDictationApprover)) {
            return;
        }

        // Copies the editor text into the dictation before the GUI is disabled and before the
        // executor is given only the item ID.
        mExternalApplicationController.updateCurrentDictationWithEditorText();

        mExternalApplicationController.disableGui();

        mDictationTaskExecutor.sendToTranscriptionist(reportingDictation.getUniversalItemId());
    }

    @Override
    public void signCurrentReport() {
        EventQueueUtilities.ensureEventDispatcherThread();

        final MultiModalReportingDictation reportingDictation = extractCurrentDictation();

        mExternalApplicationController.updateCurrentDictationWithEditorText();

        mExternalApplicationController.disableGui();

        // Signing skips the silent-audio check that sending performs and otherwise follows the
        // same steps.
        mDictationTaskExecutor.signReport(reportingDictation.getUniversalItemId());
    }

    @Override
    public void saveDraft() throws MultiMethodReportingException {
        EventQueueUtilities.ensureEventDispatcherThread();
        DebugUtilities.printTrace("Saving draft...");

        final MultiModalReportingDictation dictation = extractCurrentDictation();
        try {
            // Runs before the audio file is fetched below. A flush failure aborts the save with a
            // MultiMethodReportingException, and nothing is queued.
            dictation.flushDataForDraft();
        } catch (MultiMethodDictationException e) {
            throw new MultiMethodReportingException("Failed to flush edit stream data to disk", e);
        }

        final File audioFile = dictation.getEditStreamAudioFile();

        MultiMethodDictationTemplate template = dictation.getSelectedTemplate();
        // A dictation without a selected template saves a null template ID.
        String templateId = (template != null) ? template.getTemplateId() : null;

        MultiMethodDraftData data = null;
        // The draft data depends on the mode, and live is checked first. Live gives audio only,
        // interactive with live skipped gives text only, and other interactive gives audio and
        // text, each with the voice-processed-in-interactive flag. A dictation that is neither
        // live nor interactive reaches saveDraft with null data.
        if (dictation.isLive()) {
            data = MultiModalDraftDataBuilder.buildMMRLiveDraftData(audioFile, templateId,
                    dictation.wasVoiceProcessedInInteractive());
        } else if (dictation.isInteractive()) {
            String text = extractReportTextForDraftData(dictation);
            if (dictation.wasLiveSkipped()) {
                data = MultiModalDraftDataBuilder.buildMMRInteractiveLiveBypassDraftData(text, templateId,
                        dictation.wasVoiceProcessedInInteractive());
            } else {
                data = MultiModalDraftDataBuilder.buildMMRInteractiveDraftData(audioFile, text, templateId,
                        dictation.wasVoiceProcessedInInteractive());
            }
        }
        // Only the save itself runs off the event thread; every step above runs on the caller's
        // thread.
        saveDraft(dictation, data);
    }

    private String extractReportTextForDraftData(MultiModalReportingDictation dictation) {
        // A null ReportContent becomes an empty string rather than null; otherwise the untouched
        // text is logged and returned.
        ReportContent reportContent = dictation.getReportText();
        if (reportContent == null) {
            return "";
        }
        DebugUtilities.printTrace("Untouched report from saveDraft: \n" + reportContent.getReportText());
        return reportContent.getReportText();
    }

    private void saveDraft(final MultiModalReportingDictation dictation, final MultiMethodDraftData data) {
        // Runs on a ThreadCache thread, so saveDraft returns before the draft is saved, and a
        // failure there does not reach its caller.
        ThreadCache.getUnderlyingThreadCache().execute(new Runnable() {
            @Override
            public void run() {
                DictationHelpersWithStatus.saveDraftWithStatusAsFailed(mIvCommunicator, dictation, data);
            }
        });
    }

    private MultiModalReportingDictation extractCurrentDictation() {
        // An absent current dictation throws NullPointerException, and a dictation of another
        // class throws IllegalStateException naming both classes, so each action works on a
        // non-null MultiModalReportingDictation.
        final Optional<MultiMethodReportingDictation> curDictationOpt = mDictationManager.getCurrentDictation();
        if (!curDictationOpt.isPresent()) {
            throw new NullPointerException("Current dictation should not be null at this point.");
        }

        final MultiMethodReportingDictation curDictation = curDictationOpt.get();
        if (!(curDictation instanceof MultiModalReportingDictation)) {
            throw new IllegalStateException(
                    "Expected current dictation to be of class " + MultiModalReportingDictation.class.getName()
                            + " but was " + curDictation.getClass().getName());
        }
        return (MultiModalReportingDictation) curDictation;
    }
}
