package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * Constants for standard DICOM attributes. Each one pairs a group and element number with a
 * display name and the value representation (VR) or VRs the attribute may use. Every group number
 * here is even, and even groups hold standard rather than private attributes. Leading zeros in the
 * hex literals carry no meaning: 0x18 and 0x0018 are the same int, so the mixed spellings below
 * all name ordinary tags.
 */
public class DicomElements1 {

    /**
     * SQ attributes carry nested items rather than a single value. Reading one means walking its
     * items, each of which is itself a set of attributes.
     */
    public static final DicomElement IntravascularOCTFrameContentSequence = new DicomElement(0x0052, 0x0029,
            "Intravascular OCT Frame Content Sequence", DicomVR.SQ);

    public static final DicomElement IntravascularOCTFrameTypeSequence = new DicomElement(0x0052, 0x0025,
            "Intravascular OCT Frame Type Sequence", DicomVR.SQ);

    public static final DicomElement IntraOcularPressure = new DicomElement(0x0022, 0x000b, "Intra Ocular Pressure",
            DicomVR.FL);

    public static final DicomElement InversionRecovery = new DicomElement(0x0018, 0x9009, "Inversion Recovery",
            DicomVR.CS);

    public static final DicomElement InversionTime = new DicomElement(0x0018, 0x0082, "Inversion Time", DicomVR.DS);

    /**
     * Inversion Times is FD, an 8-byte binary double. Inversion Time above is DS text. The two
     * tags are separate attributes, not two encodings of one.
     */
    public static final DicomElement InversionTimes = new DicomElement(0x0018, 0x9079, "Inversion Times", DicomVR.FD);

    /**
     * US is a 16-bit unsigned value, so concatenation numbers range from 0 to 65535.
     */
    public static final DicomElement InConcatenationNumber = new DicomElement(0x0020, 0x9162,
            "In-concatenation Number", DicomVR.US);

    public static final DicomElement InConcatenationTotalNumber = new DicomElement(0x0020, 0x9163,
            "In-concatenation Total Number", DicomVR.US);

    public static final DicomElement InPlanePhaseEncodingDirection = new DicomElement(0x0018, 0x1312,
            "In-plane Phase Encoding Direction", DicomVR.CS);

    /**
     * UL is 32-bit unsigned. Its upper values do not fit a Java int without masking, since Java
     * has no unsigned int.
     */
    public static final DicomElement InStackPositionNumber = new DicomElement(0x0020, 0x9057,
            "In-Stack Position Number", DicomVR.UL);

    public static final DicomElement IonBeamLimitingDeviceSequence = new DicomElement(0x300a, 0x03a4,
            "Ion Beam Limiting Device Sequence", DicomVR.SQ);

    public static final DicomElement IonBeamSequence = new DicomElement(0x300a, 0x03a2, "Ion Beam Sequence",
            DicomVR.SQ);

    public static final DicomElement IonBlockSequence = new DicomElement(0x300a, 0x03a6, "Ion Block Sequence",
            DicomVR.SQ);

    /**
     * This one sits in group 0x3008, not 0x300a like the neighbouring Ion attributes. The group is
     * part of the tag, so copying a sibling's group here would yield a different attribute.
     */
    public static final DicomElement IonControlPointDeliverySequence = new DicomElement(0x3008, 0x0041,
            "Ion Control Point Delivery Sequence", DicomVR.SQ);

    public static final DicomElement IonControlPointSequence = new DicomElement(0x300a, 0x03a8,
            "Ion Control Point Sequence", DicomVR.SQ);

    /**
     * 0x74 is group 0x0074, the same value written without padding.
     */
    public static final DicomElement IonControlPointVerificationSequence = new DicomElement(0x74, 0x104e,
            "Ion Control Point Verification Sequence", DicomVR.SQ);

    public static final DicomElement IonMachineVerificationSequence = new DicomElement(0x74, 0x1046,
            "Ion Machine Verification Sequence", DicomVR.SQ);

