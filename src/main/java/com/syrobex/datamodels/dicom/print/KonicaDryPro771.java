package com.syrobex.datamodels.dicom.print;

/**
 * Sample configuration for the Konica DryPro 771 printer model, used by the sample repository: the master
 * configuration's choices under this model's name.
 */
public class KonicaDryPro771 {

	private KonicaDryPro771() {
	}

	public static PrinterConfiguration getConfiguration() {
		PrinterConfiguration configuration = new PrinterConfiguration(PrinterConfiguration.getMasterPrinterConfiguration());
		configuration.setDefaultProtocolName("Konica DryPro 771 Defaults");
		return configuration;
	}
}
