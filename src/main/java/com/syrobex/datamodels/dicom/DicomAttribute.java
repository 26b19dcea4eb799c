/*
 * Defines a fixed registry of DICOM data elements as static DicomAttribute constants, each pairing
 * a group/element tag with a value representation code, a Java value type, a lookup name and
 * display strings. Every constructor call registers the new instance in two static maps, one keyed
 * by a packed group/element Long and one by name, so getInstance and getAttributeFromName resolve
 * only the constants built in this class. Static initialisation runs in textual order: the two
 * maps are created first, then CustomDDictEntries is called, then each constant is constructed
 * and, when assertions are enabled, its VR is checked against the DDict dictionary. Both
 * constructors are private, so no other code can add entries to the registry.
 */
package com.syrobex.datamodels.dicom;

import com.archimed.dicom.DDict;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.PrivateElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends ModelProperty, handing it the Java value type, the lookup name and the display name, and
 * adds the DICOM tag, the VR code and a short description on top.
 */
public class DicomAttribute extends ModelProperty {

	/**
	 * Two-letter value representation codes passed to the constructors and returned by getVR; a
	 * few constants pass the literal "US_SS" instead, which has no constant here.
	 */
	public final static String AS = "AS";
	public final static String PN = "PN";
	public final static String AE = "AE";
	public final static String DS = "DS";
	public final static String US = "US";
	public final static String ST = "ST";
	public final static String LO = "LO";
	public final static String LT = "LT";
	public final static String TM = "TM";
	public final static String DA = "DA";
	public final static String SH = "SH";
	public final static String SQ = "SQ";
	public final static String UI = "UI";
	public final static String IS = "IS";
	public final static String CS = "CS";
	public final static String UL = "UL";

