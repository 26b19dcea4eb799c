/*
 * Handles callbacks about live dictation drafts and failures, each keyed by an external ID. Every
 * callback resolves that ID to a dictation, first through the external-ID converter and then
 * through the dictation manager. It returns quietly when either lookup fails and requires the work
 * item ID it was given to equal the dictation's own. A draft is merged with the selected template,
 * filled from the dictation's attributes, stored on the dictation, and the dictation is switched
 * to interactive. Failures reach the external application controller only for the current
 * dictation, and that controller must be set before such a callback arrives because it is used
 * without a null check.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.lib.logging.DebugUtilities.printDebug;
import static com.syrobex.lib.logging.DebugUtilities.printError;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;
import static com.syrobex.lib.logging.DebugUtilities.printWarning;
import static com.syrobex.rwl.util.WorklistOrderUtils.formatAccessionNumberList;
import static com.syrobex.tools.lib.concurrent.ThreadCache.getUnderlyingThreadCache;
import static java.lang.String.format;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalApplicationController;
import com.syrobex.rwl.integration.multimethodreporting.external.StatusBar.StatusBarMessageType;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictationListener;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;
import com.syrobex.rwl.integration.multimethodreporting.template.CdaFillerUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.mmodal.cds.ObjectId;

import java.util.concurrent.Callable;

public final class DefaultLiveDictationListener implements LiveDictationListener {

    private final MModalComponentManager mComponentManager;
    private final MultiModalExternalIdConverter mExternalIdConverter;
    private final DictationManager mDictationManager;
    /**
     * Not final and null until setExternalApplicationController is called; the two failure
     * handlers and the current-draft path call it directly.
     */
    private ExternalApplicationController mExternalApplicationController;

    public DefaultLiveDictationListener(MModalComponentManager componentManager,
            MultiModalExternalIdConverter externalIdConverter,
            DictationManager dictationManager) {
        mComponentManager = componentManager;
        mExternalIdConverter = externalIdConverter;
        mDictationManager = dictationManager;
    }

    public void setExternalApplicationController(ExternalApplicationController controller) {
        mExternalApplicationController = controller;
    }

    @Override
    public void draftAvailable(UniversalWorkflowItemId universalWorkflowItemId, String externalId,
            String draftText) {
        ensureEventDispatcherThread();
        printDebug("Received live draft text: \n" + draftText);

        MultiModalReportingDictation dictation = getAssociatedDictation(externalId);
        if (dictation == null) {
            return;
        }

        UniversalWorkflowItemId dictationId = dictation.getUniversalItemId();
        // Guava checkState throws IllegalStateException when the callback's ID differs from the
        // one the registered external ID maps to, so a draft is not applied to a different
        // dictation.
        checkState(universalWorkflowItemId.equals(dictationId));

        printTrace("Draft received for external ID: %s", externalId);
        // Submitted to a background thread cache, so the job ID polling does not delay draft
        // handling; it only logs.
        printMModalIdTrace(mComponentManager, externalId);

        // The template is merged first and the combined text is filled afterwards, so content
        // coming from the template is also passed through the filler.
        String textWithTemplate = mergeTemplateContent(dictation, draftText);
        String finalText = fillWithDictationInfo(textWithTemplate, dictation);

        printDebug("Draft after merging and HL7 info filling :\n" + finalText);
        dictation.setReportText(finalText);
        // Clears the flag that draftRequestFailed may have set earlier, since a draft has now
        // arrived.
        dictation.setDraftRequestFailed(false);

        try {
            // Non-current dictations are still switched to interactive, with false passed; only
            // the current one is handed to the controller and announced in the status bar.
            boolean isCurrentDictation = isCurrentDictation(dictationId);
            dictation.switchToInteractive(isCurrentDictation);

            if (isCurrentDictation) {
                String message = "M*Modal Draft received for " + formatAccessionNumberList(dictationId);
                setDictationInApplicationController(dictation, message, StatusBarMessageType.NORMAL, false);
            }
        } catch (MultiMethodDictationException exception) {
            // If the switch throws, the new report text stays stored on the dictation; only the
            // controller and status update are skipped.
            printException("Cannot start interactive.", exception);
        }
    }

    /**
     * Returns draftText unchanged, after a warning, when getSelectedTemplate yields null;
     * otherwise the template's mergeIntoReport produces the text.
     */
    private static String mergeTemplateContent(MultiModalReportingDictation dictation, String draftText) {
        Optional<MultiMethodDictationTemplate> selectedTemplate = Optional.<MultiMethodDictationTemplate>fromNullable(dictation
                .getSelectedTemplate());
        if (selectedTemplate.isPresent()) {
            return selectedTemplate.get().mergeIntoReport(draftText);
        }
        printWarning("There is no currently selected template for [" + dictation.getExternalId()
                + "]. Template content will not be merged into live dictation draft. Using live draft as is.");
        return draftText;
    }

    @Override
    public void draftRequestFailed(UniversalWorkflowItemId universalWorkflowItemId, String externalId,
            String reason) {
        ensureEventDispatcherThread();

        MultiModalReportingDictation dictation = getAssociatedDictation(externalId);
        if (dictation == null) {
            return;
        }

        UniversalWorkflowItemId dictationId = dictation.getUniversalItemId();
        checkState(universalWorkflowItemId.equals(dictationId));

        // Failures for dictations that are no longer current are ignored.
        if (isCurrentDictation(dictationId)) {
            printError("Unable to get the M*Modal draft for " + dictationId + ": " + reason);
            dictation.setDraftRequestFailed(true);

            // The flag is set before the controller is called, so the controller receives a
            // dictation already marked as failed.
            mExternalApplicationController.handleDraftRequestFailure(dictation);
        }
    }

    @Override
    public void jobFailed(UniversalWorkflowItemId universalWorkflowItemId, String externalId, String reason) {
        ensureEventDispatcherThread();

        MultiModalReportingDictation dictation = getAssociatedDictation(externalId);
        if (dictation == null) {
            return;
        }

        UniversalWorkflowItemId dictationId = dictation.getUniversalItemId();
        checkState(universalWorkflowItemId.equals(dictationId));

        // As with draft failures, a job failure for a dictation that is not current leaves it
        // unchanged and is not forwarded.
        if (isCurrentDictation(dictationId)) {
            printError(format("Unable to use job for %s: %s", dictationId, reason));
            dictation.failed();
            mExternalApplicationController.handleJobFailure(dictation);
        }
    }

    /**
     * Returns null after a warning in two cases: the converter does not know the external ID, or
     * it knows it but the dictation manager holds no dictation for that work item ID. The cast
     * requires the manager's dictations to be MultiModalReportingDictation instances.
     */
    private MultiModalReportingDictation getAssociatedDictation(String externalId) {
        ensureEventDispatcherThread();

        UniversalWorkflowItemId universalId = mExternalIdConverter.getDictationIdByExternalId(externalId);
        if (universalId == null) {
            printWarning("The following external ID is unknown to the manager. It has not been registered. "
                            + externalId);
            return null;
        }

        Optional<MultiModalReportingDictation> dictationOptional = Optional
                .<MultiModalReportingDictation>fromNullable((MultiModalReportingDictation) mDictationManager
                        .getDictation(universalId).orNull());
        if (!dictationOptional.isPresent()) {
            printWarning("The order is unknown to the manager. The order has not been made current: "
                    + universalId);
        }
        return dictationOptional.orNull();
    }

    private static void printMModalIdTrace(MModalComponentManager manager, String externalId) {
        Callable<Void> job = createPrintJobIdCallable(manager, externalId);
        getUnderlyingThreadCache().submit(job);
    }

    /**
     * checkNotNull throws NullPointerException on a null ID before the comparison is delegated to
     * MmrWorkflowManagerUtils.
     */
    private boolean isCurrentDictation(UniversalWorkflowItemId dictationId) {
        checkNotNull(dictationId);
        return MmrWorkflowManagerUtils.isCurrentDictation(mDictationManager, dictationId);
    }

    /**
     * Hands the dictation to the controller, then shows the message, using it for both text
     * arguments of setStatus; if setDictation throws, the status is not updated.
     */
    private void setDictationInApplicationController(MultiModalReportingDictation dictation, String statusMessage,
            StatusBarMessageType messageType, boolean isAttentionStatus) {
        try {
            mExternalApplicationController.setDictation(dictation);
            mExternalApplicationController.setStatus(statusMessage, statusMessage, messageType, isAttentionStatus);
        } catch (MultiMethodDictationException e) {
            printException("Could not update the dictation.", e);
        }
    }

    /**
     * Labels the fill with "draft for" plus the work item ID and supplies the dictation's
     * attribute provider as the source of values.
     */
    private static String fillWithDictationInfo(String text, MultiModalReportingDictation dictation) {
        return CdaFillerUtilities.fillCdsContent(text, "draft for " + dictation.getUniversalItemId(),
                dictation.getAttributeProvider());
    }

    /**
     * Polls for the server job ID up to 10 times and sleeps one second after each call, including
     * the call that finds it. Example: if the ID is found on the third call, the task ends after
     * about three seconds; if it is never found, it ends after about ten and logs a warning. It
     * always returns null.
     */
    private static Callable<Void> createPrintJobIdCallable(final MModalComponentManager manager,
            final String externalId) {
        return new Callable<Void>() {

            @Override
            public Void call() {
                try {
                    Optional<ObjectId> serverId = Optional.absent();
                    int maxAttempts = 10;
                    int sleepTimeInMs = 1000;
                    printTrace("Fetching Job ID for external ID: %s", externalId);
                    for (int i = 0; i < maxAttempts && !serverId.isPresent(); i++) {
                        serverId = manager.getMModalServerJobId(externalId);
                        Thread.sleep(sleepTimeInMs);
                    }

                    if (serverId.isPresent()) {
                        printTrace("Job ID for external ID %s is: %s", externalId, serverId);
                    } else {
                        printWarning("Job ID could not be found for external ID %s", externalId);
                    }
                } catch (MultiModalCommunicationException exception) {
                    // A communication error ends the polling at once, without further attempts.
                    printException(exception, "Unable to obtain a Job ID for external ID %s", externalId);
                } catch (InterruptedException exception) {
                    // An interruption during a sleep ends the retries early.
                    printException("Job ID retry process has been interrupted. Stopping", exception);
                }
                return null;
            }
        };
    }

}
