package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * DICOM element constants, each given by its group number, element number, name and value representation.
 */
public class DicomElements1 {
    /**
     * In DICOM notation this is tag (0018,1144). Odd group numbers mark private elements, and
     * every group in this class is even, so all entries are standard attributes. DS is a decimal
     * number carried as text, such as "0.5", and must be parsed before use.
     */
    public static final DicomElement AngularStep = new DicomElement(0x0018, 0x1144, "Angular Step", DicomVR.DS);
    /**
     * US is unsigned 16-bit, 0 to 65535. A Java short only reaches 32767, so a US value above that
     * turns negative if kept in a short.
     */
    public static final DicomElement AngularViewVector = new DicomElement(0x0054, 0x0090, "Angular View Vector", DicomVR.US);
    /**
     * An SQ element has no single value. It holds zero or more nested items, each with its own
     * elements, so read it as a list of datasets.
     */
    public static final DicomElement AnimationCurveSequence = new DicomElement(0x0070, 0x1A04, "Animation Curve Sequence", DicomVR.SQ);
    /**
     * FD is a 64-bit double. FL, as in Anomaly Locator Indicator, is a 32-bit float, so the two
     * need different read widths.
     */
    public static final DicomElement AnimationStepSize = new DicomElement(0x0070, 0x1A05, "Animation Step Size", DicomVR.FD);

    public static final DicomElement AnnotationClipping = new DicomElement(0x0070, 0x1907, "Annotation Clipping", DicomVR.CS);
    /**
     * Group 0x2130 is far from neighbouring groups such as 0x2010 and 0x2000. Alphabetical
     * placement says nothing about how close two tags are.
     */
    public static final DicomElement AnnotationContentSequence = new DicomElement(0x2130, 0x0050, "Annotation Content Sequence", DicomVR.SQ);
    public static final DicomElement AnnotationDisplayFormatID = new DicomElement(0x2010, 0x0030, "Annotation Display Format ID", DicomVR.CS);
    public static final DicomElement AnnotationFlag = new DicomElement(0x2000, 0x0065, "Annotation Flag", DicomVR.CS);
    /**
     * The element number 0xA180 is above 0x7FFF. As a Java int literal it is 41344 and stays
     * positive, but narrowed to a short it becomes -24192.
     */
    public static final DicomElement AnnotationGroupNumber = new DicomElement(0x0040, 0xA180, "Annotation Group Number", DicomVR.US);
    public static final DicomElement AnnotationPosition = new DicomElement(0x2030, 0x0010, "Annotation Position", DicomVR.US);
    public static final DicomElement AnodeTargetMaterial = new DicomElement(0x0018, 0x1191, "Anode Target Material", DicomVR.CS);
    public static final DicomElement AnomalyLocatorIndicator = new DicomElement(0x4010, 0x107A, "Anomaly Locator Indicator", DicomVR.FL);

    /**
     * This (4010,1079) entry follows (4010,107A) because entries are ordered by name, not by tag.
     * Code that needs tag order has to sort by group and then element.
     */
    public static final DicomElement AnomalyLocatorIndicatorSequence = new DicomElement(0x4010, 0x1079, "Anomaly Locator Indicator Sequence", DicomVR.SQ);
    public static final DicomElement AnteriorChamberDepth = new DicomElement(0x0022, 0x1131, "Anterior Chamber Depth", DicomVR.FL);
    public static final DicomElement AnteriorChamberDepthDefinitionCodeSequence = new DicomElement(0x0022, 0x1125, "Anterior Chamber Depth Definition Code Sequence", DicomVR.SQ);
    public static final DicomElement AnteriorChamberDepthSequence = new DicomElement(0x0022, 0x1128, "Anterior Chamber Depth Sequence", DicomVR.SQ);
    public static final DicomElement ApertureElevation = new DicomElement(0x0014, 0x5102, "Aperture Elevation", DicomVR.DS);

