package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * Declares public static final DICOM element constants, each built from a group number, an element
 * number, a display name and a value representation.
 */
public class DicomElements1 {

    /**
     * Constants are listed alphabetically by field name, not by tag, so neighbouring entries often
     * belong to different groups. Add new ones by name. Group and element are hex literals in
     * DICOM's (gggg,eeee) notation, so this entry is tag (0014,5105).
     */
    public static final DicomElement ConnectorType = new DicomElement(0x0014, 0x5105, "Connector Type", DicomVR.CS);

    /**
     * SQ elements hold a list of nested items rather than a single value.
     */
    public static final DicomElement ConsentForClinicalTrialUseSequence = new DicomElement(0x0012, 0x0083,
            "Consent for Clinical Trial Use Sequence", DicomVR.SQ);

    public static final DicomElement ConsentForDistributionFlag = new DicomElement(0x0012, 0x0085,
            "Consent for Distribution Flag", DicomVR.CS);

    public static final DicomElement ConstantVolumeFlag = new DicomElement(0x0018, 0x9333, "Constant Volume Flag",
            DicomVR.CS);

    public static final DicomElement ConstraintType = new DicomElement(0x0082, 0x0032, "Constraint Type", DicomVR.CS);

    public static final DicomElement ConstraintValueSequence = new DicomElement(0x0082, 0x0034,
            "Constraint Value Sequence", DicomVR.SQ);

    /**
     * UT is unlimited-length text, unlike the shorter ST and LO.
     */
    public static final DicomElement ConstraintViolationCondition = new DicomElement(0x0082, 0x0037,
            "Constraint Violation Condition", DicomVR.UT);

    public static final DicomElement ConstraintViolationSignificance = new DicomElement(0x0082, 0x0036,
            "Constraint Violation Significance", DicomVR.CS);

    /**
     * Group 0x300A is 12298 in decimal. Keep the hex form so the tag can be read against the DICOM
     * (gggg,eeee) notation.
     */
    public static final DicomElement ConstraintWeight = new DicomElement(0x300A, 0x0021, "Constraint Weight",
            DicomVR.DS);

    public static final DicomElement ConsultingPhysicianIdentificationSequence = new DicomElement(0x0008, 0x009D,
            "Consulting Physician Identification Sequence", DicomVR.SQ);

    /**
     * Field names drop the display name's punctuation. "Consulting Physician's Name" becomes
     * ConsultingPhysicianName, and the display string keeps the apostrophe. PN values separate
     * name components with '^'.
     */
    public static final DicomElement ConsultingPhysicianName = new DicomElement(0x0008, 0x009C,
            "Consulting Physician's Name", DicomVR.PN);

    public static final DicomElement ContactDisplayName = new DicomElement(0x0074, 0x100C, "Contact Display Name",
            DicomVR.LO);

    /**
     * UR holds a URI. Trailing spaces are its only padding, and no character set other than the
     * default applies.
     */
    public static final DicomElement ContactURI = new DicomElement(0x0074, 0x100A, "Contact URI", DicomVR.UR);

    public static final DicomElement ContainerComponentDescription = new DicomElement(0x0050, 0x001E,
            "Container Component Description", DicomVR.LO);

    public static final DicomElement ContainerComponentDiameter = new DicomElement(0x0050, 0x001D,
            "Container Component Diameter", DicomVR.FD);

    public static final DicomElement ContainerComponentID = new DicomElement(0x0050, 0x001B, "Container Component ID",
            DicomVR.LO);

    public static final DicomElement ContainerComponentLength = new DicomElement(0x0050, 0x001C,
            "Container Component Length", DicomVR.FD);

    public static final DicomElement ContainerComponentMaterial = new DicomElement(0x0050, 0x001A,
            "Container Component Material", DicomVR.CS);

    /**
     * This tag is in group 0x0040, while the other Container Component elements are in 0x0050. The
     * group comes from the tag, not from the name, so don't align it with its neighbours.
     */
    public static final DicomElement ContainerComponentSequence = new DicomElement(0x0040, 0x0520,
            "Container Component Sequence", DicomVR.SQ);

