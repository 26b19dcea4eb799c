package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * Holds DICOM data element definitions for names starting with E and F, one public constant each.
 * Each is built from a group number, an element number, a display name and the value
 * representation (VR). The (group, element) pair is what identifies the attribute; the Java name
 * and display text are only labels, so changing either number points the constant at a different
 * attribute even though its name still reads the same.
 */
public class DicomElements1 {


    //
    // E
    //

    public static final DicomElement EchoTrainLength = new DicomElement(0x0018, 0x0091, "Echo Train Length", DicomVR.IS);
    /**
     * OW and OB values are raw binary rather than text. The same applies to EncapsulatedDocument,
     * EncryptedContent and FillPattern below. OW data is made of 16-bit words, so byte order
     * matters when decoding it; OB data is a plain byte stream.
     */
    public static final DicomElement EdgePointIndexList = new DicomElement(0x0066, 0x0024, "Edge Point Index List", DicomVR.OW);
    /**
     * DT combines date and time in one string, so its length and format differ from DA elements
     * such as ExpiryDate, which carry a date only.
     */
    public static final DicomElement EffectiveDateTime = new DicomElement(0x0068, 0x6226, "Effective DateTime", DicomVR.DT);
    public static final DicomElement EffectiveDuration = new DicomElement(0x0018, 0x0072, "Effective Duration", DicomVR.DS);
    public static final DicomElement EffectiveEchoTime = new DicomElement(0x0018, 0x9082, "Effective Echo Time", DicomVR.FD);
    public static final DicomElement EffectiveRefractiveIndex = new DicomElement(0x0052, 0x0004, "Effective Refractive Index", DicomVR.FD);
    public static final DicomElement EffectiveWedgeAngle = new DicomElement(0x300A, 0x00DE, "Effective Wedge Angle", DicomVR.DS);
    public static final DicomElement ElementDimensionA = new DicomElement(0x0014, 0x4014, "Element Dimension A", DicomVR.DS);
    public static final DicomElement ElementDimensionB = new DicomElement(0x0014, 0x4015, "Element Dimension B", DicomVR.DS);
    public static final DicomElement ElementPitchA = new DicomElement(0x0014, 0x4016, "Element Pitch A", DicomVR.DS);
    public static final DicomElement ElementPitchB = new DicomElement(0x0014, 0x401D, "Element Pitch B", DicomVR.DS);
    public static final DicomElement ElementShape = new DicomElement(0x0014, 0x4013, "Element Shape", DicomVR.CS);
    public static final DicomElement EmmetropicMagnification = new DicomElement(0x0022, 0x000A, "Emmetropic Magnification", DicomVR.FL);
    /**
     * A CIELab value is stored as three US numbers, one each for L*, a* and b*, each in the 0 to
     * 65535 range. A reader should expect exactly three values.
     */
    public static final DicomElement EmptyImageBoxCIELabValue = new DicomElement(0x0072, 0x0421, "Empty Image Box CIELab Value", DicomVR.US);
    public static final DicomElement EmptyImageDensity = new DicomElement(0x2010, 0x0110, "Empty Image Density", DicomVR.CS);
    public static final DicomElement EncapsulatedDocument = new DicomElement(0x0042, 0x0011, "Encapsulated Document", DicomVR.OB);
    /**
     * SQ elements hold a list of nested items, each a data set of its own, rather than a single
     * value. Code reading any SQ constant here has to descend into the items instead of parsing a
     * string.
     */
    public static final DicomElement EncryptedAttributesSequence = new DicomElement(0x0400, 0x0500, "Encrypted Attributes Sequence", DicomVR.SQ);
    public static final DicomElement EncryptedContent = new DicomElement(0x0400, 0x0520, "Encrypted Content", DicomVR.OB);
    public static final DicomElement EncryptedContentTransferSyntaxUID = new DicomElement(0x0400, 0x0510, "Encrypted Content Transfer Syntax UID", DicomVR.UI);
    public static final DicomElement EndingRespiratoryAmplitude = new DicomElement(0x0020, 0x9248, "Ending Respiratory Amplitude", DicomVR.FL);
    public static final DicomElement EndingRespiratoryPhase = new DicomElement(0x0020, 0x9249, "Ending Respiratory Phase", DicomVR.CS);
    public static final DicomElement EndAcquisitionDateTime = new DicomElement(0x0018, 0x9517, "End Acquisition DateTime", DicomVR.DT);
    public static final DicomElement EndCumulativeMetersetWeight = new DicomElement(0x300C, 0x0009, "End Cumulative Meterset Weight", DicomVR.DS);
    public static final DicomElement EndCumulativeTimeWeight = new DicomElement(0x0074, 0x1408, "End Cumulative Time Weight", DicomVR.DS);
    public static final DicomElement EndMeterset = new DicomElement(0x3008, 0x007A, "End Meterset", DicomVR.DS);
    public static final DicomElement EnergyWeightingFactor = new DicomElement(0x0018, 0x9353, "Energy Weighting Factor", DicomVR.FL);
    /**
     * The energy window elements are split across two groups, 0x0018 and 0x0054. Lookups must use
     * the full pair, since matching on the element number alone would confuse, for example,
     * (0018,0032) with an unrelated (0054,0032).
     */
    public static final DicomElement EnergyWindowCenterline = new DicomElement(0x0018, 0x0032, "Energy Window Centerline", DicomVR.DS);
    public static final DicomElement EnergyWindowInformationSequence = new DicomElement(0x0054, 0x0012, "Energy Window Information Sequence", DicomVR.SQ);
    public static final DicomElement EnergyWindowLowerLimit = new DicomElement(0x0054, 0x0014, "Energy Window Lower Limit", DicomVR.DS);
    public static final DicomElement EnergyWindowName = new DicomElement(0x0054, 0x0018, "Energy Window Name", DicomVR.SH);
    public static final DicomElement EnergyWindowNumber = new DicomElement(0x0054, 0x0308, "Energy Window Number", DicomVR.US);
    public static final DicomElement EnergyWindowRangeSequence = new DicomElement(0x0054, 0x0013, "Energy Window Range Sequence", DicomVR.SQ);
    public static final DicomElement EnergyWindowTotalWidth = new DicomElement(0x0018, 0x0033, "Energy Window Total Width", DicomVR.DS);
    public static final DicomElement EnergyWindowUpperLimit = new DicomElement(0x0054, 0x0015, "Energy Window Upper Limit", DicomVR.DS);
    public static final DicomElement EnergyWindowVector = new DicomElement(0x0054, 0x0010, "Energy Window Vector", DicomVR.US);
    public static final DicomElement EnhancedPaletteColorLookupTableSequence = new DicomElement(0x0028, 0x140B, "Enhanced Palette Color Lookup Table Sequence", DicomVR.SQ);
    /**
     * US holds one unsigned 16-bit whole number, 0 to 65535. EntranceDoseInmGy at (0040,8302) is a
     * decimal string and can carry fractions, so this field and that one cannot share one parser.
     */
    public static final DicomElement EntranceDose = new DicomElement(0x0040, 0x0302, "Entrance Dose", DicomVR.US);
    public static final DicomElement EntranceDoseDerivation = new DicomElement(0x0040, 0x8303, "Entrance Dose Derivation", DicomVR.CS);
    public static final DicomElement EntranceDoseInmGy = new DicomElement(0x0040, 0x8302, "Entrance Dose in mGy", DicomVR.DS);
    public static final DicomElement EnvironmentalConditions = new DicomElement(0x0014, 0x1040, "Environmental Conditions", DicomVR.ST);
    public static final DicomElement EquipmentAdministratorSequence = new DicomElement(0x0028, 0x7000, "Equipment Administrator Sequence", DicomVR.SQ);
    public static final DicomElement EquipmentCoordinateSystemIdentification = new DicomElement(0x0028, 0x9537, "Equipment Coordinate System Identification", DicomVR.CS);
    public static final DicomElement EquipmentModality = new DicomElement(0x0008, 0x0221, "Equipment Modality", DicomVR.CS);
    public static final DicomElement EquivalentCDADocumentSequence = new DicomElement(0x0040, 0xA090, "Equivalent CDA Document Sequence", DicomVR.SQ);
    public static final DicomElement EquivalentCodeSequence = new DicomElement(0x0008, 0x0121, "Equivalent Code Sequence", DicomVR.SQ);
    public static final DicomElement EquivalentPupilRadius = new DicomElement(0x0046, 0x0205, "Equivalent Pupil Radius", DicomVR.FL);
    public static final DicomElement EstimatedDoseSaving = new DicomElement(0x0018, 0x9324, "Estimated Dose Saving", DicomVR.FD);
    public static final DicomElement EstimatedRadiographicMagnificationFactor = new DicomElement(0x0018, 0x1114, "Estimated Radiographic Magnification Factor", DicomVR.DS);
    public static final DicomElement EthicsCommitteeApprovalEffectivenessEndDate = new DicomElement(0x0012, 0x0087, "Ethics Committee Approval Effectiveness End Date", DicomVR.DA);
    public static final DicomElement EthicsCommitteeApprovalEffectivenessStartDate = new DicomElement(0x0012, 0x0086, "Ethics Committee Approval Effectiveness Start Date", DicomVR.DA);
    public static final DicomElement EthnicGroup = new DicomElement(0x0010, 0x2160, "Ethnic Group", DicomVR.SH);
    public static final DicomElement EvaluationAttempt = new DicomElement(0x0014, 0x2008, "Evaluation Attempt", DicomVR.IS);
    public static final DicomElement EvaluatorName = new DicomElement(0x0014, 0x2006, "Evaluator Name", DicomVR.PN);
    public static final DicomElement EvaluatorNumber = new DicomElement(0x0014, 0x2004, "Evaluator Number", DicomVR.IS);
    public static final DicomElement EvaluatorSequence = new DicomElement(0x0014, 0x2002, "Evaluator Sequence", DicomVR.SQ);
    public static final DicomElement EventCodeSequence = new DicomElement(0x0008, 0x2135, "Event Code Sequence", DicomVR.SQ);
    /**
     * A DS element can carry several decimal values separated by backslashes, for example
     * "0\1.5\3.2" for three elapsed times. Parse the field as a list, not as one number.
     */
    public static final DicomElement EventElapsedTimes = new DicomElement(0x0008, 0x2130, "Event Elapsed Time(0xs)", DicomVR.DS);
    public static final DicomElement EventTimerNames = new DicomElement(0x0008, 0x2132, "Event Timer Name(0xs)", DicomVR.LO);
    public static final DicomElement EventTimerSequence = new DicomElement(0x0008, 0x2133, "Event Timer Sequence", DicomVR.SQ);
    public static final DicomElement EventTimeOffset = new DicomElement(0x0008, 0x2134, "Event Time Offset", DicomVR.FD);
    public static final DicomElement ExaminedBodyThickness = new DicomElement(0x0010, 0x9431, "Examined Body Thickness", DicomVR.FL);
    public static final DicomElement ExcessiveFalseNegatives = new DicomElement(0x0024, 0x0052, "Excessive False Negatives", DicomVR.CS);
    public static final DicomElement ExcessiveFalseNegativesDataFlag = new DicomElement(0x0024, 0x0051, "Excessive False Negatives Data Flag", DicomVR.CS);
    public static final DicomElement ExcessiveFalsePositives = new DicomElement(0x0024, 0x0062, "Excessive False Positives", DicomVR.CS);
    public static final DicomElement ExcessiveFalsePositivesDataFlag = new DicomElement(0x0024, 0x0061, "Excessive False Positives Data Flag", DicomVR.CS);
    public static final DicomElement ExcessiveFixationLosses = new DicomElement(0x0024, 0x0040, "Excessive Fixation Losses", DicomVR.CS);
    /**
     * Element numbers are hexadecimal, so 0x0039 and 0x0040 are 57 and 64, which are not adjacent.
     * The same holds for the data-flag and value pairs at 0x0045/0x0046 and 0x0051/0x0052. Don't
     * renumber these by decimal counting.
     */
    public static final DicomElement ExcessiveFixationLossesDataFlag = new DicomElement(0x0024, 0x0039, "Excessive Fixation Losses Data Flag", DicomVR.CS);
    public static final DicomElement ExcitationFrequency = new DicomElement(0x0014, 0x4024, "Excitation Frequency", DicomVR.DS);
    public static final DicomElement ExcludedIntervalsSequence = new DicomElement(0x0018, 0x9803, "Excluded Intervals Sequence", DicomVR.SQ);
    public static final DicomElement ExclusionDuration = new DicomElement(0x0018, 0x9805, "Exclusion Duration", DicomVR.FD);
    public static final DicomElement ExclusionStartDateTime = new DicomElement(0x0018, 0x9804, "Exclusion Start DateTime", DicomVR.DT);
    public static final DicomElement ExclusiveComponentType = new DicomElement(0x0076, 0x0036, "Exclusive Component Type", DicomVR.CS);
    public static final DicomElement ExecutionStatus = new DicomElement(0x2100, 0x0020, "Execution Status", DicomVR.CS);
    public static final DicomElement ExecutionStatusInfo = new DicomElement(0x2100, 0x0030, "Execution Status Info", DicomVR.CS);
    public static final DicomElement ExpectedCompletionDateTime = new DicomElement(0x0040, 0x4011, "Expected Completion DateTime", DicomVR.DT);
    public static final DicomElement ExpiryDate = new DicomElement(0x0014, 0x1020, "Expiry Date", DicomVR.DA);
    public static final DicomElement ExposedArea = new DicomElement(0x0040, 0x0303, "Exposed Area", DicomVR.US);
    /**
     * Exposure is defined several times, with different VRs. This one and ExposureInuAs
     * (0018,1153) are integer strings, while ExposureInmAs (0018,9332) is a binary double. Code
     * that falls back from one to another has to convert units: 2 mAs in the double field is 2000
     * in the microampere-second field.
     */
    public static final DicomElement Exposure = new DicomElement(0x0018, 0x1152, "Exposure", DicomVR.IS);
    public static final DicomElement ExposuresOnDetectorSinceLastCalibration = new DicomElement(0x0018, 0x7010, "Exposures on Detector Since Last Calibration", DicomVR.IS);
    public static final DicomElement ExposuresOnDetectorSinceManufactured = new DicomElement(0x0018, 0x7011, "Exposures on Detector Since Manufactured", DicomVR.IS);
    public static final DicomElement ExposuresOnPlate = new DicomElement(0x0018, 0x1404, "Exposures on Plate", DicomVR.US);
    public static final DicomElement ExposureControlMode = new DicomElement(0x0018, 0x7060, "Exposure Control Mode", DicomVR.CS);
    public static final DicomElement ExposureControlModeDescription = new DicomElement(0x0018, 0x7062, "Exposure Control Mode Description", DicomVR.LT);
    public static final DicomElement ExposureControlSensingRegionsSequence = new DicomElement(0x0018, 0x9434, "Exposure Control Sensing Regions Sequence", DicomVR.SQ);
    /**
     * The four sensing-region edges are signed shorts (SS), ranging from -32768 to 32767. Negative
     * positions are valid values, and reading them as unsigned would turn -1 into 65535.
     */
    public static final DicomElement ExposureControlSensingRegionLeftVerticalEdge = new DicomElement(0x0018, 0x9436, "Exposure Control Sensing Region Left Vertical Edge", DicomVR.SS);
    public static final DicomElement ExposureControlSensingRegionLowerHorizontalEdge = new DicomElement(0x0018, 0x9439, "Exposure Control Sensing Region Lower Horizontal Edge", DicomVR.SS);
    public static final DicomElement ExposureControlSensingRegionRightVerticalEdge = new DicomElement(0x0018, 0x9437, "Exposure Control Sensing Region Right Vertical Edge", DicomVR.SS);
    public static final DicomElement ExposureControlSensingRegionShape = new DicomElement(0x0018, 0x9435, "Exposure Control Sensing Region Shape", DicomVR.CS);
    public static final DicomElement ExposureControlSensingRegionUpperHorizontalEdge = new DicomElement(0x0018, 0x9438, "Exposure Control Sensing Region Upper Horizontal Edge", DicomVR.SS);
    public static final DicomElement ExposureDoseSequence = new DicomElement(0x0040, 0x030E, "Exposure Dose Sequence", DicomVR.SQ);
    public static final DicomElement ExposureIndex = new DicomElement(0x0018, 0x1411, "Exposure Index", DicomVR.DS);
    public static final DicomElement ExposureInmAs = new DicomElement(0x0018, 0x9332, "Exposure in mAs", DicomVR.FD);
    public static final DicomElement ExposureInuAs = new DicomElement(0x0018, 0x1153, "Exposure in \u00c2\u00b5As", DicomVR.IS);
    public static final DicomElement ExposureModulationType = new DicomElement(0x0018, 0x9323, "Exposure Modulation Type", DicomVR.CS);
    public static final DicomElement ExposureSequence = new DicomElement(0x3002, 0x0030, "Exposure Sequence", DicomVR.SQ);
    public static final DicomElement ExposureStatus = new DicomElement(0x0018, 0x7064, "Exposure Status", DicomVR.CS);
    /**
     * Exposure time follows the same pattern. This constant is IS, ExposureTimeInms is FD and
     * ExposureTimeInuS is DS. An exposure of 12 ms corresponds to 12000 in the microsecond field,
     * so values from different constants are not interchangeable without scaling.
     */
    public static final DicomElement ExposureTime = new DicomElement(0x0018, 0x1150, "Exposure Time", DicomVR.IS);
    public static final DicomElement ExposureTimeInms = new DicomElement(0x0018, 0x9328, "Exposure Time in ms", DicomVR.FD);
    public static final DicomElement ExposureTimeInuS = new DicomElement(0x0018, 0x8150, "Exposure Time in \u00c2\u00b5S", DicomVR.DS);
    public static final DicomElement ExtendedCodeMeaning = new DicomElement(0x0008, 0x0108, "Extended Code Meaning", DicomVR.LT);
    public static final DicomElement ExtendedCodeValue = new DicomElement(0x0008, 0x0101, "Extended Code Value", DicomVR.LO);
    public static final DicomElement ExtendedDepthOfField = new DicomElement(0x0048, 0x0012, "Extended Depth of Field", DicomVR.CS);
    public static final DicomElement ExternalContourEntryPoint = new DicomElement(0x300A, 0x0133, "External Contour Entry Point", DicomVR.FL);