    public static final DicomElement ApexPosition = new DicomElement(0x0020, 0x9308, "Apex Position", DicomVR.FD);
    /**
     * US, so each frame number falls between 0 and 65535.
     */
    public static final DicomElement ApplicableFrameRange = new DicomElement(0x0028, 0x6102, "Applicable Frame Range", DicomVR.US);
    public static final DicomElement ApplicableSafetyStandardAgency = new DicomElement(0x0018, 0x9174, "Applicable Safety Standard Agency", DicomVR.CS);
    public static final DicomElement ApplicableSafetyStandardDescription = new DicomElement(0x0018, 0x9175, "Applicable Safety Standard Description", DicomVR.LO);
    public static final DicomElement ApplicationManufacturer = new DicomElement(0x0018, 0x9526, "Application Manufacturer", DicomVR.LO);
    public static final DicomElement ApplicationMaximumRepaintTime = new DicomElement(0x0072, 0x010E, "Application Maximum Repaint Time", DicomVR.US);
    public static final DicomElement ApplicationName = new DicomElement(0x0018, 0x9524, "Application Name", DicomVR.LO);
    public static final DicomElement ApplicationSetupCheck = new DicomElement(0x3008, 0x0116, "Application Setup Check", DicomVR.CS);
    public static final DicomElement ApplicationSetupManufacturer = new DicomElement(0x300A, 0x0238, "Application Setup Manufacturer", DicomVR.LO);
    public static final DicomElement ApplicationSetupName = new DicomElement(0x300A, 0x0236, "Application Setup Name", DicomVR.LO);
    /**
     * IS is an integer carried as text, such as "12", and needs parsing like DS.
     */
    public static final DicomElement ApplicationSetupNumber = new DicomElement(0x300A, 0x0234, "Application Setup Number", DicomVR.IS);
    public static final DicomElement ApplicationSetupSequence = new DicomElement(0x300A, 0x0230, "Application Setup Sequence", DicomVR.SQ);
    public static final DicomElement ApplicationSetupType = new DicomElement(0x300A, 0x0232, "Application Setup Type", DicomVR.CS);
    public static final DicomElement ApplicationVersion = new DicomElement(0x0018, 0x9525, "Application Version", DicomVR.LO);
    public static final DicomElement ApplicatorApertureShape = new DicomElement(0x300A, 0x0432, "Applicator Aperture Shape", DicomVR.CS);
    public static final DicomElement ApplicatorDescription = new DicomElement(0x300A, 0x010A, "Applicator Description", DicomVR.LO);
    public static final DicomElement ApplicatorGeometrySequence = new DicomElement(0x300A, 0x0431, "Applicator Geometry Sequence", DicomVR.SQ);
    public static final DicomElement ApplicatorID = new DicomElement(0x300A, 0x0108, "Applicator ID", DicomVR.SH);
    public static final DicomElement ApplicatorOpening = new DicomElement(0x300A, 0x0433, "Applicator Opening", DicomVR.FL);
    public static final DicomElement ApplicatorOpeningX = new DicomElement(0x300A, 0x0434, "Applicator Opening X", DicomVR.FL);
    public static final DicomElement ApplicatorOpeningY = new DicomElement(0x300A, 0x0435, "Applicator Opening Y", DicomVR.FL);
    public static final DicomElement ApplicatorSequence = new DicomElement(0x300A, 0x0107, "Applicator Sequence", DicomVR.SQ);
    public static final DicomElement ApplicatorType = new DicomElement(0x300A, 0x0109, "Applicator Type", DicomVR.CS);
    public static final DicomElement ApprovalStatus = new DicomElement(0x300E, 0x0002, "Approval Status", DicomVR.CS);

