package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * Holds further DICOM element constants, such as elements for graphic annotations, histograms,
 * hanging protocols, HPGL documents and imaging parameters.
 */
public class DicomElements1
{
	/**
	 * Constants are listed roughly by name, not by tag, so one group is spread across the file.
	 * This one sits in group 0x70 between entries of group 0x24. A tag such as (0070,120C) is
	 * written here as group 0x70 and element 0x120c.
	 */
	public static final DicomElement GlobalCroppingSpecificationIndex = new DicomElement(0x70, 0x120c, "Global Cropping Specification Index", DicomVR.US);
    public static final DicomElement GlobalDeviationFromNormal = new DicomElement(0x24, 0x66, "Global Deviation From Normal", DicomVR.FL);
    public static final DicomElement GlobalDeviationProbability = new DicomElement(0x24, 0x71, "Global Deviation Probability", DicomVR.FL);
    public static final DicomElement GlobalDeviationProbabilityNormalsFlag = new DicomElement(0x24, 0x59, "Global Deviation Probability Normals Flag", DicomVR.CS);
    public static final DicomElement GlobalDeviationProbabilitySequence = new DicomElement(0x24, 0x83, "Global Deviation Probability Sequence", DicomVR.SQ);
    public static final DicomElement GradientEchoTrainLength = new DicomElement(0x18, 0x9241, "Gradient Echo Train Length", DicomVR.US);
    public static final DicomElement GradientOutput = new DicomElement(0x18, 0x9182, "Gradient Output", DicomVR.FD);
    public static final DicomElement GradientOutputType = new DicomElement(0x18, 0x9180, "Gradient Output Type", DicomVR.CS);
    public static final DicomElement GraphicAnnotationSequence = new DicomElement(0x70, 0x1, "Graphic Annotation Sequence", DicomVR.SQ);
    public static final DicomElement GraphicAnnotationUnits = new DicomElement(0x70, 0x5, "Graphic Annotation Units", DicomVR.CS);
    public static final DicomElement GraphicCoordinatesDataSequence = new DicomElement(0x70, 0x318, "Graphic Coordinates Data Sequence", DicomVR.SQ);
    /**
     * Per the standard, values are FL coordinate pairs whose meaning depends on Graphic Annotation
     * Units, either PIXEL or DISPLAY. There are Graphic Dimensions values per point.
     */
    public static final DicomElement GraphicData = new DicomElement(0x70, 0x22, "Graphic Data", DicomVR.FL);
    /**
     * This counts coordinates per point in Graphic Data, 2 for a plain 2D annotation. It fixes how
     * the FL values are grouped.
     */
    public static final DicomElement GraphicDimensions = new DicomElement(0x70, 0x20, "Graphic Dimensions", DicomVR.US);
    public static final DicomElement GraphicFilled = new DicomElement(0x70, 0x24, "Graphic Filled", DicomVR.CS);
    public static final DicomElement GraphicGroupDescription = new DicomElement(0x70, 0x208, "Graphic Group Description", DicomVR.ST);
    public static final DicomElement GraphicGroupID = new DicomElement(0x70, 0x295, "Graphic Group ID", DicomVR.UL);
    public static final DicomElement GraphicGroupLabel = new DicomElement(0x70, 0x207, "Graphic Group Label", DicomVR.LO);
    public static final DicomElement GraphicGroupSequence = new DicomElement(0x70, 0x234, "Graphic Group Sequence", DicomVR.SQ);
    public static final DicomElement GraphicLayer = new DicomElement(0x70, 0x2, "Graphic Layer", DicomVR.CS);
    public static final DicomElement GraphicLayerDescription = new DicomElement(0x70, 0x68, "Graphic Layer Description", DicomVR.LO);
    /**
     * This is an IS, so the order arrives as a decimal string and must be parsed. Per the
     * standard, lower numbers are rendered first.
     */
    public static final DicomElement GraphicLayerOrder = new DicomElement(0x70, 0x62, "Graphic Layer Order", DicomVR.IS);
    /**
     * Three US values carry L*, a* and b* scaled onto 0..65535 rather than the raw CIELab numbers.
     * For example, L* 100 is stored as 65535.
     */
    public static final DicomElement GraphicLayerRecommendedDisplayCIELabValue = new DicomElement(0x70, 0x401, "Graphic Layer Recommended Display CIELab Value", DicomVR.US);
    public static final DicomElement GraphicLayerRecommendedDisplayGrayscaleValue = new DicomElement(0x70, 0x66, "Graphic Layer Recommended Display Grayscale Value", DicomVR.US);
    public static final DicomElement GraphicLayerRecommendedDisplayRGBValue = new DicomElement(0x70, 0x67, "Graphic Layer Recommended Display RGB Value", DicomVR.US);
    public static final DicomElement GraphicLayerSequence = new DicomElement(0x70, 0x60, "Graphic Layer Sequence", DicomVR.SQ);
    public static final DicomElement GraphicObjectSequence = new DicomElement(0x70, 0x9, "Graphic Object Sequence", DicomVR.SQ);
    public static final DicomElement GraphicType = new DicomElement(0x70, 0x23, "Graphic Type", DicomVR.CS);
    /**
     * The standard gives this element three permitted VRs: US and SS, whose choice follows the
     * sign of the table entries, and OW. All three are listed here so the constant matches the
     * dictionary entry. Dropping one would leave some valid encodings unmatched.
     */
    public static final DicomElement GrayLookupTableData = new DicomElement(0x28, 0x1200, "Gray Lookup Table Data", DicomVR.SS, DicomVR.US, DicomVR.OW);
    /**
     * Per the standard a LUT descriptor holds three values: entry count, first mapped input value
     * and bits per entry. A count of 0 means 65536 entries, so 0\0\16 describes a full 16-bit
     * table. US or SS applies depending on whether the first mapped value can be negative.
     */
    public static final DicomElement GrayLookupTableDescriptor = new DicomElement(0x28, 0x1100, "Gray Lookup Table Descriptor", DicomVR.SS, DicomVR.US);
    public static final DicomElement GrayScale = new DicomElement(0x28, 0x1080, "Gray Scale", DicomVR.CS);
    public static final DicomElement GreenPaletteColorLookupTableData = new DicomElement(0x28, 0x1202, "Green Palette Color Lookup Table Data", DicomVR.OW);
    /**
     * This has the same three-value layout and US/SS choice as the gray descriptor. The matching
     * data element below lists only OW, unlike the gray data element.
     */
    public static final DicomElement GreenPaletteColorLookupTableDescriptor = new DicomElement(0x28, 0x1102, "Green Palette Color Lookup Table Descriptor", DicomVR.SS, DicomVR.US);
    public static final DicomElement Grid = new DicomElement(0x18, 0x1166, "Grid", DicomVR.CS);
    public static final DicomElement GridAbsorbingMaterial = new DicomElement(0x18, 0x7040, "Grid Absorbing Material", DicomVR.LT);
    public static final DicomElement GridAspectRatio = new DicomElement(0x18, 0x7046, "Grid Aspect Ratio", DicomVR.IS);
    public static final DicomElement GridDimensions = new DicomElement(0x64, 0x7, "Grid Dimensions", DicomVR.UL);
    public static final DicomElement GridFocalDistance = new DicomElement(0x18, 0x704c, "Grid Focal Distance", DicomVR.DS);
    /**
     * This is a DS in RT dose group 0x3004. It holds one offset per frame along the normal of the
     * dose grid, so its value count should equal the number of frames.
     */
    public static final DicomElement GridFrameOffsetVector = new DicomElement(0x3004, 0xc, "Grid Frame Offset Vector", DicomVR.DS);
    public static final DicomElement GridID = new DicomElement(0x18, 0x1006, "Grid ID", DicomVR.LO);
    public static final DicomElement GridPeriod = new DicomElement(0x18, 0x7048, "Grid Period", DicomVR.DS);
    public static final DicomElement GridPitch = new DicomElement(0x18, 0x7044, "Grid Pitch", DicomVR.DS);
    public static final DicomElement GridResolution = new DicomElement(0x64, 0x8, "Grid Resolution", DicomVR.FD);
    public static final DicomElement GridSpacingMaterial = new DicomElement(0x18, 0x7041, "Grid Spacing Material", DicomVR.LT);
    public static final DicomElement GridThickness = new DicomElement(0x18, 0x7042, "Grid Thickness", DicomVR.DS);
    /**
     * This is a SQ, so its value is nested items rather than a single string. Code reading it must
     * walk the items.
     */
    public static final DicomElement GroupOfPatientsIdentificationSequence = new DicomElement(0x10, 0x27, "Group of Patients Identification Sequence", DicomVR.SQ);
    public static final DicomElement HL7DocumentEffectiveTime = new DicomElement(0x40, 0xe004, "HL7 Document Effective Time", DicomVR.DT);
    public static final DicomElement HL7DocumentTypeCodeSequence = new DicomElement(0x40, 0xe006, "HL7 Document Type Code Sequence", DicomVR.SQ);
    public static final DicomElement HL7InstanceIdentifier = new DicomElement(0x40, 0xe001, "HL7 Instance Identifier", DicomVR.ST);
    public static final DicomElement HL7StructuredDocumentReferenceSequence = new DicomElement(0x40, 0xa390, "HL7 Structured Document Reference Sequence", DicomVR.SQ);
    public static final DicomElement HPGLContourPenNumber = new DicomElement(0x68, 0x6310, "HPGL Contour Pen Number", DicomVR.US);
    /**
     * OB keeps the HPGL document as raw bytes. No character set or byte swapping applies to it.
     */
    public static final DicomElement HPGLDocument = new DicomElement(0x68, 0x6300, "HPGL Document", DicomVR.OB);
    public static final DicomElement HPGLDocumentID = new DicomElement(0x68, 0x62d0, "HPGL Document ID", DicomVR.US);
    public static final DicomElement HPGLDocumentLabel = new DicomElement(0x68, 0x62d5, "HPGL Document Label", DicomVR.LO);
    public static final DicomElement HPGLDocumentScaling = new DicomElement(0x68, 0x62f2, "HPGL Document Scaling", DicomVR.FD);
    public static final DicomElement HPGLDocumentSequence = new DicomElement(0x68, 0x62c0, "HPGL Document Sequence", DicomVR.SQ);
    public static final DicomElement HPGLPenDescription = new DicomElement(0x68, 0x6345, "HPGL Pen Description", DicomVR.ST);
    public static final DicomElement HPGLPenLabel = new DicomElement(0x68, 0x6340, "HPGL Pen Label", DicomVR.LO);
    public static final DicomElement HPGLPenNumber = new DicomElement(0x68, 0x6330, "HPGL Pen Number", DicomVR.US);
    public static final DicomElement HPGLPenSequence = new DicomElement(0x68, 0x6320, "HPGL Pen Sequence", DicomVR.SQ);
    public static final DicomElement HalfValueLayer = new DicomElement(0x40, 0x314, "Half Value Layer", DicomVR.DS);
    /**
     * DT holds date and time in one string, unlike separate DA and TM elements.
     */
    public static final DicomElement HangingProtocolCreationDateTime = new DicomElement(0x72, 0xa, "Hanging Protocol Creation DateTime", DicomVR.DT);
    public static final DicomElement HangingProtocolCreator = new DicomElement(0x72, 0x8, "Hanging Protocol Creator", DicomVR.LO);
    public static final DicomElement HangingProtocolDefinitionSequence = new DicomElement(0x72, 0xc, "Hanging Protocol Definition Sequence", DicomVR.SQ);
    public static final DicomElement HangingProtocolDescription = new DicomElement(0x72, 0x4, "Hanging Protocol Description", DicomVR.LO);
    public static final DicomElement HangingProtocolLevel = new DicomElement(0x72, 0x6, "Hanging Protocol Level", DicomVR.CS);
    public static final DicomElement HangingProtocolName = new DicomElement(0x72, 0x2, "Hanging Protocol Name", DicomVR.SH);
    public static final DicomElement HangingProtocolUserGroupName = new DicomElement(0x72, 0x10, "Hanging Protocol User Group Name", DicomVR.LO);
    public static final DicomElement HangingProtocolUserIdentificationCodeSequence = new DicomElement(0x72, 0xe, "Hanging Protocol User Identification Code Sequence", DicomVR.SQ);
    public static final DicomElement HardcopyCreationDeviceID = new DicomElement(0x18, 0x1011, "Hardcopy Creation Device ID", DicomVR.LO);
    public static final DicomElement HardcopyDeviceManufacturer = new DicomElement(0x18, 0x1017, "Hardcopy Device Manufacturer", DicomVR.LO);
    public static final DicomElement HardcopyDeviceManufacturerModelName = new DicomElement(0x18, 0x101b, "Hardcopy Device Manufacturer's Model Name", DicomVR.LO);
    public static final DicomElement HardcopyDeviceSoftwareVersion = new DicomElement(0x18, 0x101a, "Hardcopy Device Software Version", DicomVR.LO);
    /**
     * The angle is an FL while its tolerance on the next line is a DS string. Compare the two only
     * after parsing the tolerance.
     */
    public static final DicomElement HeadFixationAngle = new DicomElement(0x300a, 0x148, "Head Fixation Angle", DicomVR.FL);
    public static final DicomElement HeadFixationAngleTolerance = new DicomElement(0x300a, 0x152, "Head Fixation Angle Tolerance", DicomVR.DS);
    public static final DicomElement HeartRate = new DicomElement(0x18, 0x1088, "Heart Rate", DicomVR.IS);
    /**
     * In the standard, High Bit is one less than Bits Stored when pixel data is stored
     * low-aligned. For example, 12 bits stored gives a high bit of 11.
     */
    public static final DicomElement HighBit = new DicomElement(0x28, 0x102, "High Bit", DicomVR.US);
    public static final DicomElement HighDoseTechniqueType = new DicomElement(0x300a, 0xc7, "High-Dose Technique Type", DicomVR.CS);
    public static final DicomElement HighEnergyDetectors = new DicomElement(0x4010, 0x2, "High Energy Detectors", DicomVR.CS);
    public static final DicomElement HighRRValue = new DicomElement(0x18, 0x1082, "High R-R Value", DicomVR.IS);
    public static final DicomElement HistogramBinWidth = new DicomElement(0x60, 0x3008, "Histogram Bin Width", DicomVR.US);
    public static final DicomElement HistogramData = new DicomElement(0x60, 0x3020, "Histogram Data", DicomVR.UL);
    public static final DicomElement HistogramExplanation = new DicomElement(0x60, 0x3010, "Histogram Explanation", DicomVR.LO);
    /**
     * First and last bin values may be signed or unsigned, so both SS and US are allowed. Bin
     * width and bin count are US only.
     */
    public static final DicomElement HistogramFirstBinValue = new DicomElement(0x60, 0x3004, "Histogram First Bin Value", DicomVR.SS, DicomVR.US);
    public static final DicomElement HistogramLastBinValue = new DicomElement(0x60, 0x3006, "Histogram Last Bin Value", DicomVR.SS, DicomVR.US);
    /**
     * Bin count times bin width spans the covered range. For example, 256 bins of width 16
     * starting at 0 reach a last bin value of 4095.
     */
    public static final DicomElement HistogramNumberOfBins = new DicomElement(0x60, 0x3002, "Histogram Number of Bins", DicomVR.US);
    public static final DicomElement HistogramSequence = new DicomElement(0x60, 0x3000, "Histogram Sequence", DicomVR.SQ);
    /**
     * UI holds a dotted numeric identifier string of at most 64 characters.
     */
    public static final DicomElement HomeCommunityID = new DicomElement(0x40, 0xe031, "Home Community ID", DicomVR.UI);
    public static final DicomElement HorizontalAlignment = new DicomElement(0x70, 0x242, "Horizontal Alignment", DicomVR.CS);
    /**
     * FL field of view in group 0x22, the ophthalmic group. Compare this with the sensor offset in
     * group 0x14, which is a DS.
     */
    public static final DicomElement HorizontalFieldOfView = new DicomElement(0x22, 0xc, "Horizontal Field of View", DicomVR.FL);
    public static final DicomElement HorizontalOffsetOfSensor = new DicomElement(0x14, 0x3024, "Horizontal Offset of Sensor", DicomVR.DS);
    public static final DicomElement HorizontalPrismBase = new DicomElement(0x46, 0x32, "Horizontal Prism Base", DicomVR.CS);
    public static final DicomElement HorizontalPrismPower = new DicomElement(0x46, 0x30, "Horizontal Prism Power", DicomVR.FD);
    public static final DicomElement HumanPerformerCodeSequence = new DicomElement(0x40, 0x4009, "Human Performer Code Sequence", DicomVR.SQ);
    public static final DicomElement HumanPerformerName = new DicomElement(0x40, 0x4037, "Human Performer's Name", DicomVR.PN);
    public static final DicomElement HumanPerformerOrganization = new DicomElement(0x40, 0x4036, "Human Performer's Organization", DicomVR.LO);
    /**
     * OB keeps the ICC profile as opaque bytes. It is to be passed intact to a colour-management
     * library rather than interpreted field by field.
     */
    public static final DicomElement ICCProfile = new DicomElement(0x28, 0x2000, "ICC Profile", DicomVR.OB);
    public static final DicomElement IOLFormulaCodeSequence = new DicomElement(0x22, 0x1028, "IOL Formula Code Sequence", DicomVR.SQ);
    public static final DicomElement IOLFormulaDetail = new DicomElement(0x22, 0x1029, "IOL Formula Detail", DicomVR.LO);
    public static final DicomElement IOLManufacturer = new DicomElement(0x22, 0x1093, "IOL Manufacturer", DicomVR.LO);
    public static final DicomElement IOLPower = new DicomElement(0x22, 0x1053, "IOL Power", DicomVR.FL);
    public static final DicomElement IOLPowerForExactEmmetropia = new DicomElement(0x22, 0x1121, "IOL Power For Exact Emmetropia", DicomVR.FL);
    public static final DicomElement IOLPowerForExactTargetRefraction = new DicomElement(0x22, 0x1122, "IOL Power For Exact Target Refraction", DicomVR.FL);
    public static final DicomElement IOLPowerSequence = new DicomElement(0x22, 0x1090, "IOL Power Sequence", DicomVR.SQ);
    /**
     * The IVUS pullback elements below give start and stop frames as IS strings. The rate is a DS,
     * so all of them need parsing before frame arithmetic.
     */
    public static final DicomElement IVUSAcquisition = new DicomElement(0x18, 0x3100, "IVUS Acquisition", DicomVR.CS);
    public static final DicomElement IVUSGatedRate = new DicomElement(0x18, 0x3102, "IVUS Gated Rate", DicomVR.DS);
    public static final DicomElement IVUSPullbackRate = new DicomElement(0x18, 0x3101, "IVUS Pullback Rate", DicomVR.DS);
    public static final DicomElement IVUSPullbackStartFrameNumber = new DicomElement(0x18, 0x3103, "IVUS Pullback Start Frame Number", DicomVR.IS);
    public static final DicomElement IVUSPullbackStopFrameNumber = new DicomElement(0x18, 0x3104, "IVUS Pullback Stop Frame Number", DicomVR.IS);
    public static final DicomElement IconImageSequence = new DicomElement(0x88, 0x200, "Icon Image Sequence", DicomVR.SQ);
    public static final DicomElement IdenticalDocumentsSequence = new DicomElement(0x40, 0xa525, "Identical Documents Sequence", DicomVR.SQ);
    public static final DicomElement IdentificationDescriptionTrial = new DicomElement(0x40, 0xa224, "Identification Description (0xTrial)", DicomVR.ST);
    public static final DicomElement IdentifierCodeSequenceTrial = new DicomElement(0x40, 0xa070, "Identifier Code Sequence (0xTrial)", DicomVR.SQ);
    public static final DicomElement IdentifierTypeCode = new DicomElement(0x40, 0x35, "Identifier Type Code", DicomVR.CS);
    public static final DicomElement IdentifyingComments = new DicomElement(0x8, 0x4000, "Identifying Comments", DicomVR.LT);
    public static final DicomElement IdentifyingPrivateElements = new DicomElement(0x8, 0x306, "Identifying Private Elements", DicomVR.US);
    /**
     * Group 0x2010 is print management, where this value is a US used by film printing, not
     * imaging illumination. The 0x22 and 0x48 elements below describe imaging illumination.
     */
    public static final DicomElement Illumination = new DicomElement(0x2010, 0x15e, "Illumination", DicomVR.US);
    public static final DicomElement IlluminationBandwidth = new DicomElement(0x22, 0x57, "Illumination Bandwidth", DicomVR.FL);
    public static final DicomElement IlluminationColorCodeSequence = new DicomElement(0x48, 0x108, "Illumination Color Code Sequence", DicomVR.SQ);
    public static final DicomElement IlluminationPower = new DicomElement(0x22, 0x56, "Illumination Power", DicomVR.FL);
    public static final DicomElement IlluminationTypeCodeSequence = new DicomElement(0x22, 0x16, "Illumination Type Code Sequence", DicomVR.SQ);
    public static final DicomElement IlluminationWaveLength = new DicomElement(0x22, 0x55, "Illumination Wave Length", DicomVR.FL);
    public static final DicomElement IlluminatorTypeCodeSequence = new DicomElement(0x48, 0x100, "Illuminator Type Code Sequence", DicomVR.SQ);
    /**
     * SH limits this to a short string of at most 16 characters. It names the nucleus, for example
     * 1H.
     */
    public static final DicomElement ImagedNucleus = new DicomElement(0x18, 0x85, "Imaged Nucleus", DicomVR.SH);
    public static final DicomElement ImagedVolumeDepth = new DicomElement(0x48, 0x3, "Imaged Volume Depth", DicomVR.FL);
    public static final DicomElement ImagedVolumeHeight = new DicomElement(0x48, 0x2, "Imaged Volume Height", DicomVR.FL);
    public static final DicomElement ImagedVolumeWidth = new DicomElement(0x48, 0x1, "Imaged Volume Width", DicomVR.FL);
    /**
     * This is spacing measured at the detector, as two DS values giving row spacing then column
     * spacing in millimetres. It is a separate element from the Pixel Spacing of group 0x28.
     */
    public static final DicomElement ImagerPixelSpacing = new DicomElement(0x18, 0x1164, "Imager Pixel Spacing", DicomVR.DS);
    /**
     * IS values are decimal strings, so counts like this must be parsed before arithmetic. The
     * same applies to the other "Images in" counts that follow.
     */
    public static final DicomElement ImagesInAcquisition = new DicomElement(0x20, 0x1002, "Images in Acquisition", DicomVR.IS);
    public static final DicomElement ImagesInSeries = new DicomElement(0x20, 0x1003, "Images in Series", DicomVR.IS);
    public static final DicomElement ImagesInStudy = new DicomElement(0x20, 0x1005, "Images in Study", DicomVR.IS);
    public static final DicomElement ImageAndFluoroscopyAreaDoseProduct = new DicomElement(0x18, 0x115e, "Image and Fluoroscopy Area Dose Product", DicomVR.DS);
    public static final DicomElement ImageBoxesSequence = new DicomElement(0x72, 0x300, "Image Boxes Sequence", DicomVR.SQ);
    /**
     * This is also a print-management element, in group 0x2130. It is not part of the hanging
     * protocol image box elements in group 0x72.
     */
    public static final DicomElement ImageBoxContentSequence = new DicomElement(0x2130, 0x40, "Image Box Content Sequence", DicomVR.SQ);
    /**
     * This is paired with the scroll type two elements above it. The amount is a US count read
     * according to that type.
     */
    public static final DicomElement ImageBoxLargeScrollAmount = new DicomElement(0x72, 0x318, "Image Box Large Scroll Amount", DicomVR.US);
    public static final DicomElement ImageBoxLargeScrollType = new DicomElement(0x72, 0x316, "Image Box Large Scroll Type", DicomVR.CS);
    public static final DicomElement ImageBoxLayoutType = new DicomElement(0x72, 0x304, "Image Box Layout Type", DicomVR.CS);
    public static final DicomElement ImageBoxNumber = new DicomElement(0x72, 0x302, "Image Box Number", DicomVR.US);
    /**
     * US priority decides which image box is drawn on top when boxes overlap in a layout.
     */
    public static final DicomElement ImageBoxOverlapPriority = new DicomElement(0x72, 0x320, "Image Box Overlap Priority", DicomVR.US);
    /**
     * Group 0x2020 belongs to print management, not to the hanging protocol image boxes in group
     * 0x72. Both sets share the "Image Box" wording, so check the group before reusing one for the
     * other.
     */
    public static final DicomElement ImageBoxPosition = new DicomElement(0x2020, 0x10, "Image Box Position", DicomVR.US);
    /**
     * This is print-management group 0x2000. Its image boxes are film-session boxes, not layout
     * boxes from group 0x72.
     */
    public static final DicomElement ImageBoxPresentationLUTFlag = new DicomElement(0x2000, 0x6a, "Image Box Presentation LUT Flag", DicomVR.CS);
    public static final DicomElement ImageBoxScrollDirection = new DicomElement(0x72, 0x310, "Image Box Scroll Direction", DicomVR.CS);
    public static final DicomElement ImageBoxSmallScrollAmount = new DicomElement(0x72, 0x314, "Image Box Small Scroll Amount", DicomVR.US);
    public static final DicomElement ImageBoxSmallScrollType = new DicomElement(0x72, 0x312, "Image Box Small Scroll Type", DicomVR.CS);
    public static final DicomElement ImageBoxSynchronizationSequence = new DicomElement(0x72, 0x430, "Image Box Synchronization Sequence", DicomVR.SQ);
    public static final DicomElement ImageBoxTileHorizontalDimension = new DicomElement(0x72, 0x306, "Image Box Tile Horizontal Dimension", DicomVR.US);
    public static final DicomElement ImageBoxTileVerticalDimension = new DicomElement(0x72, 0x308, "Image Box Tile Vertical Dimension", DicomVR.US);
    public static final DicomElement ImageCenterPointCoordinatesSequence = new DicomElement(0x40, 0x71a, "Image Center Point Coordinates Sequence", DicomVR.SQ);
    public static final DicomElement ImageComments = new DicomElement(0x20, 0x4000, "Image Comments", DicomVR.LT);
    public static final DicomElement ImageDataTypeSequence = new DicomElement(0x18, 0x9807, "Image Data Type Sequence", DicomVR.SQ);
    public static final DicomElement ImageDimensions = new DicomElement(0x28, 0x5, "Image Dimensions", DicomVR.US);
    public static final DicomElement ImageDisplayFormat = new DicomElement(0x2010, 0x10, "Image Display Format", DicomVR.ST);
    public static final DicomElement ImageFilter = new DicomElement(0x18, 0x9320, "Image Filter", DicomVR.SH);
    public static final DicomElement ImageFilterDescription = new DicomElement(0x18, 0x9941, "Image Filter Description", DicomVR.UT);
    public static final DicomElement ImageFormat = new DicomElement(0x28, 0x40, "Image Format", DicomVR.CS);

}
