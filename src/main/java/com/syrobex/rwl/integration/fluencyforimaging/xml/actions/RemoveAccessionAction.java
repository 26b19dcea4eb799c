/*
 * Removes an accession number from a patient's report by sending one message, then blocking until
 * the event stream reports that accession removed, reports an error for a RemoveAccession message,
 * or the timeout runs out. All checks happen in the constructor, and the shared send-and-wait
 * logic lives in FluencyActionUtils.handleAction.
 */
package com.syrobex.rwl.integration.fluencyforimaging.xml.actions;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Lists;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyMessageWriter;
import com.syrobex.rwl.integration.fluencyforimaging.models.MessageType;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionHandler;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionResult;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyEventRepository;

public class RemoveAccessionAction implements FluencyActionHandler {

	private final FluencyEventRepository mRepository;
	private final FluencyCommand mCommand;
	private final FluencyEventMatcher mMatcher;
	private final long mChangeAccessionCommandTimeout;

	public RemoveAccessionAction(String accessionNumber, String patientId, FluencyEventRepository repository,
			FluencyMessageWriter writer, long changeAccessionCommandTimeout) {

		// Rejects a null or empty accession number or patient id with IllegalArgumentException
		// before any field is set.
		FluencyActionUtils.validateAccessionAndPatientId(accessionNumber, patientId);
		checkNotNull(writer);

		mRepository = checkNotNull(repository);
		mMatcher = createMatcher(accessionNumber, patientId);
		// The message is only captured here; it is sent on each handleAction call, never at
		// construction.
		mCommand = () -> writer.removeAccessionMessage(accessionNumber);

		// The helper reads this value as milliseconds, so zero or a negative value is refused.
		checkArgument(changeAccessionCommandTimeout > 0, "The change accession command timeout must be positive.");
		mChangeAccessionCommandTimeout = changeAccessionCommandTimeout;
	}

	@Override
	public FluencyActionResult handleAction() {
		return FluencyActionUtils.handleAction(getClass().getSimpleName(),
				mRepository, mMatcher, mCommand, mChangeAccessionCommandTimeout);
	}

	/**
	 * Ends the wait on an AccessionRemoved event whose accession number and medical record number
	 * equal the given values, or on an OnError event for a RemoveAccession message.
	 */
	private FluencyEventMatcher createMatcher(String accessionNumber, String patientId) {
		return new FluencyEventMatcherComposite(
				Lists.newArrayList(
						FluencyEventMatcher.accessionNumberRemovedMatcher(accessionNumber, patientId)
				),
				FluencyEventMatcher.onErrorMatcher(MessageType.RemoveAccession)
		);
	}
}