    /**
     * DT is a date-time carried as text. The name string writes "DateTime" as one word, unlike
     * most names here.
     */
    public static final DicomElement ApprovalStatusDateTime = new DicomElement(0x0044, 0x0004, "Approval Status DateTime", DicomVR.DT);
    public static final DicomElement ApprovalStatusFurtherDescription = new DicomElement(0x0044, 0x0003, "Approval Status Further Description", DicomVR.LT);
    /**
     * The LT value is free text of up to 10240 characters, longer than the 64-character LO values
     * elsewhere in this class.
     */
    public static final DicomElement Arbitrary = new DicomElement(0x4000, 0x0010, "Arbitrary", DicomVR.LT);
    /**
     * 0xA494 is 42132 as an int, and -23404 if narrowed to a short.
     */
    public static final DicomElement ArchiveRequested = new DicomElement(0x0040, 0xA494, "Archive Requested", DicomVR.CS);
    public static final DicomElement ArterialSpinLabelingContrast = new DicomElement(0x0018, 0x9250, "Arterial Spin Labeling Contrast", DicomVR.CS);
    /**
     * The field name AscanRate and the name string "A-scan Rate" differ by more than spacing. A
     * lookup by display name must use the string exactly as given.
     */
    public static final DicomElement AscanRate = new DicomElement(0x0022, 0x1649, "A-scan Rate", DicomVR.FL);
    public static final DicomElement AssessedAttributeValueSequence = new DicomElement(0x0082, 0x0010, "Assessed Attribute Value Sequence", DicomVR.SQ);
    public static final DicomElement AssessedSOPInstanceSequence = new DicomElement(0x0082, 0x0004, "Assessed SOP Instance Sequence", DicomVR.SQ);
    public static final DicomElement AssessmentLabel = new DicomElement(0x0082, 0x0023, "Assessment Label", DicomVR.LO);
    public static final DicomElement AssessmentObservationsSequence = new DicomElement(0x0082, 0x0007, "Assessment Observations Sequence", DicomVR.SQ);
    public static final DicomElement AssessmentRequesterSequence = new DicomElement(0x0082, 0x0017, "Assessment Requester Sequence", DicomVR.SQ);
    public static final DicomElement AssessmentSetID = new DicomElement(0x0082, 0x0016, "Assessment Set ID", DicomVR.LO);
    public static final DicomElement AssessmentSummary = new DicomElement(0x0082, 0x0001, "Assessment Summary", DicomVR.CS);
    /**
     * UT is unlimited text, and it is longer than the LT limit of 10240 characters. Code that
     * copies it should not assume a fixed buffer size.
     */
    public static final DicomElement AssessmentSummaryDescription = new DicomElement(0x0082, 0x0003, "Assessment Summary Description", DicomVR.UT);
    public static final DicomElement AssessmentTypeCodeSequence = new DicomElement(0x0082, 0x0021, "Assessment Type Code Sequence", DicomVR.SQ);
    public static final DicomElement AssignedLocation = new DicomElement(0x4010, 0x102A, "Assigned Location", DicomVR.SH);
    public static final DicomElement AssigningAgencyOrDepartmentCodeSequence = new DicomElement(0x0040, 0x003A, "Assigning Agency or Department Code Sequence", DicomVR.SQ);
    public static final DicomElement AssigningFacilitySequence = new DicomElement(0x0040, 0x0036, "Assigning Facility Sequence", DicomVR.SQ);
    public static final DicomElement AssigningJurisdictionCodeSequence = new DicomElement(0x0040, 0x0039, "Assigning Jurisdiction Code Sequence", DicomVR.SQ);
    /**
     * IS, so a value holding several contour numbers is text that must be split and parsed, not
     * read as binary integers.
     */
    public static final DicomElement AttachedContours = new DicomElement(0x3006, 0x0049, "Attached Contours", DicomVR.IS);

