package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * Holds DICOM element definitions, such as radiotherapy, receiver, reconstruction, reference and related elements.
 */
public class DicomElements2 extends DicomElements1 {

    /**
     * Each constant pairs a 16-bit group number and a 16-bit element number with a display name
     * and one or more value representations. All group numbers in this class are even, which in
     * DICOM marks standard rather than private elements. The constants are public static final and
     * built once when the class loads.
     */
    public static final DicomElement RangeModulatorSequence =
                            new DicomElement (0x300A, 0x0342, "Range Modulator Sequence", DicomVR.SQ);

    public static final DicomElement RangeModulatorSettingsSequence =
                            new DicomElement (0x300A, 0x0380, "Range Modulator Settings Sequence", DicomVR.SQ);

    public static final DicomElement RangeModulatorType =
                            new DicomElement (0x300A, 0x0348, "Range Modulator Type", DicomVR.CS);

    public static final DicomElement RangeOfFreedom =
                            new DicomElement (0x0068, 0x64A0, "Range of Freedom", DicomVR.FD);

    /**
     * LO allows up to 64 characters and, unlike CS, is not restricted to a code alphabet.
     */
    public static final DicomElement RangeShifterDescription =
                            new DicomElement (0x300A, 0x0322, "Range Shifter Description", DicomVR.LO);

    /**
     * SH limits the value to 16 characters, a quarter of LO's 64, so identifiers stored here must
     * stay short.
     */
    public static final DicomElement RangeShifterID =
                            new DicomElement (0x300A, 0x0318, "Range Shifter ID", DicomVR.SH);

    public static final DicomElement RangeShifterNumber =
                            new DicomElement (0x300A, 0x0316, "Range Shifter Number", DicomVR.IS);

    /**
     * SQ entries hold nested item lists rather than a scalar value, so a reader must descend into
     * their items. This applies to every Sequence constant in this class.
     */
    public static final DicomElement RangeShifterSequence =
                            new DicomElement (0x300A, 0x0314, "Range Shifter Sequence", DicomVR.SQ);

    public static final DicomElement RangeShifterSetting =
                            new DicomElement (0x300A, 0x0362, "Range Shifter Setting", DicomVR.LO);

    public static final DicomElement RangeShifterSettingsSequence =
                            new DicomElement (0x300A, 0x0360, "Range Shifter Settings Sequence", DicomVR.SQ);

    public static final DicomElement RangeShifterType =
                            new DicomElement (0x300A, 0x0320, "Range Shifter Type", DicomVR.CS);

    /**
     * FL is a 4-byte IEEE float, half the width of the FD values elsewhere in this class.
     */
    public static final DicomElement RangeShifterWaterEquivalentThickness =
                            new DicomElement (0x300A, 0x0366, "Range Shifter Water Equivalent Thickness", DicomVR.FL);

    /**
     * FD is an 8-byte IEEE double, read as binary and not parsed from text.
     */
    public static final DicomElement RangingDepth =
                            new DicomElement (0x0052, 0x0009, "Ranging Depth", DicomVR.FD);

    /**
     * The denominator is UL, unsigned 32-bit, and the numerator is SL, signed 32-bit, so only the
     * numerator carries the sign. For example, -3/4 is stored as numerator -3 and denominator 4.
     */
    public static final DicomElement RationalDenominatorValue =
                            new DicomElement (0x0040, 0xA163, "Rational Denominator Value", DicomVR.UL);

    /**
     * SL is signed 32-bit. Paired with the UL denominator, it keeps the sign on the top of the
     * fraction only.
     */
    public static final DicomElement RationalNumeratorValue =
                            new DicomElement (0x0040, 0xA162, "Rational Numerator Value", DicomVR.SL);

    public static final DicomElement RawDataHandling =
                            new DicomElement (0x0040, 0x4040, "Raw Data Handling", DicomVR.CS);

    /**
     * Two VRs are listed because this tag is stored as SS when the mapped pixel values are signed
     * and as US when they are unsigned, so a reader has to accept either form for the same group
     * and element.
     */
    public static final DicomElement RealWorldValueFirstValueMapped =
                            new DicomElement (0x0040, 0x9216, "Real World Value First Value Mapped", DicomVR.SS, DicomVR.US);

