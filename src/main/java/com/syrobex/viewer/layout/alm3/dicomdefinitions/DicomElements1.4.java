package com.syrobex.viewer.layout.alm3.dicomdefinitions;

// This file is one excerpt of the DicomElements1 class. It holds a run of DICOM element
// constants, from the channel elements through the configuration elements.
public class DicomElements1 {

    /**
     * Each constant passes, in order, the tag's group number, its element number, the attribute
     * name, and one or more value representations. Every group in this run is even; in DICOM, even
     * groups are standard attributes and odd groups are private.
     */
    public static final DicomElement ChannelDescriptionCodeSequence = new DicomElement(0x0022, 0x001A,
            "Channel Description Code Sequence", DicomVR.SQ);
    public static final DicomElement ChannelDisplaySequence = new DicomElement(0x003A, 0x0242,
            "Channel Display Sequence", DicomVR.SQ);
    public static final DicomElement ChannelIdentificationCode = new DicomElement(0x003A, 0x0301,
            "Channel Identification Code", DicomVR.IS);
    /**
     * SH limits the label to 16 characters.
     */
    public static final DicomElement ChannelLabel = new DicomElement(0x003A, 0x0203, "Channel Label", DicomVR.SH);
    /**
     * DS is a decimal string of at most 16 bytes. Its values arrive as text such as "1.5e2" and
     * must be parsed to numbers.
     */
    public static final DicomElement ChannelLength = new DicomElement(0x300A, 0x0284, "Channel Length", DicomVR.DS);
    /**
     * This element carries two value representations, OB and OW, because DICOM allows it to be
     * encoded as either byte data or word data. Code that reads it has to accept both rather than
     * assume the first one listed.
     */
    public static final DicomElement ChannelMaximumValue = new DicomElement(0x5400, 0x0112, "Channel Maximum Value",
            DicomVR.OB, DicomVR.OW);
    /**
     * Like the maximum value above, this may arrive as OB or OW, so both representations are
     * listed.
     */
    public static final DicomElement ChannelMinimumValue = new DicomElement(0x5400, 0x0110, "Channel Minimum Value",
            DicomVR.OB, DicomVR.OW);
    public static final DicomElement ChannelMode = new DicomElement(0x003A, 0x0302, "Channel Mode", DicomVR.CS);
    /**
     * IS carries the channel number as text, not binary, so a reader parses it before using it as
     * an integer.
     */
    public static final DicomElement ChannelNumber = new DicomElement(0x300A, 0x0282, "Channel Number", DicomVR.IS);
    public static final DicomElement ChannelOffset = new DicomElement(0x003A, 0x0218, "Channel Offset", DicomVR.DS);
    public static final DicomElement ChannelOverlap = new DicomElement(0x0014, 0x409F, "Channel Overlap", DicomVR.DS);
    /**
     * FL is a 32-bit IEEE float stored in binary, not as text.
     */
    public static final DicomElement ChannelPosition = new DicomElement(0x003A, 0x0245, "Channel Position",
            DicomVR.FL);
    public static final DicomElement ChannelRecommendedDisplayCIELabValue = new DicomElement(0x003A, 0x0244,
            "Channel Recommended Display CIELab Value", DicomVR.US);
    public static final DicomElement ChannelSampleSkew = new DicomElement(0x003A, 0x0215, "Channel Sample Skew",
            DicomVR.DS);
    public static final DicomElement ChannelSensitivity = new DicomElement(0x003A, 0x0210, "Channel Sensitivity",
            DicomVR.DS);
    public static final DicomElement ChannelSensitivityCorrectionFactor = new DicomElement(0x003A, 0x0212,
            "Channel Sensitivity Correction Factor", DicomVR.DS);
    public static final DicomElement ChannelSensitivityUnitsSequence = new DicomElement(0x003A, 0x0211,
            "Channel Sensitivity Units Sequence", DicomVR.SQ);
    /**
     * SQ elements hold nested items rather than a single value. In this group the channel number,
     * length and total time follow the sequence tag 0x0280 at 0x0282, 0x0284 and 0x0286.
     */
    public static final DicomElement ChannelSequence = new DicomElement(0x300A, 0x0280, "Channel Sequence", DicomVR.SQ);
    public static final DicomElement ChannelSettingsSequence = new DicomElement(0x0014, 0x4091,
            "Channel Settings Sequence", DicomVR.SQ);
    public static final DicomElement ChannelShieldID = new DicomElement(0x300A, 0x02B3, "Channel Shield ID",
            DicomVR.SH);
    public static final DicomElement ChannelShieldName = new DicomElement(0x300A, 0x02B4, "Channel Shield Name",
            DicomVR.LO);
    public static final DicomElement ChannelShieldNominalThickness = new DicomElement(0x300A, 0x02B8,
            "Channel Shield Nominal Thickness", DicomVR.DS);
    public static final DicomElement ChannelShieldNominalTransmission = new DicomElement(0x300A, 0x02BA,
            "Channel Shield Nominal Transmission", DicomVR.DS);
    public static final DicomElement ChannelShieldNumber = new DicomElement(0x300A, 0x02B2, "Channel Shield Number",
            DicomVR.IS);
    public static final DicomElement ChannelShieldSequence = new DicomElement(0x300A, 0x02B0, "Channel Shield Sequence",
            DicomVR.SQ);
    public static final DicomElement ChannelSourceModifiersSequence = new DicomElement(0x003A, 0x0209,
            "Channel Source Modifiers Sequence", DicomVR.SQ);
    public static final DicomElement ChannelSourceSequence = new DicomElement(0x003A, 0x0208,
            "Channel Source Sequence", DicomVR.SQ);
    public static final DicomElement ChannelStatus = new DicomElement(0x003A, 0x0205, "Channel Status", DicomVR.CS);
    public static final DicomElement ChannelThreshold = new DicomElement(0x0014, 0x4092, "Channel Threshold",
            DicomVR.DS);
    public static final DicomElement ChannelTimeSkew = new DicomElement(0x003A, 0x0214, "Channel Time Skew",
            DicomVR.DS);
    public static final DicomElement ChannelTotalTime = new DicomElement(0x300A, 0x0286, "Channel Total Time",
            DicomVR.DS);
    /**
     * FD is a 64-bit IEEE float, giving double precision where FL would give single.
     */
    public static final DicomElement ChannelWidth = new DicomElement(0x0046, 0x0042, "Channel Width", DicomVR.FD);
    /**
     * The ppm and Hz limits are numbered in pairs one apart. The minimum and maximum in ppm are
     * 0x9295 and 0x9296, and the minimum and maximum in Hz are 0x9195 and 0x9196.
     */
    public static final DicomElement ChemicalShiftMaximumIntegrationLimitInppm = new DicomElement(0x0018, 0x9296,
            "Chemical Shift Maximum Integration Limit in ppm", DicomVR.FD);
    public static final DicomElement ChemicalShiftMaximumIntegrationLimitInHz = new DicomElement(0x0018, 0x9196,
            "Chemical Shift Maximum Integration Limit in Hz", DicomVR.FD);
    public static final DicomElement ChemicalShiftMinimumIntegrationLimitInppm = new DicomElement(0x0018, 0x9295,
            "Chemical Shift Minimum Integration Limit in ppm", DicomVR.FD);
    public static final DicomElement ChemicalShiftMinimumIntegrationLimitInHz = new DicomElement(0x0018, 0x9195,
            "Chemical Shift Minimum Integration Limit in Hz", DicomVR.FD);
    public static final DicomElement ChemicalShiftReference = new DicomElement(0x0018, 0x9053,
            "Chemical Shift Reference", DicomVR.FD);
    public static final DicomElement ChemicalShiftSequence = new DicomElement(0x0018, 0x9084, "Chemical Shift Sequence",
            DicomVR.SQ);
    public static final DicomElement CineRate = new DicomElement(0x0018, 0x0040, "Cine Rate", DicomVR.IS);
    public static final DicomElement CineRelativeToRealTime = new DicomElement(0x0072, 0x0330,
            "Cine Relative to Real-Time", DicomVR.FD);
    public static final DicomElement ClinicalTrialCoordinatingCenterName = new DicomElement(0x0012, 0x0060,
            "Clinical Trial Coordinating Center Name", DicomVR.LO);
    public static final DicomElement ClinicalTrialProtocolEthicsCommitteeApprovalNumber = new DicomElement(0x0012,
            0x0082, "Clinical Trial Protocol Ethics Committee Approval Number", DicomVR.LO);
    public static final DicomElement ClinicalTrialProtocolEthicsCommitteeName = new DicomElement(0x0012, 0x0081,
            "Clinical Trial Protocol Ethics Committee Name", DicomVR.LO);
    public static final DicomElement ClinicalTrialProtocolID = new DicomElement(0x0012, 0x0020,
            "Clinical Trial Protocol ID", DicomVR.LO);
    public static final DicomElement ClinicalTrialProtocolName = new DicomElement(0x0012, 0x0021,
            "Clinical Trial Protocol Name", DicomVR.LO);
    public static final DicomElement ClinicalTrialSeriesDescription = new DicomElement(0x0012, 0x0072,
            "Clinical Trial Series Description", DicomVR.LO);
    public static final DicomElement ClinicalTrialSeriesID = new DicomElement(0x0012, 0x0071,
            "Clinical Trial Series ID", DicomVR.LO);
    public static final DicomElement ClinicalTrialSiteID = new DicomElement(0x0012, 0x0030, "Clinical Trial Site ID",
            DicomVR.LO);
    public static final DicomElement ClinicalTrialSiteName = new DicomElement(0x0012, 0x0031, "Clinical Trial Site Name",
            DicomVR.LO);
    public static final DicomElement ClinicalTrialSponsorName = new DicomElement(0x0012, 0x0010,
            "Clinical Trial Sponsor Name", DicomVR.LO);
    public static final DicomElement ClinicalTrialSubjectID = new DicomElement(0x0012, 0x0040, "Clinical Trial Subject ID",
            DicomVR.LO);
    public static final DicomElement ClinicalTrialSubjectReadingID = new DicomElement(0x0012, 0x0042,
            "Clinical Trial Subject Reading ID", DicomVR.LO);
    /**
     * ST allows up to 1024 characters, unlike the 64 that LO allows for the time point ID below.
     */
    public static final DicomElement ClinicalTrialTimePointDescription = new DicomElement(0x0012, 0x0051,
            "Clinical Trial Time Point Description", DicomVR.ST);
    public static final DicomElement ClinicalTrialTimePointID = new DicomElement(0x0012, 0x0050,
            "Clinical Trial Time Point ID", DicomVR.LO);
    public static final DicomElement CoatingMaterialsCodeSequence = new DicomElement(0x0068, 0x63A4,
            "Coating Materials Code Sequence", DicomVR.SQ);
    /**
     * LO allows up to 64 characters, which is wider than the SH limit on the code value itself.
     */
    public static final DicomElement CodeMeaning = new DicomElement(0x0008, 0x0104, "Code Meaning", DicomVR.LO);
    public static final DicomElement CodeNumberFormat = new DicomElement(0x0028, 0x0740, "Code Number Format",
            DicomVR.US);
    /**
     * Code Value (0008,0100), Coding Scheme Designator (0008,0102) and Code Meaning (0008,0104)
     * together name one coded concept. As SH, the value and the designator are limited to 16
     * characters each.
     */
    public static final DicomElement CodeValue = new DicomElement(0x0008, 0x0100, "Code Value", DicomVR.SH);
    public static final DicomElement CodingSchemeDesignator = new DicomElement(0x0008, 0x0102, "Coding Scheme Designator",
            DicomVR.SH);
    public static final DicomElement CodingSchemeExternalID = new DicomElement(0x0008, 0x0114, "Coding Scheme External ID",
            DicomVR.ST);
    public static final DicomElement CodingSchemeIdentificationSequence = new DicomElement(0x0008, 0x0110,
            "Coding Scheme Identification Sequence", DicomVR.SQ);
    public static final DicomElement CodingSchemeName = new DicomElement(0x0008, 0x0115, "Coding Scheme Name", DicomVR.ST);
    public static final DicomElement CodingSchemeRegistry = new DicomElement(0x0008, 0x0112, "Coding Scheme Registry",
            DicomVR.LO);
    public static final DicomElement CodingSchemeResponsibleOrganization = new DicomElement(0x0008, 0x0116,
            "Coding Scheme Responsible Organization", DicomVR.ST);
    /**
     * UI values are UIDs of at most 64 characters made of digits and dots.
     */
    public static final DicomElement CodingSchemeUID = new DicomElement(0x0008, 0x010C, "Coding Scheme UID", DicomVR.UI);
    public static final DicomElement CodingSchemeVersion = new DicomElement(0x0008, 0x0103, "Coding Scheme Version",
            DicomVR.SH);
    /**
     * These three constants share group 0x7FE0 and differ only in element number (0x0020, 0x0030,
     * 0x0040). All are OW, meaning 16-bit word data.
     */
    public static final DicomElement CoefficientsSDDN = new DicomElement(0x7FE0, 0x0040, "Coefficients SDDN", DicomVR.OW);
    public static final DicomElement CoefficientsSDHN = new DicomElement(0x7FE0, 0x0030, "Coefficients SDHN", DicomVR.OW);
    public static final DicomElement CoefficientsSDVN = new DicomElement(0x7FE0, 0x0020, "Coefficients SDVN", DicomVR.OW);
    public static final DicomElement CoincidenceWindowWidth = new DicomElement(0x0054, 0x1210, "Coincidence Window Width",
            DicomVR.DS);
    /**
     * CS is a code string of at most 16 characters, limited to uppercase letters, digits, space
     * and underscore.
     */
    public static final DicomElement CollationFlag = new DicomElement(0x2000, 0x0063, "Collation Flag", DicomVR.CS);
    public static final DicomElement CollimatorGridName = new DicomElement(0x0018, 0x1180, "Collimator/grid Name",
            DicomVR.SH);
    /**
     * The four collimator edges use elements two apart: 0x1702 left, 0x1704 right, 0x1706 upper
     * and 0x1708 lower. IS is an integer string of at most 12 characters, read as text and limited
     * to the signed 32-bit range.
     */
    public static final DicomElement CollimatorLeftVerticalEdge = new DicomElement(0x0018, 0x1702,
            "Collimator Left Vertical Edge", DicomVR.IS);
    public static final DicomElement CollimatorLowerHorizontalEdge = new DicomElement(0x0018, 0x1708,
            "Collimator Lower Horizontal Edge", DicomVR.IS);
    public static final DicomElement CollimatorRightVerticalEdge = new DicomElement(0x0018, 0x1704,
            "Collimator Right Vertical Edge", DicomVR.IS);
    public static final DicomElement CollimatorShape = new DicomElement(0x0018, 0x1700, "Collimator Shape", DicomVR.CS);
    public static final DicomElement CollimatorShapeSequence = new DicomElement(0x0018, 0x9407,
            "Collimator Shape Sequence", DicomVR.SQ);
    public static final DicomElement CollimatorType = new DicomElement(0x0018, 0x1181, "Collimator Type", DicomVR.CS);
    public static final DicomElement CollimatorUpperHorizontalEdge = new DicomElement(0x0018, 0x1706,
            "Collimator Upper Horizontal Edge", DicomVR.IS);
    public static final DicomElement ColorImagePrintingFlag = new DicomElement(0x2000, 0x0062,
            "Color Image Printing Flag", DicomVR.CS);
    public static final DicomElement ColorSpace = new DicomElement(0x0028, 0x2002, "Color Space", DicomVR.CS);
    /**
     * US is a 16-bit unsigned binary value, so Columns ranges from 0 to 65535. Group 0x0028 with
     * element 0x0011 is written (0028,0011) in DICOM notation. As one 32-bit tag it is 0x0028 <<
     * 16 | 0x0011 = 0x00280011.
     */
    public static final DicomElement Columns = new DicomElement(0x0028, 0x0011, "Columns", DicomVR.US);
    public static final DicomElement ColumnAngulation = new DicomElement(0x0018, 0x1450, "Column Angulation", DicomVR.DS);
    public static final DicomElement ColumnAngulationPatient = new DicomElement(0x0018, 0x9447,
            "Column Angulation (0xPatient)", DicomVR.FL);
    public static final DicomElement ColumnOverlap = new DicomElement(0x0028, 0x0094, "Column Overlap", DicomVR.US);
    /**
     * SL is a signed 32-bit integer. Unlike the unsigned 16-bit US used for Columns, this position
     * can hold values beyond 65535 and below zero.
     */
    public static final DicomElement ColumnPositionInTotalImagePixelMatrix = new DicomElement(0x0048, 0x021E,
            "Column Position In Total Image Pixel Matrix", DicomVR.SL);
    /**
     * LT allows up to 10240 characters, for longer free text than ST.
     */
    public static final DicomElement CommentsOnPatientPerformanceOfVisualField = new DicomElement(0x0024, 0x0044,
            "Comments on Patient's Performance of Visual Field", DicomVR.LT);
    public static final DicomElement CommentsOnRadiationDose = new DicomElement(0x0040, 0x0310,
            "Comments on Radiation Dose", DicomVR.ST);
    public static final DicomElement CommentsOnThePerformedProcedureStep = new DicomElement(0x0040, 0x0280,
            "Comments on the Performed Procedure Step", DicomVR.ST);
    public static final DicomElement CommentsOnTheScheduledProcedureStep = new DicomElement(0x0040, 0x0400,
            "Comments on the Scheduled Procedure Step", DicomVR.LT);
    public static final DicomElement CompensatorColumns = new DicomElement(0x300A, 0x00E8, "Compensator Columns",
            DicomVR.IS);
    public static final DicomElement CompensatorColumnOffset = new DicomElement(0x300A, 0x02E5,
            "Compensator Column Offset", DicomVR.FL);
    public static final DicomElement CompensatorDescription = new DicomElement(0x300A, 0x02EB,
            "Compensator Description", DicomVR.LT);
    public static final DicomElement CompensatorDivergence = new DicomElement(0x300A, 0x02E0, "Compensator Divergence",
            DicomVR.CS);
    public static final DicomElement CompensatorID = new DicomElement(0x300A, 0x00E5, "Compensator ID", DicomVR.SH);
    public static final DicomElement CompensatorMillingToolDiameter = new DicomElement(0x300A, 0x02E8,
            "Compensator Milling Tool Diameter", DicomVR.FL);
    public static final DicomElement CompensatorMountingPosition = new DicomElement(0x300A, 0x02E1,
            "Compensator Mounting Position", DicomVR.CS);
    public static final DicomElement CompensatorNumber = new DicomElement(0x300A, 0x00E4, "Compensator Number", DicomVR.IS);
    public static final DicomElement CompensatorPixelSpacing = new DicomElement(0x300A, 0x00E9,
            "Compensator Pixel Spacing", DicomVR.DS);
    public static final DicomElement CompensatorPosition = new DicomElement(0x300A, 0x00EA, "Compensator Position",
            DicomVR.DS);
    public static final DicomElement CompensatorRelativeStoppingPowerRatio = new DicomElement(0x300A, 0x02E7,
            "Compensator Relative Stopping Power Ratio", DicomVR.FL);
    public static final DicomElement CompensatorRows = new DicomElement(0x300A, 0x00E7, "Compensator Rows", DicomVR.IS);
    public static final DicomElement CompensatorSequence = new DicomElement(0x300A, 0x00E3, "Compensator Sequence",
            DicomVR.SQ);
    public static final DicomElement CompensatorThicknessData = new DicomElement(0x300A, 0x00EC,
            "Compensator Thickness Data", DicomVR.DS);
    public static final DicomElement CompensatorTransmissionData = new DicomElement(0x300A, 0x00EB,
            "Compensator Transmission Data", DicomVR.DS);
    public static final DicomElement CompensatorTrayID = new DicomElement(0x300A, 0x00EF, "Compensator Tray ID",
            DicomVR.SH);
    public static final DicomElement CompensatorType = new DicomElement(0x300A, 0x00EE, "Compensator Type", DicomVR.CS);
    public static final DicomElement CompletionFlag = new DicomElement(0x0040, 0xA491, "Completion Flag", DicomVR.CS);
    public static final DicomElement CompletionFlagDescription = new DicomElement(0x0040, 0xA492,
            "Completion Flag Description", DicomVR.LO);
    public static final DicomElement ComplexImageComponent = new DicomElement(0x0008, 0x9208, "Complex Image Component",
            DicomVR.CS);
    /**
     * The Component 1 references sit at elements 0x0070, 0x0080 and 0x0090. Their Component 2
     * counterparts sit at 0x00A0, 0x00B0 and 0x00C0, each 0x0030 higher. In both sets the mating
     * feature set ID comes before the mating feature ID in element order.
     */
    public static final DicomElement Component1ReferencedID = new DicomElement(0x0076, 0x0070, "Component 1 Referenced ID",
            DicomVR.US);
    public static final DicomElement Component1ReferencedMatingFeatureID = new DicomElement(0x0076, 0x0090,
            "Component 1 Referenced Mating Feature ID", DicomVR.US);
    public static final DicomElement Component1ReferencedMatingFeatureSetID = new DicomElement(0x0076, 0x0080,
            "Component 1 Referenced Mating Feature Set ID", DicomVR.US);
    /**
     * Mirrors Component1ReferencedID: 0x0070 + 0x0030 = 0x00A0.
     */
    public static final DicomElement Component2ReferencedID = new DicomElement(0x0076, 0x00A0, "Component 2 Referenced ID",
            DicomVR.US);
    public static final DicomElement Component2ReferencedMatingFeatureID = new DicomElement(0x0076, 0x00C0,
            "Component 2 Referenced Mating Feature ID", DicomVR.US);
    public static final DicomElement Component2ReferencedMatingFeatureSetID = new DicomElement(0x0076, 0x00B0,
            "Component 2 Referenced Mating Feature Set ID", DicomVR.US);
    public static final DicomElement ComponentAssemblySequence = new DicomElement(0x0076, 0x0060,
            "Component Assembly Sequence", DicomVR.SQ);
    public static final DicomElement ComponentID = new DicomElement(0x0076, 0x0055, "Component ID", DicomVR.US);
    public static final DicomElement ComponentInputSequence = new DicomElement(0x0070, 0x1803, "Component Input Sequence",
            DicomVR.SQ);
    public static final DicomElement ComponentManufacturer = new DicomElement(0x0014, 0x0028, "Component Manufacturer",
            DicomVR.ST);
    public static final DicomElement ComponentManufacturingProcedure = new DicomElement(0x0014, 0x0025,
            "Component Manufacturing Procedure", DicomVR.ST);
    public static final DicomElement ComponentReferenceSystem = new DicomElement(0x0014, 0x0024,
            "Component Reference System", DicomVR.ST);
    public static final DicomElement ComponentSequence = new DicomElement(0x0076, 0x0040, "Component Sequence",
            DicomVR.SQ);
    public static final DicomElement ComponentShape = new DicomElement(0x0014, 0x0050, "Component Shape", DicomVR.CS);
    public static final DicomElement ComponentType = new DicomElement(0x0070, 0x1802, "Component Type", DicomVR.CS);
    public static final DicomElement ComponentTypesSequence = new DicomElement(0x0076, 0x0032, "Component Types Sequence",
            DicomVR.SQ);
    public static final DicomElement ComponentTypeCodeSequence = new DicomElement(0x0076, 0x0034,
            "Component Type Code Sequence", DicomVR.SQ);
    public static final DicomElement ComponentWelderIDs = new DicomElement(0x0014, 0x0100, "Component Welder IDs",
            DicomVR.LO);
    public static final DicomElement CompositingMethod = new DicomElement(0x0070, 0x1206, "Compositing Method",
            DicomVR.CS);
    /**
     * UL is a 32-bit unsigned value, ranging from 0 to 4294967295.
     */
    public static final DicomElement CompoundGraphicInstanceID = new DicomElement(0x0070, 0x0226,
            "Compound Graphic Instance ID", DicomVR.UL);
    public static final DicomElement CompoundGraphicSequence = new DicomElement(0x0070, 0x0209,
            "Compound Graphic Sequence", DicomVR.SQ);
    public static final DicomElement CompoundGraphicType = new DicomElement(0x0070, 0x0294, "Compound Graphic Type",
            DicomVR.CS);
    public static final DicomElement CompoundGraphicUnits = new DicomElement(0x0070, 0x0282, "Compound Graphic Units",
            DicomVR.CS);
    public static final DicomElement CompressionCode = new DicomElement(0x0028, 0x0060, "Compression Code", DicomVR.CS);
    public static final DicomElement CompressionDescription = new DicomElement(0x0028, 0x0063, "Compression Description",
            DicomVR.SH);
    public static final DicomElement CompressionForce = new DicomElement(0x0018, 0x11A2, "Compression Force", DicomVR.DS);
    public static final DicomElement CompressionLabel = new DicomElement(0x0028, 0x0062, "Compression Label", DicomVR.LO);
    public static final DicomElement CompressionOriginator = new DicomElement(0x0028, 0x0061, "Compression Originator",
            DicomVR.SH);
    public static final DicomElement CompressionRecognitionCode = new DicomElement(0x0028, 0x005F,
            "Compression Recognition Code", DicomVR.LO);
    /**
     * This sequence is declared CS, not SQ, so it holds code strings and not nested items.
     */
    public static final DicomElement CompressionSequence = new DicomElement(0x0028, 0x0065, "Compression Sequence",
            DicomVR.CS);
    /**
     * AT values are attribute tags: group and element pairs like the first two arguments of these
     * constructors. This element's value therefore points at other elements instead of holding
     * data of its own.
     */
    public static final DicomElement CompressionStepPointers = new DicomElement(0x0028, 0x0066, "Compression Step Pointers",
            DicomVR.AT);
    public static final DicomElement ConcatenationFrameOffsetNumber = new DicomElement(0x0020, 0x9228,
            "Concatenation Frame Offset Number", DicomVR.UL);
    public static final DicomElement ConcatenationUID = new DicomElement(0x0020, 0x9161, "Concatenation UID",
            DicomVR.UI);
    public static final DicomElement ConceptCodeSequence = new DicomElement(0x0040, 0xA168, "Concept Code Sequence",
            DicomVR.SQ);
    public static final DicomElement ConceptNameCodeSequence = new DicomElement(0x0040, 0xA043,
            "Concept Name Code Sequence", DicomVR.SQ);
    public static final DicomElement CondenserLensPower = new DicomElement(0x0048, 0x0111, "Condenser Lens Power",
            DicomVR.DS);
    public static final DicomElement ConfidentialityCode = new DicomElement(0x0040, 0x1008, "Confidentiality Code",
            DicomVR.LO);
    public static final DicomElement ConfidentialityConstraintOnPatientDataDescription = new DicomElement(0x0040, 0x3001,
            "Confidentiality Constraint on Patient Data Description", DicomVR.LO);
    public static final DicomElement ConfigurationDescription = new DicomElement(0x0028, 0x700D,
            "Configuration Description", DicomVR.LO);
    /**
     * US makes this ID a 16-bit unsigned value (0 to 65535), even though the name and description
     * beside it are strings.
     */
    public static final DicomElement ConfigurationID = new DicomElement(0x0028, 0x700B, "Configuration ID", DicomVR.US);
    /**
     * ST caps this text at 1024 characters. The description that follows uses LT and allows up to
     * 10240.
     */
    public static final DicomElement ConfigurationInformation = new DicomElement(0x2010, 0x0150, "Configuration Information",
            DicomVR.ST);
    public static final DicomElement ConfigurationInformationDescription = new DicomElement(0x2010, 0x0152,
            "Configuration Information Description", DicomVR.LT);
    public static final DicomElement ConfigurationName = new DicomElement(0x0028, 0x700C, "Configuration Name",
            DicomVR.SH);
    public static final DicomElement ConfigurationQAResultsSequence = new DicomElement(0x0028, 0x7011,
            "Configuration QA Results Sequence", DicomVR.SQ);

}