    public static final DicomElement AttenuationCorrected = new DicomElement(0x0018, 0x9759, "Attenuation Corrected", DicomVR.CS);
    public static final DicomElement AttenuationCorrectionMethod = new DicomElement(0x0054, 0x1101, "Attenuation Correction Method", DicomVR.LO);
    public static final DicomElement AttenuationCorrectionSource = new DicomElement(0x0018, 0x9738, "Attenuation Correction Source", DicomVR.CS);
    public static final DicomElement AttenuationCorrectionTemporalRelationship = new DicomElement(0x0018, 0x9770, "Attenuation Correction Temporal Relationship", DicomVR.CS);
    /**
     * UL, like Beam Order Index, so values above 2147483647 need a long to stay positive.
     */
    public static final DicomElement AttributeItemSelector = new DicomElement(0x0074, 0x1054, "Attribute Item Selector", DicomVR.UL);
    public static final DicomElement AttributeModificationDateTime = new DicomElement(0x0400, 0x0562, "Attribute Modification DateTime", DicomVR.DT);
    /**
     * An AT value is itself a tag, a group and element pair of 16 bits each. It is binary, not
     * text.
     */
    public static final DicomElement AttributeOccurrencePointer = new DicomElement(0x0074, 0x1052, "Attribute Occurrence Pointer", DicomVR.AT);
    public static final DicomElement AttributeOccurrencePrivateCreator = new DicomElement(0x0074, 0x1056, "Attribute Occurrence Private Creator", DicomVR.LO);
    public static final DicomElement AttributeOccurrenceSequence = new DicomElement(0x0074, 0x1050, "Attribute Occurrence Sequence", DicomVR.SQ);
    public static final DicomElement AuthorizationEquipmentCertificationNumber = new DicomElement(0x0100, 0x0426, "Authorization Equipment Certification Number", DicomVR.LO);
    public static final DicomElement AuthorObserverSequence = new DicomElement(0x0040, 0xA078, "Author Observer Sequence", DicomVR.SQ);
    public static final DicomElement AutorefractionLeftEyeSequence = new DicomElement(0x0046, 0x0052, "Autorefraction Left Eye Sequence", DicomVR.SQ);
    public static final DicomElement AutorefractionRightEyeSequence = new DicomElement(0x0046, 0x0050, "Autorefraction Right Eye Sequence", DicomVR.SQ);
    public static final DicomElement AutosequenceFlag = new DicomElement(0x0074, 0x1025, "Autosequence Flag", DicomVR.CS);

    public static final DicomElement AutoKVPLowerBound = new DicomElement(0x0018, 0x9946, "Auto KVP Lower Bound", DicomVR.FD);
    public static final DicomElement AutoKVPSelectionType = new DicomElement(0x0018, 0x9944, "Auto KVP Selection Type", DicomVR.CS);
    public static final DicomElement AutoKVPUpperBound = new DicomElement(0x0018, 0x9945, "Auto KVP Upper Bound", DicomVR.FD);
    public static final DicomElement AverageBeamDosePointDepth = new DicomElement(0x300A, 0x008D, "Average Beam Dose Point Depth", DicomVR.FL);
    public static final DicomElement AverageBeamDosePointEquivalentDepth = new DicomElement(0x300A, 0x008E, "Average Beam Dose Point Equivalent Depth", DicomVR.FL);
    public static final DicomElement AverageBeamDosePointSSD = new DicomElement(0x300A, 0x008F, "Average Beam Dose Point SSD", DicomVR.FL);
    public static final DicomElement AverageBeamDosePointSourceToExternalContourDistance = new DicomElement(0x300A, 0x0131, "Average Beam Dose Point Source to External Contour Distance", DicomVR.FL);
    public static final DicomElement AverageCornealPower = new DicomElement(0x0046, 0x0220, "Average Corneal Power", DicomVR.FL);
    public static final DicomElement AveragePulseWidth = new DicomElement(0x0018, 0x1154, "Average Pulse Width", DicomVR.DS);
    public static final DicomElement AxialAcceptance = new DicomElement(0x0054, 0x1200, "Axial Acceptance", DicomVR.DS);
    public static final DicomElement AxialDetectorDimension = new DicomElement(0x0018, 0x9727, "Axial Detector Dimension", DicomVR.FD);
    public static final DicomElement AxialLengthOfTheEye = new DicomElement(0x0022, 0x0030, "Axial Length of the Eye", DicomVR.FL);
    public static final DicomElement AxialMash = new DicomElement(0x0054, 0x1201, "Axial Mash", DicomVR.IS);
    public static final DicomElement AxialPower = new DicomElement(0x0046, 0x0249, "Axial Power", DicomVR.FL);
    public static final DicomElement AxialResolution = new DicomElement(0x0052, 0x0008, "Axial Resolution", DicomVR.FD);
    public static final DicomElement AxisOfRotation = new DicomElement(0x0066, 0x001B, "Axis of Rotation", DicomVR.FL);

