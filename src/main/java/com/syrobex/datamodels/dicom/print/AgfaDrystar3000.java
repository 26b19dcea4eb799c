/*
 * Each call constructs a new PrinterConfiguration from the master configuration and then sets this
 * model's default protocol name on it, so callers never get the master instance itself.
 */
package com.syrobex.datamodels.dicom.print;

/**
 * Sample configuration for the Agfa Drystar 3000 printer model, used by the sample repository: the master
 * configuration's choices under this model's name.
 */
public class AgfaDrystar3000 {

	private AgfaDrystar3000() {
	}

	public static PrinterConfiguration getConfiguration() {
		PrinterConfiguration configuration = new PrinterConfiguration(PrinterConfiguration.getMasterPrinterConfiguration());
		configuration.setDefaultProtocolName("Agfa Drystar 3000 Defaults");
		return configuration;
	}
}
