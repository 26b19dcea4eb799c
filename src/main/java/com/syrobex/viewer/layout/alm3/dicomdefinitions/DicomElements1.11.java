package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * Static DicomElement constants for DICOM attributes, running from Image Geometry Type to
 * Intravascular Longitudinal Distance.
 */
public class DicomElements1 {

	/**
	 * The two numbers are the DICOM group and element in hex, so this is tag (0020,0070). Every
	 * group in this class is even, which DICOM reserves for standard attributes; odd groups are
	 * private. Fields are ordered by name, not by tag, so neighbouring constants often belong to
	 * unrelated groups.
	 */
	public static final DicomElement ImageGeometryType = new DicomElement(0x0020, 0x0070, "Image Geometry Type", DicomVR.LO);
	public static final DicomElement ImageHorizontalFlip = new DicomElement(0x0070, 0x0041, "Image Horizontal Flip", DicomVR.CS);
	public static final DicomElement ImageID = new DicomElement(0x0054, 0x0400, "Image ID", DicomVR.SH);
	/**
	 * US is a binary unsigned 16-bit value, so this index tops out at 65535.
	 */
	public static final DicomElement ImageIndex = new DicomElement(0x0054, 0x1330, "Image Index", DicomVR.US);
	public static final DicomElement ImageLaterality = new DicomElement(0x0020, 0x0062, "Image Laterality", DicomVR.CS);
	public static final DicomElement ImageLocation = new DicomElement(0x0028, 0x0200, "Image Location", DicomVR.US);
	public static final DicomElement ImageOrientation = new DicomElement(0x0020, 0x0035, "Image Orientation", DicomVR.DS);
	/**
	 * Patient-based orientation has its own tag (0020,0037), separate from ImageOrientation
	 * (0020,0035) and ImageOrientationSlide (0048,0102). A lookup by one never matches the others.
	 * The DS value holds six decimal strings: the row direction cosines, then the column direction
	 * cosines.
	 */
	public static final DicomElement ImageOrientationPatient = new DicomElement(0x0020, 0x0037, "Image Orientation (0xPatient)", DicomVR.DS);
	public static final DicomElement ImageOrientationSlide = new DicomElement(0x0048, 0x0102, "Image Orientation (0xSlide)", DicomVR.DS);
	/**
	 * The volume-based pair (0020,9301)/(0020,9302) uses FD, binary 64-bit floats. The
	 * patient-based pair uses DS decimal strings. The two cannot be read with the same parser even
	 * though they hold similar geometry.
	 */
	public static final DicomElement ImageOrientationVolume = new DicomElement(0x0020, 0x9302, "Image Orientation (0xVolume)", DicomVR.FD);
	/**
	 * SQ values are lists of nested datasets. There is no scalar value to read directly from this
	 * tag.
	 */
	public static final DicomElement ImageOverlayBoxContentSequence = new DicomElement(0x2130, 0x0060, "Image Overlay Box Content Sequence", DicomVR.SQ);
	public static final DicomElement ImageOverlayFlag = new DicomElement(0x2000, 0x0067, "Image Overlay Flag", DicomVR.CS);
	public static final DicomElement ImagePathFilterPassBand = new DicomElement(0x0022, 0x0004, "Image Path Filter Pass Band", DicomVR.US);
	public static final DicomElement ImagePathFilterPassThroughWavelength = new DicomElement(0x0022, 0x0003, "Image Path Filter Pass-Through Wavelength", DicomVR.US);
	public static final DicomElement ImagePathFilterTypeStackCodeSequence = new DicomElement(0x0022, 0x0018, "Image Path Filter Type Stack Code Sequence", DicomVR.SQ);
	public static final DicomElement ImagePlanePixelSpacing = new DicomElement(0x3002, 0x0011, "Image Plane Pixel Spacing", DicomVR.DS);
	public static final DicomElement ImagePosition = new DicomElement(0x0020, 0x0030, "Image Position", DicomVR.DS);
	/**
	 * Three DS values, x\y\z, give the position of the first transmitted pixel. It differs from
	 * ImagePosition (0020,0030) by element number only, so a mistyped element silently selects the
	 * other attribute.
	 */
	public static final DicomElement ImagePositionPatient = new DicomElement(0x0020, 0x0032, "Image Position (0xPatient)", DicomVR.DS);
	public static final DicomElement ImagePositionVolume = new DicomElement(0x0020, 0x9301, "Image Position (0xVolume)", DicomVR.FD);
	public static final DicomElement ImagePresentationComments = new DicomElement(0x0028, 0x4000, "Image Presentation Comments", DicomVR.LT);
	public static final DicomElement ImageProcessingApplied = new DicomElement(0x0028, 0x9446, "Image Processing Applied", DicomVR.CS);
	public static final DicomElement ImageQualityIndicatorMaterial = new DicomElement(0x0014, 0x40A1, "Image Quality Indicator Material", DicomVR.LO);
	public static final DicomElement ImageQualityIndicatorSize = new DicomElement(0x0014, 0x40A2, "Image Quality Indicator Size", DicomVR.LO);
	public static final DicomElement ImageQualityIndicatorType = new DicomElement(0x0014, 0x40A0, "Image Quality Indicator Type", DicomVR.LO);
	public static final DicomElement ImageRotation = new DicomElement(0x0070, 0x0042, "Image Rotation", DicomVR.US);
	/**
	 * This is the same concept as ImageRotation but with a separate tag (0070,0040) and VR IS, a
	 * decimal integer string. ImageRotation is binary US, so code that accepts either must handle
	 * both encodings.
	 */
	public static final DicomElement ImageRotationRetired = new DicomElement(0x0070, 0x0040, "Image Rotation (0xRetired)", DicomVR.IS);
	public static final DicomElement ImageScaleRepresentation = new DicomElement(0x4010, 0x1075, "Image Scale Representation", DicomVR.DS);
	/**
	 * Group 0x0072 holds the DICOM hanging protocol attributes that drive image-set selection and
	 * layout. The sequences in this group contain nested items rather than single values.
	 */
	public static final DicomElement ImageSetsSequence = new DicomElement(0x0072, 0x0020, "Image Sets Sequence", DicomVR.SQ);
	public static final DicomElement ImageSetLabel = new DicomElement(0x0072, 0x0040, "Image Set Label", DicomVR.LO);
	public static final DicomElement ImageSetNumber = new DicomElement(0x0072, 0x0032, "Image Set Number", DicomVR.US);
	public static final DicomElement ImageSetSelectorCategory = new DicomElement(0x0072, 0x0034, "Image Set Selector Category", DicomVR.CS);
	public static final DicomElement ImageSetSelectorSequence = new DicomElement(0x0072, 0x0022, "Image Set Selector Sequence", DicomVR.SQ);
	public static final DicomElement ImageSetSelectorUsageFlag = new DicomElement(0x0072, 0x0024, "Image Set Selector Usage Flag", DicomVR.CS);
	public static final DicomElement ImageToEquipmentMappingMatrix = new DicomElement(0x0028, 0x9520, "Image to Equipment Mapping Matrix", DicomVR.DS);
	public static final DicomElement ImageTransformationMatrix = new DicomElement(0x0018, 0x5210, "Image Transformation Matrix", DicomVR.DS);
	public static final DicomElement ImageTranslationVector = new DicomElement(0x0018, 0x5212, "Image Translation Vector", DicomVR.DS);
	public static final DicomElement ImageTriggerDelay = new DicomElement(0x0018, 0x1067, "Image Trigger Delay", DicomVR.DS);
	/**
	 * CS here may be multi-valued, with components separated by backslashes. Reading it as one
	 * string returns every component joined together.
	 */
	public static final DicomElement ImageType = new DicomElement(0x0008, 0x0008, "Image Type", DicomVR.CS);
	public static final DicomElement ImageVolumeGeometry = new DicomElement(0x0070, 0x1208, "Image Volume Geometry", DicomVR.CS);
	public static final DicomElement ImagingDeviceSpecificAcquisitionParameters = new DicomElement(0x300A, 0x00CC, "Imaging Device-Specific Acquisition Parameters", DicomVR.LO);
	public static final DicomElement ImagingFrequency = new DicomElement(0x0018, 0x0084, "Imaging Frequency", DicomVR.DS);
	public static final DicomElement ImagingServiceRequestComments = new DicomElement(0x0040, 0x2400, "Imaging Service Request Comments", DicomVR.LT);
	public static final DicomElement ImplantAssemblyTemplateIssuer = new DicomElement(0x0076, 0x0003, "Implant Assembly Template Issuer", DicomVR.LO);
	public static final DicomElement ImplantAssemblyTemplateName = new DicomElement(0x0076, 0x0001, "Implant Assembly Template Name", DicomVR.LO);
	public static final DicomElement ImplantAssemblyTemplateTargetAnatomySequence = new DicomElement(0x0076, 0x0010, "Implant Assembly Template Target Anatomy Sequence", DicomVR.SQ);
	public static final DicomElement ImplantAssemblyTemplateType = new DicomElement(0x0076, 0x000A, "Implant Assembly Template Type", DicomVR.CS);
	public static final DicomElement ImplantAssemblyTemplateVersion = new DicomElement(0x0076, 0x0006, "Implant Assembly Template Version", DicomVR.LO);
	public static final DicomElement ImplantName = new DicomElement(0x0022, 0x1095, "Implant Name", DicomVR.LO);
	public static final DicomElement ImplantPartNumber = new DicomElement(0x0022, 0x1097, "Implant Part Number", DicomVR.LO);
	public static final DicomElement ImplantRegulatoryDisapprovalCodeSequence = new DicomElement(0x0068, 0x62A0, "Implant Regulatory Disapproval Code Sequence", DicomVR.SQ);
	public static final DicomElement ImplantSize = new DicomElement(0x0068, 0x6210, "Implant Size", DicomVR.LO);
	public static final DicomElement ImplantTargetAnatomySequence = new DicomElement(0x0068, 0x6230, "Implant Target Anatomy Sequence", DicomVR.SQ);
	public static final DicomElement ImplantTemplate3DModelSurfaceNumber = new DicomElement(0x0068, 0x6350, "Implant Template 3D Model Surface Number", DicomVR.US);
	public static final DicomElement ImplantTemplateGroupDescription = new DicomElement(0x0078, 0x0010, "Implant Template Group Description", DicomVR.ST);
	public static final DicomElement ImplantTemplateGroupIssuer = new DicomElement(0x0078, 0x0020, "Implant Template Group Issuer", DicomVR.LO);
	public static final DicomElement ImplantTemplateGroupMembersSequence = new DicomElement(0x0078, 0x002A, "Implant Template Group Members Sequence", DicomVR.SQ);
	/**
	 * Despite the ID suffix, this is US, a binary unsigned 16-bit value from 0 to 65535, not a
	 * string.
	 */
	public static final DicomElement ImplantTemplateGroupMemberID = new DicomElement(0x0078, 0x002E, "Implant Template Group Member ID", DicomVR.US);
	public static final DicomElement ImplantTemplateGroupMemberMatching2DCoordinatesSequence = new DicomElement(0x0078, 0x0070, "Implant Template Group Member Matching 2D Coordinates Sequence", DicomVR.SQ);
	public static final DicomElement ImplantTemplateGroupName = new DicomElement(0x0078, 0x0001, "Implant Template Group Name", DicomVR.LO);
	public static final DicomElement ImplantTemplateGroupTargetAnatomySequence = new DicomElement(0x0078, 0x0028, "Implant Template Group Target Anatomy Sequence", DicomVR.SQ);
	public static final DicomElement ImplantTemplateGroupVariationDimensionName = new DicomElement(0x0078, 0x00B2, "Implant Template Group Variation Dimension Name", DicomVR.LO);
	public static final DicomElement ImplantTemplateGroupVariationDimensionRank = new DicomElement(0x0078, 0x00B8, "Implant Template Group Variation Dimension Rank", DicomVR.US);
	public static final DicomElement ImplantTemplateGroupVariationDimensionRankSequence = new DicomElement(0x0078, 0x00B4, "Implant Template Group Variation Dimension Rank Sequence", DicomVR.SQ);
	public static final DicomElement ImplantTemplateGroupVariationDimensionSequence = new DicomElement(0x0078, 0x00B0, "Implant Template Group Variation Dimension Sequence", DicomVR.SQ);
	public static final DicomElement ImplantTemplateGroupVersion = new DicomElement(0x0078, 0x0024, "Implant Template Group Version", DicomVR.LO);
	public static final DicomElement ImplantTemplateVersion = new DicomElement(0x0068, 0x6221, "Implant Template Version", DicomVR.LO);
	public static final DicomElement ImplantType = new DicomElement(0x0068, 0x6223, "Implant Type", DicomVR.CS);
	public static final DicomElement ImplantTypeCodeSequence = new DicomElement(0x0068, 0x63A8, "Implant Type Code Sequence", DicomVR.SQ);
	public static final DicomElement Impressions = new DicomElement(0x4008, 0x0300, "Impressions", DicomVR.ST);
	public static final DicomElement InboundArrivalType = new DicomElement(0x4010, 0x1056, "Inbound Arrival Type", DicomVR.CS);
	public static final DicomElement IncidentAngle = new DicomElement(0x0014, 0x4052, "Incident Angle", DicomVR.DS);
	public static final DicomElement IncludeDisplayApplication = new DicomElement(0x2200, 0x0009, "Include Display Application", DicomVR.CS);
	public static final DicomElement IncludeNonDICOMObjects = new DicomElement(0x2200, 0x0008, "Include Non-DICOM Objects", DicomVR.CS);
	public static final DicomElement IndexNormalsFlag = new DicomElement(0x0024, 0x0338, "Index Normals Flag", DicomVR.CS);
	/**
	 * FL single-precision float. Its sibling IndexProbabilitySequence is SQ, so the probability
	 * itself lives inside that sequence's items, not at top level.
	 */
	public static final DicomElement IndexProbability = new DicomElement(0x0024, 0x0341, "Index Probability", DicomVR.FL);
	public static final DicomElement IndexProbabilitySequence = new DicomElement(0x0024, 0x0344, "Index Probability Sequence", DicomVR.SQ);
	public static final DicomElement IndicationDescription = new DicomElement(0x0014, 0x2018, "Indication Description", DicomVR.ST);
	public static final DicomElement IndicationDisposition = new DicomElement(0x0014, 0x201C, "Indication Disposition", DicomVR.CS);
	public static final DicomElement IndicationLabel = new DicomElement(0x0014, 0x2016, "Indication Label", DicomVR.SH);
	public static final DicomElement IndicationNumber = new DicomElement(0x0014, 0x2014, "Indication Number", DicomVR.IS);
	public static final DicomElement IndicationPhysicalPropertySequence = new DicomElement(0x0014, 0x2030, "Indication Physical Property Sequence", DicomVR.SQ);
	public static final DicomElement IndicationROISequence = new DicomElement(0x0014, 0x201E, "Indication ROI Sequence", DicomVR.SQ);
	public static final DicomElement IndicationSequence = new DicomElement(0x0014, 0x2012, "Indication Sequence", DicomVR.SQ);
	public static final DicomElement IndicationType = new DicomElement(0x0014, 0x201A, "Indication Type", DicomVR.CS);
	public static final DicomElement InformationFromManufacturerSequence = new DicomElement(0x0068, 0x6260, "Information From Manufacturer Sequence", DicomVR.SQ);
	/**
	 * DT combines date, time and an optional UTC offset in one string.
	 */
	public static final DicomElement InformationIssueDateTime = new DicomElement(0x0068, 0x6270, "Information Issue DateTime", DicomVR.DT);
	public static final DicomElement InformationSummary = new DicomElement(0x0068, 0x6280, "Information Summary", DicomVR.ST);
	public static final DicomElement InitialCineRunState = new DicomElement(0x0018, 0x0042, "Initial Cine Run State", DicomVR.CS);
	public static final DicomElement InnerDiameter = new DicomElement(0x0014, 0x0056, "Inner Diameter", DicomVR.DS);
	public static final DicomElement InputAvailabilityFlag = new DicomElement(0x0040, 0x4020, "Input Availability Flag", DicomVR.CS);
	public static final DicomElement InputInformationSequence = new DicomElement(0x0040, 0x4021, "Input Information Sequence", DicomVR.SQ);
	public static final DicomElement InputReadinessState = new DicomElement(0x0040, 0x4041, "Input Readiness State", DicomVR.CS);
	public static final DicomElement InputSequencePositionIndex = new DicomElement(0x0070, 0x1203, "Input Sequence Position Index", DicomVR.US);
	public static final DicomElement InspectionSelectionCriteria = new DicomElement(0x4010, 0x107C, "Inspection Selection Criteria", DicomVR.CS);
	public static final DicomElement InstanceAvailability = new DicomElement(0x0008, 0x0056, "Instance Availability", DicomVR.CS);
	/**
	 * DT carries date and time in one value. Instance creation uses separate DA and TM tags below,
	 * so comparing the two requires joining date and time first.
	 */
	public static final DicomElement InstanceCoercionDateTime = new DicomElement(0x0008, 0x0015, "Instance Coercion DateTime", DicomVR.DT);
	/**
	 * DA is eight digits, year then month then day, with no separators.
	 */
	public static final DicomElement InstanceCreationDate = new DicomElement(0x0008, 0x0012, "Instance Creation Date", DicomVR.DA);
	/**
	 * TM is hours, minutes and seconds with an optional fraction. Trailing components may be
	 * absent, so values of differing length must be normalised before comparison.
	 */
	public static final DicomElement InstanceCreationTime = new DicomElement(0x0008, 0x0013, "Instance Creation Time", DicomVR.TM);
	/**
	 * UI values are dotted numeric UIDs of at most 64 characters, padded with a trailing null when
	 * odd in length.
	 */
	public static final DicomElement InstanceCreatorUID = new DicomElement(0x0008, 0x0014, "Instance Creator UID", DicomVR.UI);
	/**
	 * IS, not US: the number is stored as a decimal string of at most 12 characters. It must be
	 * parsed and may be signed, within the 32-bit signed integer range.
	 */
	public static final DicomElement InstanceNumber = new DicomElement(0x0020, 0x0013, "Instance Number", DicomVR.IS);
	public static final DicomElement InstitutionalDepartmentName = new DicomElement(0x0008, 0x1040, "Institutional Department Name", DicomVR.LO);
	public static final DicomElement InstitutionAddress = new DicomElement(0x0008, 0x0081, "Institution Address", DicomVR.ST);
	public static final DicomElement InstitutionCodeSequence = new DicomElement(0x0008, 0x0082, "Institution Code Sequence", DicomVR.SQ);
	public static final DicomElement InstitutionName = new DicomElement(0x0008, 0x0080, "Institution Name", DicomVR.LO);
	/**
	 * UT is unlimited text, unlike the length-bounded LO used by InstructionText. The description
	 * may therefore be far longer than the text field that precedes it in instruction items.
	 */
	public static final DicomElement InstructionDescription = new DicomElement(0x0018, 0x9917, "Instruction Description", DicomVR.UT);
	public static final DicomElement InstructionIndex = new DicomElement(0x0018, 0x9915, "Instruction Index", DicomVR.US);
	public static final DicomElement InstructionPerformanceComment = new DicomElement(0x0018, 0x991A, "Instruction Performance Comment", DicomVR.UT);
	public static final DicomElement InstructionPerformedDateTime = new DicomElement(0x0018, 0x9919, "Instruction Performed DateTime", DicomVR.DT);
	public static final DicomElement InstructionPerformedFlag = new DicomElement(0x0018, 0x9918, "Instruction Performed Flag", DicomVR.CS);
	public static final DicomElement InstructionSequence = new DicomElement(0x0018, 0x9914, "Instruction Sequence", DicomVR.SQ);
	public static final DicomElement InstructionText = new DicomElement(0x0018, 0x9916, "Instruction Text", DicomVR.LO);
	public static final DicomElement InsurancePlanIdentification = new DicomElement(0x0010, 0x1050, "Insurance Plan Identification", DicomVR.LO);
	public static final DicomElement IntendedRecipientsOfResultsIdentificationSequence = new DicomElement(0x0040, 0x1011, "Intended Recipients of Results Identification Sequence", DicomVR.SQ);
	/**
	 * FL is a binary 32-bit float, so this value carries less precision than the FD attributes in
	 * this class.
	 */
	public static final DicomElement IntensifierActiveDimensions = new DicomElement(0x0018, 0x9428, "Intensifier Active Dimension(0xs)", DicomVR.FL);
	public static final DicomElement IntensifierActiveShape = new DicomElement(0x0018, 0x9427, "Intensifier Active Shape", DicomVR.CS);
	public static final DicomElement IntensifierSize = new DicomElement(0x0018, 0x1162, "Intensifier Size", DicomVR.DS);
	public static final DicomElement IntermediatePupillaryDistance = new DicomElement(0x0046, 0x0063, "Intermediate Pupillary Distance", DicomVR.FD);
	public static final DicomElement InternalDetectorFrameTime = new DicomElement(0x0014, 0x3011, "Internal Detector Frame Time", DicomVR.DS);
	public static final DicomElement InternationalRouteSegment = new DicomElement(0x4010, 0x1028, "International Route Segment", DicomVR.CS);
	public static final DicomElement InterpolationType = new DicomElement(0x0052, 0x0039, "Interpolation Type", DicomVR.CS);
	public static final DicomElement InterpretationApprovalDate = new DicomElement(0x4008, 0x0112, "Interpretation Approval Date", DicomVR.DA);
	public static final DicomElement InterpretationApprovalTime = new DicomElement(0x4008, 0x0113, "Interpretation Approval Time", DicomVR.TM);
	public static final DicomElement InterpretationApproverSequence = new DicomElement(0x4008, 0x0111, "Interpretation Approver Sequence", DicomVR.SQ);
	/**
	 * PN values separate family, given, middle, prefix and suffix components with carets. They may
	 * carry up to three representations separated by equals signs.
	 */
	public static final DicomElement InterpretationAuthor = new DicomElement(0x4008, 0x010C, "Interpretation Author", DicomVR.PN);
	public static final DicomElement InterpretationDiagnosisCodeSequence = new DicomElement(0x4008, 0x0117, "Interpretation Diagnosis Code Sequence", DicomVR.SQ);
	public static final DicomElement InterpretationDiagnosisDescription = new DicomElement(0x4008, 0x0115, "Interpretation Diagnosis Description", DicomVR.LT);
	public static final DicomElement InterpretationID = new DicomElement(0x4008, 0x0200, "Interpretation ID", DicomVR.SH);
	public static final DicomElement InterpretationIDIssuer = new DicomElement(0x4008, 0x0202, "Interpretation ID Issuer", DicomVR.LO);
	public static final DicomElement InterpretationRecordedDate = new DicomElement(0x4008, 0x0100, "Interpretation Recorded Date", DicomVR.DA);
	public static final DicomElement InterpretationRecordedTime = new DicomElement(0x4008, 0x0101, "Interpretation Recorded Time", DicomVR.TM);
	public static final DicomElement InterpretationRecorder = new DicomElement(0x4008, 0x0102, "Interpretation Recorder", DicomVR.PN);
	/**
	 * Status and type IDs here are CS code strings. CS allows upper-case letters, digits, space
	 * and underscore, up to 16 characters, and trailing spaces pad to even length.
	 */
	public static final DicomElement InterpretationStatusID = new DicomElement(0x4008, 0x0212, "Interpretation Status ID", DicomVR.CS);
	public static final DicomElement InterpretationText = new DicomElement(0x4008, 0x010B, "Interpretation Text", DicomVR.ST);
	public static final DicomElement InterpretationTranscriber = new DicomElement(0x4008, 0x010A, "Interpretation Transcriber", DicomVR.PN);
	public static final DicomElement InterpretationTranscriptionDate = new DicomElement(0x4008, 0x0108, "Interpretation Transcription Date", DicomVR.DA);
	public static final DicomElement InterpretationTranscriptionTime = new DicomElement(0x4008, 0x0109, "Interpretation Transcription Time", DicomVR.TM);
	public static final DicomElement InterpretationTypeID = new DicomElement(0x4008, 0x0210, "Interpretation Type ID", DicomVR.CS);
	public static final DicomElement IntervalsAcquired = new DicomElement(0x0018, 0x1083, "Intervals Acquired", DicomVR.IS);
	public static final DicomElement IntervalsRejected = new DicomElement(0x0018, 0x1084, "Intervals Rejected", DicomVR.IS);
	public static final DicomElement IntervalNumber = new DicomElement(0x0020, 0x0016, "Interval Number", DicomVR.IS);
	public static final DicomElement InterventionDescription = new DicomElement(0x0018, 0x003A, "Intervention Description", DicomVR.ST);
	public static final DicomElement InterventionDrugCodeSequence = new DicomElement(0x0018, 0x0029, "Intervention Drug Code Sequence", DicomVR.SQ);
	public static final DicomElement InterventionDrugDose = new DicomElement(0x0018, 0x0028, "Intervention Drug Dose", DicomVR.DS);
	public static final DicomElement InterventionDrugInformationSequence = new DicomElement(0x0018, 0x0026, "Intervention Drug Information Sequence", DicomVR.SQ);
	public static final DicomElement InterventionDrugName = new DicomElement(0x0018, 0x0034, "Intervention Drug Name", DicomVR.LO);
	public static final DicomElement InterventionDrugStartTime = new DicomElement(0x0018, 0x0035, "Intervention Drug Start Time", DicomVR.TM);
	public static final DicomElement InterventionDrugStopTime = new DicomElement(0x0018, 0x0027, "Intervention Drug Stop Time", DicomVR.TM);
	public static final DicomElement InterventionSequence = new DicomElement(0x0018, 0x0036, "Intervention Sequence", DicomVR.SQ);
	public static final DicomElement InterventionStatus = new DicomElement(0x0018, 0x0038, "Intervention Status", DicomVR.CS);
	public static final DicomElement InterMarkerDistance = new DicomElement(0x0050, 0x0019, "Inter-Marker Distance", DicomVR.DS);
	public static final DicomElement IntraocularLensCalculationsLeftEyeSequence = new DicomElement(0x0022, 0x1310, "Intraocular Lens Calculations Left Eye Sequence", DicomVR.SQ);
	public static final DicomElement IntraocularLensCalculationsRightEyeSequence = new DicomElement(0x0022, 0x1300, "Intraocular Lens Calculations Right Eye Sequence", DicomVR.SQ);
	public static final DicomElement IntravascularFrameContentSequence = new DicomElement(0x0052, 0x0027, "Intravascular Frame Content Sequence", DicomVR.SQ);
	/**
	 * FD is a binary 64-bit float, unlike most distances here, such as InterMarkerDistance, which
	 * are DS decimal strings.
	 */
	public static final DicomElement IntravascularLongitudinalDistance = new DicomElement(0x0052, 0x0028, "Intravascular Longitudinal Distance", DicomVR.FD);

}
