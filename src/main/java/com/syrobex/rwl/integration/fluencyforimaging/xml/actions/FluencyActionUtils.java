/*
 * Holds the send-and-wait routine shared by the event-driven actions, plus the argument check for
 * accession-based actions. The routine subscribes to the repository's event stream, sends the
 * command, then blocks until the first event the matcher accepts. It turns every outcome,
 * including timeouts and send failures, into a FluencyActionResult instead of throwing.
 */
package com.syrobex.rwl.integration.fluencyforimaging.xml.actions;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Strings.isNullOrEmpty;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingException;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionResult;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyEventRepository;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class FluencyActionUtils {

	static FluencyActionResult handleAction(String actionName, FluencyEventRepository repository,
			FluencyEventMatcher matcher, FluencyCommand commandSender, long commandTimeout) {
		try {
			// Subscribe to event stream
			Future<FluencyEvent> eventFuture = repository.getEventStream()
					.filter(event -> matcher.matches(event))
					.take(1)
					// Maximum time to wait for a matching event from FFI
					.timeout(commandTimeout, TimeUnit.MILLISECONDS)
					.toBlocking().toFuture();

			// The future subscribed when it was created, so the stream is already being watched
			// when the command goes out and a fast reply is not missed. The timeout clock also
			// started then, so the time spent sending counts against commandTimeout.
			commandSender.send();

			DebugUtilities.printTrace(actionName + ": Waiting for event from FFI with event matcher: " + matcher);

			// Blocks the calling thread. If no matching event arrives within commandTimeout
			// milliseconds, the stream fails with a timeout and get throws, which the catch below
			// turns into a result.
			FluencyEvent event = eventFuture.get();

			DebugUtilities.printTrace(actionName + ": Got event from FFI " + event.toString());

			return FluencyActionResult.create(event);

		} catch (Throwable re) {
			// Catches every Throwable, so callers receive a result object, not an exception, for
			// send failures, timeouts and interruption alike.
			return FluencyActionResult.createUnexpectedException(new FluencyForImagingException(re));
		}
	}

	static void validateAccessionAndPatientId(String accessionNumber, String patientId) {

		checkArgument(!isNullOrEmpty(accessionNumber), "Accession number to remove must not be emtpy or null");
		checkArgument(!isNullOrEmpty(patientId), "Patient id used for validation must not be empty or null");
	}
}