    public static final DicomElement ContainerComponentThickness = new DicomElement(0x0050, 0x0013,
            "Container Component Thickness", DicomVR.FD);

    public static final DicomElement ContainerComponentTypeCodeSequence = new DicomElement(0x0050, 0x0012,
            "Container Component Type Code Sequence", DicomVR.SQ);

    public static final DicomElement ContainerComponentWidth = new DicomElement(0x0050, 0x0015,
            "Container Component Width", DicomVR.FD);

    public static final DicomElement ContainerDescription = new DicomElement(0x0040, 0x051A, "Container Description",
            DicomVR.LO);

    public static final DicomElement ContainerIdentifier = new DicomElement(0x0040, 0x0512, "Container Identifier",
            DicomVR.LO);

    public static final DicomElement ContainerTypeCodeSequence = new DicomElement(0x0040, 0x0518,
            "Container Type Code Sequence", DicomVR.SQ);

    public static final DicomElement ContentCreatorIdentificationCodeSequence = new DicomElement(0x0070, 0x0086,
            "Content Creator's Identification Code Sequence", DicomVR.SQ);

    public static final DicomElement ContentCreatorName = new DicomElement(0x0070, 0x0084,
            "Content Creator's Name", DicomVR.PN);

    /**
     * DA is the date as YYYYMMDD, eight characters. For example, 15 March is "0315" after the
     * four-digit year.
     */
    public static final DicomElement ContentDate = new DicomElement(0x0008, 0x0023, "Content Date", DicomVR.DA);

    public static final DicomElement ContentDescription = new DicomElement(0x0070, 0x0081, "Content Description",
            DicomVR.LO);

    public static final DicomElement ContentItemModifierSequence = new DicomElement(0x0040, 0x0441,
            "Content Item Modifier Sequence", DicomVR.SQ);

    public static final DicomElement ContentLabel = new DicomElement(0x0070, 0x0080, "Content Label", DicomVR.CS);

    public static final DicomElement ContentQualification = new DicomElement(0x0018, 0x9004, "Content Qualification",
            DicomVR.CS);

    /**
     * Element numbers above 0x7FFF, such as 0xA730 (42800 decimal), fit an int literal as written.
     * The same bit pattern read as a Java short would come out negative.
     */
    public static final DicomElement ContentSequence = new DicomElement(0x0040, 0xA730, "Content Sequence",
            DicomVR.SQ);

    public static final DicomElement ContentTemplateSequence = new DicomElement(0x0040, 0xA504,
            "Content Template Sequence", DicomVR.SQ);

    /**
     * TM is the time as HHMMSS, optionally followed by a fraction after a dot. Pair it with
     * ContentDate to get a full timestamp.
     */
    public static final DicomElement ContentTime = new DicomElement(0x0008, 0x0033, "Content Time", DicomVR.TM);

    public static final DicomElement ContextGroupExtensionCreatorUID = new DicomElement(0x0008, 0x010D,
            "Context Group Extension Creator UID", DicomVR.UI);

    public static final DicomElement ContextGroupExtensionFlag = new DicomElement(0x0008, 0x010B,
            "Context Group Extension Flag", DicomVR.CS);

    public static final DicomElement ContextGroupIdentificationSequence = new DicomElement(0x0008, 0x0123,
            "Context Group Identification Sequence", DicomVR.SQ);

    /**
     * Both context group version elements use DT, not DA, so the value can carry a time as well as
     * a date.
     */
    public static final DicomElement ContextGroupLocalVersion = new DicomElement(0x0008, 0x0107,
            "Context Group Local Version", DicomVR.DT);

    public static final DicomElement ContextGroupVersion = new DicomElement(0x0008, 0x0106,
            "Context Group Version", DicomVR.DT);

    public static final DicomElement ContextIdentifier = new DicomElement(0x0008, 0x010F, "Context Identifier",
            DicomVR.CS);