	/**
	 * Group and element numbers of the tag, fixed at construction; together they form the key
	 * under which the instance is found by getInstance.
	 */
	private final int mGroup;
	private final int mElement;
	/**
	 * VR code given to the constructor, not read from the dictionary; the dictionary value is only
	 * compared against it inside the assertion.
	 */
	private final String mVr;
	/**
	 * Shorter label that may differ from the display name; with the six-argument constructor it
	 * equals the display name.
	 */
	private final String mShortDescription;
	/**
	 * Registry from lookup name to instance, filled by the constructor. A second constant with the
	 * same name would replace the first here, and getAllAttributes would then omit the first. It
	 * must stay declared above the constants, because Java runs static initialisers in textual
	 * order and a constant built before the map existed would hit a null map in its constructor.
	 */
	private final static Map mNamesToAttributes = new HashMap();
	/**
	 * Registry from the packed Long of getGroupElementKey to instance, filled by the constructor;
	 * a repeated group/element pair keeps only the last constant built. Like the name map, it must
	 * be declared before the first constant so it is not null when constructors run.
	 */
	private final static Map mInstanceMap = new HashMap();
	static {
		// Runs after both maps exist and before any constant is constructed, so whatever
		// dictionary entries it adds are already in DDict when each constructor's assertion looks
		// up the VR.
		CustomDDictEntries.addMissingDicomDictionaryEntries();
	}
	/**
	 * The first constant; from here on each declaration runs the constructor, which registers the
	 * instance in both maps as a side effect of static initialisation.
	 */
	public final static DicomAttribute Modality = new DicomAttribute(String.class, 0x08, 0x0060, CS,
			"Modality", "Modality");
	public final static DicomAttribute SeriesNumber = new DicomAttribute(Integer.class, 0x0020, 0x0011, IS,
			"SeriesNumber", "Series Number");
	public final static DicomAttribute SeriesInstanceUID = new DicomAttribute(String.class, 0x0020, 0x000E, UI,
			"SeriesInstanceUID", "Series Instance UID");
	public final static DicomAttribute SeriesDate = new DicomAttribute(Date.class, 0x0008, 0x0021, DA,
			"SeriesDate", "Series Date");
	public final static DicomAttribute AdditionalPatientHistory = new DicomAttribute(String.class, 0x0010,
			0x21B0, LT, "PatientHistory", "Patient History");
	public final static DicomAttribute NumberOfSeriesRelatedImages = new DicomAttribute(Integer.class,
			0x0020, 0x1209, IS, "NumberOfSeriesRelatedImages", "Number Of Series Related Images");
	public final static DicomAttribute SeriesDescription = new DicomAttribute(String.class, 0x0008,
			0x103E, LO, "SeriesDescription", "Series Description");
	public final static DicomAttribute RequestAttributesSequence = new DicomAttribute(List.class, 0x0040,
			0x0275, SQ, "RequestAttributesSequence", "Request Attributes Sequence");
	public final static DicomAttribute RequestedProcedureID = new DicomAttribute(String.class, 0x0040, 0x1001,
			SH, "RequestedProcedureID", "Requested Procedure ID");
	public final static DicomAttribute ScheduledProcedureStepID = new DicomAttribute(String.class, 0x0040,
			0x0009, SH, "ScheduledProcedureStepID", "Scheduled Procedure Step ID");
	public final static DicomAttribute PerformedProcedureStepStartDate = new DicomAttribute(Date.class,
			0x0040, 0x0244, DA, "PerformedProcedureStepStartDate", "Performed Procedure Step Start Date");
	public final static DicomAttribute PerformedProcedureStepStartTime = new DicomAttribute(String.class,
			0x0040, 0x0245, TM, "PerformedProcedureStepStartTime", "Performed Procedure Step Start Time");
	public final static DicomAttribute StudyDate = new DicomAttribute(Date.class, 0x0008, 0x0020, DA,
			"StudyDate", "Study Date");
	public final static DicomAttribute ModalitiesInStudy = new DicomAttribute(List.class, 0x0008, 0x0061,
			CS, "ModalitiesInStudy", "Modalities In Study");
	public final static DicomAttribute NumberOfStudyRelatedSeries = new DicomAttribute(Integer.class, 0x0020,
			0x1206, IS, "NumberOfStudyRelatedSeries", "Number of Study Related Series");
	public final static DicomAttribute ProtocolName = new DicomAttribute(String.class, 0x0018, 0x1030, LO,
			"ProtocolName", "Protocol Name");
	public final static DicomAttribute BodyPartExamined = new DicomAttribute(String.class, 0x0018, 0x0015,
			CS, "BodyPartExamined", "Body Part Examined");
	public final static DicomAttribute ViewPosition = new DicomAttribute(String.class, 0x0018, 0x5101, CS,
			"ViewPosition", "View Position");
	public final static DicomAttribute Laterality = new DicomAttribute(String.class, 0x0020, 0x0060, CS,
			"Laterality", "Laterality");
	public final static DicomAttribute SeriesTime = new DicomAttribute(String.class, 0x0008, 0x0031, TM,
			"SeriesTime", "Series Time");
	/**
	 * The group and element are computed by PrivateElement from one combined int rather than
	 * written out, so this tag's key depends on what those two methods return.
	 */
	public final static DicomAttribute SeriesTypeId = new DicomAttribute(Integer.class,
			PrivateElement.getDicomGroup(0x3F01001E), PrivateElement.getDicomElement(0x3F01001E), IS,
			"SeriesTypeId", "Series Type ID");
	/**
	 * Uses the seven-argument constructor, so the display name "Number of Copies" and the short
	 * description "Copies" differ; constants with six arguments get one string for both.
	 */
	public final static DicomAttribute NumberOfCopies = new DicomAttribute(Integer.class, 0x2000, 0x0010, IS,
			"NumberOfCopies", "Number of Copies", "Copies");
	public final static DicomAttribute PrintPriority = new DicomAttribute(String.class, 0x2000, 0x0020, CS,
			"PrintPriority", "Print Priority", "Priority");
	public final static DicomAttribute MediumType = new DicomAttribute(String.class, 0x2000, 0x0030, CS,
			"MediumType", "Medium Type", "Film Type");
	public final static DicomAttribute FilmDestination = new DicomAttribute(String.class, 0x2000, 0x0040, CS,
			"FilmDestination", "Film Destination", "Destination");
	public final static DicomAttribute FilmSessionLabel = new DicomAttribute(String.class, 0x2000, 0x0050, LO,
			"FilmSessionLabel", "Film Session Label");
	public final static DicomAttribute MemoryAllocation = new DicomAttribute(Integer.class, 0x2000, 0x0060,
			IS, "MemoryAllocation", "Memory Allocation");
	public final static DicomAttribute OwnerID = new DicomAttribute(String.class, 0x2100, 0x0160, SH,
			"OwnerID", "Owner ID");
	public final static DicomAttribute ReferencedFilmBoxSequence = new DicomAttribute(Object.class, 0x2000,
			0x0500, SQ, "ReferencedFilmBoxSequence", "Referenced Film Box Sequence");
	public final static DicomAttribute ProposedStudySequence = new DicomAttribute(Object.class, 0x2130, 0x00A0,
			SQ, "ProposedStudySequence", "Proposed Study Sequence");
	public final static DicomAttribute ImageDisplayFormat = new DicomAttribute(String.class, 0x2010, 0x0010,
			ST, "ImageDisplayFormat", "Image Display Format", "Layout");
	public final static DicomAttribute AnnotationDisplayFormatID = new DicomAttribute(String.class, 0x2010,
			0x0030, CS, "AnnotationDisplayFormatID", "Annotation Display Format ID");
	public final static DicomAttribute FilmOrientation = new DicomAttribute(String.class, 0x2010, 0x0040, CS,
			"FilmOrientation", "Film Orientation", "Orientation");

