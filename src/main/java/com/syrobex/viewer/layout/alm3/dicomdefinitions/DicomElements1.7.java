package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * DICOM element constants covering detector, device, diffusion, display, dose and echo attributes.
 */
public class DicomElements1 {

    /**
     * Each constant pairs a group and element number with a display name and a VR. The VR decides
     * how the value bytes are decoded, for example DS as decimal text, FD as a 64-bit binary
     * float, and SQ as nested item sets rather than a single value.
     */
    public static final DicomElement DetectorSecondaryAngle =
            new DicomElement(0x0018, 0x1531, "Detector Secondary Angle", DicomVR.DS);

    public static final DicomElement DetectorTemperature =
            new DicomElement(0x0018, 0x7001, "Detector Temperature", DicomVR.DS);

    /**
     * This element is in group 0x0014, unlike the other detector elements here, which are in
     * 0x0018. A shared name prefix does not imply a shared group.
     */
    public static final DicomElement DetectorTemperatureSequence =
            new DicomElement(0x0014, 0x3020, "Detector Temperature Sequence", DicomVR.SQ);

    public static final DicomElement DetectorTimeSinceLastExposure =
            new DicomElement(0x0018, 0x7012, "Detector Time Since Last Exposure", DicomVR.DS);

    public static final DicomElement DetectorType =
            new DicomElement(0x0018, 0x7004, "Detector Type", DicomVR.CS);

    public static final DicomElement DetectorVector =
            new DicomElement(0x0054, 0x0020, "Detector Vector", DicomVR.US);

    public static final DicomElement DetectorXPositionToIsocenter =
            new DicomElement(0x0018, 0x9552, "Detector X Position to Isocenter", DicomVR.FD);

    public static final DicomElement DetectorYPositionToIsocenter =
            new DicomElement(0x0018, 0x9553, "Detector Y Position to Isocenter", DicomVR.FD);

    public static final DicomElement DetectorZPositionToIsocenter =
            new DicomElement(0x0018, 0x9554, "Detector Z Position to Isocenter", DicomVR.FD);

    public static final DicomElement DeviationIndex =
            new DicomElement(0x0018, 0x1413, "Deviation Index", DicomVR.DS);

    public static final DicomElement DeviceDescription =
            new DicomElement(0x0050, 0x0020, "Device Description", DicomVR.LO);

    /**
     * The diameter only has meaning together with the code in DeviceDiameterUnits at (0050,0017).
     */
    public static final DicomElement DeviceDiameter =
            new DicomElement(0x0050, 0x0016, "Device Diameter", DicomVR.DS);

    public static final DicomElement DeviceDiameterUnits =
            new DicomElement(0x0050, 0x0017, "Device Diameter Units", DicomVR.CS);

    public static final DicomElement DeviceID =
            new DicomElement(0x0018, 0x1003, "Device ID", DicomVR.LO);

    public static final DicomElement DeviceLength =
            new DicomElement(0x0050, 0x0014, "Device Length", DicomVR.DS);

    /**
     * Group 0x300a is shared by device motion, dose reference, dose rate set and distal depth
     * elements. An element number such as 0x0450 identifies an attribute only together with its
     * group.
     */
    public static final DicomElement DeviceMotionControlSequence =
            new DicomElement(0x300a, 0x0450, "Device Motion Control Sequence", DicomVR.SQ);

    public static final DicomElement DeviceMotionExecutionMode =
            new DicomElement(0x300a, 0x0451, "Device Motion Execution Mode", DicomVR.CS);

    public static final DicomElement DeviceMotionObservationMode =
            new DicomElement(0x300a, 0x0452, "Device Motion Observation Mode", DicomVR.CS);

    public static final DicomElement DeviceMotionParameterCodeSequence =
            new DicomElement(0x300a, 0x0453, "Device Motion Parameter Code Sequence", DicomVR.SQ);

    public static final DicomElement DeviceSequence =
            new DicomElement(0x0050, 0x0010, "Device Sequence", DicomVR.SQ);

    public static final DicomElement DeviceSerialNumber =
            new DicomElement(0x0018, 0x1000, "Device Serial Number", DicomVR.LO);