    public static final DicomElement IonRangeCompensatorSequence = new DicomElement(0x300a, 0x02ea,
            "Ion Range Compensator Sequence", DicomVR.SQ);

    public static final DicomElement IonToleranceTableSequence = new DicomElement(0x300a, 0x03a0,
            "Ion Tolerance Table Sequence", DicomVR.SQ);

    public static final DicomElement IonWedgePositionSequence = new DicomElement(0x300a, 0x03ac,
            "Ion Wedge Position Sequence", DicomVR.SQ);

    public static final DicomElement IonWedgeSequence = new DicomElement(0x300a, 0x03aa, "Ion Wedge Sequence",
            DicomVR.SQ);

    public static final DicomElement IrradiationEventIdentificationSequence = new DicomElement(0x18, 0x9477,
            "Irradiation Event Identification Sequence", DicomVR.SQ);

    public static final DicomElement IrradiationEventUID = new DicomElement(0x0008, 0x3010, "Irradiation Event UID",
            DicomVR.UI);

    /**
     * DS values are decimal text, not binary numbers. Multiple values are separated by
     * backslashes, so an isocenter position of x, y and z arrives as one string such as
     * 10.5\-2\300 and must be split and parsed.
     */
    public static final DicomElement IsocenterPosition = new DicomElement(0x300a, 0x012c, "Isocenter Position",
            DicomVR.DS);

    public static final DicomElement IsocenterReferenceSystemSequence = new DicomElement(0x18, 0x9462,
            "Isocenter Reference System Sequence", DicomVR.SQ);

    /**
     * The isocenter-to-device distances use FL, a 4-byte binary float, unlike the DS text of
     * Isocenter Position. Code that reads both kinds needs separate decoding paths.
     */
    public static final DicomElement IsocenterToBeamLimitingDeviceDistance = new DicomElement(0x300a, 0x00bb,
            "Isocenter to Beam Limiting Device Distance", DicomVR.FL);

    public static final DicomElement IsocenterToBlockTrayDistance = new DicomElement(0x300a, 0x00f7,
            "Isocenter to Block Tray Distance", DicomVR.FL);

    public static final DicomElement IsocenterToCompensatorDistances = new DicomElement(0x300a, 0x02e6,
            "Isocenter to Compensator Distances", DicomVR.FL);

    public static final DicomElement IsocenterToCompensatorTrayDistance = new DicomElement(0x300a, 0x02e4,
            "Isocenter to Compensator Tray Distance", DicomVR.FL);

    public static final DicomElement IsocenterToLateralSpreadingDeviceDistance = new DicomElement(0x300a, 0x0374,
            "Isocenter to Lateral Spreading Device Distance", DicomVR.FL);

    public static final DicomElement IsocenterToRangeModulatorDistance = new DicomElement(0x300a, 0x038a,
            "Isocenter to Range Modulator Distance", DicomVR.FL);

    public static final DicomElement IsocenterToRangeShifterDistance = new DicomElement(0x300a, 0x0364,
            "Isocenter to Range Shifter Distance", DicomVR.FL);

    public static final DicomElement IsocenterToWedgeTrayDistance = new DicomElement(0x300a, 0x00d9,
            "Isocenter to Wedge Tray Distance", DicomVR.FL);

    /**
     * IS values are integer text, so they are parsed from strings rather than read as binary
     * integers.
     */
    public static final DicomElement IsotopeNumber = new DicomElement(0x20, 0x0014, "Isotope Number", DicomVR.IS);

    public static final DicomElement IssuerOfAccessionNumberSequence = new DicomElement(0x8, 0x51,
            "Issuer of Accession Number Sequence", DicomVR.SQ);

    public static final DicomElement IssuerOfAdmissionID = new DicomElement(0x38, 0x0011, "Issuer of Admission ID",
            DicomVR.LO);

    public static final DicomElement IssuerOfAdmissionIDSequence = new DicomElement(0x38, 0x0014,
            "Issuer of Admission ID Sequence", DicomVR.SQ);

    public static final DicomElement IssuerOfPatientID = new DicomElement(0x10, 0x0021, "Issuer of Patient ID",
            DicomVR.LO);