    public static final DicomElement ContextUID = new DicomElement(0x0008, 0x0117, "Context UID", DicomVR.UI);

    public static final DicomElement ContinuationEndMeterset = new DicomElement(0x0074, 0x0121,
            "Continuation End Meterset", DicomVR.FD);

    public static final DicomElement ContinuationEndTotalReferenceAirKerma = new DicomElement(0x0074, 0x1403,
            "Continuation End Total Reference Air Kerma", DicomVR.DS);

    public static final DicomElement ContinuationPulseNumber = new DicomElement(0x0074, 0x1404,
            "Continuation Pulse Number", DicomVR.IS);

    public static final DicomElement ContinuationStartMeterset = new DicomElement(0x0074, 0x0120,
            "Continuation Start Meterset", DicomVR.FD);

    public static final DicomElement ContinuationStartTotalReferenceAirKerma = new DicomElement(0x0074, 0x1402,
            "Continuation Start Total Reference Air Kerma", DicomVR.DS);

    public static final DicomElement ContinuityOfContent = new DicomElement(0x0040, 0xA050, "Continuity Of Content",
            DicomVR.CS);

    /**
     * DS is a decimal string. This element usually carries many numbers in one value, separated by
     * backslashes, so a single value is not one coordinate.
     */
    public static final DicomElement ContourData = new DicomElement(0x3006, 0x0050, "Contour Data", DicomVR.DS);

    public static final DicomElement ContourGeometricType = new DicomElement(0x3006, 0x0042, "Contour Geometric Type",
            DicomVR.CS);

    public static final DicomElement ContourImageSequence = new DicomElement(0x3006, 0x0016, "Contour Image Sequence",
            DicomVR.SQ);

    /**
     * IS stores the integer as text. A value of 12 is the two characters "12", not a binary
     * number.
     */
    public static final DicomElement ContourNumber = new DicomElement(0x3006, 0x0048, "Contour Number", DicomVR.IS);

    public static final DicomElement ContourOffsetVector = new DicomElement(0x3006, 0x0045, "Contour Offset Vector",
            DicomVR.DS);

    public static final DicomElement ContourSequence = new DicomElement(0x3006, 0x0040, "Contour Sequence",
            DicomVR.SQ);

    public static final DicomElement ContourSlabThickness = new DicomElement(0x3006, 0x0044, "Contour Slab Thickness",
            DicomVR.DS);

    /**
     * This one is in group 0x0070, unlike the other Contour elements, which sit in group 0x3006.
     */
    public static final DicomElement ContourUncertaintyRadius = new DicomElement(0x0070, 0x0312,
            "Contour Uncertainty Radius", DicomVR.FD);

    public static final DicomElement ContraindicationsCodeSequence = new DicomElement(0x0018, 0x990B,
            "Contraindications Code Sequence", DicomVR.SQ);

    public static final DicomElement ContrastAdministrationProfileSequence = new DicomElement(0x0018, 0x9340,
            "Contrast Administration Profile Sequence", DicomVR.SQ);

    /**
     * The slash in "Contrast/Bolus" is dropped from every field name in this run, so
     * "Contrast/Bolus Agent" becomes ContrastBolusAgent.
     */
    public static final DicomElement ContrastBolusAdministrationRouteSequence = new DicomElement(0x0018, 0x0014,
            "Contrast/Bolus Administration Route Sequence", DicomVR.SQ);

    public static final DicomElement ContrastBolusAgent = new DicomElement(0x0018, 0x0010, "Contrast/Bolus Agent",
            DicomVR.LO);

    public static final DicomElement ContrastBolusAgentAdministered = new DicomElement(0x0018, 0x9342,
            "Contrast/Bolus Agent Administered", DicomVR.CS);

    public static final DicomElement ContrastBolusAgentDetected = new DicomElement(0x0018, 0x9343,
            "Contrast/Bolus Agent Detected", DicomVR.CS);