	public final static DicomAttribute FilmSizeID = new DicomAttribute(String.class, 0x2010, 0x0050, CS,
			"FilmSizeID", "Film Size", "Film Size");
	public final static DicomAttribute MagnificationType = new DicomAttribute(String.class, 0x2010, 0x0060,
			CS, "MagnificationType", "Magnification Type", "Magnification");
	public final static DicomAttribute SmoothingType = new DicomAttribute(String.class, 0x2010, 0x0080,
			CS, "SmoothingType", "Smoothing Type", "Smoothing");
	public final static DicomAttribute BorderDensity = new DicomAttribute(String.class, 0x2010, 0x0100,
			CS, "BorderDensity", "Border Density", "Border");
	public final static DicomAttribute EmptyImageDensity = new DicomAttribute(String.class, 0x2010, 0x0110,
			CS, "EmptyImageDensity", "Empty Image Density", "Empty Image");
	public final static DicomAttribute MinDensity = new DicomAttribute(Integer.class, 0x2010, 0x0120, US,
			"MinDensity", "Minimum Density", "Minimum");
	public final static DicomAttribute MaxDensity = new DicomAttribute(Integer.class, 0x2010, 0x0130, US,
			"MaxDensity", "Maximum Density", "Maximum");
	public final static DicomAttribute Trim = new DicomAttribute(String.class, 0x2010, 0x0140, CS,
			"Trim", "Trim", "Trim Box");
	public final static DicomAttribute ConfigurationInformation = new DicomAttribute(String.class, 0x2010,
			0x0150, ST, "ConfigurationInformation", "Configuration Information", "Configuration");
	public final static DicomAttribute Illumination = new DicomAttribute(Integer.class, 0x2010, 0x015E,
			US, "Illumination", "Illumination");
	public final static DicomAttribute ReflectedAmbientLight = new DicomAttribute(Integer.class, 0x2010,
			0x0160, US, "ReflectedAmbientLight", "Reflected Ambient Light");
	public final static DicomAttribute RequestedResolutionID = new DicomAttribute(String.class, 0x2020,
			0x0050, CS, "RequestedResolutionID", "Requested Resolution ID", "Resolution");
	public final static DicomAttribute ReferencedFilmSessionSequence = new DicomAttribute(Object.class,
			0x2010, 0x0500, SQ, "ReferencedFilmSessionSequence", "Referenced Film Session Sequence");
	public final static DicomAttribute ReferencedImageBoxSequence = new DicomAttribute(Object.class, 0x2010,
			0x0510, SQ, "ReferencedImageBoxSequence", "Referenced Image Box Sequence");
	public final static DicomAttribute ReferencedBasicAnnotationBox = new DicomAttribute(Object.class,
			0x2010, 0x0520, SQ, "ReferencedBasicAnnotationBox", "Referenced Basic Annotation Box");
	public final static DicomAttribute ReferencedPresentationLUT = new DicomAttribute(Object.class, 0x2050,
			0x0500, SQ, "ReferencedPresentationLUT", "Referenced Presentation LUT");
	public final static DicomAttribute ImagePosition = new DicomAttribute(Integer.class, 0x2020, 0x0010,
			US, "ImagePosition", "Image Position");
	public final static DicomAttribute Polarity = new DicomAttribute(String.class, 0x2020, 0x0020, CS,
			"Polarity", "Polarity");
	public final static DicomAttribute RequestedImageSize = new DicomAttribute(String.class, 0x2020, 0x0030,
			DS, "RequestedImageSize", "Requested Image Size");
	public final static DicomAttribute RequestedDecimateCropBehavior = new DicomAttribute(String.class,
			0x2020, 0x0040, CS, "RequestedDecimateCropBehavior", "Requested Decimate/Crop Behavior");
	public final static DicomAttribute BasicGrayscaleImageSequence = new DicomAttribute(Object.class, 0x2020,
			0x0110, SQ, "BasicGrayscaleImageSequence", "Basic Grayscale Image Sequence");
	public final static DicomAttribute BasicColorImageSequence = new DicomAttribute(Object.class, 0x2020,
			0x0111, SQ, "BasicColorImageSequence", "Basic Color Image Sequence");
	public final static DicomAttribute ReferencedImageOverlayBox = new DicomAttribute(Object.class, 0x2020,
			0x0130, SQ, "ReferencedImageOverlayBox", "Referenced Image Overlay Box");
	public final static DicomAttribute OriginalImageSequence = new DicomAttribute(Object.class, 0x2130, 0x00C0,
			SQ, "OriginalImageSequence", "Original Image Sequence");
	public final static DicomAttribute AnnotationPosition = new DicomAttribute(Integer.class, 0x2030, 0x0010,
			US, "AnnotationPosition", "Annotation Position");
	public final static DicomAttribute TextString = new DicomAttribute(String.class, 0x2030, 0x0020, LO,
			"TextString", "Text String");
	public final static DicomAttribute ExecutionStatus = new DicomAttribute(String.class, 0x2100, 0x0020, CS,
			"ExecutionStatus", "Execution Status");
	public final static DicomAttribute ExecutionStatusInfo = new DicomAttribute(String.class, 0x2100, 0x0030,
			CS, "ExecutionStatusInfo", "Execution Status Info");
	public final static DicomAttribute CreationDate = new DicomAttribute(Date.class, 0x2100, 0x0040, DA,
			"CreationDate", "Creation Date");
	public final static DicomAttribute CreationTime = new DicomAttribute(String.class, 0x2100, 0x0050, TM,
			"CreationTime", "Creation Time");
	public final static DicomAttribute PrinterName = new DicomAttribute(String.class, 0x2110, 0x0030, LO,
			"PrinterName", "Printer Name");
	public final static DicomAttribute Originator = new DicomAttribute(String.class, 0x2100, 0x0070, AE,
			"Originator", "Originator");
	public final static DicomAttribute PrinterStatus = new DicomAttribute(String.class, 0x2110, 0x0010, CS,
			"PrinterStatus", "Printer Status");
	public final static DicomAttribute PrinterStatusInfo = new DicomAttribute(String.class, 0x2110, 0x0020,
			CS, "PrinterStatusInfo", "Printer Status Info");
	public final static DicomAttribute Manufacturer = new DicomAttribute(String.class, 0x0008, 0x0070, LO,
			"Manufacturer", "Manufacturer");
	public final static DicomAttribute ManufacturerModelName = new DicomAttribute(String.class, 0x0008,
			0x1090, LO, "ManufacturerModelName", "Manufacturer Model Name");
	public final static DicomAttribute DeviceSerialNumber = new DicomAttribute(String.class, 0x0018, 0x1000,
			LO, "DeviceSerialNumber", "Device Serial Number");
	public final static DicomAttribute SoftwareVersions = new DicomAttribute(List.class, 0x0018, 0x1020, LO,
			"SoftwareVersions", "Software Versions");
	public final static DicomAttribute DateOfLastCalibration = new DicomAttribute(List.class, 0x0018, 0x1200,
			DA, "DateOfLastCalibration", "Date Of Last Calibration");
	public final static DicomAttribute TimeOfLastCalibration = new DicomAttribute(List.class, 0x0018, 0x1201,
			TM, "TimeOfLastCalibration", "Time Of Last Calibration");
	public final static DicomAttribute ColorImagePrintingFlag = new DicomAttribute(String.class, 0x2000,
			0x0062, CS, "ColorImagePrintingFlag", "Color Image Printing Flag");
	public final static DicomAttribute CollationFlag = new DicomAttribute(String.class, 0x2000, 0x0063, CS,
			"CollationFlag", "Collation Flag");
	public final static DicomAttribute AnnotationFlag = new DicomAttribute(String.class, 0x2000, 0x0065, CS,
			"AnnotationFlag", "Annotation Flag");
	public final static DicomAttribute ImageOverlayFlag = new DicomAttribute(String.class, 0x2000, 0x0067,
			CS, "ImageOverlayFlag", "Image Overlay Flag");
	public final static DicomAttribute PresentationLUTFlag = new DicomAttribute(String.class, 0x2000, 0x0069,
			CS, "PresentationLUTFlag", "Presentation LUT Flag");
	public final static DicomAttribute ImageBoxPresentationLUTFlag = new DicomAttribute(String.class, 0x2000,
			0x006A, CS, "ImageBoxPresentationLUTFlag", "Image Box Presentation LUT Flag");
	public final static DicomAttribute ReferencedStoredPrintSequence = new DicomAttribute(Object.class,
			0x2000, 0x0510, SQ, "ReferencedStoredPrintSequence", "Referenced Stored Print Sequence");
	public final static DicomAttribute PrinterConfiguration = new DicomAttribute(Object.class, 0x2000, 0x001E,
			SQ, "PrinterConfiguration", "Printer Configuration");
	public final static DicomAttribute StudyInstanceUID = new DicomAttribute(String.class, 0x0020, 0x000D,
			UI, "StudyInstanceUID", "Study Instance UID");
	public final static DicomAttribute PatientName = new DicomAttribute(String.class, 0x0010, 0x0010, PN,
			"PatientName", "Patient Name");
	public final static DicomAttribute PatientID = new DicomAttribute(String.class, 0x0010, 0x0020, LO,
			"PatientID", "Patient ID");
	public final static DicomAttribute PatientBirthDate = new DicomAttribute(Date.class, 0x0010, 0x0030, DA,
			"PatientBirthDate", "Patient Birth Date");
	public final static DicomAttribute PatientBirthTime = new DicomAttribute(String.class, 0x0010, 0x0032, TM,
			"PatientBirthTime", "Patient Birth Time");
	public final static DicomAttribute PatientSex = new DicomAttribute(String.class, 0x0010, 0x0040, CS,
			"PatientSex", "Patient Sex");
	public final static DicomAttribute PatientAge = new DicomAttribute(String.class, 0x0010, 0x1010, AS,
			"PatientAge", "Patient Age");
	public final static DicomAttribute StudyTime = new DicomAttribute(String.class, 0x0008, 0x0030, TM,
			"StudyTime", "Study Time");
	public final static DicomAttribute AccessionNumber = new DicomAttribute(String.class, 0x0008, 0x0050, SH,
			"AccessionNumber", "Accession Number");
	public final static DicomAttribute StudyID = new DicomAttribute(String.class, 0x0020, 0x0010, SH,
			"StudyID", "Study ID");
	public final static DicomAttribute ReferringPhysiciansName = new DicomAttribute(String.class, 0x0008,
			0x0090, PN, "ReferringPhysiciansName", "Referring Physicians Name");
	public final static DicomAttribute StudyDescription = new DicomAttribute(String.class, 0x0008, 0x1030, LO,
			"StudyDescription", "Study Description");
	public final static DicomAttribute SOPClassUID = new DicomAttribute(String.class, 0x0008, 0x0016, UI,
			"SOPClassUID", "SOP Class UID");
	public final static DicomAttribute SOPInstanceUID = new DicomAttribute(String.class, 0x0008, 0x0018, UI,
			"SOPInstanceUID", "SOP Instance UID");
	public final static DicomAttribute Rows = new DicomAttribute(Integer.class, 0x28, 0x10, US, "Rows", "Rows");
	public final static DicomAttribute Columns = new DicomAttribute(Integer.class, 0x28, 0x11, US, "Columns",
			"Columns");
	public final static DicomAttribute InstanceNumber = new DicomAttribute(Integer.class, 0x0020, 0x0013, IS,
			"InstanceNumber", "Instance Number");
	public final static DicomAttribute SamplesPerPixel = new DicomAttribute(Integer.class, 0x28, 0x02, US,
			"SamplesPerPixel", "Samples Per Pixel");
	/**
	 * The VR is the literal "US_SS" rather than one of the constants above; the assertion compares
	 * it with whatever DDict reports for this tag.
	 */
	public final static DicomAttribute SmallestImagePixelValue = new DicomAttribute(Integer.class, 0x28, 0x106,
			"US_SS", "SmallestImagePixelValue", "Smallest Image Pixel Value");
	public final static DicomAttribute LargestImagePixelValue = new DicomAttribute(Integer.class, 0x28, 0x107,
			"US_SS", "LargestImagePixelValue", "Largest Image Pixel Value");
	public final static DicomAttribute NumberOfFrames = new DicomAttribute(Integer.class, 0x28, 0x08, IS,
			"NumberOfFrames", "Number Of Frames");
	public final static DicomAttribute PhotometricInterpretation = new DicomAttribute(String.class, 0x28,
			0x04, CS, "PhotometricInterpretation", "PhotometricInterpretation");
	public final static DicomAttribute PixelRepresentation = new DicomAttribute(Integer.class, 0x28, 0x103,
			US, "PixelRepresentation", "PixelRepresentation");
	public final static DicomAttribute PlanarConfiguration = new DicomAttribute(Integer.class, 0x28, 0x06, US,
			"PlanarConfiguration", "PlanarConfiguration");
	public final static DicomAttribute BitsStored = new DicomAttribute(Integer.class, 0x28, 0x101, US,
			"BitsStored", "BitsStored");
	public final static DicomAttribute BitsAllocated = new DicomAttribute(Integer.class, 0x28, 0x100, US,
			"BitsAllocated", "BitsAllocated");
	public final static DicomAttribute HighBit = new DicomAttribute(Integer.class, 0x28, 0x102, US,
			"HighBit", "HighBit");
	public final static DicomAttribute PixelPaddingValue = new DicomAttribute(Integer.class, 0x28, 0x120,
			"US_SS", "PixelPaddingValue", "PixelPaddingValue");
	public final static DicomAttribute PixelPaddingRangeLimit = new DicomAttribute(Integer.class, 0x28, 0x121,
			"US_SS", "PixelPaddingRangeLimit", "PixelPaddingRangeLimit");
	public final static DicomAttribute EchoNumber = new DicomAttribute(Integer.class, 0x0018, 0x0086, IS,
			"EchoNumber", "Echo Number");
	/**
	 * The Java type is List.class, not a scalar type, so values of this attribute are handled as a
	 * list; WindowCenter, ImagePositionPatient and others below are declared the same way.
	 */
	public final static DicomAttribute PixelAspectRatio = new DicomAttribute(List.class, 0x28, 0x34, IS,
			"PixelAspectRatio", "Pixel Aspect Ratio");
	public final static DicomAttribute WindowCenter = new DicomAttribute(List.class, 0x28, 0x1050, DS,
			"WindowCenter", "Window Center");
	public final static DicomAttribute WindowWidth = new DicomAttribute(List.class, 0x28, 0x1051, DS,
			"WindowWidth", "Window Width");
	public final static DicomAttribute VoiLutFunction = new DicomAttribute(String.class, 0x28, 0x1056, CS,
			"VoiLutFunction", "VOI LUT Function");
	public final static DicomAttribute RescaleSlope = new DicomAttribute(Float.class, 0x28, 0x1053, DS,
			"RescaleSlope", "Rescale Slope");
	public final static DicomAttribute RescaleIntercept = new DicomAttribute(Float.class, 0x28, 0x1052, DS,
			"RescaleIntercept", "Rescale Intercept");
	public final static DicomAttribute ImagePositionPatient = new DicomAttribute(List.class, 0x20, 0x32, DS,
			"ImagePositionPatient", "Image Position Patient");
	public final static DicomAttribute ImageOrientationPatient = new DicomAttribute(List.class, 0x20, 0x37,
			DS, "ImageOrientationPatient", "Image Orientation Patient");
	public final static DicomAttribute PixelSpacing = new DicomAttribute(List.class, 0x28, 0x30, DS,
			"PixelSpacing", "Pixel Spacing");
	public final static DicomAttribute ImagerPixelSpacing = new DicomAttribute(List.class, 0x18, 0x1164, DS,
			"ImagerPixelSpacing", "Imager Pixel Spacing");
	public final static DicomAttribute PatientOrientation = new DicomAttribute(List.class, 0x20, 0x20, CS,
			"PatientOrientation", "Patient Orientation");
	public final static DicomAttribute FrameOfReferenceUID = new DicomAttribute(String.class, 0x20, 0x52, UI,
			"FrameOfReferenceUID", "Frame of Reference UID");
	public final static DicomAttribute PatientSize = new DicomAttribute(String.class, 0x0010, 0x1020, DS,
			"PatientSize", "Patient Size");
	public final static DicomAttribute PatientWeight = new DicomAttribute(String.class, 0x0010, 0x1030, DS,
			"PatientWeight", "Patient Weight");
	public final static DicomAttribute NumberOfStudyRelatedImages = new DicomAttribute(Integer.class, 0x0020,
			0x1208, IS, "NumberOfStudyRelatedImages", "Number Of Study Related Images");
	public final static DicomAttribute ImageLaterality = new DicomAttribute(String.class, 0x0020, 0x0062, CS,
			"ImageLaterality", "Image Laterality");
	public final static DicomAttribute OrganExposed = new DicomAttribute(String.class, 0x0040, 0x0318, CS,
			"OrganExposed", "Organ Exposed");
	public final static DicomAttribute ImplantPresent = new DicomAttribute(String.class, 0x0028, 0x1300,
			CS, "ImplantPresent", "Implant Present");
	public final static DicomAttribute PartialView = new DicomAttribute(String.class, 0x28, 0x1350, CS,
			"PartialView", "Partial View");
	public final static DicomAttribute PartialViewDescription = new DicomAttribute(String.class, 0x28,
			0x1351, ST, "PartialViewDescription", "Partial View Description");
	public final static DicomAttribute PartialViewCodeSequence = new DicomAttribute(List.class, 0x28, 0x1352,
			SQ, "PartialViewCodeSequence", "Partial View Code Sequence");
	public final static DicomAttribute ViewCodeSequence = new DicomAttribute(List.class, 0x54, 0x220, SQ,
			"ViewCodeSequence", "View Code Sequence");
	public final static DicomAttribute ViewModifierCodeSequence = new DicomAttribute(List.class, 0x54, 0x222,
			SQ, "ViewModifierCodeSequence", "View Modifier Code Sequence");
	public final static DicomAttribute EstimatedRadiographicMagnificationFactor = new DicomAttribute(
			Float.class, 0x18, 0x1114, DS, "EstimatedRadiographicMagnificationFactor",
			"Estimated Radiographic Magnification Factor");
	public final static DicomAttribute ContrastBolusAgent = new DicomAttribute(String.class, 0x18, 0x10, LO,
			"ContrastBolusAgent", "Contrast Bolus Agent");
	/**
	 * Group 0x3f01 is odd, and DICOM reserves odd groups for private data elements, so this and
	 * the following constants are private tags that the standard dictionary does not define.
	 */
	public final static DicomAttribute InstitutionCode = new DicomAttribute(String.class, 0x3f01, 0x0001, LO,
			"InstitutionCode", "Organization Code");
	public final static DicomAttribute SourceAE = new DicomAttribute(String.class, 0x3f01, 0x0003, LO,
			"SourceAE", "Source AE");
	public final static DicomAttribute SeriesOwner = new DicomAttribute(String.class, 0x3f01, 0x0005, LO,
			"SeriesOwner", "Series Owner");
	/**
	 * The lookup name "ImsPostFix" differs from the field name PostFix, so
	 * getAttributeFromName("PostFix") returns null and only "ImsPostFix" finds this constant.
	 */
	public final static DicomAttribute PostFix = new DicomAttribute(String.class, 0x3f01, 0x0010, LO,
			"ImsPostFix", "IMS Postfix");
	public final static DicomAttribute StudyInsertDate = new DicomAttribute(Date.class, 0x3f01, 0x001F, DA,
			"StudyInsertDate", "IMS Study Insert Date");
	/**
	 * UL is an unsigned 32-bit VR, whose values above 2147483647 do not fit a Java int, so
	 * Long.class holds the full range.
	 */
	public final static DicomAttribute AssociationEpochSecs = new DicomAttribute(Long.class, 0x3f01, 0x0012,
			UL, "AssociationEpochInSeconds", "Association Epoch In Seconds");

