package com.syrobex.viewer.datasource;

/**
 * Status values a study retrieval can report.
 */
public enum ArchiveRetriever$StudyRetrievingStatus {
	    RETRIEVING_FROM_EXTERNAL_PACS, 
	    SEARCHING_FOR_NEW_SERIES,
	    DONE_RETRIEVING, 
	    ERROR_RETRIEVING
	}