    public static final DicomElement ALinesPerFrame = new DicomElement(0x0052, 0x0012, "A-lines Per Frame", DicomVR.US);
    public static final DicomElement ALinePixelSpacing = new DicomElement(0x0052, 0x0014, "A-line Pixel Spacing", DicomVR.FD);
    public static final DicomElement ALineRate = new DicomElement(0x0052, 0x0011, "A-line Rate", DicomVR.FD);
    /**
     * Field name and name string are both "B1rms". The value is FL, a 32-bit float.
     */
    public static final DicomElement B1rms = new DicomElement(0x0018, 0x1320, "B1rms", DicomVR.FL);
    public static final DicomElement BackgroundColor = new DicomElement(0x0046, 0x0092, "Background Color", DicomVR.CS);
    public static final DicomElement BackgroundIlluminationColorCodeSequence = new DicomElement(0x0024, 0x0024, "Background Illumination Color Code Sequence", DicomVR.SQ);
    public static final DicomElement BackgroundLuminance = new DicomElement(0x0024, 0x0020, "Background Luminance", DicomVR.FL);
    /**
     * OB carries raw bytes with no string form, unlike the DS and IS entries around it.
     */
    public static final DicomElement BadPixelImage = new DicomElement(0x0014, 0x3080, "Bad Pixel Image", DicomVR.OB);
    public static final DicomElement BarcodeSymbology = new DicomElement(0x2200, 0x0006, "Barcode Symbology", DicomVR.CS);
    public static final DicomElement BarcodeValue = new DicomElement(0x2200, 0x0005, "Barcode Value", DicomVR.LT);
    public static final DicomElement BaselineCorrection = new DicomElement(0x0018, 0x9067, "Baseline Correction", DicomVR.CS);
    public static final DicomElement BasicColorImageSequence = new DicomElement(0x2020, 0x0111, "Basic Color Image Sequence", DicomVR.SQ);
    public static final DicomElement BasicGrayscaleImageSequence = new DicomElement(0x2020, 0x0110, "Basic Grayscale Image Sequence", DicomVR.SQ);

