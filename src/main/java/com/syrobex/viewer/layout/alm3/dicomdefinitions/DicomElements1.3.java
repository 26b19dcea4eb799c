package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * Holds DICOM data element definitions as shared constants, each built from a 16-bit group number,
 * a 16-bit element number, a display name and one or more value representations (VRs). Fields are
 * ordered roughly alphabetically by field name, not by tag, so a new entry goes by its name. Its
 * group and element must still match the standard's tag exactly, because the pair is the element's
 * identity in a data set.
 */
public class DicomElements1 {

    /**
     * Group 0x0028 with element 0x140d is written (0028,140D) in DICOM notation. Java hex literals
     * ignore letter case, so 0x140d and 0x140D are the same value.
     */
    public static final DicomElement BlendingLUT2TransferFunction = new DicomElement(0x0028, 0x140d,
            "Blending LUT 2 Transfer Function", DicomVR.CS);

    /**
     * This lookup table's data is OW (16-bit words). Its descriptor is US, three unsigned 16-bit
     * values, and those values give the entry count and bit depth needed to read the OW words.
     */
    public static final DicomElement BlendingLookupTableData = new DicomElement(0x0028, 0x1408,
            "Blending Lookup Table Data", DicomVR.OW);

    /**
     * Together with the data element above, this describes the blending lookup table. Both must
     * stay in group 0x0028 for the table's entries to be found in the same image data.
     */
    public static final DicomElement BlendingLookupTableDescriptor = new DicomElement(0x0028, 0x1407,
            "Blending Lookup Table Descriptor", DicomVR.US);

    /**
     * The upper-case 0x1B06 equals 0x1b06. Mixed case across this file does not affect any tag
     * value.
     */
    public static final DicomElement BlendingMode = new DicomElement(0x0070, 0x1B06, "Blending Mode", DicomVR.CS);

    public static final DicomElement BlendingOperationType = new DicomElement(0x0072, 0x0500,
            "Blending Operation Type", DicomVR.CS);

    public static final DicomElement BlendingPosition = new DicomElement(0x0070, 0x0405, "Blending Position",
            DicomVR.CS);

    /**
     * SQ elements hold nested item data sets rather than a single value. Code that reads a field
     * of this kind gets items, not text or numbers.
     */
    public static final DicomElement BlendingSequence = new DicomElement(0x0070, 0x0402, "Blending Sequence",
            DicomVR.SQ);

    public static final DicomElement BlendingWeightConstant = new DicomElement(0x0028, 0x1406,
            "Blending Weight Constant", DicomVR.FD);

    public static final DicomElement BlindSpotLocalized = new DicomElement(0x0024, 0x0106, "Blind Spot Localized",
            DicomVR.CS);

    public static final DicomElement BlindSpotXCoordinate = new DicomElement(0x0024, 0x0107,
            "Blind Spot X-Coordinate", DicomVR.FL);

    public static final DicomElement BlindSpotYCoordinate = new DicomElement(0x0024, 0x0108,
            "Blind Spot Y-Coordinate", DicomVR.FL);

    public static final DicomElement BlockedPixels = new DicomElement(0x0028, 0x0090, "Blocked Pixels", DicomVR.CS);

    public static final DicomElement BlockColumns = new DicomElement(0x0028, 0x0092, "Block Columns", DicomVR.US);

    /**
     * DS is a decimal string, so the numbers arrive as text. A value of "12.5" has to be parsed,
     * and a value may be empty.
     */
    public static final DicomElement BlockData = new DicomElement(0x300a, 0x0106, "Block Data", DicomVR.DS);

    public static final DicomElement BlockDivergence = new DicomElement(0x300a, 0x00fa, "Block Divergence",
            DicomVR.CS);

    public static final DicomElement BlockIdentifyingInformationStatus = new DicomElement(0x0008, 0x0303,
            "Block Identifying Information Status", DicomVR.CS);

    public static final DicomElement BlockMountingPosition = new DicomElement(0x300a, 0x00fb,
            "Block Mounting Position", DicomVR.CS);

    /**
     * LO allows up to 64 characters and SH up to 16. Changing one to the other changes the length
     * a value may have.
     */
    public static final DicomElement BlockName = new DicomElement(0x300a, 0x00fe, "Block Name", DicomVR.LO);

