package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/*
 * Constants for scheduled, screening, secondary capture, segmentation, selector, sensor, sequence,
 * series, setup, shading, shadow and shutter DICOM elements.
 */
public class DicomElements2 extends DicomElements1 {

    /**
     * Every field here is a blank final, so the static block below must assign each one exactly
     * once. Adding a field means adding its assignment there as well, and removing one means
     * removing both. These are object references, not compile-time constants, so other classes
     * read them at run time instead of inlining them. A changed tag or name here therefore needs
     * no rebuild of the classes that use it. The first access through this class runs the static
     * initializer of DicomElements1, then this class's block.
     */
    public static final DicomElement ScheduledProtocolCodeSequence;
    public static final DicomElement ScheduledSpecimenSequence;
    public static final DicomElement ScheduledStationAETitle;
    public static final DicomElement ScheduledStationClassCodeSequence;
    public static final DicomElement ScheduledStationGeographicLocationCodeSequence;
    public static final DicomElement ScheduledStationName;
    public static final DicomElement ScheduledStationNameCodeSequence;
    public static final DicomElement ScheduledStepAttributesSequence;
    public static final DicomElement ScheduledStudyLocation;
    public static final DicomElement ScheduledStudyLocationAETitle;
    public static final DicomElement ScheduledStudyStartDate;
    public static final DicomElement ScheduledStudyStartTime;
    public static final DicomElement ScheduledStudyStopDate;
    public static final DicomElement ScheduledStudyStopTime;
    public static final DicomElement ScheduledWorkitemCodeSequence;
    public static final DicomElement ScreeningBaselineMeasured;
    public static final DicomElement ScreeningBaselineMeasuredSequence;
    public static final DicomElement ScreeningBaselineType;
    public static final DicomElement ScreeningBaselineValue;
    public static final DicomElement ScreeningTestModeCodeSequence;
    public static final DicomElement ScreenMinimumColorBitDepth;
    public static final DicomElement ScreenMinimumGrayscaleBitDepth;
    public static final DicomElement SeamLineIndex;
    public static final DicomElement SeamLineLocation;
    public static final DicomElement SecondaryApprovalStatus;
    public static final DicomElement SecondaryCaptureDeviceID;
    public static final DicomElement SecondaryCaptureDeviceManufacturer;
    public static final DicomElement SecondaryCaptureDeviceManufacturerModelName;
    public static final DicomElement SecondaryCaptureDeviceSoftwareVersions;
    public static final DicomElement SecondaryCountsAccumulated;
    public static final DicomElement SecondaryCountsType;
    public static final DicomElement SecondaryInspectionMethodSequence;
    public static final DicomElement SecondaryPositionerIncrement;
    public static final DicomElement SecondaryPositionerIncrementSign;
    public static final DicomElement SecondaryPositionerScanArc;
    public static final DicomElement SecondaryPositionerScanStartAngle;
    public static final DicomElement SecondaryReviewerName;
    public static final DicomElement SecondaryReviewDate;
    public static final DicomElement SecondaryReviewTime;
    public static final DicomElement SegmentationAlgorithmIdentificationSequence;
    public static final DicomElement SegmentationFractionalType;
    public static final DicomElement SegmentationType;
    public static final DicomElement SegmentedAlphaPaletteColorLookupTableData;
    public static final DicomElement SegmentedBluePaletteColorLookupTableData;
    public static final DicomElement SegmentedGreenPaletteColorLookupTableData;
    public static final DicomElement SegmentedKSpaceTraversal;
    public static final DicomElement SegmentedPropertyCategoryCodeSequence;
    public static final DicomElement SegmentedPropertyTypeCodeSequence;
    public static final DicomElement SegmentedPropertyTypeModifierCodeSequence;
    public static final DicomElement SegmentedRedPaletteColorLookupTableData;
    public static final DicomElement SegmentAlgorithmName;
    public static final DicomElement SegmentAlgorithmType;
    public static final DicomElement SegmentDescription;
    public static final DicomElement SegmentIdentificationSequence;
    public static final DicomElement SegmentLabel;
    public static final DicomElement SegmentNumber;
    public static final DicomElement SegmentSequence;
    public static final DicomElement SegmentSurfaceGenerationAlgorithmIdentificationSequence;
    public static final DicomElement SegmentSurfaceSourceInstanceSequence;
    public static final DicomElement SelectedSegmentalOphthalmicAxialLengthSequence;
    public static final DicomElement SelectedTotalOphthalmicAxialLengthSequence;
    public static final DicomElement SelectorAEValue;
    public static final DicomElement SelectorASValue;
    public static final DicomElement SelectorATValue;
    public static final DicomElement SelectorAttribute;
    public static final DicomElement SelectorAttributeKeyword;
    public static final DicomElement SelectorAttributeName;
    public static final DicomElement SelectorAttributePrivateCreator;
    public static final DicomElement SelectorAttributeVR;
    public static final DicomElement SelectorCSValue;
    public static final DicomElement SelectorCodeSequenceValue;
    public static final DicomElement SelectorDAValue;
    public static final DicomElement SelectorDSValue;
    public static final DicomElement SelectorDTValue;
    public static final DicomElement SelectorFDValue;
    public static final DicomElement SelectorFLValue;
    public static final DicomElement SelectorISValue;
    public static final DicomElement SelectorLOValue;
    public static final DicomElement SelectorLTValue;
    public static final DicomElement SelectorOBValue;
    public static final DicomElement SelectorODValue;
    public static final DicomElement SelectorOFValue;
    public static final DicomElement SelectorOLValue;
    public static final DicomElement SelectorOWValue;
    public static final DicomElement SelectorPNValue;
    public static final DicomElement SelectorSHValue;
    public static final DicomElement SelectorSLValue;
    public static final DicomElement SelectorSSValue;
    public static final DicomElement SelectorSTValue;
    public static final DicomElement SelectorSequencePointer;
    public static final DicomElement SelectorSequencePointerItems;
    public static final DicomElement SelectorSequencePointerPrivateCreator;
    public static final DicomElement SelectorTMValue;
    public static final DicomElement SelectorUCValue;
    public static final DicomElement SelectorUIValue;
    public static final DicomElement SelectorULValue;
    public static final DicomElement SelectorUNValue;
    public static final DicomElement SelectorURValue;
    public static final DicomElement SelectorUSValue;
    public static final DicomElement SelectorUTValue;
    public static final DicomElement SelectorValueNumber;
    public static final DicomElement Sensitivity;
    public static final DicomElement SensitivityCalibrated;
    public static final DicomElement SensitivityValue;
    public static final DicomElement SensorName;
    public static final DicomElement SensorTemperature;
    public static final DicomElement SequenceName;
    public static final DicomElement SequenceOfCompressedData;
    public static final DicomElement SequenceOfUltrasoundRegions;
    public static final DicomElement SequenceVariant;
    public static final DicomElement SequencingIndicatorTrial;
    public static final DicomElement SeriesDate;
    public static final DicomElement SeriesDescription;
    public static final DicomElement SeriesDescriptionCodeSequence;
    public static final DicomElement SeriesInstanceUID;
    public static final DicomElement SeriesInStudy;
    public static final DicomElement SeriesNumber;
    public static final DicomElement SeriesTime;
    public static final DicomElement SeriesType;
    public static final DicomElement ServiceEpisodeDescription;
    public static final DicomElement ServiceEpisodeID;
    public static final DicomElement SettlingPhaseFrame;
    public static final DicomElement SetupDeviceDescription;
    public static final DicomElement SetupDeviceLabel;
    public static final DicomElement SetupDeviceParameter;
    public static final DicomElement SetupDeviceSequence;
    public static final DicomElement SetupDeviceType;
    public static final DicomElement SetupImageComment;
    public static final DicomElement SetupReferenceDescription;
    public static final DicomElement SetupTechnique;
    public static final DicomElement SetupTechniqueDescription;
    public static final DicomElement ShadingStyle;
    public static final DicomElement ShadowColorCIELabValue;
    public static final DicomElement ShadowOffsetX;
    public static final DicomElement ShadowOffsetY;
    public static final DicomElement ShadowOpacity;
    public static final DicomElement ShadowStyle;
    public static final DicomElement ShapeType;
    public static final DicomElement SharedFunctionalGroupsSequence;
    public static final DicomElement ShieldingDeviceDescription;
    public static final DicomElement ShieldingDeviceLabel;
    public static final DicomElement ShieldingDevicePosition;
    public static final DicomElement ShieldingDeviceSequence;
    public static final DicomElement ShieldingDeviceType;
    public static final DicomElement Shininess;
    public static final DicomElement ShortTermFluctuation;
    public static final DicomElement ShortTermFluctuationCalculated;
    public static final DicomElement ShortTermFluctuationProbability;
    public static final DicomElement ShortTermFluctuationProbabilityCalculated;
    public static final DicomElement ShotDurationTime;
    public static final DicomElement ShotOffsetTime;
    public static final DicomElement ShowAcquisitionTechniquesFlag;
    public static final DicomElement ShowGraphicAnnotationFlag;
    public static final DicomElement ShowGrayscaleInverted;
    public static final DicomElement ShowImageTrueSizeFlag;
    public static final DicomElement ShowPatientDemographicsFlag;
    public static final DicomElement ShowTickLabel;
    public static final DicomElement ShutterLeftVerticalEdge;
    public static final DicomElement ShutterLowerHorizontalEdge;