    /**
     * US is a binary unsigned 16-bit value, so it ranges from 0 to 65535. It is not stored as
     * decimal text the way IS and DS are.
     */
    public static final DicomElement ContrastBolusAgentNumber = new DicomElement(0x0018, 0x9337,
            "Contrast/Bolus Agent Number", DicomVR.US);

    public static final DicomElement ContrastBolusAgentPhase = new DicomElement(0x0018, 0x9344,
            "Contrast/Bolus Agent Phase", DicomVR.CS);

    public static final DicomElement ContrastBolusAgentSequence = new DicomElement(0x0018, 0x0012,
            "Contrast/Bolus Agent Sequence", DicomVR.SQ);

    public static final DicomElement ContrastBolusIngredient = new DicomElement(0x0018, 0x1048,
            "Contrast/Bolus Ingredient", DicomVR.CS);

    public static final DicomElement ContrastBolusIngredientCodeSequence = new DicomElement(0x0018, 0x9338,
            "Contrast/Bolus Ingredient Code Sequence", DicomVR.SQ);

    public static final DicomElement ContrastBolusIngredientConcentration = new DicomElement(0x0018, 0x1049,
            "Contrast/Bolus Ingredient Concentration", DicomVR.DS);

    public static final DicomElement ContrastBolusIngredientOpaque = new DicomElement(0x0018, 0x9425,
            "Contrast/Bolus Ingredient Opaque", DicomVR.CS);

    /**
     * FL is a 32-bit float, while FD (for example ContainerComponentDiameter) is 64-bit. Mixing
     * them up changes the byte length read for the value.
     */
    public static final DicomElement ContrastBolusIngredientPercentByVolume = new DicomElement(0x0052, 0x0001,
            "Contrast/Bolus Ingredient Percent by Volume", DicomVR.FL);

    public static final DicomElement ContrastBolusRoute = new DicomElement(0x0018, 0x1040, "Contrast/Bolus Route",
            DicomVR.LO);

    public static final DicomElement ContrastBolusStartTime = new DicomElement(0x0018, 0x1042,
            "Contrast/Bolus Start Time", DicomVR.TM);

    public static final DicomElement ContrastBolusStopTime = new DicomElement(0x0018, 0x1043,
            "Contrast/Bolus Stop Time", DicomVR.TM);

    public static final DicomElement ContrastBolusTotalDose = new DicomElement(0x0018, 0x1044,
            "Contrast/Bolus Total Dose", DicomVR.DS);

    public static final DicomElement ContrastBolusUsageSequence = new DicomElement(0x0018, 0x9341,
            "Contrast/Bolus Usage Sequence", DicomVR.SQ);

    public static final DicomElement ContrastBolusVolume = new DicomElement(0x0018, 0x1041, "Contrast/Bolus Volume",
            DicomVR.DS);

    public static final DicomElement ContrastBolusT1Relaxivity = new DicomElement(0x0018, 0x0013,
            "Contrast/Bolus T1 Relaxivity", DicomVR.FL);

    public static final DicomElement ContrastFlowDuration = new DicomElement(0x0018, 0x1047,
            "Contrast Flow Duration", DicomVR.DS);

    public static final DicomElement ContrastFlowRate = new DicomElement(0x0018, 0x1046, "Contrast Flow Rate",
            DicomVR.DS);

    public static final DicomElement ContrastFrameAveraging = new DicomElement(0x0028, 0x6112, "Contrast Frame Averaging",
            DicomVR.US);

    public static final DicomElement ContributingEquipmentSequence = new DicomElement(0x0018, 0xA001,
            "Contributing Equipment Sequence", DicomVR.SQ);

    public static final DicomElement ContributingSOPInstancesReferenceSequence = new DicomElement(0x0020, 0x9529,
            "Contributing SOP Instances Reference Sequence", DicomVR.SQ);

    public static final DicomElement ContributingSourcesSequence = new DicomElement(0x0018, 0x9506,
            "Contributing Sources Sequence", DicomVR.SQ);