    public static final DicomElement DeviceUID =
            new DicomElement(0x0018, 0x1002, "Device UID", DicomVR.UI);

    public static final DicomElement DeviceVolume =
            new DicomElement(0x0050, 0x0018, "Device Volume", DicomVR.DS);

    public static final DicomElement DiameterOfVisibility =
            new DicomElement(0x0070, 0x0262, "Diameter of Visibility", DicomVR.FL);

    public static final DicomElement DiaphragmPosition =
            new DicomElement(0x3002, 0x0034, "Diaphragm Position", DicomVR.DS);

    public static final DicomElement DiffuseReflectionIntensity =
            new DicomElement(0x0070, 0x1704, "Diffuse Reflection Intensity", DicomVR.FD);

    public static final DicomElement DiffusionAcquisitionCodeSequence =
            new DicomElement(0x0066, 0x0133, "Diffusion Acquisition Code Sequence", DicomVR.SQ);

    public static final DicomElement DiffusionAnisotropyType =
            new DicomElement(0x0018, 0x9147, "Diffusion Anisotropy Type", DicomVR.CS);

    /**
     * The six elements 0x9602 to 0x9607 that follow hold the XX, XY, XZ, YY, YZ and ZZ terms. The
     * b-matrix is symmetric, so YX, ZX and ZY equal XY, XZ and YZ and have no tags of their own.
     */
    public static final DicomElement DiffusionBMatrixSequence =
            new DicomElement(0x0018, 0x9601, "Diffusion b-matrix Sequence", DicomVR.SQ);

    public static final DicomElement DiffusionBValue =
            new DicomElement(0x0018, 0x9087, "Diffusion b-value", DicomVR.FD);

    public static final DicomElement DiffusionBValueXX =
            new DicomElement(0x0018, 0x9602, "Diffusion b-value XX", DicomVR.FD);

    public static final DicomElement DiffusionBValueXY =
            new DicomElement(0x0018, 0x9603, "Diffusion b-value XY", DicomVR.FD);

    public static final DicomElement DiffusionBValueXZ =
            new DicomElement(0x0018, 0x9604, "Diffusion b-value XZ", DicomVR.FD);

    public static final DicomElement DiffusionBValueYY =
            new DicomElement(0x0018, 0x9605, "Diffusion b-value YY", DicomVR.FD);

    public static final DicomElement DiffusionBValueYZ =
            new DicomElement(0x0018, 0x9606, "Diffusion b-value YZ", DicomVR.FD);

    public static final DicomElement DiffusionBValueZZ =
            new DicomElement(0x0018, 0x9607, "Diffusion b-value ZZ", DicomVR.FD);

    public static final DicomElement DiffusionDirectionality =
            new DicomElement(0x0018, 0x9075, "Diffusion Directionality", DicomVR.CS);

    public static final DicomElement DiffusionGradientDirectionSequence =
            new DicomElement(0x0018, 0x9076, "Diffusion Gradient Direction Sequence", DicomVR.SQ);

    public static final DicomElement DiffusionGradientOrientation =
            new DicomElement(0x0018, 0x9089, "Diffusion Gradient Orientation", DicomVR.FD);

    public static final DicomElement DiffusionModelCodeSequence =
            new DicomElement(0x0066, 0x0134, "Diffusion Model Code Sequence", DicomVR.SQ);

    public static final DicomElement DigitalImageFormatAcquired =
            new DicomElement(0x0018, 0x1023, "Digital Image Format Acquired", DicomVR.LO);

    /**
     * Group and element are both 0xfffa, the highest group in this class. Constants here are
     * ordered by name, not by tag, so a constant's position says nothing about its tag.
     */
    public static final DicomElement DigitalSignaturesSequence =
            new DicomElement(0xfffa, 0xfffa, "Digital Signatures Sequence", DicomVR.SQ);

    /**
     * DT combines date and time in one text value, unlike the separate DA and TM used for
     * DischargeDate and DischargeTime.
     */
    public static final DicomElement DigitalSignatureDateTime =
            new DicomElement(0x0400, 0x0105, "Digital Signature DateTime", DicomVR.DT);

