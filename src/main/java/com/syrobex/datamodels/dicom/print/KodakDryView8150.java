package com.syrobex.datamodels.dicom.print;

/**
 * Sample configuration for the Kodak DryView 8150 printer model, used by the sample repository: the master
 * configuration's choices under this model's name.
 */
public class KodakDryView8150 {

	private KodakDryView8150() {
	}

	public static PrinterConfiguration getConfiguration() {
		PrinterConfiguration configuration = new PrinterConfiguration(PrinterConfiguration.getMasterPrinterConfiguration());
		configuration.setDefaultProtocolName("Kodak DryView 8150 Defaults");
		return configuration;
	}
}
