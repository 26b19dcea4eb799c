/*
 * Two export targets, display and print, each with a label that is localized once when the enum is
 * first loaded.
 */
package com.syrobex.viewer.imageexport;

enum ImageExportOutputType {
	DISPLAY(ImageExportStrings.localize("ImageExportOutputType.ExportForDisplay.Label")),
	PRINT(ImageExportStrings.localize("ImageExportOutputType.ExportForPrint.Label"));

	private final String label;

	ImageExportOutputType(final String label) {
		this.label = label;
	}

	String getLabel() {
		return this.label;
	}
}
