package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * DICOM element constants (procedure, product, projection, pulse, ROI, RT and radiation related),
 * extending DicomElements1.
 */
public class DicomElements2 extends DicomElements1 {

    /**
     * Each constant passes group, element, display name and VR, so this one is DICOM tag
     * (0008,1032). A group written 0x08 is the same int as 0x0008, so leading zeros never change
     * the tag.
     */
    public static final DicomElement ProcedureCodeSequence = new DicomElement(0x08, 0x1032, "Procedure Code Sequence", DicomVR.SQ);
    /**
     * The display name is a string separate from the group and element numbers. Its text,
     * including the parenthesised suffix, does not alter the numeric tag written beside it.
     */
    public static final DicomElement ProcedureContextFlagTrial = new DicomElement(0x40, 0xA603, "Procedure Context Flag (0xTrial)", DicomVR.CS);
    public static final DicomElement ProcedureContextSequenceTrial = new DicomElement(0x40, 0xA340, "Procedure Context Sequence (0xTrial)", DicomVR.SQ);
    /**
     * DA is eight-digit year-month-day text with no time part and no zone.
     */
    public static final DicomElement ProcedureCreationDate = new DicomElement(0x14, 0x4076, "Procedure Creation Date", DicomVR.DA);
    public static final DicomElement ProcedureExpirationDate = new DicomElement(0x14, 0x4078, "Procedure Expiration Date", DicomVR.DA);
    public static final DicomElement ProcedureIdentifierCodeSequenceTrial = new DicomElement(0x40, 0xA085, "Procedure Identifier Code Sequence (0xTrial)", DicomVR.SQ);
    public static final DicomElement ProcedureLastModifiedDate = new DicomElement(0x14, 0x407A, "Procedure Last Modified Date", DicomVR.DA);
    /**
     * DT combines date and time in one value, optionally followed by a UTC offset, unlike a
     * separate DA and TM pair.
     */
    public static final DicomElement ProcedureStepCancellationDateTime = new DicomElement(0x40, 0x4052, "Procedure Step Cancellation DateTime", DicomVR.DT);
    public static final DicomElement ProcedureStepCommunicationsURISequence = new DicomElement(0x74, 0x1008, "Procedure Step Communications URI Sequence", DicomVR.SQ);
    public static final DicomElement ProcedureStepDiscontinuationReasonCodeSequence = new DicomElement(0x74, 0x100E, "Procedure Step Discontinuation Reason Code Sequence", DicomVR.SQ);
    /**
     * LO allows at most 64 characters, while SH (as in Procedure Version) allows at most 16.
     */
    public static final DicomElement ProcedureStepLabel = new DicomElement(0x74, 0x1204, "Procedure Step Label", DicomVR.LO);
    /**
     * DS is a decimal number stored as text of up to 16 characters, so a value such as "12.5"
     * arrives as a string and must be parsed before arithmetic.
     */
    public static final DicomElement ProcedureStepProgress = new DicomElement(0x74, 0x1004, "Procedure Step Progress", DicomVR.DS);
    public static final DicomElement ProcedureStepProgressDescription = new DicomElement(0x74, 0x1006, "Procedure Step Progress Description", DicomVR.ST);
    public static final DicomElement ProcedureStepProgressInformationSequence = new DicomElement(0x74, 0x1002, "Procedure Step Progress Information Sequence", DicomVR.SQ);
    public static final DicomElement ProcedureStepRelationshipType = new DicomElement(0x74, 0x1222, "Procedure Step Relationship Type", DicomVR.LO);
    /**
     * CS values are upper-case codes of at most 16 characters and are matched as exact text.
     */
    public static final DicomElement ProcedureStepState = new DicomElement(0x74, 0x1000, "Procedure Step State", DicomVR.CS);
    public static final DicomElement ProcedureTypeCodeSequence = new DicomElement(0x76, 0x0020, "Procedure Type Code Sequence", DicomVR.SQ);
    public static final DicomElement ProcedureVersion = new DicomElement(0x14, 0x4074, "Procedure Version", DicomVR.SH);
    public static final DicomElement ProcessingFunction = new DicomElement(0x18, 0x5020, "Processing Function", DicomVR.LO);
    /**
     * LT allows up to 10240 characters, while ST (as in Product Package Identifier) allows up to
     * 1024.
     */
    public static final DicomElement ProductDescription = new DicomElement(0x44, 0x0009, "Product Description", DicomVR.LT);
    public static final DicomElement ProductExpirationDateTime = new DicomElement(0x44, 0x000B, "Product Expiration DateTime", DicomVR.DT);
    public static final DicomElement ProductLotIdentifier = new DicomElement(0x44, 0x000A, "Product Lot Identifier", DicomVR.LO);
    public static final DicomElement ProductName = new DicomElement(0x44, 0x0008, "Product Name", DicomVR.LO);
    public static final DicomElement ProductPackageIdentifier = new DicomElement(0x44, 0x0001, "Product Package Identifier", DicomVR.ST);
    public static final DicomElement ProductParameterSequence = new DicomElement(0x44, 0x0013, "Product Parameter Sequence", DicomVR.SQ);
    public static final DicomElement ProductTypeCodeSequence = new DicomElement(0x44, 0x0007, "Product Type Code Sequence", DicomVR.SQ);
    public static final DicomElement ProjectionEponymousNameCodeSequence = new DicomElement(0x18, 0x5104, "Projection Eponymous Name Code Sequence", DicomVR.SQ);
    public static final DicomElement ProjectionPixelCalibrationSequence = new DicomElement(0x18, 0x9401, "Projection Pixel Calibration Sequence", DicomVR.SQ);
    public static final DicomElement PropertyLabel = new DicomElement(0x14, 0x2032, "Property Label", DicomVR.SH);
    public static final DicomElement ProposedStudySequence = new DicomElement(0x2130, 0x00A0, "Proposed Study Sequence", DicomVR.SQ);
    public static final DicomElement ProtocolContextSequence = new DicomElement(0x40, 0x0440, "Protocol Context Sequence", DicomVR.SQ);
    public static final DicomElement ProtocolDefinedPatientPosition = new DicomElement(0x18, 0x9947, "Protocol Defined Patient Position", DicomVR.CS);
    /**
     * UT has no such small bound, so it can hold text longer than the 10240-character LT limit.
     */
    public static final DicomElement ProtocolDesignRationale = new DicomElement(0x18, 0x9910, "Protocol Design Rationale", DicomVR.UT);
    public static final DicomElement ProtocolElementCharacteristicsSummary = new DicomElement(0x18, 0x9923, "Protocol Element Characteristics Summary", DicomVR.UT);
    public static final DicomElement ProtocolElementName = new DicomElement(0x18, 0x9922, "Protocol Element Name", DicomVR.LO);
    /**
     * US is unsigned 16-bit, 0 to 65535. A Java short stops at 32767, so the full range needs an
     * int.
     */
    public static final DicomElement ProtocolElementNumber = new DicomElement(0x18, 0x9921, "Protocol Element Number", DicomVR.US);
    public static final DicomElement ProtocolElementPurpose = new DicomElement(0x18, 0x9924, "Protocol Element Purpose", DicomVR.UT);
    public static final DicomElement ProtocolName = new DicomElement(0x18, 0x1030, "Protocol Name", DicomVR.LO);
    public static final DicomElement ProtocolPlanningInformation = new DicomElement(0x18, 0x990F, "Protocol Planning Information", DicomVR.UT);
    public static final DicomElement PseudoColorPaletteInstanceReferenceSequence = new DicomElement(0x72, 0x0705, "Pseudo-Color Palette Instance Reference Sequence", DicomVR.SQ);
    public static final DicomElement PseudoColorType = new DicomElement(0x72, 0x0704, "Pseudo-Color Type", DicomVR.CS);
    public static final DicomElement PulserEquipmentSequence = new DicomElement(0x14, 0x4002, "Pulser Equipment Sequence", DicomVR.SQ);
    public static final DicomElement PulserNotes = new DicomElement(0x14, 0x4006, "Pulser Notes", DicomVR.LT);
    public static final DicomElement PulserSettingsSequence = new DicomElement(0x14, 0x4020, "Pulser Settings Sequence", DicomVR.SQ);
    public static final DicomElement PulserType = new DicomElement(0x14, 0x4004, "Pulser Type", DicomVR.CS);
    /**
     * Pulse Number follows the Pulser entries out of alphabetical order. Field order here only
     * sets static initialization order and does not change any tag.
     */
    public static final DicomElement PulseNumber = new DicomElement(0x3008, 0x0172, "Pulse Number", DicomVR.US);
    /**
     * UL is unsigned 32-bit, up to 4294967295. Anything above 2147483647 overflows a Java int and
     * has to be held in a long.
     */
    public static final DicomElement PulseRepetitionFrequency = new DicomElement(0x18, 0x6032, "Pulse Repetition Frequency", DicomVR.UL);
    /**
     * Group 0x300a is written in lower case here and as 0x300A nowhere else in this list, but hex
     * letter case gives the same int, so 0x300a and 0x300A name the same group.
     */
    public static final DicomElement PulseRepetitionInterval = new DicomElement(0x300a, 0x028c, "Pulse Repetition Interval", DicomVR.DS);
    public static final DicomElement PulseSequenceName = new DicomElement(0x18, 0x9005, "Pulse Sequence Name", DicomVR.SH);
    public static final DicomElement PulseSpecificBrachyControlPointDeliveredSequence = new DicomElement(0x3008, 0x0171, "Pulse Specific Brachy Control Point Delivered Sequence", DicomVR.SQ);
    public static final DicomElement PulseWidth = new DicomElement(0x14, 0x4022, "Pulse Width", DicomVR.DS);
    /**
     * FL is a 32-bit IEEE float with about 7 significant digits. FD, used for Pupil Size, is
     * 64-bit with about 15 to 16.
     */
    public static final DicomElement PupilCentroidXCoordinate = new DicomElement(0x46, 0x0203, "Pupil Centroid X-Coordinate", DicomVR.FL);
    public static final DicomElement PupilCentroidYCoordinate = new DicomElement(0x46, 0x0204, "Pupil Centroid Y-Coordinate", DicomVR.FL);
    public static final DicomElement PupilDilated = new DicomElement(0x22, 0x000D, "Pupil Dilated", DicomVR.CS);
    public static final DicomElement PupilSize = new DicomElement(0x46, 0x0044, "Pupil Size", DicomVR.FD);
    public static final DicomElement PurposeOfReferenceCodeSequence = new DicomElement(0x40, 0xA170, "Purpose of Reference Code Sequence", DicomVR.SQ);
    public static final DicomElement QAResultsSequence = new DicomElement(0x28, 0x700F, "QA Results Sequence", DicomVR.SQ);
    public static final DicomElement QRMeasurementsSequence = new DicomElement(0x4010, 0x1071, "QR Measurements Sequence", DicomVR.SQ);
    public static final DicomElement QuadratureReceiveCoil = new DicomElement(0x18, 0x9044, "Quadrature Receive Coil", DicomVR.CS);
    public static final DicomElement QualityControlImage = new DicomElement(0x28, 0x0300, "Quality Control Image", DicomVR.CS);
    public static final DicomElement QualityControlSubject = new DicomElement(0x10, 0x0200, "Quality Control Subject", DicomVR.CS);
    public static final DicomElement QualityControlSubjectTypeCodeSequence = new DicomElement(0x10, 0x0201, "Quality Control Subject Type Code Sequence", DicomVR.SQ);
    public static final DicomElement QualityThreshold = new DicomElement(0x22, 0x1630, "Quality Threshold", DicomVR.DS);
    public static final DicomElement QuantifiedDefect = new DicomElement(0x24, 0x0098, "Quantified Defect", DicomVR.FL);
    public static final DicomElement Quantity = new DicomElement(0x40, 0x0294, "Quantity", DicomVR.DS);
    public static final DicomElement QuantitySequence = new DicomElement(0x40, 0x0293, "Quantity Sequence", DicomVR.SQ);
    public static final DicomElement QuantityDefinitionSequence = new DicomElement(0x40, 0x9220, "Quantity Definition Sequence", DicomVR.SQ);
    public static final DicomElement QueryRetrieveLevel = new DicomElement(0x08, 0x0052, "Query/Retrieve Level", DicomVR.CS);
    public static final DicomElement QueryRetrieveView = new DicomElement(0x08, 0x0053, "Query/Retrieve View", DicomVR.CS);
    public static final DicomElement QueueStatus = new DicomElement(0x2120, 0x0010, "Queue Status", DicomVR.CS);
    public static final DicomElement RFEchoTrainLength = new DicomElement(0x18, 0x9240, "RF Echo Train Length", DicomVR.US);
    public static final DicomElement RGBATransferFunctionDescription = new DicomElement(0x70, 0x1A09, "RGBA Transfer Function Description", DicomVR.LO);
    public static final DicomElement RGBLUTTransferFunction = new DicomElement(0x28, 0x140F, "RGB LUT Transfer Function", DicomVR.CS);
    public static final DicomElement ROIContourSequence = new DicomElement(0x3006, 0x0039, "ROI Contour Sequence", DicomVR.SQ);
    public static final DicomElement ROIDescription = new DicomElement(0x3006, 0x0028, "ROI Description", DicomVR.ST);
    /**
     * Under the DICOM standard this IS element holds three integers, red, green and blue, as
     * backslash-separated text, not a single number.
     */
    public static final DicomElement ROIDisplayColor = new DicomElement(0x3006, 0x002A, "ROI Display Color", DicomVR.IS);
    public static final DicomElement ROIElementalCompositionAtomicMassFraction = new DicomElement(0x3006, 0x00B8, "ROI Elemental Composition Atomic Mass Fraction", DicomVR.FL);
    public static final DicomElement ROIElementalCompositionAtomicNumber = new DicomElement(0x3006, 0x00B7, "ROI Elemental Composition Atomic Number", DicomVR.US);
    public static final DicomElement ROIElementalCompositionSequence = new DicomElement(0x3006, 0x00B6, "ROI Elemental Composition Sequence", DicomVR.SQ);
    public static final DicomElement ROIGenerationAlgorithm = new DicomElement(0x3006, 0x0036, "ROI Generation Algorithm", DicomVR.CS);
    public static final DicomElement ROIGenerationDescription = new DicomElement(0x3006, 0x0038, "ROI Generation Description", DicomVR.LO);
    /**
     * PN values split their parts with '^', for example family name then given name, so the raw
     * text is not a plain display string.
     */
    public static final DicomElement ROIInterpreter = new DicomElement(0x3006, 0x00A6, "ROI Interpreter", DicomVR.PN);
    public static final DicomElement ROIName = new DicomElement(0x3006, 0x0026, "ROI Name", DicomVR.LO);
    public static final DicomElement ROINumber = new DicomElement(0x3006, 0x0022, "ROI Number", DicomVR.IS);
    public static final DicomElement ROIObservationDescription = new DicomElement(0x3006, 0x0088, "ROI Observation Description", DicomVR.ST);
    public static final DicomElement ROIObservationLabel = new DicomElement(0x3006, 0x0085, "ROI Observation Label", DicomVR.SH);
    public static final DicomElement ROIPhysicalPropertiesSequence = new DicomElement(0x3006, 0x00B0, "ROI Physical Properties Sequence", DicomVR.SQ);
    public static final DicomElement ROIPhysicalProperty = new DicomElement(0x3006, 0x00B2, "ROI Physical Property", DicomVR.CS);
    public static final DicomElement ROIPhysicalPropertyValue = new DicomElement(0x3006, 0x00B4, "ROI Physical Property Value", DicomVR.DS);
    public static final DicomElement ROIVolume = new DicomElement(0x3006, 0x002C, "ROI Volume", DicomVR.DS);
    public static final DicomElement RRIntervalTimeNominal = new DicomElement(0x20, 0x9251, "R-R Interval Time Nominal", DicomVR.FD);
    /**
     * This US element may carry several values, one per interval, rather than a single count.
     */
    public static final DicomElement RRIntervalVector = new DicomElement(0x54, 0x0060, "R-R Interval Vector", DicomVR.US);
    public static final DicomElement RTROIIdentificationCodeSequence = new DicomElement(0x3006, 0x0086, "RT ROI Identification Code Sequence", DicomVR.SQ);
    public static final DicomElement RTROIInterpretedType = new DicomElement(0x3006, 0x00A4, "RT ROI Interpreted Type", DicomVR.CS);
    public static final DicomElement RTROIObservationsSequence = new DicomElement(0x3006, 0x0080, "RT ROI Observations Sequence", DicomVR.SQ);
    public static final DicomElement RTROIRelationship = new DicomElement(0x3006, 0x0033, "RT ROI Relationship", DicomVR.CS);
    public static final DicomElement RTBeamLimitingDeviceType = new DicomElement(0x300a, 0x00b8, "RT Beam Limiting Device Type", DicomVR.CS);
    public static final DicomElement RTDoseROISequence = new DicomElement(0x3004, 0x0010, "RT Dose ROI Sequence", DicomVR.SQ);
    public static final DicomElement RTImageDescription = new DicomElement(0x3002, 0x0004, "RT Image Description", DicomVR.ST);
    public static final DicomElement RTImageLabel = new DicomElement(0x3002, 0x0002, "RT Image Label", DicomVR.SH);
    public static final DicomElement RTImageName = new DicomElement(0x3002, 0x0003, "RT Image Name", DicomVR.LO);
    /**
     * RT Image Orientation holds six direction cosines and RT Image Position holds two
     * coordinates, each as backslash-separated DS text.
     */
    public static final DicomElement RTImageOrientation = new DicomElement(0x3002, 0x0010, "RT Image Orientation", DicomVR.DS);
    public static final DicomElement RTImagePlane = new DicomElement(0x3002, 0x000C, "RT Image Plane", DicomVR.CS);
    public static final DicomElement RTImagePosition = new DicomElement(0x3002, 0x0012, "RT Image Position", DicomVR.DS);
    public static final DicomElement RTImageSID = new DicomElement(0x3002, 0x0026, "RT Image SID", DicomVR.DS);
    public static final DicomElement RTPlanDate = new DicomElement(0x300a, 0x0006, "RT Plan Date", DicomVR.DA);
    public static final DicomElement RTPlanDescription = new DicomElement(0x300a, 0x0004, "RT Plan Description", DicomVR.ST);
    public static final DicomElement RTPlanGeometry = new DicomElement(0x300a, 0x000c, "RT Plan Geometry", DicomVR.CS);
    public static final DicomElement RTPlanLabel = new DicomElement(0x300a, 0x0002, "RT Plan Label", DicomVR.SH);
    public static final DicomElement RTPlanName = new DicomElement(0x300a, 0x0003, "RT Plan Name", DicomVR.LO);
    public static final DicomElement RTPlanRelationship = new DicomElement(0x300a, 0x0055, "RT Plan Relationship", DicomVR.CS);
    public static final DicomElement RTPlanTime = new DicomElement(0x300a, 0x0007, "RT Plan Time", DicomVR.TM);
    public static final DicomElement RTReferencedSeriesSequence = new DicomElement(0x3006, 0x0014, "RT Referenced Series Sequence", DicomVR.SQ);
    public static final DicomElement RTReferencedStudySequence = new DicomElement(0x3006, 0x0012, "RT Referenced Study Sequence", DicomVR.SQ);
    public static final DicomElement RTRelatedROISequence = new DicomElement(0x3006, 0x0030, "RT Related ROI Sequence", DicomVR.SQ);
    public static final DicomElement RadialPosition = new DicomElement(0x18, 0x1142, "Radial Position", DicomVR.DS);
    public static final DicomElement RadiationAtomicNumber = new DicomElement(0x300a, 0x0304, "Radiation Atomic Number", DicomVR.IS);
    /**
     * SS is signed 16-bit, -32768 to 32767, so a charge state below zero is a valid value here.
     */
    public static final DicomElement RadiationChargeState = new DicomElement(0x300a, 0x0306, "Radiation Charge State", DicomVR.SS);
    public static final DicomElement RadiationMachineName = new DicomElement(0x3002, 0x0020, "Radiation Machine Name", DicomVR.SH);
    public static final DicomElement RadiationMachineSAD = new DicomElement(0x3002, 0x0022, "Radiation Machine SAD", DicomVR.DS);
    public static final DicomElement RadiationMachineSSD = new DicomElement(0x3002, 0x0024, "Radiation Machine SSD", DicomVR.DS);
    public static final DicomElement RadiationMassNumber = new DicomElement(0x300a, 0x0302, "Radiation Mass Number", DicomVR.IS);
    public static final DicomElement RadiationMode = new DicomElement(0x18, 0x115A, "Radiation Mode", DicomVR.CS);
    public static final DicomElement RadiationSetting = new DicomElement(0x18, 0x1155, "Radiation Setting", DicomVR.CS);
    public static final DicomElement RadiationType = new DicomElement(0x300a, 0x00c6, "Radiation Type", DicomVR.CS);
    public static final DicomElement Radionuclide = new DicomElement(0x18, 0x0030, "Radionuclide", DicomVR.LO);
    /**
     * This group is written 0x0054 while other entries write 0x54. Both are the int 84, so they
     * name the same group.
     */
    public static final DicomElement RadionuclideCodeSequence = new DicomElement(0x0054, 0x0300, "Radionuclide Code Sequence", DicomVR.SQ);
    public static final DicomElement RadionuclideHalfLife = new DicomElement(0x18, 0x1075, "Radionuclide Half Life", DicomVR.DS);
    public static final DicomElement RadionuclidePositronFraction = new DicomElement(0x18, 0x1076, "Radionuclide Positron Fraction", DicomVR.DS);
    public static final DicomElement RadionuclideTotalDose = new DicomElement(0x18, 0x1074, "Radionuclide Total Dose", DicomVR.DS);
    /**
     * UI holds a dotted numeric identifier of at most 64 characters.
     */
    public static final DicomElement RadiopharmaceuticalAdministrationEventUID = new DicomElement(0x08, 0x3012, "Radiopharmaceutical Administration Event UID", DicomVR.UI);
    public static final DicomElement Radiopharmaceutical = new DicomElement(0x18, 0x0031, "Radiopharmaceutical", DicomVR.LO);
    public static final DicomElement RadiopharmaceuticalAgentNumber = new DicomElement(0x18, 0x9729, "Radiopharmaceutical Agent Number", DicomVR.US);
    public static final DicomElement RadiopharmaceuticalCodeSequence = new DicomElement(0x0054, 0x0304, "Radiopharmaceutical Code Sequence", DicomVR.SQ);
    public static final DicomElement RadiopharmaceuticalInformationSequence = new DicomElement(0x0054, 0x0016, "Radiopharmaceutical Information Sequence", DicomVR.SQ);
    public static final DicomElement RadiopharmaceuticalRoute = new DicomElement(0x18, 0x1070, "Radiopharmaceutical Route", DicomVR.LO);
    public static final DicomElement RadiopharmaceuticalSpecificActivity = new DicomElement(0x18, 0x1077, "Radiopharmaceutical Specific Activity", DicomVR.DS);
    /**
     * The DateTime (DT) variants carry the date together with the time. Start Time and Stop Time
     * (TM) carry no date, so an interval that crosses midnight can only be read unambiguously from
     * the DT pair.
     */
    public static final DicomElement RadiopharmaceuticalStartDateTime = new DicomElement(0x18, 0x1078, "Radiopharmaceutical Start DateTime", DicomVR.DT);
    public static final DicomElement RadiopharmaceuticalStartTime = new DicomElement(0x18, 0x1072, "Radiopharmaceutical Start Time", DicomVR.TM);
    public static final DicomElement RadiopharmaceuticalStopDateTime = new DicomElement(0x18, 0x1079, "Radiopharmaceutical Stop DateTime", DicomVR.DT);
    public static final DicomElement RadiopharmaceuticalStopTime = new DicomElement(0x18, 0x1073, "Radiopharmaceutical Stop Time", DicomVR.TM);
    public static final DicomElement RadiopharmaceuticalUsageSequence = new DicomElement(0x18, 0x9737, "Radiopharmaceutical Usage Sequence", DicomVR.SQ);
    public static final DicomElement RadiopharmaceuticalVolume = new DicomElement(0x18, 0x1071, "Radiopharmaceutical Volume", DicomVR.DS);
    public static final DicomElement RadiusAlongWedge = new DicomElement(0x14, 0x511F, "Radius Along the Wedge", DicomVR.DS);
    /**
     * IS is an integer stored as text of up to 12 characters, covering -2147483648 to 2147483647,
     * so it fits a Java int once parsed.
     */
    public static final DicomElement RadiusOfCircularCollimator = new DicomElement(0x18, 0x1712, "Radius of Circular Collimator", DicomVR.IS);
    public static final DicomElement RadiusOfCircularExposureControlSensingRegion = new DicomElement(0x18, 0x9441, "Radius of Circular Exposure Control Sensing Region", DicomVR.US);
    public static final DicomElement RadiusOfCircularShutter = new DicomElement(0x18, 0x1612, "Radius of Circular Shutter", DicomVR.IS);
    public static final DicomElement RadiusOfCurvature = new DicomElement(0x46, 0x0075, "Radius of Curvature", DicomVR.FD);
    public static final DicomElement RandomsCorrected = new DicomElement(0x18, 0x9765, "Randoms Corrected", DicomVR.CS);
    public static final DicomElement RandomsCorrectionMethod = new DicomElement(0x54, 0x1100, "Randoms Correction Method", DicomVR.CS);
    public static final DicomElement RangeModulatorDescription = new DicomElement(0x300a, 0x034a, "Range Modulator Description", DicomVR.LO);
    public static final DicomElement RangeModulatorGatingStartValue = new DicomElement(0x300a, 0x0382, "Range Modulator Gating Start Value", DicomVR.FL);
    public static final DicomElement RangeModulatorGatingStartWaterEquivalentThickness = new DicomElement(0x300a, 0x0386, "Range Modulator Gating Start Water Equivalent Thickness", DicomVR.FL);
    public static final DicomElement RangeModulatorGatingStopValue = new DicomElement(0x300a, 0x0384, "Range Modulator Gating Stop Value", DicomVR.FL);
    public static final DicomElement RangeModulatorGatingStopWaterEquivalentThickness = new DicomElement(0x300a, 0x0388, "Range Modulator Gating Stop Water Equivalent Thickness", DicomVR.FL);
    public static final DicomElement RangeModulatorID = new DicomElement(0x300a, 0x0346, "Range Modulator ID", DicomVR.SH);
    /**
     * These static finals are initialized in textual order, after DicomElements1 has been
     * initialized, because Java initializes a superclass before its subclass.
     */
    public static final DicomElement RangeModulatorNumber = new DicomElement(0x300a, 0x0344, "Range Modulator Number", DicomVR.IS);

}