    /**
     * IS is an integer string, also text. A value of "3" must be parsed to an integer, and an
     * empty value carries no number.
     */
    public static final DicomElement BlockNumber = new DicomElement(0x300a, 0x00fc, "Block Number", DicomVR.IS);

    public static final DicomElement BlockNumberOfPoints = new DicomElement(0x300a, 0x0104,
            "Block Number of Points", DicomVR.IS);

    public static final DicomElement BlockRows = new DicomElement(0x0028, 0x0091, "Block Rows", DicomVR.US);

    public static final DicomElement BlockSequence = new DicomElement(0x300a, 0x00f4, "Block Sequence", DicomVR.SQ);

    public static final DicomElement BlockSlabNumber = new DicomElement(0x300a, 0x0443, "Block Slab Number",
            DicomVR.US);

    public static final DicomElement BlockSlabSequence = new DicomElement(0x300a, 0x0441, "Block Slab Sequence",
            DicomVR.SQ);

    public static final DicomElement BlockSlabThickness = new DicomElement(0x300a, 0x0442, "Block Slab Thickness",
            DicomVR.DS);

    public static final DicomElement BlockThickness = new DicomElement(0x300a, 0x0100, "Block Thickness",
            DicomVR.DS);

    public static final DicomElement BlockTransmission = new DicomElement(0x300a, 0x0102, "Block Transmission",
            DicomVR.DS);

    /**
     * SH limits this ID to 16 characters.
     */
    public static final DicomElement BlockTrayID = new DicomElement(0x300a, 0x00f5, "Block Tray ID", DicomVR.SH);

    public static final DicomElement BlockType = new DicomElement(0x300a, 0x00f8, "Block Type", DicomVR.CS);

    public static final DicomElement BloodSignalNulling = new DicomElement(0x0018, 0x9022, "Blood Signal Nulling",
            DicomVR.CS);

    public static final DicomElement BluePaletteColorLookupTableData = new DicomElement(0x0028, 0x1203,
            "Blue Palette Color Lookup Table Data", DicomVR.OW);

    /**
     * This is the only constructor call here that passes two VRs. The first value of a lookup
     * table descriptor may be signed (SS) or unsigned (US), depending on the image's Pixel
     * Representation. Dropping either VR would describe only one of the two encodings.
     */
    public static final DicomElement BluePaletteColorLookupTableDescriptor = new DicomElement(0x0028, 0x1103,
            "Blue Palette Color Lookup Table Descriptor", DicomVR.SS, DicomVR.US);

    /**
     * Group 0x4010 is even, as are all groups in this file. In DICOM, odd group numbers are
     * reserved for private elements, so a standard element defined here keeps an even group.
     */
    public static final DicomElement BoardingPassID = new DicomElement(0x4010, 0x101a, "Boarding Pass ID", DicomVR.SH);

    /**
     * CS is a code string limited to 16 characters from upper-case letters, digits, space and
     * underscore. Values are compared as codes, not as free text.
     */
    public static final DicomElement BodyPartExamined = new DicomElement(0x0018, 0x0015, "Body Part Examined",
            DicomVR.CS);

    public static final DicomElement BodyPartThickness = new DicomElement(0x0018, 0x11a0, "Body Part Thickness",
            DicomVR.DS);

    public static final DicomElement Bold = new DicomElement(0x0070, 0x0249, "Bold", DicomVR.CS);

    public static final DicomElement BolusDescription = new DicomElement(0x300a, 0x00dd, "Bolus Description",
            DicomVR.ST);

    public static final DicomElement BolusID = new DicomElement(0x300a, 0x00dc, "Bolus ID", DicomVR.SH);

    public static final DicomElement BoneThermalIndex = new DicomElement(0x0018, 0x5024, "Bone Thermal Index",
            DicomVR.DS);

    public static final DicomElement BorderDensity = new DicomElement(0x2010, 0x0100, "Border Density", DicomVR.CS);

    public static final DicomElement BottomRightHandCornerOfLocalizerArea = new DicomElement(0x0048, 0x0202,
            "Bottom Right Hand Corner of Localizer Area", DicomVR.US);