    public static final DicomElement RealWorldValueIntercept =
                            new DicomElement (0x0040, 0x9224, "Real World Value Intercept", DicomVR.FD);

    public static final DicomElement RealWorldValueLUTData =
                            new DicomElement (0x0040, 0x9212, "Real World Value LUT Data", DicomVR.FD);

    /**
     * Same two-VR rule as the first value mapped. The first and last values bound the stored range
     * that the slope and intercept below apply to, and both must be read with the same signedness.
     */
    public static final DicomElement RealWorldValueLastValueMapped =
                            new DicomElement (0x0040, 0x9211, "Real World Value Last Value Mapped", DicomVR.SS, DicomVR.US);

    public static final DicomElement RealWorldValueMappingSequence =
                            new DicomElement (0x0040, 0x9096, "Real World Value Mapping Sequence", DicomVR.SQ);

    /**
     * Under the DICOM mapping, real value = stored value * slope + intercept. For example, a
     * stored 100 with slope 0.5 and intercept -10 gives 40. Both are FD, 8-byte doubles, so no
     * string parsing is involved.
     */
    public static final DicomElement RealWorldValueSlope =
                            new DicomElement (0x0040, 0x9225, "Real World Value Slope", DicomVR.FD);

    /**
     * LT allows free text of up to 10240 characters, far longer than the 64-character LO used for
     * the reason for study and similar fields.
     */
    public static final DicomElement ReasonForCancellation =
                            new DicomElement (0x0074, 0x1238, "Reason for Cancellation", DicomVR.LT);

    public static final DicomElement ReasonForChannelOmission =
                            new DicomElement (0x0074, 0x140A, "Reason for Channel Omission", DicomVR.CS);

    public static final DicomElement ReasonForChannelOmissionDescription =
                            new DicomElement (0x0074, 0x140B, "Reason for Channel Omission Description", DicomVR.LO);

    /**
     * CS is a code string of at most 16 characters, limited to uppercase letters, digits, space
     * and underscore. Comparisons against these values are therefore exact code matches, not free
     * text.
     */
    public static final DicomElement ReasonForOmission =
                            new DicomElement (0x300C, 0x0112, "Reason for Omission", DicomVR.CS);

    public static final DicomElement ReasonForOmissionDescription =
                            new DicomElement (0x300C, 0x0113, "Reason for Omission Description", DicomVR.LO);

    public static final DicomElement ReasonForPerformedProcedureCodeSequence =
                            new DicomElement (0x0040, 0x1012, "Reason For Performed Procedure Code Sequence", DicomVR.SQ);

    public static final DicomElement ReasonForRequestedProcedureCodeSequence =
                            new DicomElement (0x0040, 0x100A, "Reason for Requested Procedure Code Sequence", DicomVR.SQ);

    public static final DicomElement ReasonForStudy =
                            new DicomElement (0x0032, 0x1030, "Reason for Study", DicomVR.LO);

    public static final DicomElement ReasonForTheAttributeModification =
                            new DicomElement (0x0400, 0x0565, "Reason for the Attribute Modification", DicomVR.CS);

    public static final DicomElement ReasonForTheImagingServiceRequest =
                            new DicomElement (0x0040, 0x2001, "Reason for the Imaging Service Request", DicomVR.LO);

    public static final DicomElement ReasonForTheRequestedProcedure =
                            new DicomElement (0x0040, 0x1002, "Reason for the Requested Procedure", DicomVR.LO);

    public static final DicomElement ReceiverEquipmentSequence =
                            new DicomElement (0x0014, 0x4008, "Receiver Equipment Sequence", DicomVR.SQ);

    public static final DicomElement ReceiverNotes =
                            new DicomElement (0x0014, 0x400C, "Receiver Notes", DicomVR.LT);

    public static final DicomElement ReceiverSettingsSequence =
                            new DicomElement (0x0014, 0x4030, "Receiver Settings Sequence", DicomVR.SQ);

    public static final DicomElement ReceiveCoilManufacturerName =
                            new DicomElement (0x0018, 0x9041, "Receive Coil Manufacturer Name", DicomVR.LO);