    /**
     * DT holds date and time in one value, whereas ContentDate and ContentTime split them across
     * two tags. The display name is written "DateTime" with no space.
     */
    public static final DicomElement ContributionDateTime = new DicomElement(0x0018, 0xA002, "Contribution DateTime",
            DicomVR.DT);

    public static final DicomElement ContributionDescription = new DicomElement(0x0018, 0xA003,
            "Contribution Description", DicomVR.ST);

    public static final DicomElement ControlPoint3DPosition = new DicomElement(0x300A, 0x02D4,
            "Control Point 3D Position", DicomVR.DS);

    public static final DicomElement ControlPointDeliverySequence = new DicomElement(0x3008, 0x0040,
            "Control Point Delivery Sequence", DicomVR.SQ);

    public static final DicomElement ControlPointIndex = new DicomElement(0x300A, 0x0112, "Control Point Index",
            DicomVR.IS);

    public static final DicomElement ControlPointOrientation = new DicomElement(0x300A, 0x0412,
            "Control Point Orientation", DicomVR.FL);

    public static final DicomElement ControlPointRelativePosition = new DicomElement(0x300A, 0x02D2,
            "Control Point Relative Position", DicomVR.DS);

    public static final DicomElement ControlPointSequence = new DicomElement(0x300A, 0x0111, "Control Point Sequence",
            DicomVR.SQ);

    public static final DicomElement ConventionalControlPointVerificationSequence = new DicomElement(0x0074, 0x104C,
            "Conventional Control Point Verification Sequence", DicomVR.SQ);

    public static final DicomElement ConventionalMachineVerificationSequence = new DicomElement(0x0074, 0x1044,
            "Conventional Machine Verification Sequence", DicomVR.SQ);

    public static final DicomElement ConversionSourceAttributesSequence = new DicomElement(0x0020, 0x9172,
            "Conversion Source Attributes Sequence", DicomVR.SQ);

    public static final DicomElement ConversionType = new DicomElement(0x0008, 0x0064, "Conversion Type",
            DicomVR.CS);

    /**
     * SH allows at most 16 characters, against 64 for LO.
     */
    public static final DicomElement ConvolutionKernel = new DicomElement(0x0018, 0x1210, "Convolution Kernel",
            DicomVR.SH);

    public static final DicomElement ConvolutionKernelGroup = new DicomElement(0x0018, 0x9316, "Convolution Kernel Group",
            DicomVR.CS);

    public static final DicomElement CoordinatesSetGeometricTypeTrial = new DicomElement(0x0040, 0xA290,
            "Coordinates Set Geometric Type (0xTrial)", DicomVR.CS);

    public static final DicomElement CoordinateSystemAxesSequence = new DicomElement(0x0014, 0x2204,
            "Coordinate System Axes Sequence", DicomVR.SQ);

    public static final DicomElement CoordinateSystemAxisCodeSequence = new DicomElement(0x0040, 0x08DA,
            "Coordinate System Axis Code Sequence", DicomVR.SQ);

    public static final DicomElement CoordinateSystemAxisDescription = new DicomElement(0x0014, 0x2206,
            "Coordinate System Axis Description", DicomVR.ST);

    public static final DicomElement CoordinateSystemAxisNumber = new DicomElement(0x0014, 0x220A,
            "Coordinate System Axis Number", DicomVR.IS);

    public static final DicomElement CoordinateSystemAxisType = new DicomElement(0x0014, 0x220C,
            "Coordinate System Axis Type", DicomVR.CS);

    public static final DicomElement CoordinateSystemAxisUnits = new DicomElement(0x0014, 0x220E,
            "Coordinate System Axis Units", DicomVR.CS);

    /**
     * OB is a raw byte string, not text, so no character set applies to it.
     */
    public static final DicomElement CoordinateSystemAxisValues = new DicomElement(0x0014, 0x2210,
            "Coordinate System Axis Values", DicomVR.OB);

