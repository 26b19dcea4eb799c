package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.SeriesRetrieverFactory;
import com.syrobex.viewer.dicomstorage.DicomNode;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;

class DicomRetrieverFactory implements SeriesRetrieverFactory {

	private DicomNode storage;

	public DicomRetrieverFactory(DicomNode storage) {
		this.storage = storage;
	}

	/**
	 * Builds new connection parameters on each call, so the PACS AE title is read from
	 * WorkstationConfig when the retriever is created.
	 */
	@Override
	public CancellableCallable createRetriever(DataModel model) {
		return new SeriesSearchCallable(new DicomConnectionParameters(storage.getHostname(), storage.getPort(),
				storage.getAeTitle(), WorkstationConfig.getInstance().getPacsAeTitle()), model);
	}
}