    public static final DicomElement ReceiveCoilName =
                            new DicomElement (0x0018, 0x1250, "Receive Coil Name", DicomVR.SH);

    public static final DicomElement ReceiveCoilType =
                            new DicomElement (0x0018, 0x9043, "Receive Coil Type", DicomVR.CS);

    public static final DicomElement ReceiveProbeSequence =
                            new DicomElement (0x0014, 0x4086, "Receive Probe Sequence", DicomVR.SQ);

    public static final DicomElement ReceiveTransducerSequence =
                            new DicomElement (0x0014, 0x4011, "Receive Transducer Sequence", DicomVR.SQ);

    public static final DicomElement ReceiveTransducerSettingsSequence =
                            new DicomElement (0x0014, 0x4051, "Receive Transducer Settings Sequence", DicomVR.SQ);

    /**
     * AE limits the value to 16 characters.
     */
    public static final DicomElement ReceivingAE =
                            new DicomElement (0x0074, 0x1234, "Receiving AE", DicomVR.AE);

    public static final DicomElement RecognitionCode =
                            new DicomElement (0x0008, 0x0010, "Recognition Code", DicomVR.SH);

    public static final DicomElement RecognizableVisualFeatures =
                            new DicomElement (0x0028, 0x0302, "Recognizable Visual Features", DicomVR.CS);

    public static final DicomElement RecommendedAbsentPixelCIELabValue =
                            new DicomElement (0x0048, 0x0015, "Recommended Absent Pixel CIELab Value", DicomVR.US);

    public static final DicomElement RecommendedAnimationRate =
                            new DicomElement (0x0070, 0x1A03, "Recommended Animation Rate", DicomVR.FD);

    public static final DicomElement RecommendedDefaultValueSequence =
                            new DicomElement (0x0082, 0x0035, "Recommended Default Value Sequence", DicomVR.SQ);

    /**
     * The OW value is a packed run of 16-bit words in which every three words form one CIELab
     * color, scaled the same way as the single recommended CIELab value. The byte order of the
     * words follows the transfer syntax.
     */
    public static final DicomElement RecommendedDisplayCIELabValueList =
                            new DicomElement (0x0066, 0x0103, "Recommended Display CIELab Value List", DicomVR.OW);

    /**
     * In DICOM the three US values scale CIELab into 0 to 65535. L* runs from 0 to 100 across the
     * full range, so an L* of 50 maps to about 32768. a* and b* map from -128 to 127 onto the same
     * 16-bit range.
     */
    public static final DicomElement RecommendedDisplayCIELabValue =
                            new DicomElement (0x0062, 0x000D, "Recommended Display CIELab Value", DicomVR.US);

    /**
     * IS holds only whole numbers written as text, so a fractional rate such as 29.97 cannot be
     * carried here. The FL variant that follows keeps the fraction.
     */
    public static final DicomElement RecommendedDisplayFrameRate =
                            new DicomElement (0x0008, 0x2144, "Recommended Display Frame Rate", DicomVR.IS);

    /**
     * FL here lets the rate carry a fractional part while keeping the same meaning as the IS rate
     * above.
     */
    public static final DicomElement RecommendedDisplayFrameRateInFloat =
                            new DicomElement (0x0008, 0x9459, "Recommended Display Frame Rate in Float",DicomVR.FL);

    public static final DicomElement RecommendedDisplayGrayscaleValue =
                            new DicomElement (0x0062, 0x000C, "Recommended Display Grayscale Value", DicomVR.US);

    public static final DicomElement RecommendedLineThickness =
                            new DicomElement (0x0066, 0x0038, "Recommended Line Thickness", DicomVR.FL);

    public static final DicomElement RecommendedPointRadius =
                            new DicomElement (0x0066, 0x0037, "Recommended Point Radius", DicomVR.FL);

    public static final DicomElement RecommendedPresentationOpacity =
                            new DicomElement (0x0066, 0x000C, "Recommended Presentation Opacity", DicomVR.FL);

    public static final DicomElement RecommendedPresentationType =
                            new DicomElement (0x0066, 0x000D, "Recommended Presentation Type", DicomVR.CS);

