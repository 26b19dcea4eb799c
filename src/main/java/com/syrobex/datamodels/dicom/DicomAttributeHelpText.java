/*
 * Maps user-editable print attributes to fixed help sentences. The map is built once when the
 * class loads and is read through a single package-level lookup that never returns null. An
 * attribute absent from the map yields an empty string, so callers need no special case for
 * attributes without help.
 */
package com.syrobex.datamodels.dicom;

import java.util.HashMap;
import java.util.Map;

/**
 * Help text for the DICOM attributes a user can edit, such as the print settings.
 */
class DicomAttributeHelpText {

	/**
	 * Filled only by createHelpMessagesMap during static initialisation; nothing in this class
	 * writes to it afterwards.
	 */
	private static final Map<DicomAttribute, String> HELP_MESSAGES = createHelpMessagesMap();

	private DicomAttributeHelpText() {
	}

	/**
	 * @return the attribute's help text, or an empty string when it has none
	 */
	static String getHelpString(DicomAttribute attribute) {
		String help = HELP_MESSAGES.get(attribute);
		// A HashMap lookup for an attribute not listed below, or for null, gives null, which
		// becomes an empty string here.
		return help == null ? "" : help;
	}

	private static Map<DicomAttribute, String> createHelpMessagesMap() {
		Map<DicomAttribute, String> map = new HashMap<DicomAttribute, String>();

		map.put(DicomAttribute.NumberOfCopies, "Number of copies printed of each film.");
		map.put(DicomAttribute.PrintPriority, "Priority of the print job on the printer: LOW, MED or HIGH.");
		map.put(DicomAttribute.MediumType, "Type of medium the films are printed on, such as PAPER or CLEAR FILM.");
		// Entries that span lines embed \n so the shown text breaks at the chosen points.
		map.put(DicomAttribute.FilmDestination,
				"Where printed films go: MAGAZINE (stored in the printer),\n" +
				"PROCESSOR (developed) or one of the printer's bins.");
		// The doubled backslash in the Java literal is a single backslash in the text, so users
		// see STANDARD\C,R.
		map.put(DicomAttribute.ImageDisplayFormat,
				"Layout of the images on a film. STANDARD\\C,R places\n" +
				"C columns and R rows of images.");
		map.put(DicomAttribute.FilmOrientation, "PORTRAIT puts the short side of the film at the top, LANDSCAPE the long side.");
		map.put(DicomAttribute.FilmSizeID, "Size of the film, such as 14INX17IN.");
		map.put(DicomAttribute.MagnificationType,
				"How the printer enlarges images to fit their boxes:\n" +
				"REPLICATE, BILINEAR, CUBIC or NONE.");
		map.put(DicomAttribute.SmoothingType, "Smoothing applied by the printer when it magnifies with CUBIC.");
		map.put(DicomAttribute.BorderDensity,
				"Density of the film area around and between images:\n" +
				"BLACK, WHITE or a density in hundredths of optical density.");
		map.put(DicomAttribute.EmptyImageDensity,
				"Density of image boxes left empty: BLACK, WHITE\n" +
				"or a density in hundredths of optical density.");
		map.put(DicomAttribute.MinDensity, "Lowest density on the film, in hundredths of optical density.");
		map.put(DicomAttribute.MaxDensity, "Highest density on the film, in hundredths of optical density.");
		map.put(DicomAttribute.Trim, "If YES, a trim box is printed around each image.");
		map.put(DicomAttribute.ConfigurationInformation, "Printer-specific settings, as given by the printer's documentation.");
		map.put(DicomAttribute.RequestedResolutionID, "Print resolution: STANDARD or HIGH.");

		// The returned map is mutable but stays private to this class.
		return map;
	}
}
