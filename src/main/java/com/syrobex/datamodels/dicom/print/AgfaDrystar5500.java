/*
 * Each call builds a new PrinterConfiguration from the master configuration and renames its
 * default protocol for this model, returning a fresh instance rather than the master one.
 */
package com.syrobex.datamodels.dicom.print;

/**
 * Sample configuration for the Agfa Drystar 5500 printer model, used by the sample repository: the master
 * configuration's choices under this model's name.
 */
public class AgfaDrystar5500 {

	private AgfaDrystar5500() {
	}

	public static PrinterConfiguration getConfiguration() {
		PrinterConfiguration configuration = new PrinterConfiguration(PrinterConfiguration.getMasterPrinterConfiguration());
		configuration.setDefaultProtocolName("Agfa Drystar 5500 Defaults");
		return configuration;
	}
}