	/**
	 * Convenience form that passes shortDescription twice, so display name and short description
	 * are equal; for Modality both are "Modality".
	 */
	private DicomAttribute(Class type, int group, int element, String vr, String name, String shortDescription) {
		this(type, group, element, vr, name, shortDescription, shortDescription);
	}

	/**
	 * Does all the work of building and registering an instance; it is reached only from the
	 * static constant initialisers above.
	 */
	private DicomAttribute(Class type, int group, int element, String vr, String name, String displayName,
			String shortDescription) {
		// Type, lookup name and display name go to ModelProperty; the tag, VR and short
		// description are stored in this class's fields.
		super(type, name, displayName);
		mGroup = group;
		mElement = element;
		mVr = vr;
		mShortDescription = shortDescription;

		// The group/element registration happens before the assertion, so if the assertion throws
		// during static initialisation, this instance is already in mInstanceMap but not yet in
		// mNamesToAttributes.
		mInstanceMap.put(getGroupElementKey(mGroup, mElement), this);
		// Only evaluated when the JVM runs with assertions enabled; it compares the declared VR
		// with the type code name that lookUpVR gets from DDict, and the message names the
		// attribute and both values.
		assert (mVr == this.lookUpVR()) : name + ": the VR (" + mVr + ") should match JDT's ("
				+ this.lookUpVR() + ")";

		// Registers under the name argument, not the Java field name; for AdditionalPatientHistory
		// the key is "PatientHistory".
		mNamesToAttributes.put(name, this);
	}

