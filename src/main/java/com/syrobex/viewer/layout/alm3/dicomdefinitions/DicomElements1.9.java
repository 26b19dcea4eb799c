package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * DICOM element constants, each built from a group, an element number, a display name and a
 * value representation.
 */
public class DicomElements1 {
    /**
     * Group and element are each 16-bit numbers, so this constant is tag (0018,7052) in the usual
     * notation. Every group in this class is even, which in DICOM marks a standard element rather
     * than a private one. Constants follow their names, not their tags, so neighbouring lines
     * seldom hold neighbouring tags. Look an element up by tag, not by position. DS is a decimal
     * number written as text, at most 16 bytes per value. One element may carry several values
     * separated by backslashes, so split the string before parsing each part.
     */
    public static final DicomElement FilterThicknessMinimum = new DicomElement(0x0018, 0x7052, "Filter Thickness Minimum", DicomVR.DS);
    public static final DicomElement FilterThicknessUsedInGainCalibration = new DicomElement(0x0014, 0x3075, "Filter Thickness Used in Gain Calibration", DicomVR.DS);
    public static final DicomElement FilterType = new DicomElement(0x0018, 0x1160, "Filter Type", DicomVR.SH);
    public static final DicomElement FinalCumulativeMetersetWeight = new DicomElement(0x300a, 0x010e, "Final Cumulative Meterset Weight", DicomVR.DS);
    public static final DicomElement FinalCumulativeTimeWeight = new DicomElement(0x300a, 0x02c8, "Final Cumulative Time Weight", DicomVR.DS);
    public static final DicomElement FindingsFlagTrial = new DicomElement(0x0040, 0xa007, "Findings Flag (0xTrial)", DicomVR.CS);
    /**
     * DA is eight characters in the form YYYYMMDD, so a value like 20240131 has no separators.
     */
    public static final DicomElement FindingsGroupRecordingDateTrial = new DicomElement(0x0040, 0xa023, "Findings Group Recording Date (0xTrial)", DicomVR.DA);
    /**
     * TM is HHMMSS with an optional fraction of up to six digits after a dot. Shorter forms such
     * as HHMM are also allowed.
     */
    public static final DicomElement FindingsGroupRecordingTimeTrial = new DicomElement(0x0040, 0xa024, "Findings Group Recording Time (0xTrial)", DicomVR.TM);
    /**
     * UI is a dotted string of digits, at most 64 bytes. It is compared as text, not as a number.
     */
    public static final DicomElement FindingsGroupUIDTrial = new DicomElement(0x0040, 0xa021, "Findings Group UID (0xTrial)", DicomVR.UI);
    /**
     * An SQ value is a list of nested item data sets, each of which may itself carry any of the
     * elements here. It is not a single scalar.
     */
    public static final DicomElement FindingsSequenceTrial = new DicomElement(0x0040, 0xa020, "Findings Sequence (0xTrial)", DicomVR.SQ);
    public static final DicomElement FindingsSourceCategoryCodeSequenceTrial = new DicomElement(0x0040, 0xa026, "Findings Source Category Code Sequence (0xTrial)", DicomVR.SQ);
    public static final DicomElement FiniteVolume = new DicomElement(0x0066, 0x000e, "Finite Volume", DicomVR.CS);
    public static final DicomElement FirstALineLocation = new DicomElement(0x0052, 0x0034, "First A-line Location", DicomVR.FD);
    public static final DicomElement FirstOrderPhaseCorrection = new DicomElement(0x0018, 0x9198, "First Order Phase Correction", DicomVR.CS);
    /**
     * OF here as well: binary float values, not text, unlike the DS angle tolerances elsewhere in
     * this class.
     */
    public static final DicomElement FirstOrderPhaseCorrectionAngle = new DicomElement(0x5600, 0x0010, "First Order Phase Correction Angle", DicomVR.OF);
    public static final DicomElement FirstTreatmentDate = new DicomElement(0x3008, 0x0054, "First Treatment Date", DicomVR.DA);
    /**
     * US is a binary 16-bit unsigned value, 0 to 65535. Widen it to int before doing arithmetic in
     * Java, where short is signed.
     */
    public static final DicomElement FixationCheckedQuantity = new DicomElement(0x0024, 0x0035, "Fixation Checked Quantity", DicomVR.US);
    public static final DicomElement FixationDeviceDescription = new DicomElement(0x300a, 0x0196, "Fixation Device Description", DicomVR.ST);
    public static final DicomElement FixationDeviceLabel = new DicomElement(0x300a, 0x0194, "Fixation Device Label", DicomVR.SH);
    public static final DicomElement FixationDevicePitchAngle = new DicomElement(0x300a, 0x0199, "Fixation Device Pitch Angle", DicomVR.FL);
    public static final DicomElement FixationDevicePosition = new DicomElement(0x300a, 0x0198, "Fixation Device Position", DicomVR.SH);
    public static final DicomElement FixationDeviceRollAngle = new DicomElement(0x300a, 0x019a, "Fixation Device Roll Angle", DicomVR.FL);
    public static final DicomElement FixationDeviceSequence = new DicomElement(0x300a, 0x0190, "Fixation Device Sequence", DicomVR.SQ);
    public static final DicomElement FixationDeviceType = new DicomElement(0x300a, 0x0192, "Fixation Device Type", DicomVR.CS);
    public static final DicomElement FixationEye = new DicomElement(0x300a, 0x0150, "Fixation Eye", DicomVR.CS);
    public static final DicomElement FixationLightAzimuthalAngle = new DicomElement(0x300a, 0x0356, "Fixation Light Azimuthal Angle", DicomVR.FL);
    public static final DicomElement FixationLightAzimuthalAngleTolerance = new DicomElement(0x300a, 0x0154, "Fixation Light Azimuthal Angle Tolerance", DicomVR.DS);
    public static final DicomElement FixationLightPolarAngle = new DicomElement(0x300a, 0x0358, "Fixation Light Polar Angle", DicomVR.FL);
    public static final DicomElement FixationLightPolarAngleTolerance = new DicomElement(0x300a, 0x0155, "Fixation Light Polar Angle Tolerance", DicomVR.DS);
    public static final DicomElement FixationMethodCodeSequence = new DicomElement(0x0068, 0x63ac, "Fixation Method Code Sequence", DicomVR.SQ);
    public static final DicomElement FixationMonitoringCodeSequence = new DicomElement(0x0024, 0x0033, "Fixation Monitoring Code Sequence", DicomVR.SQ);
    public static final DicomElement FixationSequence = new DicomElement(0x0024, 0x0032, "Fixation Sequence", DicomVR.SQ);
    public static final DicomElement FlatKeratometricAxisSequence = new DicomElement(0x0046, 0x0080, "Flat Keratometric Axis Sequence", DicomVR.SQ);
    public static final DicomElement FlipAngle = new DicomElement(0x0018, 0x1314, "Flip Angle", DicomVR.DS);
    /**
     * FD is a single binary 64-bit double in group 0x0040. FloatingPointValues on the next line is
     * OF in group 0x0066, so the two names differ only by the plural yet decode differently.
     */
    public static final DicomElement FloatingPointValue = new DicomElement(0x0040, 0xa161, "Floating Point Value", DicomVR.FD);
    public static final DicomElement FloatingPointValues = new DicomElement(0x0066, 0x0125, "Floating Point Values", DicomVR.OF);
    public static final DicomElement FloatPixelPaddingRangeLimit = new DicomElement(0x0028, 0x0124, "Float Pixel Padding Range Limit", DicomVR.FL);
    public static final DicomElement FloatPixelPaddingValue = new DicomElement(0x0028, 0x0122, "Float Pixel Padding Value", DicomVR.FL);
    /**
     * OF is raw 32-bit IEEE floats, and the transfer syntax sets their byte order. Group 0x7fe0 is
     * the group that also holds Pixel Data (7FE0,0010).
     */
    public static final DicomElement FloatPixelData = new DicomElement(0x7fe0, 0x0008, "Float Pixel Data", DicomVR.OF);
    public static final DicomElement FlowCompensation = new DicomElement(0x0018, 0x9010, "Flow Compensation", DicomVR.CS);
    public static final DicomElement FlowCompensationDirection = new DicomElement(0x0018, 0x9183, "Flow Compensation Direction", DicomVR.CS);
    public static final DicomElement FluenceDataScale = new DicomElement(0x3002, 0x0042, "Fluence Data Scale", DicomVR.DS);
    public static final DicomElement FluenceDataSource = new DicomElement(0x3002, 0x0041, "Fluence Data Source", DicomVR.CS);
    public static final DicomElement FluenceMapSequence = new DicomElement(0x3002, 0x0040, "Fluence Map Sequence", DicomVR.SQ);
    public static final DicomElement FluenceMode = new DicomElement(0x3002, 0x0051, "Fluence Mode", DicomVR.CS);
    public static final DicomElement FluenceModeID = new DicomElement(0x3002, 0x0052, "Fluence Mode ID", DicomVR.SH);
    public static final DicomElement FluoroscopyFlag = new DicomElement(0x0018, 0x9334, "Fluoroscopy Flag", DicomVR.CS);
    /**
     * IS is an integer written as text, at most 12 bytes, in the range -2147483648 to 2147483647.
     * Parse it as a string first, not as binary.
     */
    public static final DicomElement FocalDistance = new DicomElement(0x0018, 0x1182, "Focal Distance", DicomVR.IS);
    public static final DicomElement FocalSpots = new DicomElement(0x0018, 0x1190, "Focal Spot(0xs)", DicomVR.DS);
    public static final DicomElement FocusDepth = new DicomElement(0x0018, 0x5012, "Focus Depth", DicomVR.DS);
    public static final DicomElement FocusMethod = new DicomElement(0x0048, 0x0011, "Focus Method", DicomVR.CS);
    public static final DicomElement FontName = new DicomElement(0x0070, 0x0227, "Font Name", DicomVR.LO);
    public static final DicomElement FontNameType = new DicomElement(0x0070, 0x0228, "Font Name Type", DicomVR.CS);
    public static final DicomElement FovealPointNormativeDataFlag = new DicomElement(0x0024, 0x0117, "Foveal Point Normative Data Flag", DicomVR.CS);
    public static final DicomElement FovealPointProbabilityValue = new DicomElement(0x0024, 0x0118, "Foveal Point Probability Value", DicomVR.FL);
    public static final DicomElement FovealSensitivity = new DicomElement(0x0024, 0x0087, "Foveal Sensitivity", DicomVR.FL);
    public static final DicomElement FovealSensitivityMeasured = new DicomElement(0x0024, 0x0086, "Foveal Sensitivity Measured", DicomVR.CS);
    public static final DicomElement FractionalChannelDisplayScale = new DicomElement(0x003a, 0x0247, "Fractional Channel Display Scale", DicomVR.FL);
    public static final DicomElement FractionGroupDescription = new DicomElement(0x300a, 0x0072, "Fraction Group Description", DicomVR.LO);
    public static final DicomElement FractionGroupNumber = new DicomElement(0x300a, 0x0071, "Fraction Group Number", DicomVR.IS);
    public static final DicomElement FractionGroupSequence = new DicomElement(0x300a, 0x0070, "Fraction Group Sequence", DicomVR.SQ);
    public static final DicomElement FractionGroupSummarySequence = new DicomElement(0x3008, 0x0220, "Fraction Group Summary Sequence", DicomVR.SQ);
    public static final DicomElement FractionGroupType = new DicomElement(0x3008, 0x0224, "Fraction Group Type", DicomVR.CS);
    public static final DicomElement FractionNumber = new DicomElement(0x3002, 0x0029, "Fraction Number", DicomVR.IS);
    public static final DicomElement FractionPattern = new DicomElement(0x300a, 0x007b, "Fraction Pattern", DicomVR.LT);
    public static final DicomElement FractionStatusSummarySequence = new DicomElement(0x3008, 0x0240, "Fraction Status Summary Sequence", DicomVR.SQ);
    /**
     * DT joins a date and a time in one string and may end with a +HHMM or -HHMM offset from UTC.
     */
    public static final DicomElement FrameAcquisitionDateTime = new DicomElement(0x0018, 0x9074, "Frame Acquisition DateTime", DicomVR.DT);
    public static final DicomElement FrameAcquisitionDuration = new DicomElement(0x0018, 0x9220, "Frame Acquisition Duration", DicomVR.FD);
    /**
     * US again, so acquisition numbers are limited to 0 to 65535.
     */
    public static final DicomElement FrameAcquisitionNumber = new DicomElement(0x0020, 0x9156, "Frame Acquisition Number", DicomVR.US);
    public static final DicomElement FrameAcquisitionSequence = new DicomElement(0x0018, 0x9417, "Frame Acquisition Sequence", DicomVR.SQ);
    public static final DicomElement FrameAnatomySequence = new DicomElement(0x0020, 0x9071, "Frame Anatomy Sequence", DicomVR.SQ);
    public static final DicomElement FrameComments = new DicomElement(0x0020, 0x9158, "Frame Comments", DicomVR.LT);
    public static final DicomElement FrameContentSequence = new DicomElement(0x0020, 0x9111, "Frame Content Sequence", DicomVR.SQ);
    public static final DicomElement FrameDelay = new DicomElement(0x0018, 0x1066, "Frame Delay", DicomVR.DS);
    public static final DicomElement FrameDetectorParametersSequence = new DicomElement(0x0018, 0x9451, "Frame Detector Parameters Sequence", DicomVR.SQ);
    /**
     * An AT value is itself a tag, stored as two 16-bit numbers with the group first. Reading
     * those four bytes of little-endian data as one 32-bit integer puts the element in the high
     * half and the group in the low half.
     */
    public static final DicomElement FrameDimensionPointer = new DicomElement(0x0028, 0x000a, "Frame Dimension Pointer", DicomVR.AT);
    public static final DicomElement FrameDisplaySequence = new DicomElement(0x0008, 0x9458, "Frame Display Sequence", DicomVR.SQ);
    public static final DicomElement FrameDisplayShutterSequence = new DicomElement(0x0018, 0x9472, "Frame Display Shutter Sequence", DicomVR.SQ);
    public static final DicomElement FrameExtractionSequence = new DicomElement(0x0008, 0x1164, "Frame Extraction Sequence", DicomVR.SQ);
    /**
     * The value names another element, commonly (0018,1063) FrameTime or (0018,1065)
     * FrameTimeVector below, so it is resolved against tags like those in this class.
     */
    public static final DicomElement FrameIncrementPointer = new DicomElement(0x0028, 0x0009, "Frame Increment Pointer", DicomVR.AT);
    public static final DicomElement FrameLabel = new DicomElement(0x0020, 0x9453, "Frame Label", DicomVR.LO);
    /**
     * SH allows at most 16 characters per value, and a vector of labels is several such values
     * separated by backslashes.
     */
    public static final DicomElement FrameLabelVector = new DicomElement(0x0018, 0x2002, "Frame Label Vector", DicomVR.SH);
    public static final DicomElement FrameLaterality = new DicomElement(0x0020, 0x9072, "Frame Laterality", DicomVR.CS);
    /**
     * US holds 0 to 65535, so a frame number of 65536 or more cannot be carried by this element.
     */
    public static final DicomElement FrameNumbersOfInterest = new DicomElement(0x0028, 0x6020, "Frame Numbers of Interest (0xFOI)", DicomVR.US);
    public static final DicomElement FrameOfInterestDescription = new DicomElement(0x0028, 0x6022, "Frame of Interest Description", DicomVR.LO);
    public static final DicomElement FrameOfInterestType = new DicomElement(0x0028, 0x6023, "Frame of Interest Type", DicomVR.CS);
    public static final DicomElement FrameOfReferenceRelationshipSequence = new DicomElement(0x3006, 0x00c0, "Frame of Reference Relationship Sequence", DicomVR.SQ);
    /**
     * The FD matrix is sixteen binary 64-bit doubles, a 4x4 matrix.
     * FrameOfReferenceTransformationMatrix below holds the same sixteen numbers as text, so the
     * two need different readers.
     */
    public static final DicomElement FrameOfReferenceToDisplayedCoordinateSystemTransformationMatrix = new DicomElement(0x0070, 0x030b, "Frame of Reference to Displayed Coordinate System Transformation Matrix", DicomVR.FD);
    public static final DicomElement FrameOfReferenceTransformationComment = new DicomElement(0x3006, 0x00c8, "Frame of Reference Transformation Comment", DicomVR.LO);
    /**
     * DS, so the sixteen values arrive as text of up to 16 bytes each, joined by backslashes: at
     * most 16 * 16 + 15 = 271 characters.
     */
    public static final DicomElement FrameOfReferenceTransformationMatrix = new DicomElement(0x3006, 0x00c6, "Frame of Reference Transformation Matrix", DicomVR.DS);
    public static final DicomElement FrameOfReferenceTransformationMatrixType = new DicomElement(0x0070, 0x030c, "Frame of Reference Transformation Matrix Type", DicomVR.CS);
    public static final DicomElement FrameOfReferenceTransformationType = new DicomElement(0x3006, 0x00c4, "Frame of Reference Transformation Type", DicomVR.CS);
    public static final DicomElement FrameOfReferenceUID = new DicomElement(0x0020, 0x0052, "Frame of Reference UID", DicomVR.UI);
    public static final DicomElement FramePixelDataPropertiesSequence = new DicomElement(0x0028, 0x9443, "Frame Pixel Data Properties Sequence", DicomVR.SQ);
    public static final DicomElement FramePixelShiftSequence = new DicomElement(0x0028, 0x9415, "Frame Pixel Shift Sequence", DicomVR.SQ);
    public static final DicomElement FramePrimaryAngleVector = new DicomElement(0x0018, 0x2003, "Frame Primary Angle Vector", DicomVR.DS);
    public static final DicomElement FrameReferenceDateTime = new DicomElement(0x0018, 0x9151, "Frame Reference DateTime", DicomVR.DT);
    public static final DicomElement FrameReferenceTime = new DicomElement(0x0054, 0x1300, "Frame Reference Time", DicomVR.DS);
    public static final DicomElement FrameSecondaryAngleVector = new DicomElement(0x0018, 0x2004, "Frame Secondary Angle Vector", DicomVR.DS);
    public static final DicomElement FrameTime = new DicomElement(0x0018, 0x1063, "Frame Time", DicomVR.DS);
    public static final DicomElement FrameTimeVector = new DicomElement(0x0018, 0x1065, "Frame Time Vector", DicomVR.DS);
    public static final DicomElement FrameType = new DicomElement(0x0008, 0x9007, "Frame Type", DicomVR.CS);
    public static final DicomElement FrameVOILUTSequence = new DicomElement(0x0028, 0x9132, "Frame VOI LUT Sequence", DicomVR.SQ);
    public static final DicomElement FrequencyCorrection = new DicomElement(0x0018, 0x9101, "Frequency Correction", DicomVR.CS);
    /**
     * Also AT, so the value is a tag that points at another element, not a count or an index.
     */
    public static final DicomElement FunctionalGroupPointer = new DicomElement(0x0020, 0x9167, "Functional Group Pointer", DicomVR.AT);
    public static final DicomElement FunctionalGroupPrivateCreator = new DicomElement(0x0020, 0x9238, "Functional Group Private Creator", DicomVR.LO);
    public static final DicomElement FunctionalMRSequence = new DicomElement(0x0018, 0x9621, "Functional MR Sequence", DicomVR.SQ);
    public static final DicomElement FunctionalSettlingPhaseFramesPresent = new DicomElement(0x0018, 0x9622, "Functional Settling Phase Frames Present", DicomVR.CS);
    public static final DicomElement FunctionalSyncPulse = new DicomElement(0x0018, 0x9623, "Functional Sync Pulse", DicomVR.DT);
    public static final DicomElement GainCorrectionReferenceSequence = new DicomElement(0x0014, 0x3060, "Gain Correction Reference Sequence", DicomVR.SQ);
    public static final DicomElement GammaValue = new DicomElement(0x0028, 0x701a, "Gamma Value", DicomVR.FL);
    /**
     * Both angles are in group 0x300a, but GantryAngle is DS text while GantryPitchAngle below is
     * FL binary. The parser has to follow the VR, not the group.
     */
    public static final DicomElement GantryAngle = new DicomElement(0x300a, 0x011e, "Gantry Angle", DicomVR.DS);
    public static final DicomElement GantryAngleTolerance = new DicomElement(0x300a, 0x0044, "Gantry Angle Tolerance", DicomVR.DS);
    public static final DicomElement GantryDetectorSlew = new DicomElement(0x0018, 0x1121, "Gantry/Detector Slew", DicomVR.DS);
    public static final DicomElement GantryDetectorTilt = new DicomElement(0x0018, 0x1120, "Gantry/Detector Tilt", DicomVR.DS);
    public static final DicomElement GantryID = new DicomElement(0x0018, 0x1008, "Gantry ID", DicomVR.LO);
    public static final DicomElement GantryMotionCorrected = new DicomElement(0x0018, 0x9762, "Gantry Motion Corrected", DicomVR.CS);
    /**
     * FL is a binary 32-bit float. A reader that reuses the DS path from GantryAngle would misread
     * it.
     */
    public static final DicomElement GantryPitchAngle = new DicomElement(0x300a, 0x014a, "Gantry Pitch Angle", DicomVR.FL);
    public static final DicomElement GantryPitchAngleTolerance = new DicomElement(0x300a, 0x014e, "Gantry Pitch Angle Tolerance", DicomVR.FL);
    public static final DicomElement GantryPitchRotationDirection = new DicomElement(0x300a, 0x014c, "Gantry Pitch Rotation Direction", DicomVR.CS);
    public static final DicomElement GantryRotationDirection = new DicomElement(0x300a, 0x011f, "Gantry Rotation Direction", DicomVR.CS);
    public static final DicomElement GantryType = new DicomElement(0x4010, 0x1008, "Gantry Type", DicomVR.CS);
    public static final DicomElement GapLength = new DicomElement(0x0070, 0x0261, "Gap Length", DicomVR.FL);
    public static final DicomElement GatedInformationSequence = new DicomElement(0x0054, 0x0062, "Gated Information Sequence", DicomVR.SQ);
    public static final DicomElement GateSettingsSequence = new DicomElement(0x0014, 0x4060, "Gate Settings Sequence", DicomVR.SQ);
    public static final DicomElement GateThreshold = new DicomElement(0x0014, 0x4062, "Gate Threshold", DicomVR.DS);
    public static final DicomElement GeneralizedDefectCorrectedSensitivityDeviationFlag = new DicomElement(0x0024, 0x0102, "Generalized Defect Corrected Sensitivity Deviation Flag", DicomVR.CS);
    public static final DicomElement GeneralizedDefectCorrectedSensitivityDeviationProbabilityValue = new DicomElement(0x0024, 0x0104, "Generalized Defect Corrected Sensitivity Deviation Probability Value", DicomVR.FL);
    public static final DicomElement GeneralizedDefectCorrectedSensitivityDeviationValue = new DicomElement(0x0024, 0x0103, "Generalized Defect Corrected Sensitivity Deviation Value", DicomVR.FL);
    public static final DicomElement GeneralizedDefectSensitivityDeviationAlgorithmSequence = new DicomElement(0x0024, 0x0067, "Generalized Defect Sensitivity Deviation Algorithm Sequence", DicomVR.SQ);
    public static final DicomElement GeneralAccessoryDescription = new DicomElement(0x300a, 0x0422, "General Accessory Description", DicomVR.ST);
    public static final DicomElement GeneralAccessoryID = new DicomElement(0x300a, 0x0421, "General Accessory ID", DicomVR.SH);
    public static final DicomElement GeneralAccessoryNumber = new DicomElement(0x300a, 0x0424, "General Accessory Number", DicomVR.IS);
    public static final DicomElement GeneralAccessorySequence = new DicomElement(0x300a, 0x0420, "General Accessory Sequence", DicomVR.SQ);
    public static final DicomElement GeneralAccessoryType = new DicomElement(0x300a, 0x0423, "General Accessory Type", DicomVR.CS);
    public static final DicomElement GeneralMachineVerificationSequence = new DicomElement(0x0074, 0x1042, "General Machine Verification Sequence", DicomVR.SQ);
    public static final DicomElement GeneralPurposePerformedProcedureStepStatus = new DicomElement(0x0040, 0x4002, "General Purpose Performed Procedure Step Status", DicomVR.CS);
    public static final DicomElement GeneralPurposeScheduledProcedureStepPriority = new DicomElement(0x0040, 0x4003, "General Purpose Scheduled Procedure Step Priority", DicomVR.CS);
    public static final DicomElement GeneralPurposeScheduledProcedureStepStatus = new DicomElement(0x0040, 0x4001, "General Purpose Scheduled Procedure Step Status", DicomVR.CS);
    public static final DicomElement GeneratorID = new DicomElement(0x0018, 0x1005, "Generator ID", DicomVR.LO);
    public static final DicomElement GeneratorPower = new DicomElement(0x0018, 0x1170, "Generator Power", DicomVR.IS);
    public static final DicomElement GeneticModificationsCodeSequence = new DicomElement(0x0010, 0x0229, "Genetic Modifications Code Sequence", DicomVR.SQ);
    /**
     * UC has no fixed length limit of its own, unlike the LO on the next line, which stops at 64
     * characters.
     */
    public static final DicomElement GeneticModificationsDescription = new DicomElement(0x0010, 0x0222, "Genetic Modifications Description", DicomVR.UC);
    public static final DicomElement GeneticModificationsNomenclature = new DicomElement(0x0010, 0x0223, "Genetic Modifications Nomenclature", DicomVR.LO);
    public static final DicomElement GeneticModificationsSequence = new DicomElement(0x0010, 0x0221, "Genetic Modifications Sequence", DicomVR.SQ);
    public static final DicomElement GeometricalProperties = new DicomElement(0x0028, 0x9444, "Geometrical Properties", DicomVR.CS);
    public static final DicomElement GeometricMaximumDistortion = new DicomElement(0x0028, 0x9445, "Geometric Maximum Distortion", DicomVR.FL);
    public static final DicomElement GeometryForDisplay = new DicomElement(0x0070, 0x1b08, "Geometry for Display", DicomVR.CS);
    public static final DicomElement GeometryOfKSpaceTraversal = new DicomElement(0x0018, 0x9032, "Geometry of k-Space Traversal", DicomVR.CS);
    public static final DicomElement GlobalCrop = new DicomElement(0x0070, 0x120b, "Global Crop", DicomVR.CS);
}
