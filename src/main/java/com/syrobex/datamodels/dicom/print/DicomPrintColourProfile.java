/*
 * Supplies three fixed integers for print handling, with one singleton for greyscale and one for
 * colour printing. PrintProtocol.getColourProfile picks between the two from its colour flag.
 */
package com.syrobex.datamodels.dicom.print;

public abstract class DicomPrintColourProfile {

	public static DicomPrintColourProfile GREY = new GreyProfile();
	public static DicomPrintColourProfile COLOUR = new ColourProfile();

	abstract public int getPreformattedImageSequence();
	abstract public int getPrintManagement();
	abstract public int getImageBox();

	/**
	 * The package-private constructor keeps new profiles inside this package.
	 */
	DicomPrintColourProfile() {
	}

	private static class GreyProfile extends DicomPrintColourProfile {

		@Override
		public int getPreformattedImageSequence() {
			return 732;
		}

		@Override
		public int getPrintManagement() {
			return 12292;
		}

		@Override
		public int getImageBox() {
			return 4110;
		}
	}

	/**
	 * Each value here is the grey profile's value plus one or two, for example 732 against 733.
	 */
	private static class ColourProfile extends DicomPrintColourProfile {

		@Override
		public int getPreformattedImageSequence() {
			return 733;
		}

		@Override
		public int getPrintManagement() {
			return 12294;
		}

		@Override
		public int getImageBox() {
			return 4111;
		}
	}
}
