package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * Public constants describing DICOM elements, each with its group, element number, name and value
 * representations.
 */
public class DicomElements2 extends DicomElements1 {

    /**
     * VR: SQ
     */
    public static final DicomElement ViewOrientationModifierCodeSequence = new DicomElement(0x68, 0x62f0, "View Orientation Modifier Code Sequence", DicomVR.SQ);
    /**
     * VR: CS
     */
    public static final DicomElement ViewPosition = new DicomElement(0x18, 0x5101, "View Position", DicomVR.CS);
    /**
     * VR: FL
     */
    public static final DicomElement VirtualSourceAxisDistances = new DicomElement(0x300a, 0x30a, "Virtual Source-Axis Distances", DicomVR.FL);
    /**
     * VR: LT
     */
    public static final DicomElement VisitComments = new DicomElement(0x38, 0x4000, "Visit Comments", DicomVR.LT);
    /**
     * VR: CS
     */
    public static final DicomElement VisitStatusID = new DicomElement(0x38, 0x8, "Visit Status ID", DicomVR.CS);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualAcuityBothEyesOpenSequence = new DicomElement(0x46, 0x124, "Visual Acuity Both Eyes Open Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualAcuityLeftEyeSequence = new DicomElement(0x46, 0x123, "Visual Acuity Left Eye Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualAcuityMeasurementSequence = new DicomElement(0x24, 0x110, "Visual Acuity Measurement Sequence", DicomVR.SQ);
    /**
     * VR: SS
     */
    public static final DicomElement VisualAcuityModifiers = new DicomElement(0x46, 0x135, "Visual Acuity Modifiers", DicomVR.SS);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualAcuityRightEyeSequence = new DicomElement(0x46, 0x122, "Visual Acuity Right Eye Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualAcuityTypeCodeSequence = new DicomElement(0x46, 0x121, "Visual Acuity Type Code Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualEvaluationMethodCodeSequence = new DicomElement(0x28, 0x702e, "Visual Evaluation Method Code Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualEvaluationResultSequence = new DicomElement(0x28, 0x7015, "Visual Evaluation Result Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualEvaluationTestSequence = new DicomElement(0x28, 0x7028, "Visual Evaluation Test Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualFieldCatchTrialSequence = new DicomElement(0x24, 0x34, "Visual Field Catch Trial Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualFieldGlobalResultsIndexSequence = new DicomElement(0x24, 0x320, "Visual Field Global Results Index Sequence", DicomVR.SQ);
    /**
     * VR: FL
     */
    public static final DicomElement VisualFieldHorizontalExtent = new DicomElement(0x24, 0x10, "Visual Field Horizontal Extent", DicomVR.FL);
    /**
     * VR: FL
     */
    public static final DicomElement VisualFieldMeanSensitivity = new DicomElement(0x24, 0x70, "Visual Field Mean Sensitivity", DicomVR.FL);
    /**
     * VR: CS
     */
    public static final DicomElement VisualFieldShape = new DicomElement(0x24, 0x12, "Visual Field Shape", DicomVR.CS);
    /**
     * VR: FL
     */
    public static final DicomElement VisualFieldTestDuration = new DicomElement(0x24, 0x88, "Visual Field Test Duration", DicomVR.FL);
    /**
     * VR: CS
     */
    public static final DicomElement VisualFieldTestNormalsFlag = new DicomElement(0x24, 0x63, "Visual Field Test Normals Flag", DicomVR.CS);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualFieldTestPointNormalsSequence = new DicomElement(0x24, 0x97, "Visual Field Test Point Normals Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualFieldTestPointSequence = new DicomElement(0x24, 0x89, "Visual Field Test Point Sequence", DicomVR.SQ);
    /**
     * VR: FL
     */
    public static final DicomElement VisualFieldTestPointXCoordinate = new DicomElement(0x24, 0x90, "Visual Field Test Point X-Coordinate", DicomVR.FL);
    /**
     * VR: FL
     */
    public static final DicomElement VisualFieldTestPointYCoordinate = new DicomElement(0x24, 0x91, "Visual Field Test Point Y-Coordinate", DicomVR.FL);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualFieldTestReliabilityGlobalIndexSequence = new DicomElement(0x24, 0x317, "Visual Field Test Reliability Global Index Sequence", DicomVR.SQ);
    /**
     * VR: FL
     */
    public static final DicomElement VisualFieldVerticalExtent = new DicomElement(0x24, 0x11, "Visual Field Vertical Extent", DicomVR.FL);
    /**
     * VR: SQ
     */
    public static final DicomElement VitalStainCodeSequenceTrial = new DicomElement(0x40, 0x9f8, "Vital Stain Code Sequence (0xTrial)", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VitreousStatusCodeSequence = new DicomElement(0x22, 0x1025, "Vitreous Status Code Sequence", DicomVR.SQ);
    /**
     * VR: LO
     */
    public static final DicomElement VitreousStatusDescription = new DicomElement(0x22, 0x1066, "Vitreous Status Description", DicomVR.LO);
    /**
     * VR: SQ
     */
    public static final DicomElement VolumetricAnnotationSequence = new DicomElement(0x70, 0x1901, "Volumetric Annotation Sequence", DicomVR.SQ);
    /**
     * VR: OD
     */
    public static final DicomElement VolumetricCurvePoints = new DicomElement(0x70, 0x150d, "Volumetric Curve Points", DicomVR.OD);
    /**
     * VR: OD
     */
    public static final DicomElement VolumetricCurveUpDirections = new DicomElement(0x70, 0x1a07, "Volumetric Curve Up Directions", DicomVR.OD);
    /**
     * VR: SQ
     */
    public static final DicomElement VolumetricPresentationInputAnnotationSequence = new DicomElement(0x70, 0x1905, "Volumetric Presentation Input Annotation Sequence", DicomVR.SQ);
    /**
     * VR: US
     */
    public static final DicomElement VolumetricPresentationInputIndex = new DicomElement(0x70, 0x1804, "Volumetric Presentation Input Index", DicomVR.US);
    /**
     * VR: US
     */
    public static final DicomElement VolumetricPresentationInputNumber = new DicomElement(0x70, 0x1207, "Volumetric Presentation Input Number", DicomVR.US);
    /**
     * VR: SQ
     */
    public static final DicomElement VolumetricPresentationInputSetSequence = new DicomElement(0x70, 0x120a, "Volumetric Presentation Input Set Sequence", DicomVR.SQ);
    /**
     * VR: UI
     */
    public static final DicomElement VolumetricPresentationInputSetUID = new DicomElement(0x70, 0x1209, "Volumetric Presentation Input Set UID", DicomVR.UI);
    /**
     * VR: SQ
     */
    public static final DicomElement VolumetricPresentationStateInputSequence = new DicomElement(0x70, 0x1201, "Volumetric Presentation State Input Sequence", DicomVR.SQ);
    /**
     * VR: CS
     */
    public static final DicomElement VolumetricProperties = new DicomElement(0x8, 0x9206, "Volumetric Properties", DicomVR.CS);
    /**
     * VR: CS
     */
    public static final DicomElement VolumeBasedCalculationTechnique = new DicomElement(0x8, 0x9207, "Volume Based Calculation Technique", DicomVR.CS);
    /**
     * VR: CS
     */
    public static final DicomElement VolumeCroppingMethod = new DicomElement(0x70, 0x1302, "Volume Cropping Method", DicomVR.CS);
    /**
     * VR: SQ
     */
    public static final DicomElement VolumeCroppingSequence = new DicomElement(0x70, 0x1301, "Volume Cropping Sequence", DicomVR.SQ);
    /**
     * VR: UI
     */
    public static final DicomElement VolumeFrameOfReferenceUID = new DicomElement(0x20, 0x9312, "Volume Frame of Reference UID", DicomVR.UI);
    /**
     * VR: SQ
     */
    public static final DicomElement VolumeLocalizationSequence = new DicomElement(0x18, 0x9126, "Volume Localization Sequence", DicomVR.SQ);
    /**
     * VR: CS
     */
    public static final DicomElement VolumeLocalizationTechnique = new DicomElement(0x18, 0x9054, "Volume Localization Technique", DicomVR.CS);
    /**
     * VR: FL
     */
    public static final DicomElement VolumeOfPTO = new DicomElement(0x4010, 0x1023, "Volume of PTO", DicomVR.FL);
    /**
     * VR: SQ
     */
    public static final DicomElement VolumeStreamSequence = new DicomElement(0x70, 0x1a08, "Volume Stream Sequence", DicomVR.SQ);
    /**
     * VR: FD
     */
    public static final DicomElement VolumeToTableMappingMatrix = new DicomElement(0x20, 0x930a, "Volume to Table Mapping Matrix", DicomVR.FD);
    /**
     * VR: FD
     */
    public static final DicomElement VolumeToTransducerMappingMatrix = new DicomElement(0x20, 0x9309, "Volume to Transducer Mapping Matrix", DicomVR.FD);
    /**
     * VR: CS
     */
    public static final DicomElement VolumeToTransducerRelationship = new DicomElement(0x20, 0x930b, "Volume to Transducer Relationship", DicomVR.CS);
    /**
     * VR: OF
     */
    public static final DicomElement VValueData = new DicomElement(0x80, 0x11, "V Value Data", DicomVR.OF);
    /**
     * VR: SQ
     */
    public static final DicomElement WADORSRetrievalSequence = new DicomElement(0x40, 0xe025, "WADO-RS Retrieval Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement WADORetrievalSequence = new DicomElement(0x40, 0xe023, "WADO Retrieval Sequence", DicomVR.SQ);
    /**
     * VR: US
     */
    public static final DicomElement WarningReason = new DicomElement(0x8, 0x1196, "Warning Reason", DicomVR.US);
    /**
     * VR: FD
     */
    public static final DicomElement WaterEquivalentDiameter = new DicomElement(0x18, 0x1271, "Water Equivalent Diameter", DicomVR.FD);
    /**
     * VR: SQ
     */
    public static final DicomElement WaterEquivalentDiameterCalculationMethodCodeSequence = new DicomElement(0x18, 0x1272, "Water Equivalent Diameter Calculation Method Code Sequence", DicomVR.SQ);
    /**
     * VR: CS
     */
    public static final DicomElement WaterReferencedPhaseCorrection = new DicomElement(0x18, 0x9199, "Water Referenced Phase Correction", DicomVR.CS);
    /**
     * VR: CS
     */
    public static final DicomElement WaterReferenceAcquisition = new DicomElement(0x18, 0x9297, "Water Reference Acquisition", DicomVR.CS);
    /**
     * VR: SQ
     */
    public static final DicomElement WaveformAnnotationSequence = new DicomElement(0x40, 0xb020, "Waveform Annotation Sequence", DicomVR.SQ);
    /**
     * VR: US
     */
    public static final DicomElement WaveformBitsAllocated = new DicomElement(0x5400, 0x1004, "Waveform Bits Allocated", DicomVR.US);
    /**
     * VR: US
     */
    public static final DicomElement WaveformBitsStored = new DicomElement(0x3a, 0x21a, "Waveform Bits Stored", DicomVR.US);
    /**
     * VR: IS
     */
    public static final DicomElement WaveformChannelNumber = new DicomElement(0x3a, 0x202, "Waveform Channel Number", DicomVR.IS);
    /**
     * VR: OB OW
     */
    public static final DicomElement WaveformData = new DicomElement(0x5400, 0x1010, "Waveform Data", DicomVR.OB, DicomVR.OW);
    /**
     * VR: FL
     */
    public static final DicomElement WaveformDataDisplayScale = new DicomElement(0x3a, 0x230, "Waveform Data Display Scale", DicomVR.FL);
    /**
     * VR: US
     */
    public static final DicomElement WaveformDisplayBackgroundCIELabValue = new DicomElement(0x3a, 0x231, "Waveform Display Background CIELab Value", DicomVR.US);
    /**
     * VR: CS
     */
    public static final DicomElement WaveformOriginality = new DicomElement(0x3a, 0x4, "Waveform Originality", DicomVR.CS);
    /**
     * VR: OB OW
     */
    public static final DicomElement WaveformPaddingValue = new DicomElement(0x5400, 0x100a, "Waveform Padding Value", DicomVR.OB, DicomVR.OW);
    /**
     * VR: SQ
     */
    public static final DicomElement WaveformPresentationGroupSequence = new DicomElement(0x3a, 0x240, "Waveform Presentation Group Sequence", DicomVR.SQ);
    /**
     * VR: CS
     */
    public static final DicomElement WaveformSampleInterpretation = new DicomElement(0x5400, 0x1006, "Waveform Sample Interpretation", DicomVR.CS);
    /**
     * VR: SQ
     */
    public static final DicomElement WaveformSequence = new DicomElement(0x5400, 0x100, "Waveform Sequence", DicomVR.SQ);
    /**
     * VR: IS
     */
    public static final DicomElement WedgeAngle = new DicomElement(0x300a, 0xd5, "Wedge Angle", DicomVR.IS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeAngleFloat = new DicomElement(0x14, 0x5107, "Wedge Angle Float", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeChamferHeight = new DicomElement(0x14, 0x511d, "Wedge Chamfer Height", DicomVR.DS);
    /**
     * VR: CS
     */
    public static final DicomElement WedgeCurve = new DicomElement(0x14, 0x511e, "Wedge Curve", DicomVR.CS);
    /**
     * VR: LO
     */
    public static final DicomElement WedgeDescription = new DicomElement(0x14, 0x5111, "Wedge Description", DicomVR.LO);
    /**
     * VR: CS
     */
    public static final DicomElement WedgeElement1Position = new DicomElement(0x14, 0x5109, "Wedge Element 1 Position", DicomVR.CS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeFactor = new DicomElement(0x300a, 0xd6, "Wedge Factor", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeFrontGap = new DicomElement(0x14, 0x5117, "Wedge Front Gap", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeFrontHeight = new DicomElement(0x14, 0x5119, "Wedge Front Height", DicomVR.DS);
    /**
     * VR: SH
     */
    public static final DicomElement WedgeID = new DicomElement(0x300a, 0xd4, "Wedge ID", DicomVR.SH);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeInContactLength = new DicomElement(0x14, 0x5116, "Wedge In Contact Length", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeInContactWidth = new DicomElement(0x14, 0x511c, "Wedge In Contact Width", DicomVR.DS);
    /**
     * VR: SH
     */
    public static final DicomElement WedgeManufacturerName = new DicomElement(0x14, 0x5110, "Wedge Manufacturer Name", DicomVR.SH);
    /**
     * VR: SH
     */
    public static final DicomElement WedgeMaterial = new DicomElement(0x14, 0x510b, "Wedge Material", DicomVR.SH);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeMaterialVelocity = new DicomElement(0x14, 0x510a, "Wedge Material Velocity", DicomVR.DS);
    /**
     * VR: SH
     */
    public static final DicomElement WedgeModelNumber = new DicomElement(0x14, 0x5106, "Wedge Model Number", DicomVR.SH);
    /**
     * VR: SH
     */
    public static final DicomElement WedgeName = new DicomElement(0x14, 0x510f, "Wedge Name", DicomVR.SH);
    /**
     * VR: IS
     */
    public static final DicomElement WedgeNumber = new DicomElement(0x300a, 0xd2, "Wedge Number", DicomVR.IS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeOffsetX = new DicomElement(0x14, 0x5113, "Wedge Offset X", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeOffsetY = new DicomElement(0x14, 0x5114, "Wedge Offset Y", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeOffsetZ = new DicomElement(0x14, 0x510c, "Wedge Offset Z", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeOrientation = new DicomElement(0x300a, 0xd8, "Wedge Orientation", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeOriginOffsetX = new DicomElement(0x14, 0x510d, "Wedge Origin Offset X", DicomVR.DS);
    /**
     * VR: CS
     */
    public static final DicomElement WedgePosition = new DicomElement(0x300a, 0x118, "Wedge Position", DicomVR.CS);
    /**
     * VR: SQ
     */
    public static final DicomElement WedgePositionSequence = new DicomElement(0x300a, 0x116, "Wedge Position Sequence", DicomVR.SQ);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeRearHeight = new DicomElement(0x14, 0x511a, "Wedge Rear Height", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeRoofAngle = new DicomElement(0x14, 0x5108, "Wedge Roof Angle", DicomVR.DS);
    /**
     * VR: SQ
     */
    public static final DicomElement WedgeSequence = new DicomElement(0x300a, 0xd1, "Wedge Sequence", DicomVR.SQ);
    /**
     * VR: FL
     */
    public static final DicomElement WedgeThinEdgePosition = new DicomElement(0x300a, 0xdb, "Wedge Thin Edge Position", DicomVR.FL);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeTimeDelay = new DicomElement(0x14, 0x510e, "Wedge Time Delay", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeTotalHeight = new DicomElement(0x14, 0x5118, "Wedge Total Height", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeTotalLength = new DicomElement(0x14, 0x5115, "Wedge Total Length", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeTotalWidth = new DicomElement(0x14, 0x511b, "Wedge Total Width", DicomVR.DS);
    /**
     * VR: CS
     */
    public static final DicomElement WedgeType = new DicomElement(0x300a, 0xd3, "Wedge Type", DicomVR.CS);
    /**
     * VR: OB
     */
    public static final DicomElement WeightingLookupTableData = new DicomElement(0x70, 0x1808, "Weighting Lookup Table Data", DicomVR.OB);
    /**
     * VR: US
     */
    public static final DicomElement WeightingLookupTableDescriptor = new DicomElement(0x70, 0x1807, "Weighting Lookup Table Descriptor", DicomVR.US);
    /**
     * VR: SQ
     */
    public static final DicomElement WeightingTransferFunctionSequence = new DicomElement(0x70, 0x1806, "Weighting Transfer Function Sequence", DicomVR.SQ);
    /**
     * VR: CS
     */
    public static final DicomElement WhitePointFlag = new DicomElement(0x28, 0x7021, "White Point Flag", DicomVR.CS);
    /**
     * VR: CS
     */
    public static final DicomElement WholeBodyTechnique = new DicomElement(0x18, 0x1301, "Whole Body Technique", DicomVR.CS);
    /**
     * VR: SQ
     */
    public static final DicomElement WideFieldOphthalmicPhotographyQualityRatingSequence = new DicomElement(0x22, 0x1525, "Wide Field Ophthalmic Photography Quality Rating Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement WideFieldOphthalmicPhotographyQualityThresholdSequence = new DicomElement(0x22, 0x1526, "Wide Field Ophthalmic Photography Quality Threshold Sequence", DicomVR.SQ);
    /**
     * VR: FL
     */
    public static final DicomElement WideFieldOphthalmicPhotographyThresholdQualityRating = new DicomElement(0x22, 0x1527, "Wide Field Ophthalmic Photography Threshold Quality Rating", DicomVR.FL);
    /**
     * VR: DS
     */
    public static final DicomElement WindowCenter = new DicomElement(0x28, 0x1050, "Window Center", DicomVR.DS);
    /**
     * VR: LO
     */
    public static final DicomElement WindowCenterWidthExplanation = new DicomElement(0x28, 0x1055, "Window Center & Width Explanation", DicomVR.LO);
    /**
     * VR: DS
     */
    public static final DicomElement WindowWidth = new DicomElement(0x28, 0x1051, "Window Width", DicomVR.DS);
    /**
     * VR: LO
     */
    public static final DicomElement WorklistLabel = new DicomElement(0x74, 0x1202, "Worklist Label", DicomVR.LO);
    /**
     * VR: SQ
     */
    public static final DicomElement XAXRFFrameCharacteristicsSequence = new DicomElement(0x18, 0x9412, "XA/XRF Frame Characteristics Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XDSRetrievalSequence = new DicomElement(0x40, 0xe024, "XDS Retrieval Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XDSStorageSequence = new DicomElement(0x40, 0x4074, "XDS Storage Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XRayAcquisitionDoseSequence = new DicomElement(0x18, 0x9542, "X-Ray Acquisition Dose Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XRayFilterSequence = new DicomElement(0x18, 0x9556, "X-Ray Filter Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XRayGridSequence = new DicomElement(0x18, 0x9555, "X-Ray Grid Sequence", DicomVR.SQ);
    /**
     * VR: FD
     */
    public static final DicomElement XRaySourceIsocenterPrimaryAngle = new DicomElement(0x18, 0x9543, "X-Ray Source Isocenter Primary Angle", DicomVR.FD);
    /**
     * VR: FD
     */
    public static final DicomElement XRaySourceIsocenterSecondaryAngle = new DicomElement(0x18, 0x9544, "X-Ray Source Isocenter Secondary Angle", DicomVR.FD);
    /**
     * VR: FL
     */
    public static final DicomElement XCoordinatesCenterPixelViewAngle = new DicomElement(0x22, 0x1528, "X Coordinates Center Pixel View Angle", DicomVR.FL);
    /**
     * VR: DS
     */
    public static final DicomElement XFocusCenter = new DicomElement(0x18, 0x1183, "X Focus Center", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement XOffsetInSlideCoordinateSystem = new DicomElement(0x40, 0x72a, "X Offset in Slide Coordinate System", DicomVR.DS);
    /**
     * VR: SQ
     */
    public static final DicomElement XRay3DAcquisitionSequence = new DicomElement(0x18, 0x9507, "X-Ray 3D Acquisition Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XRay3DFrameTypeSequence = new DicomElement(0x18, 0x9504, "X-Ray 3D Frame Type Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XRay3DReconstructionSequence = new DicomElement(0x18, 0x9530, "X-Ray 3D Reconstruction Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XRayGeometrySequence = new DicomElement(0x18, 0x9476, "X-Ray Geometry Sequence", DicomVR.SQ);
    /**
     * VR: DS
     */
    public static final DicomElement XRayImageReceptorAngle = new DicomElement(0x3002, 0xe, "X-Ray Image Receptor Angle", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement XRayImageReceptorTranslation = new DicomElement(0x3002, 0xd, "X-Ray Image Receptor Translation", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement XRayOutput = new DicomElement(0x40, 0x312, "X-Ray Output", DicomVR.DS);
    /**
     * VR: CS
     */
    public static final DicomElement XRayReceptorType = new DicomElement(0x18, 0x9420, "X-Ray Receptor Type", DicomVR.CS);
    /**
     * VR: IS
     */
    public static final DicomElement XRayTubeCurrent = new DicomElement(0x18, 0x1151, "X-Ray Tube Current", DicomVR.IS);
    /**
     * VR: FD
     */
    public static final DicomElement XRayTubeCurrentInmA = new DicomElement(0x18, 0x9330, "X-Ray Tube Current in mA", DicomVR.FD);
    /**
     * VR: DS
     */
    public static final DicomElement XRayTubeCurrentInuA = new DicomElement(0x18, 0x8151, "X-Ray Tube Current in \u00c2\u00b5A", DicomVR.DS);
    /**
     * VR: FL
     */
    public static final DicomElement YCoordinatesCenterPixelViewAngle = new DicomElement(0x22, 0x1529, "Y Coordinates Center Pixel View Angle", DicomVR.FL);
    /**
     * VR: DS
     */
    public static final DicomElement YFocusCenter = new DicomElement(0x18, 0x1184, "Y Focus Center", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement YOffsetInSlideCoordinateSystem = new DicomElement(0x40, 0x73a, "Y Offset in Slide Coordinate System", DicomVR.DS);
    /**
     * VR: SS US
     */
    public static final DicomElement ZeroVelocityPixelValue = new DicomElement(0x18, 0x9810, "Zero Velocity Pixel Value", DicomVR.SS, DicomVR.US);
    /**
     * VR: US
     */
    public static final DicomElement ZonalMapFormat = new DicomElement(0x28, 0x722, "Zonal Map Format", DicomVR.US);
    /**
     * VR: AT
     */
    public static final DicomElement ZonalMapLocation = new DicomElement(0x28, 0x721, "Zonal Map Location", DicomVR.AT);
    /**
     * VR: US
     */
    public static final DicomElement ZonalMapNumberFormat = new DicomElement(0x28, 0x720, "Zonal Map Number Format", DicomVR.US);
    /**
     * VR: DS
     */
    public static final DicomElement ZoomCenter = new DicomElement(0x28, 0x32, "Zoom Center", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement ZoomFactor = new DicomElement(0x28, 0x31, "Zoom Factor", DicomVR.DS);
    /**
     * VR: FL
     */
    public static final DicomElement ZEffective = new DicomElement(0x4010, 0x1019, "Z Effective", DicomVR.FL);
    /**
     * VR: DS
     */
    public static final DicomElement ZOffsetInSlideCoordinateSystem = new DicomElement(0x40, 0x74a, "Z Offset in Slide Coordinate System", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement dBdt = new DicomElement(0x18, 0x1318, "dB/dt", DicomVR.DS);
}
