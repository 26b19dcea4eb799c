/*
 * Builds a DirectiveConfig from each control-file section whose name starts with the prefix. It
 * reads comma-separated usernames and workstation ids and an optional expiry date. A directive's
 * name is the part of the section name after the first dot.
 */
package com.syrobex.viewer.logfileupload.auto;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.controlfile.ControlFile;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class DirectiveReader {

	@VisibleForTesting
	static final String SECTION_PREFIX = "DesktopLogAutoUpload";
	static final String KEY_SEPARATOR = ".";

	static final String USERNAMES_KEY = "usernames";
	static final String WORKSTATION_IDS_KEY = "workstationIds";
	static final String EXPIRY_DATE_KEY = "expiryDate";
	private static final String LIST_SEPARATOR = ",";

	static List<DirectiveConfig> readDirectives(ControlFile controlFile) {
		return controlFile.GetSectionsStartingWith(SECTION_PREFIX)
			.stream()
			.map(section -> readDirective(controlFile, section))
			.collect(Collectors.toList());
	}

	static DirectiveConfig readDirective(ControlFile controlFile, String section) {
		ImmutableList<String> usernames = readStringList(controlFile, section, USERNAMES_KEY);
		ImmutableList<String> workstationIds = readStringList(controlFile, section, WORKSTATION_IDS_KEY);
		// An empty or missing value becomes an empty Optional, which DirectiveProvider later
		// reports as MISSING.
		Optional<String> expiry = optionalIfNotEmpty(controlFile.GetStringValue(section, EXPIRY_DATE_KEY));

		return new DirectiveConfig(extractSectionName(section), usernames, workstationIds, expiry);
	}

	private static ImmutableList<String> readStringList(
		ControlFile controlFile, String section, String key) {

		// ImmutableList.copyOf throws NullPointerException if the returned list holds a null
		// element.
		return ImmutableList.copyOf(controlFile.getStringList(section, key, LIST_SEPARATOR));
	}

	private static Optional<String> optionalIfNotEmpty(String value) {
		return Strings.isNullOrEmpty(value) ? Optional.empty() : Optional.of(value);
	}

	private static String extractSectionName(String section) {
		// For example, "DesktopLogAutoUpload.Lab" gives "Lab". With no dot, indexOf returns -1 and
		// the whole section name is kept.
		return section.substring(section.indexOf(KEY_SEPARATOR) + 1);
	}
}
