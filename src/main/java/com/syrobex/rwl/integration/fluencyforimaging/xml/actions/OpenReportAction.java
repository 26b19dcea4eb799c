/*
 * Opens a dictation's report by sending an open message, then waiting for the event stream to
 * confirm that report was opened through the API, or to report an error for an OpenReport message.
 * The matcher and the command are fixed from the dictation at construction. handleAction runs the
 * shared send-and-wait routine in FluencyActionUtils and returns its result.
 */
package com.syrobex.rwl.integration.fluencyforimaging.xml.actions;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Lists;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyMessageWriter;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;
import com.syrobex.rwl.integration.fluencyforimaging.models.MessageType;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionHandler;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionResult;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyEventRepository;

import java.util.List;

public class OpenReportAction implements FluencyActionHandler {

    private final FluencyEventRepository mRepository;
    private final FluencyEventMatcher mMatcher;
    private final FluencyCommand mCommand;
    private final long mOpenReportCommandTimeout;

    public OpenReportAction(FluencyDictation dictation, FluencyEventRepository repository,
            FluencyMessageWriter messageWriter, long openReportCommandTimeout) {

        checkNotNull(dictation);
        checkNotNull(messageWriter);

        mRepository = checkNotNull(repository);
        // The accessions and patient id are read here, once, to build the matcher; the command
        // below hands the whole dictation to the writer.
        mMatcher = createMatcher(dictation.getAccessions(), dictation.getPatientId());
        mCommand = () -> messageWriter.openReportMessage(dictation);

        // The helper reads this value as milliseconds, so it must be above zero.
        checkArgument(openReportCommandTimeout > 0, "The open report command timeout must be positive.");
        mOpenReportCommandTimeout = openReportCommandTimeout;
    }

	@Override
	public FluencyActionResult handleAction() {
		return FluencyActionUtils.handleAction(getClass().getSimpleName(),
				mRepository, mMatcher, mCommand, mOpenReportCommandTimeout);
	}

	/**
	 * The report must have been opened from the API, share at least one accession and carry the
	 * same medical record number. For example, accessions [A1, A2] match an event carrying [A2,
	 * A3] but not one carrying [A3]. An OnError for an OpenReport message also ends the wait.
	 */
	private FluencyEventMatcher createMatcher(List<String> accessionNumbers, String mrn) {

		return new FluencyEventMatcherComposite(
				Lists.newArrayList(FluencyEventMatcher.reportOpenedMatcher(accessionNumbers, mrn)),
				FluencyEventMatcher.onErrorMatcher(MessageType.OpenReport));
	}

}
