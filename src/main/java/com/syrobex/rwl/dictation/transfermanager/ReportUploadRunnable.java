/*
 * Uploads and signs one queued report. The run method reads the report metadata and converts CDA
 * or IMS HTML text to RIS HTML. It then tells the transfer listener that the task started and
 * sends the text through the newest workflow service client present, trying version 9, then 8,
 * then 5, then 4. After a successful call it signals completion and deletes the entry from the
 * signing store. Checked service, conversion and state failures, and any IllegalStateException, go
 * to handleException, which raises the stored failure count and then either leaves the item for a
 * retry or moves it to the failure store before cancelling the task with a display message.
 */
package com.syrobex.rwl.dictation.transfermanager;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.lib.logging.DebugUtilities.printDebug;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import Notification.Notifier;

import TimeUtilities.StopWatch;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.DictationParameters;
import com.syrobex.datamodels.worklist.DictationParametersBuilder;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.converter.EditorContentConverterUtils;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;
import com.syrobex.worklistservice.lib.WorkflowServices4;
import com.syrobex.worklistservice.lib.WorkflowServices5;
import com.syrobex.worklistservice.lib.WorkflowServices8;
import com.syrobex.worklistservice.lib.WorkflowServices9;

import java.io.IOException;
import java.util.Date;

/**
 * All state is final and set in the constructor, and each instance works on the single store entry
 * named by mUniqueId, so calling run twice would repeat the sign call for the same report.
 */
class ReportUploadRunnable implements Runnable {
    /**
     * Action text passed along when an item that failed too often is moved to the failure store.
     */
    private static final String SIGN_ACTION = "sign the report";

    private final ReportMetaData mMetaData;
    private final DataStore<ReportMetaData> mSigningStore;
    private final Notifier mNotifier;
    /**
     * Key of this report's entry in mSigningStore; the same value identifies the task in every
     * listener callback.
     */
    private final String mUniqueId;
    private final String mPacsUsername;

    private final TransferProcessListener<ReportMetaData> mUploadListener;
    /**
     * At most one of these clients is used per upload; doSignReport checks them from the highest
     * version down.
     */
    private final Optional<WorkflowServices4> mWorkflowServices4;
    private final Optional<WorkflowServices5> mWorkflowServices5;
    private final Optional<WorkflowServices8> mWorkflowServices8;
    private final Optional<WorkflowServices9> mWorkflowServices9;

    ReportUploadRunnable(Optional<WorkflowServices4> workflowServices4,
                         Optional<WorkflowServices5> workflowServices5,
                         Optional<WorkflowServices8> workflowServices8,
                         Optional<WorkflowServices9> workflowServices9,
                         ReportMetaData reportMetaData,
                         Notifier notifier,
                         TransferProcessListener<ReportMetaData> uploadListener,
                         String uniqueId,
                         String pacsUsername,
                         DataStore<ReportMetaData> signingStore) {
        // Only the four service Optionals are null-checked; the other arguments are stored as
        // given.
        mWorkflowServices4 = checkNotNull(workflowServices4);
        mWorkflowServices5 = checkNotNull(workflowServices5);
        mWorkflowServices8 = checkNotNull(workflowServices8);
        mWorkflowServices9 = checkNotNull(workflowServices9);
        mNotifier = notifier;
        mMetaData = reportMetaData;
        mUploadListener = uploadListener;
        mUniqueId = uniqueId;
        mPacsUsername = pacsUsername;
        mSigningStore = signingStore;
    }

