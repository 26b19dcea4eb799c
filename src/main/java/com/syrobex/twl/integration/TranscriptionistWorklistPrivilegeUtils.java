/*
 * Answers privilege questions for the worklist. Each method checks whether a privilege list
 * contains one PrivilegeSet constant. The methods are independent static checks, and each needs a
 * non-null list.
 */
package com.syrobex.twl.integration;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;

import java.util.List;

public class TranscriptionistWorklistPrivilegeUtils {

	/**
	 * Uses List.contains, so the answer depends on how Privilege defines equality. Duplicates in
	 * the list change nothing.
	 */
	public static boolean canManageTranscriptionistWorklist(List<Privilege> privileges) {
		return privileges.contains(PrivilegeSet.MANAGE_TRANSCRIPTIONIST_WORKLISTS);
	}

	public static boolean canReserveTranscriptionistWorklistItems(List<Privilege> privileges) {
		return privileges.contains(PrivilegeSet.RESERVE_TRANSCRIPTIONIST_WORKLIST_ITEM);
	}

	public static boolean canManageReportTemplates(List<Privilege> privileges) {
		return privileges.contains(PrivilegeSet.MANAGE_REPORT_TEMPLATES);
	}

	public static boolean canManageWorklistFilters(List<Privilege> privileges) {
		return privileges.contains(PrivilegeSet.MANAGE_WORKLIST_FILTERS);
	}
}
