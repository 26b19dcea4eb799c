package com.syrobex.datamodels.dicom.print;

/**
 * Sample configuration for the Konica DryPro 793 printer model, used by the sample repository: the master
 * configuration's choices under this model's name.
 */
public class KonicaDryPro793 {

	private KonicaDryPro793() {
	}

	public static PrinterConfiguration getConfiguration() {
		PrinterConfiguration configuration = new PrinterConfiguration(PrinterConfiguration.getMasterPrinterConfiguration());
		configuration.setDefaultProtocolName("Konica DryPro 793 Defaults");
		return configuration;
	}
}