    public static final DicomElement BoundingBoxAnnotationUnits = new DicomElement(0x0070, 0x0003,
            "Bounding Box Annotation Units", DicomVR.CS);

    /**
     * FL is a 32-bit float. The corner coordinates need a float reader, not a double reader.
     */
    public static final DicomElement BoundingBoxBottomRightHandCorner = new DicomElement(0x0070, 0x0011,
            "Bounding Box Bottom Right Hand Corner", DicomVR.FL);

    /**
     * BoundingBoxCrop is FD, 64-bit. The bounding box corners above it are FL, 32-bit, so the two
     * do not share a numeric width.
     */
    public static final DicomElement BoundingBoxCrop = new DicomElement(0x0070, 0x1303, "Bounding Box Crop",
            DicomVR.FD);

    public static final DicomElement BoundingBoxTextHorizontalJustification = new DicomElement(0x0070, 0x0012,
            "Bounding Box Text Horizontal Justification", DicomVR.CS);

    public static final DicomElement BoundingBoxTopLeftHandCorner = new DicomElement(0x0070, 0x0010,
            "Bounding Box Top Left Hand Corner", DicomVR.FL);

    public static final DicomElement BoundingPolygon = new DicomElement(0x4010, 0x101d, "Bounding Polygon",
            DicomVR.FL);

    /**
     * FD is a 64-bit double. This differs from the FL used by the bounding polygon in group
     * 0x4010.
     */
    public static final DicomElement BoundingRectangle = new DicomElement(0x0068, 0x6347, "Bounding Rectangle",
            DicomVR.FD);

    public static final DicomElement BrachyAccessoryDeviceID = new DicomElement(0x300a, 0x0263,
            "Brachy Accessory Device ID", DicomVR.SH);

    public static final DicomElement BrachyAccessoryDeviceName = new DicomElement(0x300a, 0x0266,
            "Brachy Accessory Device Name", DicomVR.LO);

    public static final DicomElement BrachyAccessoryDeviceNominalThickness = new DicomElement(0x300a, 0x026a,
            "Brachy Accessory Device Nominal Thickness", DicomVR.DS);

    public static final DicomElement BrachyAccessoryDeviceNominalTransmission = new DicomElement(0x300a, 0x026c,
            "Brachy Accessory Device Nominal Transmission", DicomVR.DS);

    public static final DicomElement BrachyAccessoryDeviceNumber = new DicomElement(0x300a, 0x0262,
            "Brachy Accessory Device Number", DicomVR.IS);

    public static final DicomElement BrachyAccessoryDeviceSequence = new DicomElement(0x300a, 0x0260,
            "Brachy Accessory Device Sequence", DicomVR.SQ);

    public static final DicomElement BrachyAccessoryDeviceType = new DicomElement(0x300a, 0x0264,
            "Brachy Accessory Device Type", DicomVR.CS);

    public static final DicomElement BrachyApplicationSetupDose = new DicomElement(0x300a, 0x00a4,
            "Brachy Application Setup Dose", DicomVR.DS);

    public static final DicomElement BrachyApplicationSetupDoseSpecificationPoint = new DicomElement(0x300a, 0x00a2,
            "Brachy Application Setup Dose Specification Point", DicomVR.DS);

    /**
     * Group 0x3008 differs from group 0x300a used for the related control point sequence. The two
     * sequences are separate tags even though their names are alike.
     */
    public static final DicomElement BrachyControlPointDeliveredSequence = new DicomElement(0x3008, 0x0160,
            "Brachy Control Point Delivered Sequence", DicomVR.SQ);

    /**
     * This is (300A,02D0). It is a separate tag from the delivered sequence in group 0x3008.
     */
    public static final DicomElement BrachyControlPointSequence = new DicomElement(0x300a, 0x02d0,
            "Brachy Control Point Sequence", DicomVR.SQ);

    public static final DicomElement BrachyPulseControlPointDeliveredSequence = new DicomElement(0x3008, 0x0173,
            "Brachy Pulse Control Point Delivered Sequence", DicomVR.SQ);