    public static final DicomElement DigitalSignaturePurposeCodeSequence =
            new DicomElement(0x0400, 0x0401, "Digital Signature Purpose Code Sequence", DicomVR.SQ);

    public static final DicomElement DigitalSignatureUID =
            new DicomElement(0x0400, 0x0100, "Digital Signature UID", DicomVR.UI);

    public static final DicomElement DigitizingDeviceTransportDirection =
            new DicomElement(0x0018, 0x2020, "Digitizing Device Transport Direction", DicomVR.CS);

    public static final DicomElement DimensionDescriptionLabel =
            new DicomElement(0x0020, 0x9421, "Dimension Description Label", DicomVR.LO);

    /**
     * AT values are themselves tags, each a group and element pair. This element therefore points
     * at other elements rather than holding a measurement.
     */
    public static final DicomElement DimensionIndexPointer =
            new DicomElement(0x0020, 0x9165, "Dimension Index Pointer", DicomVR.AT);

    public static final DicomElement DimensionIndexPrivateCreator =
            new DicomElement(0x0020, 0x9213, "Dimension Index Private Creator", DicomVR.LO);

    public static final DicomElement DimensionIndexSequence =
            new DicomElement(0x0020, 0x9222, "Dimension Index Sequence", DicomVR.SQ);

    /**
     * UL values run from 0 to 4294967295. Anything above 2147483647 does not fit a signed Java
     * int.
     */
    public static final DicomElement DimensionIndexValues =
            new DicomElement(0x0020, 0x9157, "Dimension Index Values", DicomVR.UL);

    public static final DicomElement DimensionOrganizationSequence =
            new DicomElement(0x0020, 0x9221, "Dimension Organization Sequence", DicomVR.SQ);

    public static final DicomElement DimensionOrganizationType =
            new DicomElement(0x0020, 0x9311, "Dimension Organization Type", DicomVR.CS);

    public static final DicomElement DimensionOrganizationUID =
            new DicomElement(0x0020, 0x9164, "Dimension Organization UID", DicomVR.UI);

    /**
     * DA carries a date as text. The time of discharge is a separate TM element at (0038,0032).
     */
    public static final DicomElement DischargeDate =
            new DicomElement(0x0038, 0x0030, "Discharge Date", DicomVR.DA);

    public static final DicomElement DischargeDiagnosisCodeSequence =
            new DicomElement(0x0038, 0x0044, "Discharge Diagnosis Code Sequence", DicomVR.SQ);

    public static final DicomElement DischargeDiagnosisDescription =
            new DicomElement(0x0038, 0x0040, "Discharge Diagnosis Description", DicomVR.LO);

    public static final DicomElement DischargeTime =
            new DicomElement(0x0038, 0x0032, "Discharge Time", DicomVR.TM);

    /**
     * SL lets a corner hold a negative coordinate, which the trial US form at (0070,0051) cannot.
     */
    public static final DicomElement DisplayedAreaBottomRightHandCorner =
            new DicomElement(0x0070, 0x0053, "Displayed Area Bottom Right Hand Corner", DicomVR.SL);

    /**
     * The trial tag (0070,0051) is US, while the current bottom-right corner at (0070,0053) is SL.
     * The same corner is unsigned 16-bit (0 to 65535) here and signed 32-bit there, so a value
     * cannot be moved between the two without a range check.
     */
    public static final DicomElement DisplayedAreaBottomRightHandCornerTrial =
            new DicomElement(0x0070, 0x0051, "Displayed Area Bottom Right Hand Corner (0xTrial)", DicomVR.US);

    public static final DicomElement DisplayedAreaSelectionSequence =
            new DicomElement(0x0070, 0x005a, "Displayed Area Selection Sequence", DicomVR.SQ);

    public static final DicomElement DisplayedAreaTopLeftHandCorner =
            new DicomElement(0x0070, 0x0052, "Displayed Area Top Left Hand Corner", DicomVR.SL);

