package com.syrobex.viewer.mammocad.processor;

/**
 * Gives the CAD result of an image, by the SOP instance UID of the image.
 */
public interface CadReportProvider {

    /**
     * @return the image's entry, or null when no CAD report covers the image
     */
    ImageCadEntry getImageEntry(String sopInstanceUid);
}