    public static final DicomElement CoordinateSystemDataSetMapping = new DicomElement(0x0014, 0x2208,
            "Coordinate System Data Set Mapping", DicomVR.CS);

    public static final DicomElement CoordinateSystemNumberOfAxes = new DicomElement(0x0014, 0x2202,
            "Coordinate System Number of Axes", DicomVR.IS);

    public static final DicomElement CoordinateSystemTransformRotationAndScaleMatrix = new DicomElement(0x0014, 0x222A,
            "Coordinate System Transform Rotation and Scale Matrix", DicomVR.DS);

    public static final DicomElement CoordinateSystemTransformSequence = new DicomElement(0x0014, 0x2220,
            "Coordinate System Transform Sequence", DicomVR.SQ);

    public static final DicomElement CoordinateSystemTransformTranslationMatrix = new DicomElement(0x0014, 0x222C,
            "Coordinate System Transform Translation Matrix", DicomVR.DS);

    public static final DicomElement CornealEccentricityIndex = new DicomElement(0x0046, 0x0234,
            "Corneal Eccentricity Index", DicomVR.FL);

    /**
     * "Corneal I-S Value" becomes CornealISValue. The hyphen is removed and both letters stay
     * upper case.
     */
    public static final DicomElement CornealISValue = new DicomElement(0x0046, 0x0224, "Corneal I-S Value",
            DicomVR.FL);

    public static final DicomElement CornealPointEstimated = new DicomElement(0x0046, 0x0248,
            "Corneal Point Estimated", DicomVR.CS);

    public static final DicomElement CornealPointLocation = new DicomElement(0x0046, 0x0247, "Corneal Point Location",
            DicomVR.FL);

    /**
     * Group and element are both 0x0046 here. The tag really is (0046,0046), so the repeated
     * number should be left as it is.
     */
    public static final DicomElement CornealSize = new DicomElement(0x0046, 0x0046, "Corneal Size", DicomVR.FD);

    public static final DicomElement CornealTopographyMappingNormalsSequence = new DicomElement(0x0046, 0x0210,
            "Corneal Topography Mapping Normals Sequence", DicomVR.SQ);

    public static final DicomElement CornealTopographyMapQualityEvaluation = new DicomElement(0x0046, 0x0242,
            "Corneal Topography Map Quality Evaluation", DicomVR.CS);

    public static final DicomElement CornealTopographyMapTypeCodeSequence = new DicomElement(0x0046, 0x0207,
            "Corneal Topography Map Type Code Sequence", DicomVR.SQ);

    public static final DicomElement CornealTopographySurface = new DicomElement(0x0046, 0x0201,
            "Corneal Topography Surface", DicomVR.CS);

    public static final DicomElement CornealVertexLocation = new DicomElement(0x0046, 0x0202,
            "Corneal Vertex Location", DicomVR.FL);

    public static final DicomElement CornealWavefront = new DicomElement(0x0046, 0x0253, "Corneal Wavefront",
            DicomVR.FL);

    public static final DicomElement CorrectedImage = new DicomElement(0x0028, 0x0051, "Corrected Image", DicomVR.CS);

    public static final DicomElement CorrectedLocalizedDeviationFromNormal = new DicomElement(0x0024, 0x0079,
            "Corrected Localized Deviation From Normal", DicomVR.FL);

    public static final DicomElement CorrectedLocalizedDeviationFromNormalCalculated = new DicomElement(0x0024, 0x0078,
            "Corrected Localized Deviation From Normal Calculated", DicomVR.CS);

    public static final DicomElement CorrectedLocalizedDeviationFromNormalProbability = new DicomElement(0x0024, 0x0081,
            "Corrected Localized Deviation From Normal Probability", DicomVR.FL);

    public static final DicomElement CorrectedLocalizedDeviationFromNormalProbabilityCalculated = new DicomElement(
            0x0024, 0x0080, "Corrected Localized Deviation From Normal Probability Calculated", DicomVR.CS);