    public static final DicomElement IssuerOfPatientIDQualifiersSequence = new DicomElement(0x10, 0x0024,
            "Issuer of Patient ID Qualifiers Sequence", DicomVR.SQ);

    public static final DicomElement IssuerOfServiceEpisodeID = new DicomElement(0x38, 0x0061,
            "Issuer of Service Episode ID", DicomVR.LO);

    public static final DicomElement IssuerOfServiceEpisodeIDSequence = new DicomElement(0x38, 0x0064,
            "Issuer of Service Episode ID Sequence", DicomVR.SQ);

    public static final DicomElement IssuerOfTheContainerIdentifierSequence = new DicomElement(0x40, 0x0513,
            "Issuer of the Container Identifier Sequence", DicomVR.SQ);

    public static final DicomElement IssuerOfTheSpecimenIdentifierSequence = new DicomElement(0x40, 0x0562,
            "Issuer of the Specimen Identifier Sequence", DicomVR.SQ);

    public static final DicomElement IssueDateOfImagingServiceRequest = new DicomElement(0x40, 0x2004,
            "Issue Date of Imaging Service Request", DicomVR.DA);

    public static final DicomElement IssueTimeOfImagingServiceRequest = new DicomElement(0x40, 0x2005,
            "Issue Time of Imaging Service Request", DicomVR.TM);

    /**
     * CS values are short code strings, and comparison is against fixed codes rather than free
     * text.
     */
    public static final DicomElement Italic = new DicomElement(0x70, 0x250, "Italic", DicomVR.CS);

    public static final DicomElement ItemNumber = new DicomElement(0x20, 0x0019, "Item Number", DicomVR.IS);

    public static final DicomElement IterativeReconstructionMethod = new DicomElement(0x18, 0x9769,
            "Iterative Reconstruction Method", DicomVR.CS);

    /**
     * Itinerary ID, its type and its assigning authority are declared out of element order (1051,
     * 1053, 1052). Each tag still stands alone, and nothing here depends on declaration order.
     */
    public static final DicomElement ItineraryID = new DicomElement(0x4010, 0x1051, "Itinerary ID", DicomVR.LO);

    public static final DicomElement ItineraryIDAssigningAuthority = new DicomElement(0x4010, 0x1053,
            "Itinerary ID Assigning Authority", DicomVR.LO);

    public static final DicomElement ItineraryIDType = new DicomElement(0x4010, 0x1052, "Itinerary ID Type",
            DicomVR.SH);

    /**
     * KVP is DS text like other decimal measurements here, not a binary float.
     */
    public static final DicomElement KVP = new DicomElement(0x18, 0x60, "KVP", DicomVR.DS);

    public static final DicomElement KVUsedInGainCalibration = new DicomElement(0x14, 0x3071,
            "KV Used in Gain Calibration", DicomVR.DS);

    public static final DicomElement KeratoconusPredictionIndex = new DicomElement(0x46, 0x236,
            "Keratoconus Prediction Index", DicomVR.FL);

    public static final DicomElement KeratometerIndex = new DicomElement(0x22, 0x1033, "Keratometer Index",
            DicomVR.FL);

    public static final DicomElement KeratometricAxis = new DicomElement(0x46, 0x77, "Keratometric Axis", DicomVR.FD);

    public static final DicomElement KeratometricPower = new DicomElement(0x46, 0x76, "Keratometric Power",
            DicomVR.FD);

    public static final DicomElement KeratometryLeftEyeSequence = new DicomElement(0x46, 0x71,
            "Keratometry Left Eye Sequence", DicomVR.SQ);

    public static final DicomElement KeratometryMeasurementTypeCodeSequence = new DicomElement(0x22, 0x1096,
            "Keratometry Measurement Type Code Sequence", DicomVR.SQ);

    public static final DicomElement KeratometryRightEyeSequence = new DicomElement(0x46, 0x70,
            "Keratometry Right Eye Sequence", DicomVR.SQ);

