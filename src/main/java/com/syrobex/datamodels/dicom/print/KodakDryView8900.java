package com.syrobex.datamodels.dicom.print;

/**
 * Sample configuration for the Kodak DryView 8900 printer model, used by the sample repository: the master
 * configuration's choices under this model's name.
 */
public class KodakDryView8900 {

	private KodakDryView8900() {
	}

	public static PrinterConfiguration getConfiguration() {
		PrinterConfiguration configuration = new PrinterConfiguration(PrinterConfiguration.getMasterPrinterConfiguration());
		configuration.setDefaultProtocolName("Kodak DryView 8900 Defaults");
		return configuration;
	}
}
