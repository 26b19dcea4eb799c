/*
 * Lists which reviewer levels a worklist row has, including none.
 */
package com.syrobex.twl.transcriptionlist.table.residentworkflow;

public enum ReviewerIndicator {
	ATTENDING, ATTENDING_FELLOW, FELLOW, NO_REVIEWER
}