    /**
     * The trial (0070,0050) is US and the current (0070,0052) is SL, the same split as the
     * bottom-right pair.
     */
    public static final DicomElement DisplayedAreaTopLeftHandCornerTrial =
            new DicomElement(0x0070, 0x0050, "Displayed Area Top Left Hand Corner (0xTrial)", DicomVR.US);

    public static final DicomElement DisplayedZValue =
            new DicomElement(0x0018, 0x2046, "Displayed Z Value", DicomVR.FL);

    public static final DicomElement DisplayCalibrationResultSequence =
            new DicomElement(0x0028, 0x7016, "Display Calibration Result Sequence", DicomVR.SQ);

    public static final DicomElement DisplayDeviceTypeCodeSequence =
            new DicomElement(0x0028, 0x7022, "Display Device Type Code Sequence", DicomVR.SQ);

    public static final DicomElement DisplayEnvironmentSpatialPosition =
            new DicomElement(0x0072, 0x0108, "Display Environment Spatial Position", DicomVR.FD);

    public static final DicomElement DisplayFilterPercentage =
            new DicomElement(0x0028, 0x9411, "Display Filter Percentage", DicomVR.FL);

    public static final DicomElement DisplayFunctionType =
            new DicomElement(0x0028, 0x7019, "Display Function Type", DicomVR.CS);

    public static final DicomElement DisplaySetsSequence =
            new DicomElement(0x0072, 0x0200, "Display Sets Sequence", DicomVR.SQ);

    public static final DicomElement DisplaySetHorizontalJustification =
            new DicomElement(0x0072, 0x0717, "Display Set Horizontal Justification", DicomVR.CS);

    public static final DicomElement DisplaySetLabel =
            new DicomElement(0x0072, 0x0203, "Display Set Label", DicomVR.LO);

    /**
     * As US, a display set number is limited to 0 through 65535.
     */
    public static final DicomElement DisplaySetNumber =
            new DicomElement(0x0072, 0x0202, "Display Set Number", DicomVR.US);

    public static final DicomElement DisplaySetPatientOrientation =
            new DicomElement(0x0072, 0x0700, "Display Set Patient Orientation", DicomVR.CS);

    public static final DicomElement DisplaySetPresentationGroup =
            new DicomElement(0x0072, 0x0204, "Display Set Presentation Group", DicomVR.US);

    public static final DicomElement DisplaySetPresentationGroupDescription =
            new DicomElement(0x0072, 0x0206, "Display Set Presentation Group Description", DicomVR.LO);

    public static final DicomElement DisplaySetScrollingGroup =
            new DicomElement(0x0072, 0x0212, "Display Set Scrolling Group", DicomVR.US);

    public static final DicomElement DisplaySetVerticalJustification =
            new DicomElement(0x0072, 0x0718, "Display Set Vertical Justification", DicomVR.CS);

    /**
     * The group 0x003a appears only here among these constants.
     */
    public static final DicomElement DisplayShadingFlag =
            new DicomElement(0x003a, 0x0246, "Display Shading Flag", DicomVR.CS);

    public static final DicomElement DisplaySubsystemConfigurationSequence =
            new DicomElement(0x0028, 0x700a, "Display Subsystem Configuration Sequence", DicomVR.SQ);

    public static final DicomElement DisplaySubsystemDescription =
            new DicomElement(0x0028, 0x7005, "Display Subsystem Description", DicomVR.LO);

    public static final DicomElement DisplaySubsystemID =
            new DicomElement(0x0028, 0x7003, "Display Subsystem ID", DicomVR.US);

    public static final DicomElement DisplaySubsystemName =
            new DicomElement(0x0028, 0x7004, "Display Subsystem Name", DicomVR.SH);

    public static final DicomElement DisplaySubsystemQAResultsSequence =
            new DicomElement(0x0028, 0x7010, "Display Subsystem QA Results Sequence", DicomVR.SQ);

    public static final DicomElement DisplaySubsystemSequence =
            new DicomElement(0x0028, 0x7023, "Display Subsystem Sequence", DicomVR.SQ);

    /**
     * The SH VR limits each value to short text, unlike LO, which is used for labels such as
     * DisplaySetLabel.
     */
    public static final DicomElement DisplayWindowLabelVector =
            new DicomElement(0x0018, 0x2006, "Display Window Label Vector", DicomVR.SH);

