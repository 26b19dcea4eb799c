package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * Holds DICOM element definitions. Each constant pairs a group and element tag with a display name
 * and a value representation.
 */
public class DicomElements2 extends DicomElements1 {

    /**
     * Each pair is written (gggg,eeee) in DICOM notation, so this entry is (300C,0102), and both
     * halves must fit in 16 bits. Every group in this class is even, as standard attributes
     * require, because odd groups hold private tags. Static fields of DicomElements1 can also be
     * reached through this class name. Java initializes DicomElements1 before this class, and the
     * fields here in declaration order.
     */
    public static final DicomElement ReferencedLateralSpreadingDeviceNumber = new DicomElement(0x300C, 0x0102,
                    "Referenced Lateral Spreading Device Number", DicomVR.IS);
    /**
     * IS values are integers sent as decimal text of at most 12 characters, in the range
     * -2147483648 to 2147483647. The number 12 is stored as "12" plus one trailing space, because
     * DICOM value lengths must be even.
     */
    public static final DicomElement ReferencedMeasuredDoseReferenceNumber = new DicomElement(0x3008, 0x0082,
                    "Referenced Measured Dose Reference Number", DicomVR.IS);
    /**
     * An SQ element has no value of its own, only zero or more items, each a nested data set. An
     * empty sequence is legal and differs from an absent one.
     */
    public static final DicomElement ReferencedMeasuredDoseReferenceSequence = new DicomElement(0x3008, 0x0080,
                    "Referenced Measured Dose Reference Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedNonImageCompositeSOPInstanceSequence = new DicomElement(0x0040, 0x0220,
                    "Referenced Non-Image Composite SOP Instance Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedObjectObservationClassTrial = new DicomElement(0x0040, 0xA174,
                    "Referenced Object Observation Class (0xTrial)", DicomVR.CS);
    public static final DicomElement ReferencedObservationClassTrial = new DicomElement(0x0040, 0xA173,
                    "Referenced Observation Class (0xTrial)", DicomVR.CS);
    /**
     * UI values are dotted-digit UIDs of at most 64 characters. An odd-length UID is padded with
     * one null byte rather than a space.
     */
    public static final DicomElement ReferencedObservationUIDTrial = new DicomElement(0x0040, 0xA172,
                    "Referenced Observation UID (0xTrial)", DicomVR.UI);
    public static final DicomElement ReferencedOphthalmicAxialLengthMeasurementQCImageSequence = new DicomElement(
                    0x0022, 0x1330, "Referenced Ophthalmic Axial Length Measurement QC Image Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedOphthalmicAxialMeasurementsSequence = new DicomElement(0x0022, 0x1100,
                    "Referenced Ophthalmic Axial Measurements Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedOtherPlaneSequence = new DicomElement(0x0008, 0x9410,
                    "Referenced Other Plane Sequence", DicomVR.SQ);
    /**
     * US is a 2-byte unsigned binary value from 0 to 65535, not text.
     */
    public static final DicomElement ReferencedOverlayPlaneGroups = new DicomElement(0x2040, 0x0011,
                    "Referenced Overlay Plane Groups", DicomVR.US);
    public static final DicomElement ReferencedOverlayPlaneSequence = new DicomElement(0x2040, 0x0010,
                    "Referenced Overlay Plane Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedOverlaySequence = new DicomElement(0x0008, 0x1130,
                    "Referenced Overlay Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedPTOSequence = new DicomElement(0x4010, 0x1076,
                    "Referenced PTO Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedPatientAliasSequence = new DicomElement(0x0038, 0x0004,
                    "Referenced Patient Alias Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedPatientPhotoSequence = new DicomElement(0x0010, 0x1100,
                    "Referenced Patient Photo Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedPatientSequence = new DicomElement(0x0008, 0x1120,
                    "Referenced Patient Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedPatientSetupNumber = new DicomElement(0x300C, 0x006A,
                    "Referenced Patient Setup Number", DicomVR.IS);
    public static final DicomElement ReferencedPerformedProcedureStepSequence = new DicomElement(0x0008, 0x1111,
                    "Referenced Performed Procedure Step Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedPerformedProtocolSequence = new DicomElement(0x0018, 0x990D,
                    "Referenced Performed Protocol Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedPresentationLUTSequence = new DicomElement(0x2050, 0x0500,
                    "Referenced Presentation LUT Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedPresentationStateSequence = new DicomElement(0x0008, 0x9237,
                    "Referenced Presentation State Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedPrintJobSequence = new DicomElement(0x2120, 0x0070,
                    "Referenced Print Job Sequence", DicomVR.SQ);
    /**
     * This shares its base name with ReferencedPrintJobSequence at (2120,0070) but has a different
     * tag. The suffix keeps the two constant names apart, and the tag, not the name, identifies
     * the element.
     */
    public static final DicomElement ReferencedPrintJobSequencePullStoredPrint = new DicomElement(0x2100, 0x0500,
                    "Referenced Print Job Sequence (0xPull Stored Print)", DicomVR.SQ);
    public static final DicomElement ReferencedProcedureStepSequence = new DicomElement(0x0040, 0x0330,
                    "Referenced Procedure Step Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedROINumber = new DicomElement(0x3006, 0x0084, "Referenced ROI Number",
                    DicomVR.IS);
    public static final DicomElement ReferencedRTPlanSequence = new DicomElement(0x300C, 0x0002,
                    "Referenced RT Plan Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedRangeModulatorNumber = new DicomElement(0x300C, 0x0104,
                    "Referenced Range Modulator Number", DicomVR.IS);
    public static final DicomElement ReferencedRangeShifterNumber = new DicomElement(0x300C, 0x0100,
                    "Referenced Range Shifter Number", DicomVR.IS);
    public static final DicomElement ReferencedRawDataSequence = new DicomElement(0x0008, 0x9121,
                    "Referenced Raw Data Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedRealWorldValueMappingInstanceSequence = new DicomElement(0x0008, 0x114B,
                    "Referenced Real World Value Mapping Instance Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedReferenceImageNumber = new DicomElement(0x300C, 0x0007,
                    "Referenced Reference Image Number", DicomVR.IS);
    public static final DicomElement ReferencedReferenceImageSequence = new DicomElement(0x300C, 0x0042,
                    "Referenced Reference Image Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedRefractiveMeasurementsSequence = new DicomElement(0x0046, 0x0145,
                    "Referenced Refractive Measurements Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedRequestSequence = new DicomElement(0x0040, 0xA370,
                    "Referenced Request Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedResultsSequence = new DicomElement(0x0008, 0x1100,
                    "Referenced Results Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedSOPClassUID = new DicomElement(0x0008, 0x1150,
                    "Referenced SOP Class UID", DicomVR.UI);
    public static final DicomElement ReferencedSOPInstanceMACSequence = new DicomElement(0x0400, 0x0403,
                    "Referenced SOP Instance MAC Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedSOPInstanceUID = new DicomElement(0x0008, 0x1155,
                    "Referenced SOP Instance UID", DicomVR.UI);
    public static final DicomElement ReferencedSOPSequence = new DicomElement(0x0008, 0x1199,
                    "Referenced SOP Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedSamplePositions = new DicomElement(0x0040, 0xA132,
                    "Referenced Sample Positions", DicomVR.UL);
    /**
     * Because this is US, a referenced segment number cannot exceed 65535.
     */
    public static final DicomElement ReferencedSegmentNumber = new DicomElement(0x0062, 0x000B,
                    "Referenced Segment Number", DicomVR.US);
    public static final DicomElement ReferencedSeriesSequence = new DicomElement(0x0008, 0x1115,
                    "Referenced Series Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedSetupImageSequence = new DicomElement(0x300A, 0x0401,
                    "Referenced Setup Image Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedSourceApplicatorNumber = new DicomElement(0x3008, 0x0142,
                    "Referenced Source Applicator Number", DicomVR.IS);
    public static final DicomElement ReferencedSourceNumber = new DicomElement(0x300C, 0x000E,
                    "Referenced Source Number", DicomVR.IS);
    public static final DicomElement ReferencedSpatialRegistrationSequence = new DicomElement(0x0070, 0x0404,
                    "Referenced Spatial Registration Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedStartControlPointIndex = new DicomElement(0x300C, 0x00F4,
                    "Referenced Start Control Point Index", DicomVR.IS);
    public static final DicomElement ReferencedStereometricInstanceSequence = new DicomElement(0x0008, 0x1134,
                    "Referenced Stereometric Instance Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedStopControlPointIndex = new DicomElement(0x300C, 0x00F6,
                    "Referenced Stop Control Point Index", DicomVR.IS);
    public static final DicomElement ReferencedStorageMediaSequence = new DicomElement(0x2200, 0x000D,
                    "Referenced Storage Media Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedStoredPrintSequence = new DicomElement(0x2000, 0x0510,
                    "Referenced Stored Print Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedStructuredContextSequence = new DicomElement(0x0070, 0x1903,
                    "Referenced Structured Context Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedStructureSetSequence = new DicomElement(0x300C, 0x0060,
                    "Referenced Structure Set Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedStudySequence = new DicomElement(0x0008, 0x1110,
                    "Referenced Study Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedSurfaceDataSequence = new DicomElement(0x0080, 0x0013,
                    "Referenced Surface Data Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedSurfaceMeshIdentificationSequence = new DicomElement(0x0022, 0x1620,
                    "Referenced Surface Mesh Identification Sequence", DicomVR.SQ);
    /**
     * Unlike the IS-typed Referenced Number entries, this one is UL, a 4-byte unsigned binary
     * value. It is read as raw bytes and is not parsed from text.
     */
    public static final DicomElement ReferencedSurfaceNumber = new DicomElement(0x0066, 0x002C, "Referenced Surface Number", DicomVR.UL);
    public static final DicomElement ReferencedSurfaceSequence = new DicomElement(0x0066, 0x002B,
                    "Referenced Surface Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedTDRInstanceSequence = new DicomElement(0x4010, 0x1077,
                    "Referenced TDR Instance Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedTargetLuminanceCharacteristicsID = new DicomElement(0x0028, 0x700E,
                    "Referenced Target Luminance Characteristics ID", DicomVR.US);
    public static final DicomElement ReferencedTextureSequence = new DicomElement(0x0080, 0x0012,
                    "Referenced Texture Sequence", DicomVR.SQ);
    /**
     * DS values are decimal text of at most 16 characters, such as "1.5E-3". They must be parsed
     * as numbers, since "1.50" and "1.5" are equal but differ as strings.
     */
    public static final DicomElement ReferencedTimeOffsets = new DicomElement(0x0040, 0xA138,
                    "Referenced Time Offsets", DicomVR.DS);
    public static final DicomElement ReferencedToleranceTableNumber = new DicomElement(0x300C, 0x00A0,
                    "Referenced Tolerance Table Number", DicomVR.IS);
    public static final DicomElement ReferencedTreatmentRecordSequence = new DicomElement(0x3008, 0x0030,
                    "Referenced Treatment Record Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedVOILUTBoxSequence = new DicomElement(0x2020, 0x0140,
                    "Referenced VOI LUT Box Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedVerificationImageSequence = new DicomElement(0x300C, 0x0040,
                    "Referenced Verification Image Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedVisitSequence = new DicomElement(0x0008, 0x1125,
                    "Referenced Visit Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedWaveformChannels = new DicomElement(0x0040, 0xA0B0,
                    "Referenced Waveform Channels", DicomVR.US);
    public static final DicomElement ReferencedWaveformSequence = new DicomElement(0x0008, 0x113A,
                    "Referenced Waveform Sequence", DicomVR.SQ);
    public static final DicomElement ReferencedWedgeNumber = new DicomElement(0x300C, 0x00C0,
                    "Referenced Wedge Number", DicomVR.IS);
    /**
     * Declaration order follows names only roughly, with Reference entries after the Referenced
     * ones and Rendering before Render. Tags are not sorted at all, so nothing should rely on a
     * constant's position in this file.
     */
    public static final DicomElement ReferenceAirKermaRate = new DicomElement(0x300A, 0x022A, "Reference Air Kerma Rate", DicomVR.DS);
    public static final DicomElement ReferenceBasisCodeSequence = new DicomElement(0x0018, 0x9902,
                    "Reference Basis Code Sequence", DicomVR.SQ);
    /**
     * FL is a 4-byte IEEE float, while the FD entries below are 8-byte doubles. Reading one as the
     * other gives wrong values.
     */
    public static final DicomElement ReferenceCoordinates = new DicomElement(0x0022, 0x0032,
                    "Reference Coordinates", DicomVR.FL);
    public static final DicomElement ReferenceDisplaySets = new DicomElement(0x0072, 0x0218,
                    "Reference Display Sets", DicomVR.US);
    public static final DicomElement ReferenceDoseDefinition = new DicomElement(0x300A, 0x0512, "Reference Dose Definition", DicomVR.CS);
    public static final DicomElement ReferenceGeometryCodeSequence = new DicomElement(0x0018, 0x9903,
                    "Reference Geometry Code Sequence", DicomVR.SQ);
    public static final DicomElement ReferenceImageNumber = new DicomElement(0x300A, 0x00C8, "Reference Image Number", DicomVR.IS);
    /**
     * UT text has no fixed length limit and always holds a single value, because a backslash is
     * allowed inside it. The LO entry below splits multiple values on backslash.
     */
    public static final DicomElement ReferenceLocationDescription = new DicomElement(0x0018, 0x9901,
                    "Reference Location Description", DicomVR.UT);
    /**
     * LO values are at most 64 characters each.
     */
    public static final DicomElement ReferenceLocationLabel = new DicomElement(0x0018, 0x9900, "Reference Location Label",
                    DicomVR.LO);
    public static final DicomElement ReferencePixelPhysicalValueX = new DicomElement(0x0018, 0x6028,
                    "Reference Pixel Physical Value X", DicomVR.FD);
    public static final DicomElement ReferencePixelPhysicalValueY = new DicomElement(0x0018, 0x602A,
                    "Reference Pixel Physical Value Y", DicomVR.FD);
    /**
     * SL is a signed 32-bit value, so a reference pixel may have a negative coordinate. The UL
     * region bounds above cannot.
     */
    public static final DicomElement ReferencePixelX0 = new DicomElement(0x0018, 0x6020, "Reference Pixel X0", DicomVR.SL);
    public static final DicomElement ReferencePixelY0 = new DicomElement(0x0018, 0x6022, "Reference Pixel Y0", DicomVR.SL);
    public static final DicomElement ReferenceToRecordedSound = new DicomElement(0x4008, 0x0103,
                    "Reference to Recorded Sound", DicomVR.LO);
    /**
     * ST text holds at most 1024 characters, and a backslash there is part of the text, not a
     * value separator.
     */
    public static final DicomElement ReferringPhysicianAddress = new DicomElement(0x0008, 0x0092,
                    "Referring Physician's Address", DicomVR.ST);
    public static final DicomElement ReferringPhysicianIdentificationSequence = new DicomElement(0x0008, 0x0096,
                    "Referring Physician Identification Sequence", DicomVR.SQ);
    /**
     * PN values separate family, given, middle, prefix and suffix components with '^', as in
     * "Family^Given". The display name keeps an apostrophe that the constant name drops, so
     * matching by display text must use the exact string.
     */
    public static final DicomElement ReferringPhysicianName = new DicomElement(0x0008, 0x0090,
                    "Referring Physician's Name", DicomVR.PN);
    /**
     * SH values are at most 16 characters each. Several telephone numbers are separated by
     * backslashes.
     */
    public static final DicomElement ReferringPhysicianTelephoneNumbers = new DicomElement(0x0008, 0x0094,
                    "Referring Physician's Telephone Numbers", DicomVR.SH);
    public static final DicomElement ReflectedAmbientLight = new DicomElement(0x2010, 0x0160, "Reflected Ambient Light",
                    DicomVR.US);
    public static final DicomElement ReformattingInterval = new DicomElement(0x0072, 0x0514, "Reformatting Interval", DicomVR.FD);
    public static final DicomElement ReformattingOperationInitialViewDirection = new DicomElement(0x0072, 0x0516,
                    "Reformatting Operation Initial View Direction", DicomVR.CS);
    /**
     * CS values are at most 16 characters from uppercase letters, digits, space and underscore.
     * Trailing spaces are padding and do not change the value.
     */
    public static final DicomElement ReformattingOperationType = new DicomElement(0x0072, 0x0510,
                    "Reformatting Operation Type", DicomVR.CS);
    public static final DicomElement ReformattingThickness = new DicomElement(0x0072, 0x0512, "Reformatting Thickness", DicomVR.FD);
    public static final DicomElement RefractiveErrorBeforeRefractiveSurgeryCodeSequence = new DicomElement(0x0022,
                    0x1103, "Refractive Error Before Refractive Surgery Code Sequence", DicomVR.SQ);
    public static final DicomElement RefractiveIndexApplied = new DicomElement(0x0052, 0x003A, "Refractive Index Applied",
                    DicomVR.CS);
    public static final DicomElement RefractiveParametersUsedOnPatientSequence = new DicomElement(0x0024, 0x0112,
                    "Refractive Parameters Used on Patient Sequence", DicomVR.SQ);
    public static final DicomElement RefractivePower = new DicomElement(0x0046, 0x0251, "Refractive Power", DicomVR.FL);
    public static final DicomElement RefractiveProcedureOccurred = new DicomElement(0x0022, 0x1039,
                    "Refractive Procedure Occurred", DicomVR.CS);
    public static final DicomElement RefractiveStateSequence = new DicomElement(0x0022, 0x001B,
                    "Refractive State Sequence", DicomVR.SQ);
    public static final DicomElement RefractiveSurgeryTypeCodeSequence = new DicomElement(0x0022, 0x1040,
                    "Refractive Surgery Type Code Sequence", DicomVR.SQ);
    public static final DicomElement RegionDataType = new DicomElement(0x0018, 0x6014, "Region Data Type", DicomVR.US);
    /**
     * Region Flags is a UL read as a set of bits, not as a count.
     */
    public static final DicomElement RegionFlags = new DicomElement(0x0018, 0x6016, "Region Flags", DicomVR.UL);
    /**
     * Together with Min X0 (0018,6018) and Min Y0 (0018,601A), this bounds a pixel rectangle
     * running from (Min X0, Min Y0) to (Max X1, Max Y1).
     */
    public static final DicomElement RegionLocationMaxX1 = new DicomElement(0x0018, 0x601C,
                    "Region Location Max X1", DicomVR.UL);
    public static final DicomElement RegionLocationMaxY1 = new DicomElement(0x0018, 0x601E,
                    "Region Location Max Y1", DicomVR.UL);
    public static final DicomElement RegionLocationMinX0 = new DicomElement(0x0018, 0x6018,
                    "Region Location Min X0", DicomVR.UL);
    public static final DicomElement RegionLocationMinY0 = new DicomElement(0x0018, 0x601A,
                    "Region Location Min Y0", DicomVR.UL);
    public static final DicomElement RegionOfResidence = new DicomElement(0x0010, 0x2152, "Region of Residence",
                    DicomVR.LO);
    public static final DicomElement RegionPixelShiftSequence = new DicomElement(0x0028, 0x9502,
                    "Region Pixel Shift Sequence", DicomVR.SQ);
    public static final DicomElement RegionSpatialFormat = new DicomElement(0x0018, 0x6012, "Region Spatial Format",
                    DicomVR.US);
    public static final DicomElement RegisteredLocalizerBottomRightHandCorner = new DicomElement(0x0022, 0x1468,
                    "Registered Localizer Bottom Right Hand Corner", DicomVR.FL);
    public static final DicomElement RegisteredLocalizerTopLeftHandCorner = new DicomElement(0x0022, 0x1467,
                    "Registered Localizer Top Left Hand Corner", DicomVR.FL);
    public static final DicomElement RegisteredLocalizerUnits = new DicomElement(0x0022, 0x1466,
                    "Registered Localizer Units", DicomVR.CS);
    public static final DicomElement RegistrationMethodCodeSequence = new DicomElement(0x0080, 0x0003,
                    "Registration Method Code Sequence", DicomVR.SQ);
    public static final DicomElement RegistrationSequence = new DicomElement(0x0070, 0x0308,
                    "Registration Sequence", DicomVR.SQ);
    public static final DicomElement RegistrationToLocalizerSequence = new DicomElement(0x0022, 0x1465,
                    "Registration to Localizer Sequence", DicomVR.SQ);
    public static final DicomElement RegistrationTypeCodeSequence = new DicomElement(0x0070, 0x030D,
                    "Registration Type Code Sequence", DicomVR.SQ);
    public static final DicomElement RelatedFrameOfReferenceUID = new DicomElement(0x3006, 0x00C2,
                    "Related Frame of Reference UID", DicomVR.UI);
    public static final DicomElement RelatedGeneralSOPClassUID = new DicomElement(0x0008, 0x001A,
                    "Related General SOP Class UID", DicomVR.UI);
    public static final DicomElement RelatedProcedureStepSequence = new DicomElement(0x0074, 0x1220,
                    "Related Procedure Step Sequence", DicomVR.SQ);
    public static final DicomElement RelatedRTROIObservationsSequence = new DicomElement(0x3006, 0x00A0,
                    "Related RT ROI Observations Sequence", DicomVR.SQ);
    public static final DicomElement RelatedReferenceRTImageSequence = new DicomElement(0x0074, 0x1040,
                    "Related Reference RT Image Sequence", DicomVR.SQ);
    public static final DicomElement RelatedSeriesSequence = new DicomElement(0x0008, 0x1250,
                    "Related Series Sequence", DicomVR.SQ);
    public static final DicomElement RelationshipSequenceTrial = new DicomElement(0x0040, 0xA731,
                    "Relationship Sequence (0xTrial)", DicomVR.SQ);
    public static final DicomElement RelationshipType = new DicomElement(0x0040, 0xA010, "Relationship Type", DicomVR.CS);
    public static final DicomElement RelationshipTypeCodeSequenceTrial = new DicomElement(0x0040, 0xA732,
                    "Relationship Type Code Sequence (0xTrial)", DicomVR.SQ);
    public static final DicomElement RelativeElevation = new DicomElement(0x0046, 0x0252, "Relative Elevation", DicomVR.FL);
    public static final DicomElement RelativeImagePositionCodeSequence = new DicomElement(0x0022, 0x001D,
                    "Relative Image Position Code Sequence", DicomVR.SQ);
    public static final DicomElement RelativeOpacity = new DicomElement(0x0070, 0x0403, "Relative Opacity", DicomVR.FL);
    /**
     * Relative Time is a bare count whose unit comes from Relative Time Units (0072,003A) just
     * below, so the two are read together.
     */
    public static final DicomElement RelativeTime = new DicomElement(0x0072, 0x0038, "Relative Time", DicomVR.US);
    public static final DicomElement RelativeTimeUnits = new DicomElement(0x0072, 0x003A, "Relative Time Units", DicomVR.CS);
    public static final DicomElement RelativeXRayExposure = new DicomElement(0x0018, 0x1405, "Relative X-Ray Exposure",
                    DicomVR.IS);
    public static final DicomElement RelevantInformationSequence = new DicomElement(0x0040, 0x4022,
                    "Relevant Information Sequence", DicomVR.SQ);
    public static final DicomElement RelevantOPTAttributesSequence = new DicomElement(0x0022, 0x1472,
                    "Relevant OPT Attributes Sequence", DicomVR.SQ);
    public static final DicomElement RenderedImageReferenceSequence = new DicomElement(0x0070, 0x1104,
                    "Rendered Image Reference Sequence", DicomVR.SQ);
    public static final DicomElement RenderingMethod = new DicomElement(0x0070, 0x120D, "Rendering Method", DicomVR.CS);
    public static final DicomElement RenderFieldOfView = new DicomElement(0x0070, 0x1606, "Render Field of View", DicomVR.FD);
    public static final DicomElement RenderProjection = new DicomElement(0x0070, 0x1602, "Render Projection", DicomVR.CS);
    public static final DicomElement RepairID = new DicomElement(0x0014, 0x0105, "Repair ID", DicomVR.ST);
    public static final DicomElement RepeatFractionCycleLength = new DicomElement(0x300A, 0x007A,
                    "Repeat Fraction Cycle Length", DicomVR.IS);
    public static final DicomElement RepeatInterval = new DicomElement(0x0028, 0x0068, "Repeat Interval", DicomVR.US);
    public static final DicomElement RepetitionTime = new DicomElement(0x0018, 0x0080, "Repetition Time", DicomVR.DS);
    public static final DicomElement ReplacedImplantAssemblyTemplateSequence = new DicomElement(0x0076, 0x0008,
                    "Replaced Implant Assembly Template Sequence", DicomVR.SQ);
    public static final DicomElement ReplacedImplantTemplateGroupSequence = new DicomElement(0x0078, 0x0026,
                    "Replaced Implant Template Group Sequence", DicomVR.SQ);
    public static final DicomElement ReplacedImplantTemplateSequence = new DicomElement(0x0068, 0x6222,
                    "Replaced Implant Template Sequence", DicomVR.SQ);

}