    public static final DicomElement RecommendedRotationPoint =
                            new DicomElement (0x0068, 0x6346, "Recommended Rotation Point", DicomVR.FD);

    public static final DicomElement RecommendedViewingMode =
                            new DicomElement (0x0028, 0x1090, "Recommended Viewing Mode", DicomVR.CS);

    public static final DicomElement ReconstructionAlgorithm =
                            new DicomElement (0x0018, 0x9315, "Reconstruction Algorithm", DicomVR.CS);

    public static final DicomElement ReconstructionAlgorithmSequence =
                            new DicomElement (0x0018, 0x993D, "Reconstruction Algorithm Sequence", DicomVR.SQ);

    public static final DicomElement ReconstructionAngle =
                            new DicomElement (0x0018, 0x9319, "Reconstruction Angle", DicomVR.FD);

    public static final DicomElement ReconstructionDescription =
                            new DicomElement (0x0018, 0x9531, "Reconstruction Description", DicomVR.LO);

    /**
     * DS stores a decimal number as text of at most 16 bytes. Unlike the FD fields next to it, it
     * has to be parsed.
     */
    public static final DicomElement ReconstructionDiameter =
                            new DicomElement (0x0018, 0x1100, "Reconstruction Diameter", DicomVR.DS);

    public static final DicomElement ReconstructionEndLocationSequence =
                            new DicomElement (0x0018, 0x993C, "Reconstruction End Location Sequence", DicomVR.SQ);

    public static final DicomElement ReconstructionFieldOfView =
                            new DicomElement (0x0018, 0x9317, "Reconstruction Field of View", DicomVR.FD);

    /**
     * US makes the index an unsigned 16-bit binary value from 0 to 65535.
     */
    public static final DicomElement ReconstructionIndex =
                            new DicomElement (0x0020, 0x9536, "Reconstruction Index", DicomVR.US);

    public static final DicomElement ReconstructionMethod =
                            new DicomElement (0x0054, 0x1103, "Reconstruction Method", DicomVR.LO);

    public static final DicomElement ReconstructionPixelSpacing =
                            new DicomElement (0x0018, 0x9322, "Reconstruction Pixel Spacing", DicomVR.FD);

    public static final DicomElement ReconstructionProtocolElementSequence =
                            new DicomElement (0x0018, 0x9934, "Reconstruction Protocol Element Sequence", DicomVR.SQ);

    /**
     * The name string and the single SQ representation are split across lines only for width.
     * There is still one VR argument.
     */
    public static final DicomElement ReconstructionProtocolElementSpecificationSequence =
                            new DicomElement (0x0018, 0x9933, "Reconstruction Protocol Element Specification Sequence",
                                                                                                                  DicomVR.SQ);

    public static final DicomElement ReconstructionStartLocationSequence =
                            new DicomElement (0x0018, 0x993B, "Reconstruction Start Location Sequence", DicomVR.SQ);

    public static final DicomElement ReconstructionTargetCenterLocationSequence =
                            new DicomElement (0x0018, 0x993E, "Reconstruction Target Center Location Sequence", DicomVR.SQ);

    public static final DicomElement ReconstructionTargetCenterPatient =
                            new DicomElement (0x0018, 0x9318, "Reconstruction Target Center (0xPatient)", DicomVR.FD);

    public static final DicomElement ReconstructionType =
                            new DicomElement (0x0018, 0x9756, "Reconstruction Type", DicomVR.CS);

    public static final DicomElement RecordedBlockSequence =
                            new DicomElement (0x3008, 0x00D0, "Recorded Block Sequence", DicomVR.SQ);

    public static final DicomElement RecordedBrachyAccessoryDeviceSequence =
                            new DicomElement (0x3008, 0x0120, "Recorded Brachy Accessory Device Sequence", DicomVR.SQ);

    public static final DicomElement RecordedChannelSequence =
                            new DicomElement (0x3008, 0x0130, "Recorded Channel Sequence", DicomVR.SQ);

    public static final DicomElement RecordedChannelShieldSequence =
                            new DicomElement (0x3008, 0x0150, "Recorded Channel Shield Sequence", DicomVR.SQ);

