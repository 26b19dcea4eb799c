/*
 * Defines the view attribute matches that several modalities share. There are three kinds: the
 * view orientations (axial, sagittal and coronal), which wrap match-function terms; contrast
 * presence, a tree of DICOM tag terms; and secondary images (localizer, scanned document and dose
 * report), found by regexes on descriptive tags. Every term is a static constant, and each
 * composite is built from constants declared above it, so declaration order matters when adding or
 * moving terms. The getters wrap the public constants in immutable lists. The ultrasound and
 * angiography classes reuse SCANNED_DOC and DOSE_REPORT directly.
 */
package com.syrobex.viewer.layout.alm3.viewattributematches;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElements1;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElements2;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3CompositeTermBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3DicomTermBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchFunctionId;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3MatchFunctionTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NegationTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;

import java.util.Set;

public final class SharedViewAttributeMatches {

	/**
	 * Display names for the three categories whose match lists getContrast, getViewOrientations
	 * and getSecondaryImages return.
	 */
	public static final String ATTRIBUTE_CONTRAST_NAME = "Contrast Presence";
	public static final String ATTRIBUTE_VIEW_ORIENTATION_NAME = "View Orientations";
	public static final String ATTRIBUTE_SECONDARY_IMAGES_NAME = "Secondary Images";

	// Common DICOM tags
	private static final DicomTag CONTRAST_BOLUS_AGENT = DicomElements1.ContrastBolusAgent.getDicomTag();
	/**
	 * The series description is the tag used most here: the contrast, localizer, scanned document
	 * and dose report checks all read it.
	 */
	private static final DicomTag SERIESDESCRIPTION = DicomElements2.SeriesDescription.getDicomTag();
	private static final DicomTag IMAGE_COMMENTS = DicomElements1.ImageComments.getDicomTag();
	private static final DicomTag MANUFACTURER = DicomElements2.Manufacturer.getDicomTag();
	private static final DicomTag SCAN_OPTIONS = DicomElements2.ScanOptions.getDicomTag();
	private static final DicomTag PROTOCOL_NAME = DicomElements2.ProtocolName.getDicomTag();
	/**
	 * Image type is read only by the localizer check, and only for the whole word LOCALIZER.
	 */
	private static final DicomTag IMAGE_TYPE = DicomElements1.ImageType.getDicomTag();

	// Orientation datasets
	private static final Alm3MatchFunctionTerm AXIAL_TERM =
			new Alm3MatchFunctionTerm("Ax", "Axial", Alm3MatchFunctionId.ORIENTATION_AXIAL);
	private static final Alm3MatchFunctionTerm SAGITAL_TERM =
			new Alm3MatchFunctionTerm("Sag", "Sagital", Alm3MatchFunctionId.ORIENTATION_SAGITAL);
	private static final Alm3MatchFunctionTerm CORONAL_TERM =
			new Alm3MatchFunctionTerm("Cor", "Coronal", Alm3MatchFunctionId.ORIENTATION_CORONAL);

	/**
	 * The short name and description are read back from the term with get(), so "Ax" and "Axial"
	 * appear only once; both values must be present or initialisation of this class fails.
	 */
	public static final Alm3ViewAttributeMatch AXIAL = new Alm3PredefinedViewAttributeMatch("VIEW_ORIENTATION_AXIAL",
			AXIAL_TERM.getName().get(), AXIAL_TERM.getDescription().get(), AXIAL_TERM);
	public static final Alm3ViewAttributeMatch SAGITAL = new Alm3PredefinedViewAttributeMatch(
			"VIEW_ORIENTATION_SAGITAL", SAGITAL_TERM.getName().get(), SAGITAL_TERM.getDescription().get(), SAGITAL_TERM);
	public static final Alm3ViewAttributeMatch CORONAL = new Alm3PredefinedViewAttributeMatch(
			"VIEW_ORIENTATION_CORONAL", CORONAL_TERM.getName().get(), CORONAL_TERM.getDescription().get(),
			CORONAL_TERM);

	// ***************************
	// **** Contrast datasets ****
	// ***************************
	private static final String WO_REGEX = ".*(\\b|_)((\\s*)W\\/O(\\s*)|(\\s*)W\\/OUT(\\s*))(\\b|_).*";
	private static final String W_REGEX = ".*(\\b|_)(W)(\\b|_).*";