    @Override
    public void run() {
        try {
            BasicMetaData metaData = mMetaData.getBasicMetaData();
            if (mWorkflowServices5 == null && !metaData.getLinkedItems().isEmpty()) {
                throw new ReportUploadIllegalStateException("Cannot send batch items to legacy service");
            }
            // Type validation and format conversion run before signalUploadStarted, so an
            // unsupported type or a failed conversion cancels the task without any started signal
            // having been sent.
            checkSupportedReportTypes(mMetaData.getReportType());
            String reportText = mMetaData.getReportText();
            // RIS_HTML and STRING text is sent unchanged; CDA and IMS_HTML text is replaced by its
            // RIS HTML conversion.
            if (ReportType.CDA.equals(mMetaData.getReportType())) {
                reportText = convertCdaHtmlToRisHtml(mMetaData.getReportText());
            } else if (ReportType.IMS_HTML.equals(mMetaData.getReportType())) {
                reportText = convertImsHtmlToRisHtml(mMetaData.getReportText());
            }
            signalUploadStarted(metaData);
            // Runs after taskStarted and before the service call, always passing false for the
            // batched flag.
            mUploadListener.ensureDictationStateExists(metaData.getAllWorkflowItemIds(),
                    metaData.isAddendum(), metaData.isLinked(), false);
            printTrace("Sending the report text to the signing workflow service for " + metaData.getLeadingItemId() +
                      " isAddendum: " + metaData.isAddendum());
            printDebug("Report text: " + reportText);
            printTrace("Got the following overread reviewers from ReportMetaData: "
                    + mMetaData.getBasicMetaData().getOverreadReviewers());
            printTrace("Got the following dictation request report class from ReportMetaData: "
                    + mMetaData.getBasicMetaData().getDictationRequestReportClass());
            printTrace("Got the following new diagnostic codes from ReportMetaData [" +
                      mMetaData.getNewDiagnosticCodes() + "]. Absent means no change " +
                      "(WorklistService will do the carry-forward if need be).");
            // The stopwatch brackets only doSignReport, so the logged time covers the service call
            // and parameter building, not conversion or listener work.
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            doSignReport(reportText);
            stopWatch.stop();
            printTrace(">> Sending the report text for " + metaData.getLeadingItemId() +
                        " to the signing workflow service took: " + stopWatch.getElapsedTime() + " ms");
            // Completion is signalled before the store entry is removed, so the listener hears of
            // success even when the removal then fails.
            signalUploadComplete(mMetaData);
            cleanSigningItem();
        } catch (ServiceException e) {
            handleException(e, "Unable to sign the report");
        } catch (ContentConverterException e) {
            handleException(e, "Unable to convert report content");
        } catch (ReportUploadIllegalStateException e) {
            // The display text here is fixed, whatever message the
            // ReportUploadIllegalStateException carried, including the dictation request report
            // class and missing version 4 cases.
            handleException(e, "Cannot send batch items to legacy service");
        } catch (IllegalStateException e) {
            handleException(e, e.getMessage());
        }
    }

    /**
     * Wraps the text as IMS HTML content, converts it to the RIS format and returns the converted
     * content; converter errors propagate to run.
     */
    private static String convertImsHtmlToRisHtml(String imsHtml) throws ContentConverterException {
        EditorContent editorContent = EditorContent.newImsHtmlContent(imsHtml);
        editorContent = EditorContentConverterUtils.convertToRisFormat(editorContent);
        return editorContent.getContent();
    }

    /**
     * Same as convertImsHtmlToRisHtml but starting from CDA content.
     */
    private static String convertCdaHtmlToRisHtml(String cdaHtml) throws ContentConverterException {
        EditorContent editorContent = EditorContent.newCdaContent(cdaHtml);
        editorContent = EditorContentConverterUtils.convertToRisFormat(editorContent);
        return editorContent.getContent();
    }

    /**
     * Runs only after a successful sign; an IOException is logged, not rethrown, so the upload
     * still counts as complete.
     */
    private void cleanSigningItem() {
        try{
            mSigningStore.remove(mUniqueId);
        } catch (IOException e) {
            printException("Unable to remove meta data file " + mUniqueId + ". " +
                           "Will need some cleanup or else the application will try to sign the report again at startup.", e);
        }
    }

    /**
     * The set is built on every call. For example, CDA passes, while any type outside these four
     * throws an IllegalStateException whose message lists the supported set.
     */
    private static void checkSupportedReportTypes(ReportType reportType) {
        ImmutableSet<ReportType> supportedFormats = ImmutableSet.of(
                ReportType.CDA, ReportType.RIS_HTML, ReportType.IMS_HTML, ReportType.STRING);
        if (!supportedFormats.contains(reportType)) {
            throw new IllegalStateException("Unsupported report type[" + reportType + "].  The supported types are: " + supportedFormats);
        }
    }