	public int getGroup() {
		return mGroup;
	}

	public int getElement() {
		return mElement;
	}

	/**
	 * Packs the tag into one int with the group in the upper 16 bits: group 0x0028, element 0x0010
	 * gives 0x00280010. A group of 0x8000 or above sets the sign bit and makes the result
	 * negative. This packing differs from the Long key used by the internal registry.
	 */
	public int getGroupElement() {
		return (mGroup << 16) | mElement;
	}

	public String getVR() {
		return mVr;
	}

	/**
	 * Returns the short form given as the last constructor argument, for example "Film Type" for
	 * MediumType, whose display name is "Medium Type".
	 */
	public String getShortDescription() {
		return mShortDescription;
	}

	/**
	 * Delegates to DicomAttributeHelpText with this instance, so the help text is looked up there
	 * rather than stored on the attribute.
	 */
	public String getHelpString() {
		return DicomAttributeHelpText.getHelpString(this);
	}

	/**
	 * Hex digits are not zero-padded, so Modality (group 0x0008, element 0x0060, CS) prints as
	 * "(8,60) CS  Modality", with two spaces before the name from getName().
	 */
	public String toString() {
		return "(" + Integer.toHexString(mGroup) + "," + Integer.toHexString(mElement) + ") " + mVr + "  "
				+ getName();
	}

