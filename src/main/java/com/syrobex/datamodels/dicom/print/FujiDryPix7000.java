package com.syrobex.datamodels.dicom.print;

/**
 * Sample configuration for the Fuji DryPix 7000 printer model, used by the sample repository: the master
 * configuration's choices under this model's name.
 */
public class FujiDryPix7000 {

	private FujiDryPix7000() {
	}

	public static PrinterConfiguration getConfiguration() {
		PrinterConfiguration configuration = new PrinterConfiguration(PrinterConfiguration.getMasterPrinterConfiguration());
		configuration.setDefaultProtocolName("Fuji DryPix 7000 Defaults");
		return configuration;
	}
}