    static {
        // Each constructor call takes the group, the element number, the display name and the
        // value representation, in that order. Together they match the DICOM tag notation
        // (gggg,eeee), so 0x40, 0x8 is (0040,0008). The hex literals drop leading zeros. Each half
        // of a DICOM tag is 16 bits, so both numbers belong in 0x0000 to 0xFFFF. No assignment
        // reads another field, so reordering the statements in this block does not change any
        // result.
        ScheduledProtocolCodeSequence =
            new DicomElement(0x40, 0x8, "Scheduled Protocol Code Sequence", DicomVR.SQ);
        ScheduledSpecimenSequence =
            new DicomElement(0x40, 0x500, "Scheduled Specimen Sequence", DicomVR.SQ);
        // Scheduled Station AE Title is (0040,0001), yet it sits after Scheduled Specimen Sequence
        // at (0040,0500). The entries are grouped by name, not sorted by tag, so tag order is no
        // guide when finding an entry or choosing where to insert one.
        ScheduledStationAETitle =
            new DicomElement(0x40, 0x1, "Scheduled Station AE Title", DicomVR.AE);
        ScheduledStationClassCodeSequence =
            new DicomElement(0x40, 0x4026, "Scheduled Station Class Code Sequence", DicomVR.SQ);
        ScheduledStationGeographicLocationCodeSequence = new DicomElement(0x40, 0x4027,
            "Scheduled Station Geographic Location Code Sequence", DicomVR.SQ);
        ScheduledStationName = new DicomElement(0x40, 0x10, "Scheduled Station Name", DicomVR.SH);
        ScheduledStationNameCodeSequence =
            new DicomElement(0x40, 0x4025, "Scheduled Station Name Code Sequence", DicomVR.SQ);
        ScheduledStepAttributesSequence =
            new DicomElement(0x40, 0x270, "Scheduled Step Attributes Sequence", DicomVR.SQ);
        // The scheduled study dates and times share group 0x32. Start is 0x1000 as DA with 0x1001
        // as TM, and stop is 0x1010 as DA with 0x1011 as TM. Date and time are separate elements,
        // each with its own VR.
        ScheduledStudyLocation =
            new DicomElement(0x32, 0x1020, "Scheduled Study Location", DicomVR.LO);
        ScheduledStudyLocationAETitle =
            new DicomElement(0x32, 0x1021, "Scheduled Study Location AE Title", DicomVR.AE);
        ScheduledStudyStartDate =
            new DicomElement(0x32, 0x1000, "Scheduled Study Start Date", DicomVR.DA);
        ScheduledStudyStartTime =
            new DicomElement(0x32, 0x1001, "Scheduled Study Start Time", DicomVR.TM);
        ScheduledStudyStopDate =
            new DicomElement(0x32, 0x1010, "Scheduled Study Stop Date", DicomVR.DA);
        ScheduledStudyStopTime =
            new DicomElement(0x32, 0x1011, "Scheduled Study Stop Time", DicomVR.TM);
        ScheduledWorkitemCodeSequence =
            new DicomElement(0x40, 0x4018, "Scheduled Workitem Code Sequence", DicomVR.SQ);
        ScreeningBaselineMeasured =
            new DicomElement(0x24, 0x120, "Screening Baseline Measured", DicomVR.CS);
        ScreeningBaselineMeasuredSequence =
            new DicomElement(0x24, 0x122, "Screening Baseline Measured Sequence", DicomVR.SQ);
        ScreeningBaselineType = new DicomElement(0x24, 0x124, "Screening Baseline Type", DicomVR.CS);
        ScreeningBaselineValue =
            new DicomElement(0x24, 0x126, "Screening Baseline Value", DicomVR.FL);
        ScreeningTestModeCodeSequence =
            new DicomElement(0x24, 0x16, "Screening Test Mode Code Sequence", DicomVR.SQ);
        // The screen bit depths are US in group 0x72: grayscale at 0x10a, colour at 0x10c.
        ScreenMinimumColorBitDepth =
            new DicomElement(0x72, 0x10c, "Screen Minimum Color Bit Depth", DicomVR.US);
        ScreenMinimumGrayscaleBitDepth =
            new DicomElement(0x72, 0x10a, "Screen Minimum Grayscale Bit Depth", DicomVR.US);
        // Seam Line Index (0052,0036) is US and Seam Line Location (0052,0033) is FD. The index is
        // a whole number, while the location is a floating-point value.
        SeamLineIndex = new DicomElement(0x52, 0x36, "Seam Line Index", DicomVR.US);
        SeamLineLocation = new DicomElement(0x52, 0x33, "Seam Line Location", DicomVR.FD);
        SecondaryApprovalStatus =
            new DicomElement(0x14, 0x101, "Secondary Approval Status", DicomVR.CS);
        SecondaryCaptureDeviceID =
            new DicomElement(0x18, 0x1010, "Secondary Capture Device ID", DicomVR.LO);
        SecondaryCaptureDeviceManufacturer =
            new DicomElement(0x18, 0x1016, "Secondary Capture Device Manufacturer", DicomVR.LO);
        // The display name keeps the DICOM spelling with an apostrophe, "Manufacturer's", which
        // the field name leaves out. Field names and display names are written independently here,
        // so renaming one never changes the other.
        SecondaryCaptureDeviceManufacturerModelName =
            new DicomElement(0x18, 0x1018, "Secondary Capture Device Manufacturer's Model Name",
                DicomVR.LO);
        SecondaryCaptureDeviceSoftwareVersions =
            new DicomElement(0x18, 0x1019, "Secondary Capture Device Software Versions", DicomVR.LO);
        SecondaryCountsAccumulated =
            new DicomElement(0x54, 0x1311, "Secondary Counts Accumulated", DicomVR.IS);
        SecondaryCountsType = new DicomElement(0x54, 0x1220, "Secondary Counts Type", DicomVR.CS);
        SecondaryInspectionMethodSequence =
            new DicomElement(0x4010, 0x107d, "Secondary Inspection Method Sequence", DicomVR.SQ);
        SecondaryPositionerIncrement =
            new DicomElement(0x18, 0x9515, "Secondary Positioner Increment", DicomVR.FL);
        // Increment Sign is SS, a signed 16-bit value, so it can hold a negative number. The
        // increment, scan arc and start angle next to it are FL instead.
        SecondaryPositionerIncrementSign =
            new DicomElement(0x18, 0x9519, "Secondary Positioner Increment Sign", DicomVR.SS);
        SecondaryPositionerScanArc =
            new DicomElement(0x18, 0x9509, "Secondary Positioner Scan Arc", DicomVR.FL);
        SecondaryPositionerScanStartAngle =
            new DicomElement(0x18, 0x9511, "Secondary Positioner Scan Start Angle", DicomVR.FL);
        SecondaryReviewerName = new DicomElement(0x14, 0x104, "Secondary Reviewer Name", DicomVR.PN);
        SecondaryReviewDate = new DicomElement(0x14, 0x102, "Secondary Review Date", DicomVR.DA);
        SecondaryReviewTime = new DicomElement(0x14, 0x103, "Secondary Review Time", DicomVR.TM);
        SegmentationAlgorithmIdentificationSequence =
            new DicomElement(0x62, 0x7, "Segmentation Algorithm Identification Sequence",
                DicomVR.SQ);
        SegmentationFractionalType =
            new DicomElement(0x62, 0x10, "Segmentation Fractional Type", DicomVR.CS);
        SegmentationType = new DicomElement(0x62, 0x1, "Segmentation Type", DicomVR.CS);
        // The four segmented palette lookup table data elements are red (0028,1221), green
        // (0028,1222), blue (0028,1223) and alpha (0028,1224), all OW. They are listed here alpha
        // first, so the element number tells the channel, not the position in this block.
        SegmentedAlphaPaletteColorLookupTableData = new DicomElement(0x28, 0x1224,
            "Segmented Alpha Palette Color Lookup Table Data", DicomVR.OW);
        SegmentedBluePaletteColorLookupTableData = new DicomElement(0x28, 0x1223,
            "Segmented Blue Palette Color Lookup Table Data", DicomVR.OW);
        SegmentedGreenPaletteColorLookupTableData = new DicomElement(0x28, 0x1222,
            "Segmented Green Palette Color Lookup Table Data", DicomVR.OW);
        SegmentedKSpaceTraversal =
            new DicomElement(0x18, 0x9033, "Segmented k-Space Traversal", DicomVR.CS);
        SegmentedPropertyCategoryCodeSequence = new DicomElement(0x62, 0x3,
            "Segmented Property Category Code Sequence", DicomVR.SQ);
        SegmentedPropertyTypeCodeSequence =
            new DicomElement(0x62, 0xf, "Segmented Property Type Code Sequence", DicomVR.SQ);
        SegmentedPropertyTypeModifierCodeSequence = new DicomElement(0x62, 0x11,
            "Segmented Property Type Modifier Code Sequence", DicomVR.SQ);
        SegmentedRedPaletteColorLookupTableData = new DicomElement(0x28, 0x1221,
            "Segmented Red Palette Color Lookup Table Data", DicomVR.OW);
        // Most segment entries are in group 0x62, from Segmentation Type at 0x1 to Segmented
        // Property Type Modifier Code Sequence at 0x11. The two surface entries that follow use
        // group 0x66.
        SegmentAlgorithmName = new DicomElement(0x62, 0x9, "Segment Algorithm Name", DicomVR.LO);
        SegmentAlgorithmType = new DicomElement(0x62, 0x8, "Segment Algorithm Type", DicomVR.CS);
        SegmentDescription = new DicomElement(0x62, 0x6, "Segment Description", DicomVR.ST);
        SegmentIdentificationSequence =
            new DicomElement(0x62, 0xa, "Segment Identification Sequence", DicomVR.SQ);
        SegmentLabel = new DicomElement(0x62, 0x5, "Segment Label", DicomVR.LO);
        SegmentNumber = new DicomElement(0x62, 0x4, "Segment Number", DicomVR.US);
        SegmentSequence = new DicomElement(0x62, 0x2, "Segment Sequence", DicomVR.SQ);
        SegmentSurfaceGenerationAlgorithmIdentificationSequence =
            new DicomElement(0x66, 0x2d,
                "Segment Surface Generation Algorithm Identification Sequence", DicomVR.SQ);
        SegmentSurfaceSourceInstanceSequence =
            new DicomElement(0x66, 0x2e, "Segment Surface Source Instance Sequence", DicomVR.SQ);
        SelectedSegmentalOphthalmicAxialLengthSequence = new DicomElement(0x22, 0x1257,
            "Selected Segmental Ophthalmic Axial Length Sequence", DicomVR.SQ);
        SelectedTotalOphthalmicAxialLengthSequence = new DicomElement(0x22, 0x1260,
            "Selected Total Ophthalmic Axial Length Sequence", DicomVR.SQ);
        // Each Selector xx Value element uses the VR named by the two letters in its own name. For
        // example, SelectorAEValue gets DicomVR.AE and SelectorUTValue gets DicomVR.UT. A new
        // entry of this kind must keep the letters and the VR equal. The element numbers do not
        // follow the letters: AE is 0x5e, DS is 0x72 and OB is 0x65.
        SelectorAEValue = new DicomElement(0x72, 0x5e, "Selector AE Value", DicomVR.AE);
        SelectorASValue = new DicomElement(0x72, 0x5f, "Selector AS Value", DicomVR.AS);
        // AT values are themselves attribute tags, a group and element pair, not text. The same
        // holds for Selector Attribute and Selector Sequence Pointer below.
        SelectorATValue = new DicomElement(0x72, 0x60, "Selector AT Value", DicomVR.AT);
        SelectorAttribute = new DicomElement(0x72, 0x26, "Selector Attribute", DicomVR.AT);
        // Selector Attribute Keyword and Selector Attribute Name are in group 0x82, unlike the
        // other selector entries, which use 0x72.
        SelectorAttributeKeyword =
            new DicomElement(0x82, 0x19, "Selector Attribute Keyword", DicomVR.LO);
        SelectorAttributeName = new DicomElement(0x82, 0x18, "Selector Attribute Name", DicomVR.LO);
        SelectorAttributePrivateCreator =
            new DicomElement(0x72, 0x56, "Selector Attribute Private Creator", DicomVR.LO);
        SelectorAttributeVR = new DicomElement(0x72, 0x50, "Selector Attribute VR", DicomVR.CS);
        SelectorCSValue = new DicomElement(0x72, 0x62, "Selector CS Value", DicomVR.CS);
        SelectorCodeSequenceValue =
            new DicomElement(0x72, 0x80, "Selector Code Sequence Value", DicomVR.SQ);
        SelectorDAValue = new DicomElement(0x72, 0x61, "Selector DA Value", DicomVR.DA);
        SelectorDSValue = new DicomElement(0x72, 0x72, "Selector DS Value", DicomVR.DS);
        SelectorDTValue = new DicomElement(0x72, 0x63, "Selector DT Value", DicomVR.DT);
        SelectorFDValue = new DicomElement(0x72, 0x74, "Selector FD Value", DicomVR.FD);
        SelectorFLValue = new DicomElement(0x72, 0x76, "Selector FL Value", DicomVR.FL);
        SelectorISValue = new DicomElement(0x72, 0x64, "Selector IS Value", DicomVR.IS);
        SelectorLOValue = new DicomElement(0x72, 0x66, "Selector LO Value", DicomVR.LO);
        SelectorLTValue = new DicomElement(0x72, 0x68, "Selector LT Value", DicomVR.LT);
        SelectorOBValue = new DicomElement(0x72, 0x65, "Selector OB Value", DicomVR.OB);
        SelectorODValue = new DicomElement(0x72, 0x73, "Selector OD Value", DicomVR.OD);
        SelectorOFValue = new DicomElement(0x72, 0x67, "Selector OF Value", DicomVR.OF);
        SelectorOLValue = new DicomElement(0x72, 0x75, "Selector OL Value", DicomVR.OL);
        SelectorOWValue = new DicomElement(0x72, 0x69, "Selector OW Value", DicomVR.OW);
        SelectorPNValue = new DicomElement(0x72, 0x6a, "Selector PN Value", DicomVR.PN);
        SelectorSHValue = new DicomElement(0x72, 0x6c, "Selector SH Value", DicomVR.SH);
        SelectorSLValue = new DicomElement(0x72, 0x7c, "Selector SL Value", DicomVR.SL);
        SelectorSSValue = new DicomElement(0x72, 0x7e, "Selector SS Value", DicomVR.SS);
        SelectorSTValue = new DicomElement(0x72, 0x6e, "Selector ST Value", DicomVR.ST);
        SelectorSequencePointer =
            new DicomElement(0x72, 0x52, "Selector Sequence Pointer", DicomVR.AT);
        // Selector Sequence Pointer Items is in group 0x74 and holds an IS value. The pointer it
        // accompanies is at (0072,0052) as AT.
        SelectorSequencePointerItems =
            new DicomElement(0x74, 0x1057, "Selector Sequence Pointer Items", DicomVR.IS);
        SelectorSequencePointerPrivateCreator =
            new DicomElement(0x72, 0x54, "Selector Sequence Pointer Private Creator", DicomVR.LO);
        SelectorTMValue = new DicomElement(0x72, 0x6b, "Selector TM Value", DicomVR.TM);
        SelectorUCValue = new DicomElement(0x72, 0x6f, "Selector UC Value", DicomVR.UC);
        SelectorUIValue = new DicomElement(0x72, 0x7f, "Selector UI Value", DicomVR.UI);
        SelectorULValue = new DicomElement(0x72, 0x78, "Selector UL Value", DicomVR.UL);
        SelectorUNValue = new DicomElement(0x72, 0x6d, "Selector UN Value", DicomVR.UN);
        SelectorURValue = new DicomElement(0x72, 0x71, "Selector UR Value", DicomVR.UR);
        SelectorUSValue = new DicomElement(0x72, 0x7a, "Selector US Value", DicomVR.US);
        SelectorUTValue = new DicomElement(0x72, 0x70, "Selector UT Value", DicomVR.UT);
        SelectorValueNumber = new DicomElement(0x72, 0x28, "Selector Value Number", DicomVR.US);
        // Sensitivity, Sensitivity Calibrated and Sensitivity Value share a word but are separate
        // elements. They come from three groups with three VRs: (0018,6000) as DS, (0018,9767) as
        // CS and (0024,0094) as FL.
        Sensitivity = new DicomElement(0x18, 0x6000, "Sensitivity", DicomVR.DS);
        SensitivityCalibrated =
            new DicomElement(0x18, 0x9767, "Sensitivity Calibrated", DicomVR.CS);
        SensitivityValue = new DicomElement(0x24, 0x94, "Sensitivity Value", DicomVR.FL);
        SensorName = new DicomElement(0x14, 0x3022, "Sensor Name", DicomVR.ST);
        SensorTemperature = new DicomElement(0x14, 0x3028, "Sensor Temperature", DicomVR.DS);
        SequenceName = new DicomElement(0x18, 0x24, "Sequence Name", DicomVR.SH);
        SequenceOfCompressedData =
            new DicomElement(0x28, 0x403, "Sequence of Compressed Data", DicomVR.LO);
        SequenceOfUltrasoundRegions =
            new DicomElement(0x18, 0x6011, "Sequence of Ultrasound Regions", DicomVR.SQ);
        SequenceVariant = new DicomElement(0x18, 0x21, "Sequence Variant", DicomVR.CS);
        SequencingIndicatorTrial =
            new DicomElement(0x40, 0xa060, "Sequencing Indicator (0xTrial)", DicomVR.LO);
        // Series attributes are spread over several groups. Date, Time, Description and
        // Description Code Sequence are in 0x08. Instance UID, Number and In Study are in 0x20,
        // and Series Type is in 0x54.
        SeriesDate = new DicomElement(0x8, 0x21, "Series Date", DicomVR.DA);
        SeriesDescription = new DicomElement(0x8, 0x103e, "Series Description", DicomVR.LO);
        SeriesDescriptionCodeSequence =
            new DicomElement(0x8, 0x103f, "Series Description Code Sequence", DicomVR.SQ);
        SeriesInstanceUID = new DicomElement(0x20, 0xe, "Series Instance UID", DicomVR.UI);
        SeriesInStudy = new DicomElement(0x20, 0x1000, "Series in Study", DicomVR.IS);
        SeriesNumber = new DicomElement(0x20, 0x11, "Series Number", DicomVR.IS);
        SeriesTime = new DicomElement(0x8, 0x31, "Series Time", DicomVR.TM);
        SeriesType = new DicomElement(0x54, 0x1000, "Series Type", DicomVR.CS);
        ServiceEpisodeDescription =
            new DicomElement(0x38, 0x62, "Service Episode Description", DicomVR.LO);
        ServiceEpisodeID = new DicomElement(0x38, 0x60, "Service Episode ID", DicomVR.LO);
        SettlingPhaseFrame = new DicomElement(0x18, 0x9624, "Settling Phase Frame", DicomVR.CS);
        // Setup devices live in group 0x300a at even element numbers two apart. Sequence is 01B4,
        // Type 01B6, Label 01B8, Description 01BA and Parameter 01BC. Setup technique entries sit
        // just below them at 01B0 and 01B2.
        SetupDeviceDescription =
            new DicomElement(0x300a, 0x1ba, "Setup Device Description", DicomVR.ST);
        SetupDeviceLabel = new DicomElement(0x300a, 0x1b8, "Setup Device Label", DicomVR.SH);
        SetupDeviceParameter = new DicomElement(0x300a, 0x1bc, "Setup Device Parameter", DicomVR.DS);
        SetupDeviceSequence = new DicomElement(0x300a, 0x1b4, "Setup Device Sequence", DicomVR.SQ);
        SetupDeviceType = new DicomElement(0x300a, 0x1b6, "Setup Device Type", DicomVR.CS);
        SetupImageComment = new DicomElement(0x300a, 0x402, "Setup Image Comment", DicomVR.ST);
        SetupReferenceDescription =
            new DicomElement(0x300a, 0x1d0, "Setup Reference Description", DicomVR.ST);
        SetupTechnique = new DicomElement(0x300a, 0x1b0, "Setup Technique", DicomVR.CS);
        SetupTechniqueDescription =
            new DicomElement(0x300a, 0x1b2, "Setup Technique Description", DicomVR.ST);
        ShadingStyle = new DicomElement(0x70, 0x1701, "Shading Style", DicomVR.CS);
        // The shadow colour is kept as US, unsigned 16-bit values. The offsets and opacity around
        // it are FL.
        ShadowColorCIELabValue =
            new DicomElement(0x70, 0x247, "Shadow Color CIELab Value", DicomVR.US);
        ShadowOffsetX = new DicomElement(0x70, 0x245, "Shadow Offset X", DicomVR.FL);
        ShadowOffsetY = new DicomElement(0x70, 0x246, "Shadow Offset Y", DicomVR.FL);
        ShadowOpacity = new DicomElement(0x70, 0x258, "Shadow Opacity", DicomVR.FL);
        ShadowStyle = new DicomElement(0x70, 0x244, "Shadow Style", DicomVR.CS);
        ShapeType = new DicomElement(0x70, 0x306, "Shape Type", DicomVR.CS);
        // Shared Functional Groups Sequence is (5200,9229), the only entry in this class from
        // group 0x5200.
        SharedFunctionalGroupsSequence =
            new DicomElement(0x5200, 0x9229, "Shared Functional Groups Sequence", DicomVR.SQ);
        // Shielding devices repeat the setup device pattern in group 0x300a. Sequence is 01A0,
        // Type 01A2, Label 01A4, Description 01A6 and Position 01A8.
        ShieldingDeviceDescription =
            new DicomElement(0x300a, 0x1a6, "Shielding Device Description", DicomVR.ST);
        ShieldingDeviceLabel =
            new DicomElement(0x300a, 0x1a4, "Shielding Device Label", DicomVR.SH);
        ShieldingDevicePosition =
            new DicomElement(0x300a, 0x1a8, "Shielding Device Position", DicomVR.SH);
        ShieldingDeviceSequence =
            new DicomElement(0x300a, 0x1a0, "Shielding Device Sequence", DicomVR.SQ);
        ShieldingDeviceType = new DicomElement(0x300a, 0x1a2, "Shielding Device Type", DicomVR.CS);
        Shininess = new DicomElement(0x70, 0x1706, "Shininess", DicomVR.FD);
        ShortTermFluctuation =
            new DicomElement(0x24, 0x75, "Short Term Fluctuation", DicomVR.FL);
        ShortTermFluctuationCalculated = new DicomElement(0x24, 0x74,
            "Short Term Fluctuation Calculated", DicomVR.CS);
        ShortTermFluctuationProbability = new DicomElement(0x24, 0x77,
            "Short Term Fluctuation Probability", DicomVR.FL);
        ShortTermFluctuationProbabilityCalculated = new DicomElement(0x24, 0x76,
            "Short Term Fluctuation Probability Calculated", DicomVR.CS);
        // Shot Duration Time and Shot Offset Time are FD, double precision, in group 0x80 at
        // elements 0x4 and 0x5.
        ShotDurationTime = new DicomElement(0x80, 0x4, "Shot Duration Time", DicomVR.FD);
        ShotOffsetTime = new DicomElement(0x80, 0x5, "Shot Offset Time", DicomVR.FD);
        ShowAcquisitionTechniquesFlag =
            new DicomElement(0x72, 0x716, "Show Acquisition Techniques Flag", DicomVR.CS);
        ShowGraphicAnnotationFlag =
            new DicomElement(0x72, 0x712, "Show Graphic Annotation Flag", DicomVR.CS);
        ShowGrayscaleInverted =
            new DicomElement(0x72, 0x706, "Show Grayscale Inverted", DicomVR.CS);
        ShowImageTrueSizeFlag =
            new DicomElement(0x72, 0x710, "Show Image True Size Flag", DicomVR.CS);
        ShowPatientDemographicsFlag =
            new DicomElement(0x72, 0x714, "Show Patient Demographics Flag", DicomVR.CS);
        ShowTickLabel = new DicomElement(0x70, 0x278, "Show Tick Label", DicomVR.CS);
        // The shutter edges are IS, integer strings, not binary integers. Left vertical edge is
        // (0018,1602) and lower horizontal edge is (0018,1608).
        ShutterLeftVerticalEdge =
            new DicomElement(0x18, 0x1602, "Shutter Left Vertical Edge", DicomVR.IS);
        ShutterLowerHorizontalEdge =
            new DicomElement(0x18, 0x1608, "Shutter Lower Horizontal Edge", DicomVR.IS);
    }
}
