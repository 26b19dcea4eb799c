/*
 * Declares indexed access to a job's images with a count, where producing an image may throw
 * DicomException.
 */
package com.syrobex.datamodels.dicom.print;

import com.archimed.dicom.DicomException;

/**
 * Supplies the images of a print job, one at a time, as DICOM image boxes.
 */
public interface DicomPrintImageProvider {

	int getNumberOfImages();

	DicomPrintImage getImage(int index) throws DicomException;

	/**
	 * Releases what the provider holds once the job is done.
	 */
	void dispose();
}