    public static final DicomElement BrachyReferencedDoseReferenceSequence = new DicomElement(0x300c, 0x0055,
            "Brachy Referenced Dose Reference Sequence", DicomVR.SQ);

    public static final DicomElement BrachyTaskSequence = new DicomElement(0x0074, 0x1401, "Brachy Task Sequence",
            DicomVR.SQ);

    public static final DicomElement BrachyTreatmentTechnique = new DicomElement(0x300a, 0x0200,
            "Brachy Treatment Technique", DicomVR.CS);

    public static final DicomElement BrachyTreatmentType = new DicomElement(0x300a, 0x0202, "Brachy Treatment Type",
            DicomVR.CS);

    public static final DicomElement BranchOfService = new DicomElement(0x0010, 0x1081, "Branch of Service",
            DicomVR.LO);

    public static final DicomElement BreastImplantPresent = new DicomElement(0x0028, 0x1300, "Breast Implant Present",
            DicomVR.CS);

    public static final DicomElement BreastSupportIsocenterPrimaryAngle = new DicomElement(0x0018, 0x9545,
            "Breast Support Isocenter Primary Angle", DicomVR.FD);

    public static final DicomElement BreastSupportIsocenterSecondaryAngle = new DicomElement(0x0018, 0x9546,
            "Breast Support Isocenter Secondary Angle", DicomVR.FD);

    public static final DicomElement BreastSupportXPositionToIsocenter = new DicomElement(0x0018, 0x9547,
            "Breast Support X Position to Isocenter", DicomVR.FD);

    public static final DicomElement BreastSupportYPositionToIsocenter = new DicomElement(0x0018, 0x9548,
            "Breast Support Y Position to Isocenter", DicomVR.FD);

    public static final DicomElement BreastSupportZPositionToIsocenter = new DicomElement(0x0018, 0x9549,
            "Breast Support Z Position to Isocenter", DicomVR.FD);

    public static final DicomElement BreedRegistrationNumber = new DicomElement(0x0010, 0x2295,
            "Breed Registration Number", DicomVR.LO);

    public static final DicomElement BreedRegistrationSequence = new DicomElement(0x0010, 0x2294,
            "Breed Registration Sequence", DicomVR.SQ);

    public static final DicomElement BreedRegistryCodeSequence = new DicomElement(0x0010, 0x2296,
            "Breed Registry Code Sequence", DicomVR.SQ);

    public static final DicomElement BridgeResistors = new DicomElement(0x0014, 0x4088, "Bridge Resistors",
            DicomVR.DS);

    /**
     * The display name carries a hyphen, "B-scan", while the field name drops it. Lookups by name
     * must use the string as written, not the field name.
     */
    public static final DicomElement BscanCycleTime = new DicomElement(0x0022, 0x1645, "B-scan Cycle Time",
            DicomVR.FL);

    /**
     * The VR is FL, the same as the single cycle time above. A vector here means the value holds
     * several 32-bit floats in a row rather than a separate VR.
     */
    public static final DicomElement BscanCycleTimeVector = new DicomElement(0x0022, 0x1646, "B-scan Cycle Time Vector",
            DicomVR.FL);

    public static final DicomElement BscanRate = new DicomElement(0x0022, 0x1650, "B-scan Rate", DicomVR.FL);

    public static final DicomElement BscanSlabThickness = new DicomElement(0x0022, 0x1643, "B-scan Slab Thickness",
            DicomVR.FL);

    public static final DicomElement BulkMotionCompensationTechnique = new DicomElement(0x0018, 0x9172,
            "Bulk Motion Compensation Technique", DicomVR.CS);

    public static final DicomElement BulkMotionSignalSource = new DicomElement(0x0018, 0x9173,
            "Bulk Motion Signal Source", DicomVR.CS);

    public static final DicomElement BulkMotionStatus = new DicomElement(0x0018, 0x9166, "Bulk Motion Status",
            DicomVR.CS);

    public static final DicomElement BurnedInAnnotation = new DicomElement(0x0028, 0x0301, "Burned In Annotation",
            DicomVR.CS);

    /**
     * ST is short text of up to 1024 characters. LT, used for the calibration notes, allows up to
     * 10240 characters.
     */
    public static final DicomElement CADFileFormat = new DicomElement(0x0014, 0x0023, "CAD File Format", DicomVR.ST);