	// TERMS FOR CBA -- CONTRAST BOLUS AGENT
	/** CBA holds none of the values which indicate that the contrast agent is absent */
	private static final Alm3MatchTerm contrastIn_CBAValues = Alm3CompositeTermBuilder.builder()
			.negation(true)
			.joiner(Alm3Joiner.OR)
			.add(CONTRAST_BOLUS_AGENT, Alm3Operator.EQUALS, "NONE")
			.add(CONTRAST_BOLUS_AGENT, Alm3Operator.EQUALS, "NO")
			.add(CONTRAST_BOLUS_AGENT, Alm3Operator.EQUALS, "OFF")
			.build();

	/** Contrast Bolus Agent is present and does not indicate that contrast is absent */
	private static final Alm3MatchTerm contrastIn_CBA = Alm3CompositeTermBuilder.builder()
			.joiner(Alm3Joiner.AND)
			.dicomTagExist(CONTRAST_BOLUS_AGENT)
			.add(contrastIn_CBAValues)
			.build();

	// TERMS FOR COMBINED CHECK ON SD SOURCE TAG AND IC SOURCE TAG
	/** Either the SD or the IC tag holds values which indicate that contrast is used */
	private static final Alm3MatchTerm contrastTerm_InSD_or_ICValues = Alm3CompositeTermBuilder.builder()
			.joiner(Alm3Joiner.OR)
			.add(contrastMatchTerm(SERIESDESCRIPTION))
			.add(contrastMatchTerm(IMAGE_COMMENTS))
			.build();

	/** Matches when CBA is absent and one of the SD or IC tags contains values that indicate
	 *  that contrast is used.
	 */
	private static final Alm3MatchTerm contrastTerm_InSD_or_IC = Alm3CompositeTermBuilder.builder()
			.joiner(Alm3Joiner.AND)
			.dicomTagInexist(CONTRAST_BOLUS_AGENT)
			.add(contrastTerm_InSD_or_ICValues)
			.build();

	/** term to detect that contrast is in a dataset */
	private static final Alm3MatchTerm withContrastTerm = Alm3CompositeTermBuilder.builder()
			.joiner(Alm3Joiner.OR)
			.add(contrastIn_CBA, contrastTerm_InSD_or_IC)
			.build();

	/**
	 * The two OR branches split on whether the contrast bolus agent tag exists. If it exists, only
	 * its value decides. If it is absent, the series description or image comments decide. For
	 * example, CBA "NONE" with SD "HEAD W CONTRAST" gives no contrast: the CBA branch fails on its
	 * value, and the SD/IC branch fails because the tag exists.
	 */
	public static final Alm3ViewAttributeMatch WITH_CONTRAST = new Alm3PredefinedViewAttributeMatch("WITH_CONTRAST",
			"+C", "With Contrast", withContrastTerm);
	/**
	 * Built as the negation of the same term rather than as a separate rule, so a dataset is never
	 * classed as both with and without contrast.
	 */
	public static final Alm3ViewAttributeMatch WITHOUT_CONTRAST = new Alm3PredefinedViewAttributeMatch(
			"WITHOUT_CONTRAST", "-C", "Without Contrast", new Alm3NegationTerm(withContrastTerm));
	// ****************************
	// ****** Localizer Match *****
	// ****************************
	private static final String GENERIC_DATASET_EXCEPTIONS_REGEX = ".*\\b(W/O.LOC).*";
	/**
	 * Keywords need a word break only before them, so "LOCALIZER" and "SCOUTVIEW" match through
	 * "LOC" and "SCOUT", while "BLOCK" does not. The exception regex above excludes W/O, any one
	 * character, then LOC; this lets "W/O LOC" through the keyword test only to be rejected.
	 */
	private static final String LOCALIZER_REGEX = ".*\\b(SCOUT|LOC|TOPOGRAM|3-PL|SURVEY).*";
	/**
	 * The first group needs a break only before the keyword, so "SCANNED", "REQUEST" and
	 * "DOCUMENT" match. SHEET needs a break only after it, so "WORKSHEET" matches and "SHEETS"
	 * does not.
	 */
	private static final String SCANNED_DOC_REGEX = "(.*\\b(SCAN|REQ|PAPER|DOC).*)|(.*(SHEET)\\b.*)";
	private static final String LOCALIZER_IN_SCAN_OPTIONS_REGEX = ".*\\b(SCANOSCOPE).*";
	/**
	 * Bounded on both sides, so only the whole word LOCALIZER counts, not a longer word that
	 * contains it.
	 */
	private static final String IMAGE_TYPE_REGEX_CT_LOCALIZER = ".*\\b(LOCALIZER)\\b.*";

