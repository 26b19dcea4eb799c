/*
 * Gives access to DICOM headers of an image set, either for one image by id or for any image.
 */
package com.syrobex.viewer.layout.alm3.matchengine;

import com.syrobex.lib.imaging.series.PersistentImageId;

public interface ImageSetInspector {

	DicomHeader getDicomHeader(PersistentImageId imageId);

	DicomHeader getAnyDicomHeader();

	
}
