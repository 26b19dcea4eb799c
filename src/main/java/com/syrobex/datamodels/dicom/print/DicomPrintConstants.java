/*
 * Gathers fixed values of DICOM print management and small conversions between their text forms
 * and sizes. Film Size IDs become sizes in millimetres, STANDARD\C,R display formats become column
 * and row dimensions and can be built back, and blank-separated tokens become prefixed entries.
 * The two attribute lists give the film session and film box attributes in a fixed order as shared
 * unmodifiable lists. Everything is static and final.
 */
package com.syrobex.datamodels.dicom.print;

import DataStructures.Size;

import com.syrobex.datamodels.dicom.DicomAttribute;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Values of the DICOM print management service class: film sizes, image display formats and the
 * attributes of the film session and film box modules.
 */
public class DicomPrintConstants {

	/**
	 * In the Java string this is STANDARD followed by a single backslash, the form
	 * STANDARD_FORMAT_PATTERN reads back.
	 */
	private static final String STANDARD_FORMAT_PREFIX = "STANDARD\\";

	/**
	 * The defined terms of Film Size ID.
	 */
	private static final String[] FILM_SIZES = new String[] { "8INX10IN", "8_5INX11IN", "10INX12IN", "10INX14IN",
		"11INX14IN", "11INX17IN", "14INX14IN", "14INX17IN", "14INX36IN", "14INX51IN", "24CMX24CM", "24CMX30CM", "A4",
		"A3" };

	/** A Film Size ID such as 8_5INX11IN: width and height, each in inches or cm. */
	private static final Pattern FILM_SIZE_PATTERN = Pattern.compile("(\\d+(?:_\\d+)?)(IN|CM)X(\\d+(?:_\\d+)?)(IN|CM)");

	/** STANDARD\C,R: C columns and R rows. */
	private static final Pattern STANDARD_FORMAT_PATTERN = Pattern.compile("STANDARD\\\\(\\d+),(\\d+)");

	private static final List BASIC_FILM_SESSION_PRESENTATION_MODULE = Collections.unmodifiableList(Arrays.asList(
		new DicomAttribute[] { DicomAttribute.NumberOfCopies, DicomAttribute.PrintPriority, DicomAttribute.MediumType,
			DicomAttribute.FilmDestination }));

	private static final List BASIC_FILM_BOX_PRESENTATION_MODULE = Collections.unmodifiableList(Arrays.asList(
		new DicomAttribute[] { DicomAttribute.ImageDisplayFormat, DicomAttribute.FilmOrientation, DicomAttribute.FilmSizeID,
			DicomAttribute.MagnificationType, DicomAttribute.SmoothingType, DicomAttribute.BorderDensity,
			DicomAttribute.EmptyImageDensity, DicomAttribute.MinDensity, DicomAttribute.MaxDensity, DicomAttribute.Trim,
			DicomAttribute.ConfigurationInformation, DicomAttribute.RequestedResolutionID }));

	private DicomPrintConstants() {
	}

	public static String[] getFilmSizes() {
		// A clone is returned so a caller writing into the array cannot change the shared list of
		// film sizes.
		return FILM_SIZES.clone();
	}

	/**
	 * @return the film's width and height in mm, in portrait orientation
	 * @throws IllegalArgumentException for a value that is not a Film Size ID
	 */
	public static Size getFilmSize(Object filmSizeId) {
		// A4 and A3 do not follow the width-X-height form, so they are answered first with their
		// sizes in millimetres.
		if ("A4".equals(filmSizeId)) {
			return Size.inMM(210, 297);
		}
		if ("A3".equals(filmSizeId)) {
			return Size.inMM(297, 420);
		}
		// String.valueOf turns null into "null", which fails the match, so null gives an
		// IllegalArgumentException and not a NullPointerException.
		Matcher matcher = FILM_SIZE_PATTERN.matcher(String.valueOf(filmSizeId));
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Unknown film size: " + filmSizeId);
		}
		// For "8_5INX11IN" the groups are 8_5, IN, 11, IN, giving 8.5 × 25.4 = 215.9 by 11 × 25.4
		// = 279.4; "24CMX30CM" gives 240 by 300.
		return Size.inMM(toMm(matcher.group(1), matcher.group(2)), toMm(matcher.group(3), matcher.group(4)));
	}

	private static double toMm(String number, String unit) {
		// In a Film Size ID the underscore stands for the decimal point, so 8_5 is read as 8.5.
		double value = Double.parseDouble(number.replace('_', '.'));
		return "IN".equals(unit) ? value * 25.4 : value * 10;
	}

	/**
	 * @return the columns as width and the rows as height of a STANDARD\C,R format
	 * @throws IllegalArgumentException for any other format
	 */
	public static Dimension getImageDisplayFormatDimension(String imageDisplayFormat) {
		// Surrounding blanks are trimmed; null becomes "null" and fails the match like any other
		// unsupported format.
		Matcher matcher = STANDARD_FORMAT_PATTERN.matcher(String.valueOf(imageDisplayFormat).trim());
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Unsupported image display format: " + imageDisplayFormat);
		}
		// A digit run too large for an int makes parseInt throw NumberFormatException, which is
		// itself an IllegalArgumentException.
		return new Dimension(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
	}

	/**
	 * The arguments come rows first but the text puts columns first: rows 2 and columns 3 give
	 * "STANDARD\3,2", which getImageDisplayFormatDimension reads back as width 3 and height 2.
	 */
	public static String createStandardImageDisplayFormat(int rows, int columns) {
		return STANDARD_FORMAT_PREFIX + columns + "," + rows;
	}

	/**
	 * @return the prefix joined to each blank-separated token, e.g. "STANDARD\" and "1,1 2,1" give
	 *         "STANDARD\1,1" and "STANDARD\2,1"
	 */
	public static String[] createEntries(String prefix, String tokens) {
		// Trimming first keeps a leading blank from producing an empty first entry; a blank token
		// string still yields one entry holding only the prefix.
		String[] entries = tokens.trim().split("\\s+");
		for (int i = 0; i < entries.length; i++) {
			entries[i] = prefix + entries[i];
		}
		return entries;
	}

	public static List getBasicFilmSessionPresentationModule() {
		return BASIC_FILM_SESSION_PRESENTATION_MODULE;
	}

	public static List getBasicFilmBoxPresentationModule() {
		return BASIC_FILM_BOX_PRESENTATION_MODULE;
	}
}