    public static final DicomElement CIExyWhitePoint = new DicomElement(0x0028, 0x7018, "CIExy White Point",
            DicomVR.FL);

    public static final DicomElement CSSFontName = new DicomElement(0x0070, 0x0229, "CSS Font Name", DicomVR.LO);

    /**
     * This entry sits before CTDIPhantomTypeCodeSequence although strict alphabetical order would
     * put it after. The ordering is by convention only and does not affect any tag value.
     */
    public static final DicomElement CTDIvolNotificationTrigger = new DicomElement(0x0018, 0x9942,
            "CTDIvol Notification Trigger", DicomVR.FD);

    public static final DicomElement CTDIPhantomTypeCodeSequence = new DicomElement(0x0018, 0x9346,
            "CTDI Phantom Type Code Sequence", DicomVR.SQ);

    /**
     * FD is a 64-bit IEEE double. FL elements elsewhere in this file are 32-bit floats, so reading
     * one as the other gives wrong numbers.
     */
    public static final DicomElement CTDIvol = new DicomElement(0x0018, 0x9345, "CTDIvol", DicomVR.FD);

    public static final DicomElement CTXRayDetailsSequence = new DicomElement(0x0018, 0x9325,
            "CT X-Ray Details Sequence", DicomVR.SQ);

    public static final DicomElement CTAcquisitionDetailsSequence = new DicomElement(0x0018, 0x9304,
            "CT Acquisition Details Sequence", DicomVR.SQ);

    public static final DicomElement CTAcquisitionTypeSequence = new DicomElement(0x0018, 0x9301,
            "CT Acquisition Type Sequence", DicomVR.SQ);

    public static final DicomElement CTAdditionalXRaySourceSequence = new DicomElement(0x0018, 0x9360,
            "CT Additional X-Ray Source Sequence", DicomVR.SQ);

    public static final DicomElement CTExposureSequence = new DicomElement(0x0018, 0x9321, "CT Exposure Sequence",
            DicomVR.SQ);

    public static final DicomElement CTGeometrySequence = new DicomElement(0x0018, 0x9312, "CT Geometry Sequence",
            DicomVR.SQ);

    public static final DicomElement CTImageFrameTypeSequence = new DicomElement(0x0018, 0x9329,
            "CT Image Frame Type Sequence", DicomVR.SQ);

    public static final DicomElement CTPositionSequence = new DicomElement(0x0018, 0x9326, "CT Position Sequence",
            DicomVR.SQ);

    public static final DicomElement CTReconstructionSequence = new DicomElement(0x0018, 0x9314,
            "CT Reconstruction Sequence", DicomVR.SQ);

    public static final DicomElement CTTableDynamicsSequence = new DicomElement(0x0018, 0x9308,
            "CT Table Dynamics Sequence", DicomVR.SQ);

    public static final DicomElement CalciumScoringMassFactorDevice = new DicomElement(0x0018, 0x9352,
            "Calcium Scoring Mass Factor Device", DicomVR.FL);

    public static final DicomElement CalciumScoringMassFactorPatient = new DicomElement(0x0018, 0x9351,
            "Calcium Scoring Mass Factor Patient", DicomVR.FL);

    public static final DicomElement CalculatedAnatomyThickness = new DicomElement(0x0018, 0x9452,
            "Calculated Anatomy Thickness", DicomVR.FL);

    public static final DicomElement CalculatedDoseReferenceDescription = new DicomElement(0x3008, 0x0074,
            "Calculated Dose Reference Description", DicomVR.ST);

    public static final DicomElement CalculatedDoseReferenceDoseValue = new DicomElement(0x3008, 0x0076,
            "Calculated Dose Reference Dose Value", DicomVR.DS);

    public static final DicomElement CalculatedDoseReferenceNumber = new DicomElement(0x3008, 0x0072,
            "Calculated Dose Reference Number", DicomVR.IS);

    public static final DicomElement CalculatedDoseReferenceSequence = new DicomElement(0x3008, 0x0070,
            "Calculated Dose Reference Sequence", DicomVR.SQ);