    private void signalUploadComplete(ReportMetaData metaData) {
        mUploadListener.taskCompleted(mUniqueId, metaData);
    }

    private void signalUploadStarted(BasicMetaData metaData) {
        mUploadListener.taskStarted(mUniqueId, metaData.getAllWorkflowItemIds());
    }

    /**
     * The first present client wins: versions 9 and 8 receive DictationParameters built from the
     * metadata, and otherwise the addendum flag chooses between the addendum and dictation calls
     * on version 5 or 4. Version 9 accepts a dictation request report class, version 8 refuses
     * one.
     */
    private void doSignReport(String reportText) throws ServiceException, ReportUploadIllegalStateException {
        BasicMetaData metaData = mMetaData.getBasicMetaData();
        if(mWorkflowServices9.isPresent()) {
            WorkflowServices9 wf9Client = mWorkflowServices9.get();
            DictationParameters dictationParameters = getDictationParametersFromMetaData(mMetaData);
            printTrace("Found WorkflowService of at least version 9 (which supports double reading) calling signDictationReportsWithParameters");
            wf9Client.signDictationReportsWithParameters(metaData.getAllWorkflowItemIds(), new Date(metaData.getCreationDate()), reportText, dictationParameters);
        } else if (mWorkflowServices8.isPresent()) {
            WorkflowServices8 wf8Client = mWorkflowServices8.get();
            DictationParameters dictationParameters = getDictationParametersFromMetaData(mMetaData);
            checkWorkflowServices8(dictationParameters);
            printTrace("Found WorkflowService of at least version 8 calling signDictationReportsWithParameters");
            wf8Client.signDictationReportsWithParameters(metaData.getAllWorkflowItemIds(), new Date(metaData.getCreationDate()), reportText, dictationParameters);
        } else if (metaData.isAddendum()) {
            doSignAddendumReport(metaData, reportText);
        } else {
            doSignDictationReport(metaData, reportText);
        }
    }
    /**
     * A present dictation request report class stops the upload before any version 8 call is made.
     */
    private void checkWorkflowServices8(DictationParameters dictationParameters) throws ReportUploadIllegalStateException {
        if (dictationParameters.getDictationRequestReportClass().isPresent()) {
            throw new ReportUploadIllegalStateException("Cannot send dictation request report class to legacy service.");
        }
    }

    /**
     * Version 5 receives every workflow item id plus the linked flag; version 4 takes only the
     * leading item id, which is why checkWorkflowServices4 must pass first.
     */
    private void doSignAddendumReport(BasicMetaData metaData, String reportText) throws ServiceException, ReportUploadIllegalStateException {
        if (mWorkflowServices5.isPresent()) {
            WorkflowServices5 wf5Client = mWorkflowServices5.get();
            wf5Client.signAddendumReports(
                    metaData.getAllWorkflowItemIds(),
                    new Date(metaData.getCreationDate()),
                    reportText,
                    metaData.isLinked());
        } else {
            checkWorkflowServices4(metaData);
            WorkflowServices4 wf4Client = mWorkflowServices4.get();
            wf4Client.signAddendumReport(metaData.getLeadingItemId(),
                    new Date(metaData.getCreationDate()),
                    reportText);
        }
    }

