/*
 * Static predicates that decide whether a series fits a dataset type: by logical modality, by the
 * orientation of every image, by contrast presence read from header text, by window centre and
 * width ranges, and by whether it counts as a generic dataset. Contrast detection first normalizes
 * free text with getNormalizedString. It then tests the text against regex constants that are
 * built when the class loads, using makePattern, wordRegex and containsRegex. Every method here is
 * stateless and reads only the header accessors it is given.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataStructures.CollectionUtilities;

import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.imaging.transform.ViewOrientationInspector;
import com.syrobex.lib.rendering.util.WindowLevelUtils;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;

import java.util.Set;

public class DatasetTypeUtils {
	/**
	 * Reads the element with tag 81 as a string, with null as the default. It maps that string to
	 * a Modality and then to a LogicalModality, and compares the result by identity with the
	 * requested one.
	 */
	public static boolean isModality(LogicalModality logicalModality, SeriesImageList series) {
		DicomValueAccessor accessor = series.getValueAccessor();
		String modalityString = accessor.getElementValueString(81, null);

		Modality modality = Modality.getInstance(modalityString);

		LogicalModality mappedLogicalModality = ModalityRegistry.forModality(modality);

		return logicalModality == mappedLogicalModality;
	}

	/**
	 * Every trimmed image must report the requested orientation, so one mismatch returns false. An
	 * empty trimmed list returns true.
	 */
	public static boolean matchesOrientation(ViewOrientation orientation, SeriesImageList series) {
		assert orientation != null;

		for (ImageId imageId : series.getTrimmedImageIds()) {
			DicomValueAccessor accessor = series.getSeriesHeader().getValueAccessor(imageId);
			ViewOrientation actualOrientation = ViewOrientationInspector.lookup(accessor);

			if (orientation != actualOrientation) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Bolus agent values that mean no contrast. They are compared after trimming and upper-casing.
	 */
	private static Set<String> NO_CONTRAST_BOLUS_AGENT_STRINGS = CollectionUtilities.finalSet(
		"NONE", "NO", "OFF" );

	/**
	 * A non-empty value in tag 179 decides on its own: any text outside the no-contrast set counts
	 * as contrast, and " none " becomes "NONE", which counts as no contrast. Only an empty value
	 * falls back to the description text in tags 97 and 459. Any presence other than WITH_CONTRAST
	 * is treated as asking for no contrast.
	 */
	public static boolean matchesContrast(ContrastPresence presence, DicomValueAccessor accessor) {
		Preconditions.checkArgument(presence != null);
		boolean withContrast;

		String bolusAgent = accessor.getElementValueString(179, "").trim().toUpperCase();
		if (!bolusAgent.isEmpty()) {
			withContrast = !NO_CONTRAST_BOLUS_AGENT_STRINGS.contains(bolusAgent);
		}
		else {
			withContrast = indicatesContrast(accessor, 97) ||
				indicatesContrast(accessor, 459);
		}

		return presence == ContrastPresence.WITH_CONTRAST ? withContrast : !withContrast;
	}


	private static final String WITH_CONTRAST_WORDREGEXP = wordRegex( "W" );
	/**
	 * makePattern pads each alternative with optional whitespace. For example, "T1 W/O" matches
	 * because the slash survives the first normalization pass.
	 */
	private static final String WITHOUT_CONTRAST_WORDREGEXP = wordRegex( makePattern( "W\\/O", "W\\/OUT" ) );
	private static final String WITH_CONTRAST_CONTAINSREGEXP = containsRegex( makePattern( "WITH", "POST", "\\+C", "C\\+", "OMNIPAQUE" ) );
	private static final String WITHOUT_CONTRAST_CONTAINSREGEXP = containsRegex( makePattern( "WITHOUT" ) );
	private static final String SEPARATOR_SUBSTITUTION_REGEXP_NO_SLASH = "(\\s+|_+|:+|\\-+|\\t+|\\]+|\\[+|\\^+|\\.+|\\\\+|\\*+|\\(+|\\)+|>+|<+)";
	private static final String SEPARATOR_SUBSTITUTION_REGEXP = SEPARATOR_SUBSTITUTION_REGEXP_NO_SLASH + "|\\/+";

	/**
	 * The negative tests run first because "WITHOUT" contains "WITH". For example, "W/O CONTRAST"
	 * returns false before the positive test is reached. "AX T1 POST" becomes slashy "AX T1 POST"
	 * and matches the contains pattern. "T1 W/" becomes "T1 W" and matches the whole-word "W".
	 */
	public static boolean indicatesContrast(DicomValueAccessor accessor, int tag) {
		String description = getNormalizedString(
			accessor.getElementValueString(tag, ""), SEPARATOR_SUBSTITUTION_REGEXP_NO_SLASH);
		// Built from the already normalized description, so this second pass only turns slashes
		// into spaces.
		String slashyDescription = getNormalizedString(description, SEPARATOR_SUBSTITUTION_REGEXP);

		if (description.matches( WITHOUT_CONTRAST_WORDREGEXP ) || slashyDescription.matches( WITHOUT_CONTRAST_CONTAINSREGEXP )) {
			return false;
		}
		return slashyDescription.matches( WITH_CONTRAST_WORDREGEXP ) || slashyDescription.matches( WITH_CONTRAST_CONTAINSREGEXP );
	}

	/**
	 * A missing header window level gives false. Any ViewWindowLevel other than the three listed
	 * also gives false. The three ranges overlap, so one series can match several of them.
	 */
	public static boolean matchesWindowLevel(ViewWindowLevel viewWindowLevel, SeriesImageList series) {
		WindowLevel windowLevel = WindowLevelUtils.getDicomElementWindowLevel(series.getValueAccessor());
		if (windowLevel == null) {
			return false;
		}

		double windowCenter = windowLevel.getCentre();
		double windowWidth = windowLevel.getWidth();

		if (viewWindowLevel.equals(ViewWindowLevel.LUNG)) {
			return matchLungWindowLevel(windowCenter, windowWidth);
		}
		if (viewWindowLevel.equals(ViewWindowLevel.SOFT_TISSUE)) {
			return matchSoftTissueWindowLevel(windowCenter, windowWidth);
		}
		if (viewWindowLevel.equals(ViewWindowLevel.BONE)) {
			return matchBoneWindowLevel(windowCenter, windowWidth);
		}
		return false;
	}

	/**
	 * A centre of -300 or below always matches. Otherwise the centre must be at most 0 and the
	 * width at least 1000. For example, centre -200 with width 1500 matches, while width 400 does
	 * not.
	 */
	private static boolean matchLungWindowLevel(double windowCenter, double windowWidth) {
		if (windowCenter <= -300) {
			return true;
		}

		return windowCenter <= 0 && windowWidth >= 1000;
	}

	/**
	 * A centre from 0 to 100 matches at any width. Otherwise the width must be at most 1000 and
	 * the centre must lie in -300..0 or 100..200. For example, centre 150 with width 400 matches,
	 * but width 2000 does not. Centre -300 with width 800 matches both lung and soft tissue.
	 */
	private static boolean matchSoftTissueWindowLevel(double windowCenter, double windowWidth) {
		if (windowCenter >= 0 && windowCenter <= 100) {
			return true;
		}

		if (windowWidth <= 1000) {
			if (windowCenter >= -300 && windowCenter <= 0)
				return true;

			if (windowCenter >= 100 && windowCenter <= 200)
				return true;
		}

		return false;
	}

	/**
	 * A centre of 200 or above matches. Otherwise the centre must be at least 100 and the width at
	 * least 1000.
	 */
	private static boolean matchBoneWindowLevel(double windowCenter, double windowWidth) {
		if (windowCenter >= 200) {
			return true;
		}

		return windowCenter >= 100 && windowWidth >= 1000;
	}

	/**
	 * Manufacturer values, compared after trimming and upper-casing, whose series count as generic
	 * unless their modality wants single-image datasets.
	 */
	private static final Set<String> GENERIC_DICOM_MANUFACTURERS = CollectionUtilities.finalSet(
		"PACSGEAR" );
	// the \b on word below forces .* to match on white space, dash, etc... a nonword character essentially
	private static final String GENERIC_DATASET_REGEX  = ".*\\b(SCOUT|LOC|TOPOGRAM|SCAN|REQ|3-PL).*";
	/**
	 * "W/O", then any one character, then "LOC" is excluded before the generic test; without this,
	 * "T1 W/O LOC" would match "\bLOC".
	 */
	private static final String GENERIC_DATASET_EXCEPTIONS_REGEX = ".*\\b(W/O.LOC).*";

	/**
	 * The checks run in this order: manufacturer, then the exception pattern, then the generic
	 * pattern. The tag 97 description is only trimmed and upper-cased, not normalized, so
	 * separators in it still matter to the regexes.
	 */
	public static boolean isGenericDataset(SeriesImageList seriesImageList) {
		String manufacturer = seriesImageList.getValueAccessor().getElementValueString(
			84, "").trim().toUpperCase();

		String seriesModality = seriesImageList.getSeriesHeader().getSeriesModality();
		// The splitting policy uses NO_MODALITIES for all three lists and false, so the answer
		// comes from the series modality.
		boolean singlePerSeries = Modality.wantsSingleImageDatasets( Modality.getInstance( seriesModality ),
			SeriesSplittingPolicies.newSeriesSplittingPolicy( SeriesSplittingPolicy.NO_MODALITIES,
				SeriesSplittingPolicy.NO_MODALITIES, SeriesSplittingPolicy.NO_MODALITIES, false ) );

		if (GENERIC_DICOM_MANUFACTURERS.contains(manufacturer) && !singlePerSeries) {
			return true;
		}

		String description = seriesImageList.getValueAccessor().getElementValueString(
			97, "").trim().toUpperCase();

		if (description.matches( GENERIC_DATASET_EXCEPTIONS_REGEX )) {
			return false;
		}

		return description.matches(GENERIC_DATASET_REGEX);
	}


	/**
	 * Joins two patterns with optional whitespace between them.
	 */
	static String join(String first, String second) {
		return first + SEPARATOR_REGEXP + second;
	}

	static final String SEPARATOR_REPLACEMENT = " ";
	static final String SEPARATOR_REGEXP =
		"(\\s*)";

	static String padSeparator(String pattern) {
		return SEPARATOR_REGEXP + pattern + SEPARATOR_REGEXP;
	}

	/**
	 * With no arguments the result is "". "WITHOUT" becomes "(\s*)WITHOUT(\s*)", and two arguments
	 * A and B become "(\s*)A(\s*)|(\s*)B(\s*)". The wrapping helpers put the result in a group
	 * because alternation binds loosest.
	 */
	static String makePattern(String... patterns) {
		String result = "";
		for (String pattern : patterns) {
			if (result.isEmpty()) {
				result = padSeparator( pattern );
			}
			else {
				result += "|" + padSeparator( pattern );
			}
		}
		return result;
	}

	/**
	 * A word boundary is required only before the pattern, unlike wordRegex.
	 */
	static String startWordRegex(String pattern) {
		return ".*\\b(" + pattern + ").*";
	}

	static String wordRegex(String pattern) {
		return ".*\\b(" + pattern + ")\\b.*";
	}

	static String containsRegex(String pattern) {
		return ".*(" + pattern + ").*";
	}

	public static String getNormalizedString(String input) {
		return getNormalizedString(input, SEPARATOR_SUBSTITUTION_REGEXP);
	}

	/**
	 * Upper-cases the input, turns each separator run into a space, collapses whitespace and
	 * trims. For example, "ax_t1--post(c)" gives "AX T1 POST C".
	 */
	public static String getNormalizedString(String input, String separatorRegex) {
		return input.toUpperCase().replaceAll(separatorRegex, " ").replaceAll("(\\s+)", " ").trim();
	}

	/**
	 * The headers must be the same object, not merely equal, and the image id collections must be
	 * equal.
	 */
	public static boolean sameDataset(SeriesImageList a, SeriesImageList b) {
		return a.getSeriesHeader() == b.getSeriesHeader() && a.getImageIds().equals(b.getImageIds());
	}

}