    public static final DicomElement KSpaceFiltering = new DicomElement(0x18, 0x9064, "k-space Filtering",
            DicomVR.CS);

    public static final DicomElement LINACEnergy = new DicomElement(0x14, 0x5002, "LINAC Energy", DicomVR.IS);

    public static final DicomElement LINACOutput = new DicomElement(0x14, 0x5004, "LINAC Output", DicomVR.IS);

    /**
     * LUT Data is listed as either US or OW. Both hold 16-bit words, and which one appears in a
     * data set depends on how the enclosing LUT was encoded. A reader must therefore accept either
     * VR for this tag.
     */
    public static final DicomElement LUTData = new DicomElement(0x28, 0x3006, "LUT Data", DicomVR.US, DicomVR.OW);

    /**
     * LUT Descriptor has three values: the number of entries, the first input value mapped, and
     * the bits per entry. An entry count of 0 stands for 65536, because 65536 does not fit in 16
     * bits. For example, 4096\0\12 means 4096 entries starting at input 0, each 12 bits wide. The
     * middle value is signed or unsigned depending on the image's pixel representation, so SS and
     * US are both listed.
     */
    public static final DicomElement LUTDescriptor = new DicomElement(0x28, 0x3002, "LUT Descriptor", DicomVR.SS,
            DicomVR.US);

    public static final DicomElement LUTExplanation = new DicomElement(0x28, 0x3003, "LUT Explanation", DicomVR.LO);

    public static final DicomElement LUTFrameRange = new DicomElement(0x28, 0x9507, "LUT Frame Range", DicomVR.US);

    public static final DicomElement LUTFunction = new DicomElement(0x28, 0x9474, "LUT Function", DicomVR.CS);

    public static final DicomElement LUTLabel = new DicomElement(0x40, 0x9210, "LUT Label", DicomVR.SH);

    public static final DicomElement LUTNumber = new DicomElement(0x20, 0x0026, "LUT Number", DicomVR.IS);

    public static final DicomElement LabelStyleSelection = new DicomElement(0x2200, 0x0003, "Label Style Selection",
            DicomVR.CS);

    /**
     * UT is unlimited text. Unlike LO or SH, it has no fixed length cap to rely on when sizing
     * buffers.
     */
    public static final DicomElement LabelText = new DicomElement(0x2200, 0x0002, "Label Text", DicomVR.UT);

    public static final DicomElement LabelUsingInformationExtractedFromInstances = new DicomElement(0x2200, 0x0001,
            "Label Using Information Extracted From Instances", DicomVR.CS);

    public static final DicomElement LanguageCodeSequence = new DicomElement(0x8, 0x6, "Language Code Sequence",
            DicomVR.SQ);

    public static final DicomElement LanguageCodeSequenceTrial = new DicomElement(0x40, 0xa744,
            "Language Code Sequence (0xTrial)", DicomVR.SQ);

    /**
     * The SS/US pair follows the image's pixel representation: 0 means unsigned (US) and 1 means
     * signed (SS). The same two bytes 0xFFFF read as 65535 under US and as -1 under SS. Comparing
     * this value against pixel data is only meaningful after picking the matching VR. The other
     * pixel-value bounds below follow the same rule.
     */
    public static final DicomElement LargestImagePixelValue = new DicomElement(0x28, 0x107, "Largest Image Pixel Value",
            DicomVR.SS, DicomVR.US);

    public static final DicomElement LargestImagePixelValueInPlane = new DicomElement(0x28, 0x111,
            "Largest Image Pixel Value in Plane", DicomVR.SS, DicomVR.US);

    /**
     * Unlike the pixel-value bounds above, this attribute has only the US form, so its value is
     * never signed.
     */
    public static final DicomElement LargestMonochromePixelValue = new DicomElement(0x28, 0x9099,
            "Largest Monochrome Pixel Value", DicomVR.US);

    public static final DicomElement LargestPixelValueInSeries = new DicomElement(0x28, 0x109,
            "Largest Pixel Value in Series", DicomVR.SS, DicomVR.US);

