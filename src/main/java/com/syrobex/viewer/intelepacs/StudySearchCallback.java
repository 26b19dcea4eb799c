/*
 * Handles each periodic search result. It scans the returned studies for any whose
 * StudyInstanceUID equals the target and passes that study's hidden series locations to the
 * SearchResultListener. A failed search goes to onError instead.
 */
package com.syrobex.viewer.intelepacs;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.util.List;

/**
 * If the study is found, then we notify our callback of its hidden series
 */
final class StudySearchCallback extends CallAdapter
{
	StudySearchCallback(String studyInstanceUid, SearchResultListener callback)
	{
		this.studyInstanceUid = studyInstanceUid;
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	public  void onSearchResults(StudyResults result)
	{
		// If several studies match, onResults is called once per match; if none match, the
		// listener hears nothing for this round.
		for (DataModel model : result.getStudies()) {
			if (studyInstanceUid.equals(model.getProperty(DicomAttribute.StudyInstanceUID))) {
				List locations = (List) model.getProperty(PatientStudyDataModel.HiddenSeriesProperty);
				callback.onResults(locations);
			}
		}
	}

	@Override
	public void handleException(Exception x)
	{
		callback.onError(x);
	}

	@Override
	public void handleSuccess(Object result)
	{
		onSearchResults((StudyResults)result);
	}

	final String studyInstanceUid;
	final SearchResultListener callback;
}