    public static final DicomElement RecordedCompensatorSequence =
                            new DicomElement (0x3008, 0x00C0, "Recorded Compensator Sequence", DicomVR.SQ);

    public static final DicomElement RecordedLateralSpreadingDeviceSequence =
                            new DicomElement (0x3008, 0x00F4, "Recorded Lateral Spreading Device Sequence", DicomVR.SQ);

    public static final DicomElement RecordedRangeModulatorSequence =
                            new DicomElement (0x3008, 0x00F6, "Recorded Range Modulator Sequence", DicomVR.SQ);

    public static final DicomElement RecordedRangeShifterSequence =
                            new DicomElement (0x3008, 0x00F2, "Recorded Range Shifter Sequence", DicomVR.SQ);

    public static final DicomElement RecordedSnoutSequence =
                            new DicomElement (0x3008, 0x00F0, "Recorded Snout Sequence", DicomVR.SQ);

    public static final DicomElement RecordedSourceApplicatorSequence =
                            new DicomElement (0x3008, 0x0140, "Recorded Source Applicator Sequence", DicomVR.SQ);

    public static final DicomElement RecordedSourceSequence =
                            new DicomElement (0x3008, 0x0100, "Recorded Source Sequence", DicomVR.SQ);

    public static final DicomElement RecordedWedgeSequence =
                            new DicomElement (0x3008, 0x00B0, "Recorded Wedge Sequence", DicomVR.SQ);

    public static final DicomElement RectificationType =
                            new DicomElement (0x0018, 0x1156, "Rectification Type", DicomVR.CS);

    public static final DicomElement RectifierSmoothing =
                            new DicomElement (0x0014, 0x4034, "Rectifier Smoothing", DicomVR.DS);

    public static final DicomElement RectilinearPhaseEncodeReordering =
                            new DicomElement (0x0018, 0x9034, "Rectilinear Phase Encode Reordering", DicomVR.CS);

    /**
     * OW carries raw 16-bit words, one lookup table entry per word. Their byte order follows the
     * transfer syntax, not this definition.
     */
    public static final DicomElement RedPaletteColorLookupTableData =
                            new DicomElement (0x0028, 0x1201, "Red Palette Color Lookup Table Data", DicomVR.OW);

    /**
     * Listed with both SS and US because the descriptor's entries follow the signedness of the
     * pixel data, like the real world value bounds above. Code reading it cannot assume one fixed
     * 16-bit interpretation.
     */
    public static final DicomElement RedPaletteColorLookupTableDescriptor =
                            new DicomElement (0x0028, 0x1101, "Red Palette Color Lookup Table Descriptor", DicomVR.SS, DicomVR.US);

    public static final DicomElement Reference =
                            new DicomElement (0x0020, 0x1020, "Reference", DicomVR.LO);

    public static final DicomElement ReferencedAccessionSequenceTrial =
                            new DicomElement (0x0040, 0xA313, "Referenced Accession Sequence (0xTrial)", DicomVR.SQ);

