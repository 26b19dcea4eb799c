/*
 * Series source pairing a model with the DICOM connection parameters used to reach it, keyed by
 * the model's series UID.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.viewer.datasource.SeriesSource;

public class SeriesSearchTarget extends SeriesSource {
	private final DicomConnectionParameters connectionParameters;
	private final DataModel model;

	public SeriesSearchTarget(DicomConnectionParameters connectionParameters, DataModel model) {
		// The model must hold the series UID as a String, or the cast fails.
		super((String)model.getProperty(DicomAttribute.SeriesInstanceUID));
		this.model = model;
		this.connectionParameters = connectionParameters;
	}

	public DicomConnectionParameters getConnectionParameters() {
		return connectionParameters;
	}

	public DataModel getModel() {
		return model;
	}
}
