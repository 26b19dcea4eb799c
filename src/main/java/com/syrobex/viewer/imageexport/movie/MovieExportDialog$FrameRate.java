package com.syrobex.viewer.imageexport.movie;

import com.syrobex.viewer.imageexport.ImageExportStrings;

/**
 * Frame rate choices in the combo box. toString supplies the localized label it displays.
 */
enum MovieExportDialog$FrameRate
{
    /**
     * Labels are localized once, when the enum is first loaded.
     */
    FROM_DICOM(ImageExportStrings.localize("MovieExportDialog.FromDicom.Label")),
    CUSTOM(ImageExportStrings.localize("MovieExportDialog.Custom.Label"));

    private final String label;

    MovieExportDialog$FrameRate(final String label)
    {
        this.label = label;
    }

    @Override
	public String toString()
    {
        return label;
    }

}
