/*
 * Selects the directives that apply to a given user and workstation, keeping each one's name and
 * raw expiry. A directive with both lists empty is skipped with a warning. Otherwise an empty list
 * matches anything, and a non-empty list must contain the value. Usernames compare exactly,
 * workstation ids ignore case, and both checks must pass.
 */
package com.syrobex.viewer.logfileupload.auto;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class DirectiveFilter {

	public static List<MatchedDirective> matchDirectives(
		List<DirectiveConfig> directives, String username, String workstationId) {

		// Keeps the input order of the directives that match.
		return directives.stream()
			.map(d -> matchDirective(d, username, workstationId))
			.filter(Optional::isPresent)
			.map(Optional::get)
			.collect(Collectors.toList());
	}

	@VisibleForTesting
	static Optional<MatchedDirective> matchDirective(
		DirectiveConfig directive, String username, String workstationId) {

		// For example, empty usernames with workstation ids ["PC1"] match any user on a
		// workstation named pc1.
		if (!hasMatchCriteria(directive)) {
			DebugUtilities.printWarning("Skipping log auto upload directive configuration "
				+ "because it is missing required matching entries: " + directive.getName());
			return Optional.empty();
		}

		if (!matchesValue(username, directive.getUsernames())) {
			return Optional.empty();
		}

		if (!matchesAnyIgnoreCase(workstationId, directive.getWorkstationIds())) {
			return Optional.empty();
		}

		return Optional.of(new MatchedDirective(directive.getName(), directive.getExpiryDate()));
	}

	private static boolean hasMatchCriteria(DirectiveConfig directive) {
		return !directive.getUsernames().isEmpty()
			|| !directive.getWorkstationIds().isEmpty();
	}

	private static boolean matchesValue(String value, List<String> values) {
		return values.isEmpty() || values.contains(value);
	}

	private static boolean matchesAnyIgnoreCase(String value, List<String> values) {
		return values.isEmpty() || containsIgnoreCase(value, values);
	}

	/**
	 * A null value matches nothing here, since equalsIgnoreCase returns false for null.
	 */
	private static boolean containsIgnoreCase(String value, List<String> values) {
		return values.stream()
			.filter(candidate -> candidate.equalsIgnoreCase(value))
			.findFirst()
			.isPresent();
	}
}
