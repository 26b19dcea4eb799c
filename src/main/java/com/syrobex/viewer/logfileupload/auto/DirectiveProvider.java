/*
 * Produces the directives that apply to this user and workstation and whose expiry dates are
 * usable. It reads the directives, filters them by match, then classifies each expiry date against
 * today. A directive with a missing, unparseable, past or too distant date is passed to the
 * listener with its status and dropped. Only valid directives are returned, each with its parsed
 * date.
 */
package com.syrobex.viewer.logfileupload.auto;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.syrobex.lib.controlfile.ControlFile;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class DirectiveProvider {

	/**
	 * The latest accepted expiry is today plus this many days, inclusive.
	 */
	private static final int MAX_DAYS_IN_FUTURE = 10;

	enum ExpiryDateStatus {
		/**
		 * The message is empty; the listener from UploadNotifications rejects VALID outright.
		 */
		VALID(""),
		MISSING("The expiry date is missing"),
		INVALID_FORMAT("The expiry date has an invalid format"),
		EXPIRED("The expiry date is too old"),
		TOO_FAR_IN_FUTURE("The expiry date is too far in future");

		private final String message;

		ExpiryDateStatus(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}

	public static List<DirectiveExpiry> getDirectives(ControlFile controlFile, String user, String workstation,
		InvalidDateListener invalidDateListener) {

		var directives = DirectiveReader.readDirectives(controlFile);
		var matchedDirectives = DirectiveFilter.matchDirectives(directives, user, workstation);
		return validateDirectives(matchedDirectives, invalidDateListener, LocalDate.now());
	}

	@VisibleForTesting
	static List<DirectiveExpiry> validateDirectives(
		List<MatchedDirective> matchedDirectives, InvalidDateListener invalidDateListener, LocalDate currentDate) {

		// Groups the directives by status, keeping input order within each group, so the returned
		// list follows the input order.
		ListMultimap<ExpiryDateStatus, MatchedDirective> entriesByExpiry = Multimaps.index(
			matchedDirectives, m -> getExpiryStatus(m.getExpiryDate(), currentDate));
		notifyInvalidEntries(entriesByExpiry, invalidDateListener);
		return entriesByExpiry.get(ExpiryDateStatus.VALID)
			.stream()
			.map(DirectiveProvider::toExpiryEntry)
			.collect(Collectors.toList());
	}

	private static DirectiveExpiry toExpiryEntry(MatchedDirective entry) {
		// The Optional is present and parses here, because only VALID entries reach this method
		// and getExpiryStatus returns VALID only after a successful parse.
		String date = entry.getExpiryDate().get();
		return new DirectiveExpiry(entry.getName(), LocalDate.parse(date));
	}

	private static void notifyInvalidEntries(
		Multimap<ExpiryDateStatus, MatchedDirective> entriesByExpiry, InvalidDateListener invalidDateListener) {
		entriesByExpiry.entries()
			.stream()
			.filter(e -> e.getKey() != ExpiryDateStatus.VALID)
			.forEach(e -> invalidDateListener.notifyInvalidDate(e.getValue().getName(), e.getKey()));
	}

	@VisibleForTesting
	static ExpiryDateStatus getExpiryStatus(Optional<String> optionalEpiryDate, LocalDate currentDate) {
		if (!optionalEpiryDate.isPresent()) {
			return ExpiryDateStatus.MISSING;
		}

		try {
			LocalDate expiryDate = LocalDate.parse(optionalEpiryDate.get());
			if (expiryDate.isBefore(currentDate)) {
				return ExpiryDateStatus.EXPIRED;
			}
			if (expiryDate.isAfter(currentDate.plusDays(MAX_DAYS_IN_FUTURE))) {
				return ExpiryDateStatus.TOO_FAR_IN_FUTURE;
			}
			return ExpiryDateStatus.VALID;
		}
		catch (DateTimeParseException e) {
			return ExpiryDateStatus.INVALID_FORMAT;
		}
	}
}