    public static final DicomElement DistalDepth =
            new DicomElement(0x300a, 0x0502, "Distal Depth", DicomVR.FL);

    public static final DicomElement DistalDepthFraction =
            new DicomElement(0x300a, 0x0501, "Distal Depth Fraction", DicomVR.FL);

    public static final DicomElement DistanceBetweenBscanSlabs =
            new DicomElement(0x0022, 0x1644, "Distance Between B-scan Slabs", DicomVR.FL);

    public static final DicomElement DistanceBetweenFocalPlanes =
            new DicomElement(0x0048, 0x0014, "Distance Between Focal Planes", DicomVR.FL);

    public static final DicomElement DistanceObjectToTableTop =
            new DicomElement(0x0018, 0x9403, "Distance Object to Table Top", DicomVR.FL);

    public static final DicomElement DistancePupillaryDistance =
            new DicomElement(0x0046, 0x0060, "Distance Pupillary Distance", DicomVR.FD);

    public static final DicomElement DistanceReceptorPlaneToDetectorHousing =
            new DicomElement(0x0018, 0x9426, "Distance Receptor Plane to Detector Housing", DicomVR.FL);

    public static final DicomElement DistanceSourceToDataCollectionCenter =
            new DicomElement(0x0018, 0x9335, "Distance Source to Data Collection Center", DicomVR.FD);

    /**
     * This distance and DistanceSourceToPatient are DS text, but DistanceSourceToIsocenter at
     * (0018,9402) is FL and DistanceSourceToDataCollectionCenter at (0018,9335) is FD. Closely
     * related distances therefore need different decoders.
     */
    public static final DicomElement DistanceSourceToDetector =
            new DicomElement(0x0018, 0x1110, "Distance Source to Detector", DicomVR.DS);

    public static final DicomElement DistanceSourceToEntrance =
            new DicomElement(0x0040, 0x0306, "Distance Source to Entrance", DicomVR.DS);

    public static final DicomElement DistanceSourceToIsocenter =
            new DicomElement(0x0018, 0x9402, "Distance Source to Isocenter", DicomVR.FL);

    public static final DicomElement DistanceSourceToPatient =
            new DicomElement(0x0018, 0x1111, "Distance Source to Patient", DicomVR.DS);

    public static final DicomElement DistanceSourceToSupport =
            new DicomElement(0x0040, 0x0307, "Distance Source to Support", DicomVR.DS);

    public static final DicomElement DistributionAddress =
            new DicomElement(0x4008, 0x011a, "Distribution Address", DicomVR.LO);

    /**
     * PN is the person-name VR, whose components are separated by '^'. It is read differently from
     * the LO text in DistributionAddress at (4008,011a).
     */
    public static final DicomElement DistributionName =
            new DicomElement(0x4008, 0x0119, "Distribution Name", DicomVR.PN);

    public static final DicomElement DistributionType =
            new DicomElement(0x0012, 0x0084, "Distribution Type", DicomVR.CS);

    public static final DicomElement DocumentingObserverIdentifierCodeSequenceTrial =
            new DicomElement(0x0040, 0xa076, "Documenting Observer Identifier Code Sequence (0xTrial)", DicomVR.SQ);

    public static final DicomElement DocumentingOrganizationIdentifierCodeSequenceTrial =
            new DicomElement(0x0040, 0xa028, "Documenting Organization Identifier Code Sequence (0xTrial)", DicomVR.SQ);

    public static final DicomElement DocumentAuthorIdentifierCodeSequenceTrial =
            new DicomElement(0x0040, 0xa068, "Document Author Identifier Code Sequence (0xTrial)", DicomVR.SQ);

    /**
     * This is PN like DistributionName, and it is decoded as a structured person name.
     */
    public static final DicomElement DocumentAuthorTrial =
            new DicomElement(0x0040, 0xa067, "Document Author (0xTrial)", DicomVR.PN);

    public static final DicomElement DocumentClassCodeSequence =
            new DicomElement(0x0040, 0xe008, "Document Class Code Sequence", DicomVR.SQ);

