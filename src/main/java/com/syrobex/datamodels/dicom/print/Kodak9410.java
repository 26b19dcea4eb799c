package com.syrobex.datamodels.dicom.print;

/**
 * Sample configuration for the Kodak 9410 printer model, used by the sample repository: the master
 * configuration's choices under this model's name.
 */
public class Kodak9410 {

	private Kodak9410() {
	}

	public static PrinterConfiguration getConfiguration() {
		PrinterConfiguration configuration = new PrinterConfiguration(PrinterConfiguration.getMasterPrinterConfiguration());
		configuration.setDefaultProtocolName("Kodak 9410 Defaults");
		return configuration;
	}
}
