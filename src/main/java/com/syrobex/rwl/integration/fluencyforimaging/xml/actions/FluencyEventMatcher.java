/*
 * Predicates over incoming events that decide when a waiting action may stop blocking. Static
 * factories build matchers for error events, for reports opened or closed, and for accessions
 * added or removed. Constants cover events identified by name alone. Most matchers are wrapped by
 * namedMatcher, so their toString gives a readable label for the trace line printed while waiting.
 */
package com.syrobex.rwl.integration.fluencyforimaging.xml.actions;

import com.syrobex.rwl.integration.fluencyforimaging.models.EventName;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent;
import com.syrobex.rwl.integration.fluencyforimaging.models.LaunchedFrom;
import com.syrobex.rwl.integration.fluencyforimaging.models.MessageType;

import java.util.Arrays;
import java.util.List;

public interface FluencyEventMatcher {

	boolean matches(FluencyEvent event);

	/**
	 * Matches only OnError events whose action equals one of the given message types; called with
	 * no types, it never matches.
	 */
	static FluencyEventMatcher onErrorMatcher(final MessageType... messageTypes) {

		return new FluencyEventMatcher() {

			@Override
			public boolean matches(FluencyEvent event) {

				if (!EventName.OnError.equals(event.getName())) {
					return false;
				}

				return Arrays.stream(messageTypes).anyMatch(type -> type.equals(event.getAction()));
			}
		};
	}

	/**
	 * Interface fields are implicitly public static final. These four matchers are therefore
	 * shared instances that accept any event with the given name, whatever its other fields hold.
	 */
	FluencyEventMatcher FLUENCY_LAUNCHED = namedMatcher(
			evt -> evt.getName().equals(EventName.FluencyLaunched),
			EventName.FluencyLaunched.name());

	FluencyEventMatcher LOGIN = namedMatcher(
			evt -> evt.getName().equals(EventName.Login),
			EventName.Login.name());

	FluencyEventMatcher LOGOUT = namedMatcher(
			evt -> evt.getName().equals(EventName.Logout),
			EventName.Logout.name());

	FluencyEventMatcher SAVE = namedMatcher(
			evt -> evt.getName().equals(EventName.ReportSaved),
			EventName.ReportSaved.name());

	/**
	 * All four conditions must hold: a ReportOpened event, launched from API, with at least one of
	 * its accessions in accessionNumbers, and an equal medical record number. An empty
	 * accessionNumbers list never matches.
	 */
	static FluencyEventMatcher reportOpenedMatcher(List<String> accessionNumbers, String mrn) {

		return namedMatcher(
				evt -> evt.getName().equals(EventName.ReportOpened)
						&& evt.getLaunchedFrom().equals(LaunchedFrom.API)
						&& evt.getAccessionNumbers().stream().anyMatch(accession -> accessionNumbers.contains(accession))
						&& evt.getMedicalRecordNumber().equals(mrn),
				EventName.ReportOpened.name() + " from API for accessions " + accessionNumbers);
	}

	/**
	 * Follows the same rule as reportOpenedMatcher without the launch-source check, so a report
	 * closed from any source counts.
	 */
	static FluencyEventMatcher reportClosedMatcher(List<String> accessionNumbers, String mrn) {

		return namedMatcher(
				evt -> evt.getName().equals(EventName.ReportClosed)
						&& evt.getAccessionNumbers().stream().anyMatch(accession -> accessionNumbers.contains(accession))
						&& evt.getMedicalRecordNumber().equals(mrn),
				EventName.ReportClosed.name() + " for accessions " + accessionNumbers);
	}

	/**
	 * Compares the event's single accession number, not a list, for exact equality, and also
	 * requires the medical record number to equal patientId.
	 */
	static FluencyEventMatcher accessionNumberAddedMatcher(String accessionNumber, String patientId) {

		return namedMatcher(
				event -> event.getName().equals(EventName.AccessionAdded)
						&& event.getAccessionNumber().equals(accessionNumber)
						&& event.getMedicalRecordNumber().equals(patientId),
				EventName.AccessionAdded.name() + " with accession " + accessionNumber);
	}

	static FluencyEventMatcher accessionNumberRemovedMatcher(String accessionNumber, String patientId) {

		return namedMatcher(
				event -> event.getName().equals(EventName.AccessionRemoved)
						&& event.getAccessionNumber().equals(accessionNumber)
						&& event.getMedicalRecordNumber().equals(patientId),
				EventName.AccessionRemoved.name() + " with accession " + accessionNumber);
	}

	/**
	 * Passes matches through unchanged; only toString differs, returning the given label.
	 */
	static FluencyEventMatcher namedMatcher(FluencyEventMatcher matcher, String name) {

		return new FluencyEventMatcher() {

			@Override
			public boolean matches(FluencyEvent event) {
				return matcher.matches(event);
			}

			@Override
			public String toString() {
				return name;
			}
		};
	}
}