    //
    // F
    //

    public static final DicomElement FacetSequence = new DicomElement(0x0066, 0x0034, "Facet Sequence", DicomVR.SQ);
    public static final DicomElement FailedAttributesSequence = new DicomElement(0x0074, 0x1048, "Failed Attributes Sequence", DicomVR.SQ);
    /**
     * A UI element can hold several UIDs separated by backslashes. This list may contain many
     * failed instance UIDs, not just one.
     */
    public static final DicomElement FailedSOPInstanceUIDList = new DicomElement(0x0008, 0x0058, "Failed SOP Instance UID List", DicomVR.UI);
    public static final DicomElement FailedSOPSequence = new DicomElement(0x0008, 0x1198, "Failed SOP Sequence", DicomVR.SQ);
    /**
     * An AT value is itself a list of attribute tags, each a (group, element) pair stored in four
     * bytes. This element therefore refers to other elements rather than carrying text.
     */
    public static final DicomElement FailureAttributes = new DicomElement(0x2200, 0x000E, "Failure Attributes", DicomVR.AT);
    public static final DicomElement FailureReason = new DicomElement(0x0008, 0x1197, "Failure Reason", DicomVR.US);
    public static final DicomElement FalseNegativesEstimate = new DicomElement(0x0024, 0x0046, "False Negatives Estimate", DicomVR.FL);
    public static final DicomElement FalseNegativesEstimateFlag = new DicomElement(0x0024, 0x0045, "False Negatives Estimate Flag", DicomVR.CS);
    public static final DicomElement FalseNegativesQuantity = new DicomElement(0x0024, 0x0050, "False Negatives Quantity", DicomVR.US);
    public static final DicomElement FalsePositivesEstimate = new DicomElement(0x0024, 0x0054, "False Positives Estimate", DicomVR.FL);
    public static final DicomElement FalsePositivesEstimateFlag = new DicomElement(0x0024, 0x0053, "False Positives Estimate Flag", DicomVR.CS);
    public static final DicomElement FalsePositivesQuantity = new DicomElement(0x0024, 0x0060, "False Positives Quantity", DicomVR.US);
    public static final DicomElement FiducialsPropertyCategoryCodeSequence = new DicomElement(0x0070, 0x031F, "Fiducials Property Category Code Sequence", DicomVR.SQ);
    public static final DicomElement FiducialDescription = new DicomElement(0x0070, 0x030F, "Fiducial Description", DicomVR.ST);
    public static final DicomElement FiducialIdentifier = new DicomElement(0x0070, 0x0310, "Fiducial Identifier", DicomVR.SH);
    public static final DicomElement FiducialIdentifierCodeSequence = new DicomElement(0x0070, 0x0311, "Fiducial Identifier Code Sequence", DicomVR.SQ);
    public static final DicomElement FiducialSequence = new DicomElement(0x0070, 0x031E, "Fiducial Sequence", DicomVR.SQ);
    public static final DicomElement FiducialSetSequence = new DicomElement(0x0070, 0x031C, "Fiducial Set Sequence", DicomVR.SQ);
    public static final DicomElement FiducialUID = new DicomElement(0x0070, 0x031A, "Fiducial UID", DicomVR.UI);
    public static final DicomElement FieldOfViewDescription = new DicomElement(0x0018, 0x9433, "Field of View Description", DicomVR.LO);
    /**
     * IS and FL versions of the field-of-view dimensions exist side by side. The integer-string
     * form cannot hold fractional sizes such as 350.5, which FieldOfViewDimensionsInFloat can.
     */
    public static final DicomElement FieldOfViewDimensions = new DicomElement(0x0018, 0x1149, "Field of View Dimension(0xs)", DicomVR.IS);
    public static final DicomElement FieldOfViewDimensionsInFloat = new DicomElement(0x0018, 0x9461, "Field of View Dimension(0xs) in Float", DicomVR.FL);
    public static final DicomElement FieldOfViewHorizontalFlip = new DicomElement(0x0018, 0x7034, "Field of View Horizontal Flip", DicomVR.CS);
    public static final DicomElement FieldOfViewOrigin = new DicomElement(0x0018, 0x7030, "Field of View Origin", DicomVR.DS);
    public static final DicomElement FieldOfViewRotation = new DicomElement(0x0018, 0x7032, "Field of View Rotation", DicomVR.DS);
    public static final DicomElement FieldOfViewSequence = new DicomElement(0x0018, 0x9432, "Field of View Sequence", DicomVR.SQ);
    public static final DicomElement FieldOfViewShape = new DicomElement(0x0018, 0x1147, "Field of View Shape", DicomVR.CS);
    public static final DicomElement FillerOrderNumberImagingServiceRequest = new DicomElement(0x0040, 0x2017, "Filler Order Number / Imaging Service Request", DicomVR.LO);
    /**
     * This is a separate attribute from FillerOrderNumberImagingServiceRequest, not an alias. It
     * has its own tag, (0040,2007) against (0040,2017), and a shorter VR, SH instead of LO. Both
     * can appear in one data set and are read independently.
     */
    public static final DicomElement FillerOrderNumberImagingServiceRequestRetired = new DicomElement(0x0040, 0x2007, "Filler Order Number / Imaging Service Request (0xRetired)", DicomVR.SH);
    public static final DicomElement FillerOrderNumberProcedure = new DicomElement(0x0040, 0x1007, "Filler Order Number / Procedure", DicomVR.SH);
    public static final DicomElement FillMode = new DicomElement(0x0070, 0x0257, "Fill Mode", DicomVR.CS);
    public static final DicomElement FillPattern = new DicomElement(0x0070, 0x0256, "Fill Pattern", DicomVR.OB);
    public static final DicomElement FillStyleSequence = new DicomElement(0x0070, 0x0233, "Fill Style Sequence", DicomVR.SQ);
    public static final DicomElement FilmBoxContentSequence = new DicomElement(0x2130, 0x0030, "Film Box Content Sequence", DicomVR.SQ);
    public static final DicomElement FilmConsumptionSequence = new DicomElement(0x0040, 0x0321, "Film Consumption Sequence", DicomVR.SQ);
    public static final DicomElement FilmDestination = new DicomElement(0x2000, 0x0040, "Film Destination", DicomVR.CS);
    public static final DicomElement FilmOrientation = new DicomElement(0x2010, 0x0040, "Film Orientation", DicomVR.CS);
    public static final DicomElement FilmSessionLabel = new DicomElement(0x2000, 0x0050, "Film Session Label", DicomVR.LO);
    public static final DicomElement FilmSizeID = new DicomElement(0x2010, 0x0050, "Film Size ID", DicomVR.CS);
    public static final DicomElement FilterBeamPathLengthMaximum = new DicomElement(0x0018, 0x7058, "Filter Beam Path Length Maximum", DicomVR.FL);
    public static final DicomElement FilterBeamPathLengthMinimum = new DicomElement(0x0018, 0x7056, "Filter Beam Path Length Minimum", DicomVR.FL);
    /**
     * The three Filter-by constants are CS values, meaning short upper-case codes. Comparing them
     * against free text or lower-case strings will not match.
     */
    public static final DicomElement FilterByAttributePresence = new DicomElement(0x0072, 0x0404, "Filter-by Attribute Presence", DicomVR.CS);
    public static final DicomElement FilterByCategory = new DicomElement(0x0072, 0x0402, "Filter-by Category", DicomVR.CS);
    public static final DicomElement FilterByOperator = new DicomElement(0x0072, 0x0406, "Filter-by Operator", DicomVR.CS);
    public static final DicomElement FilterHighFrequency = new DicomElement(0x003A, 0x0221, "Filter High Frequency", DicomVR.DS);
    public static final DicomElement FilterLowFrequency = new DicomElement(0x003A, 0x0220, "Filter Low Frequency", DicomVR.DS);
    public static final DicomElement FilterMaterial = new DicomElement(0x0018, 0x7050, "Filter Material", DicomVR.CS);
    public static final DicomElement FilterMaterialUsedInGainCalibration = new DicomElement(0x0014, 0x3074, "Filter Material Used in Gain Calibration", DicomVR.LO);
    public static final DicomElement FilterOperationsSequence = new DicomElement(0x0072, 0x0400, "Filter Operations Sequence", DicomVR.SQ);
    public static final DicomElement FilterThicknessMaximum = new DicomElement(0x0018, 0x7054, "Filter Thickness Maximum", DicomVR.DS);

}
