/*
 * Closes a dictation's report by sending a close message and waiting for the event stream to
 * confirm a closed report for any of the dictation's accessions, or to report an error for either
 * close message type. The matcher and the command are both built from the dictation at
 * construction. handleAction sends the message and waits through the shared helper in
 * FluencyActionUtils.
 */
package com.syrobex.rwl.integration.fluencyforimaging.xml.actions;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Lists;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyMessageWriter;
import com.syrobex.rwl.integration.fluencyforimaging.UserCloseDictationAction;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;
import com.syrobex.rwl.integration.fluencyforimaging.models.MessageType;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionHandler;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionResult;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyEventRepository;

import java.util.List;

public class CloseReportAction implements FluencyActionHandler {

    private final FluencyEventRepository mRepository;
    private final FluencyEventMatcher mMatcher;
    private final FluencyCommand mCommand;
    private long mCloseReportCommandTimeout;

    public CloseReportAction(FluencyDictation dictation, UserCloseDictationAction closeAction,
            FluencyEventRepository repository, FluencyMessageWriter messageWriter, long closeReportCommandTimeout) {

        checkNotNull(dictation);
        checkNotNull(messageWriter);

        mRepository = checkNotNull(repository);
        // The accessions and patient id are read here, once, to build the matcher; the command
        // below passes the whole dictation object to the writer instead.
        mMatcher = createMatcher(dictation.getAccessions(), dictation.getPatientId());
        mCommand = () -> messageWriter.closeReportMessage(dictation, closeAction);

        // The helper reads this value as milliseconds, so it must be above zero.
        checkArgument(closeReportCommandTimeout > 0, "The close report command timeout must be positive.");
        mCloseReportCommandTimeout = closeReportCommandTimeout;
    }

    @Override
    public FluencyActionResult handleAction() {
        return FluencyActionUtils.handleAction(getClass().getSimpleName(), mRepository, mMatcher, mCommand, mCloseReportCommandTimeout);
    }

    /**
     * A ReportClosed event matches when it shares at least one accession with the list and its
     * medical record number equals patientId. For example, list [A1, A2] matches event accessions
     * [A2, A3] but not [A3]. An OnError for either CloseReportByAccession or CloseCurrentReport
     * also ends the wait.
     */
    private FluencyEventMatcher createMatcher(List<String> accessionNumbers, String patientId) {
        return new FluencyEventMatcherComposite(
                Lists.newArrayList(
                        FluencyEventMatcher.reportClosedMatcher(accessionNumbers, patientId)),
                FluencyEventMatcher.onErrorMatcher(MessageType.CloseReportByAccession, MessageType.CloseCurrentReport));
    }
}
