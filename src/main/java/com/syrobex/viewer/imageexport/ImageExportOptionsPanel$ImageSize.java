package com.syrobex.viewer.imageexport;

/**
 * Entries of the image size combo box. toString returns the localized label that the box displays.
 */
enum ImageSize {
	FROM_DICOM(ImageExportStrings.localize("ImageExportOptionsPanel.FromDicom.Label")),
	CUSTOM(ImageExportStrings.localize("ImageExportOptionsPanel.Custon.Label"));

	private final String label;

	ImageSize(final String label) {
		this.label = label;
	}

	@Override
  public String toString() {
		return this.label;
	}
}