    public static final DicomElement CorrectedParameterSequence = new DicomElement(0x3008, 0x0068,
            "Corrected Parameter Sequence", DicomVR.SQ);

    public static final DicomElement CorrectionValue = new DicomElement(0x3008, 0x006A, "Correction Value",
            DicomVR.FL);

    public static final DicomElement CountryOfResidence = new DicomElement(0x0010, 0x2150, "Country of Residence",
            DicomVR.LO);

    public static final DicomElement CountsAccumulated = new DicomElement(0x0018, 0x0070, "Counts Accumulated",
            DicomVR.IS);

    public static final DicomElement CountsIncluded = new DicomElement(0x0054, 0x1400, "Counts Included",
            DicomVR.CS);

    public static final DicomElement CountsSource = new DicomElement(0x0054, 0x1002, "Counts Source", DicomVR.CS);

    public static final DicomElement CountLossNormalizationCorrected = new DicomElement(0x0018, 0x9764,
            "Count Loss Normalization Corrected", DicomVR.CS);

    public static final DicomElement CountRate = new DicomElement(0x0018, 0x1243, "Count Rate", DicomVR.IS);

    public static final DicomElement CouplingMedium = new DicomElement(0x0014, 0x4056, "Coupling Medium", DicomVR.ST);

    public static final DicomElement CouplingTechnique = new DicomElement(0x0014, 0x4054, "Coupling Technique",
            DicomVR.ST);

    public static final DicomElement CouplingVelocity = new DicomElement(0x0014, 0x4057, "Coupling Velocity",
            DicomVR.DS);

    /**
     * "Coverage of k-Space" becomes CoverageOfKSpace. Lower-case words and the lone "k" are
     * capitalised to keep the field name camel-cased.
     */
    public static final DicomElement CoverageOfKSpace = new DicomElement(0x0018, 0x9094, "Coverage of k-Space", DicomVR.CS);

    public static final DicomElement CranialThermalIndex = new DicomElement(0x0018, 0x5026, "Cranial Thermal Index",
            DicomVR.DS);

    /**
     * Group 0x2100 is 8448 in decimal. CreationTime below shares this group and is split from the
     * date the same way.
     */
    public static final DicomElement CreationDate = new DicomElement(0x2100, 0x0040, "Creation Date", DicomVR.DA);

    public static final DicomElement CreationTime = new DicomElement(0x2100, 0x0050, "Creation Time", DicomVR.TM);

    public static final DicomElement CreatorVersionUID = new DicomElement(0x0008, 0x9123, "Creator-Version UID",
            DicomVR.UI);

    public static final DicomElement Crop = new DicomElement(0x0070, 0x1204, "Crop", DicomVR.CS);

    public static final DicomElement CroppingSpecificationIndex = new DicomElement(0x0070, 0x1205,
            "Cropping Specification Index", DicomVR.US);

    public static final DicomElement CroppingSpecificationNumber = new DicomElement(0x0070, 0x1309,
            "Cropping Specification Number", DicomVR.US);

    public static final DicomElement CumulativeDoseReferenceCoefficient = new DicomElement(0x300A, 0x010C,
            "Cumulative Dose Reference Coefficient", DicomVR.DS);

    public static final DicomElement CumulativeDoseToDoseReference = new DicomElement(0x3008, 0x0052,
            "Cumulative Dose to Dose Reference", DicomVR.DS);

    public static final DicomElement CumulativeMetersetWeight = new DicomElement(0x300A, 0x0134,
            "Cumulative Meterset Weight", DicomVR.DS);

    public static final DicomElement CumulativeTimeWeight = new DicomElement(0x300A, 0x02D6, "Cumulative Time Weight",
            DicomVR.DS);

    public static final DicomElement CurrentConfigurationID = new DicomElement(0x0028, 0x7002,
            "Current Configuration ID", DicomVR.US);

    public static final DicomElement CurrentFractionNumber = new DicomElement(0x3008, 0x0022,
            "Current Fraction Number", DicomVR.IS);

}
