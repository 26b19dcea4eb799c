/*
 * Builds tab titles for reading slot groups. When grouping is by date, the group id is parsed as
 * yyyy-MM-dd and shown through the supplied date formatter. Otherwise, or when parsing fails, the
 * title is the generic word plus the tab index.
 */
package com.syrobex.rwl.readingslot;

import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.readingslotservice.lib.AllocationGroupingCriterion;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.functions.Func3;

public final class ReadingSlotTabTitleFormatter {

	private static final String GENERIC_TAB_TITLE = "Group";

	private static final DateFormat DT_FORMAT_INPUT =
		new SimpleDateFormat("yyyy-MM-dd");

	private ReadingSlotTabTitleFormatter() {
		// Nothing to do
	}

	public static TabFormatter createTitleExtractor(
		final DateTimeFormatter extractor) {
		// The lambda's arguments follow the Func3 order: tab index, grouping criterion, group id;
		// the result is the title.
		return (idx, groupingCriterion, groupId) -> {
			if (AllocationGroupingCriterion.DATE.equals(groupingCriterion)) {
				return getDateFormattedTabTitle(idx, groupId, extractor);
			} else {
				return getDefaultFormat(idx);
			}
		};

	}

	@FunctionalInterface
	public interface TabFormatter extends
		Func3<Integer, AllocationGroupingCriterion, String, String> {
	}


	private static String getDateFormattedTabTitle(int idx, String groupId,
		final DateTimeFormatter extractor) {
		try {
			Date date = ReadingSlotTabTitleFormatter.DT_FORMAT_INPUT.parse(groupId);
			return extractor.formatDate(date);
		} catch (ParseException e) {
			DebugUtilities.printException("Group id does not match the expected format", e);
			return getDefaultFormat(idx);
		}
	}

	private static String getDefaultFormat(int idx) {
		// For index 2 this gives "Group 2".
		return String.format("%s %s", ReadingSlotTabTitleFormatter.GENERIC_TAB_TITLE, idx);
	}
}