    public static final DicomElement ReferencedBasicAnnotationBoxSequence =
                            new DicomElement (0x2010, 0x0520, "Referenced Basic Annotation Box Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedBeamNumber =
                            new DicomElement (0x300C, 0x0006, "Referenced Beam Number", DicomVR.IS);

    public static final DicomElement ReferencedBeamSequence =
                            new DicomElement (0x300C, 0x0004, "Referenced Beam Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedBlockNumber =
                            new DicomElement (0x300C, 0x00E0, "Referenced Block Number", DicomVR.IS);

    public static final DicomElement ReferencedBolusSequence =
                            new DicomElement (0x300C, 0x00B0, "Referenced Bolus Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedBrachyAccessoryDeviceNumber =
                            new DicomElement (0x3008, 0x0122, "Referenced Brachy Accessory Device Number", DicomVR.IS);

    public static final DicomElement ReferencedBrachyApplicationSetupNumber =
                            new DicomElement (0x300C, 0x000C, "Referenced Brachy Application Setup Number", DicomVR.IS);

    public static final DicomElement ReferencedBrachyApplicationSetupSequence =
                            new DicomElement (0x300C, 0x000A, "Referenced Brachy Application Setup Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedCalculatedDoseReferenceNumber =
                            new DicomElement (0x3008, 0x0092, "Referenced Calculated Dose Reference Number", DicomVR.IS);

    public static final DicomElement ReferencedCalculatedDoseReferenceSequence =
                            new DicomElement (0x3008, 0x0090, "Referenced Calculated Dose Reference Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedChannelNumber =
                            new DicomElement (0x0074, 0x1406, "Referenced Channel Number", DicomVR.IS);

    public static final DicomElement ReferencedChannelShieldNumber =
                            new DicomElement (0x3008, 0x0152, "Referenced Channel Shield Number", DicomVR.IS);

    /**
     * UI holds a dotted numeric UID of at most 64 characters.
     */
    public static final DicomElement ReferencedColorPaletteInstanceUID =
                            new DicomElement (0x0028, 0x0304, "Referenced Color Palette Instance UID", DicomVR.UI);

    public static final DicomElement ReferencedComparisonSOPInstanceSequence =
                            new DicomElement (0x0082, 0x0005, "Referenced Comparison SOP Instance Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedCompensatorNumber =
                            new DicomElement (0x300C, 0x00D0, "Referenced Compensator Number", DicomVR.IS);

    public static final DicomElement ReferencedContentItem =
                            new DicomElement (0x0070, 0x1904, "Referenced Content Item", DicomVR.UI);

    /**
     * Each UL value is one step in a path of item positions counted from 1, starting at the root
     * content item. For example, 1\3\2 means the second child of the third child of the root.
     */
    public static final DicomElement ReferencedContentItemIdentifier =
                            new DicomElement (0x0040, 0xDB73, "Referenced Content Item Identifier", DicomVR.UL);

    /**
     * IS makes the index a text integer. It is read through string parsing even though the value
     * is numeric.
     */
    public static final DicomElement ReferencedControlPointIndex =
                            new DicomElement (0x300C, 0x00F0, "Referenced Control Point Index", DicomVR.IS);

    public static final DicomElement ReferencedControlPointSequence =
                            new DicomElement (0x300C, 0x00F2, "Referenced Control Point Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedCurveSequence =
                            new DicomElement (0x0008, 0x1145, "Referenced Curve Sequence", DicomVR.SQ);

    /**
     * DT holds a combined date and time as text, with optional fractional seconds and an optional
     * time zone offset. Its length varies with how much precision is present.
     */
    public static final DicomElement ReferencedDateTime =
                            new DicomElement (0x0040, 0xA13A, "Referenced DateTime", DicomVR.DT);

    public static final DicomElement ReferencedDefinedProtocolSequence =
                            new DicomElement (0x0018, 0x990C, "Referenced Defined Protocol Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedDigitalSignatureSequence =
                            new DicomElement (0x0400, 0x0402, "Referenced Digital Signature Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedDoseReferenceNumber =
                            new DicomElement (0x300C, 0x0051, "Referenced Dose Reference Number", DicomVR.IS);

    public static final DicomElement ReferencedDoseReferenceSequence =
                            new DicomElement (0x300C, 0x0050, "Referenced Dose Reference Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedDoseReferenceUID =
                            new DicomElement (0x300A, 0x0083, "Referenced Dose Reference UID", DicomVR.UI);

    public static final DicomElement ReferencedDoseSequence =
                            new DicomElement (0x300C, 0x0080, "Referenced Dose Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedFilmBoxSequence =
                            new DicomElement (0x2000, 0x0500, "Referenced Film Box Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedFilmSessionSequence =
                            new DicomElement (0x2010, 0x0500, "Referenced Film Session Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedFindingsGroupUIDTrial =
                            new DicomElement (0x0040, 0xA022, "Referenced Findings Group UID (0xTrial)", DicomVR.UI);

    public static final DicomElement ReferencedFirstFrameSequence =
                            new DicomElement (0x0072, 0x0427, "Referenced First Frame Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedFractionGroupNumber =
                            new DicomElement (0x300C, 0x0022, "Referenced Fraction Group Number", DicomVR.IS);

    public static final DicomElement ReferencedFractionGroupSequence =
                            new DicomElement (0x300C, 0x0020, "Referenced Fraction Group Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedFractionNumber =
                            new DicomElement (0x3008, 0x0223, "Referenced Fraction Number", DicomVR.IS);

    public static final DicomElement ReferencedFrameNumber =
                            new DicomElement (0x0008, 0x1160, "Referenced Frame Number", DicomVR.IS);

    /**
     * US caps each referenced frame number at 65535. The singular ReferencedFrameNumber above is
     * IS, an integer stored as text of up to 12 bytes, so the two are parsed differently even
     * though both name frames.
     */
    public static final DicomElement ReferencedFrameNumbers =
                            new DicomElement (0x0040, 0xA136, "Referenced Frame Numbers", DicomVR.US);

    /**
     * Group 0x3006 elements are written with no space before the opening parenthesis, unlike the
     * entries above. The constructor arguments follow the same group, element, name, VR order as
     * everywhere else.
     */
    public static final DicomElement ReferencedFrameOfReferenceSequence =
                             new DicomElement(0x3006, 0x0010, "Referenced Frame of Reference Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedFrameOfReferenceUID =
                             new DicomElement(0x3006, 0x0024, "Referenced Frame of Reference UID", DicomVR.UI);

    /**
     * The two string pieces are joined at compile time into one constant name. The space sits at
     * the end of the first piece here and at the start of the second piece below, and each result
     * has exactly one space between words.
     */
    public static final DicomElement ReferencedGeneralPurposeScheduledProcedureStepSequence =
                             new DicomElement(0x0040, 0x4016, "Referenced General Purpose Scheduled Procedure Step " +
                                                                "Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedGeneralPurposeScheduledProcedureStepTransactionUID =
                             new DicomElement(0x0040, 0x4023, "Referenced General Purpose Scheduled Procedure Step" +
                                                                " Transaction UID", DicomVR.UI);

    /**
     * The document identifier is a US binary value, not a string ID, so it ranges from 0 to 65535.
     */
    public static final DicomElement ReferencedHPGLDocumentID =
                             new DicomElement(0x0068, 0x6440, "Referenced HPGL Document ID", DicomVR.US);

    public static final DicomElement ReferencedImageBoxSequence =
                             new DicomElement(0x2010, 0x0510, "Referenced Image Box Sequence", DicomVR.SQ);

    /**
     * This has the same descriptive name as ReferencedImageBoxSequence but a different tag,
     * (0x2040,0x0500) against (0x2010,0x0510). The Retired suffix keeps the two Java identifiers
     * distinct, so the group and element pair, not the name, tells them apart.
     */
    public static final DicomElement ReferencedImageBoxSequenceRetired =
                             new DicomElement(0x2040, 0x0500, "Referenced Image Box Sequence (0xRetired)", DicomVR.SQ);

    public static final DicomElement ReferencedImageEvidenceSequence =
                             new DicomElement(0x0008, 0x9092, "Referenced Image Evidence Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedImageNavigationSequence =
                             new DicomElement(0x0048, 0x0200, "Referenced Image Navigation Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedImageOverlayBoxSequence =
                             new DicomElement(0x2020, 0x0130, "Referenced Image Overlay Box Sequence", DicomVR.SQ);

    /**
     * The VR sits on its own line only because of the long name. The constant still passes a
     * single SQ representation.
     */
    public static final DicomElement ReferencedImageRealWorldValueMappingSequence =
                             new DicomElement(0x0040, 0x9094, "Referenced Image Real World Value Mapping Sequence",
                                              DicomVR.SQ);

    public static final DicomElement ReferencedImageSequence =
                             new DicomElement(0x0008, 0x1140, "Referenced Image Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedImplantTemplateGroupMemberID =
                             new DicomElement(0x0078, 0x00B6, "Referenced Implant Template Group Member ID", DicomVR.US);

    public static final DicomElement ReferencedInstanceSequence =
                             new DicomElement(0x0008, 0x114A, "Referenced Instance Sequence", DicomVR.SQ);

    public static final DicomElement ReferencedInterpretationSequence =
                             new DicomElement(0x4008, 0x0050, "Referenced Interpretation Sequence", DicomVR.SQ);

}
