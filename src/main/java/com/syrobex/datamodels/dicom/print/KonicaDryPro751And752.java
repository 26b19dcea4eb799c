package com.syrobex.datamodels.dicom.print;

/**
 * Sample configuration for the Konica DryPro 751/752 printer model, used by the sample repository: the master
 * configuration's choices under this model's name.
 */
public class KonicaDryPro751And752 {

	private KonicaDryPro751And752() {
	}

	public static PrinterConfiguration getConfiguration() {
		PrinterConfiguration configuration = new PrinterConfiguration(PrinterConfiguration.getMasterPrinterConfiguration());
		configuration.setDefaultProtocolName("Konica DryPro 751/752 Defaults");
		return configuration;
	}
}