	/**
	 * Resolves the tag to a DDict index through getJdtDname and then asks DDict for that entry's
	 * type code name; it is used only by the constructor's assertion.
	 */
	private String lookUpVR() {
		return DDict.getTypeCodeName(getJdtDname());
	}

	/**
	 * Looks the tag up in the DDict dictionary on every call rather than caching the result; the
	 * returned int is the value lookUpVR passes to DDict.getTypeCodeName.
	 */
	public int getJdtDname() {
		return DDict.lookupDDict(mGroup, mElement);
	}

	/**
	 * Builds the same Long key the constructor used, and HashMap matches boxed Longs by value. A
	 * tag that no constant declares returns null, for example any tag in an unused group.
	 */
	public static DicomAttribute getInstance(int group, int element) {
		Long groupElementKey = getGroupElementKey(group, element);
		return (DicomAttribute) mInstanceMap.get(groupElementKey);
	}

	// group in the upper 32 bits, element added to the lower ones
	private static Long getGroupElementKey(int group, int element) {
		// For StudyInstanceUID, group 0x0020 shifted by 32 gives 0x0000002000000000, and adding
		// element 0x000D gives 0x000000200000000D. Because the element is added rather than OR-ed
		// into a 32-bit slot, two different tags map to different keys as long as each element is
		// non-negative and below 2^32.
		return new Long(((long) group << 32) + element);
	}

	/**
	 * Lookup is exact and case-sensitive on the constructor's name argument, and returns null for
	 * an unknown name; "AssociationEpochInSeconds" finds AssociationEpochSecs, but the field name
	 * does not.
	 */
	public static DicomAttribute getAttributeFromName(String name) {
		return (DicomAttribute) mNamesToAttributes.get(name);
	}

	/**
	 * Returns a new ArrayList built from the map's values, so callers can modify the list without
	 * touching the registry, but the elements are the shared constants. The order follows HashMap
	 * iteration and is not the declaration order.
	 */
	public static List getAllAttributes() {
		return new ArrayList(mNamesToAttributes.values());
	}
}
