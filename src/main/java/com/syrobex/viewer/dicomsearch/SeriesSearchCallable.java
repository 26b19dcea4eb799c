/*
 * Task whose call only constructs a SeriesSearchTarget from the stored connection parameters and
 * model; cancel does nothing.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

class SeriesSearchCallable implements CancellableCallable {

	private DicomConnectionParameters connectionParameters;
	private DataModel model;

	public SeriesSearchCallable(DicomConnectionParameters connectionParameters, DataModel model) {
		this.connectionParameters = connectionParameters;
		this.model = model;
	}

	@Override
	public Object call() throws Exception {
		return new SeriesSearchTarget(connectionParameters, model);
	}

	@Override
	public void cancel() {
		//noop 		
	}
}