    public static final DicomElement LargestValidPixelValue = new DicomElement(0x28, 0x105, "Largest Valid Pixel Value",
            DicomVR.SS, DicomVR.US);

    public static final DicomElement LargeBluePaletteColorLookupTableData = new DicomElement(0x28, 0x1213,
            "Large Blue Palette Color Lookup Table Data", DicomVR.OW);

    /**
     * The Large palette descriptors share the three-value layout and the SS/US choice of LUT
     * Descriptor. Each colour's descriptor sizes the matching Large ... Lookup Table Data (OW)
     * element, so a red, green or blue pair has to be read together.
     */
    public static final DicomElement LargeBluePaletteColorLookupTableDescriptor = new DicomElement(0x28, 0x1113,
            "Large Blue Palette Color Lookup Table Descriptor", DicomVR.SS, DicomVR.US);

    public static final DicomElement LargeGreenPaletteColorLookupTableData = new DicomElement(0x28, 0x1212,
            "Large Green Palette Color Lookup Table Data", DicomVR.OW);

    public static final DicomElement LargeGreenPaletteColorLookupTableDescriptor = new DicomElement(0x28, 0x1112,
            "Large Green Palette Color Lookup Table Descriptor", DicomVR.SS, DicomVR.US);

    public static final DicomElement LargePaletteColorLookupTableUID = new DicomElement(0x28, 0x1214,
            "Large Palette Color Lookup Table UID", DicomVR.UI);

    public static final DicomElement LargeRedPaletteColorLookupTableData = new DicomElement(0x28, 0x1211,
            "Large Red Palette Color Lookup Table Data", DicomVR.OW);

    public static final DicomElement LargeRedPaletteColorLookupTableDescriptor = new DicomElement(0x28, 0x1111,
            "Large Red Palette Color Lookup Table Descriptor", DicomVR.SS, DicomVR.US);

    public static final DicomElement LastMenstrualDate = new DicomElement(0x10, 0x21d0, "Last Menstrual Date",
            DicomVR.DA);

    public static final DicomElement Laterality = new DicomElement(0x20, 0x60, "Laterality", DicomVR.CS);

    public static final DicomElement LateralSpreadingDeviceDescription = new DicomElement(0x300a, 0x033a,
            "Lateral Spreading Device Description", DicomVR.LO);

    public static final DicomElement LateralSpreadingDeviceID = new DicomElement(0x300a, 0x0336,
            "Lateral Spreading Device ID", DicomVR.SH);

    public static final DicomElement LateralSpreadingDeviceNumber = new DicomElement(0x300a, 0x0334,
            "Lateral Spreading Device Number", DicomVR.IS);

    public static final DicomElement LateralSpreadingDeviceSequence = new DicomElement(0x300a, 0x0332,
            "Lateral Spreading Device Sequence", DicomVR.SQ);

    public static final DicomElement LateralSpreadingDeviceSetting = new DicomElement(0x300a, 0x0372,
            "Lateral Spreading Device Setting", DicomVR.LO);

    public static final DicomElement LateralSpreadingDeviceSettingsSequence = new DicomElement(0x300a, 0x0370,
            "Lateral Spreading Device Settings Sequence", DicomVR.SQ);

    public static final DicomElement LateralSpreadingDeviceType = new DicomElement(0x300a, 0x0338,
            "Lateral Spreading Device Type", DicomVR.CS);

    public static final DicomElement LateralSpreadingDeviceWaterEquivalentThickness = new DicomElement(0x300a, 0x033c,
            "Lateral Spreading Device Water Equivalent Thickness", DicomVR.FL);

    public static final DicomElement LeafJawPositions = new DicomElement(0x300a, 0x011c, "Leaf/Jaw Positions",
            DicomVR.DS);

    public static final DicomElement LeafPositionBoundaries = new DicomElement(0x300a, 0x00be, "Leaf Position Boundaries",
            DicomVR.DS);

    public static final DicomElement LeftImageSequence = new DicomElement(0x22, 0x21, "Left Image Sequence",
            DicomVR.SQ);

