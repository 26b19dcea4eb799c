/*
 * Each call constructs a new PrinterConfiguration from the master configuration and sets this
 * model's default protocol name on it; the master instance itself is never returned.
 */
package com.syrobex.datamodels.dicom.print;

/**
 * Sample configuration for the Aycan X-ray Print printer model, used by the sample repository: the master
 * configuration's choices under this model's name.
 */
public class AycanXrayPrint {

	private AycanXrayPrint() {
	}

	public static PrinterConfiguration getPrinterConfiguration() {
		PrinterConfiguration configuration = new PrinterConfiguration(PrinterConfiguration.getMasterPrinterConfiguration());
		configuration.setDefaultProtocolName("Aycan X-ray Print Defaults");
		return configuration;
	}
}
