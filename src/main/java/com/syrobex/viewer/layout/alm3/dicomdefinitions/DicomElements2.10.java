package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * Each constant pairs a DICOM group and element number with a display name and a VR. Static fields
 * are inherited, so constants declared in DicomElements1 can also be reached through
 * DicomElements2. Initializing this class first initializes DicomElements1. Every group number
 * here is even, which DICOM reserves for standard public elements rather than private ones.
 */
public class DicomElements2 extends DicomElements1 {

    public static final DicomElement StartCumulativeTimeWeight = new DicomElement(0x0074, 0x1407, "Start Cumulative Time Weight", DicomVR.DS);
    public static final DicomElement StartDensityThreshold = new DicomElement(0x0018, 0x9715, "Start Density Threshold", DicomVR.FD);
    /**
     * DS is a decimal number held as text of at most 16 characters and may use exponent form. It
     * must be parsed rather than read as binary.
     */
    public static final DicomElement StartMeterset = new DicomElement(0x3008, 0x0078, "Start Meterset", DicomVR.DS);
    public static final DicomElement StartRelativeDensityDifferenceThreshold = new DicomElement(0x0018, 0x9716, "Start Relative Density Difference Threshold", DicomVR.FD);
    public static final DicomElement StartRespiratoryTriggerCountThreshold = new DicomElement(0x0018, 0x9718, "Start Respiratory Trigger Count Threshold", DicomVR.FD);
    /**
     * IS is a decimal integer held as text of at most 12 characters. It must be parsed, and it
     * fits the signed 32-bit range.
     */
    public static final DicomElement StartTrim = new DicomElement(0x0008, 0x2142, "Start Trim", DicomVR.IS);
    /**
     * An AE title is at most 16 characters, padded with a trailing space to an even length.
     * Leading and trailing spaces are not significant.
     */
    public static final DicomElement StationAETitle = new DicomElement(0x0008, 0x0055, "Station AE Title", DicomVR.AE);
    public static final DicomElement StationName = new DicomElement(0x0008, 0x1010, "Station Name", DicomVR.SH);
    public static final DicomElement SteadyStatePulseSequence = new DicomElement(0x0018, 0x9017, "Steady State Pulse Sequence", DicomVR.CS);
    /**
     * SQ elements hold a list of nested items rather than a scalar. A sequence can be present with
     * zero items.
     */
    public static final DicomElement SteepKeratometricAxisSequence = new DicomElement(0x0046, 0x0074, "Steep Keratometric Axis Sequence", DicomVR.SQ);
    public static final DicomElement SteeringAngle = new DicomElement(0x0018, 0x6036, "Steering Angle", DicomVR.FD);
    public static final DicomElement StereoBaselineAngle = new DicomElement(0x0022, 0x0010, "Stereo Baseline Angle", DicomVR.FL);
    public static final DicomElement StereoBaselineDisplacement = new DicomElement(0x0022, 0x0011, "Stereo Baseline Displacement", DicomVR.FL);
    public static final DicomElement StereoHorizontalPixelOffset = new DicomElement(0x0022, 0x0012, "Stereo Horizontal Pixel Offset", DicomVR.FL);
    /**
     * CS values are at most 16 characters of uppercase letters, digits, space and underscore.
     * Compare them after trimming the space padding.
     */
    public static final DicomElement StereoPairsPresent = new DicomElement(0x0022, 0x0028, "Stereo Pairs Present", DicomVR.CS);
    public static final DicomElement StereoPairsSequence = new DicomElement(0x0022, 0x0020, "Stereo Pairs Sequence", DicomVR.SQ);
    public static final DicomElement StereoRotation = new DicomElement(0x0022, 0x0014, "Stereo Rotation", DicomVR.FL);
    public static final DicomElement StereoVerticalPixelOffset = new DicomElement(0x0022, 0x0013, "Stereo Vertical Pixel Offset", DicomVR.FL);
    /**
     * US is an unsigned 16-bit value in 0..65535. Values above 32767 become negative if they are
     * read into a Java short.
     */
    public static final DicomElement StimuliRetestingQuantity = new DicomElement(0x0024, 0x0042, "Stimuli Retesting Quantity", DicomVR.US);
    public static final DicomElement StimulusArea = new DicomElement(0x0024, 0x0025, "Stimulus Area", DicomVR.FL);
    public static final DicomElement StimulusColorCodeSequence = new DicomElement(0x0024, 0x0021, "Stimulus Color Code Sequence", DicomVR.SQ);
    public static final DicomElement StimulusPresentationTime = new DicomElement(0x0024, 0x0028, "Stimulus Presentation Time", DicomVR.FL);
    public static final DicomElement StimulusResults = new DicomElement(0x0024, 0x0093, "Stimulus Results", DicomVR.CS);
    public static final DicomElement StopTrim = new DicomElement(0x0008, 0x2143, "Stop Trim", DicomVR.IS);
    public static final DicomElement StorageMediaFileSetID = new DicomElement(0x0088, 0x0130, "Storage Media File-set ID", DicomVR.SH);
    public static final DicomElement StorageMediaFileSetUID = new DicomElement(0x0088, 0x0140, "Storage Media File-set UID", DicomVR.UI);
    public static final DicomElement StorageProtocolElementSequence = new DicomElement(0x0018, 0x9936, "Storage Protocol Element Sequence", DicomVR.SQ);
    public static final DicomElement StorageProtocolElementSpecificationSequence = new DicomElement(0x0018, 0x9935, "Storage Protocol Element Specification Sequence", DicomVR.SQ);
    /**
     * UR holds a URI or URL. It may not have leading spaces, and trailing spaces are padding only.
     */
    public static final DicomElement StorageURL = new DicomElement(0x0040, 0x4073, "Storage URL", DicomVR.UR);
    public static final DicomElement StoredValueColorRangeSequence = new DicomElement(0x0028, 0x1230, "Stored Value Color Range Sequence", DicomVR.SQ);
    /**
     * UT and UC values have no fixed length limit, unlike LO (64 characters) and SH (16
     * characters) near them.
     */
    public static final DicomElement StrainAdditionalInformation = new DicomElement(0x0010, 0x0218, "Strain Additional Information", DicomVR.UT);
    public static final DicomElement StrainCodeSequence = new DicomElement(0x0010, 0x0219, "Strain Code Sequence", DicomVR.SQ);
    public static final DicomElement StrainDescription = new DicomElement(0x0010, 0x0212, "Strain Description", DicomVR.UC);
    public static final DicomElement StrainNomenclature = new DicomElement(0x0010, 0x0213, "Strain Nomenclature", DicomVR.LO);
    public static final DicomElement StrainSource = new DicomElement(0x0010, 0x0217, "Strain Source", DicomVR.LO);
    public static final DicomElement StrainSourceRegistryCodeSequence = new DicomElement(0x0010, 0x0215, "Strain Source Registry Code Sequence", DicomVR.SQ);
    public static final DicomElement StrainStockNumber = new DicomElement(0x0010, 0x0214, "Strain Stock Number", DicomVR.LO);
    public static final DicomElement StrainStockSequence = new DicomElement(0x0010, 0x0216, "Strain Stock Sequence", DicomVR.SQ);
    public static final DicomElement StructuredContraintObservationSequence = new DicomElement(0x0082, 0x000c, "Structured Constraint Observation Sequence", DicomVR.SQ);
    /**
     * A DICOM CIELab value is three US numbers scaled into 0..65535. L* maps 0..100 onto
     * 0x0000..0xFFFF, so L*=50 is about 32768. a* and b* map -128..127 onto the same range, with
     * 0x8080 meaning zero.
     */
    public static final DicomElement StructuredDisplayBackgroundCIELabValue = new DicomElement(0x0072, 0x0420, "Structured Display Background CIELab Value", DicomVR.US);
    public static final DicomElement StructuredDisplayImageBoxSequence = new DicomElement(0x0072, 0x0422, "Structured Display Image Box Sequence", DicomVR.SQ);
    public static final DicomElement StructuredDisplayTextBoxSequence = new DicomElement(0x0072, 0x0424, "Structured Display Text Box Sequence", DicomVR.SQ);
    /**
     * Date and time are split across DA and TM here as well; StructureSetTime holds the matching
     * time.
     */
    public static final DicomElement StructureSetDate = new DicomElement(0x3006, 0x0008, "Structure Set Date", DicomVR.DA);
    public static final DicomElement StructureSetDescription = new DicomElement(0x3006, 0x0006, "Structure Set Description", DicomVR.ST);
    public static final DicomElement StructureSetLabel = new DicomElement(0x3006, 0x0002, "Structure Set Label", DicomVR.SH);
    public static final DicomElement StructureSetName = new DicomElement(0x3006, 0x0004, "Structure Set Name", DicomVR.LO);
    public static final DicomElement StructureSetROISequence = new DicomElement(0x3006, 0x0020, "Structure Set ROI Sequence", DicomVR.SQ);
    public static final DicomElement StructureSetTime = new DicomElement(0x3006, 0x0009, "Structure Set Time", DicomVR.TM);
    public static final DicomElement StudiesContainingOtherReferencedInstancesSequence = new DicomElement(0x0008, 0x1200, "Studies Containing Other Referenced Instances Sequence", DicomVR.SQ);
    public static final DicomElement StudyArrivalDate = new DicomElement(0x0032, 0x1040, "Study Arrival Date", DicomVR.DA);
    public static final DicomElement StudyArrivalTime = new DicomElement(0x0032, 0x1041, "Study Arrival Time", DicomVR.TM);
    /**
     * LT allows up to 10240 characters, and ST up to 1024. Neither should be stored in a field
     * sized for LO.
     */
    public static final DicomElement StudyComments = new DicomElement(0x0032, 0x4000, "Study Comments", DicomVR.LT);
    public static final DicomElement StudyCompletionDate = new DicomElement(0x0032, 0x1050, "Study Completion Date", DicomVR.DA);
    public static final DicomElement StudyCompletionTime = new DicomElement(0x0032, 0x1051, "Study Completion Time", DicomVR.TM);
    public static final DicomElement StudyComponentStatusID = new DicomElement(0x0032, 0x1055, "Study Component Status ID", DicomVR.CS);
    /**
     * Study date and time are separate tags, DA as YYYYMMDD and TM as HHMMSS with an optional
     * fraction, so a full timestamp needs both. Either one may be present without the other.
     */
    public static final DicomElement StudyDate = new DicomElement(0x0008, 0x0020, "Study Date", DicomVR.DA);
    public static final DicomElement StudyDescription = new DicomElement(0x0008, 0x1030, "Study Description", DicomVR.LO);
    public static final DicomElement StudyID = new DicomElement(0x0020, 0x0010, "Study ID", DicomVR.SH);
    public static final DicomElement StudyIDIssuer = new DicomElement(0x0032, 0x0012, "Study ID Issuer", DicomVR.LO);
    /**
     * UI values are at most 64 characters of digits and dots, padded with a trailing NUL byte to
     * an even length. Compare them only after removing that padding. This tag is written
     * (0020,000D).
     */
    public static final DicomElement StudyInstanceUID = new DicomElement(0x0020, 0x000d, "Study Instance UID", DicomVR.UI);
    public static final DicomElement StudyPriorityID = new DicomElement(0x0032, 0x000c, "Study Priority ID", DicomVR.CS);
    public static final DicomElement StudyReadDate = new DicomElement(0x0032, 0x0034, "Study Read Date", DicomVR.DA);
    public static final DicomElement StudyReadTime = new DicomElement(0x0032, 0x0035, "Study Read Time", DicomVR.TM);
    public static final DicomElement StudyStatusID = new DicomElement(0x0032, 0x000a, "Study Status ID", DicomVR.CS);
    public static final DicomElement StudyTime = new DicomElement(0x0008, 0x0030, "Study Time", DicomVR.TM);
    public static final DicomElement StudyVerifiedDate = new DicomElement(0x0032, 0x0032, "Study Verified Date", DicomVR.DA);
    public static final DicomElement StudyVerifiedTime = new DicomElement(0x0032, 0x0033, "Study Verified Time", DicomVR.TM);
    public static final DicomElement SubjectiveRefractionLeftEyeSequence = new DicomElement(0x0046, 0x0098, "Subjective Refraction Left Eye Sequence", DicomVR.SQ);
    public static final DicomElement SubjectiveRefractionRightEyeSequence = new DicomElement(0x0046, 0x0097, "Subjective Refraction Right Eye Sequence", DicomVR.SQ);
    public static final DicomElement SubjectRelativePositionInImage = new DicomElement(0x0010, 0x0028, "Subject Relative Position in Image", DicomVR.US);
    public static final DicomElement SubscriptionListStatus = new DicomElement(0x0074, 0x1244, "Subscription List Status", DicomVR.CS);
    public static final DicomElement SubstanceAdministrationApproval = new DicomElement(0x0044, 0x0002, "Substance Administration Approval", DicomVR.CS);
    /**
     * A DT value carries date, time and an optional UTC offset in one string, unlike the separate
     * DA and TM pairs in this class.
     */
    public static final DicomElement SubstanceAdministrationDateTime = new DicomElement(0x0044, 0x0010, "Substance Administration DateTime", DicomVR.DT);
    public static final DicomElement SubstanceAdministrationDeviceID = new DicomElement(0x0044, 0x0012, "Substance Administration Device ID", DicomVR.LO);
    public static final DicomElement SubstanceAdministrationNotes = new DicomElement(0x0044, 0x0011, "Substance Administration Notes", DicomVR.LO);
    public static final DicomElement SubstanceAdministrationParameterSequence = new DicomElement(0x0044, 0x0019, "Substance Administration Parameter Sequence", DicomVR.SQ);
    public static final DicomElement SubtractionItemID = new DicomElement(0x0028, 0x9416, "Subtraction Item ID", DicomVR.US);
    public static final DicomElement SupportedImageDisplayFormatsSequence = new DicomElement(0x2000, 0x00a8, "Supported Image Display Formats Sequence", DicomVR.SQ);
    public static final DicomElement SurfaceAsymmetryIndex = new DicomElement(0x0046, 0x0232, "Surface Asymmetry Index", DicomVR.FL);
    public static final DicomElement SurfaceComments = new DicomElement(0x0066, 0x0004, "Surface Comments", DicomVR.LT);
    /**
     * UL is an unsigned 32-bit value, so values above 2147483647 need a Java long to stay
     * positive.
     */
    public static final DicomElement SurfaceCount = new DicomElement(0x0066, 0x002a, "Surface Count", DicomVR.UL);
    public static final DicomElement SurfaceEntryPoint = new DicomElement(0x300a, 0x012e, "Surface Entry Point", DicomVR.DS);
    public static final DicomElement SurfaceMeshPrimitivesSequence = new DicomElement(0x0066, 0x0013, "Surface Mesh Primitives Sequence", DicomVR.SQ);
    public static final DicomElement SurfaceMeshZPixelOffset = new DicomElement(0x0022, 0x1658, "Surface Mesh Z-Pixel Offset", DicomVR.UL);
    public static final DicomElement SurfaceModelDescriptionSequence = new DicomElement(0x0068, 0x6360, "Surface Model Description Sequence", DicomVR.SQ);
    public static final DicomElement SurfaceModelLabel = new DicomElement(0x0068, 0x6380, "Surface Model Label", DicomVR.LO);
    public static final DicomElement SurfaceModelScalingFactor = new DicomElement(0x0068, 0x6390, "Surface Model Scaling Factor", DicomVR.FD);
    public static final DicomElement SurfaceNumber = new DicomElement(0x0066, 0x0003, "Surface Number", DicomVR.UL);
    public static final DicomElement SurfacePointsNormalsSequence = new DicomElement(0x0066, 0x0012, "Surface Points Normals Sequence", DicomVR.SQ);
    public static final DicomElement SurfacePointsSequence = new DicomElement(0x0066, 0x0011, "Surface Points Sequence", DicomVR.SQ);
    /**
     * Holds CIELab triples encoded the same way as the structured display background: three US
     * values per point.
     */
    public static final DicomElement SurfacePointColorCIELabValueData = new DicomElement(0x0080, 0x0007, "Surface Point Color CIELab Value Data", DicomVR.US);
    public static final DicomElement SurfacePointPresentationValueData = new DicomElement(0x0080, 0x0006, "Surface Point Presentation Value Data", DicomVR.US);
    public static final DicomElement SurfaceProcessing = new DicomElement(0x0066, 0x0009, "Surface Processing", DicomVR.CS);
    public static final DicomElement SurfaceProcessingAlgorithmIdentificationSequence = new DicomElement(0x0066, 0x0035, "Surface Processing Algorithm Identification Sequence", DicomVR.SQ);
    public static final DicomElement SurfaceProcessingDescription = new DicomElement(0x0066, 0x000b, "Surface Processing Description", DicomVR.LO);
    public static final DicomElement SurfaceProcessingRatio = new DicomElement(0x0066, 0x000a, "Surface Processing Ratio", DicomVR.FL);
    public static final DicomElement SurfaceRegularityIndex = new DicomElement(0x0046, 0x0230, "Surface Regularity Index", DicomVR.FL);
    public static final DicomElement SurfaceScanAcquisitionTypeCodeSequence = new DicomElement(0x0080, 0x0001, "Surface Scan Acquisition Type Code Sequence", DicomVR.SQ);
    public static final DicomElement SurfaceScanModeCodeSequence = new DicomElement(0x0080, 0x0002, "Surface Scan Mode Code Sequence", DicomVR.SQ);
    public static final DicomElement SurfaceSequence = new DicomElement(0x0066, 0x0002, "Surface Sequence", DicomVR.SQ);
    public static final DicomElement SurgicalTechnique = new DicomElement(0x0076, 0x0030, "Surgical Technique", DicomVR.LO);
    public static final DicomElement SwivelRange = new DicomElement(0x0070, 0x1a06, "Swivel Range", DicomVR.FD);
    public static final DicomElement SynchronizationChannel = new DicomElement(0x0018, 0x106c, "Synchronization Channel", DicomVR.US);
    public static final DicomElement SynchronizationFrameOfReferenceUID = new DicomElement(0x0020, 0x0200, "Synchronization Frame of Reference UID", DicomVR.UI);
    public static final DicomElement SynchronizationTrigger = new DicomElement(0x0018, 0x106a, "Synchronization Trigger", DicomVR.CS);
    /**
     * This element can hold several US values, one per image box. Read it as an array and not a
     * single number.
     */
    public static final DicomElement SynchronizedImageBoxList = new DicomElement(0x0072, 0x0432, "Synchronized Image Box List", DicomVR.US);
    public static final DicomElement SynchronizedScrollingSequence = new DicomElement(0x0072, 0x0210, "Synchronized Scrolling Sequence", DicomVR.SQ);
    public static final DicomElement SyringeCounts = new DicomElement(0x0018, 0x1045, "Syringe Counts", DicomVR.IS);
    public static final DicomElement SystemStatus = new DicomElement(0x0028, 0x7006, "System Status", DicomVR.CS);
    public static final DicomElement SystemStatusComment = new DicomElement(0x0028, 0x7007, "System Status Comment", DicomVR.LO);
    public static final DicomElement T2Preparation = new DicomElement(0x0018, 0x9021, "T2 Preparation", DicomVR.CS);
    public static final DicomElement TDRType = new DicomElement(0x4010, 0x1027, "TDR Type", DicomVR.CS);
    /**
     * SS is a signed 16-bit value, so the offset is limited to -32768..32767.
     */
    public static final DicomElement TIDOffset = new DicomElement(0x0028, 0x6120, "TID Offset", DicomVR.SS);
    public static final DicomElement TIPType = new DicomElement(0x4010, 0x1039, "TIP Type", DicomVR.CS);
    public static final DicomElement TMLinePositionX0 = new DicomElement(0x0018, 0x603d, "TM-Line Position X0", DicomVR.SL);
    /**
     * The retired tag is read as UL (unsigned) and its replacement one element number up as SL
     * (signed), so a value must be read through the constant for its own tag. For example, the
     * 32-bit pattern 0xFFFFFFFF is -1 as SL but 4294967295 as UL.
     */
    public static final DicomElement TMLinePositionX0Retired = new DicomElement(0x0018, 0x603c, "TM-Line Position X0 (0xRetired)", DicomVR.UL);
    public static final DicomElement TMLinePositionX1 = new DicomElement(0x0018, 0x6041, "TM-Line Position X1", DicomVR.SL);
    /**
     * Same pairing as X0: 0x6040 is the unsigned retired form and 0x6041 is the signed current
     * form.
     */
    public static final DicomElement TMLinePositionX1Retired = new DicomElement(0x0018, 0x6040, "TM-Line Position X1 (0xRetired)", DicomVR.UL);
    public static final DicomElement TMLinePositionY0 = new DicomElement(0x0018, 0x603f, "TM-Line Position Y0", DicomVR.SL);
    /**
     * Same pairing as X0: 0x603e is the unsigned retired form and 0x603f is the signed current
     * form.
     */
    public static final DicomElement TMLinePositionY0Retired = new DicomElement(0x0018, 0x603e, "TM-Line Position Y0 (0xRetired)", DicomVR.UL);
    public static final DicomElement TMLinePositionY1 = new DicomElement(0x0018, 0x6043, "TM-Line Position Y1", DicomVR.SL);
    /**
     * Same pairing as X0: 0x6042 is the unsigned retired form and 0x6043 is the signed current
     * form.
     */
    public static final DicomElement TMLinePositionY1Retired = new DicomElement(0x0018, 0x6042, "TM-Line Position Y1 (0xRetired)", DicomVR.UL);
    public static final DicomElement TableAngle = new DicomElement(0x0018, 0x1138, "Table Angle", DicomVR.DS);
    public static final DicomElement TableCradleTiltAngle = new DicomElement(0x0018, 0x9471, "Table Cradle Tilt Angle", DicomVR.FL);
    public static final DicomElement TableFeedPerRotation = new DicomElement(0x0018, 0x9310, "Table Feed per Rotation", DicomVR.FD);
    public static final DicomElement TableFrameOfReferenceUID = new DicomElement(0x0020, 0x9313, "Table Frame of Reference UID", DicomVR.UI);
    public static final DicomElement TableHeadTiltAngle = new DicomElement(0x0018, 0x9470, "Table Head Tilt Angle", DicomVR.FL);
    public static final DicomElement TableHeight = new DicomElement(0x0018, 0x1130, "Table Height", DicomVR.DS);
    public static final DicomElement TableHorizontalRotationAngle = new DicomElement(0x0018, 0x9469, "Table Horizontal Rotation Angle", DicomVR.FL);
    public static final DicomElement TableLateralIncrement = new DicomElement(0x0018, 0x1136, "Table Lateral Increment", DicomVR.DS);
    public static final DicomElement TableLongitudinalIncrement = new DicomElement(0x0018, 0x1137, "Table Longitudinal Increment", DicomVR.DS);
    public static final DicomElement TableMotion = new DicomElement(0x0018, 0x1134, "Table Motion", DicomVR.CS);
    public static final DicomElement TableOfParameterValues = new DicomElement(0x0018, 0x605a, "Table of Parameter Values", DicomVR.FL);
    /**
     * The X break points and pixel values are stored as UL, while the Y break points are FD, so
     * the two axes of one table need different decoders.
     */
    public static final DicomElement TableOfPixelValues = new DicomElement(0x0018, 0x6058, "Table of Pixel Values", DicomVR.UL);
    public static final DicomElement TableOfXBreakPoints = new DicomElement(0x0018, 0x6052, "Table of X Break Points", DicomVR.UL);
    public static final DicomElement TableOfYBreakPoints = new DicomElement(0x0018, 0x6054, "Table of Y Break Points", DicomVR.FD);
    public static final DicomElement TablePosition = new DicomElement(0x0018, 0x9327, "Table Position", DicomVR.FD);
    public static final DicomElement TablePositionSequence = new DicomElement(0x0018, 0x9406, "Table Position Sequence", DicomVR.SQ);
    public static final DicomElement TableSpeed = new DicomElement(0x0018, 0x9309, "Table Speed", DicomVR.FD);
    public static final DicomElement TableTopEccentricAdjustedAngle = new DicomElement(0x0074, 0x102b, "Table Top Eccentric Adjusted Angle", DicomVR.FD);
    public static final DicomElement TableTopEccentricAngle = new DicomElement(0x300a, 0x0125, "Table Top Eccentric Angle", DicomVR.DS);
    public static final DicomElement TableTopEccentricAngleTolerance = new DicomElement(0x300a, 0x004e, "Table Top Eccentric Angle Tolerance", DicomVR.DS);
    public static final DicomElement TableTopEccentricAxisDistance = new DicomElement(0x300a, 0x0124, "Table Top Eccentric Axis Distance", DicomVR.DS);
    public static final DicomElement TableTopEccentricRotationDirection = new DicomElement(0x300a, 0x0126, "Table Top Eccentric Rotation Direction", DicomVR.CS);
    /**
     * The adjusted table-top values in group 0074 are binary FD. The related positions and angles
     * in group 300A are DS text or FL, so matching pairs are decoded differently.
     */
    public static final DicomElement TableTopLateralAdjustedPosition = new DicomElement(0x0074, 0x1028, "Table Top Lateral Adjusted Position", DicomVR.FD);
    public static final DicomElement TableTopLateralPosition = new DicomElement(0x300a, 0x012a, "Table Top Lateral Position", DicomVR.DS);
    public static final DicomElement TableTopLateralPositionTolerance = new DicomElement(0x300a, 0x0053, "Table Top Lateral Position Tolerance", DicomVR.DS);
    public static final DicomElement TableTopLateralSetupDisplacement = new DicomElement(0x300a, 0x01d6, "Table Top Lateral Setup Displacement", DicomVR.DS);
    public static final DicomElement TableTopLongitudinalAdjustedPosition = new DicomElement(0x0074, 0x1027, "Table Top Longitudinal Adjusted Position", DicomVR.FD);
    public static final DicomElement TableTopLongitudinalPosition = new DicomElement(0x300a, 0x0129, "Table Top Longitudinal Position", DicomVR.DS);
    public static final DicomElement TableTopLongitudinalPositionTolerance = new DicomElement(0x300a, 0x0052, "Table Top Longitudinal Position Tolerance", DicomVR.DS);
    public static final DicomElement TableTopLongitudinalSetupDisplacement = new DicomElement(0x300a, 0x01d4, "Table Top Longitudinal Setup Displacement", DicomVR.DS);
    public static final DicomElement TableTopPitchAdjustedAngle = new DicomElement(0x0074, 0x102c, "Table Top Pitch Adjusted Angle", DicomVR.FD);
    /**
     * Pitch and roll angles in group 300A are FL (32-bit float), while the eccentric angle beside
     * them is DS text.
     */
    public static final DicomElement TableTopPitchAngle = new DicomElement(0x300a, 0x0140, "Table Top Pitch Angle", DicomVR.FL);
    public static final DicomElement TableTopPitchAngleTolerance = new DicomElement(0x300a, 0x004f, "Table Top Pitch Angle Tolerance", DicomVR.FL);
    public static final DicomElement TableTopPitchRotationDirection = new DicomElement(0x300a, 0x0142, "Table Top Pitch Rotation Direction", DicomVR.CS);
    public static final DicomElement TableTopRollAdjustedAngle = new DicomElement(0x0074, 0x102d, "Table Top Roll Adjusted Angle", DicomVR.FD);
    public static final DicomElement TableTopRollAngle = new DicomElement(0x300a, 0x0144, "Table Top Roll Angle", DicomVR.FL);
    public static final DicomElement TableTopRollAngleTolerance = new DicomElement(0x300a, 0x0050, "Table Top Roll Angle Tolerance", DicomVR.FL);

}