    /**
     * Same client split as doSignAddendumReport, calling the dictation sign methods instead.
     */
    private void doSignDictationReport(BasicMetaData metaData, String reportText) throws ServiceException, ReportUploadIllegalStateException {
        if (mWorkflowServices5.isPresent()) {
            WorkflowServices5 wf5Client = mWorkflowServices5.get();
            wf5Client.signDictationReports(
                    metaData.getAllWorkflowItemIds(),
                    new Date(metaData.getCreationDate()),
                    reportText,
                    metaData.isLinked());
        } else {
            checkWorkflowServices4(metaData);
            WorkflowServices4 wf4Client = mWorkflowServices4.get();
            wf4Client.signDictationReport(metaData.getLeadingItemId(),
                    new Date(metaData.getCreationDate()),
                    reportText);
        }
    }
    /**
     * The linked-items check comes first, so a batch with no version 4 client fails with the batch
     * message rather than the missing-client one.
     */
    private void checkWorkflowServices4(BasicMetaData metaData) throws ReportUploadIllegalStateException {
        if (!metaData.getLinkedItems().isEmpty()) {
            throw new ReportUploadIllegalStateException("Cannot send batch items to legacy service");
        }
        if (!mWorkflowServices4.isPresent()) {
            throw new ReportUploadIllegalStateException("Must have WorkflowServices4 in order to upload addendum reports");
        }
    }

    /**
     * Checked exception used only inside this class to abort an upload that no present client can
     * carry out.
     */
    private static class ReportUploadIllegalStateException extends Exception {
        ReportUploadIllegalStateException(String message) {
            super(message);
        }
    }

    /**
     * Absent optionals leave the builder untouched, while diagnostic codes are always passed on as
     * they are, absent or not. Example: an addendum with no dictation system, reviewers or class
     * yields parameters holding isAddendum true, the linked flag and the codes.
     */
    private static DictationParameters getDictationParametersFromMetaData(ReportMetaData reportMetaData) {
        BasicMetaData basicMetaData = reportMetaData.getBasicMetaData();
        DictationParametersBuilder builder = DictationParametersBuilder.builder().
                isAddendum(basicMetaData.isAddendum()).
                isLinked(basicMetaData.isLinked());
        Optional<DictationSystemEnum> dictationSystem = basicMetaData.getDictationSystemType();
        if (dictationSystem.isPresent()) {
            builder.withDictationSystemType(dictationSystem.get());
        }
        Optional<ImmutableMap<SigningLevel, Optional<String>>> reviewers = reportMetaData.getBasicMetaData().getOverreadReviewers();
        if (reviewers.isPresent()) {
            builder.withOverreadReviewers(reviewers.get());
        }
        Optional<DictationRequestReportClass> classification
                = reportMetaData.getBasicMetaData().getDictationRequestReportClass();
        if (classification.isPresent()) {
            builder.withDictationRequestReportClass(classification.get());
        }
        builder.withDiagnosticCodes(reportMetaData.getNewDiagnosticCodes());
        return builder.build();
    }
    private void handleException(Exception exception, String displayMessage) {
        printException(displayMessage, exception);
        // Example: "Unable to sign the report" becomes "Unable to sign the report." and then gets
        // either the administrator advice or the retry notice appended.
        displayMessage += ".";
        try {
            // The stored failure count is raised before the threshold check is made; if raising it
            // fails, the error is logged and the check still runs.
            MetaDataStoreUtils.incrementFailureCount(
                    mSigningStore.getItem(mUniqueId),
                    ReportMetaData.class.getClass());
        } catch (IOException e) {
            printException("Could not increment failure count for SigningStore item: " + mUniqueId, e);
        }
        boolean moveToFailureStore;
        // When the threshold check passes, the entry is moved out of the signing store; otherwise
        // it stays in place for another attempt.
        if (TransferRunnableUtils.checkTooManyFailures(
                mSigningStore, mUniqueId, mPacsUsername, "Report could not be uploaded.", exception, mNotifier,
                mMetaData.getBasicMetaData().toString())) {
            TransferRunnableUtils.moveToFailureStoreAndHandleException(mSigningStore, mUniqueId, SIGN_ACTION);
            displayMessage += " Please see your PACS administrator.";
            moveToFailureStore = true;
        } else {
            displayMessage += " MelvaVo will try again in a few minutes.";
            moveToFailureStore = false;
        }
        // Sent on every failure path, whether or not the item was moved; the final flag tells the
        // listener which case happened.
        mUploadListener.taskCancelled(
                mUniqueId, mMetaData.getBasicMetaData().getAllWorkflowItemIds(), displayMessage, moveToFailureStore);
    }
}