    public static final DicomElement BasisMaterialsCodeSequence = new DicomElement(0x4010, 0x1045, "Basis Materials Code Sequence", DicomVR.SQ);
    public static final DicomElement BeamAngle = new DicomElement(0x0018, 0x9449, "Beam Angle", DicomVR.FL);
    public static final DicomElement BeamCurrentModulationID = new DicomElement(0x300A, 0x034C, "Beam Current Modulation ID", DicomVR.SH);
    public static final DicomElement BeamDeliveryDurationLimit = new DicomElement(0x300A, 0x00C5, "Beam Delivery Duration Limit", DicomVR.FD);
    public static final DicomElement BeamDescription = new DicomElement(0x300A, 0x00C3, "Beam Description", DicomVR.ST);
    /**
     * DS like Beam Meterset, so both are parsed from text. Beam Dose Point Depth, by contrast, is
     * a binary FL float.
     */
    public static final DicomElement BeamDose = new DicomElement(0x300A, 0x0084, "Beam Dose", DicomVR.DS);
    public static final DicomElement BeamDoseMeaning = new DicomElement(0x300A, 0x008B, "Beam Dose Meaning", DicomVR.CS);
    public static final DicomElement BeamDosePointDepth = new DicomElement(0x300A, 0x0088, "Beam Dose Point Depth", DicomVR.FL);
    public static final DicomElement BeamDosePointEquivalentDepth = new DicomElement(0x300A, 0x0089, "Beam Dose Point Equivalent Depth", DicomVR.FL);
    public static final DicomElement BeamDosePointSSD = new DicomElement(0x300A, 0x008A, "Beam Dose Point SSD", DicomVR.FL);
    public static final DicomElement BeamDoseSpecificationPoint = new DicomElement(0x300A, 0x0082, "Beam Dose Specification Point", DicomVR.DS);
    public static final DicomElement BeamDoseType = new DicomElement(0x300A, 0x0090, "Beam Dose Type", DicomVR.CS);
    public static final DicomElement BeamDoseVerificationControlPointSequence = new DicomElement(0x300A, 0x008C, "Beam Dose Verification Control Point Sequence", DicomVR.SQ);
    public static final DicomElement BeamLimitingDeviceAngle = new DicomElement(0x300A, 0x0120, "Beam Limiting Device Angle", DicomVR.DS);
    public static final DicomElement BeamLimitingDeviceAngleTolerance = new DicomElement(0x300A, 0x0046, "Beam Limiting Device Angle Tolerance", DicomVR.DS);
    public static final DicomElement BeamLimitingDeviceLeafPairsSequence = new DicomElement(0x3008, 0x00A0, "Beam Limiting Device Leaf Pairs Sequence", DicomVR.SQ);
    public static final DicomElement BeamLimitingDevicePositionSequence = new DicomElement(0x300A, 0x011A, "Beam Limiting Device Position Sequence", DicomVR.SQ);
    public static final DicomElement BeamLimitingDevicePositionTolerance = new DicomElement(0x300A, 0x004A, "Beam Limiting Device Position Tolerance", DicomVR.DS);
    public static final DicomElement BeamLimitingDeviceRotationDirection = new DicomElement(0x300A, 0x0121, "Beam Limiting Device Rotation Direction", DicomVR.CS);
    public static final DicomElement BeamLimitingDeviceSequence = new DicomElement(0x300A, 0x00B6, "Beam Limiting Device Sequence", DicomVR.SQ);
    public static final DicomElement BeamLimitingDeviceToleranceSequence = new DicomElement(0x300A, 0x0048, "Beam Limiting Device Tolerance Sequence", DicomVR.SQ);
    public static final DicomElement BeamMeterset = new DicomElement(0x300A, 0x0086, "Beam Meterset", DicomVR.DS);
    public static final DicomElement BeamName = new DicomElement(0x300A, 0x00C2, "Beam Name", DicomVR.LO);
    public static final DicomElement BeamNumber = new DicomElement(0x300A, 0x00C0, "Beam Number", DicomVR.IS);
    /**
     * A UL value is unsigned 32-bit and can reach 4294967295, above Integer.MAX_VALUE
     * (2147483647). Held in a Java int, anything past 2147483647 reads as negative.
     */
    public static final DicomElement BeamOrderIndex = new DicomElement(0x0074, 0x1324, "Beam Order Index", DicomVR.UL);
    /**
     * This IS entry sits at (0074,1024), while Beam Order Index above is UL at (0074,1324). The
     * field names share a stem but differ in tag and VR, so pick one by tag and not by a name
     * prefix. Its name string also holds text the field name lacks, so neither can be derived from
     * the other.
     */
    public static final DicomElement BeamOrderIndexTrial = new DicomElement(0x0074, 0x1024, "Beam Order Index (0xTrial)", DicomVR.IS);
    public static final DicomElement BeamSequence = new DicomElement(0x300A, 0x00B0, "Beam Sequence", DicomVR.SQ);
    public static final DicomElement BeamSpotSize = new DicomElement(0x0052, 0x0003, "Beam Spot Size", DicomVR.FD);
    public static final DicomElement BeamStopperPosition = new DicomElement(0x3008, 0x0230, "Beam Stopper Position", DicomVR.CS);
    public static final DicomElement BeamTaskSequence = new DicomElement(0x0074, 0x1020, "Beam Task Sequence", DicomVR.SQ);
    public static final DicomElement BeamTaskType = new DicomElement(0x0074, 0x1022, "Beam Task Type", DicomVR.CS);
    public static final DicomElement BeamType = new DicomElement(0x300A, 0x00C4, "Beam Type", DicomVR.CS);
    public static final DicomElement BeatRejectionFlag = new DicomElement(0x0018, 0x1080, "Beat Rejection Flag", DicomVR.CS);
    public static final DicomElement BeltHeight = new DicomElement(0x4010, 0x1062, "Belt Height", DicomVR.FL);