	// Does not contain W/O <LOC>
	private static final Alm3MatchTerm isNotGenericException = Alm3DicomTermBuilder.builder()
			.negation(true)
			.add(SERIESDESCRIPTION, Alm3Operator.REGEX, GENERIC_DATASET_EXCEPTIONS_REGEX)
			.build();

	// Contains one of keywords
	private static final Alm3MatchTerm indicateLocalizer = Alm3CompositeTermBuilder.builder()
			.joiner(Alm3Joiner.OR)
			.add(SERIESDESCRIPTION, Alm3Operator.REGEX, LOCALIZER_REGEX)
			.add(PROTOCOL_NAME, Alm3Operator.REGEX, LOCALIZER_REGEX)
			.add(IMAGE_COMMENTS, Alm3Operator.REGEX, LOCALIZER_REGEX)
			.add(SCAN_OPTIONS, Alm3Operator.COLLECTION_REGEX, LOCALIZER_IN_SCAN_OPTIONS_REGEX)
			.add(IMAGE_TYPE, Alm3Operator.REGEX, IMAGE_TYPE_REGEX_CT_LOCALIZER)
			.build();

	/**
	 * The exception is checked only in the series description, while keywords are looked for in
	 * five tags. For example, SD "ABD W/O LOC" is rejected even though it contains LOC, but the
	 * same text in the protocol name alone still matches.
	 */
	private static final Alm3MatchTerm localizerTerm = Alm3CompositeTermBuilder.builder()
			.joiner(Alm3Joiner.AND)
			.add(isNotGenericException)
			.add(indicateLocalizer)
			.build();

	public static final Alm3ViewAttributeMatch LOCALIZER = new Alm3PredefinedViewAttributeMatch("LOCALIZER_DATASET",
			"Localizer", "Localizer Dataset", localizerTerm);

	// ****************************
	// *** Scanned doc dataset  ***
	// ****************************
	private static final Set<Alm3MatchTerm> projectionModalities = AnyModalityViewAttributeMatches
			.getProjectionModalityTerms();

	/**
	 * True only when none of the projection modality terms matches, because the OR of those terms
	 * is negated.
	 */
	private static final Alm3MatchTerm notProjectionRadiography = Alm3CompositeTermBuilder.builder()
			.negation(true)
			.joiner(Alm3Joiner.OR)
			.add(projectionModalities)
			.build();

	/**
	 * A dataset counts as a scanned document when the manufacturer contains the given vendor
	 * string and the dataset is not projection radiography.
	 */
	private static final Alm3MatchTerm pacsGearTerm = Alm3CompositeTermBuilder.builder()
			.joiner(Alm3Joiner.AND)
			.add(notProjectionRadiography)
			.add(MANUFACTURER, Alm3Operator.CONTAINS_ANY, "PACSGEAR")
			.build();

	/**
	 * Either the vendor branch or the series description keywords is enough.
	 */
	private static final Alm3MatchTerm indicateScannedDoc = Alm3CompositeTermBuilder.builder()
			.joiner(Alm3Joiner.OR)
			.add(pacsGearTerm)
			.add(SERIESDESCRIPTION, Alm3Operator.REGEX, SCANNED_DOC_REGEX)
			.build();

	/**
	 * The same W/O LOC exception that guards the localizer match guards this one.
	 */
	private static final Alm3MatchTerm scannedDocTerm = Alm3CompositeTermBuilder.builder()
			.joiner(Alm3Joiner.AND)
			.add(isNotGenericException)
			.add(indicateScannedDoc)
			.build();
	public static final Alm3ViewAttributeMatch SCANNED_DOC = new Alm3PredefinedViewAttributeMatch("SCANNED_DOC_DATASET",
			"Scanned Doc", "Scanned Document", scannedDocTerm);



	// ****************************
	// ***** Dose Report Match *****
	// ****************************