    /**
     * UL is a 32-bit unsigned value. It ranges from 0 to 4294967295, which exceeds Java's int
     * range above 2147483647, so a long is needed to hold every value.
     */
    public static final DicomElement CalculatedFrameList = new DicomElement(0x0008, 0x1162, "Calculated Frame List",
            DicomVR.UL);

    public static final DicomElement CalculatedTargetPosition = new DicomElement(0x0018, 0x2044,
            "Calculated Target Position", DicomVR.FL);

    public static final DicomElement CalibrationDataSequence = new DicomElement(0x0054, 0x0306,
            "Calibration Data Sequence", DicomVR.SQ);

    /**
     * DA is a date string in YYYYMMDD form. For example, the text 20240131 is read as year 2024,
     * month 01, day 31.
     */
    public static final DicomElement CalibrationDate = new DicomElement(0x0014, 0x407e, "Calibration Date",
            DicomVR.DA);

    public static final DicomElement CalibrationImage = new DicomElement(0x0050, 0x0004, "Calibration Image",
            DicomVR.CS);

    /**
     * LT is long text of up to 10240 characters. It is ten times the length allowed for ST.
     */
    public static final DicomElement CalibrationNotes = new DicomElement(0x0014, 0x3099, "Calibration Notes",
            DicomVR.LT);

    public static final DicomElement CalibrationProcedure = new DicomElement(0x0014, 0x4072, "Calibration Procedure",
            DicomVR.ST);

    public static final DicomElement CalibrationSequence = new DicomElement(0x0018, 0x9455, "Calibration Sequence",
            DicomVR.SQ);

    public static final DicomElement CalibrationSettingsSequence = new DicomElement(0x0014, 0x4070,
            "Calibration Settings Sequence", DicomVR.SQ);

    /**
     * TM is a time string written as HHMMSS with optional fractional seconds. For example, 143005
     * means 14:30:05.
     */
    public static final DicomElement CalibrationTime = new DicomElement(0x0014, 0x407c, "Calibration Time",
            DicomVR.TM);

    public static final DicomElement CameraAngleOfView = new DicomElement(0x0022, 0x001e, "Camera Angle of View",
            DicomVR.FL);

    public static final DicomElement CardiacBeatRejectionTechnique = new DicomElement(0x0018, 0x9169,
            "Cardiac Beat Rejection Technique", DicomVR.CS);

    public static final DicomElement CardiacCyclePosition = new DicomElement(0x0018, 0x9236,
            "Cardiac Cycle Position", DicomVR.CS);

    public static final DicomElement CardiacFramingType = new DicomElement(0x0018, 0x1064, "Cardiac Framing Type",
            DicomVR.LO);

    /**
     * IS text must be parsed, and an empty value gives no count.
     */
    public static final DicomElement CardiacNumberOfImages = new DicomElement(0x0018, 0x1090,
            "Cardiac Number of Images", DicomVR.IS);

    public static final DicomElement CardiacRRIntervalSpecified = new DicomElement(0x0018, 0x9070,
            "Cardiac R-R Interval Specified", DicomVR.FD);

    public static final DicomElement CardiacSignalSource = new DicomElement(0x0018, 0x9085, "Cardiac Signal Source",
            DicomVR.CS);

    public static final DicomElement CardiacSynchronizationSequence = new DicomElement(0x0018, 0x9118,
            "Cardiac Synchronization Sequence", DicomVR.SQ);

    public static final DicomElement CardiacSynchronizationTechnique = new DicomElement(0x0018, 0x9037,
            "Cardiac Synchronization Technique", DicomVR.CS);

    public static final DicomElement CarrierID = new DicomElement(0x4010, 0x1058, "Carrier ID", DicomVR.SH);

    public static final DicomElement CarrierIDAssigningAuthority = new DicomElement(0x4010, 0x1059,
            "Carrier ID Assigning Authority", DicomVR.CS);

    public static final DicomElement CassetteID = new DicomElement(0x0018, 0x1007, "Cassette ID", DicomVR.LO);

    public static final DicomElement CassetteOrientation = new DicomElement(0x0018, 0x1402, "Cassette Orientation",
            DicomVR.CS);

    public static final DicomElement CassetteSize = new DicomElement(0x0018, 0x1403, "Cassette Size", DicomVR.CS);

