/*
 * Operations to load and unload McKesson integration, check whether it runs, shut it down, and
 * open or close a study identified by patient ID and accession number.
 */
package com.syrobex.rwl.integration.mckesson;

public interface McKessonFacade {

	void load() throws McKessonException;
	void unload() throws McKessonException;
	boolean isLoaded() throws McKessonException;

	boolean isMcKessonRunning() throws McKessonException;
	void shutdown() throws McKessonException;

	void openStudy(ExternalIdProvider studyIdProvider, String context) throws McKessonException;
	void closeStudy(ExternalIdProvider studyIdProvider, String context) throws McKessonException;

	interface ExternalIdProvider {
		String getPatientId();
		String getAccessionNumber();
	}
}
