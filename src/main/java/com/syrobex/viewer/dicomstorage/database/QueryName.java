/*
 * Names each statement StudyDatabase runs and maps it to its id in the SQL map, so the id strings
 * are written in one place.
 */
package com.syrobex.viewer.dicomstorage.database;

/**
 * The named statements of the local database's SQL map (DicomStorage-sqlmap.xml).
 */
enum QueryName
{
	DELETE_EMPTY_SERIES("deleteEmptySeries"),
	DELETE_EMPTY_STUDY("deleteEmptyStudy"),
	DELETE_SERIES("deleteSeries"),
	DELETE_SERIES_IMAGES("deleteSeriesImages"),
	FIND_NEW_SERIES("findNewSeries"),
	FIND_NEW_SOP_INSTANCE_UIDS("findNewSopInstanceUids"),
	FIND_SERIES("findSeries"),
	FIND_SERIES_AND_STUDY("findSeriesAndStudy"),
	FIND_STUDIES("findStudies"),
	IMAGES_DIRECTORY("imagesDirectory"),
	INSERT_IMAGES_DIRECTORY("insertImagesDirectory"),
	INSTANCES_FOR_SERIES("instancesForSeries"),
	INSTANCE_COUNT_BY_ACCESSION("instanceCountByAccession"),
	INSTANCE_COUNT_BY_PACS_KEY("instanceCountByPacsKey"),
	INSTANCE_COUNT_BY_STUDY("instanceCountByStudy"),
	SCHEMA_VERSION("schemaVersion"),
	SERIES("series"),
	SERIES_METADATA("seriesMetadata"),
	SERIES_PATH("seriesPath"),
	SERIES_STUDY_UID("seriesStudyUid"),
	SOP_INSTANCE_RECORD("sopInstanceRecord"),
	SOP_INSTANCE_UIDS_FOR_SERIES("sopInstanceUidsForSeries"),
	STUDY_BY_UID("studyByUid"),
	STUDY_MODALITIES("studyModalities"),
	UPDATE_LAST_RECEIVE_DATE("updateLastReceiveDate"),
	UPDATE_SERIES("updateSeries");

	/**
	 * Must equal a statement id in the SQL map exactly. A mismatch only shows as an error when
	 * that query runs.
	 */
	private final String statement;

	QueryName(String statement)
	{
		this.statement = statement;
	}

	String getStatement()
	{
		return statement;
	}
}
