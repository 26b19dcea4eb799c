/*
 * Pairs a DICOM object with its width on film in millimetres; both are fixed at construction and
 * returned unchanged by the getters.
 */
package com.syrobex.datamodels.dicom.print;

import com.archimed.dicom.DicomObject;

/**
 * An image ready to print: the DICOM object holding its pixels and its width on film in mm.
 */
public class DicomPrintImage {
	private final DicomObject mDicomObject;
	private final double mWidth;

	public DicomPrintImage(DicomObject dicomObject, double widthMm) {
		mDicomObject = dicomObject;
		mWidth = widthMm;
	}

	public DicomObject getDicomObject() {
		return mDicomObject;
	}

	/**
	 * @return the printed width in mm
	 */
	public double getWidth() {
		return mWidth;
	}
}