    public static final DicomElement LeftLensSequence = new DicomElement(0x46, 0x15, "Left Lens Sequence",
            DicomVR.SQ);

    public static final DicomElement LengthToEnd = new DicomElement(0x8, 0x1, "Length to End", DicomVR.UL);

    public static final DicomElement LensesCodeSequence = new DicomElement(0x22, 0x19, "Lenses Code Sequence",
            DicomVR.SQ);

    public static final DicomElement LensConstantDescription = new DicomElement(0x22, 0x1094,
            "Lens Constant Description", DicomVR.LO);

    public static final DicomElement LensConstantSequence = new DicomElement(0x22, 0x1092, "Lens Constant Sequence",
            DicomVR.SQ);

    public static final DicomElement LensDescription = new DicomElement(0x46, 0x12, "Lens Description", DicomVR.LO);

    public static final DicomElement LensSegmentType = new DicomElement(0x46, 0x38, "Lens Segment Type", DicomVR.CS);

    public static final DicomElement LensStatusCodeSequence = new DicomElement(0x22, 0x1024, "Lens Status Code Sequence",
            DicomVR.SQ);

    public static final DicomElement LensStatusDescription = new DicomElement(0x22, 0x1065, "Lens Status Description",
            DicomVR.LO);

    public static final DicomElement LensThickness = new DicomElement(0x22, 0x1130, "Lens Thickness", DicomVR.FL);

    public static final DicomElement LensThicknessSequence = new DicomElement(0x22, 0x1127, "Lens Thickness Sequence",
            DicomVR.SQ);

    public static final DicomElement LesionNumber = new DicomElement(0x18, 0x3105, "Lesion Number", DicomVR.IS);

    public static final DicomElement LightDirection = new DicomElement(0x70, 0x1703, "Light Direction", DicomVR.FD);

    public static final DicomElement LightPathFilterPassBand = new DicomElement(0x22, 0x02,
            "Light Path Filter Pass Band", DicomVR.US);

    public static final DicomElement LightPathFilterPassThroughWavelength = new DicomElement(0x22, 0x01,
            "Light Path Filter Pass-Through Wavelength", DicomVR.US);

    public static final DicomElement LightPathFilterTypeStackCodeSequence = new DicomElement(0x22, 0x17,
            "Light Path Filter Type Stack Code Sequence", DicomVR.SQ);

    public static final DicomElement LineDashingStyle = new DicomElement(0x70, 0x254, "Line Dashing Style",
            DicomVR.CS);

    /**
     * Line Pattern is also UL, so the same 32-bit unsigned range applies.
     */
    public static final DicomElement LinePattern = new DicomElement(0x70, 0x255, "Line Pattern", DicomVR.UL);

    public static final DicomElement LineSequence = new DicomElement(0x66, 0x28, "Line Sequence", DicomVR.SQ);

    public static final DicomElement LineStyleSequence = new DicomElement(0x70, 0x232, "Line Style Sequence",
            DicomVR.SQ);

    public static final DicomElement LineThickness = new DicomElement(0x70, 0x253, "Line Thickness", DicomVR.FL);

    public static final DicomElement ListOfMIMETypes = new DicomElement(0x42, 0x14, "List of MIME Types", DicomVR.LO);

    public static final DicomElement LocalizedDeviationFromNormal = new DicomElement(0x24, 0x68,
            "Localized Deviation From Normal", DicomVR.FL);

    public static final DicomElement LocalizedDeviationProbability = new DicomElement(0x24, 0x73,
            "Localized Deviation Probability", DicomVR.FL);

    public static final DicomElement LocalizedDeviationProbabilitySequence = new DicomElement(0x24, 0x85,
            "Localized Deviation Probability Sequence", DicomVR.SQ);

    public static final DicomElement LocalizingCursorPosition = new DicomElement(0x18, 0x2043,
            "Localizing Cursor Position", DicomVR.FL);

    public static final DicomElement LocalDeviationProbabilityNormalsFlag = new DicomElement(0x24, 0x72,
            "Local Deviation Probability Normals Flag", DicomVR.CS);