    /**
     * Like Beam Order Index (0xTrial), this name string carries text that the field name
     * BibliographicCitationTrial drops. The string is not built from the field name.
     */
    public static final DicomElement BibliographicCitationTrial = new DicomElement(0x0040, 0xA16A, "Bibliographic Citation (0xTrial)", DicomVR.ST);
    public static final DicomElement BillingItemSequence = new DicomElement(0x0040, 0x0296, "Billing Item Sequence", DicomVR.SQ);
    public static final DicomElement BillingProcedureStepSequence = new DicomElement(0x0040, 0x0320, "Billing Procedure Step Sequence", DicomVR.SQ);
    public static final DicomElement BillingSuppliesAndDevicesSequence = new DicomElement(0x0040, 0x0324, "Billing Supplies and Devices Sequence", DicomVR.SQ);
    public static final DicomElement BiopsyTargetSequence = new DicomElement(0x0018, 0x2041, "Biopsy Target Sequence", DicomVR.SQ);
    /**
     * Together with Bits Stored, this gives the sample width. A value of 16 means each pixel
     * sample occupies 2 bytes in the pixel data.
     */
    public static final DicomElement BitsAllocated = new DicomElement(0x0028, 0x0100, "Bits Allocated", DicomVR.US);
    public static final DicomElement BitsGrouped = new DicomElement(0x0028, 0x0069, "Bits Grouped", DicomVR.US);
    public static final DicomElement BitsMappedToColorLookupTable = new DicomElement(0x0028, 0x1403, "Bits Mapped to Color Lookup Table", DicomVR.US);
    /**
     * DICOM requires Bits Stored to be no larger than Bits Allocated. For example, 12 bits stored
     * within 16 allocated leaves 4 unused bits in each sample.
     */
    public static final DicomElement BitsStored = new DicomElement(0x0028, 0x0101, "Bits Stored", DicomVR.US);
    /**
     * (0028,5000) is listed right after (0028,0101) only because of name order. Group 0028 entries
     * appear in several places in the class.
     */
    public static final DicomElement BiPlaneAcquisitionSequence = new DicomElement(0x0028, 0x5000, "Bi-Plane Acquisition Sequence", DicomVR.SQ);
    public static final DicomElement BlendingDisplayInputSequence = new DicomElement(0x0070, 0x1B03, "Blending Display Input Sequence", DicomVR.SQ);
    public static final DicomElement BlendingDisplaySequence = new DicomElement(0x0070, 0x1B04, "Blending Display Sequence", DicomVR.SQ);
    public static final DicomElement BlendingInputNumber = new DicomElement(0x0070, 0x1B02, "Blending Input Number", DicomVR.US);
    public static final DicomElement BlendingLUT1Sequence = new DicomElement(0x0028, 0x1404, "Blending LUT 1 Sequence", DicomVR.SQ);
    public static final DicomElement BlendingLUT1TransferFunction = new DicomElement(0x0028, 0x1405, "Blending LUT 1 Transfer Function", DicomVR.CS);
    /**
     * LUT 2 Sequence is 0x140C, eight past LUT 1 Sequence at 0x1404, while LUT 1 Transfer Function
     * is 0x1405. The LUT 2 entries cannot be found by adding a fixed offset to the LUT 1 ones, so
     * use the listed constants.
     */
    public static final DicomElement BlendingLUT2Sequence = new DicomElement(0x0028, 0x140C, "Blending LUT 2 Sequence", DicomVR.SQ);
}
