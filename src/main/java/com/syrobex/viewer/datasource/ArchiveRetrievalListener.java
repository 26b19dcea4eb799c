/*
 * Callback for archive retrieval: receives retrieved models and study retrieval status changes.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;

import java.util.List;

public interface ArchiveRetrievalListener {
	void onModelsRetrieved(List<DataModel> model);

	void onStatusChanged(ArchiveRetriever.StudyRetrievingStatus status);
}
