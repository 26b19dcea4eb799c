/*
 * Filters a supplied set of diagnostic codes by free text typed by the user. Each space-separated
 * word of at least three characters becomes a case-insensitive pattern that must match at the
 * start of a word somewhere in the text. A code is kept when every pattern matches its code
 * string, or every pattern matches its description. acceptSearchCriteria decides whether a query
 * is worth running at all. The code set is fetched from the supplier again on each match call.
 */
package com.syrobex.rwl.diagnosticcoding.ui;

import StringUtilities.StringCheck;
import StringUtilities.StringSplit;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultDiagnosticCodeSearcher implements DiagnosticCodeSearcher {
	private static final String SEPARATOR = " ";
	private static final int MIN_WORD_LENGTH = 3;

	private Supplier<ImmutableSet<DiagnosticCode>> mCodeSupplier;

	public DefaultDiagnosticCodeSearcher(Supplier<ImmutableSet<DiagnosticCode>> codeSupplier) {
		mCodeSupplier = codeSupplier;
	}

	@Override
	public boolean acceptSearchCriteria(String criteria) {
		if (StringCheck.isStringBlank(criteria)) {
			return false;
		}

		String string = criteria.trim();
		if (string.length() < MIN_WORD_LENGTH) {
			return false;
		}

		// A single word is accepted outright, because the trimmed length was already checked
		// above.
		List<String> words = StringSplit.split(string, SEPARATOR, true, true);
		if (words.size() == 1) {
			return true;
		}

		// Only the last word must be long enough. For "ab cd" (length 5) the last word "cd" fails,
		// while for "ab fem" it passes and "ab" is later skipped by getPatterns.
		String lastWord = words.get(words.size() - 1);
		if (lastWord.length() < MIN_WORD_LENGTH) {
			return false;
		}

		return true;
	}

	@Override
	public ImmutableList<DiagnosticCode> match(String searchCriteria) {
		return match(mCodeSupplier.get(), searchCriteria);
	}

	private static ImmutableList<DiagnosticCode> match(ImmutableSet<DiagnosticCode> codes, String stringToMatch) {
		List<Pattern> patterns = getPatterns(stringToMatch);
		// Without this guard, matches would return true for an empty pattern list and every code
		// would be returned.
		if (patterns.isEmpty()) {
			return ImmutableList.of();
		}

		ImmutableList.Builder<DiagnosticCode> diagnosticCodes = ImmutableList.builder();
		for (DiagnosticCode code : codes) {
			// All patterns must hit the same string; one word found in the code and another in the
			// description does not count.
			if (matches(code.getCode(), patterns) || matches(code.getDescription(), patterns)) {
				diagnosticCodes.add(code);
			}
		}

		return diagnosticCodes.build();
	}

	private static List<Pattern> getPatterns(String input) {
		List<String> words = StringSplit.split(input, SEPARATOR, true, true);
		List<Pattern> patterns = Lists.newArrayList();
		for (String word : words) {
			if (word.length() < MIN_WORD_LENGTH) {
				continue;
			}
			// Regex ((?i)) set the case-insensitive flag for all the subsequent
			// patterns.
			// \b is a word boundary. Without a prepending word boundary "\b",
			// every character of a word will be considered a different matching
			// pattern.
			patterns.add(Pattern.compile("(?i).*\\b" + Pattern.quote(word)));
		}
		return patterns;
	}

	private static boolean matches(String input, List<Pattern> patterns) {
		for (Pattern pattern : patterns) {
			Matcher matcher = pattern.matcher(input);
			// lookingAt anchors at the start of the input, so the leading ".*" is what lets the
			// word sit anywhere, e.g. "diab" matches "Type 2 diabetes" but not "prediabetes".
			if (!matcher.lookingAt()) {
				return false;
			}
		}
		return true;
	}
}