    public static final DicomElement CatchTrialsDataFlag = new DicomElement(0x0024, 0x0055, "Catch Trials Data Flag",
            DicomVR.CS);

    public static final DicomElement CatheterDirectionOfRotation = new DicomElement(0x0052, 0x0031,
            "Catheter Direction of Rotation", DicomVR.CS);

    public static final DicomElement CatheterRotationalRate = new DicomElement(0x0052, 0x0013, "Catheter Rotational Rate",
            DicomVR.FD);

    /**
     * IS is a text integer, in contrast with the binary SS used for the exposure control sensing
     * region's center.
     */
    public static final DicomElement CenterOfCircularCollimator = new DicomElement(0x0018, 0x1710,
            "Center of Circular Collimator", DicomVR.IS);

    /**
     * SS is a signed 16-bit value, ranging from -32768 to 32767. This differs from the IS strings
     * used for the circular collimator and shutter centers.
     */
    public static final DicomElement CenterOfCircularExposureControlSensingRegion = new DicomElement(0x0018, 0x9440,
            "Center of Circular Exposure Control Sensing Region", DicomVR.SS);

    public static final DicomElement CenterOfCircularShutter = new DicomElement(0x0018, 0x1610,
            "Center of Circular Shutter", DicomVR.IS);

    public static final DicomElement CenterOfMass = new DicomElement(0x4010, 0x101b, "Center of Mass", DicomVR.FL);

    public static final DicomElement CenterOfPTO = new DicomElement(0x4010, 0x101c, "Center of PTO", DicomVR.FL);

    public static final DicomElement CenterOfRotation = new DicomElement(0x0066, 0x001c, "Center of Rotation",
            DicomVR.FL);

    public static final DicomElement CenterOfRotationOffset = new DicomElement(0x0018, 0x1145,
            "Center of Rotation Offset", DicomVR.DS);

    /**
     * OB holds raw bytes. The certificate content is binary and is not a character string.
     */
    public static final DicomElement CertificateOfSigner = new DicomElement(0x0400, 0x0115, "Certificate of Signer",
            DicomVR.OB);

    public static final DicomElement CertificateType = new DicomElement(0x0400, 0x0110, "Certificate Type",
            DicomVR.CS);

    /**
     * Like the certificate above, the timestamp is OB, raw bytes rather than text.
     */
    public static final DicomElement CertifiedTimestamp = new DicomElement(0x0400, 0x0310, "Certified Timestamp",
            DicomVR.OB);

    public static final DicomElement CertifiedTimestampType = new DicomElement(0x0400, 0x0305,
            "Certified Timestamp Type", DicomVR.CS);

    public static final DicomElement ChairHeadFramePosition = new DicomElement(0x300a, 0x0151,
            "Chair Head Frame Position", DicomVR.DS);

    public static final DicomElement ChairHeadFramePositionTolerance = new DicomElement(0x300a, 0x0153,
            "Chair Head Frame Position Tolerance", DicomVR.DS);

    public static final DicomElement ChannelBaseline = new DicomElement(0x003a, 0x0213, "Channel Baseline",
            DicomVR.DS);

    public static final DicomElement ChannelDefinitionSequence = new DicomElement(0x003a, 0x0200,
            "Channel Definition Sequence", DicomVR.SQ);

    /**
     * The continuation sequence is 0x140d and the order index is 0x140c, so the two elements sit
     * next to each other in tag order. Their field order here differs from their tag order.
     */
    public static final DicomElement ChannelDeliveryContinuationSequence = new DicomElement(0x0074, 0x140d,
            "Channel Delivery Continuation Sequence", DicomVR.SQ);

    public static final DicomElement ChannelDeliveryOrderIndex = new DicomElement(0x0074, 0x140c,
            "Channel Delivery Order Index", DicomVR.IS);

    public static final DicomElement ChannelDeliveryOrderSequence = new DicomElement(0x0074, 0x1405,
            "Channel Delivery Order Sequence", DicomVR.SQ);

    public static final DicomElement ChannelDerivationDescription = new DicomElement(0x003a, 0x020c,
            "Channel Derivation Description", DicomVR.LO);
}