	private static final String DOSE_REPORT_REGEX = ".*\\b(PATIENT PROTOCOL|SUMMARY|DOSE REPORT).*";
	/**
	 * Needs a word break only before the phrase, so "DOSE REPORTS" and "SUMMARYPAGE" match. It is
	 * looked for in the series description or the image comments.
	 */
	private static final Alm3MatchTerm indicateDoseReport = Alm3CompositeTermBuilder.builder()
			.joiner(Alm3Joiner.OR)
			.add(SERIESDESCRIPTION, Alm3Operator.REGEX, DOSE_REPORT_REGEX)
			.add(IMAGE_COMMENTS, Alm3Operator.REGEX, DOSE_REPORT_REGEX)
			.build();

	/**
	 * Passing both terms to one add call joins them with AND, just as two chained add calls would.
	 */
	private static final Alm3MatchTerm doseReportTerm = Alm3CompositeTermBuilder.builder()
			.joiner(Alm3Joiner.AND)
			.add(isNotGenericException, indicateDoseReport)
			.build();

	public static final Alm3ViewAttributeMatch DOSE_REPORT = new Alm3PredefinedViewAttributeMatch("DOSE_REPORT",
			"Dose Report", "Dose Report", doseReportTerm);

	// *******************************
	// **** Contrast term builders ****
	// *******************************

	/**
	 * Contrast is present if:
	 *
	 * <br />
	 * 1 Tag source value string doesn't match w/o or w/out as a word
	 * <br />
	 * 2 Tag source value string doesn't contain "without"
	 * <br />
	 * 3 Tag source value string matches one of the following terms:
	 *     "w", "with", "post", "+c", "c+", "omnipaque"
	 * <br />
	 * All three points must hold
	 * @param tag DicomTag of interest of the dataset
	 * @return matching dataset when contrast is present
	 */
	private static Alm3MatchTerm contrastMatchTerm(DicomTag tag) {
		// Rejects standalone W/O or W/OUT first. Without this, "HEAD W/O" would pass the keyword
		// check, because the slash after W is a word break and W_REGEX matches.
		Alm3NegationTerm negatedWoRegex = new Alm3NegationTerm(
				new Alm3DicomTerm(tag, Alm3Operator.REGEX, WO_REGEX));
		// Needed because "WITHOUT" contains "WITH", so CONTAINS_ANY "WITH" alone would count it as
		// contrast.
		Alm3NegationTerm negatedContainsWithout = new Alm3NegationTerm(
				new Alm3DicomTerm(tag, Alm3Operator.CONTAINS_ANY, "WITHOUT"));
		// Any one keyword is enough; they are joined with OR.
		Alm3MatchTerm contrastKeywords = Alm3CompositeTermBuilder.builder()
				.joiner(Alm3Joiner.OR)
				.add(tag, Alm3Operator.REGEX, W_REGEX)
				.add(tag, Alm3Operator.CONTAINS_ANY, "WITH")
				.add(tag, Alm3Operator.CONTAINS_ANY, "POST")
				.add(tag, Alm3Operator.CONTAINS_ANY, "+C")
				.add(tag, Alm3Operator.CONTAINS_ANY, "C+")
				.add(tag, Alm3Operator.CONTAINS_ANY, "OMNIPAQUE")
				.build();
		// All three checks must hold. "CT HEAD WITH" passes. "CT HEAD WITHOUT" fails the second
		// check, and "CT HEAD W/O" fails the first, even though each contains a keyword.
		return Alm3CompositeTermBuilder.builder()
				.joiner(Alm3Joiner.AND)
				.add(negatedWoRegex, negatedContainsWithout, contrastKeywords)
				.build();
	}

	/**
	 * With contrast is listed before without contrast; the list holds the same constants that are
	 * declared above.
	 */
	public static ImmutableList<Alm3ViewAttributeMatch> getContrast() {
		return ImmutableList.of(WITH_CONTRAST, WITHOUT_CONTRAST);
	}

	public static ImmutableList<Alm3ViewAttributeMatch> getViewOrientations() {
		return ImmutableList.of(AXIAL, SAGITAL, CORONAL);
	}

	/**
	 * Lists all three secondary image matches; the modality classes each pick a subset of these.
	 */
	public static ImmutableList<Alm3ViewAttributeMatch> getSecondaryImages() {
		return ImmutableList.of(LOCALIZER, SCANNED_DOC, DOSE_REPORT);
	}

	private SharedViewAttributeMatches() { }
}