    public static final DicomElement DocumentIdentifierCodeSequenceTrial =
            new DicomElement(0x0040, 0xa066, "Document Identifier Code Sequence (0xTrial)", DicomVR.SQ);

    public static final DicomElement DocumentTitle =
            new DicomElement(0x0042, 0x0010, "Document Title", DicomVR.ST);

    public static final DicomElement DopplerCorrectionAngle =
            new DicomElement(0x0018, 0x6034, "Doppler Correction Angle", DicomVR.FD);

    public static final DicomElement DopplerSampleVolumeXPosition =
            new DicomElement(0x0018, 0x6039, "Doppler Sample Volume X Position", DicomVR.SL);

    /**
     * The retired tag (0018,6038) is UL and the current (0018,6039) is SL. A position of -5 fits
     * only the current tag, and a retired value above 2147483647 fits only the retired one.
     */
    public static final DicomElement DopplerSampleVolumeXPositionRetired =
            new DicomElement(0x0018, 0x6038, "Doppler Sample Volume X Position (0xRetired)", DicomVR.UL);

    public static final DicomElement DopplerSampleVolumeYPosition =
            new DicomElement(0x0018, 0x603b, "Doppler Sample Volume Y Position", DicomVR.SL);

    /**
     * The retired (0018,603a) is UL and the current (0018,603b) is SL, the same split as the X
     * position.
     */
    public static final DicomElement DopplerSampleVolumeYPositionRetired =
            new DicomElement(0x0018, 0x603a, "Doppler Sample Volume Y Position (0xRetired)", DicomVR.UL);

    public static final DicomElement DoseCalibrationFactor =
            new DicomElement(0x0054, 0x1322, "Dose Calibration Factor", DicomVR.DS);

    public static final DicomElement DoseComment =
            new DicomElement(0x3004, 0x0006, "Dose Comment", DicomVR.LO);

    /**
     * In RT dose objects this factor multiplies the stored grid pixel values to give dose. For
     * example, a stored 1200 with a scaling of 0.001 gives 1.2 in the units named by DoseUnits. As
     * DS, the factor arrives as text and must be parsed first.
     */
    public static final DicomElement DoseGridScaling =
            new DicomElement(0x3004, 0x000e, "Dose Grid Scaling", DicomVR.DS);

    public static final DicomElement DoseRateDelivered =
            new DicomElement(0x3008, 0x0048, "Dose Rate Delivered", DicomVR.DS);

    public static final DicomElement DoseRateSet =
            new DicomElement(0x300a, 0x0115, "Dose Rate Set", DicomVR.DS);

    public static final DicomElement DoseReferenceDescription =
            new DicomElement(0x300a, 0x0016, "Dose Reference Description", DicomVR.LO);

    /**
     * IS holds an integer as decimal text, so a value such as "12" must be parsed before
     * arithmetic.
     */
    public static final DicomElement DoseReferenceNumber =
            new DicomElement(0x300a, 0x0012, "Dose Reference Number", DicomVR.IS);

    public static final DicomElement DoseReferencePointCoordinates =
            new DicomElement(0x300a, 0x0018, "Dose Reference Point Coordinates", DicomVR.DS);

    public static final DicomElement DoseReferenceSequence =
            new DicomElement(0x300a, 0x0010, "Dose Reference Sequence", DicomVR.SQ);

    public static final DicomElement DoseReferenceStructureType =
            new DicomElement(0x300a, 0x0014, "Dose Reference Structure Type", DicomVR.CS);

    public static final DicomElement DoseReferenceType =
            new DicomElement(0x300a, 0x0020, "Dose Reference Type", DicomVR.CS);

    public static final DicomElement DoseReferenceUID =
            new DicomElement(0x300a, 0x0013, "Dose Reference UID", DicomVR.UI);

    public static final DicomElement DoseSummationType =
            new DicomElement(0x3004, 0x000a, "Dose Summation Type", DicomVR.CS);

    public static final DicomElement DoseType =
            new DicomElement(0x3004, 0x0004, "Dose Type", DicomVR.CS);

    public static final DicomElement DoseUnits =
            new DicomElement(0x3004, 0x0002, "Dose Units", DicomVR.CS);

