package com.syrobex.twl.integration;

/**
 * The transcriptionist data service of a session, as the features outside the worklist hold it.
 */
public interface TranscriptionistDataServiceContainer {

	/**
	 * Whether the PACS offers the given version of the report template service.
	 */
	boolean supportsTemplateServiceVersion(int version);
}
