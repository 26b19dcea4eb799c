/*
 * Builds, when the class loads, the registry of overlay annotations read by findElement. The
 * registry holds a generic DicomTagElement for every data-dictionary entry, two pseudo-tag
 * elements, and then specialised elements, some of which reuse a dictionary description as their
 * name. Public constants keep the specialised elements, and allElements lists a fixed, ordered
 * selection that reaches generic elements by their dictionary description. toDisplayName turns
 * names into readable labels, with descriptionOverrides taking precedence. formatTag renders tags
 * as (group,element) for description texts, and buildMismatchMessage serves the patient ID and
 * accession warning elements.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;
import StringUtilities.StringCheck;

import Viewer.StudyInfo.Series;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DDictEntry;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OverlayElements
{
	/**
	 * Matches one capitalised word: an upper-case letter followed by at least one lower-case
	 * letter. A run of capitals such as "ID" never matches, so toDisplayName keeps it as one
	 * piece.
	 */
	private static final Pattern wordPattern = Pattern.compile("[A-Z][a-z][a-z]*");
	private static final String doubleArrowImage = "doubleArrow.png";
	/**
	 * Registry of elements by name. Putting a second element under the same name replaces the
	 * first. As a HashMap, its iteration order is unspecified.
	 */
	private static final Map<String, OverlayAnnotation> elementsByName = new HashMap<String, OverlayAnnotation>();
	/**
	 * Maps dictionary descriptions to the label toDisplayName returns instead of splitting the
	 * name into words. It is filled first in the static block, before any element exists.
	 */
	private static final Map<String, String> descriptionOverrides = new HashMap<String, String>();

	public static final OverlayAnnotation requestedProcedureIdElement;
	public static final OverlayAnnotation viewOrientationElement;
	public static final OverlayAnnotation trueSizeZoomFactorElement;
	public static final OverlayAnnotation imageCountsElement;
	private static final String datasetDescriptionText;
	/**
	 * Used only as an identity key. The Overlay value source stored under this object supplies the
	 * Boolean that DatasetDescriptionElement reads to append " Super".
	 */
	public static final Object superSeriesKey;
	public static final OverlayAnnotation datasetDescriptionElement;
	private static final String patientInfoText;
	public static final OverlayAnnotation patientInfoElement;
	private static final String imageSizeText;
	public static final OverlayAnnotation imageSizeElement;
	public static final OverlayAnnotation zoomFactorElement;
	public static final OverlayAnnotation imageEnhancementElement;
	public static final OverlayAnnotation compressionElement;
	public static final OverlayAnnotation windowLevelElement;
	private static final String sliceThicknessText;
	public static final OverlayAnnotation sliceThicknessSpacingElement;
	private static final String seriesDateTimeText;
	public static final OverlayAnnotation seriesDateTimeElement;
	public static final DicomTagElement seriesDateElement;
	public static final DicomTagElement seriesTimeElement;
	public static final DicomTagElement contentDateElement;
	public static final DicomTagElement contentTimeElement;
	private static final String contentDateTimeText;
	public static final OverlayAnnotation contentDateTimeElement;
	private static final String studyDateTimeText;
	public static final OverlayAnnotation studyDateTimeElement;
	public static final DicomTagElement studyDateElement;
	public static final DicomTagElement studyTimeElement;
	private static final String acquisitionDateTimeText;
	public static final OverlayAnnotation acquisitionDateTimeElement;
	public static final DicomTagElement acquisitionDateElement;
	public static final DicomTagElement acquisitionTimeElement;
	public static final DicomTagElement patientBirthdateElement;
	public static final DicomTagElement acquisitionMatrixElement;
	private static final String positionAnglesText;
	public static final OverlayAnnotation positionerAnglesElement;
	private static final String lateralityText;
	public static final OverlayAnnotation lateralityElement;
	public static final OverlayAnnotation imageOrientationElement;
	public static final OverlayAnnotation imagePositionElement;
	public static final OverlayAnnotation sliceThicknessElement;
	public static final OverlayAnnotation fieldOfViewElement;
	public static final OverlayAnnotation projectionElement;
	public static final OverlayAnnotation layoutViewElement;
	private static final String detectorCalibrationDateTimeText;
	public static final OverlayAnnotation detectorCalibrationDateTimeElement;
	public static final DicomTagElement dateOfDetectorCalibrationElement;
	public static final DicomTagElement timeOfDetectorCalibrationElement;
	public static final OverlayAnnotation cineFrameRateElement;
	public static final OverlayAnnotation stackingFrameRateElement;
	/**
	 * Ordered selection built at the end of the static block. Entries looked up with findElement
	 * are null when no element with that description is registered.
	 */
	public static final OverlayAnnotation[] allElements;

	private OverlayElements()
	{
	}

	static
	{
		// Keys are dictionary description strings, the same strings the generic elements use as
		// names, so toDisplayName(element name) finds them directly.
		descriptionOverrides.put(DDict.getDescription(0x58), "Referring Physician's Name");
		descriptionOverrides.put(DDict.getDescription(0x1d0), "Number of Frames");
		descriptionOverrides.put(DDict.getDescription(0xce), "KVP");
		descriptionOverrides.put(DDict.getDescription(0x12b), "X-Ray Tube Current");
		descriptionOverrides.put(DDict.getDescription(0x155), "Relative X-Ray Exposure");
		descriptionOverrides.put(DDict.getDescription(0x94), "Patient ID");
		descriptionOverrides.put(DDict.getDescription(0x9a), "Other Patient IDs");
		descriptionOverrides.put(PrivateElement.IMS_INSTITUTION.getDescription(), "Institution Code");
		descriptionOverrides.put(DDict.getDescription(1278), "Date of Last Detector Calibration");
		descriptionOverrides.put(DDict.getDescription(1279), "Time of Last Detector Calibration");

		// One generic element per dictionary entry, named by its description and given the tag
		// looked up from its group and element. The instances are not stored here; the findElement
		// calls below reach them by description.
		for (Enumeration e = DDict.ddictEntries(); e.hasMoreElements();)
		{
			DDictEntry entry = (DDictEntry) e.nextElement();
			new DicomTagElement(entry.getDescription(), DDict.lookupDDict(entry.getGroup(), entry.getElement()));
		}

		// Create elements for pseudo tags
		new DicomTagElement(PrivateElement.IMS_SOURCE_AE_TITLE.getDescription(), -1);
		// Negative numbers stand in for tags that have no dictionary entry; formatTag returns an
		// empty string for any negative tag.
		new DicomTagElement(PrivateElement.IMS_INSTITUTION.getDescription(), -2);

		// These three reuse a dictionary entry's description as their name and are created after
		// the loop. With registerElement's last-put rule, they replace the generic element for
		// that entry, and lookups by that description return the specialised class.
		new DifferentPatientElement(DDict.getDescription(0x93), DDict.lookupDDict(DDict.getGroup(0x93), DDict.getElement(0x93)));
		new PatientIdElement(DDict.getDescription(0x94), DDict.lookupDDict(DDict.getGroup(0x94), DDict.getElement(0x94)));
		new AccessionMismatchElement(DDict.getDescription(0x4d), DDict.lookupDDict(DDict.getGroup(0x4d), DDict.getElement(0x4d)));
		// From here on, most elements have their own names, such as "ImageCounts", and a
		// description text. The constants hold references so other classes need no name lookup.
		requestedProcedureIdElement = new RequestedProcedureIdElement("RequestedProcedureId", "Requested Procedure ID");
		viewOrientationElement = new ViewOrientationElement("ViewOrientation", "View Orientation");
		trueSizeZoomFactorElement = new TrueSizeZoomElement("TrueSizeZoomFactor");
		imageCountsElement = new ImageCountsElement("ImageCounts", "Image Number/Number of Images");
		// Description texts embed formatTag output, giving for example "Modality (gggg,eeee),
		// Series # (gggg,eeee), Dataset Index" with the hex group and element filled in.
		datasetDescriptionText = "Modality " + formatTag(81) + ", Series # " + formatTag(428) + ", Dataset Index";
		superSeriesKey = new Object();
		datasetDescriptionElement = new DatasetDescriptionElement("DatasetDescription", datasetDescriptionText);
		patientInfoText = "Patient Sex " + formatTag(152) + ", Age " + formatTag(157);
		patientInfoElement = new PatientInfoElement("PatientInfo", patientInfoText);
		imageSizeText = "Width  " + formatTag(467) + ", Height " + formatTag(466);
		imageSizeElement = new ImageSizeElement("ImageSize", imageSizeText);
		zoomFactorElement = new ZoomFactorElement("ZoomFactor");
		imageEnhancementElement = new ImageEnhancementElement("ImageEnhancement");
		compressionElement = new CompressionElement("Compression");
		windowLevelElement = new WindowLevelElement("WindowLevel");
		sliceThicknessText = "Slice Thickness " + formatTag(205) + "/Spacing " + formatTag(221);
		sliceThicknessSpacingElement = new SliceThicknessSpacingElement("SliceThicknessSpacing", sliceThicknessText);
		seriesDateTimeText = "Series Date " + formatTag(65) + "/Time " + formatTag(71);
		// The registered name is spelled "SeriesDataTime", and findElement or any stored selection
		// must use that exact string.
		seriesDateTimeElement = new SeriesDateTimeElement("SeriesDataTime", seriesDateTimeText);
		// Date and time elements take a tag number instead of a description, yet their names are
		// fixed strings such as "SeriesDate", so they add entries rather than replacing generic
		// ones.
		seriesDateElement = new SeriesDateElement("SeriesDate", 65);
		seriesTimeElement = new SeriesTimeElement("SeriesTime", 71);
		contentDateElement = new ContentDateElement("ContentDate", 67);
		contentTimeElement = new ContentTimeElement("ContentTime", 73);
		contentDateTimeText = "Content Date " + formatTag(67) + "/Time " + formatTag(73);
		contentDateTimeElement = new ContentDateTimeElement("ContentDateTime", contentDateTimeText);
		studyDateTimeText = "Study Date " + formatTag(64) + "/Time " + formatTag(70);
		studyDateTimeElement = new StudyDateTimeElement("StudyDateTime", studyDateTimeText);
		studyDateElement = new StudyDateElement("StudyDate", 64);
		studyTimeElement = new StudyTimeElement("StudyTime", 70);
		acquisitionDateTimeText = "Acquisition Date " + formatTag(66) + "/Time " + formatTag(72);
		acquisitionDateTimeElement = new AcquisitionDateTimeElement("AcquisitionDateTime", acquisitionDateTimeText);
		acquisitionDateElement = new AcquisitionDateElement("AcquisitionDate", 66);
		acquisitionTimeElement = new AcquisitionTimeElement("AcquisitionTime", 72);
		patientBirthdateElement = new PatientBirthdateElement("PatientBirthdate", 150);
		acquisitionMatrixElement = new AcquisitionMatrixElement("AcquisitionMatrix", 330);
		positionAnglesText = "PositionAngles " + formatTag(346) + " " + formatTag(347);
		positionerAnglesElement = new PositionerAnglesElement("PositionerAngles", positionAnglesText);
		lateralityText = "Laterality " + formatTag(1308) + " or " + formatTag(443) + " or " + formatTag(1847);
		lateralityElement = new LateralityElement("Laterality", lateralityText);
		// Like the warning elements above, these three use the dictionary description as their
		// name. The later allElements lookups for those descriptions therefore return these
		// subclasses.
		imageOrientationElement = new ImageOrientationElement(DDict.getDescription(441), 441);
		imagePositionElement = new ImagePositionElement(DDict.getDescription(440), 440);
		sliceThicknessElement = new SliceThicknessElement(DDict.getDescription(205), 205);
		fieldOfViewElement = new FieldOfViewElement("FieldOfView");
		projectionElement = new ProjectionElement("Projection");
		layoutViewElement = new LayoutViewElement("LayoutView");
		detectorCalibrationDateTimeText = "Date of Last Detector Calibration " + formatTag(1278) + "/Time " + formatTag(1279);
		detectorCalibrationDateTimeElement = new DetectorCalibrationDateTimeElement("DateTimeofLastDetectorCalibration", detectorCalibrationDateTimeText);
		dateOfDetectorCalibrationElement = new DateOfDetectorCalibrationElement("DateofLastDetectorCalibration", 1278);
		timeOfDetectorCalibrationElement = new TimeOfDetectorCalibrationElement("TimeofLastDetectorCalibration", 1279);
		cineFrameRateElement = new FrameRateElement("CineActualFrameRate");
		stackingFrameRateElement = new FrameRateAnnotation("StackingFrameRate");

		// The findElement calls run after every element above has been created, so each lookup
		// sees the final entry for its name. The array keeps this exact order, and a lookup with
		// no match stores null in its slot.
		allElements = new OverlayAnnotation[] {
				acquisitionDateTimeElement,
				acquisitionDateElement,
				acquisitionTimeElement,
				contentDateTimeElement,
				contentDateElement,
				contentTimeElement,
				studyDateTimeElement,
				studyDateElement,
				studyTimeElement,
				sliceThicknessSpacingElement,
				acquisitionMatrixElement,
				findElement(DDict.getDescription(88)),
				findElement(DDict.getDescription(219)),
				findElement(DDict.getDescription(464)),
				findElement(DDict.getDescription(214)),
				findElement(DDict.getDescription(215)),
				findElement(DDict.getDescription(332)),
				findElement(DDict.getDescription(206)),
				findElement(DDict.getDescription(299)),
				findElement(DDict.getDescription(298)),
				findElement(DDict.getDescription(300)),
				findElement(CustomDDictEntries.SPIRAL_PITCH_FACTOR.getDescription()),
				findElement(DDict.getDescription(280)),
				findElement(DDict.getDescription(224)),
				findElement(DDict.getDescription(276)),
				findElement(DDict.getDescription(451)),
				findElement(DDict.getDescription(179)),
				findElement(DDict.getDescription(241)),
				findElement(DDict.getDescription(182)),
				findElement(DDict.getDescription(380)),
				findElement(DDict.getDescription(213)),
				findElement(DDict.getDescription(459)),
				findElement(DDict.getDescription(195)),
				findElement(DDict.getDescription(320)),
				findElement(DDict.getDescription(207)),
				findElement(DDict.getDescription(321)),
				findElement(DDict.getDescription(95)),
				findElement(DDict.getDescription(97)),
				seriesDateTimeElement,
				seriesDateElement,
				seriesTimeElement,
				findElement(DDict.getDescription(100)),
				findElement(DDict.getDescription(77)),
				datasetDescriptionElement,
				imageCountsElement,
				findElement(DDict.getDescription(85)),
				findElement(DDict.getDescription(147)),
				patientBirthdateElement,
				patientInfoElement,
				findElement(DDict.getDescription(148)),
				imageSizeElement,
				zoomFactorElement,
				compressionElement,
				windowLevelElement,
				findElement(DDict.getDescription(84)),
				findElement(DDict.getDescription(102)),
				findElement(DDict.getDescription(122)),
				findElement(DDict.getDescription(154)),
				findElement(DDict.getDescription(159)),
				findElement(DDict.getDescription(220)),
				findElement(DDict.getDescription(239)),
				findElement(DDict.getDescription(277)),
				findElement(DDict.getDescription(278)),
				positionerAnglesElement,
				findElement(DDict.getDescription(381)),
				findElement(DDict.getDescription(440)),
				findElement(DDict.getDescription(441)),
				findElement(DDict.getDescription(436)),
				findElement(DDict.getDescription(1207)),
				findElement(DDict.getDescription(341)),
				findElement(DDict.getDescription(384)),
				findElement(DDict.getDescription(323)),
				findElement(DDict.getDescription(185)),
				findElement(DDict.getDescription(216)),
				findElement(DDict.getDescription(225)),
				findElement(DDict.getDescription(226)),
				findElement(DDict.getDescription(445)),
				findElement(DDict.getDescription(444)),
				findElement(DDict.getDescription(1419)),
				findElement(DDict.getDescription(227)),
				findElement(DDict.getDescription(173)),
				findElement(DDict.getDescription(101)),
				findElement(DDict.getDescription(442)),
				lateralityElement,
				projectionElement,
				layoutViewElement,
				findElement(DDict.getDescription(450)),
				findElement(DDict.getDescription(1263)),
				findElement(DDict.getDescription(1264)),
				findElement(DDict.getDescription(1265)),
				findElement(DDict.getDescription(319)),
				findElement(DDict.getDescription(1301)),
				findElement(DDict.getDescription(430)),
				findElement(DDict.getDescription(429)),
				findElement(DDict.getDescription(177)),
				findElement(DDict.getDescription(187)),
				findElement(DDict.getDescription(134)),
				findElement(DDict.getDescription(204)),
				findElement(DDict.getDescription(229)),
				findElement(DDict.getDescription(254)),
				findElement(DDict.getDescription(541)),
				findElement(PrivateElement.IMS_SOURCE_AE_TITLE.getDescription()),
				findElement(PrivateElement.IMS_INSTITUTION.getDescription()),
				fieldOfViewElement,
				cineFrameRateElement,
				stackingFrameRateElement,
				trueSizeZoomFactorElement,
				viewOrientationElement,
				requestedProcedureIdElement,
				findElement(DDict.getDescription(86)),
				findElement(DDict.getDescription(105)),
				findElement(DDict.getDescription(228)),
				findElement(DDict.getDescription(1277)),

				dateOfDetectorCalibrationElement,
				timeOfDetectorCalibrationElement,

				detectorCalibrationDateTimeElement,

				findElement(DDict.getDescription(94)),
				findElement(DDict.getDescription(236)),
				findElement(DDict.getDescription(973)),
				findElement(DDict.getDescription(1219)),
				findElement(DDict.getDescription(1564)),

				findElement(DDict.getDescription(1317)),

				findElement(DDict.getDescription(346)),
				findElement(DDict.getDescription(461)),
				findElement(DDict.getDescription(475)),
				findElement(DDict.getDescription(476)),
				findElement(DDict.getDescription(477)),
				findElement(DDict.getDescription(478)),
				findElement(DDict.getDescription(98)),
				findElement(DDict.getDescription(331)),
				findElement(DDict.getDescription(337)),
				findElement(DDict.getDescription(1776)),
				findElement(CustomDDictEntries.PADDLE_DESCRIPTION.getDescription()),
		};
	}

	/**
	 * Stores the element under its name. A duplicate is logged through DebugUtilities and then
	 * overwritten, so the last registration wins; the static block relies on this for specialised
	 * elements that share a dictionary description.
	 */
	static void registerElement(OverlayAnnotation element)
	{
		if (elementsByName.containsKey(element.getName()))
		{
			DebugUtilities.printDebug("Re-registering overlay element by name " + element.getName());
		}
		elementsByName.put(element.getName(), element);
	}

	/**
	 * An override label takes precedence; otherwise the name is split into words. For example,
	 * "ContentDateTime" becomes "Content Date Time", "PatientID" becomes "Patient ID" with the
	 * unmatched tail kept whole, and "XOffset" becomes "X Offset" because "X" precedes the first
	 * match.
	 */
	public static String toDisplayName(String name)
	{
		if (descriptionOverrides.containsKey(name))
		{
			return descriptionOverrides.get(name);
		}

		Matcher matcher = wordPattern.matcher(name);

		// Starts at the beginning, so text before the first match is kept as its own word.
		int strIndex = 0;
		StringBuffer sb = new StringBuffer();
		while (matcher.find())
		{
			int s = matcher.start();
			int e = matcher.end();
			// Any gap between the previous match and this one, such as capitals or digits, is
			// emitted as its own word.
			if (s > strIndex)
			{
				sb.append(name.substring(strIndex, s)).append(" ");
			}

			// Each word is followed by a space; the trailing space is removed by trim at the end.
			sb.append(name.substring(s, e)).append(" ");
			strIndex = e;
		}

		// Text after the last match, like "ID" in "PatientID", is appended without a following
		// space.
		if (strIndex < name.length())
		{
			sb.append(name.substring(strIndex));
		}

		return sb.toString().trim();
	}

	/**
	 * Builds the HTML message that compares the series header value with the study's value. When
	 * isPatient is true it uses the study patient's ID, otherwise the study accession number.
	 * series is dereferenced without a check, so callers pass it only after confirming a mismatch
	 * on a non-null series.
	 */
	static String buildMismatchMessage(Series series, boolean isPatient)
	{
		StringBuffer buffer = new StringBuffer("<html>This series contains mismatched information.<br><br>");

		String correctValueText;
		if (isPatient)
		{
			buffer.append("Patient ID " + series.getHeader().getPatientId());
			correctValueText = "patient ID of " + series.getStudy().getPatient().getPatientId();
		}
		else
		{
			buffer.append("Accession number " + series.getHeader().getStudyAccessionNumber());
			correctValueText = "accession number of " + series.getStudy().getAccessionNumber();
		}

		buffer.append(" is incorrect and does not match<br>");
		buffer.append("the study " + correctValueText + "</html>");

		return buffer.toString();
	}

	/**
	 * True when the raw header value for imageId, under the same tag used for
	 * timeOfDetectorCalibrationElement, is a non-blank string. Callers use it to decide whether
	 * the calibration date-time carries a time.
	 */
	static boolean hasDetectorCalibrationTime(ImageId imageId, SeriesHeader seriesMeta)
	{
		return !StringCheck.isStringBlank((String) seriesMeta.getElementValue(imageId, 1279));
	}

	/**
	 * Splits tag into group and element with DDict and prints each as at least four zero-filled
	 * lower-case hex digits. For example, group 0x12 and element 0xab give "(0012,00ab)". Negative
	 * pseudo tags give an empty string.
	 */
	protected static String formatTag(int tag)
	{
		if (tag < 0)
		{
			return "";
		}
		int group = DDict.getGroup(tag);
		int element = DDict.getElement(tag);

		PrintfFormat formatter = new PrintfFormat("%4.4x");

		return "(" + formatter.sprintf(group) + "," + formatter.sprintf(element) + ")";
	}

	public static OverlayAnnotation findElement(String name)
	{
		// Returns the element registered under name, or null when there is none.
		return elementsByName.get(name);
	}

	/**
	 * Snapshot of every registered element, including the generic per-tag ones absent from
	 * allElements. Its order follows HashMap iteration, and later registrations do not change the
	 * returned list.
	 */
	public static ImmutableCollection<OverlayAnnotation> getAllElements()
	{
		return ImmutableList.copyOf(elementsByName.values());
	}
}
