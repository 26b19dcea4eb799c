package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * Defines DICOM element constants, extending the ones declared in DicomElements1.
 */
public class DicomElements2 extends DicomElements1 {

	/**
	 * Each constant pairs a DICOM group and element number with a display name and a value
	 * representation (VR). Numbers are written without leading zeros, so 0x300a, 0x146 is the tag
	 * written (300A,0146) in DICOM notation. Every group in this class is even, so all of these
	 * are standard tags, not private ones. Java always initializes a superclass before its
	 * subclass, so the constants from DicomElements1 are ready before any constant here is built.
	 */
	public final static DicomElement TableTopRollRotationDirection = new DicomElement(0x300a, 0x146, "Table Top Roll Rotation Direction", DicomVR.CS);
	/**
	 * Group 0x74, element 0x1026 is tag (0074,1026). This value is a binary double (FD), unlike
	 * the nearby table-top positions, which are decimal strings (DS) and have to be parsed from
	 * text.
	 */
	public final static DicomElement TableTopVerticalAdjustedPosition = new DicomElement(0x74, 0x1026, "Table Top Vertical Adjusted Position", DicomVR.FD);
	public final static DicomElement TableTopVerticalPosition = new DicomElement(0x300a, 0x128, "Table Top Vertical Position", DicomVR.DS);
	public final static DicomElement TableTopVerticalPositionTolerance = new DicomElement(0x300a, 0x51, "Table Top Vertical Position Tolerance", DicomVR.DS);
	public final static DicomElement TableTopVerticalSetupDisplacement = new DicomElement(0x300a, 0x1d2, "Table Top Vertical Setup Displacement", DicomVR.DS);
	/**
	 * Short element numbers still fill four hex digits in the tag, so 0x18, 0x1131 is (0018,1131).
	 */
	public final static DicomElement TableTraverse = new DicomElement(0x18, 0x1131, "Table Traverse", DicomVR.DS);
	public final static DicomElement TableType = new DicomElement(0x18, 0x113a, "Table Type", DicomVR.CS);
	public final static DicomElement TableVerticalIncrement = new DicomElement(0x18, 0x1135, "Table Vertical Increment", DicomVR.DS);
	/**
	 * The three isocenter positions are single-precision floats (FL). They must not be read as the
	 * doubles (FD) used by other table and tag fields.
	 */
	public final static DicomElement TableXPositionToIsocenter = new DicomElement(0x18, 0x9466, "Table X Position to Isocenter", DicomVR.FL);
	public final static DicomElement TableYPositionToIsocenter = new DicomElement(0x18, 0x9467, "Table Y Position to Isocenter", DicomVR.FL);
	public final static DicomElement TableZPositionToIsocenter = new DicomElement(0x18, 0x9468, "Table Z Position to Isocenter", DicomVR.FL);
	public final static DicomElement Tagging = new DicomElement(0x18, 0x9028, "Tagging", DicomVR.CS);
	public final static DicomElement TaggingDelay = new DicomElement(0x18, 0x9184, "Tagging Delay", DicomVR.FD);
	public final static DicomElement TagAngleFirstAxis = new DicomElement(0x18, 0x9019, "Tag Angle First Axis", DicomVR.FD);
	/**
	 * The second-axis tag angle is a signed short (SS), while the first-axis angle is a double
	 * (FD). Code that reads both must go by each element's VR and not assume that paired elements
	 * share one.
	 */
	public final static DicomElement TagAngleSecondAxis = new DicomElement(0x18, 0x9219, "Tag Angle Second Axis", DicomVR.SS);
	public final static DicomElement TagSpacingFirstDimension = new DicomElement(0x18, 0x9030, "Tag Spacing First Dimension", DicomVR.FD);
	public final static DicomElement TagSpacingSecondDimension = new DicomElement(0x18, 0x9218, "Tag Spacing Second Dimension", DicomVR.FD);
	public final static DicomElement TagThickness = new DicomElement(0x18, 0x9035, "Tag Thickness", DicomVR.FD);
	public final static DicomElement TangentialPower = new DicomElement(0x46, 0x250, "Tangential Power", DicomVR.FL);
	public final static DicomElement TargetExposureIndex = new DicomElement(0x18, 0x1412, "Target Exposure Index", DicomVR.DS);
	/**
	 * UI values hold a UID as a dotted string, so they are compared as text and never parsed as
	 * numbers.
	 */
	public final static DicomElement TargetFrameOfReferenceUID = new DicomElement(0x18, 0x991e, "Target Frame of Reference UID", DicomVR.UI);
	public final static DicomElement TargetLabel = new DicomElement(0x18, 0x2045, "Target Label", DicomVR.SH);
	/**
	 * SQ elements hold nested items, not a single value. A sequence constant names only the
	 * container; the elements inside its items are separate constants.
	 */
	public final static DicomElement TargetLuminanceCharacteristicsSequence = new DicomElement(0x28, 0x7008, "Target Luminance Characteristics Sequence", DicomVR.SQ);
	public final static DicomElement TargetMaterialSequence = new DicomElement(0x4010, 0x1072, "Target Material Sequence", DicomVR.SQ);
	public final static DicomElement TargetMaximumDose = new DicomElement(0x300a, 0x27, "Target Maximum Dose", DicomVR.DS);
	public final static DicomElement TargetMaximumLuminance = new DicomElement(0x28, 0x701e, "Target Maximum Luminance", DicomVR.FL);
	public final static DicomElement TargetMinimumDose = new DicomElement(0x300a, 0x25, "Target Minimum Dose", DicomVR.DS);
	public final static DicomElement TargetMinimumLuminance = new DicomElement(0x28, 0x701d, "Target Minimum Luminance", DicomVR.FL);
	public final static DicomElement TargetPositionReferenceIndicator = new DicomElement(0x20, 0x103f, "Target Position Reference Indicator", DicomVR.LO);
	public final static DicomElement TargetPrescriptionDose = new DicomElement(0x300a, 0x26, "Target Prescription Dose", DicomVR.DS);
	public final static DicomElement TargetRefraction = new DicomElement(0x22, 0x1037, "Target Refraction", DicomVR.FL);
	public final static DicomElement TargetUID = new DicomElement(0x18, 0x2042, "Target UID", DicomVR.UI);
	public final static DicomElement TargetUnderdoseVolumeFraction = new DicomElement(0x300a, 0x28, "Target Underdose Volume Fraction", DicomVR.DS);
	public final static DicomElement TelephoneNumberTrial = new DicomElement(0x40, 0xa354, "Telephone Number (0xTrial)", DicomVR.LO);
	public final static DicomElement TemplateExtensionCreatorUID = new DicomElement(0x40, 0xdb0d, "Template Extension Creator UID", DicomVR.UI);
	public final static DicomElement TemplateExtensionFlag = new DicomElement(0x40, 0xdb0b, "Template Extension Flag", DicomVR.CS);
	public final static DicomElement TemplateExtensionOrganizationUID = new DicomElement(0x40, 0xdb0c, "Template Extension Organization UID", DicomVR.UI);
	public final static DicomElement TemplateIdentifier = new DicomElement(0x40, 0xdb00, "Template Identifier", DicomVR.CS);
	/**
	 * DT values are date-time strings and TM values are time strings. These template versions
	 * therefore compare as text in that format, not as numbers.
	 */
	public final static DicomElement TemplateLocalVersion = new DicomElement(0x40, 0xdb07, "Template Local Version", DicomVR.DT);
	public final static DicomElement TemplateName = new DicomElement(0x300a, 0x244, "Template Name", DicomVR.LO);
	public final static DicomElement TemplateNumber = new DicomElement(0x300a, 0x240, "Template Number", DicomVR.IS);
	public final static DicomElement TemplateType = new DicomElement(0x300a, 0x242, "Template Type", DicomVR.SH);
	public final static DicomElement TemplateVersion = new DicomElement(0x40, 0xdb06, "Template Version", DicomVR.DT);
	/**
	 * IS values are integers stored as decimal strings. The temporal position index below is a
	 * binary unsigned 32-bit value (UL). Both identify a temporal position but need different
	 * readers.
	 */
	public final static DicomElement TemporalPositionIdentifier = new DicomElement(0x20, 0x100, "Temporal Position Identifier", DicomVR.IS);
	public final static DicomElement TemporalPositionIndex = new DicomElement(0x20, 0x9128, "Temporal Position Index", DicomVR.UL);
	public final static DicomElement TemporalPositionSequence = new DicomElement(0x20, 0x9310, "Temporal Position Sequence", DicomVR.SQ);
	public final static DicomElement TemporalPositionTimeOffset = new DicomElement(0x20, 0x930d, "Temporal Position Time Offset", DicomVR.FD);
	public final static DicomElement TemporalRangeType = new DicomElement(0x40, 0xa130, "Temporal Range Type", DicomVR.CS);
	public final static DicomElement TemporalResolution = new DicomElement(0x20, 0x110, "Temporal Resolution", DicomVR.DS);
	public final static DicomElement TerminationCardiacTriggerCountThreshold = new DicomElement(0x18, 0x9723, "Termination Cardiac Trigger Count Threshold", DicomVR.FD);
	public final static DicomElement TerminationCountsThreshold = new DicomElement(0x18, 0x9719, "Termination Counts Threshold", DicomVR.FD);
	public final static DicomElement TerminationDensityThreshold = new DicomElement(0x18, 0x9720, "Termination Density Threshold", DicomVR.FD);
	public final static DicomElement TerminationRelativeDensityThreshold = new DicomElement(0x18, 0x9721, "Termination Relative Density Threshold", DicomVR.FD);
	public final static DicomElement TerminationRespiratoryTriggerCountThreshold = new DicomElement(0x18, 0x9724, "Termination Respiratory Trigger Count Threshold", DicomVR.FD);
	public final static DicomElement TerminationTimeThreshold = new DicomElement(0x18, 0x9722, "Termination Time Threshold", DicomVR.FD);
	public final static DicomElement TestImageValidation = new DicomElement(0x28, 0x702b, "Test Image Validation", DicomVR.CS);
	public final static DicomElement TestPatternCodeSequence = new DicomElement(0x28, 0x702c, "Test Pattern Code Sequence", DicomVR.SQ);
	public final static DicomElement TestPointNormalsDataFlag = new DicomElement(0x24, 0x57, "Test Point Normals Data Flag", DicomVR.CS);
	public final static DicomElement TestPointNormalsSequence = new DicomElement(0x24, 0x58, "Test Point Normals Sequence", DicomVR.SQ);
	public final static DicomElement TestResult = new DicomElement(0x28, 0x7029, "Test Result", DicomVR.CS);
	public final static DicomElement TestResultComment = new DicomElement(0x28, 0x702a, "Test Result Comment", DicomVR.LO);
	public final static DicomElement TextureLabel = new DicomElement(0x80, 0x9, "Texture Label", DicomVR.SH);
	/**
	 * The CIELab colour is stored as unsigned 16-bit values (US). Each component ranges from 0 to
	 * 65535, so reading it into a Java short would turn the upper half of the range negative.
	 */
	public final static DicomElement TextColorCIELabValue = new DicomElement(0x70, 0x241, "Text Color CIELab Value", DicomVR.US);
	/**
	 * The group and element are both 0x4000 here, yet the pair still forms a single tag,
	 * (4000,4000).
	 */
	public final static DicomElement TextComments = new DicomElement(0x4000, 0x4000, "Text Comments", DicomVR.LT);
	public final static DicomElement TextObjectSequence = new DicomElement(0x70, 0x8, "Text Object Sequence", DicomVR.SQ);
	public final static DicomElement TextString = new DicomElement(0x2030, 0x20, "Text String", DicomVR.LO);
	public final static DicomElement TextStyleSequence = new DicomElement(0x70, 0x231, "Text Style Sequence", DicomVR.SQ);
	public final static DicomElement TextValue = new DicomElement(0x40, 0xa160, "Text Value", DicomVR.UT);
	public final static DicomElement TherapyDescription = new DicomElement(0x18, 0x39, "Therapy Description", DicomVR.CS);
	public final static DicomElement TherapyType = new DicomElement(0x18, 0x37, "Therapy Type", DicomVR.CS);
	public final static DicomElement ThreatCategory = new DicomElement(0x4010, 0x1012, "Threat Category", DicomVR.CS);
	public final static DicomElement ThreatCategoryDescription = new DicomElement(0x4010, 0x1013, "Threat Category Description", DicomVR.LT);
	/**
	 * The constant name keeps the lowercase "and" from the display string, so code that refers to
	 * it must spell it ThreatDetectionAlgorithmandVersion.
	 */
	public final static DicomElement ThreatDetectionAlgorithmandVersion = new DicomElement(0x4010, 0x1029, "Threat Detection Algorithm and Version", DicomVR.LO);
	public final static DicomElement ThreatROIBase = new DicomElement(0x4010, 0x1004, "Threat ROI Base", DicomVR.FL);
	/**
	 * OB holds raw bytes with no text or numeric decoding, so the bitmap is carried as a byte
	 * array. The ROI base and extents beside it are floats (FL).
	 */
	public final static DicomElement ThreatROIBitmap = new DicomElement(0x4010, 0x1006, "Threat ROI Bitmap", DicomVR.OB);
	public final static DicomElement ThreatROIExtents = new DicomElement(0x4010, 0x1005, "Threat ROI Extents", DicomVR.FL);
	public final static DicomElement ThreatROIVoxelSequence = new DicomElement(0x4010, 0x1001, "Threat ROI Voxel Sequence", DicomVR.SQ);
	public final static DicomElement ThreatSequence = new DicomElement(0x4010, 0x1011, "Threat Sequence", DicomVR.SQ);
	/**
	 * A Java identifier cannot start with a digit. The "3D" names are therefore spelled ThreeD in
	 * the constant, while the display string keeps "3D".
	 */
	public final static DicomElement ThreeDDegreeOfFreedomAxis = new DicomElement(0x68, 0x6490, "3D Degree of Freedom Axis", DicomVR.FD);
	public final static DicomElement ThreeDImplantTemplateGroupMemberMatchingAxes = new DicomElement(0x78, 0x60, "3D Implant Template Group Member Matching Axes", DicomVR.FD);
	public final static DicomElement ThreeDImplantTemplateGroupMemberMatchingPoint = new DicomElement(0x78, 0x50, "3D Implant Template Group Member Matching Point", DicomVR.FD);
	public final static DicomElement ThreeDLineCoordinates = new DicomElement(0x68, 0x65d0, "3D Line Coordinates", DicomVR.FD);
	public final static DicomElement ThreeDMatingAxes = new DicomElement(0x68, 0x64d0, "3D Mating Axes", DicomVR.FD);
	public final static DicomElement ThreeDMatingPoint = new DicomElement(0x68, 0x64c0, "3D Mating Point", DicomVR.FD);
	public final static DicomElement ThreeDPlaneNormal = new DicomElement(0x68, 0x6620, "3D Plane Normal", DicomVR.FD);
	public final static DicomElement ThreeDPlaneOrigin = new DicomElement(0x68, 0x6610, "3D Plane Origin", DicomVR.FD);
	public final static DicomElement ThreeDPointCoordinates = new DicomElement(0x68, 0x6590, "3D Point Coordinates", DicomVR.FD);
	public final static DicomElement ThreeDRenderingType = new DicomElement(0x72, 0x520, "3D Rendering Type", DicomVR.CS);
	public final static DicomElement ThresholdDensity = new DicomElement(0x2040, 0x100, "Threshold Density", DicomVR.CS);
	public final static DicomElement ThresholdSequence = new DicomElement(0x70, 0x1b11, "Threshold Sequence", DicomVR.SQ);
	public final static DicomElement ThresholdType = new DicomElement(0x70, 0x1b13, "Threshold Type", DicomVR.CS);
	public final static DicomElement ThresholdValue = new DicomElement(0x70, 0x1b14, "Threshold Value", DicomVR.FD);
	public final static DicomElement ThresholdValueSequence = new DicomElement(0x70, 0x1b12, "Threshold Value Sequence", DicomVR.SQ);
	public final static DicomElement TickAlignment = new DicomElement(0x70, 0x274, "Tick Alignment", DicomVR.CS);
	public final static DicomElement TickLabel = new DicomElement(0x70, 0x289, "Tick Label", DicomVR.SH);
	public final static DicomElement TickLabelAlignment = new DicomElement(0x70, 0x279, "Tick Label Alignment", DicomVR.CS);
	public final static DicomElement TickPosition = new DicomElement(0x70, 0x288, "Tick Position", DicomVR.FL);
	public final static DicomElement Time = new DicomElement(0x40, 0xa122, "Time", DicomVR.TM);
	/**
	 * The timezone offset is a short string (SH), not a number, so it must be parsed from text
	 * before it can be used as an offset.
	 */
	public final static DicomElement TimezoneOffsetFromUTC = new DicomElement(0x8, 0x201, "Timezone Offset From UTC", DicomVR.SH);
	public final static DicomElement TimeBasedImageSetsSequence = new DicomElement(0x72, 0x30, "Time Based Image Sets Sequence", DicomVR.SQ);
	public final static DicomElement TimeDistributionProtocol = new DicomElement(0x18, 0x1802, "Time Distribution Protocol", DicomVR.CS);
	public final static DicomElement TimeDomainFiltering = new DicomElement(0x18, 0x9065, "Time Domain Filtering", DicomVR.CS);
	public final static DicomElement TimeOfDocumentCreationOrVerbalTransactionTrial = new DicomElement(0x40, 0xa112, "Time of Document Creation or Verbal Transaction (0xTrial)", DicomVR.TM);
	public final static DicomElement TimeOfFlightContrast = new DicomElement(0x18, 0x9015, "Time of Flight Contrast", DicomVR.CS);
	public final static DicomElement TimeOfFlightInformationUsed = new DicomElement(0x18, 0x9755, "Time of Flight Information Used", DicomVR.CS);
	public final static DicomElement TimeOfGainCalibration = new DicomElement(0x14, 0x3077, "Time of Gain Calibration", DicomVR.TM);
	public final static DicomElement TimeOfLastCalibration = new DicomElement(0x18, 0x1201, "Time of Last Calibration", DicomVR.TM);
	public final static DicomElement TimeOfLastDetectorCalibration = new DicomElement(0x18, 0x700e, "Time of Last Detector Calibration", DicomVR.TM);
	public final static DicomElement TimeOfSecondaryCapture = new DicomElement(0x18, 0x1014, "Time of Secondary Capture", DicomVR.TM);
	/**
	 * Time Range is a binary double (FD), whereas the Time element above it is a TM string. The
	 * two are not interchangeable even though both carry times.
	 */
	public final static DicomElement TimeRange = new DicomElement(0x8, 0x1163, "Time Range", DicomVR.FD);
	public final static DicomElement TimeSeriesBlending = new DicomElement(0x70, 0x1b07, "Time Series Blending", DicomVR.CS);
	public final static DicomElement TimeSliceVector = new DicomElement(0x54, 0x100, "Time Slice Vector", DicomVR.US);
	public final static DicomElement TimeSlotInformationSequence = new DicomElement(0x54, 0x72, "Time Slot Information Sequence", DicomVR.SQ);
	public final static DicomElement TimeSlotNumber = new DicomElement(0x20, 0x17, "Time Slot Number", DicomVR.IS);
	public final static DicomElement TimeSlotTime = new DicomElement(0x54, 0x73, "Time Slot Time", DicomVR.DS);
	public final static DicomElement TimeSlotVector = new DicomElement(0x54, 0x70, "Time Slot Vector", DicomVR.US);
	public final static DicomElement TimeSource = new DicomElement(0x18, 0x1801, "Time Source", DicomVR.SH);
	public final static DicomElement TissueHeterogeneityCorrection = new DicomElement(0x3004, 0x14, "Tissue Heterogeneity Correction", DicomVR.CS);
	public final static DicomElement ToleranceTableLabel = new DicomElement(0x300a, 0x43, "Tolerance Table Label", DicomVR.SH);
	public final static DicomElement ToleranceTableNumber = new DicomElement(0x300a, 0x42, "Tolerance Table Number", DicomVR.IS);
	public final static DicomElement ToleranceTableSequence = new DicomElement(0x300a, 0x40, "Tolerance Table Sequence", DicomVR.SQ);
	public final static DicomElement TomoAngle = new DicomElement(0x18, 0x1470, "Tomo Angle", DicomVR.DS);
	public final static DicomElement TomoClass = new DicomElement(0x18, 0x1491, "Tomo Class", DicomVR.CS);
	public final static DicomElement TomoLayerHeight = new DicomElement(0x18, 0x1460, "Tomo Layer Height", DicomVR.DS);
	public final static DicomElement TomoTime = new DicomElement(0x18, 0x1480, "Tomo Time", DicomVR.DS);
	public final static DicomElement TomoType = new DicomElement(0x18, 0x1490, "Tomo Type", DicomVR.CS);
	public final static DicomElement TopicAuthor = new DicomElement(0x88, 0x910, "Topic Author", DicomVR.LO);
	public final static DicomElement TopicKeywords = new DicomElement(0x88, 0x912, "Topic Keywords", DicomVR.LO);
	public final static DicomElement TopicSubject = new DicomElement(0x88, 0x906, "Topic Subject", DicomVR.ST);
	public final static DicomElement TopicTitle = new DicomElement(0x88, 0x904, "Topic Title", DicomVR.LO);
	public final static DicomElement TopLeftHandCornerOfLocalizerArea = new DicomElement(0x48, 0x201, "Top Left Hand Corner of Localizer Area", DicomVR.US);
	public final static DicomElement TotalAperture = new DicomElement(0x14, 0x5101, "Total Aperture", DicomVR.DS);
	public final static DicomElement TotalBlockTrayFactor = new DicomElement(0x300a, 0xf2, "Total Block Tray Factor", DicomVR.DS);
	public final static DicomElement TotalBlockTrayWaterEquivalentThickness = new DicomElement(0x300a, 0xf3, "Total Block Tray Water-Equivalent Thickness", DicomVR.FL);
	public final static DicomElement TotalCollimationWidth = new DicomElement(0x18, 0x9307, "Total Collimation Width", DicomVR.FD);
	public final static DicomElement TotalCompensatorTrayFactor = new DicomElement(0x300a, 0xe2, "Total Compensator Tray Factor", DicomVR.DS);
	public final static DicomElement TotalCompensatorTrayWaterEquivalentThickness = new DicomElement(0x300a, 0x2e3, "Total Compensator Tray Water-Equivalent Thickness", DicomVR.FL);
	public final static DicomElement TotalGain = new DicomElement(0x18, 0x5040, "Total Gain", DicomVR.DS);
	public final static DicomElement TotalNumberOfExposures = new DicomElement(0x40, 0x301, "Total Number of Exposures", DicomVR.US);
	/**
	 * A one-digit element still takes four hex digits in the tag, so 0x2200, 0xb is (2200,000B).
	 */
	public final static DicomElement TotalNumberOfPiecesOfMediaCreated = new DicomElement(0x2200, 0xb, "Total Number of Pieces of Media Created", DicomVR.US);
	/**
	 * The matrix column and row counts are unsigned 32-bit values (UL). Values above
	 * Integer.MAX_VALUE do not fit a Java int and need a long to avoid turning negative.
	 */
	public final static DicomElement TotalPixelMatrixColumns = new DicomElement(0x48, 0x6, "Total Pixel Matrix Columns", DicomVR.UL);
	public final static DicomElement TotalPixelMatrixOriginSequence = new DicomElement(0x48, 0x8, "Total Pixel Matrix Origin Sequence", DicomVR.SQ);
	public final static DicomElement TotalPixelMatrixRows = new DicomElement(0x48, 0x7, "Total Pixel Matrix Rows", DicomVR.UL);
	public final static DicomElement TotalProcessingTime = new DicomElement(0x4010, 0x1069, "Total Processing Time", DicomVR.FL);
	public final static DicomElement TotalReferenceAirKerma = new DicomElement(0x300a, 0x250, "Total Reference Air Kerma", DicomVR.DS);
	/**
	 * Total Time of Fluoroscopy is an unsigned 16-bit value (US), so it cannot hold more than
	 * 65535. Stored values therefore never exceed that.
	 */
	public final static DicomElement TotalTimeOfFluoroscopy = new DicomElement(0x40, 0x300, "Total Time of Fluoroscopy", DicomVR.US);
	public final static DicomElement TotalWedgeTrayWaterEquivalentThickness = new DicomElement(0x300a, 0xd7, "Total Wedge Tray Water-Equivalent Thickness", DicomVR.FL);
	public final static DicomElement TrackingAlgorithmIdentificationSequence = new DicomElement(0x66, 0x104, "Tracking Algorithm Identification Sequence", DicomVR.SQ);
	/**
	 * Tracking ID is unlimited text (UT), while the Tracking UID just below it is a UID string
	 * (UI). They are separate tags, (0062,0020) and (0062,0021), and one must not be substituted
	 * for the other.
	 */
	public final static DicomElement TrackingID = new DicomElement(0x62, 0x20, "Tracking ID", DicomVR.UT);
	public final static DicomElement TrackingUID = new DicomElement(0x62, 0x21, "Tracking UID", DicomVR.UI);
	/**
	 * OL holds raw 32-bit words, so the track point index list is read as binary data, not as a
	 * string of numbers.
	 */
	public final static DicomElement TrackPointIndexList = new DicomElement(0x66, 0x129, "Track Point Index List", DicomVR.OL);
	public final static DicomElement TrackSequence = new DicomElement(0x66, 0x102, "Track Sequence", DicomVR.SQ);
	public final static DicomElement TrackSetAnatomicalTypeCodeSequence = new DicomElement(0x66, 0x108, "Track Set Anatomical Type Code Sequence", DicomVR.SQ);
	public final static DicomElement TrackSetDescription = new DicomElement(0x66, 0x107, "Track Set Description", DicomVR.UT);
	public final static DicomElement TrackSetLabel = new DicomElement(0x66, 0x106, "Track Set Label", DicomVR.LO);
	/**
	 * Track Set Number is a binary unsigned 32-bit value (UL). Template Number and Tolerance Table
	 * Number are integer strings (IS). Numbering elements in this class do not share one VR.
	 */
	public final static DicomElement TrackSetNumber = new DicomElement(0x66, 0x105, "Track Set Number", DicomVR.UL);
	public final static DicomElement TrackSetSequence = new DicomElement(0x66, 0x101, "Track Set Sequence", DicomVR.SQ);
	public final static DicomElement TrackSetStatisticsSequence = new DicomElement(0x66, 0x124, "Track Set Statistics Sequence", DicomVR.SQ);
	public final static DicomElement TrackStatisticsSequence = new DicomElement(0x66, 0x130, "Track Statistics Sequence", DicomVR.SQ);
	/**
	 * Transaction UID is in group 0x8, so its tag is (0008,1195). It sits among the track and
	 * transducer constants only because its name falls there alphabetically.
	 */
	public final static DicomElement TransactionUID = new DicomElement(0x8, 0x1195, "Transaction UID", DicomVR.UI);
	public final static DicomElement TransducerApplicationCodeSequence = new DicomElement(0x18, 0x980f, "Transducer Application Code Sequence", DicomVR.SQ);
	public final static DicomElement TransducerBeamSteeringCodeSequence = new DicomElement(0x18, 0x980e, "Transducer Beam Steering Code Sequence", DicomVR.SQ);
	/**
	 * Transducer Data is a long string (LO), while the transducer code sequences above it are SQ
	 * containers, so their items are read through separate element constants.
	 */
	public final static DicomElement TransducerData = new DicomElement(0x18, 0x5010, "Transducer Data", DicomVR.LO);

}
