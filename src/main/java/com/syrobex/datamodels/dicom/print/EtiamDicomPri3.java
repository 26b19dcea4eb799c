package com.syrobex.datamodels.dicom.print;

/**
 * Sample configuration for the Etiam DICOM PRI 3 printer model, used by the sample repository: the master
 * configuration's choices under this model's name.
 */
public class EtiamDicomPri3 {

	private EtiamDicomPri3() {
	}

	public static PrinterConfiguration getPrinterConfiguration() {
		PrinterConfiguration configuration = new PrinterConfiguration(PrinterConfiguration.getMasterPrinterConfiguration());
		configuration.setDefaultProtocolName("Etiam DICOM PRI 3 Defaults");
		return configuration;
	}
}