    /**
     * Also UT, so an entity ID here may be longer than the LO-typed issuer fields.
     */
    public static final DicomElement LocalNamespaceEntityID = new DicomElement(0x40, 0x31, "Local Namespace Entity ID",
            DicomVR.UT);

    public static final DicomElement Location = new DicomElement(0x20, 0x50, "Location", DicomVR.DS);

    public static final DicomElement LocationOfMeasuredBeamDiameter = new DicomElement(0x14, 0x4019,
            "Location of Measured Beam Diameter", DicomVR.DS);

    public static final DicomElement LongitudinalTemporalInformationModified = new DicomElement(0x28, 0x303,
            "Longitudinal Temporal Information Modified", DicomVR.CS);

    /**
     * UC is the long-text form used for a code value that does not fit the 16-character limit of
     * the ordinary SH code value.
     */
    public static final DicomElement LongCodeValue = new DicomElement(0x8, 0x119, "Long Code Value", DicomVR.UC);

    /**
     * OL holds 32-bit words, while OW holds 16-bit words. These Long ... Index List attributes
     * exist so that point indexes can exceed 65535. Reading them as OW would split each index into
     * two halves.
     */
    public static final DicomElement LongEdgePointIndexList = new DicomElement(0x66, 0x42, "Long Edge Point Index List",
            DicomVR.OL);

    public static final DicomElement LongPrimitivePointIndexList = new DicomElement(0x66, 0x40,
            "Long Primitive Point Index List", DicomVR.OL);

    public static final DicomElement LongTrianglePointIndexList = new DicomElement(0x66, 0x41,
            "Long Triangle Point Index List", DicomVR.OL);

    public static final DicomElement LongVertexPointIndexList = new DicomElement(0x66, 0x43,
            "Long Vertex Point Index List", DicomVR.OL);

    public static final DicomElement LossyImageCompression = new DicomElement(0x28, 0x2110, "Lossy Image Compression",
            DicomVR.CS);

    public static final DicomElement LossyImageCompressionMethod = new DicomElement(0x28, 0x2114,
            "Lossy Image Compression Method", DicomVR.CS);

    public static final DicomElement LossyImageCompressionRatio = new DicomElement(0x28, 0x2112,
            "Lossy Image Compression Ratio", DicomVR.DS);

    public static final DicomElement LossyImageCompressionRetired = new DicomElement(0x8, 0x2110,
            "Lossy Image Compression (0xRetired)", DicomVR.CS);

    public static final DicomElement LowEnergyDetectors = new DicomElement(0x4010, 0x0001, "Low Energy Detectors",
            DicomVR.CS);

    /**
     * IS text, so an R-R value must be parsed before any numeric comparison.
     */
    public static final DicomElement LowRRValue = new DicomElement(0x18, 0x1081, "Low R-R Value", DicomVR.IS);

    /**
     * Although named an ID, this is a 16-bit unsigned number (US), not a string.
     */
    public static final DicomElement LuminanceCharacteristicsID = new DicomElement(0x28, 0x7009,
            "Luminance Characteristics ID", DicomVR.US);

    public static final DicomElement LuminanceResponseDescription = new DicomElement(0x28, 0x7020,
            "Luminance Response Description", DicomVR.LO);

    public static final DicomElement LuminanceResponseSequence = new DicomElement(0x28, 0x701c,
            "Luminance Response Sequence", DicomVR.SQ);

    public static final DicomElement LuminanceResultSequence = new DicomElement(0x28, 0x7024,
            "Luminance Result Sequence", DicomVR.SQ);

    public static final DicomElement LuminanceUniformityResultSequence = new DicomElement(0x28, 0x7027,
            "Luminance Uniformity Result Sequence", DicomVR.SQ);

    /**
     * FL, so luminance is stored as a 4-byte binary float.
     */
    public static final DicomElement LuminanceValue = new DicomElement(0x28, 0x701f, "Luminance Value", DicomVR.FL);
}
