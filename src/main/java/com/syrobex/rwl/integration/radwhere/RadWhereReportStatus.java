/*
 * Four boolean queries on a report's status, plus a nested creator interface that maps an integer
 * status code to an instance.
 */
package com.syrobex.rwl.integration.radwhere;

/**
 * The status of a report, as RadWhere reports it when the report closes.
 */
public interface RadWhereReportStatus {

	boolean isDraft();

	boolean isPreliminary();

	boolean isFinal();

	boolean isDiscarded();

	/**
	 * Makes the report status for a status code, as each RadWhere variant numbers its statuses.
	 */
	interface RadWhereReportStatusCreator {
		RadWhereReportStatus createReportStatus(int status);
	}
}