    /**
     * The number alone is incomplete. It is read together with DoseUnits (3004,0002) and DoseType
     * (3004,0004).
     */
    public static final DicomElement DoseValue =
            new DicomElement(0x3004, 0x0012, "Dose Value", DicomVR.DS);

    public static final DicomElement DoubleExposureFieldDelta =
            new DicomElement(0x0074, 0x133a, "Double Exposure Field Delta", DicomVR.FD);

    /**
     * The trial delta is DS, carried as decimal text. The current delta at (0074,133a) is FD, a
     * 64-bit binary float. The decoder must be chosen by tag, since both names describe the same
     * quantity.
     */
    public static final DicomElement DoubleExposureFieldDeltaTrial =
            new DicomElement(0x0074, 0x103a, "Double Exposure Field Delta (0xTrial)", DicomVR.DS);

    public static final DicomElement DoubleExposureFlag =
            new DicomElement(0x0074, 0x1034, "Double Exposure Flag", DicomVR.CS);

    public static final DicomElement DoubleExposureMeterset =
            new DicomElement(0x0074, 0x1338, "Double Exposure Meterset", DicomVR.FD);

    /**
     * The trial meterset is DS text, while the current one at (0074,1338) is FD binary.
     */
    public static final DicomElement DoubleExposureMetersetTrial =
            new DicomElement(0x0074, 0x1038, "Double Exposure Meterset (0xTrial)", DicomVR.DS);

    public static final DicomElement DoubleExposureOrdering =
            new DicomElement(0x0074, 0x1036, "Double Exposure Ordering", DicomVR.CS);

    public static final DicomElement DoubleFloatPixelPaddingRangeLimit =
            new DicomElement(0x0028, 0x0125, "Double Float Pixel Padding Range Limit", DicomVR.FD);

    public static final DicomElement DoubleFloatPixelPaddingValue =
            new DicomElement(0x0028, 0x0123, "Double Float Pixel Padding Value", DicomVR.FD);

    /**
     * Group 0x7fe0 is the pixel data group. OD carries raw 64-bit floats, so the value is read as
     * binary doubles, not as text.
     */
    public static final DicomElement DoubleFloatPixelData =
            new DicomElement(0x7fe0, 0x0009, "Double Float Pixel Data", DicomVR.OD);

    public static final DicomElement DoubleFloatRealWorldValueFirstValueMapped =
            new DicomElement(0x0040, 0x9214, "Double Float Real World Value First Value Mapped", DicomVR.FD);

    public static final DicomElement DoubleFloatRealWorldValueLastValueMapped =
            new DicomElement(0x0040, 0x9213, "Double Float Real World Value Last Value Mapped", DicomVR.FD);

    public static final DicomElement DriveProbeSequence =
            new DicomElement(0x0014, 0x4083, "Drive Probe Sequence", DicomVR.SQ);

    public static final DicomElement DriveType =
            new DicomElement(0x0014, 0x4081, "Drive Type", DicomVR.CS);

    public static final DicomElement DynamicRange =
            new DicomElement(0x0018, 0x5030, "Dynamic Range", DicomVR.DS);

    public static final DicomElement EchoNumbers =
            new DicomElement(0x0018, 0x0086, "Echo Number(0xs)", DicomVR.IS);

    public static final DicomElement EchoPeakPosition =
            new DicomElement(0x0018, 0x9298, "Echo Peak Position", DicomVR.IS);

    public static final DicomElement EchoPlanarPulseSequence =
            new DicomElement(0x0018, 0x9018, "Echo Planar Pulse Sequence", DicomVR.CS);

    public static final DicomElement EchoPulseSequence =
            new DicomElement(0x0018, 0x9008, "Echo Pulse Sequence", DicomVR.CS);

    /**
     * DS text, like most of the older 0x0018 elements here. Newer 0x0018 elements such as
     * DetectorXPositionToIsocenter (0018,9552) use the binary FD instead.
     */
    public static final DicomElement EchoTime =
            new DicomElement(0x0018, 0x0081, "Echo Time", DicomVR.DS);
}
