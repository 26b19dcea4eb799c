/*
 * Declares a fixed table of DICOM attribute descriptors as public static final DicomElement
 * fields, in mostly alphabetical runs by name from A into L. There are no methods and no mutable
 * state: each field is built once, when the class is first initialized, and callers only read it.
 * Each constructor call passes a group number, an element number, a display label and one to three
 * DicomVR values. Some calls name a VR bare, which the static import of DicomVR.* allows, and
 * others write DicomVR.X; both forms name the same DicomVR member.
 */
package com.syrobex.viewer.layout.alm3.dicomdefinitions;

import static com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomVR.*;

// Defines DICOM data elements as public constants, each built from a group and element number,
// a display name and one or more value representations.
public class DicomElements1 {

    /**
     * SQ marks a sequence. In DICOM, a sequence value is a list of nested items, each a complete
     * data set of its own, so the value has no text or number to parse.
     */
    public static final DicomElement AdditionalRTROIIdentificationCodeSequence           = new DicomElement(0x3006, 0x00b9, "Additional RT ROI Identification Code Sequence", SQ);
    public static final DicomElement AddNearSequence                                     = new DicomElement(0x0046, 0x0100, "Add Near Sequence", SQ);
    public static final DicomElement AddIntermediateSequence                             = new DicomElement(0x0046, 0x0101, "Add Intermediate Sequence", SQ);
    public static final DicomElement AddOtherSequence                                    = new DicomElement(0x0046, 0x0102, "Add Other Sequence", SQ);
    /**
     * FD is an 8-byte IEEE 754 double read as binary in the byte order of the transfer syntax. A
     * 16-byte value field under this VR therefore holds two values, not one.
     */
    public static final DicomElement AddPower                                            = new DicomElement(0x0046, 0x0104, "Add Power", FD);
    /**
     * LT holds one free-text value of up to 10240 characters. Because it is single-valued, a
     * backslash inside it is ordinary text and does not separate values.
     */
    public static final DicomElement AdditionalPatientHistory                            = new DicomElement(0x0010, 0x21b0, "Additional Patient History", LT);
    /**
     * As with the other SQ entries in this block, the value is a list of items rather than
     * characters or numbers, so the value has no single string form.
     */
    public static final DicomElement AlternateRepresentationSequence                     = new DicomElement(0x0008, 0x3001, "Alternate Representation Sequence", SQ);
    /**
     * LO allows up to 64 characters per value, and a backslash separates multiple values. A
     * trailing space added to reach an even length is padding, not part of the value.
     */
    public static final DicomElement Allergies                                           = new DicomElement(0x0010, 0x2110, "Allergies", LO);
    public static final DicomElement AccessoryCode                                       = new DicomElement(0x300a, 0x00f9, "Accessory Code", LO);
    /**
     * This identifier is LO, so the same 64-character limit and backslash rule apply. An
     * identifier longer than 64 characters does not fit this VR.
     */
    public static final DicomElement AdmissionID                                         = new DicomElement(0x0038, 0x0010, "Admission ID", LO);
    public static final DicomElement AdvancedBlendingSequence                            = new DicomElement(0x0070, 0x1b01, "Advanced Blending Sequence", SQ);
    /**
     * CS is a code string of at most 16 characters drawn from upper-case letters, digits, space
     * and underscore, and leading or trailing spaces are not significant. A padded " AUTO "
     * therefore means the same code as "AUTO".
     */
    public static final DicomElement AmbientLightValueSource                             = new DicomElement(0x0028, 0x7025, "Ambient Light Value Source", CS);
    /**
     * The group 0x0070 is 112 in decimal and the element 0x1702 is 5890. These two numbers
     * identify the attribute; the label string passed after them is the display name.
     */
    public static final DicomElement AmbientReflectionIntensity                          = new DicomElement(0x0070, 0x1702, "Ambient Reflection Intensity", FD);
    /**
     * US is an unsigned 16-bit integer from 0 to 65535. A DICOM lookup-table descriptor holds
     * three such values, so its value field is 6 bytes long.
     */
    public static final DicomElement AlphaPaletteColorLookupTableDescriptor              = new DicomElement(0x0028, 0x1104, "Alpha Palette Color Lookup Table Descriptor", US);
    /**
     * OW is a run of 16-bit words whose byte order follows the transfer syntax. The bytes 0x01,
     * 0x02 read as 513 little-endian but as 258 big-endian, so table data can only be read once
     * the encoding is known.
     */
    public static final DicomElement AlphaPaletteColorLookupTableData                    = new DicomElement(0x0028, 0x1204, "Alpha Palette Color Lookup Table Data", OW);
    /**
     * A CS value, so the transfer-function choice is one of a small set of upper-case codes of at
     * most 16 characters, compared after trimming spaces.
     */
    public static final DicomElement AlphaLUTTransferFunction                            = new DicomElement(0x0028, 0x1410, "Alpha LUT Transfer Function", CS);
    /**
     * US again, so each value takes exactly 2 bytes and cannot be negative. A stored 0xFFFF is
     * 65535 here, not -1.
     */
    public static final DicomElement AdaptiveMapFormat                                   = new DicomElement(0x0028, 0x0730, "Adaptive Map Format", US);
    /**
     * The processing description (element 0x1400) and the processing code declared next (element
     * 0x1401) are separate constants with consecutive elements. Both are LO, so each is capped at
     * 64 characters per value.
     */
    public static final DicomElement AcquisitionDeviceProcessingDescription              = new DicomElement(0x0018, 0x1400, "Acquisition Device Processing Description", LO);
    public static final DicomElement AcquisitionDeviceProcessingCode                     = new DicomElement(0x0018, 0x1401, "Acquisition Device Processing Code", LO);
    /**
     * ST holds a single value of up to 1024 characters. The sequence declared next uses element
     * 0x0555, one below this 0x0556, so the order of declaration here does not follow element
     * order.
     */
    public static final DicomElement AcquisitionContextDescription                       = new DicomElement(0x0040, 0x0556, "Acquisition Context Description", ST);
    public static final DicomElement AcquisitionContextSequence                          = new DicomElement(0x0040, 0x0555, "Acquisition Context Sequence", SQ);
    public static final DicomElement AcquisitionStartCondition                           = new DicomElement(0x0018, 0x0073, "Acquisition Start Condition", CS);
    /**
     * IS stores an integer as text of at most 12 characters, within the signed 32-bit range
     * -2147483648 to 2147483647. The condition data that goes with the CS start condition above is
     * therefore parsed from a string, not read as binary.
     */
    public static final DicomElement AcquisitionStartConditionData                       = new DicomElement(0x0018, 0x0074, "Acquisition Start Condition Data", IS);
    /**
     * Element 0x0071 is lower than the 0x0073 and 0x0074 entries just above. Fields in this class
     * are grouped by name, so their order in the source says nothing about tag order.
     */
    public static final DicomElement AcquisitionTerminationCondition                     = new DicomElement(0x0018, 0x0071, "Acquisition Termination Condition", CS);
    /**
     * IS, like the start condition data, so the value arrives as text such as "250", which
     * converts to the integer 250 after any padding spaces are trimmed.
     */
    public static final DicomElement AcquisitionTerminationConditionData                 = new DicomElement(0x0018, 0x0075, "Acquisition Termination Condition Data", IS);
    /**
     * FL is a 4-byte IEEE 754 float with about 7 significant decimal digits, fewer than the 8-byte
     * FD used for several neighbouring attributes.
     */
    public static final DicomElement AbsoluteChannelDisplayScale                         = new DicomElement(0x003a, 0x0248, "Absolute Channel Display Scale", FL);
    /**
     * Group 0x4010 is 16400 in decimal. The ATD entries that follow share it and differ only in
     * element number and VR.
     */
    public static final DicomElement ATDAbilityAssessment                                = new DicomElement(0x4010, 0x1014, "ATD Ability Assessment", CS);
    public static final DicomElement ATDAssessmentFlag                                   = new DicomElement(0x4010, 0x1015, "ATD Assessment Flag", CS);
    /**
     * A probability stored as FL, a binary 4-byte float, not text, so a reader takes it straight
     * from 4 bytes of the value field.
     */
    public static final DicomElement ATDAssessmentProbability                            = new DicomElement(0x4010, 0x1016, "ATD Assessment Probability", FL);
    public static final DicomElement ATDAssessmentSequence                               = new DicomElement(0x4010, 0x1038, "ATD Assessment Sequence", SQ);
    public static final DicomElement AITDeviceType                                       = new DicomElement(0x4010, 0x1070, "AIT Device Type", CS);
    /**
     * Acquisitions in Series and Acquisitions in Study (elements 0x1001 and 0x1004 of group
     * 0x0020) are both IS. A count arrives as text such as "12", which a reader converts to the
     * number 12.
     */
    public static final DicomElement AcquisitionsInSeries                                = new DicomElement(0x0020, 0x1001, "Acquisitions in Series", IS);
    public static final DicomElement AcquisitionsInStudy                                 = new DicomElement(0x0020, 0x1004, "Acquisitions in Study", IS);
    /**
     * A CS code; the Abort Flag declared further down in the same group 0x4010 is also CS, so both
     * hold short upper-case codes rather than free text.
     */
    public static final DicomElement AbortReason                                         = new DicomElement(0x4010, 0x1021, "Abort Reason", CS);
    /**
     * The three Age Corrected entries use elements 0x0065, 0x0100 and 0x0092 (101, 256 and 146 in
     * decimal) in that source order, another place where the list follows names rather than tags.
     */
    public static final DicomElement AgeCorrectedSensitivityDeviationAlgorithmSequence   = new DicomElement(0x0024, 0x0065, "Age Corrected Sensitivity Deviation Algorithm Sequence", SQ);
    public static final DicomElement AgeCorrectedSensitivityDeviationProbabilityValue    = new DicomElement(0x0024, 0x0100, "Age Corrected Sensitivity Deviation Probability Value", FL);
    public static final DicomElement AgeCorrectedSensitivityDeviationValue               = new DicomElement(0x0024, 0x0092, "Age Corrected Sensitivity Deviation Value", FL);
    /**
     * A CS flag, so the value is a short code rather than a boolean type. Any true or false
     * meaning comes from the code text itself.
     */
    public static final DicomElement AcquisitionTimeSynchronized                         = new DicomElement(0x0018, 0x1800, "Acquisition Time Synchronized", CS);
    public static final DicomElement AcquisitionMotion                                   = new DicomElement(0x0018, 0x9930, "Acquisition Motion", CS);
    public static final DicomElement AcquisitionStartLocationSequence                    = new DicomElement(0x0018, 0x9931, "Acquisition Start Location Sequence", SQ);
    public static final DicomElement AcquisitionEndLocationSequence                      = new DicomElement(0x0018, 0x9932, "Acquisition End Location Sequence", SQ);
    /**
     * Group 0x0014 is 20 in decimal. Several attributes further down, such as the DAC and
     * calibration entries, share this group.
     */
    public static final DicomElement AmplifierType                                       = new DicomElement(0x0014, 0x400a, "Amplifier Type", CS);
    public static final DicomElement AcquisitionSampleSize                               = new DicomElement(0x0014, 0x4033, "Acquisition Sample Size", IS);
    public static final DicomElement AcquisitionCompressionType                          = new DicomElement(0x0014, 0x4032, "Acquisition Compression Type", CS);
    public static final DicomElement ActiveAperture                                      = new DicomElement(0x0014, 0x5100, "Active Aperture", US);
    /**
     * The slab number is US, a binary 16-bit count from 0 to 65535, while the slab geometry values
     * declared next are FD doubles.
     */
    public static final DicomElement ASLSlabNumber                                       = new DicomElement(0x0018, 0x9253, "ASL Slab Number", US);
    /**
     * FD values for thickness, orientation and mid position. Orientation and position are vectors
     * in DICOM, so their value fields hold several 8-byte doubles back to back.
     */
    public static final DicomElement ASLSlabThickness                                    = new DicomElement(0x0018, 0x9254, "ASL Slab Thickness", FD);
    public static final DicomElement ASLSlabOrientation                                  = new DicomElement(0x0018, 0x9255, "ASL Slab Orientation", FD);
    public static final DicomElement ASLMidSlabPosition                                  = new DicomElement(0x0018, 0x9256, "ASL Mid Slab Position", FD);
    public static final DicomElement ASLContext                                          = new DicomElement(0x0018, 0x9257, "ASL Context", CS);
    /**
     * UL is an unsigned 32-bit integer from 0 to 4294967295. Java's int is signed, so a value
     * above 2147483647 read into an int turns negative unless it is widened to long and masked
     * with 0xFFFFFFFFL.
     */
    public static final DicomElement ASLPulseTrainDuration                               = new DicomElement(0x0018, 0x9258, "ASL Pulse Train Duration", UL);
    public static final DicomElement ASLCrusherFlag                                      = new DicomElement(0x0018, 0x9259, "ASL Crusher Flag", CS);
    /**
     * The element 0x925a is written in lower-case hex. In a Java literal the case of hex digits
     * has no meaning, so this is the same value as 0x925A.
     */
    public static final DicomElement ASLCrusherFlowLimit                                 = new DicomElement(0x0018, 0x925a, "ASL Crusher Flow Limit", FD);
    public static final DicomElement ASLCrusherDescription                               = new DicomElement(0x0018, 0x925b, "ASL Crusher Description", LO);
    /**
     * A CS flag. The timing sequence, technique and delay time that follow carry the details, and
     * the delay is a binary UL, not text.
     */
    public static final DicomElement ASLBolusCutoffFlag                                  = new DicomElement(0x0018, 0x925c, "ASL Bolus Cut-off Flag", CS);
    public static final DicomElement ASLBolusCutoffTimingSequence                        = new DicomElement(0x0018, 0x925d, "ASL Bolus Cut-off Timing Sequence", SQ);
    public static final DicomElement ASLBolusCutoffTechnique                             = new DicomElement(0x0018, 0x925e, "ASL Bolus Cut-off Technique", LO);
    /**
     * UL again: the delay is an unsigned 32-bit binary count, with the same sign caveat for Java
     * ints as the pulse train duration above.
     */
    public static final DicomElement ASLBolusCutoffDelayTime                             = new DicomElement(0x0018, 0x925f, "ASL Bolus Cut-off Delay Time", UL);
    public static final DicomElement ASLSlabSequence                                     = new DicomElement(0x0018, 0x9260, "ASL Slab Sequence", SQ);
    public static final DicomElement ASLTechniqueDescription                             = new DicomElement(0x0018, 0x9252, "ASL Technique Description", LO);
    /**
     * DT text has the form YYYYMMDDHHMMSS.FFFFFF with an optional +HHMM or -HHMM offset from UTC.
     * Trailing parts may be omitted, so a value that gives only the year is still valid.
     */
    public static final DicomElement AcquisitionDateTime                                 = new DicomElement(0x0008, 0x002a, "Acquisition DateTime", DT);
    /**
     * FD, so the duration is binary and exact to double precision, unlike the DS durations
     * elsewhere that are stored as text.
     */
    public static final DicomElement AcquisitionDuration                                 = new DicomElement(0x0018, 0x9073, "Acquisition Duration", FD);
    /**
     * TM text has the form HHMMSS.FFFFFF, and trailing parts are optional. Both "14" and "1430"
     * are valid, meaning 14:00 and 14:30.
     */
    public static final DicomElement AcquisitionTime                                     = new DicomElement(0x0008, 0x0032, "Acquisition Time", TM);
    /**
     * SH allows at most 16 characters per value. An accession number longer than that does not
     * fit, and padding spaces are not part of the value.
     */
    public static final DicomElement AccessionNumber                                     = new DicomElement(0x0008, 0x0050, "Accession Number", SH);
    /**
     * Additional Screening Performed and the selection criteria declared next are CS codes in
     * group 0x4010. The method details are in the SQ that follows.
     */
    public static final DicomElement AdditionalScreeningPerformed                        = new DicomElement(0x4010, 0x106d, "Additional Screening Performed", CS);
    public static final DicomElement AdditionalInspectionSelectionCriteria               = new DicomElement(0x4010, 0x106e, "Additional Inspection Selection Criteria", CS);
    public static final DicomElement AdditionalInspectionMethodSequence                  = new DicomElement(0x4010, 0x106f, "Additional Inspection Method Sequence", SQ);
    /**
     * The route is described by a sequence of coded items, not by a string, so its value is nested
     * data sets.
     */
    public static final DicomElement AdministrationRouteCodeSequence                     = new DicomElement(0x0054, 0x0302, "Administration Route Code Sequence", SQ);
    public static final DicomElement AnatomicRegionModifierSequence                      = new DicomElement(0x0008, 0x2220, "Anatomic Region Modifier Sequence", SQ);
    public static final DicomElement AnatomicRegionSequence                              = new DicomElement(0x0008, 0x2218, "Anatomic Region Sequence", SQ);
    /**
     * A CS code, while the two anatomic region entries above it are sequences of coded items. This
     * one holds a plain short code string.
     */
    public static final DicomElement AnatomicStructure                                   = new DicomElement(0x0008, 0x2208, "Anatomic Structure", CS);
    /**
     * FL, and in DICOM the anchor point holds two values, an x and a y. Its value field is
     * therefore 8 bytes: two 4-byte floats.
     */
    public static final DicomElement AnchorPoint                                         = new DicomElement(0x0070, 0x0014, "Anchor Point", FL);
    public static final DicomElement AnchorPointVisibility                               = new DicomElement(0x0070, 0x0015, "Anchor Point Visibility", CS);
    /**
     * The units for the anchor point are given as a CS code, separate from the FL coordinates
     * themselves.
     */
    public static final DicomElement AnchorPointAnnotationUnits                          = new DicomElement(0x0070, 0x0004, "Anchor Point Annotation Units", CS);
    public static final DicomElement AnatomicStructureSpaceOrRegionSequence              = new DicomElement(0x0008, 0x2229, "Anatomic Structure, 0x Space or Region Sequence", SQ);
    /**
     * A CS flag whose value is a short code string, not a Java boolean.
     */
    public static final DicomElement AngioFlag                                           = new DicomElement(0x0018, 0x0025, "Angio Flag", CS);
    /**
     * SS is a signed 16-bit integer from -32768 to 32767. The bit pattern 0xFFFF reads as -1 under
     * SS but as 65535 under US.
     */
    public static final DicomElement AbstractPriorValue                                  = new DicomElement(0x0072, 0x003c, "Abstract Prior Value", SS);
    public static final DicomElement AbstractPriorCodeSequence                           = new DicomElement(0x0072, 0x003e, "Abstract Prior Code Sequence", SQ);
    /**
     * FL values. A reference point in DICOM usually has more than one coordinate, stored as
     * consecutive 4-byte floats.
     */
    public static final DicomElement AnatomicStructureReferencePoint                     = new DicomElement(0x0022, 0x1463, "Anatomic Structure Reference Point", FL);
    /**
     * The description is LO text, while the diagnoses code sequence declared next holds coded
     * items. The two are separate attributes in the same group 0x0008.
     */
    public static final DicomElement AdmittingDiagnosesDescription                       = new DicomElement(0x0008, 0x1080, "Admitting Diagnoses Description", LO);
    public static final DicomElement AdmittingDiagnosesCodeSequence                      = new DicomElement(0x0008, 0x1084, "Admitting Diagnoses Code Sequence", SQ);
    /**
     * A CS code in group 0x0010, so the orientation type is one of a set of short upper-case
     * codes.
     */
    public static final DicomElement AnatomicalOrientationType                           = new DicomElement(0x0010, 0x2210, "Anatomical Orientation Type", CS);
    public static final DicomElement AnatomicPerspectiveDescriptionTrial                 = new DicomElement(0x0008, 0x2256, "Anatomic Perspective Description (0xTrial)", ST);
    public static final DicomElement AnatomicPerspectiveCodeSequenceTrial                = new DicomElement(0x0008, 0x2257, "Anatomic Perspective Code Sequence (0xTrial)", SQ);
    public static final DicomElement AnatomicLocationOfExaminingInstrumentDescriptionTrial   = new DicomElement(0x0008, 0x2258, "Anatomic Location Of Examining Instrument Description (0xTrial)", ST);
    public static final DicomElement AnatomicLocationOfExaminingInstrumentCodeSequenceTrial   = new DicomElement(0x0008, 0x2259, "Anatomic Location Of Examining Instrument Code Sequence (0xTrial)", SQ);
    public static final DicomElement AnatomicStructureSpaceOrRegionModifierCodeSequenceTrial   = new DicomElement(0x0008, 0x225a, "Anatomic Structure Space Or Region Modifier Code Sequence (0xTrial)", SQ);
    public static final DicomElement AnatomicStructureSpaceOrRegionCodeSequenceTrial     = new DicomElement(0x0008, 0x2251, "Anatomic Structure Space Or Region Code Sequence (0xTrial)", SQ);
    /**
     * TM. Together with the DA Admitting Date declared a few lines below, it splits a date and a
     * time across two attributes instead of using one DT.
     */
    public static final DicomElement AdmittingTime                                       = new DicomElement(0x0038, 0x0021, "Admitting Time", TM);
    public static final DicomElement AnatomicPortalOfEntranceCodeSequenceTrial           = new DicomElement(0x0008, 0x2253, "Anatomic Portal Of Entrance Code Sequence (0xTrial)", SQ);
    public static final DicomElement AnatomicApproachDirectionCodeSequenceTrial          = new DicomElement(0x0008, 0x2255, "Anatomic Approach Direction Code Sequence (0xTrial)", SQ);
    /**
     * DA is exactly eight digits, YYYYMMDD, with no separators. The matching time of day is the TM
     * Admitting Time above.
     */
    public static final DicomElement AdmittingDate                                       = new DicomElement(0x0038, 0x0020, "Admitting Date", DA);
    /**
     * A CS code for the aliased data type, in group 0x0018 at element 0x980b (38923 in decimal).
     */
    public static final DicomElement AliasedDataType                                     = new DicomElement(0x0018, 0x980b, "Aliased Data Type", CS);
    public static final DicomElement AddressTrial                                        = new DicomElement(0x0040, 0xa353, "Address (0xTrial)", ST);
    /**
     * Abort Flag is CS, in group 0x4010 like Abort Reason near the top of the class.
     */
    public static final DicomElement AbortFlag                                           = new DicomElement(0x4010, 0x1024, "Abort Flag", CS);
    /**
     * A sequence, so each additional drug is one nested item rather than a value in a list of
     * strings.
     */
    public static final DicomElement AdditionalDrugSequence                              = new DicomElement(0x0018, 0x002a, "Additional Drug Sequence", SQ);
    /**
     * DS stores a decimal number as text of up to 16 characters and may use exponent form. "1.5E3"
     * is a legal value equal to 1500.
     */
    public static final DicomElement AngularPosition                                     = new DicomElement(0x0018, 0x1141, "Angular Position", DS);
    /**
     * DS as well, so the length is read as decimal text, not as a binary float.
     */
    public static final DicomElement AcquiredSoundpathLength                             = new DicomElement(0x0014, 0x4031, "Acquired Soundpath Length", DS);
    /**
     * The protocol name is LO (up to 64 characters); the protocol description declared a little
     * further down is LT and can hold up to 10240 characters.
     */
    public static final DicomElement AcquisitionProtocolName                             = new DicomElement(0x0018, 0x9423, "Acquisition Protocol Name", LO);
    /**
     * FD for the actual trigger delay times: binary 8-byte doubles, unlike the DS trigger values
     * that are stored as text.
     */
    public static final DicomElement ActualRespiratoryTriggerDelayTime                   = new DicomElement(0x0020, 0x9257, "Actual Respiratory Trigger Delay Time", FD);
    public static final DicomElement ActualCardiacTriggerDelayTime                       = new DicomElement(0x0020, 0x9252, "Actual Cardiac Trigger Delay Time", FD);
    /**
     * Source length and diameter are DS decimal strings in group 0x300a, so each is parsed from
     * text of at most 16 characters.
     */
    public static final DicomElement ActiveSourceLength                                  = new DicomElement(0x300a, 0x021a, "Active Source Length", DS);
    public static final DicomElement ActiveSourceDiameter                                = new DicomElement(0x300a, 0x0218, "Active Source Diameter", DS);
    /**
     * IS, so the angle number is an integer stored as text, at most 12 characters.
     */
    public static final DicomElement AngleNumber                                         = new DicomElement(0x0020, 0x0018, "Angle Number", IS);
    /**
     * US, so the index is a binary 16-bit value from 0 to 65535.
     */
    public static final DicomElement AcquisitionIndex                                    = new DicomElement(0x0020, 0x9518, "Acquisition Index", US);
    /**
     * FL, a binary 4-byte float.
     */
    public static final DicomElement AcquiredImageAreaDoseProduct                        = new DicomElement(0x0018, 0x9473, "Acquired Image Area Dose Product", FL);
    public static final DicomElement AcquisitionContrast                                 = new DicomElement(0x0008, 0x9209, "Acquisition Contrast", CS);
    /**
     * The element sequence here is 0x9920 and the specification sequence declared next is 0x991f,
     * one lower. The source order is by name, not by tag.
     */
    public static final DicomElement AcquisitionProtocolElementSequence                  = new DicomElement(0x0018, 0x9920, "Acquisition Protocol Element Sequence", SQ);
    public static final DicomElement AcquisitionProtocolElementSpecificationSequence     = new DicomElement(0x0018, 0x991f, "Acquisition Protocol Element Specification Sequence", SQ);
    /**
     * LT: a single free-text value, so backslashes inside it are literal.
     */
    public static final DicomElement AcquisitionProtocolDescription                      = new DicomElement(0x0018, 0x9424, "Acquisition Protocol Description", LT);
    /**
     * This call passes two VRs, OB and OW, so the descriptor records that the value may be stored
     * either as bytes or as 16-bit words. The constant does not decide which encoding a given data
     * set uses.
     */
    public static final DicomElement AirCounts                                           = new DicomElement(0x0014, 0x3070, "Air Counts", OB, OW);
    /**
     * US, and in DICOM the acquisition matrix holds four 16-bit values, so its value field is 8
     * bytes.
     */
    public static final DicomElement AcquisitionMatrix                                   = new DicomElement(0x0018, 0x1310, "Acquisition Matrix", US);
    public static final DicomElement AnalyzedArea                                        = new DicomElement(0x0046, 0x0227, "Analyzed Area", FL);
    /**
     * The device type, method and method algorithm are all sequences in group 0x0022 (34 in
     * decimal), each holding nested coded items.
     */
    public static final DicomElement AcquisitionDeviceTypeCodeSequence                   = new DicomElement(0x0022, 0x0015, "Acquisition Device Type Code Sequence", SQ);
    public static final DicomElement AcquisitionMethodCodeSequence                       = new DicomElement(0x0022, 0x1420, "Acquisition Method Code Sequence", SQ);
    public static final DicomElement AcquisitionMethodAlgorithmSequence                  = new DicomElement(0x0022, 0x1423, "Acquisition Method Algorithm Sequence", SQ);
    /**
     * Across-scan and along-scan resolutions are both FL, with elements 0x0048 and 0x0037. As
     * elsewhere, the declaration order does not follow element order.
     */
    public static final DicomElement AcrossScanSpatialResolution                         = new DicomElement(0x0022, 0x0048, "Across-scan Spatial Resolution", FL);
    public static final DicomElement AlongScanSpatialResolution                          = new DicomElement(0x0022, 0x0037, "Along-scan Spatial Resolution", FL);
    /**
     * IS, so the frame duration is an integer written as text, in contrast to the FD durations
     * used in other places.
     */
    public static final DicomElement ActualFrameDuration                                 = new DicomElement(0x0018, 0x1242, "Actual Frame Duration", IS);
    public static final DicomElement AlternateContainerIdentifierSequence                = new DicomElement(0x0040, 0x0515, "Alternate Container Identifier Sequence", SQ);
    public static final DicomElement AlternateContentDescriptionSequence                 = new DicomElement(0x0070, 0x0087, "Alternate Content Description Sequence", SQ);
    /**
     * The dose is a DS decimal string, and its type, declared next, is a CS code.
     */
    public static final DicomElement AlternateBeamDose                                   = new DicomElement(0x300a, 0x0091, "Alternate Beam Dose", DS);
    public static final DicomElement AlternateBeamDoseType                               = new DicomElement(0x300a, 0x0092, "Alternate Beam Dose Type", CS);
    /**
     * FL, a binary 4-byte float for the trigger time.
     */
    public static final DicomElement ActualCardiacTriggerTimePriorToRPeak                = new DicomElement(0x0020, 0x9155, "Actual Cardiac Trigger Time Prior To R-Peak", FL);
    public static final DicomElement ActualEnvironmentalConditions                       = new DicomElement(0x0014, 0x1010, "Actual Environmental Conditions", ST);
    public static final DicomElement ActualHumanPerformersSequence                       = new DicomElement(0x0040, 0x4035, "Actual Human Performers Sequence", SQ);
    /**
     * The DA Acquisition Date pairs with the TM Acquisition Time declared earlier. The DT
     * Acquisition DateTime near the top of the class carries both in one value.
     */
    public static final DicomElement AcquisitionDate                                     = new DicomElement(0x0008, 0x0022, "Acquisition Date", DA);
    /**
     * LT, so the comments form one free-text value of up to 10240 characters.
     */
    public static final DicomElement AcquisitionComments                                 = new DicomElement(0x0018, 0x4000, "Acquisition Comments", LT);
    /**
     * IS, so the acquisition number is an integer kept as text of at most 12 characters.
     */
    public static final DicomElement AcquisitionNumber                                   = new DicomElement(0x0020, 0x0012, "Acquisition Number", IS);
    public static final DicomElement AcquisitionStatus                                   = new DicomElement(0x4010, 0x1044, "Acquisition Status", CS);
    public static final DicomElement AcquisitionType                                     = new DicomElement(0x0018, 0x9302, "Acquisition Type", CS);
    /**
     * The decision is a CS code, and the decision time declared next is DT, so it carries a full
     * date and time rather than only a time of day.
     */
    public static final DicomElement AlarmDecision                                       = new DicomElement(0x4010, 0x1031, "Alarm Decision", CS);
    public static final DicomElement AlarmDecisionTime                                   = new DicomElement(0x4010, 0x102b, "Alarm Decision Time", DT);
    /**
     * Three algorithm description entries differ in tag and VR. The Trial code sequence here is
     * group 0x0040, the plain Algorithm Description below is LO in group 0x0018, and its Trial
     * counterpart is ST, also in group 0x0040.
     */
    public static final DicomElement AlgorithmCodeSequenceTrial                          = new DicomElement(0x0040, 0xa296, "Algorithm Code Sequence (0xTrial)", SQ);
    /**
     * LO caps this description at 64 characters. The Trial entry that follows is ST and allows up
     * to 1024 characters, so the two are read with different limits.
     */
    public static final DicomElement AlgorithmDescription                                = new DicomElement(0x0018, 0x9528, "Algorithm Description", LO);
    public static final DicomElement AlgorithmDescriptionTrial                           = new DicomElement(0x0040, 0xa297, "Algorithm Description (0xTrial)", ST);
    /**
     * The algorithm family, name code, parameters and version entries share group 0x0066 (102 in
     * decimal). The name and version are LO, and the parameters are LT.
     */
    public static final DicomElement AlgorithmFamilyCodeSequence                         = new DicomElement(0x0066, 0x002f, "Algorithm Family Code Sequence", SQ);
    public static final DicomElement AlgorithmName                                       = new DicomElement(0x0066, 0x0036, "Algorithm Name", LO);
    public static final DicomElement AlgorithmNameCodeSequence                           = new DicomElement(0x0066, 0x0030, "Algorithm Name Code Sequence", SQ);
    public static final DicomElement AlgorithmParameters                                 = new DicomElement(0x0066, 0x0032, "Algorithm Parameters", LT);
    /**
     * A routing code sequence in group 0x4010, holding coded items rather than a plain code
     * string.
     */
    public static final DicomElement AlgorithmRoutingCodeSequence                        = new DicomElement(0x4010, 0x1064, "Algorithm Routing Code Sequence", SQ);
    public static final DicomElement AlgorithmSource                                     = new DicomElement(0x0024, 0x0202, "Algorithm Source", LO);
    /**
     * CS, so the algorithm type is a short code. The description declared just above it is LO free
     * text.
     */
    public static final DicomElement AlgorithmType                                       = new DicomElement(0x0018, 0x9527, "Algorithm Type", CS);
    public static final DicomElement AlgorithmVersion                                    = new DicomElement(0x0066, 0x0031, "Algorithm Version", LO);
    /**
     * Group 0x2200 is 8704 in decimal. Both of these flags are CS codes with elements 0x000f and
     * 0x0007.
     */
    public static final DicomElement AllowLossyCompression                               = new DicomElement(0x2200, 0x000f, "Allow Lossy Compression", CS);
    public static final DicomElement AllowMediaSplitting                                 = new DicomElement(0x2200, 0x0007, "Allow Media Splitting", CS);

    /**
     * From here on the calls write each VR as DicomVR.X. Because of the static import at the top,
     * DicomVR.DS and a bare DS name the same member, so both styles build the same kind of
     * descriptor.
     */
    public static final DicomElement AngularStep = new DicomElement(0x0018, 0x1144, "Angular Step", DicomVR.DS);
    /**
     * US, so each view-vector value is a binary 16-bit integer.
     */
    public static final DicomElement AngularViewVector = new DicomElement(0x0054, 0x0090, "Angular View Vector", DicomVR.US);
    /**
     * The element 0x1A04 uses upper-case hex digits. The value is the same whichever case is
     * written.
     */
    public static final DicomElement AnimationCurveSequence = new DicomElement(0x0070, 0x1A04, "Animation Curve Sequence", DicomVR.SQ);
    public static final DicomElement AnimationStepSize = new DicomElement(0x0070, 0x1A05, "Animation Step Size", DicomVR.FD);

    public static final DicomElement AnnotationClipping = new DicomElement(0x0070, 0x1907, "Annotation Clipping", DicomVR.CS);
    /**
     * Group 0x2130 is 8496 in decimal. The content sequences in this group hold nested items.
     */
    public static final DicomElement AnnotationContentSequence = new DicomElement(0x2130, 0x0050, "Annotation Content Sequence", DicomVR.SQ);
    /**
     * CS holds up to 16 characters, so the annotation display format identifier must fit in that
     * length.
     */
    public static final DicomElement AnnotationDisplayFormatID = new DicomElement(0x2010, 0x0030, "Annotation Display Format ID", DicomVR.CS);
    public static final DicomElement AnnotationFlag = new DicomElement(0x2000, 0x0065, "Annotation Flag", DicomVR.CS);
    /**
     * The element 0xA180 is 41344, above the signed 16-bit maximum of 32767. Kept as an int it
     * stays positive; narrowed to a Java short it would become -24192.
     */
    public static final DicomElement AnnotationGroupNumber = new DicomElement(0x0040, 0xA180, "Annotation Group Number", DicomVR.US);
    /**
     * US, so the annotation position is an unsigned 16-bit number, with group 0x2030 (8240 in
     * decimal).
     */
    public static final DicomElement AnnotationPosition = new DicomElement(0x2030, 0x0010, "Annotation Position", DicomVR.US);
    public static final DicomElement AnodeTargetMaterial = new DicomElement(0x0018, 0x1191, "Anode Target Material", DicomVR.CS);
    /**
     * The indicator (element 0x107A) is declared before its sequence (element 0x1079). The fields
     * follow a name order here, not a tag order.
     */
    public static final DicomElement AnomalyLocatorIndicator = new DicomElement(0x4010, 0x107A, "Anomaly Locator Indicator", DicomVR.FL);

    public static final DicomElement AnomalyLocatorIndicatorSequence = new DicomElement(0x4010, 0x1079, "Anomaly Locator Indicator Sequence", DicomVR.SQ);
    /**
     * The depth is FL, while the definition code and the depth sequence that follow are SQ and
     * hold nested items.
     */
    public static final DicomElement AnteriorChamberDepth = new DicomElement(0x0022, 0x1131, "Anterior Chamber Depth", DicomVR.FL);
    public static final DicomElement AnteriorChamberDepthDefinitionCodeSequence = new DicomElement(0x0022, 0x1125, "Anterior Chamber Depth Definition Code Sequence", DicomVR.SQ);
    public static final DicomElement AnteriorChamberDepthSequence = new DicomElement(0x0022, 0x1128, "Anterior Chamber Depth Sequence", DicomVR.SQ);
    /**
     * DS, so the aperture elevation is stored as decimal text.
     */
    public static final DicomElement ApertureElevation = new DicomElement(0x0014, 0x5102, "Aperture Elevation", DicomVR.DS);

    /**
     * FD, so the apex position is binary doubles. A position usually spans several values, each 8
     * bytes.
     */
    public static final DicomElement ApexPosition = new DicomElement(0x0020, 0x9308, "Apex Position", DicomVR.FD);
    /**
     * US, so each frame number in the range is a binary 16-bit value, which limits it to 65535.
     */
    public static final DicomElement ApplicableFrameRange = new DicomElement(0x0028, 0x6102, "Applicable Frame Range", DicomVR.US);
    public static final DicomElement ApplicableSafetyStandardAgency = new DicomElement(0x0018, 0x9174, "Applicable Safety Standard Agency", DicomVR.CS);
    public static final DicomElement ApplicableSafetyStandardDescription = new DicomElement(0x0018, 0x9175, "Applicable Safety Standard Description", DicomVR.LO);
    public static final DicomElement ApplicationManufacturer = new DicomElement(0x0018, 0x9526, "Application Manufacturer", DicomVR.LO);
    /**
     * US, so the repaint time is a whole number from 0 to 65535 and cannot hold a fraction.
     */
    public static final DicomElement ApplicationMaximumRepaintTime = new DicomElement(0x0072, 0x010E, "Application Maximum Repaint Time", DicomVR.US);
    public static final DicomElement ApplicationName = new DicomElement(0x0018, 0x9524, "Application Name", DicomVR.LO);
    /**
     * Group 0x3008 is 12296 in decimal. The setup check here is a CS code.
     */
    public static final DicomElement ApplicationSetupCheck = new DicomElement(0x3008, 0x0116, "Application Setup Check", DicomVR.CS);
    /**
     * 0x300A here and the 0x300a used elsewhere in the class are the same int, 12298. Hex digit
     * case in Java literals carries no meaning.
     */
    public static final DicomElement ApplicationSetupManufacturer = new DicomElement(0x300A, 0x0238, "Application Setup Manufacturer", DicomVR.LO);
    public static final DicomElement ApplicationSetupName = new DicomElement(0x300A, 0x0236, "Application Setup Name", DicomVR.LO);
    /**
     * IS, so the setup number is an integer written as text.
     */
    public static final DicomElement ApplicationSetupNumber = new DicomElement(0x300A, 0x0234, "Application Setup Number", DicomVR.IS);
    public static final DicomElement ApplicationSetupSequence = new DicomElement(0x300A, 0x0230, "Application Setup Sequence", DicomVR.SQ);
    public static final DicomElement ApplicationSetupType = new DicomElement(0x300A, 0x0232, "Application Setup Type", DicomVR.CS);
    public static final DicomElement ApplicationVersion = new DicomElement(0x0018, 0x9525, "Application Version", DicomVR.LO);
    public static final DicomElement ApplicatorApertureShape = new DicomElement(0x300A, 0x0432, "Applicator Aperture Shape", DicomVR.CS);
    public static final DicomElement ApplicatorDescription = new DicomElement(0x300A, 0x010A, "Applicator Description", DicomVR.LO);
    public static final DicomElement ApplicatorGeometrySequence = new DicomElement(0x300A, 0x0431, "Applicator Geometry Sequence", DicomVR.SQ);
    /**
     * SH limits the applicator ID to 16 characters.
     */
    public static final DicomElement ApplicatorID = new DicomElement(0x300A, 0x0108, "Applicator ID", DicomVR.SH);
    /**
     * The opening and the X and Y openings that follow are FL values, each a 4-byte binary float.
     */
    public static final DicomElement ApplicatorOpening = new DicomElement(0x300A, 0x0433, "Applicator Opening", DicomVR.FL);
    public static final DicomElement ApplicatorOpeningX = new DicomElement(0x300A, 0x0434, "Applicator Opening X", DicomVR.FL);
    public static final DicomElement ApplicatorOpeningY = new DicomElement(0x300A, 0x0435, "Applicator Opening Y", DicomVR.FL);
    public static final DicomElement ApplicatorSequence = new DicomElement(0x300A, 0x0107, "Applicator Sequence", DicomVR.SQ);
    public static final DicomElement ApplicatorType = new DicomElement(0x300A, 0x0109, "Applicator Type", DicomVR.CS);
    /**
     * Group 0x300E is 12302 in decimal. The approval status is a CS code.
     */
    public static final DicomElement ApprovalStatus = new DicomElement(0x300E, 0x0002, "Approval Status", DicomVR.CS);

    /**
     * DT in group 0x0044, so the approval time carries date, time and an optional UTC offset in
     * one value.
     */
    public static final DicomElement ApprovalStatusDateTime = new DicomElement(0x0044, 0x0004, "Approval Status DateTime", DicomVR.DT);
    public static final DicomElement ApprovalStatusFurtherDescription = new DicomElement(0x0044, 0x0003, "Approval Status Further Description", DicomVR.LT);
    /**
     * Group 0x4000 is 16384 in decimal. The value is LT, a single free-text field.
     */
    public static final DicomElement Arbitrary = new DicomElement(0x4000, 0x0010, "Arbitrary", DicomVR.LT);
    /**
     * The element 0xA494 is 42132, above 32767, so the element number needs more than a signed
     * 16-bit type to stay positive.
     */
    public static final DicomElement ArchiveRequested = new DicomElement(0x0040, 0xA494, "Archive Requested", DicomVR.CS);
    public static final DicomElement ArterialSpinLabelingContrast = new DicomElement(0x0018, 0x9250, "Arterial Spin Labeling Contrast", DicomVR.CS);
    /**
     * FL, a binary 4-byte float for the A-scan rate.
     */
    public static final DicomElement AscanRate = new DicomElement(0x0022, 0x1649, "A-scan Rate", DicomVR.FL);
    /**
     * Group 0x0082 is 130 in decimal, and the assessment entries that follow share it with
     * different elements and VRs.
     */
    public static final DicomElement AssessedAttributeValueSequence = new DicomElement(0x0082, 0x0010, "Assessed Attribute Value Sequence", DicomVR.SQ);
    public static final DicomElement AssessedSOPInstanceSequence = new DicomElement(0x0082, 0x0004, "Assessed SOP Instance Sequence", DicomVR.SQ);
    public static final DicomElement AssessmentLabel = new DicomElement(0x0082, 0x0023, "Assessment Label", DicomVR.LO);
    public static final DicomElement AssessmentObservationsSequence = new DicomElement(0x0082, 0x0007, "Assessment Observations Sequence", DicomVR.SQ);
    public static final DicomElement AssessmentRequesterSequence = new DicomElement(0x0082, 0x0017, "Assessment Requester Sequence", DicomVR.SQ);
    public static final DicomElement AssessmentSetID = new DicomElement(0x0082, 0x0016, "Assessment Set ID", DicomVR.LO);
    public static final DicomElement AssessmentSummary = new DicomElement(0x0082, 0x0001, "Assessment Summary", DicomVR.CS);
    /**
     * UT holds a single text value that may reach 2^32-2 bytes, 4294967294, far beyond LT's 10240
     * characters, so the value cannot be assumed to be small.
     */
    public static final DicomElement AssessmentSummaryDescription = new DicomElement(0x0082, 0x0003, "Assessment Summary Description", DicomVR.UT);
    public static final DicomElement AssessmentTypeCodeSequence = new DicomElement(0x0082, 0x0021, "Assessment Type Code Sequence", DicomVR.SQ);
    /**
     * SH, so the assigned location is text of at most 16 characters.
     */
    public static final DicomElement AssignedLocation = new DicomElement(0x4010, 0x102A, "Assigned Location", DicomVR.SH);
    public static final DicomElement AssigningAgencyOrDepartmentCodeSequence = new DicomElement(0x0040, 0x003A, "Assigning Agency or Department Code Sequence", DicomVR.SQ);
    public static final DicomElement AssigningFacilitySequence = new DicomElement(0x0040, 0x0036, "Assigning Facility Sequence", DicomVR.SQ);
    public static final DicomElement AssigningJurisdictionCodeSequence = new DicomElement(0x0040, 0x0039, "Assigning Jurisdiction Code Sequence", DicomVR.SQ);
    /**
     * IS, so each attached contour number is an integer kept as text.
     */
    public static final DicomElement AttachedContours = new DicomElement(0x3006, 0x0049, "Attached Contours", DicomVR.IS);

    /**
     * The corrected flag is CS in group 0x0018, while the correction method declared next is LO in
     * group 0x0054.
     */
    public static final DicomElement AttenuationCorrected = new DicomElement(0x0018, 0x9759, "Attenuation Corrected", DicomVR.CS);
    public static final DicomElement AttenuationCorrectionMethod = new DicomElement(0x0054, 0x1101, "Attenuation Correction Method", DicomVR.LO);
    public static final DicomElement AttenuationCorrectionSource = new DicomElement(0x0018, 0x9738, "Attenuation Correction Source", DicomVR.CS);
    public static final DicomElement AttenuationCorrectionTemporalRelationship = new DicomElement(0x0018, 0x9770, "Attenuation Correction Temporal Relationship", DicomVR.CS);
    /**
     * UL, so each selector value is an unsigned 32-bit binary number.
     */
    public static final DicomElement AttributeItemSelector = new DicomElement(0x0074, 0x1054, "Attribute Item Selector", DicomVR.UL);
    /**
     * Group 0x0400 is 1024 in decimal. The modification time is DT.
     */
    public static final DicomElement AttributeModificationDateTime = new DicomElement(0x0400, 0x0562, "Attribute Modification DateTime", DicomVR.DT);
    /**
     * AT holds a pair of 16-bit numbers naming another attribute by group and element, 4 bytes per
     * value. It refers to a tag of the same kind these constants carry.
     */
    public static final DicomElement AttributeOccurrencePointer = new DicomElement(0x0074, 0x1052, "Attribute Occurrence Pointer", DicomVR.AT);
    /**
     * LO, so the private creator is text of at most 64 characters.
     */
    public static final DicomElement AttributeOccurrencePrivateCreator = new DicomElement(0x0074, 0x1056, "Attribute Occurrence Private Creator", DicomVR.LO);
    public static final DicomElement AttributeOccurrenceSequence = new DicomElement(0x0074, 0x1050, "Attribute Occurrence Sequence", DicomVR.SQ);
    /**
     * Group 0x0100 is 256 in decimal. The certification number is LO.
     */
    public static final DicomElement AuthorizationEquipmentCertificationNumber = new DicomElement(0x0100, 0x0426, "Authorization Equipment Certification Number", DicomVR.LO);
    /**
     * The element 0xA078 is 41080, above the signed 16-bit range, like several other 0xA...
     * elements in group 0x0040.
     */
    public static final DicomElement AuthorObserverSequence = new DicomElement(0x0040, 0xA078, "Author Observer Sequence", DicomVR.SQ);
    public static final DicomElement AutorefractionLeftEyeSequence = new DicomElement(0x0046, 0x0052, "Autorefraction Left Eye Sequence", DicomVR.SQ);
    public static final DicomElement AutorefractionRightEyeSequence = new DicomElement(0x0046, 0x0050, "Autorefraction Right Eye Sequence", DicomVR.SQ);
    public static final DicomElement AutosequenceFlag = new DicomElement(0x0074, 0x1025, "Autosequence Flag", DicomVR.CS);

    /**
     * The lower and upper KVP bounds are FD doubles at elements 0x9946 and 0x9945, declared around
     * the CS selection type at 0x9944.
     */
    public static final DicomElement AutoKVPLowerBound = new DicomElement(0x0018, 0x9946, "Auto KVP Lower Bound", DicomVR.FD);
    public static final DicomElement AutoKVPSelectionType = new DicomElement(0x0018, 0x9944, "Auto KVP Selection Type", DicomVR.CS);
    public static final DicomElement AutoKVPUpperBound = new DicomElement(0x0018, 0x9945, "Auto KVP Upper Bound", DicomVR.FD);
    /**
     * The average beam dose point values are FL in group 0x300A, each a 4-byte float.
     */
    public static final DicomElement AverageBeamDosePointDepth = new DicomElement(0x300A, 0x008D, "Average Beam Dose Point Depth", DicomVR.FL);
    public static final DicomElement AverageBeamDosePointEquivalentDepth = new DicomElement(0x300A, 0x008E, "Average Beam Dose Point Equivalent Depth", DicomVR.FL);
    public static final DicomElement AverageBeamDosePointSSD = new DicomElement(0x300A, 0x008F, "Average Beam Dose Point SSD", DicomVR.FL);
    public static final DicomElement AverageBeamDosePointSourceToExternalContourDistance = new DicomElement(0x300A, 0x0131, "Average Beam Dose Point Source to External Contour Distance", DicomVR.FL);
    public static final DicomElement AverageCornealPower = new DicomElement(0x0046, 0x0220, "Average Corneal Power", DicomVR.FL);
    /**
     * DS, so the pulse width is decimal text.
     */
    public static final DicomElement AveragePulseWidth = new DicomElement(0x0018, 0x1154, "Average Pulse Width", DicomVR.DS);
    /**
     * DS in group 0x0054, stored as text.
     */
    public static final DicomElement AxialAcceptance = new DicomElement(0x0054, 0x1200, "Axial Acceptance", DicomVR.DS);
    public static final DicomElement AxialDetectorDimension = new DicomElement(0x0018, 0x9727, "Axial Detector Dimension", DicomVR.FD);
    /**
     * FL, a binary 4-byte float.
     */
    public static final DicomElement AxialLengthOfTheEye = new DicomElement(0x0022, 0x0030, "Axial Length of the Eye", DicomVR.FL);
    /**
     * IS, so the axial mash is an integer written as text.
     */
    public static final DicomElement AxialMash = new DicomElement(0x0054, 0x1201, "Axial Mash", DicomVR.IS);
    public static final DicomElement AxialPower = new DicomElement(0x0046, 0x0249, "Axial Power", DicomVR.FL);
    /**
     * FD, a binary 8-byte double.
     */
    public static final DicomElement AxialResolution = new DicomElement(0x0052, 0x0008, "Axial Resolution", DicomVR.FD);
    /**
     * FL. A rotation axis usually spans several values, each a 4-byte float.
     */
    public static final DicomElement AxisOfRotation = new DicomElement(0x0066, 0x001B, "Axis of Rotation", DicomVR.FL);

    /**
     * US, so the A-lines per frame count is 0 to 65535. The spacing and rate declared next are FD
     * doubles.
     */
    public static final DicomElement ALinesPerFrame = new DicomElement(0x0052, 0x0012, "A-lines Per Frame", DicomVR.US);
    public static final DicomElement ALinePixelSpacing = new DicomElement(0x0052, 0x0014, "A-line Pixel Spacing", DicomVR.FD);
    public static final DicomElement ALineRate = new DicomElement(0x0052, 0x0011, "A-line Rate", DicomVR.FD);
    /**
     * FL; the label and the field name here are written the same way.
     */
    public static final DicomElement B1rms = new DicomElement(0x0018, 0x1320, "B1rms", DicomVR.FL);
    /**
     * CS, so the background colour is given as a short code, not as numeric components.
     */
    public static final DicomElement BackgroundColor = new DicomElement(0x0046, 0x0092, "Background Color", DicomVR.CS);
    /**
     * Group 0x0024 is 36 in decimal. Element 0x0024 repeats the same number, but the group and
     * element are separate arguments.
     */
    public static final DicomElement BackgroundIlluminationColorCodeSequence = new DicomElement(0x0024, 0x0024, "Background Illumination Color Code Sequence", DicomVR.SQ);
    public static final DicomElement BackgroundLuminance = new DicomElement(0x0024, 0x0020, "Background Luminance", DicomVR.FL);
    /**
     * OB is an uninterpreted byte stream. Unlike OW, its byte order does not change how the data
     * reads.
     */
    public static final DicomElement BadPixelImage = new DicomElement(0x0014, 0x3080, "Bad Pixel Image", DicomVR.OB);
    /**
     * The symbology is a CS code; the barcode value declared next is LT, so the value itself may
     * be long free text.
     */
    public static final DicomElement BarcodeSymbology = new DicomElement(0x2200, 0x0006, "Barcode Symbology", DicomVR.CS);
    public static final DicomElement BarcodeValue = new DicomElement(0x2200, 0x0005, "Barcode Value", DicomVR.LT);
    /**
     * CS, so the baseline correction is a short code.
     */
    public static final DicomElement BaselineCorrection = new DicomElement(0x0018, 0x9067, "Baseline Correction", DicomVR.CS);
    /**
     * Group 0x2020 is 8224 in decimal. The colour and grayscale image sequences use elements
     * 0x0111 and 0x0110.
     */
    public static final DicomElement BasicColorImageSequence = new DicomElement(0x2020, 0x0111, "Basic Color Image Sequence", DicomVR.SQ);
    public static final DicomElement BasicGrayscaleImageSequence = new DicomElement(0x2020, 0x0110, "Basic Grayscale Image Sequence", DicomVR.SQ);

    /**
     * A code sequence in group 0x4010 holding nested coded items.
     */
    public static final DicomElement BasisMaterialsCodeSequence = new DicomElement(0x4010, 0x1045, "Basis Materials Code Sequence", DicomVR.SQ);
    public static final DicomElement BeamAngle = new DicomElement(0x0018, 0x9449, "Beam Angle", DicomVR.FL);
    /**
     * SH, so the modulation ID is capped at 16 characters.
     */
    public static final DicomElement BeamCurrentModulationID = new DicomElement(0x300A, 0x034C, "Beam Current Modulation ID", DicomVR.SH);
    public static final DicomElement BeamDeliveryDurationLimit = new DicomElement(0x300A, 0x00C5, "Beam Delivery Duration Limit", DicomVR.FD);
    public static final DicomElement BeamDescription = new DicomElement(0x300A, 0x00C3, "Beam Description", DicomVR.ST);
    /**
     * DS, so the beam dose is decimal text of at most 16 characters.
     */
    public static final DicomElement BeamDose = new DicomElement(0x300A, 0x0084, "Beam Dose", DicomVR.DS);
    public static final DicomElement BeamDoseMeaning = new DicomElement(0x300A, 0x008B, "Beam Dose Meaning", DicomVR.CS);
    /**
     * The dose point depth, equivalent depth and SSD are FL floats, while the dose itself, above,
     * is a DS string.
     */
    public static final DicomElement BeamDosePointDepth = new DicomElement(0x300A, 0x0088, "Beam Dose Point Depth", DicomVR.FL);
    public static final DicomElement BeamDosePointEquivalentDepth = new DicomElement(0x300A, 0x0089, "Beam Dose Point Equivalent Depth", DicomVR.FL);
    public static final DicomElement BeamDosePointSSD = new DicomElement(0x300A, 0x008A, "Beam Dose Point SSD", DicomVR.FL);
    /**
     * DS, and in DICOM a specification point has three coordinates, so the text holds three
     * backslash-separated numbers.
     */
    public static final DicomElement BeamDoseSpecificationPoint = new DicomElement(0x300A, 0x0082, "Beam Dose Specification Point", DicomVR.DS);
    public static final DicomElement BeamDoseType = new DicomElement(0x300A, 0x0090, "Beam Dose Type", DicomVR.CS);
    public static final DicomElement BeamDoseVerificationControlPointSequence = new DicomElement(0x300A, 0x008C, "Beam Dose Verification Control Point Sequence", DicomVR.SQ);
    /**
     * The angle and its tolerance are DS decimal strings at elements 0x0120 and 0x0046.
     */
    public static final DicomElement BeamLimitingDeviceAngle = new DicomElement(0x300A, 0x0120, "Beam Limiting Device Angle", DicomVR.DS);
    public static final DicomElement BeamLimitingDeviceAngleTolerance = new DicomElement(0x300A, 0x0046, "Beam Limiting Device Angle Tolerance", DicomVR.DS);
    public static final DicomElement BeamLimitingDeviceLeafPairsSequence = new DicomElement(0x3008, 0x00A0, "Beam Limiting Device Leaf Pairs Sequence", DicomVR.SQ);
    public static final DicomElement BeamLimitingDevicePositionSequence = new DicomElement(0x300A, 0x011A, "Beam Limiting Device Position Sequence", DicomVR.SQ);
    public static final DicomElement BeamLimitingDevicePositionTolerance = new DicomElement(0x300A, 0x004A, "Beam Limiting Device Position Tolerance", DicomVR.DS);
    public static final DicomElement BeamLimitingDeviceRotationDirection = new DicomElement(0x300A, 0x0121, "Beam Limiting Device Rotation Direction", DicomVR.CS);
    public static final DicomElement BeamLimitingDeviceSequence = new DicomElement(0x300A, 0x00B6, "Beam Limiting Device Sequence", DicomVR.SQ);
    public static final DicomElement BeamLimitingDeviceToleranceSequence = new DicomElement(0x300A, 0x0048, "Beam Limiting Device Tolerance Sequence", DicomVR.SQ);
    /**
     * DS, so the meterset is parsed from decimal text.
     */
    public static final DicomElement BeamMeterset = new DicomElement(0x300A, 0x0086, "Beam Meterset", DicomVR.DS);
    public static final DicomElement BeamName = new DicomElement(0x300A, 0x00C2, "Beam Name", DicomVR.LO);
    /**
     * IS, so the beam number is an integer kept as text.
     */
    public static final DicomElement BeamNumber = new DicomElement(0x300A, 0x00C0, "Beam Number", DicomVR.IS);
    /**
     * This entry and the Trial entry that follows share a name stem but differ in element (0x1324
     * and 0x1024) and VR. This one is a binary UL and the Trial one a text IS, so the two values
     * are decoded differently.
     */
    public static final DicomElement BeamOrderIndex = new DicomElement(0x0074, 0x1324, "Beam Order Index", DicomVR.UL);
    public static final DicomElement BeamOrderIndexTrial = new DicomElement(0x0074, 0x1024, "Beam Order Index (0xTrial)", DicomVR.IS);
    public static final DicomElement BeamSequence = new DicomElement(0x300A, 0x00B0, "Beam Sequence", DicomVR.SQ);
    /**
     * FD, a binary double for the spot size, in group 0x0052 (82 in decimal).
     */
    public static final DicomElement BeamSpotSize = new DicomElement(0x0052, 0x0003, "Beam Spot Size", DicomVR.FD);
    /**
     * CS in group 0x3008, so the position is one of a set of codes rather than a coordinate.
     */
    public static final DicomElement BeamStopperPosition = new DicomElement(0x3008, 0x0230, "Beam Stopper Position", DicomVR.CS);
    public static final DicomElement BeamTaskSequence = new DicomElement(0x0074, 0x1020, "Beam Task Sequence", DicomVR.SQ);
    public static final DicomElement BeamTaskType = new DicomElement(0x0074, 0x1022, "Beam Task Type", DicomVR.CS);
    public static final DicomElement BeamType = new DicomElement(0x300A, 0x00C4, "Beam Type", DicomVR.CS);
    /**
     * CS, so the beat rejection flag is a short code.
     */
    public static final DicomElement BeatRejectionFlag = new DicomElement(0x0018, 0x1080, "Beat Rejection Flag", DicomVR.CS);
    /**
     * FL, a 4-byte binary float for the belt height.
     */
    public static final DicomElement BeltHeight = new DicomElement(0x4010, 0x1062, "Belt Height", DicomVR.FL);

    /**
     * The element 0xA16A is 41322, and the value is ST, a single text of up to 1024 characters.
     */
    public static final DicomElement BibliographicCitationTrial = new DicomElement(0x0040, 0xA16A, "Bibliographic Citation (0xTrial)", DicomVR.ST);
    /**
     * The billing sequences in group 0x0040 hold nested items, one per billed entry.
     */
    public static final DicomElement BillingItemSequence = new DicomElement(0x0040, 0x0296, "Billing Item Sequence", DicomVR.SQ);
    public static final DicomElement BillingProcedureStepSequence = new DicomElement(0x0040, 0x0320, "Billing Procedure Step Sequence", DicomVR.SQ);
    public static final DicomElement BillingSuppliesAndDevicesSequence = new DicomElement(0x0040, 0x0324, "Billing Supplies and Devices Sequence", DicomVR.SQ);
    public static final DicomElement BiopsyTargetSequence = new DicomElement(0x0018, 0x2041, "Biopsy Target Sequence", DicomVR.SQ);
    /**
     * US. Bits Allocated is the storage width per sample and is the largest of the three bit
     * counts here; a common set is 16 allocated, 12 stored and a high bit of 11.
     */
    public static final DicomElement BitsAllocated = new DicomElement(0x0028, 0x0100, "Bits Allocated", DicomVR.US);
    /**
     * US, a 16-bit count of grouped bits.
     */
    public static final DicomElement BitsGrouped = new DicomElement(0x0028, 0x0069, "Bits Grouped", DicomVR.US);
    public static final DicomElement BitsMappedToColorLookupTable = new DicomElement(0x0028, 0x1403, "Bits Mapped to Color Lookup Table", DicomVR.US);
    /**
     * US. With 12 stored bits, unsigned samples range from 0 to 4095, since 2^12 - 1 = 4095.
     */
    public static final DicomElement BitsStored = new DicomElement(0x0028, 0x0101, "Bits Stored", DicomVR.US);
    /**
     * A sequence, so each plane of a bi-plane acquisition is described in its own nested item.
     */
    public static final DicomElement BiPlaneAcquisitionSequence = new DicomElement(0x0028, 0x5000, "Bi-Plane Acquisition Sequence", DicomVR.SQ);
    public static final DicomElement BlendingDisplayInputSequence = new DicomElement(0x0070, 0x1B03, "Blending Display Input Sequence", DicomVR.SQ);
    public static final DicomElement BlendingDisplaySequence = new DicomElement(0x0070, 0x1B04, "Blending Display Sequence", DicomVR.SQ);
    /**
     * US, so the blending input number is a binary count from 0 to 65535.
     */
    public static final DicomElement BlendingInputNumber = new DicomElement(0x0070, 0x1B02, "Blending Input Number", DicomVR.US);
    /**
     * The LUT 1 sequence and transfer function use elements 0x1404 and 0x1405. LUT 2 uses 0x140C
     * and, below, 0x140d.
     */
    public static final DicomElement BlendingLUT1Sequence = new DicomElement(0x0028, 0x1404, "Blending LUT 1 Sequence", DicomVR.SQ);
    public static final DicomElement BlendingLUT1TransferFunction = new DicomElement(0x0028, 0x1405, "Blending LUT 1 Transfer Function", DicomVR.CS);
    public static final DicomElement BlendingLUT2Sequence = new DicomElement(0x0028, 0x140C, "Blending LUT 2 Sequence", DicomVR.SQ);

    /**
     * The element 0x140d is written in lower case just after 0x140C above. The case of the digits
     * does not change the number.
     */
    public static final DicomElement BlendingLUT2TransferFunction = new DicomElement(0x0028, 0x140d,
            "Blending LUT 2 Transfer Function", DicomVR.CS);

    /**
     * OW, so the blending table is 16-bit words in the byte order of the transfer syntax.
     */
    public static final DicomElement BlendingLookupTableData = new DicomElement(0x0028, 0x1408,
            "Blending Lookup Table Data", DicomVR.OW);

    /**
     * US, so the descriptor is a run of 16-bit values, declared here with only the unsigned type.
     */
    public static final DicomElement BlendingLookupTableDescriptor = new DicomElement(0x0028, 0x1407,
            "Blending Lookup Table Descriptor", DicomVR.US);

    /**
     * CS, so the blending mode is a short code.
     */
    public static final DicomElement BlendingMode = new DicomElement(0x0070, 0x1B06, "Blending Mode", DicomVR.CS);

    /**
     * Group 0x0072 is 114 in decimal. The operation type is CS.
     */
    public static final DicomElement BlendingOperationType = new DicomElement(0x0072, 0x0500,
            "Blending Operation Type", DicomVR.CS);

    public static final DicomElement BlendingPosition = new DicomElement(0x0070, 0x0405, "Blending Position",
            DicomVR.CS);

    public static final DicomElement BlendingSequence = new DicomElement(0x0070, 0x0402, "Blending Sequence",
            DicomVR.SQ);

    /**
     * FD, so the weight is a binary 8-byte double.
     */
    public static final DicomElement BlendingWeightConstant = new DicomElement(0x0028, 0x1406,
            "Blending Weight Constant", DicomVR.FD);

    /**
     * The localized flag is a CS code, and the X and Y coordinates that follow are FL floats at
     * elements 0x0107 and 0x0108.
     */
    public static final DicomElement BlindSpotLocalized = new DicomElement(0x0024, 0x0106, "Blind Spot Localized",
            DicomVR.CS);

    public static final DicomElement BlindSpotXCoordinate = new DicomElement(0x0024, 0x0107,
            "Blind Spot X-Coordinate", DicomVR.FL);

    public static final DicomElement BlindSpotYCoordinate = new DicomElement(0x0024, 0x0108,
            "Blind Spot Y-Coordinate", DicomVR.FL);

    /**
     * CS, and the block rows and columns declared nearby are US counts at elements 0x0091 and
     * 0x0092.
     */
    public static final DicomElement BlockedPixels = new DicomElement(0x0028, 0x0090, "Blocked Pixels", DicomVR.CS);

    public static final DicomElement BlockColumns = new DicomElement(0x0028, 0x0092, "Block Columns", DicomVR.US);

    /**
     * DS, so the block data is a list of decimal strings separated by backslashes.
     */
    public static final DicomElement BlockData = new DicomElement(0x300a, 0x0106, "Block Data", DicomVR.DS);

    /**
     * The element 0x00fa is written in lower case, like the other 0x300a block entries around it.
     */
    public static final DicomElement BlockDivergence = new DicomElement(0x300a, 0x00fa, "Block Divergence",
            DicomVR.CS);

    /**
     * CS in group 0x0008 at element 0x0303 (771 in decimal).
     */
    public static final DicomElement BlockIdentifyingInformationStatus = new DicomElement(0x0008, 0x0303,
            "Block Identifying Information Status", DicomVR.CS);

    public static final DicomElement BlockMountingPosition = new DicomElement(0x300a, 0x00fb,
            "Block Mounting Position", DicomVR.CS);

    public static final DicomElement BlockName = new DicomElement(0x300a, 0x00fe, "Block Name", DicomVR.LO);

    /**
     * The block number and the number of points are IS, so both are integers kept as text.
     */
    public static final DicomElement BlockNumber = new DicomElement(0x300a, 0x00fc, "Block Number", DicomVR.IS);

    public static final DicomElement BlockNumberOfPoints = new DicomElement(0x300a, 0x0104,
            "Block Number of Points", DicomVR.IS);

    public static final DicomElement BlockRows = new DicomElement(0x0028, 0x0091, "Block Rows", DicomVR.US);

    public static final DicomElement BlockSequence = new DicomElement(0x300a, 0x00f4, "Block Sequence", DicomVR.SQ);

    /**
     * US, so the slab number is binary, while the slab thickness declared after the sequence is a
     * DS string.
     */
    public static final DicomElement BlockSlabNumber = new DicomElement(0x300a, 0x0443, "Block Slab Number",
            DicomVR.US);

    public static final DicomElement BlockSlabSequence = new DicomElement(0x300a, 0x0441, "Block Slab Sequence",
            DicomVR.SQ);

    public static final DicomElement BlockSlabThickness = new DicomElement(0x300a, 0x0442, "Block Slab Thickness",
            DicomVR.DS);

    /**
     * Thickness and transmission are DS decimal strings, each at most 16 characters per value.
     */
    public static final DicomElement BlockThickness = new DicomElement(0x300a, 0x0100, "Block Thickness",
            DicomVR.DS);

    public static final DicomElement BlockTransmission = new DicomElement(0x300a, 0x0102, "Block Transmission",
            DicomVR.DS);

    /**
     * SH, so the tray ID is capped at 16 characters.
     */
    public static final DicomElement BlockTrayID = new DicomElement(0x300a, 0x00f5, "Block Tray ID", DicomVR.SH);

    public static final DicomElement BlockType = new DicomElement(0x300a, 0x00f8, "Block Type", DicomVR.CS);

    public static final DicomElement BloodSignalNulling = new DicomElement(0x0018, 0x9022, "Blood Signal Nulling",
            DicomVR.CS);

    /**
     * OW, so the blue table data is 16-bit words whose byte order follows the transfer syntax.
     */
    public static final DicomElement BluePaletteColorLookupTableData = new DicomElement(0x0028, 0x1203,
            "Blue Palette Color Lookup Table Data", DicomVR.OW);

    /**
     * Declared with both SS and US. The signedness of such a descriptor depends on the pixel data
     * it maps, so the constant records both types and leaves the choice to the data.
     */
    public static final DicomElement BluePaletteColorLookupTableDescriptor = new DicomElement(0x0028, 0x1103,
            "Blue Palette Color Lookup Table Descriptor", DicomVR.SS, DicomVR.US);

    /**
     * SH, so the boarding pass ID is at most 16 characters.
     */
    public static final DicomElement BoardingPassID = new DicomElement(0x4010, 0x101a, "Boarding Pass ID", DicomVR.SH);

    /**
     * CS, so the body part is a short upper-case code of at most 16 characters.
     */
    public static final DicomElement BodyPartExamined = new DicomElement(0x0018, 0x0015, "Body Part Examined",
            DicomVR.CS);

    /**
     * DS, so the thickness is decimal text.
     */
    public static final DicomElement BodyPartThickness = new DicomElement(0x0018, 0x11a0, "Body Part Thickness",
            DicomVR.DS);

    /**
     * CS, so Bold is a code string rather than a boolean type.
     */
    public static final DicomElement Bold = new DicomElement(0x0070, 0x0249, "Bold", DicomVR.CS);

    public static final DicomElement BolusDescription = new DicomElement(0x300a, 0x00dd, "Bolus Description",
            DicomVR.ST);

    /**
     * The bolus ID is SH and the description just above is ST, so they have 16- and 1024-character
     * limits.
     */
    public static final DicomElement BolusID = new DicomElement(0x300a, 0x00dc, "Bolus ID", DicomVR.SH);

    /**
     * DS, so the thermal index is decimal text.
     */
    public static final DicomElement BoneThermalIndex = new DicomElement(0x0018, 0x5024, "Bone Thermal Index",
            DicomVR.DS);

    /**
     * Group 0x2010 is 8208 in decimal. The border density is CS.
     */
    public static final DicomElement BorderDensity = new DicomElement(0x2010, 0x0100, "Border Density", DicomVR.CS);

    /**
     * US, so each corner coordinate is an unsigned 16-bit value.
     */
    public static final DicomElement BottomRightHandCornerOfLocalizerArea = new DicomElement(0x0048, 0x0202,
            "Bottom Right Hand Corner of Localizer Area", DicomVR.US);

    /**
     * The bounding-box units are CS, while the corners that follow are FL coordinates and the crop
     * is FD.
     */
    public static final DicomElement BoundingBoxAnnotationUnits = new DicomElement(0x0070, 0x0003,
            "Bounding Box Annotation Units", DicomVR.CS);

    public static final DicomElement BoundingBoxBottomRightHandCorner = new DicomElement(0x0070, 0x0011,
            "Bounding Box Bottom Right Hand Corner", DicomVR.FL);

    public static final DicomElement BoundingBoxCrop = new DicomElement(0x0070, 0x1303, "Bounding Box Crop",
            DicomVR.FD);

    /**
     * CS, so the justification is a short code.
     */
    public static final DicomElement BoundingBoxTextHorizontalJustification = new DicomElement(0x0070, 0x0012,
            "Bounding Box Text Horizontal Justification", DicomVR.CS);

    public static final DicomElement BoundingBoxTopLeftHandCorner = new DicomElement(0x0070, 0x0010,
            "Bounding Box Top Left Hand Corner", DicomVR.FL);

    /**
     * FL, so the polygon is a list of 4-byte floats, two per vertex when it is two-dimensional.
     */
    public static final DicomElement BoundingPolygon = new DicomElement(0x4010, 0x101d, "Bounding Polygon",
            DicomVR.FL);

    /**
     * FD, so the rectangle is given as 8-byte doubles.
     */
    public static final DicomElement BoundingRectangle = new DicomElement(0x0068, 0x6347, "Bounding Rectangle",
            DicomVR.FD);

    /**
     * The brachy accessory ID is SH and the name is LO. The thickness and transmission that follow
     * are DS strings.
     */
    public static final DicomElement BrachyAccessoryDeviceID = new DicomElement(0x300a, 0x0263,
            "Brachy Accessory Device ID", DicomVR.SH);

    public static final DicomElement BrachyAccessoryDeviceName = new DicomElement(0x300a, 0x0266,
            "Brachy Accessory Device Name", DicomVR.LO);

    public static final DicomElement BrachyAccessoryDeviceNominalThickness = new DicomElement(0x300a, 0x026a,
            "Brachy Accessory Device Nominal Thickness", DicomVR.DS);

    public static final DicomElement BrachyAccessoryDeviceNominalTransmission = new DicomElement(0x300a, 0x026c,
            "Brachy Accessory Device Nominal Transmission", DicomVR.DS);

    /**
     * IS, so the device number is an integer written as text.
     */
    public static final DicomElement BrachyAccessoryDeviceNumber = new DicomElement(0x300a, 0x0262,
            "Brachy Accessory Device Number", DicomVR.IS);

    public static final DicomElement BrachyAccessoryDeviceSequence = new DicomElement(0x300a, 0x0260,
            "Brachy Accessory Device Sequence", DicomVR.SQ);

    public static final DicomElement BrachyAccessoryDeviceType = new DicomElement(0x300a, 0x0264,
            "Brachy Accessory Device Type", DicomVR.CS);

    /**
     * DS, so the dose and the dose specification point are decimal strings.
     */
    public static final DicomElement BrachyApplicationSetupDose = new DicomElement(0x300a, 0x00a4,
            "Brachy Application Setup Dose", DicomVR.DS);

    public static final DicomElement BrachyApplicationSetupDoseSpecificationPoint = new DicomElement(0x300a, 0x00a2,
            "Brachy Application Setup Dose Specification Point", DicomVR.DS);

    /**
     * The delivered control point sequences sit in group 0x3008, while the planned control point
     * sequence below is in 0x300a.
     */
    public static final DicomElement BrachyControlPointDeliveredSequence = new DicomElement(0x3008, 0x0160,
            "Brachy Control Point Delivered Sequence", DicomVR.SQ);

    public static final DicomElement BrachyControlPointSequence = new DicomElement(0x300a, 0x02d0,
            "Brachy Control Point Sequence", DicomVR.SQ);

    public static final DicomElement BrachyPulseControlPointDeliveredSequence = new DicomElement(0x3008, 0x0173,
            "Brachy Pulse Control Point Delivered Sequence", DicomVR.SQ);

    /**
     * Group 0x300c is 12300 in decimal. The referenced dose reference sequence holds nested items.
     */
    public static final DicomElement BrachyReferencedDoseReferenceSequence = new DicomElement(0x300c, 0x0055,
            "Brachy Referenced Dose Reference Sequence", DicomVR.SQ);

    /**
     * Group 0x0074 is 116 in decimal. The brachy task sequence holds nested items.
     */
    public static final DicomElement BrachyTaskSequence = new DicomElement(0x0074, 0x1401, "Brachy Task Sequence",
            DicomVR.SQ);

    /**
     * The technique and type are both CS codes, at elements 0x0200 and 0x0202.
     */
    public static final DicomElement BrachyTreatmentTechnique = new DicomElement(0x300a, 0x0200,
            "Brachy Treatment Technique", DicomVR.CS);

    public static final DicomElement BrachyTreatmentType = new DicomElement(0x300a, 0x0202, "Brachy Treatment Type",
            DicomVR.CS);

    /**
     * LO, so the branch of service is text of at most 64 characters.
     */
    public static final DicomElement BranchOfService = new DicomElement(0x0010, 0x1081, "Branch of Service",
            DicomVR.LO);

    /**
     * CS, a short code rather than a boolean.
     */
    public static final DicomElement BreastImplantPresent = new DicomElement(0x0028, 0x1300, "Breast Implant Present",
            DicomVR.CS);

    /**
     * The breast support angles and X, Y and Z positions are FD doubles at consecutive elements
     * 0x9545 to 0x9549.
     */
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

    /**
     * The breed registration number is LO, declared before its sequence at element 0x2294 and the
     * registry code sequence at 0x2296.
     */
    public static final DicomElement BreedRegistrationNumber = new DicomElement(0x0010, 0x2295,
            "Breed Registration Number", DicomVR.LO);

    public static final DicomElement BreedRegistrationSequence = new DicomElement(0x0010, 0x2294,
            "Breed Registration Sequence", DicomVR.SQ);

    public static final DicomElement BreedRegistryCodeSequence = new DicomElement(0x0010, 0x2296,
            "Breed Registry Code Sequence", DicomVR.SQ);

    /**
     * DS, so the bridge resistor values are decimal text.
     */
    public static final DicomElement BridgeResistors = new DicomElement(0x0014, 0x4088, "Bridge Resistors",
            DicomVR.DS);

    /**
     * The B-scan cycle time, its vector, the rate and the slab thickness are FL floats in group
     * 0x0022.
     */
    public static final DicomElement BscanCycleTime = new DicomElement(0x0022, 0x1645, "B-scan Cycle Time",
            DicomVR.FL);

    public static final DicomElement BscanCycleTimeVector = new DicomElement(0x0022, 0x1646, "B-scan Cycle Time Vector",
            DicomVR.FL);

    public static final DicomElement BscanRate = new DicomElement(0x0022, 0x1650, "B-scan Rate", DicomVR.FL);

    public static final DicomElement BscanSlabThickness = new DicomElement(0x0022, 0x1643, "B-scan Slab Thickness",
            DicomVR.FL);

    /**
     * Technique, signal source and status are CS codes for bulk motion, at elements 0x9172, 0x9173
     * and 0x9166.
     */
    public static final DicomElement BulkMotionCompensationTechnique = new DicomElement(0x0018, 0x9172,
            "Bulk Motion Compensation Technique", DicomVR.CS);

    public static final DicomElement BulkMotionSignalSource = new DicomElement(0x0018, 0x9173,
            "Bulk Motion Signal Source", DicomVR.CS);

    public static final DicomElement BulkMotionStatus = new DicomElement(0x0018, 0x9166, "Bulk Motion Status",
            DicomVR.CS);

    /**
     * CS, so the burned-in annotation entry is a short code.
     */
    public static final DicomElement BurnedInAnnotation = new DicomElement(0x0028, 0x0301, "Burned In Annotation",
            DicomVR.CS);

    /**
     * ST, so the file format is a single text value of up to 1024 characters.
     */
    public static final DicomElement CADFileFormat = new DicomElement(0x0014, 0x0023, "CAD File Format", DicomVR.ST);

    /**
     * FL, so the white point is given as 4-byte floats.
     */
    public static final DicomElement CIExyWhitePoint = new DicomElement(0x0028, 0x7018, "CIExy White Point",
            DicomVR.FL);

    /**
     * LO, so the font name can be up to 64 characters.
     */
    public static final DicomElement CSSFontName = new DicomElement(0x0070, 0x0229, "CSS Font Name", DicomVR.LO);

    /**
     * FD, so the notification trigger is a binary double.
     */
    public static final DicomElement CTDIvolNotificationTrigger = new DicomElement(0x0018, 0x9942,
            "CTDIvol Notification Trigger", DicomVR.FD);

    public static final DicomElement CTDIPhantomTypeCodeSequence = new DicomElement(0x0018, 0x9346,
            "CTDI Phantom Type Code Sequence", DicomVR.SQ);

    /**
     * FD, a binary 8-byte double, declared after the code sequence that shares its prefix at
     * element 0x9346.
     */
    public static final DicomElement CTDIvol = new DicomElement(0x0018, 0x9345, "CTDIvol", DicomVR.FD);

    /**
     * The CT sequences that follow share group 0x0018 and hold nested items, one data set per
     * entry.
     */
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

    /**
     * The calcium scoring mass factors for device and patient are FL floats at elements 0x9352 and
     * 0x9351.
     */
    public static final DicomElement CalciumScoringMassFactorDevice = new DicomElement(0x0018, 0x9352,
            "Calcium Scoring Mass Factor Device", DicomVR.FL);

    public static final DicomElement CalciumScoringMassFactorPatient = new DicomElement(0x0018, 0x9351,
            "Calcium Scoring Mass Factor Patient", DicomVR.FL);

    /**
     * FL, a 4-byte float for the calculated thickness.
     */
    public static final DicomElement CalculatedAnatomyThickness = new DicomElement(0x0018, 0x9452,
            "Calculated Anatomy Thickness", DicomVR.FL);

    /**
     * Description, dose value, number and sequence for calculated dose references use ST, DS, IS
     * and SQ in group 0x3008.
     */
    public static final DicomElement CalculatedDoseReferenceDescription = new DicomElement(0x3008, 0x0074,
            "Calculated Dose Reference Description", DicomVR.ST);

    public static final DicomElement CalculatedDoseReferenceDoseValue = new DicomElement(0x3008, 0x0076,
            "Calculated Dose Reference Dose Value", DicomVR.DS);

    public static final DicomElement CalculatedDoseReferenceNumber = new DicomElement(0x3008, 0x0072,
            "Calculated Dose Reference Number", DicomVR.IS);

    public static final DicomElement CalculatedDoseReferenceSequence = new DicomElement(0x3008, 0x0070,
            "Calculated Dose Reference Sequence", DicomVR.SQ);

    /**
     * UL, so each frame number in the list is an unsigned 32-bit binary value.
     */
    public static final DicomElement CalculatedFrameList = new DicomElement(0x0008, 0x1162, "Calculated Frame List",
            DicomVR.UL);

    /**
     * FL, so the target position is given as 4-byte floats.
     */
    public static final DicomElement CalculatedTargetPosition = new DicomElement(0x0018, 0x2044,
            "Calculated Target Position", DicomVR.FL);

    /**
     * A sequence, so each set of calibration data is one nested item.
     */
    public static final DicomElement CalibrationDataSequence = new DicomElement(0x0054, 0x0306,
            "Calibration Data Sequence", DicomVR.SQ);

    /**
     * The calibration date is DA and the calibration time below is TM, in group 0x0014 at elements
     * 0x407e and 0x407c.
     */
    public static final DicomElement CalibrationDate = new DicomElement(0x0014, 0x407e, "Calibration Date",
            DicomVR.DA);

    /**
     * CS, so the calibration image entry is a short code.
     */
    public static final DicomElement CalibrationImage = new DicomElement(0x0050, 0x0004, "Calibration Image",
            DicomVR.CS);

    /**
     * LT, one free-text value of up to 10240 characters.
     */
    public static final DicomElement CalibrationNotes = new DicomElement(0x0014, 0x3099, "Calibration Notes",
            DicomVR.LT);

    /**
     * ST, one text value of up to 1024 characters.
     */
    public static final DicomElement CalibrationProcedure = new DicomElement(0x0014, 0x4072, "Calibration Procedure",
            DicomVR.ST);

    public static final DicomElement CalibrationSequence = new DicomElement(0x0018, 0x9455, "Calibration Sequence",
            DicomVR.SQ);

    public static final DicomElement CalibrationSettingsSequence = new DicomElement(0x0014, 0x4070,
            "Calibration Settings Sequence", DicomVR.SQ);

    public static final DicomElement CalibrationTime = new DicomElement(0x0014, 0x407c, "Calibration Time",
            DicomVR.TM);

    /**
     * FL, a 4-byte float for the angle of view.
     */
    public static final DicomElement CameraAngleOfView = new DicomElement(0x0022, 0x001e, "Camera Angle of View",
            DicomVR.FL);

    /**
     * The cardiac technique, position, signal source and synchronization entries are mostly CS
     * codes in group 0x0018.
     */
    public static final DicomElement CardiacBeatRejectionTechnique = new DicomElement(0x0018, 0x9169,
            "Cardiac Beat Rejection Technique", DicomVR.CS);

    public static final DicomElement CardiacCyclePosition = new DicomElement(0x0018, 0x9236,
            "Cardiac Cycle Position", DicomVR.CS);

    /**
     * LO, so the framing type is free text up to 64 characters rather than a CS code.
     */
    public static final DicomElement CardiacFramingType = new DicomElement(0x0018, 0x1064, "Cardiac Framing Type",
            DicomVR.LO);

    /**
     * IS, so the image count is an integer kept as text.
     */
    public static final DicomElement CardiacNumberOfImages = new DicomElement(0x0018, 0x1090,
            "Cardiac Number of Images", DicomVR.IS);

    /**
     * FD, so the R-R interval is a binary double.
     */
    public static final DicomElement CardiacRRIntervalSpecified = new DicomElement(0x0018, 0x9070,
            "Cardiac R-R Interval Specified", DicomVR.FD);

    public static final DicomElement CardiacSignalSource = new DicomElement(0x0018, 0x9085, "Cardiac Signal Source",
            DicomVR.CS);

    public static final DicomElement CardiacSynchronizationSequence = new DicomElement(0x0018, 0x9118,
            "Cardiac Synchronization Sequence", DicomVR.SQ);

    public static final DicomElement CardiacSynchronizationTechnique = new DicomElement(0x0018, 0x9037,
            "Cardiac Synchronization Technique", DicomVR.CS);

    /**
     * The carrier ID is SH and its assigning authority, declared next, is CS.
     */
    public static final DicomElement CarrierID = new DicomElement(0x4010, 0x1058, "Carrier ID", DicomVR.SH);

    public static final DicomElement CarrierIDAssigningAuthority = new DicomElement(0x4010, 0x1059,
            "Carrier ID Assigning Authority", DicomVR.CS);

    /**
     * LO, so the cassette ID allows up to 64 characters.
     */
    public static final DicomElement CassetteID = new DicomElement(0x0018, 0x1007, "Cassette ID", DicomVR.LO);

    public static final DicomElement CassetteOrientation = new DicomElement(0x0018, 0x1402, "Cassette Orientation",
            DicomVR.CS);

    /**
     * CS, so the cassette size is a code string rather than numbers.
     */
    public static final DicomElement CassetteSize = new DicomElement(0x0018, 0x1403, "Cassette Size", DicomVR.CS);

    /**
     * CS, so the data flag is a short code.
     */
    public static final DicomElement CatchTrialsDataFlag = new DicomElement(0x0024, 0x0055, "Catch Trials Data Flag",
            DicomVR.CS);

    public static final DicomElement CatheterDirectionOfRotation = new DicomElement(0x0052, 0x0031,
            "Catheter Direction of Rotation", DicomVR.CS);

    /**
     * FD, so the rotational rate is a binary double.
     */
    public static final DicomElement CatheterRotationalRate = new DicomElement(0x0052, 0x0013, "Catheter Rotational Rate",
            DicomVR.FD);

    /**
     * IS, so the collimator centre is given as integers in text form.
     */
    public static final DicomElement CenterOfCircularCollimator = new DicomElement(0x0018, 0x1710,
            "Center of Circular Collimator", DicomVR.IS);

    /**
     * SS, so each centre coordinate of the sensing region may be negative, down to -32768.
     */
    public static final DicomElement CenterOfCircularExposureControlSensingRegion = new DicomElement(0x0018, 0x9440,
            "Center of Circular Exposure Control Sensing Region", DicomVR.SS);

    /**
     * IS, so the shutter centre values are integers written as text.
     */
    public static final DicomElement CenterOfCircularShutter = new DicomElement(0x0018, 0x1610,
            "Center of Circular Shutter", DicomVR.IS);

    /**
     * Centre of mass and centre of PTO are FL floats at elements 0x101b and 0x101c of group
     * 0x4010.
     */
    public static final DicomElement CenterOfMass = new DicomElement(0x4010, 0x101b, "Center of Mass", DicomVR.FL);

    public static final DicomElement CenterOfPTO = new DicomElement(0x4010, 0x101c, "Center of PTO", DicomVR.FL);

    /**
     * FL in group 0x0066, a 4-byte float.
     */
    public static final DicomElement CenterOfRotation = new DicomElement(0x0066, 0x001c, "Center of Rotation",
            DicomVR.FL);

    /**
     * DS, so the offset is decimal text.
     */
    public static final DicomElement CenterOfRotationOffset = new DicomElement(0x0018, 0x1145,
            "Center of Rotation Offset", DicomVR.DS);

    /**
     * OB, so the signer's certificate is carried as raw bytes.
     */
    public static final DicomElement CertificateOfSigner = new DicomElement(0x0400, 0x0115, "Certificate of Signer",
            DicomVR.OB);

    /**
     * CS, so the certificate type is a short code.
     */
    public static final DicomElement CertificateType = new DicomElement(0x0400, 0x0110, "Certificate Type",
            DicomVR.CS);

    /**
     * OB, so the timestamp is raw bytes; its type is the CS entry declared next.
     */
    public static final DicomElement CertifiedTimestamp = new DicomElement(0x0400, 0x0310, "Certified Timestamp",
            DicomVR.OB);

    public static final DicomElement CertifiedTimestampType = new DicomElement(0x0400, 0x0305,
            "Certified Timestamp Type", DicomVR.CS);

    /**
     * The chair head frame position and its tolerance are DS strings at elements 0x0151 and
     * 0x0153.
     */
    public static final DicomElement ChairHeadFramePosition = new DicomElement(0x300a, 0x0151,
            "Chair Head Frame Position", DicomVR.DS);

    public static final DicomElement ChairHeadFramePositionTolerance = new DicomElement(0x300a, 0x0153,
            "Chair Head Frame Position Tolerance", DicomVR.DS);

    /**
     * DS, so the channel baseline is decimal text.
     */
    public static final DicomElement ChannelBaseline = new DicomElement(0x003a, 0x0213, "Channel Baseline",
            DicomVR.DS);

    public static final DicomElement ChannelDefinitionSequence = new DicomElement(0x003a, 0x0200,
            "Channel Definition Sequence", DicomVR.SQ);

    /**
     * The continuation sequence is at 0x140d and the order index at 0x140c; both sit in group
     * 0x0074.
     */
    public static final DicomElement ChannelDeliveryContinuationSequence = new DicomElement(0x0074, 0x140d,
            "Channel Delivery Continuation Sequence", DicomVR.SQ);

    /**
     * IS, so the delivery order index is an integer kept as text.
     */
    public static final DicomElement ChannelDeliveryOrderIndex = new DicomElement(0x0074, 0x140c,
            "Channel Delivery Order Index", DicomVR.IS);

    public static final DicomElement ChannelDeliveryOrderSequence = new DicomElement(0x0074, 0x1405,
            "Channel Delivery Order Sequence", DicomVR.SQ);

    public static final DicomElement ChannelDerivationDescription = new DicomElement(0x003a, 0x020c,
            "Channel Derivation Description", DicomVR.LO);

    /**
     * The element 0x001A is upper-case hex, after the lower-case literals above. The case has no
     * effect on the value.
     */
    public static final DicomElement ChannelDescriptionCodeSequence = new DicomElement(0x0022, 0x001A,
            "Channel Description Code Sequence", DicomVR.SQ);
    public static final DicomElement ChannelDisplaySequence = new DicomElement(0x003A, 0x0242,
            "Channel Display Sequence", DicomVR.SQ);
    /**
     * IS, so the channel identification code is an integer string.
     */
    public static final DicomElement ChannelIdentificationCode = new DicomElement(0x003A, 0x0301,
            "Channel Identification Code", DicomVR.IS);
    /**
     * SH, so the channel label is at most 16 characters.
     */
    public static final DicomElement ChannelLabel = new DicomElement(0x003A, 0x0203, "Channel Label", DicomVR.SH);
    public static final DicomElement ChannelLength = new DicomElement(0x300A, 0x0284, "Channel Length", DicomVR.DS);
    /**
     * Two VRs again, OB and OW, so the maximum value may be stored as bytes or as 16-bit words.
     * Group 0x5400 is 21504 in decimal.
     */
    public static final DicomElement ChannelMaximumValue = new DicomElement(0x5400, 0x0112, "Channel Maximum Value",
            DicomVR.OB, DicomVR.OW);
    /**
     * The minimum value takes the same two VRs as the maximum above it, at element 0x0110 next to
     * 0x0112.
     */
    public static final DicomElement ChannelMinimumValue = new DicomElement(0x5400, 0x0110, "Channel Minimum Value",
            DicomVR.OB, DicomVR.OW);
    /**
     * CS, so the channel mode is a short code.
     */
    public static final DicomElement ChannelMode = new DicomElement(0x003A, 0x0302, "Channel Mode", DicomVR.CS);
    public static final DicomElement ChannelNumber = new DicomElement(0x300A, 0x0282, "Channel Number", DicomVR.IS);
    public static final DicomElement ChannelOffset = new DicomElement(0x003A, 0x0218, "Channel Offset", DicomVR.DS);
    /**
     * The element 0x409F uses upper-case hex digits, and the value is a DS string.
     */
    public static final DicomElement ChannelOverlap = new DicomElement(0x0014, 0x409F, "Channel Overlap", DicomVR.DS);
    public static final DicomElement ChannelPosition = new DicomElement(0x003A, 0x0245, "Channel Position",
            DicomVR.FL);
    /**
     * US, and a CIELab value in DICOM is three 16-bit numbers, so the field is 6 bytes.
     */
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
     * A sequence in group 0x300A, holding one item per channel.
     */
    public static final DicomElement ChannelSequence = new DicomElement(0x300A, 0x0280, "Channel Sequence", DicomVR.SQ);
    public static final DicomElement ChannelSettingsSequence = new DicomElement(0x0014, 0x4091,
            "Channel Settings Sequence", DicomVR.SQ);
    /**
     * The shield ID is SH and the name is LO. The nominal thickness and transmission that follow
     * are DS strings.
     */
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
    /**
     * CS, so the channel status is a short code.
     */
    public static final DicomElement ChannelStatus = new DicomElement(0x003A, 0x0205, "Channel Status", DicomVR.CS);
    public static final DicomElement ChannelThreshold = new DicomElement(0x0014, 0x4092, "Channel Threshold",
            DicomVR.DS);
    /**
     * DS, so the time skew is decimal text.
     */
    public static final DicomElement ChannelTimeSkew = new DicomElement(0x003A, 0x0214, "Channel Time Skew",
            DicomVR.DS);
    public static final DicomElement ChannelTotalTime = new DicomElement(0x300A, 0x0286, "Channel Total Time",
            DicomVR.DS);
    /**
     * FD, so the channel width is a binary double.
     */
    public static final DicomElement ChannelWidth = new DicomElement(0x0046, 0x0042, "Channel Width", DicomVR.FD);
    /**
     * The ppm limits use elements 0x9296 and 0x9295, and the Hz limits 0x9196 and 0x9195. All four
     * are FD, so only the tag tells which unit a value is in.
     */
    public static final DicomElement ChemicalShiftMaximumIntegrationLimitInppm = new DicomElement(0x0018, 0x9296,
            "Chemical Shift Maximum Integration Limit in ppm", DicomVR.FD);
    public static final DicomElement ChemicalShiftMaximumIntegrationLimitInHz = new DicomElement(0x0018, 0x9196,
            "Chemical Shift Maximum Integration Limit in Hz", DicomVR.FD);
    public static final DicomElement ChemicalShiftMinimumIntegrationLimitInppm = new DicomElement(0x0018, 0x9295,
            "Chemical Shift Minimum Integration Limit in ppm", DicomVR.FD);
    public static final DicomElement ChemicalShiftMinimumIntegrationLimitInHz = new DicomElement(0x0018, 0x9195,
            "Chemical Shift Minimum Integration Limit in Hz", DicomVR.FD);
    /**
     * FD, a binary double for the chemical shift reference.
     */
    public static final DicomElement ChemicalShiftReference = new DicomElement(0x0018, 0x9053,
            "Chemical Shift Reference", DicomVR.FD);
    public static final DicomElement ChemicalShiftSequence = new DicomElement(0x0018, 0x9084, "Chemical Shift Sequence",
            DicomVR.SQ);
    /**
     * IS, so the cine rate is an integer written as text.
     */
    public static final DicomElement CineRate = new DicomElement(0x0018, 0x0040, "Cine Rate", DicomVR.IS);
    /**
     * FD, a binary double for the rate relative to real time.
     */
    public static final DicomElement CineRelativeToRealTime = new DicomElement(0x0072, 0x0330,
            "Cine Relative to Real-Time", DicomVR.FD);
    /**
     * Group 0x0012 is 18 in decimal. Most clinical trial entries here are LO, capped at 64
     * characters per value.
     */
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
     * ST rather than LO, so the time point description may reach 1024 characters.
     */
    public static final DicomElement ClinicalTrialTimePointDescription = new DicomElement(0x0012, 0x0051,
            "Clinical Trial Time Point Description", DicomVR.ST);
    public static final DicomElement ClinicalTrialTimePointID = new DicomElement(0x0012, 0x0050,
            "Clinical Trial Time Point ID", DicomVR.LO);
    /**
     * The element 0x63A4 is 25508 in decimal, in group 0x0068 (104 in decimal).
     */
    public static final DicomElement CoatingMaterialsCodeSequence = new DicomElement(0x0068, 0x63A4,
            "Coating Materials Code Sequence", DicomVR.SQ);
    /**
     * Code Value (element 0x0100, SH), Coding Scheme Designator (0x0102, SH) and Code Meaning
     * (0x0104, LO) form the coded entry used inside the many code sequences in this class.
     */
    public static final DicomElement CodeMeaning = new DicomElement(0x0008, 0x0104, "Code Meaning", DicomVR.LO);
    /**
     * US, so the code number format is a binary 16-bit value.
     */
    public static final DicomElement CodeNumberFormat = new DicomElement(0x0028, 0x0740, "Code Number Format",
            DicomVR.US);
    /**
     * SH limits a code value to 16 characters. Longer codes use the UC Long Code Value declared
     * near the end of the class.
     */
    public static final DicomElement CodeValue = new DicomElement(0x0008, 0x0100, "Code Value", DicomVR.SH);
    public static final DicomElement CodingSchemeDesignator = new DicomElement(0x0008, 0x0102, "Coding Scheme Designator",
            DicomVR.SH);
    /**
     * ST, so the external ID may be up to 1024 characters.
     */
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
     * UI holds a dotted-decimal identifier of up to 64 characters. An odd-length UID is padded
     * with one trailing NUL byte, so a raw byte comparison sees that extra byte.
     */
    public static final DicomElement CodingSchemeUID = new DicomElement(0x0008, 0x010C, "Coding Scheme UID", DicomVR.UI);
    public static final DicomElement CodingSchemeVersion = new DicomElement(0x0008, 0x0103, "Coding Scheme Version",
            DicomVR.SH);
    /**
     * Group 0x7FE0 is 32736 in decimal. The three coefficient entries that follow, SDVN, SDHN and
     * SDDN, are OW words at elements 0x0020, 0x0030 and 0x0040.
     */
    public static final DicomElement CoefficientsSDDN = new DicomElement(0x7FE0, 0x0040, "Coefficients SDDN", DicomVR.OW);
    public static final DicomElement CoefficientsSDHN = new DicomElement(0x7FE0, 0x0030, "Coefficients SDHN", DicomVR.OW);
    public static final DicomElement CoefficientsSDVN = new DicomElement(0x7FE0, 0x0020, "Coefficients SDVN", DicomVR.OW);
    /**
     * DS, so the window width is decimal text.
     */
    public static final DicomElement CoincidenceWindowWidth = new DicomElement(0x0054, 0x1210, "Coincidence Window Width",
            DicomVR.DS);
    /**
     * CS, so the collation flag is a short code.
     */
    public static final DicomElement CollationFlag = new DicomElement(0x2000, 0x0063, "Collation Flag", DicomVR.CS);
    /**
     * SH, so the collimator/grid name is at most 16 characters.
     */
    public static final DicomElement CollimatorGridName = new DicomElement(0x0018, 0x1180, "Collimator/grid Name",
            DicomVR.SH);
    /**
     * The four collimator edges use elements 0x1702, 0x1704, 0x1706 and 0x1708 and are IS, so each
     * edge is an integer written as text.
     */
    public static final DicomElement CollimatorLeftVerticalEdge = new DicomElement(0x0018, 0x1702,
            "Collimator Left Vertical Edge", DicomVR.IS);
    public static final DicomElement CollimatorLowerHorizontalEdge = new DicomElement(0x0018, 0x1708,
            "Collimator Lower Horizontal Edge", DicomVR.IS);
    public static final DicomElement CollimatorRightVerticalEdge = new DicomElement(0x0018, 0x1704,
            "Collimator Right Vertical Edge", DicomVR.IS);
    /**
     * CS, so the collimator shape is a short code such as a shape keyword.
     */
    public static final DicomElement CollimatorShape = new DicomElement(0x0018, 0x1700, "Collimator Shape", DicomVR.CS);
    public static final DicomElement CollimatorShapeSequence = new DicomElement(0x0018, 0x9407,
            "Collimator Shape Sequence", DicomVR.SQ);
    public static final DicomElement CollimatorType = new DicomElement(0x0018, 0x1181, "Collimator Type", DicomVR.CS);
    public static final DicomElement CollimatorUpperHorizontalEdge = new DicomElement(0x0018, 0x1706,
            "Collimator Upper Horizontal Edge", DicomVR.IS);
    public static final DicomElement ColorImagePrintingFlag = new DicomElement(0x2000, 0x0062,
            "Color Image Printing Flag", DicomVR.CS);
    /**
     * CS, so the colour space is given by name as a code string.
     */
    public static final DicomElement ColorSpace = new DicomElement(0x0028, 0x2002, "Color Space", DicomVR.CS);
    /**
     * US, so Columns is a binary 16-bit count with a ceiling of 65535 pixels.
     */
    public static final DicomElement Columns = new DicomElement(0x0028, 0x0011, "Columns", DicomVR.US);
    /**
     * DS, so the column angulation is decimal text; the patient-relative angulation below is FL.
     */
    public static final DicomElement ColumnAngulation = new DicomElement(0x0018, 0x1450, "Column Angulation", DicomVR.DS);
    public static final DicomElement ColumnAngulationPatient = new DicomElement(0x0018, 0x9447,
            "Column Angulation (0xPatient)", DicomVR.FL);
    /**
     * US, so the overlap is a binary 16-bit count.
     */
    public static final DicomElement ColumnOverlap = new DicomElement(0x0028, 0x0094, "Column Overlap", DicomVR.US);
    /**
     * SL is a signed 32-bit integer, so the column position may be negative, with a range of
     * -2147483648 to 2147483647.
     */
    public static final DicomElement ColumnPositionInTotalImagePixelMatrix = new DicomElement(0x0048, 0x021E,
            "Column Position In Total Image Pixel Matrix", DicomVR.SL);
    /**
     * LT, so the comments form one value of up to 10240 characters.
     */
    public static final DicomElement CommentsOnPatientPerformanceOfVisualField = new DicomElement(0x0024, 0x0044,
            "Comments on Patient's Performance of Visual Field", DicomVR.LT);
    public static final DicomElement CommentsOnRadiationDose = new DicomElement(0x0040, 0x0310,
            "Comments on Radiation Dose", DicomVR.ST);
    /**
     * The performed step comments are ST and the scheduled step comments are LT, so their length
     * limits differ: 1024 and 10240 characters.
     */
    public static final DicomElement CommentsOnThePerformedProcedureStep = new DicomElement(0x0040, 0x0280,
            "Comments on the Performed Procedure Step", DicomVR.ST);
    public static final DicomElement CommentsOnTheScheduledProcedureStep = new DicomElement(0x0040, 0x0400,
            "Comments on the Scheduled Procedure Step", DicomVR.LT);
    /**
     * The compensator columns and rows are IS strings, while the column offset declared next is an
     * FL float.
     */
    public static final DicomElement CompensatorColumns = new DicomElement(0x300A, 0x00E8, "Compensator Columns",
            DicomVR.IS);
    public static final DicomElement CompensatorColumnOffset = new DicomElement(0x300A, 0x02E5,
            "Compensator Column Offset", DicomVR.FL);
    public static final DicomElement CompensatorDescription = new DicomElement(0x300A, 0x02EB,
            "Compensator Description", DicomVR.LT);
    public static final DicomElement CompensatorDivergence = new DicomElement(0x300A, 0x02E0, "Compensator Divergence",
            DicomVR.CS);
    /**
     * SH, so the compensator ID is at most 16 characters.
     */
    public static final DicomElement CompensatorID = new DicomElement(0x300A, 0x00E5, "Compensator ID", DicomVR.SH);
    public static final DicomElement CompensatorMillingToolDiameter = new DicomElement(0x300A, 0x02E8,
            "Compensator Milling Tool Diameter", DicomVR.FL);
    public static final DicomElement CompensatorMountingPosition = new DicomElement(0x300A, 0x02E1,
            "Compensator Mounting Position", DicomVR.CS);
    /**
     * IS, so the compensator number is an integer kept as text.
     */
    public static final DicomElement CompensatorNumber = new DicomElement(0x300A, 0x00E4, "Compensator Number", DicomVR.IS);
    /**
     * DS, so the pixel spacing is decimal text, normally two values.
     */
    public static final DicomElement CompensatorPixelSpacing = new DicomElement(0x300A, 0x00E9,
            "Compensator Pixel Spacing", DicomVR.DS);
    public static final DicomElement CompensatorPosition = new DicomElement(0x300A, 0x00EA, "Compensator Position",
            DicomVR.DS);
    public static final DicomElement CompensatorRelativeStoppingPowerRatio = new DicomElement(0x300A, 0x02E7,
            "Compensator Relative Stopping Power Ratio", DicomVR.FL);
    public static final DicomElement CompensatorRows = new DicomElement(0x300A, 0x00E7, "Compensator Rows", DicomVR.IS);
    public static final DicomElement CompensatorSequence = new DicomElement(0x300A, 0x00E3, "Compensator Sequence",
            DicomVR.SQ);
    /**
     * Thickness and transmission data are DS, so each grid value is a decimal string separated by
     * backslashes.
     */
    public static final DicomElement CompensatorThicknessData = new DicomElement(0x300A, 0x00EC,
            "Compensator Thickness Data", DicomVR.DS);
    public static final DicomElement CompensatorTransmissionData = new DicomElement(0x300A, 0x00EB,
            "Compensator Transmission Data", DicomVR.DS);
    public static final DicomElement CompensatorTrayID = new DicomElement(0x300A, 0x00EF, "Compensator Tray ID",
            DicomVR.SH);
    public static final DicomElement CompensatorType = new DicomElement(0x300A, 0x00EE, "Compensator Type", DicomVR.CS);
    /**
     * The completion flag is CS at element 0xA491, and its description, declared next, is LO at
     * 0xA492.
     */
    public static final DicomElement CompletionFlag = new DicomElement(0x0040, 0xA491, "Completion Flag", DicomVR.CS);
    public static final DicomElement CompletionFlagDescription = new DicomElement(0x0040, 0xA492,
            "Completion Flag Description", DicomVR.LO);
    /**
     * CS, so the image component is a short code.
     */
    public static final DicomElement ComplexImageComponent = new DicomElement(0x0008, 0x9208, "Complex Image Component",
            DicomVR.CS);
    /**
     * The component 1 and component 2 referenced IDs are US, at elements 0x0070 to 0x0090 and
     * 0x00A0 to 0x00C0 of group 0x0076.
     */
    public static final DicomElement Component1ReferencedID = new DicomElement(0x0076, 0x0070, "Component 1 Referenced ID",
            DicomVR.US);
    public static final DicomElement Component1ReferencedMatingFeatureID = new DicomElement(0x0076, 0x0090,
            "Component 1 Referenced Mating Feature ID", DicomVR.US);
    public static final DicomElement Component1ReferencedMatingFeatureSetID = new DicomElement(0x0076, 0x0080,
            "Component 1 Referenced Mating Feature Set ID", DicomVR.US);
    public static final DicomElement Component2ReferencedID = new DicomElement(0x0076, 0x00A0, "Component 2 Referenced ID",
            DicomVR.US);
    public static final DicomElement Component2ReferencedMatingFeatureID = new DicomElement(0x0076, 0x00C0,
            "Component 2 Referenced Mating Feature ID", DicomVR.US);
    public static final DicomElement Component2ReferencedMatingFeatureSetID = new DicomElement(0x0076, 0x00B0,
            "Component 2 Referenced Mating Feature Set ID", DicomVR.US);
    public static final DicomElement ComponentAssemblySequence = new DicomElement(0x0076, 0x0060,
            "Component Assembly Sequence", DicomVR.SQ);
    /**
     * US, so the component ID is a binary 16-bit number.
     */
    public static final DicomElement ComponentID = new DicomElement(0x0076, 0x0055, "Component ID", DicomVR.US);
    public static final DicomElement ComponentInputSequence = new DicomElement(0x0070, 0x1803, "Component Input Sequence",
            DicomVR.SQ);
    /**
     * The manufacturer, procedure and reference system are ST texts in group 0x0014.
     */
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
    /**
     * LO, so each welder ID is up to 64 characters, with several IDs separated by backslashes.
     */
    public static final DicomElement ComponentWelderIDs = new DicomElement(0x0014, 0x0100, "Component Welder IDs",
            DicomVR.LO);
    public static final DicomElement CompositingMethod = new DicomElement(0x0070, 0x1206, "Compositing Method",
            DicomVR.CS);
    /**
     * UL, so the compound graphic instance ID is an unsigned 32-bit binary value.
     */
    public static final DicomElement CompoundGraphicInstanceID = new DicomElement(0x0070, 0x0226,
            "Compound Graphic Instance ID", DicomVR.UL);
    public static final DicomElement CompoundGraphicSequence = new DicomElement(0x0070, 0x0209,
            "Compound Graphic Sequence", DicomVR.SQ);
    public static final DicomElement CompoundGraphicType = new DicomElement(0x0070, 0x0294, "Compound Graphic Type",
            DicomVR.CS);
    public static final DicomElement CompoundGraphicUnits = new DicomElement(0x0070, 0x0282, "Compound Graphic Units",
            DicomVR.CS);
    /**
     * The compression code, originator, label and description use elements 0x0060 to 0x0063 and
     * mix CS, SH and LO.
     */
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
     * CS, so each compression step is named by a code.
     */
    public static final DicomElement CompressionSequence = new DicomElement(0x0028, 0x0065, "Compression Sequence",
            DicomVR.CS);
    /**
     * AT, so each step pointer names another attribute by a group and element pair.
     */
    public static final DicomElement CompressionStepPointers = new DicomElement(0x0028, 0x0066, "Compression Step Pointers",
            DicomVR.AT);
    /**
     * UL, so the frame offset is an unsigned 32-bit binary value.
     */
    public static final DicomElement ConcatenationFrameOffsetNumber = new DicomElement(0x0020, 0x9228,
            "Concatenation Frame Offset Number", DicomVR.UL);
    /**
     * UI, so the concatenation UID is a dotted-decimal string of up to 64 characters.
     */
    public static final DicomElement ConcatenationUID = new DicomElement(0x0020, 0x9161, "Concatenation UID",
            DicomVR.UI);
    /**
     * The elements 0xA168 and 0xA043 of group 0x0040 are above 32767, so they stay positive only
     * when held in a type wider than a signed 16-bit short.
     */
    public static final DicomElement ConceptCodeSequence = new DicomElement(0x0040, 0xA168, "Concept Code Sequence",
            DicomVR.SQ);
    public static final DicomElement ConceptNameCodeSequence = new DicomElement(0x0040, 0xA043,
            "Concept Name Code Sequence", DicomVR.SQ);
    /**
     * DS, so the lens power is decimal text.
     */
    public static final DicomElement CondenserLensPower = new DicomElement(0x0048, 0x0111, "Condenser Lens Power",
            DicomVR.DS);
    /**
     * LO, so the confidentiality code is free text up to 64 characters.
     */
    public static final DicomElement ConfidentialityCode = new DicomElement(0x0040, 0x1008, "Confidentiality Code",
            DicomVR.LO);
    public static final DicomElement ConfidentialityConstraintOnPatientDataDescription = new DicomElement(0x0040, 0x3001,
            "Confidentiality Constraint on Patient Data Description", DicomVR.LO);
    public static final DicomElement ConfigurationDescription = new DicomElement(0x0028, 0x700D,
            "Configuration Description", DicomVR.LO);
    /**
     * The configuration ID is US, while the configuration name next to it is SH and the
     * description is LO.
     */
    public static final DicomElement ConfigurationID = new DicomElement(0x0028, 0x700B, "Configuration ID", DicomVR.US);
    /**
     * The configuration information is ST and its description is LT, both in group 0x2010.
     */
    public static final DicomElement ConfigurationInformation = new DicomElement(0x2010, 0x0150, "Configuration Information",
            DicomVR.ST);
    public static final DicomElement ConfigurationInformationDescription = new DicomElement(0x2010, 0x0152,
            "Configuration Information Description", DicomVR.LT);
    public static final DicomElement ConfigurationName = new DicomElement(0x0028, 0x700C, "Configuration Name",
            DicomVR.SH);
    public static final DicomElement ConfigurationQAResultsSequence = new DicomElement(0x0028, 0x7011,
            "Configuration QA Results Sequence", DicomVR.SQ);

    /**
     * CS, so the connector type is a short code.
     */
    public static final DicomElement ConnectorType = new DicomElement(0x0014, 0x5105, "Connector Type", DicomVR.CS);

    public static final DicomElement ConsentForClinicalTrialUseSequence = new DicomElement(0x0012, 0x0083,
            "Consent for Clinical Trial Use Sequence", DicomVR.SQ);

    /**
     * CS, so the distribution flag is a short code.
     */
    public static final DicomElement ConsentForDistributionFlag = new DicomElement(0x0012, 0x0085,
            "Consent for Distribution Flag", DicomVR.CS);

    public static final DicomElement ConstantVolumeFlag = new DicomElement(0x0018, 0x9333, "Constant Volume Flag",
            DicomVR.CS);

    /**
     * The constraint type is CS and the violation condition is UT, so the condition text has no
     * practical length limit.
     */
    public static final DicomElement ConstraintType = new DicomElement(0x0082, 0x0032, "Constraint Type", DicomVR.CS);

    public static final DicomElement ConstraintValueSequence = new DicomElement(0x0082, 0x0034,
            "Constraint Value Sequence", DicomVR.SQ);

    public static final DicomElement ConstraintViolationCondition = new DicomElement(0x0082, 0x0037,
            "Constraint Violation Condition", DicomVR.UT);

    public static final DicomElement ConstraintViolationSignificance = new DicomElement(0x0082, 0x0036,
            "Constraint Violation Significance", DicomVR.CS);

    /**
     * DS, so the constraint weight is decimal text.
     */
    public static final DicomElement ConstraintWeight = new DicomElement(0x300A, 0x0021, "Constraint Weight",
            DicomVR.DS);

    public static final DicomElement ConsultingPhysicianIdentificationSequence = new DicomElement(0x0008, 0x009D,
            "Consulting Physician Identification Sequence", DicomVR.SQ);

    /**
     * PN packs family, given, middle, prefix and suffix parts separated by ^, with up to three
     * representations separated by =. A value of the form A^B splits into a family part A and a
     * given part B.
     */
    public static final DicomElement ConsultingPhysicianName = new DicomElement(0x0008, 0x009C,
            "Consulting Physician's Name", DicomVR.PN);

    public static final DicomElement ContactDisplayName = new DicomElement(0x0074, 0x100C, "Contact Display Name",
            DicomVR.LO);

    /**
     * UR holds a single URI and cannot carry several backslash-separated values as the LO and SH
     * entries can.
     */
    public static final DicomElement ContactURI = new DicomElement(0x0074, 0x100A, "Contact URI", DicomVR.UR);

    /**
     * The container component entries use element numbers 0x0012 to 0x001E of group 0x0050 with
     * LO, FD and CS values.
     */
    public static final DicomElement ContainerComponentDescription = new DicomElement(0x0050, 0x001E,
            "Container Component Description", DicomVR.LO);

    /**
     * FD, so the diameter is a binary double, like the length, thickness and width entries around
     * it.
     */
    public static final DicomElement ContainerComponentDiameter = new DicomElement(0x0050, 0x001D,
            "Container Component Diameter", DicomVR.FD);

    public static final DicomElement ContainerComponentID = new DicomElement(0x0050, 0x001B, "Container Component ID",
            DicomVR.LO);

    public static final DicomElement ContainerComponentLength = new DicomElement(0x0050, 0x001C,
            "Container Component Length", DicomVR.FD);

    public static final DicomElement ContainerComponentMaterial = new DicomElement(0x0050, 0x001A,
            "Container Component Material", DicomVR.CS);

    /**
     * This sequence sits in group 0x0040 while the other container component entries are in group
     * 0x0050.
     */
    public static final DicomElement ContainerComponentSequence = new DicomElement(0x0040, 0x0520,
            "Container Component Sequence", DicomVR.SQ);

    public static final DicomElement ContainerComponentThickness = new DicomElement(0x0050, 0x0013,
            "Container Component Thickness", DicomVR.FD);

    public static final DicomElement ContainerComponentTypeCodeSequence = new DicomElement(0x0050, 0x0012,
            "Container Component Type Code Sequence", DicomVR.SQ);

    public static final DicomElement ContainerComponentWidth = new DicomElement(0x0050, 0x0015,
            "Container Component Width", DicomVR.FD);

    public static final DicomElement ContainerDescription = new DicomElement(0x0040, 0x051A, "Container Description",
            DicomVR.LO);

    /**
     * LO, so the container identifier is up to 64 characters.
     */
    public static final DicomElement ContainerIdentifier = new DicomElement(0x0040, 0x0512, "Container Identifier",
            DicomVR.LO);

    public static final DicomElement ContainerTypeCodeSequence = new DicomElement(0x0040, 0x0518,
            "Container Type Code Sequence", DicomVR.SQ);

    public static final DicomElement ContentCreatorIdentificationCodeSequence = new DicomElement(0x0070, 0x0086,
            "Content Creator's Identification Code Sequence", DicomVR.SQ);

    /**
     * PN, so the creator's name is split into ^ components like the other person-name entries.
     */
    public static final DicomElement ContentCreatorName = new DicomElement(0x0070, 0x0084,
            "Content Creator's Name", DicomVR.PN);

    /**
     * DA, so the content date is YYYYMMDD. The TM Content Time declared a little further down
     * carries the time of day.
     */
    public static final DicomElement ContentDate = new DicomElement(0x0008, 0x0023, "Content Date", DicomVR.DA);

    public static final DicomElement ContentDescription = new DicomElement(0x0070, 0x0081, "Content Description",
            DicomVR.LO);

    public static final DicomElement ContentItemModifierSequence = new DicomElement(0x0040, 0x0441,
            "Content Item Modifier Sequence", DicomVR.SQ);

    /**
     * CS, so the content label is limited to upper-case letters, digits, space and underscore.
     */
    public static final DicomElement ContentLabel = new DicomElement(0x0070, 0x0080, "Content Label", DicomVR.CS);

    /**
     * CS, so the qualification is a short code.
     */
    public static final DicomElement ContentQualification = new DicomElement(0x0018, 0x9004, "Content Qualification",
            DicomVR.CS);

    /**
     * The element 0xA730 is 42800 in decimal. The content sequence holds nested items that may
     * themselves contain further sequences.
     */
    public static final DicomElement ContentSequence = new DicomElement(0x0040, 0xA730, "Content Sequence",
            DicomVR.SQ);

    public static final DicomElement ContentTemplateSequence = new DicomElement(0x0040, 0xA504,
            "Content Template Sequence", DicomVR.SQ);

    /**
     * TM, so the content time is HHMMSS.FFFFFF with optional trailing parts and pairs with the DA
     * Content Date above.
     */
    public static final DicomElement ContentTime = new DicomElement(0x0008, 0x0033, "Content Time", DicomVR.TM);

    /**
     * UI, so the creator UID is a dotted identifier padded to even length.
     */
    public static final DicomElement ContextGroupExtensionCreatorUID = new DicomElement(0x0008, 0x010D,
            "Context Group Extension Creator UID", DicomVR.UI);

    public static final DicomElement ContextGroupExtensionFlag = new DicomElement(0x0008, 0x010B,
            "Context Group Extension Flag", DicomVR.CS);

    public static final DicomElement ContextGroupIdentificationSequence = new DicomElement(0x0008, 0x0123,
            "Context Group Identification Sequence", DicomVR.SQ);

    /**
     * Both the local version and the version are DT, so each carries a date and time in one value.
     */
    public static final DicomElement ContextGroupLocalVersion = new DicomElement(0x0008, 0x0107,
            "Context Group Local Version", DicomVR.DT);

    public static final DicomElement ContextGroupVersion = new DicomElement(0x0008, 0x0106,
            "Context Group Version", DicomVR.DT);

    /**
     * CS, so the context identifier is a short code.
     */
    public static final DicomElement ContextIdentifier = new DicomElement(0x0008, 0x010F, "Context Identifier",
            DicomVR.CS);

    /**
     * UI, so the context UID is a dotted-decimal identifier.
     */
    public static final DicomElement ContextUID = new DicomElement(0x0008, 0x0117, "Context UID", DicomVR.UI);

    /**
     * The start and end metersets are FD doubles at elements 0x0120 and 0x0121; the total
     * reference air kerma values are DS strings.
     */
    public static final DicomElement ContinuationEndMeterset = new DicomElement(0x0074, 0x0121,
            "Continuation End Meterset", DicomVR.FD);

    public static final DicomElement ContinuationEndTotalReferenceAirKerma = new DicomElement(0x0074, 0x1403,
            "Continuation End Total Reference Air Kerma", DicomVR.DS);

    /**
     * IS, so the pulse number is an integer in text form.
     */
    public static final DicomElement ContinuationPulseNumber = new DicomElement(0x0074, 0x1404,
            "Continuation Pulse Number", DicomVR.IS);

    public static final DicomElement ContinuationStartMeterset = new DicomElement(0x0074, 0x0120,
            "Continuation Start Meterset", DicomVR.FD);

    public static final DicomElement ContinuationStartTotalReferenceAirKerma = new DicomElement(0x0074, 0x1402,
            "Continuation Start Total Reference Air Kerma", DicomVR.DS);

    /**
     * CS, so continuity is a short code.
     */
    public static final DicomElement ContinuityOfContent = new DicomElement(0x0040, 0xA050, "Continuity Of Content",
            DicomVR.CS);

    /**
     * DS, and each contour point is an x, y, z triplet, so N points give 3N backslash-separated
     * numbers; 4 points give 12.
     */
    public static final DicomElement ContourData = new DicomElement(0x3006, 0x0050, "Contour Data", DicomVR.DS);

    /**
     * CS, so the geometric type is a short code.
     */
    public static final DicomElement ContourGeometricType = new DicomElement(0x3006, 0x0042, "Contour Geometric Type",
            DicomVR.CS);

    public static final DicomElement ContourImageSequence = new DicomElement(0x3006, 0x0016, "Contour Image Sequence",
            DicomVR.SQ);

    /**
     * IS, so the contour number is an integer kept as text.
     */
    public static final DicomElement ContourNumber = new DicomElement(0x3006, 0x0048, "Contour Number", DicomVR.IS);

    /**
     * DS, so the offset vector is decimal text, one number per axis.
     */
    public static final DicomElement ContourOffsetVector = new DicomElement(0x3006, 0x0045, "Contour Offset Vector",
            DicomVR.DS);

    public static final DicomElement ContourSequence = new DicomElement(0x3006, 0x0040, "Contour Sequence",
            DicomVR.SQ);

    /**
     * DS, so the slab thickness is decimal text.
     */
    public static final DicomElement ContourSlabThickness = new DicomElement(0x3006, 0x0044, "Contour Slab Thickness",
            DicomVR.DS);

    /**
     * FD, so the uncertainty radius is a binary double.
     */
    public static final DicomElement ContourUncertaintyRadius = new DicomElement(0x0070, 0x0312,
            "Contour Uncertainty Radius", DicomVR.FD);

    public static final DicomElement ContraindicationsCodeSequence = new DicomElement(0x0018, 0x990B,
            "Contraindications Code Sequence", DicomVR.SQ);

    /**
     * The contrast profile, route and agent sequences hold nested items, one per entry.
     */
    public static final DicomElement ContrastAdministrationProfileSequence = new DicomElement(0x0018, 0x9340,
            "Contrast Administration Profile Sequence", DicomVR.SQ);

    public static final DicomElement ContrastBolusAdministrationRouteSequence = new DicomElement(0x0018, 0x0014,
            "Contrast/Bolus Administration Route Sequence", DicomVR.SQ);

    /**
     * LO, so the agent is free text up to 64 characters.
     */
    public static final DicomElement ContrastBolusAgent = new DicomElement(0x0018, 0x0010, "Contrast/Bolus Agent",
            DicomVR.LO);

    public static final DicomElement ContrastBolusAgentAdministered = new DicomElement(0x0018, 0x9342,
            "Contrast/Bolus Agent Administered", DicomVR.CS);

    public static final DicomElement ContrastBolusAgentDetected = new DicomElement(0x0018, 0x9343,
            "Contrast/Bolus Agent Detected", DicomVR.CS);

    /**
     * US, so the agent number is a binary 16-bit value.
     */
    public static final DicomElement ContrastBolusAgentNumber = new DicomElement(0x0018, 0x9337,
            "Contrast/Bolus Agent Number", DicomVR.US);

    /**
     * CS, so the agent phase is a short code.
     */
    public static final DicomElement ContrastBolusAgentPhase = new DicomElement(0x0018, 0x9344,
            "Contrast/Bolus Agent Phase", DicomVR.CS);

    public static final DicomElement ContrastBolusAgentSequence = new DicomElement(0x0018, 0x0012,
            "Contrast/Bolus Agent Sequence", DicomVR.SQ);

    /**
     * CS, so the ingredient is a short code; its concentration below is a DS string.
     */
    public static final DicomElement ContrastBolusIngredient = new DicomElement(0x0018, 0x1048,
            "Contrast/Bolus Ingredient", DicomVR.CS);

    public static final DicomElement ContrastBolusIngredientCodeSequence = new DicomElement(0x0018, 0x9338,
            "Contrast/Bolus Ingredient Code Sequence", DicomVR.SQ);

    public static final DicomElement ContrastBolusIngredientConcentration = new DicomElement(0x0018, 0x1049,
            "Contrast/Bolus Ingredient Concentration", DicomVR.DS);

    public static final DicomElement ContrastBolusIngredientOpaque = new DicomElement(0x0018, 0x9425,
            "Contrast/Bolus Ingredient Opaque", DicomVR.CS);

    /**
     * FL in group 0x0052, while the other contrast/bolus ingredient values are DS or CS in group
     * 0x0018.
     */
    public static final DicomElement ContrastBolusIngredientPercentByVolume = new DicomElement(0x0052, 0x0001,
            "Contrast/Bolus Ingredient Percent by Volume", DicomVR.FL);

    /**
     * LO, so the route is free text up to 64 characters.
     */
    public static final DicomElement ContrastBolusRoute = new DicomElement(0x0018, 0x1040, "Contrast/Bolus Route",
            DicomVR.LO);

    /**
     * The start and stop times are TM, so each is HHMMSS.FFFFFF with optional trailing parts and
     * no date.
     */
    public static final DicomElement ContrastBolusStartTime = new DicomElement(0x0018, 0x1042,
            "Contrast/Bolus Start Time", DicomVR.TM);

    public static final DicomElement ContrastBolusStopTime = new DicomElement(0x0018, 0x1043,
            "Contrast/Bolus Stop Time", DicomVR.TM);

    /**
     * DS, so the total dose is decimal text.
     */
    public static final DicomElement ContrastBolusTotalDose = new DicomElement(0x0018, 0x1044,
            "Contrast/Bolus Total Dose", DicomVR.DS);

    public static final DicomElement ContrastBolusUsageSequence = new DicomElement(0x0018, 0x9341,
            "Contrast/Bolus Usage Sequence", DicomVR.SQ);

    /**
     * DS, so the volume is decimal text.
     */
    public static final DicomElement ContrastBolusVolume = new DicomElement(0x0018, 0x1041, "Contrast/Bolus Volume",
            DicomVR.DS);

    /**
     * FL, a 4-byte float for the T1 relaxivity.
     */
    public static final DicomElement ContrastBolusT1Relaxivity = new DicomElement(0x0018, 0x0013,
            "Contrast/Bolus T1 Relaxivity", DicomVR.FL);

    /**
     * Flow duration and flow rate are DS strings at elements 0x1047 and 0x1046.
     */
    public static final DicomElement ContrastFlowDuration = new DicomElement(0x0018, 0x1047,
            "Contrast Flow Duration", DicomVR.DS);

    public static final DicomElement ContrastFlowRate = new DicomElement(0x0018, 0x1046, "Contrast Flow Rate",
            DicomVR.DS);

    /**
     * US, so the frame averaging count is binary.
     */
    public static final DicomElement ContrastFrameAveraging = new DicomElement(0x0028, 0x6112, "Contrast Frame Averaging",
            DicomVR.US);

    /**
     * The element 0xA001 is 40961, and the contribution time at 0xA002 is DT.
     */
    public static final DicomElement ContributingEquipmentSequence = new DicomElement(0x0018, 0xA001,
            "Contributing Equipment Sequence", DicomVR.SQ);

    public static final DicomElement ContributingSOPInstancesReferenceSequence = new DicomElement(0x0020, 0x9529,
            "Contributing SOP Instances Reference Sequence", DicomVR.SQ);

    public static final DicomElement ContributingSourcesSequence = new DicomElement(0x0018, 0x9506,
            "Contributing Sources Sequence", DicomVR.SQ);

    public static final DicomElement ContributionDateTime = new DicomElement(0x0018, 0xA002, "Contribution DateTime",
            DicomVR.DT);

    /**
     * ST, so the contribution description may be up to 1024 characters.
     */
    public static final DicomElement ContributionDescription = new DicomElement(0x0018, 0xA003,
            "Contribution Description", DicomVR.ST);

    /**
     * DS, so the 3D position is three decimal strings.
     */
    public static final DicomElement ControlPoint3DPosition = new DicomElement(0x300A, 0x02D4,
            "Control Point 3D Position", DicomVR.DS);

    public static final DicomElement ControlPointDeliverySequence = new DicomElement(0x3008, 0x0040,
            "Control Point Delivery Sequence", DicomVR.SQ);

    /**
     * IS, so the control point index is an integer kept as text.
     */
    public static final DicomElement ControlPointIndex = new DicomElement(0x300A, 0x0112, "Control Point Index",
            DicomVR.IS);

    /**
     * FL, so the control point orientation is given as 4-byte floats.
     */
    public static final DicomElement ControlPointOrientation = new DicomElement(0x300A, 0x0412,
            "Control Point Orientation", DicomVR.FL);

    public static final DicomElement ControlPointRelativePosition = new DicomElement(0x300A, 0x02D2,
            "Control Point Relative Position", DicomVR.DS);

    public static final DicomElement ControlPointSequence = new DicomElement(0x300A, 0x0111, "Control Point Sequence",
            DicomVR.SQ);

    public static final DicomElement ConventionalControlPointVerificationSequence = new DicomElement(0x0074, 0x104C,
            "Conventional Control Point Verification Sequence", DicomVR.SQ);

    public static final DicomElement ConventionalMachineVerificationSequence = new DicomElement(0x0074, 0x1044,
            "Conventional Machine Verification Sequence", DicomVR.SQ);

    public static final DicomElement ConversionSourceAttributesSequence = new DicomElement(0x0020, 0x9172,
            "Conversion Source Attributes Sequence", DicomVR.SQ);

    /**
     * CS, so the conversion type is a short code.
     */
    public static final DicomElement ConversionType = new DicomElement(0x0008, 0x0064, "Conversion Type",
            DicomVR.CS);

    /**
     * SH, so the kernel name is at most 16 characters; the kernel group declared next is CS.
     */
    public static final DicomElement ConvolutionKernel = new DicomElement(0x0018, 0x1210, "Convolution Kernel",
            DicomVR.SH);

    public static final DicomElement ConvolutionKernelGroup = new DicomElement(0x0018, 0x9316, "Convolution Kernel Group",
            DicomVR.CS);

    /**
     * CS, and its element 0xA290 is 41616 in decimal.
     */
    public static final DicomElement CoordinatesSetGeometricTypeTrial = new DicomElement(0x0040, 0xA290,
            "Coordinates Set Geometric Type (0xTrial)", DicomVR.CS);

    public static final DicomElement CoordinateSystemAxesSequence = new DicomElement(0x0014, 0x2204,
            "Coordinate System Axes Sequence", DicomVR.SQ);

    public static final DicomElement CoordinateSystemAxisCodeSequence = new DicomElement(0x0040, 0x08DA,
            "Coordinate System Axis Code Sequence", DicomVR.SQ);

    /**
     * ST, so the axis description is up to 1024 characters; the axis number below is IS.
     */
    public static final DicomElement CoordinateSystemAxisDescription = new DicomElement(0x0014, 0x2206,
            "Coordinate System Axis Description", DicomVR.ST);

    public static final DicomElement CoordinateSystemAxisNumber = new DicomElement(0x0014, 0x220A,
            "Coordinate System Axis Number", DicomVR.IS);

    public static final DicomElement CoordinateSystemAxisType = new DicomElement(0x0014, 0x220C,
            "Coordinate System Axis Type", DicomVR.CS);

    public static final DicomElement CoordinateSystemAxisUnits = new DicomElement(0x0014, 0x220E,
            "Coordinate System Axis Units", DicomVR.CS);

    /**
     * OB, so the axis values are raw bytes whose meaning is not fixed by this constant.
     */
    public static final DicomElement CoordinateSystemAxisValues = new DicomElement(0x0014, 0x2210,
            "Coordinate System Axis Values", DicomVR.OB);

    public static final DicomElement CoordinateSystemDataSetMapping = new DicomElement(0x0014, 0x2208,
            "Coordinate System Data Set Mapping", DicomVR.CS);

    public static final DicomElement CoordinateSystemNumberOfAxes = new DicomElement(0x0014, 0x2202,
            "Coordinate System Number of Axes", DicomVR.IS);

    /**
     * DS, so the rotation and scale matrix is a list of decimal strings.
     */
    public static final DicomElement CoordinateSystemTransformRotationAndScaleMatrix = new DicomElement(0x0014, 0x222A,
            "Coordinate System Transform Rotation and Scale Matrix", DicomVR.DS);

    public static final DicomElement CoordinateSystemTransformSequence = new DicomElement(0x0014, 0x2220,
            "Coordinate System Transform Sequence", DicomVR.SQ);

    /**
     * DS, so the translation matrix is decimal text.
     */
    public static final DicomElement CoordinateSystemTransformTranslationMatrix = new DicomElement(0x0014, 0x222C,
            "Coordinate System Transform Translation Matrix", DicomVR.DS);

    /**
     * The corneal indices and values nearby are FL floats in group 0x0046 (70 in decimal).
     */
    public static final DicomElement CornealEccentricityIndex = new DicomElement(0x0046, 0x0234,
            "Corneal Eccentricity Index", DicomVR.FL);

    public static final DicomElement CornealISValue = new DicomElement(0x0046, 0x0224, "Corneal I-S Value",
            DicomVR.FL);

    /**
     * CS, so the estimated flag is a short code; the point location before it is FL.
     */
    public static final DicomElement CornealPointEstimated = new DicomElement(0x0046, 0x0248,
            "Corneal Point Estimated", DicomVR.CS);

    public static final DicomElement CornealPointLocation = new DicomElement(0x0046, 0x0247, "Corneal Point Location",
            DicomVR.FL);

    /**
     * FD, a binary double for the corneal size.
     */
    public static final DicomElement CornealSize = new DicomElement(0x0046, 0x0046, "Corneal Size", DicomVR.FD);

    public static final DicomElement CornealTopographyMappingNormalsSequence = new DicomElement(0x0046, 0x0210,
            "Corneal Topography Mapping Normals Sequence", DicomVR.SQ);

    /**
     * CS, so the map quality evaluation is a short code.
     */
    public static final DicomElement CornealTopographyMapQualityEvaluation = new DicomElement(0x0046, 0x0242,
            "Corneal Topography Map Quality Evaluation", DicomVR.CS);

    public static final DicomElement CornealTopographyMapTypeCodeSequence = new DicomElement(0x0046, 0x0207,
            "Corneal Topography Map Type Code Sequence", DicomVR.SQ);

    public static final DicomElement CornealTopographySurface = new DicomElement(0x0046, 0x0201,
            "Corneal Topography Surface", DicomVR.CS);

    public static final DicomElement CornealVertexLocation = new DicomElement(0x0046, 0x0202,
            "Corneal Vertex Location", DicomVR.FL);

    /**
     * FL, so the wavefront values are 4-byte floats.
     */
    public static final DicomElement CornealWavefront = new DicomElement(0x0046, 0x0253, "Corneal Wavefront",
            DicomVR.FL);

    /**
     * CS, so each correction applied is named by a code.
     */
    public static final DicomElement CorrectedImage = new DicomElement(0x0028, 0x0051, "Corrected Image", DicomVR.CS);

    /**
     * The corrected localized deviation entries pair FL values (elements 0x0079 and 0x0081) with
     * CS flags (0x0078 and 0x0080).
     */
    public static final DicomElement CorrectedLocalizedDeviationFromNormal = new DicomElement(0x0024, 0x0079,
            "Corrected Localized Deviation From Normal", DicomVR.FL);

    public static final DicomElement CorrectedLocalizedDeviationFromNormalCalculated = new DicomElement(0x0024, 0x0078,
            "Corrected Localized Deviation From Normal Calculated", DicomVR.CS);

    public static final DicomElement CorrectedLocalizedDeviationFromNormalProbability = new DicomElement(0x0024, 0x0081,
            "Corrected Localized Deviation From Normal Probability", DicomVR.FL);

    /**
     * This declaration splits its arguments across lines just after the opening parenthesis; the
     * arguments follow the same group, element, label, VR order.
     */
    public static final DicomElement CorrectedLocalizedDeviationFromNormalProbabilityCalculated = new DicomElement(
            0x0024, 0x0080, "Corrected Localized Deviation From Normal Probability Calculated", DicomVR.CS);

    public static final DicomElement CorrectedParameterSequence = new DicomElement(0x3008, 0x0068,
            "Corrected Parameter Sequence", DicomVR.SQ);

    /**
     * FL, a 4-byte float for the correction value.
     */
    public static final DicomElement CorrectionValue = new DicomElement(0x3008, 0x006A, "Correction Value",
            DicomVR.FL);

    /**
     * LO, so the country is free text up to 64 characters.
     */
    public static final DicomElement CountryOfResidence = new DicomElement(0x0010, 0x2150, "Country of Residence",
            DicomVR.LO);

    /**
     * IS, so the accumulated count is an integer string limited to the signed 32-bit range.
     */
    public static final DicomElement CountsAccumulated = new DicomElement(0x0018, 0x0070, "Counts Accumulated",
            DicomVR.IS);

    /**
     * Counts included and counts source are CS codes in group 0x0054.
     */
    public static final DicomElement CountsIncluded = new DicomElement(0x0054, 0x1400, "Counts Included",
            DicomVR.CS);

    public static final DicomElement CountsSource = new DicomElement(0x0054, 0x1002, "Counts Source", DicomVR.CS);

    /**
     * CS, so count loss normalization is recorded as a short code.
     */
    public static final DicomElement CountLossNormalizationCorrected = new DicomElement(0x0018, 0x9764,
            "Count Loss Normalization Corrected", DicomVR.CS);

    /**
     * IS, so the count rate is an integer kept as text.
     */
    public static final DicomElement CountRate = new DicomElement(0x0018, 0x1243, "Count Rate", DicomVR.IS);

    /**
     * The coupling medium and technique are ST, while the coupling velocity below is DS.
     */
    public static final DicomElement CouplingMedium = new DicomElement(0x0014, 0x4056, "Coupling Medium", DicomVR.ST);

    public static final DicomElement CouplingTechnique = new DicomElement(0x0014, 0x4054, "Coupling Technique",
            DicomVR.ST);

    public static final DicomElement CouplingVelocity = new DicomElement(0x0014, 0x4057, "Coupling Velocity",
            DicomVR.DS);

    /**
     * CS, so coverage of k-space is a short code.
     */
    public static final DicomElement CoverageOfKSpace = new DicomElement(0x0018, 0x9094, "Coverage of k-Space", DicomVR.CS);

    /**
     * DS, so the thermal index is decimal text.
     */
    public static final DicomElement CranialThermalIndex = new DicomElement(0x0018, 0x5026, "Cranial Thermal Index",
            DicomVR.DS);

    /**
     * Group 0x2100 is 8448 in decimal. The creation date is DA and the creation time is TM.
     */
    public static final DicomElement CreationDate = new DicomElement(0x2100, 0x0040, "Creation Date", DicomVR.DA);

    public static final DicomElement CreationTime = new DicomElement(0x2100, 0x0050, "Creation Time", DicomVR.TM);

    /**
     * UI, so the creator-version UID is a dotted-decimal string.
     */
    public static final DicomElement CreatorVersionUID = new DicomElement(0x0008, 0x9123, "Creator-Version UID",
            DicomVR.UI);

    /**
     * CS, so Crop is a code string; the cropping specification index and number are US values.
     */
    public static final DicomElement Crop = new DicomElement(0x0070, 0x1204, "Crop", DicomVR.CS);

    public static final DicomElement CroppingSpecificationIndex = new DicomElement(0x0070, 0x1205,
            "Cropping Specification Index", DicomVR.US);

    public static final DicomElement CroppingSpecificationNumber = new DicomElement(0x0070, 0x1309,
            "Cropping Specification Number", DicomVR.US);

    /**
     * The cumulative dose and meterset values are DS strings in groups 0x300A and 0x3008.
     */
    public static final DicomElement CumulativeDoseReferenceCoefficient = new DicomElement(0x300A, 0x010C,
            "Cumulative Dose Reference Coefficient", DicomVR.DS);

    public static final DicomElement CumulativeDoseToDoseReference = new DicomElement(0x3008, 0x0052,
            "Cumulative Dose to Dose Reference", DicomVR.DS);

    public static final DicomElement CumulativeMetersetWeight = new DicomElement(0x300A, 0x0134,
            "Cumulative Meterset Weight", DicomVR.DS);

    public static final DicomElement CumulativeTimeWeight = new DicomElement(0x300A, 0x02D6, "Cumulative Time Weight",
            DicomVR.DS);

    /**
     * US, so the current configuration ID is binary.
     */
    public static final DicomElement CurrentConfigurationID = new DicomElement(0x0028, 0x7002,
            "Current Configuration ID", DicomVR.US);

    /**
     * IS, so the fraction number is an integer kept as text.
     */
    public static final DicomElement CurrentFractionNumber = new DicomElement(0x3008, 0x0022,
            "Current Fraction Number", DicomVR.IS);

	/**
	 * From here the declarations are indented with tabs instead of spaces, which does not change
	 * them. PN means the observer's name is split into ^ components.
	 */
	public static final DicomElement CurrentObserverTrial = new DicomElement(0x0040, 0xA307, "Current Observer (0xTrial)",
		DicomVR.PN);
	/**
	 * LO, so the patient location is up to 64 characters.
	 */
	public static final DicomElement CurrentPatientLocation =
		new DicomElement(0x0038, 0x0300, "Current Patient Location", DicomVR.LO);
	/**
	 * The element 0xA375 is 42869 in decimal, and the evidence is held in a sequence of nested
	 * items.
	 */
	public static final DicomElement CurrentRequestedProcedureEvidenceSequence = new DicomElement(0x0040, 0xA375,
		"Current Requested Procedure Evidence Sequence", DicomVR.SQ);
	/**
	 * CS, so the treatment status is a short code.
	 */
	public static final DicomElement CurrentTreatmentStatus =
		new DicomElement(0x3008, 0x0200, "Current Treatment Status", DicomVR.CS);
	public static final DicomElement CurvatureType = new DicomElement(0x0014, 0x0052, "Curvature Type", DicomVR.CS);
	/**
	 * The curve date is DA and the curve time is TM, at elements 0x0025 and 0x0035 of group
	 * 0x0008.
	 */
	public static final DicomElement CurveDate = new DicomElement(0x0008, 0x0025, "Curve Date", DicomVR.DA);
	/**
	 * IS, so the curve number is an integer in text form.
	 */
	public static final DicomElement CurveNumber = new DicomElement(0x0020, 0x0024, "Curve Number", DicomVR.IS);
	public static final DicomElement CurveTime = new DicomElement(0x0008, 0x0035, "Curve Time", DicomVR.TM);
	public static final DicomElement CustodialOrganizationSequence = new DicomElement(0x0040, 0xA07C,
		"Custodial Organization Sequence", DicomVR.SQ);
	/**
	 * The cylinder axis and lens power are FL in group 0x0022, while Cylinder Power below is FD in
	 * group 0x0046.
	 */
	public static final DicomElement CylinderAxis = new DicomElement(0x0022, 0x0009, "Cylinder Axis", DicomVR.FL);
	public static final DicomElement CylinderLensPower =
		new DicomElement(0x0022, 0x0008, "Cylinder Lens Power", DicomVR.FL);
	public static final DicomElement CylinderPower = new DicomElement(0x0046, 0x0147, "Cylinder Power", DicomVR.FD);
	public static final DicomElement CylinderSequence = new DicomElement(0x0046, 0x0018, "Cylinder Sequence", DicomVR.SQ);
	/**
	 * CS, so the positioner-tabletop relationship is a short code.
	 */
	public static final DicomElement CArmPositionerTabletopRelationship = new DicomElement(0x0018, 0x9474,
		"C-arm Positioner Tabletop Relationship", DicomVR.CS);
	/**
	 * The DAC amplitude, gain points and time points are DS strings; the DAC type is CS.
	 */
	public static final DicomElement DACAmplitude = new DicomElement(0x0014, 0x403C, "DAC Amplitude", DicomVR.DS);
	public static final DicomElement DACGainPoints = new DicomElement(0x0014, 0x4038, "DAC Gain Points", DicomVR.DS);
	public static final DicomElement DACSequence =
		new DicomElement(0x0014, 0x4035, "DAC Sequence", DicomVR.SQ);
	public static final DicomElement DACTimePoints = new DicomElement(0x0014, 0x403A, "DAC Time Points", DicomVR.DS);
	public static final DicomElement DACType =
		new DicomElement(0x0014, 0x4036, "DAC Type", DicomVR.CS);
	/**
	 * LO, so the DCT label is up to 64 characters.
	 */
	public static final DicomElement DCTLabel =
		new DicomElement(0x0028, 0x0700, "DCT Label", DicomVR.LO);
	/**
	 * US, so the DDL value is a binary 16-bit number.
	 */
	public static final DicomElement DDLValue =
		new DicomElement(0x0028, 0x7017, "DDL Value", DicomVR.US);
	/**
	 * The media retrieval and retrieval sequences use elements 0xE022 and 0xE021, both above
	 * 32767.
	 */
	public static final DicomElement DICOMMediaRetrievalSequence =
		new DicomElement(0x0040, 0xE022, "DICOM Media Retrieval Sequence", DicomVR.SQ);
	public static final DicomElement DICOMRetrievalSequence =
		new DicomElement(0x0040, 0xE021, "DICOM Retrieval Sequence", DicomVR.SQ);
	public static final DicomElement DICOMStorageSequence =
		new DicomElement(0x0040, 0x4071, "DICOM Storage Sequence", DicomVR.SQ);
	/**
	 * FD, so the trigger value is a binary double.
	 */
	public static final DicomElement DLPNotificationTrigger = new DicomElement(0x0018, 0x9943, "DLP Notification Trigger",
		DicomVR.FD);
	/**
	 * Group 0x3004 is 12292 in decimal, and the DVH entries that follow share it.
	 */
	public static final DicomElement DVHROIContributionType = new DicomElement(0x3004, 0x0062, "DVH ROI Contribution Type",
		DicomVR.CS);
	/**
	 * DS, so DVH data is a list of decimal strings, one per number.
	 */
	public static final DicomElement DVHData =
		new DicomElement(0x3004, 0x0058, "DVH Data", DicomVR.DS);
	/**
	 * DS, so the dose scaling factor is decimal text applied to the DVH dose values.
	 */
	public static final DicomElement DVHDoseScaling = new DicomElement(0x3004, 0x0052, "DVH Dose Scaling", DicomVR.DS);
	/**
	 * Maximum, mean and minimum dose are DS at elements 0x0072, 0x0074 and 0x0070.
	 */
	public static final DicomElement DVHMaximumDose = new DicomElement(0x3004, 0x0072, "DVH Maximum Dose", DicomVR.DS);
	public static final DicomElement DVHMeanDose = new DicomElement(0x3004, 0x0074, "DVH Mean Dose", DicomVR.DS);
	public static final DicomElement DVHMinimumDose = new DicomElement(0x3004, 0x0070, "DVH Minimum Dose", DicomVR.DS);
	public static final DicomElement DVHNormalizationDoseValue = new DicomElement(0x3004, 0x0042,
		"DVH Normalization Dose Value", DicomVR.DS);
	public static final DicomElement DVHNormalizationPoint = new DicomElement(0x3004, 0x0040, "DVH Normalization Point",
		DicomVR.DS);
	/**
	 * IS, so the number of bins is an integer kept as text.
	 */
	public static final DicomElement DVHNumberOfBins = new DicomElement(0x3004, 0x0056, "DVH Number of Bins",
		DicomVR.IS);
	public static final DicomElement DVHReferencedROISequence = new DicomElement(0x3004, 0x0060,
		"DVH Referenced ROI Sequence", DicomVR.SQ);
	public static final DicomElement DVHSequence =
		new DicomElement(0x3004, 0x0050, "DVH Sequence", DicomVR.SQ);
	/**
	 * CS, so the DVH type is a short code.
	 */
	public static final DicomElement DVHType = new DicomElement(0x3004, 0x0001, "DVH Type",
		DicomVR.CS);
	/**
	 * CS, so volume units are a short code rather than a number.
	 */
	public static final DicomElement DVHVolumeUnits = new DicomElement(0x3004, 0x0054, "DVH Volume Units", DicomVR.CS);
	/**
	 * DS, so damping is decimal text.
	 */
	public static final DicomElement Damping = new DicomElement(0x0014, 0x4028, "Damping", DicomVR.DS);
	/**
	 * Declared with OB and OW, so dark current counts may be bytes or 16-bit words; the constant
	 * does not pick one.
	 */
	public static final DicomElement DarkCurrentCounts =
		new DicomElement(0x0014, 0x3050, "Dark Current Counts", DicomVR.OB, DicomVR.OW);
	public static final DicomElement DarkCurrentSequence =
		new DicomElement(0x0014, 0x3040, "Dark Current Sequence", DicomVR.SQ);
	/**
	 * AT, so the data block names attributes by group and element pairs.
	 */
	public static final DicomElement DataBlock =
		new DicomElement(0x0028, 0x0702, "Data Block", DicomVR.AT);
	/**
	 * CS, so the block description is a short code.
	 */
	public static final DicomElement DataBlockDescription =
		new DicomElement(0x0028, 0x0701, "Data Block Description", DicomVR.CS);
	/**
	 * FD, so the collection centre is a run of binary doubles.
	 */
	public static final DicomElement DataCollectionCenterPatient = new DicomElement(0x0018, 0x9313,
		"Data Collection Center (0xPatient)", DicomVR.FD);
	/**
	 * DS, so the collection diameter is decimal text.
	 */
	public static final DicomElement DataCollectionDiameter = new DicomElement(0x0018, 0x0090,
		"Data Collection Diameter", DicomVR.DS);
	/**
	 * AT, so each signed element is identified by a 4-byte group and element pair.
	 */
	public static final DicomElement DataElementsSigned =
		new DicomElement(0x0400, 0x0020, "Data Elements Signed", DicomVR.AT);
	public static final DicomElement DataFrameAssignmentSequence =
		new DicomElement(0x0028, 0x1401, "Data Frame Assignment Sequence", DicomVR.SQ);
	public static final DicomElement DataInformationSequence =
		new DicomElement(0x0054, 0x0063, "Data Information Sequence", DicomVR.SQ);
	public static final DicomElement DataObservationSequence =
		new DicomElement(0x0024, 0x0325, "Data Observation Sequence", DicomVR.SQ);
	/**
	 * The path assignment and path ID are CS codes at elements 0x1402 and 0x140E.
	 */
	public static final DicomElement DataPathAssignment =
		new DicomElement(0x0028, 0x1402, "Data Path Assignment", DicomVR.CS);
	public static final DicomElement DataPathID =
		new DicomElement(0x0028, 0x140E, "Data Path ID", DicomVR.CS);
	/**
	 * The data point columns and rows are UL, so each count can exceed 65535, unlike the US
	 * Columns above.
	 */
	public static final DicomElement DataPointColumns =
		new DicomElement(0x0028, 0x9002, "Data Point Columns", DicomVR.UL);
	public static final DicomElement DataPointRows = new DicomElement(0x0028, 0x9001, "Data Point Rows", DicomVR.UL);
	/**
	 * CS, so the data representation is a short code.
	 */
	public static final DicomElement DataRepresentation =
		new DicomElement(0x0028, 0x9108, "Data Representation", DicomVR.CS);
	/**
	 * The data set description, name, source and version are LO texts in group 0x0024.
	 */
	public static final DicomElement DataSetDescription =
		new DicomElement(0x0024, 0x0309, "Data Set Description", DicomVR.LO);
	public static final DicomElement DataSetName =
		new DicomElement(0x0024, 0x0306, "Data Set Name", DicomVR.LO);
	public static final DicomElement DataSetSource = new DicomElement(0x0024, 0x0308, "Data Set Source", DicomVR.LO);
	/**
	 * LO, so the subtype is text up to 64 characters.
	 */
	public static final DicomElement DataSetSubtype =
		new DicomElement(0x0008, 0x0041, "Data Set Subtype", DicomVR.LO);
	/**
	 * Group and element 0xFFFC are 65532, the largest group number in this class, so by group and
	 * then element this attribute sorts after every other entry here. The value is OB bytes.
	 */
	public static final DicomElement DataSetTrailingPadding = new DicomElement(0xFFFC, 0xFFFC, "Data Set Trailing Padding",
		DicomVR.OB);
	/**
	 * US, so the data set type is a binary 16-bit value.
	 */
	public static final DicomElement DataSetType =
		new DicomElement(0x0008, 0x0040, "Data Set Type", DicomVR.US);
	public static final DicomElement DataSetVersion =
		new DicomElement(0x0024, 0x0307, "Data Set Version", DicomVR.LO);
	/**
	 * CS, so the data type is a short code.
	 */
	public static final DicomElement DataType =
		new DicomElement(0x0018, 0x9808, "Data Type", DicomVR.CS);
	/**
	 * DA in group 0x0040 at element 0xA121; the DateTime entry below is DT at 0xA120.
	 */
	public static final DicomElement Date =
		new DicomElement(0x0040, 0xA121, "Date", DicomVR.DA);
	public static final DicomElement DateOfDocumentOrVerbalTransactionTrial = new DicomElement(0x0040, 0xA110,
		"Date of Document or Verbal Transaction (0xTrial)", DicomVR.DA);
	/**
	 * The calibration dates here are DA values, while the DateTime of Last Calibration below is
	 * DT.
	 */
	public static final DicomElement DateOfGainCalibration = new DicomElement(0x0014, 0x3076,
		"Date of Gain Calibration", DicomVR.DA);
	public static final DicomElement DateOfLastCalibration =
		new DicomElement(0x0018, 0x1200, "Date of Last Calibration", DicomVR.DA);
	public static final DicomElement DateOfLastDetectorCalibration = new DicomElement(0x0018, 0x700C,
		"Date of Last Detector Calibration", DicomVR.DA);
	public static final DicomElement DateOfSecondaryCapture = new DicomElement(0x0018, 0x1012,
		"Date of Secondary Capture", DicomVR.DA);
	/**
	 * DT, so date, time and optional offset are in one value.
	 */
	public static final DicomElement DateTime =
		new DicomElement(0x0040, 0xA120, "DateTime", DicomVR.DT);
	public static final DicomElement DateTimeOfLastCalibration = new DicomElement(0x0018, 0x1202,
		"DateTime of Last Calibration", DicomVR.DT);
	/**
	 * The dead time flags are CS codes, and the dead time factor below is DS.
	 */
	public static final DicomElement DeadTimeCorrected = new DicomElement(0x0018, 0x9761, "Dead Time Corrected",
		DicomVR.CS);
	public static final DicomElement DeadTimeCorrectionFlag = new DicomElement(0x0054, 0x1401, "Dead Time Correction Flag",
		DicomVR.CS);
	public static final DicomElement DeadTimeFactor =
		new DicomElement(0x0054, 0x1324, "Dead Time Factor", DicomVR.DS);
	/**
	 * The decay corrected flag and decay correction are CS codes. The correction time is DT and
	 * the factor is DS.
	 */
	public static final DicomElement DecayCorrected =
		new DicomElement(0x0018, 0x9758, "Decay Corrected", DicomVR.CS);
	public static final DicomElement DecayCorrection =
		new DicomElement(0x0054, 0x1102, "Decay Correction", DicomVR.CS);
	public static final DicomElement DecayCorrectionDateTime = new DicomElement(0x0018, 0x9701,
		"Decay Correction DateTime", DicomVR.DT);
	public static final DicomElement DecayFactor =
		new DicomElement(0x0054, 0x1321, "Decay Factor", DicomVR.DS);
	/**
	 * The potential visual acuity is FL while the visual acuity declared next is FD, so the two
	 * decimal acuities differ in width.
	 */
	public static final DicomElement DecimalPotentialVisualAcuity = new DicomElement(0x0046, 0x0238,
		"Decimal Potential Visual Acuity", DicomVR.FL);
	public static final DicomElement DecimalVisualAcuity =
		new DicomElement(0x0046, 0x0137, "Decimal Visual Acuity", DicomVR.FD);
	/**
	 * CS, so the decimate/crop result is a short code.
	 */
	public static final DicomElement DecimateCropResult =
		new DicomElement(0x2020, 0x00A2, "Decimate/Crop Result", DicomVR.CS);
	/**
	 * The de-coupling entries mix CS codes with FD frequency and shift values in group 0x0018.
	 */
	public static final DicomElement DecoupledNucleus =
		new DicomElement(0x0018, 0x9060, "De-coupled Nucleus", DicomVR.CS);
	public static final DicomElement Decoupling =
		new DicomElement(0x0018, 0x9059, "De-coupling", DicomVR.CS);
	public static final DicomElement DecouplingChemicalShiftReference = new DicomElement(0x0018, 0x9063,
		"De-coupling Chemical Shift Reference", DicomVR.FD);
	public static final DicomElement DecouplingFrequency =
		new DicomElement(0x0018, 0x9061, "De-coupling Frequency", DicomVR.FD);
	public static final DicomElement DecouplingMethod =
		new DicomElement(0x0018, 0x9062, "De-coupling Method", DicomVR.CS);
	/**
	 * The default magnification, printer resolution and smoothing types are CS codes in group
	 * 0x2010.
	 */
	public static final DicomElement DefaultMagnificationType = new DicomElement(0x2010, 0x00A6,
		"Default Magnification Type", DicomVR.CS);
	public static final DicomElement DefaultPrinterResolutionID = new DicomElement(0x2010, 0x0054,
		"Default Printer Resolution ID", DicomVR.CS);
	public static final DicomElement DefaultSmoothingType =
		new DicomElement(0x2010, 0x00A8, "Default Smoothing Type", DicomVR.CS);
	/**
	 * Group 0x0064 is 100 in decimal. The deformable registration sequences hold nested items.
	 */
	public static final DicomElement DeformableRegistrationGridSequence =
		new DicomElement(0x0064, 0x0005, "Deformable Registration Grid Sequence", DicomVR.SQ);
	public static final DicomElement DeformableRegistrationSequence =
		new DicomElement(0x0064, 0x0002, "Deformable Registration Sequence", DicomVR.SQ);
	/**
	 * FL, so the degree of dilation is a 4-byte float.
	 */
	public static final DicomElement DegreeOfDilation =
		new DicomElement(0x0022, 0x000E, "Degree of Dilation", DicomVR.FL);
	/**
	 * The degree-of-freedom ID is US and the type is CS, both in group 0x0068.
	 */
	public static final DicomElement DegreeOfFreedomID =
		new DicomElement(0x0068, 0x6410, "Degree of Freedom ID", DicomVR.US);
	public static final DicomElement DegreeOfFreedomType =
		new DicomElement(0x0068, 0x6420, "Degree of Freedom Type", DicomVR.CS);
	/**
	 * CS, so the deidentification action is a short code.
	 */
	public static final DicomElement DeidentificationAction =
		new DicomElement(0x0008, 0x0307, "Deidentification Action", DicomVR.CS);
	public static final DicomElement DeidentificationActionSequence =
		new DicomElement(0x0008, 0x0305, "Deidentification Action Sequence", DicomVR.SQ);
	/**
	 * LO, so the de-identification method is free text up to 64 characters.
	 */
	public static final DicomElement DeidentificationMethod =
		new DicomElement(0x0012, 0x0063, "De-identification Method", DicomVR.LO);
	public static final DicomElement DeidentificationMethodCodeSequence =
		new DicomElement(0x0012, 0x0064, "De-identification Method Code Sequence", DicomVR.SQ);
	/**
	 * ST, so the delay law identifier can be up to 1024 characters.
	 */
	public static final DicomElement DelayLawIdentifier =
		new DicomElement(0x0014, 0x405C, "Delay Law Identifier", DicomVR.ST);
	/**
	 * LO, so the deletion lock is text up to 64 characters.
	 */
	public static final DicomElement DeletionLock =
		new DicomElement(0x0074, 0x1230, "Deletion Lock", DicomVR.LO);
	public static final DicomElement DeliveredChannelTotalTime =
		new DicomElement(0x3008, 0x0134, "Delivered Channel Total Time", DicomVR.DS);
	public static final DicomElement DeliveredDepthDoseParametersSequence =
		new DicomElement(0x300A, 0x0506, "Delivered Depth Dose Parameters Sequence", DicomVR.SQ);
	/**
	 * The distal depth and its fraction are FL floats at elements 0x0508 and 0x0507.
	 */
	public static final DicomElement DeliveredDistalDepth =
		new DicomElement(0x300A, 0x0508, "Delivered Distal Depth", DicomVR.FL);
	public static final DicomElement DeliveredDistalDepthFraction =
		new DicomElement(0x300A, 0x0507, "Delivered Distal Depth Fraction", DicomVR.FL);
	/**
	 * The delivered meterset and the primary and secondary metersets are DS strings in group
	 * 0x3008.
	 */
	public static final DicomElement DeliveredMeterset =
		new DicomElement(0x3008, 0x0044, "Delivered Meterset", DicomVR.DS);
	public static final DicomElement DeliveredNominalRangeModulatedRegionDepths = new DicomElement(0x300A, 0x0510,
		"Delivered Nominal Range Modulated Region Depths", DicomVR.FL);
	public static final DicomElement DeliveredNominalRangeModulationFractions = new DicomElement(0x300A, 0x0509,
		"Delivered Nominal Range Modulation Fractions", DicomVR.FL);
	/**
	 * IS, so the number of pulses is an integer in text form.
	 */
	public static final DicomElement DeliveredNumberOfPulses = new DicomElement(0x3008, 0x0138,
		"Delivered Number of Pulses", DicomVR.IS);
	public static final DicomElement DeliveredPrimaryMeterset =
		new DicomElement(0x3008, 0x0036, "Delivered Primary Meterset", DicomVR.DS);
	public static final DicomElement DeliveredPulseRepetitionInterval = new DicomElement(0x3008, 0x013C,
		"Delivered Pulse Repetition Interval", DicomVR.DS);
	/**
	 * CS, so the reference dose definition is a short code.
	 */
	public static final DicomElement DeliveredReferenceDoseDefinition = new DicomElement(0x300A, 0x0511,
		"Delivered Reference Dose Definition", DicomVR.CS);
	public static final DicomElement DeliveredSecondaryMeterset =
		new DicomElement(0x3008, 0x0037, "Delivered Secondary Meterset", DicomVR.DS);
	public static final DicomElement DeliveredTreatmentTime =
		new DicomElement(0x3008, 0x003B, "Delivered Treatment Time", DicomVR.DS);
	/**
	 * The maximum and warning doses are DS strings at elements 0x0023 and 0x0022.
	 */
	public static final DicomElement DeliveryMaximumDose = new DicomElement(0x300A, 0x0023, "Delivery Maximum Dose",
		DicomVR.DS);
	public static final DicomElement DeliveryVerificationImageSequence =
		new DicomElement(0x0074, 0x1030, "Delivery Verification Image Sequence", DicomVR.SQ);
	public static final DicomElement DeliveryWarningDose =
		new DicomElement(0x300A, 0x0022, "Delivery Warning Dose", DicomVR.DS);
	/**
	 * FL, so density is a 4-byte float.
	 */
	public static final DicomElement Density =
		new DicomElement(0x4010, 0x1018, "Density", DicomVR.FL);
	public static final DicomElement DepthsOfFocus = new DicomElement(0x0018, 0x9801, "Depth(0xs) of Focus", DicomVR.FD);
	/**
	 * A sequence in group 0x300A holding nested depth dose parameter items.
	 */
	public static final DicomElement DepthDoseParametersSequence =
		new DicomElement(0x300A, 0x0505, "Depth Dose Parameters Sequence", DicomVR.SQ);
	/**
	 * IS, so the depth of scan field is an integer string.
	 */
	public static final DicomElement DepthOfScanField =
		new DicomElement(0x0018, 0x5050, "Depth of Scan Field", DicomVR.IS);
	/**
	 * The transverse image depth and spatial resolution are FL floats in group 0x0022.
	 */
	public static final DicomElement DepthOfTransverseImage =
		new DicomElement(0x0022, 0x0041, "Depth of Transverse Image", DicomVR.FL);
	public static final DicomElement DepthSpatialResolution =
		new DicomElement(0x0022, 0x0035, "Depth Spatial Resolution", DicomVR.FL);
	public static final DicomElement DerivationAlgorithmSequence = new DicomElement(0x0022, 0x1612,
		"Derivation Algorithm Sequence", DicomVR.SQ);
	public static final DicomElement DerivationCodeSequence =
		new DicomElement(0x0008, 0x9215, "Derivation Code Sequence", DicomVR.SQ);
	/**
	 * ST, so the derivation description is up to 1024 characters.
	 */
	public static final DicomElement DerivationDescription =
		new DicomElement(0x0008, 0x2111, "Derivation Description", DicomVR.ST);
	public static final DicomElement DerivationImageSequence =
		new DicomElement(0x0008, 0x9124, "Derivation Image Sequence", DicomVR.SQ);
	public static final DicomElement DerivationImplantAssemblyTemplateSequence = new DicomElement(0x0076, 0x000E,
		"Derivation Implant Assembly Template Sequence", DicomVR.SQ);
	public static final DicomElement DerivationImplantTemplateSequence = new DicomElement(0x0068, 0x6224,
		"Derivation Implant Template Sequence", DicomVR.SQ);
	/**
	 * AE holds an application entity title of up to 16 characters; leading and trailing spaces are
	 * not significant.
	 */
	public static final DicomElement DestinationAE =
		new DicomElement(0x2100, 0x0140, "Destination AE", DicomVR.AE);
	/**
	 * AT, so the coefficient details point at other attributes by tag.
	 */
	public static final DicomElement DetailsOfCoefficients =
		new DicomElement(0x0028, 0x0404, "Details of Coefficients", DicomVR.AT);
	/**
	 * DS, so the activation offset is decimal text.
	 */
	public static final DicomElement DetectorActivationOffsetFromExposure = new DicomElement(0x0018, 0x7016,
		"Detector Activation Offset From Exposure", DicomVR.DS);
	/**
	 * The active area orientation and TLHC position are FD doubles at elements 0x9558 and 0x9557.
	 */
	public static final DicomElement DetectorActiveAreaOrientation = new DicomElement(0x0018, 0x9558,
		"Detector Active Area Orientation", DicomVR.FD);
	public static final DicomElement DetectorActiveAreaTLHCPosition = new DicomElement(0x0018, 0x9557,
		"Detector Active Area TLHC Position", DicomVR.FD);
	public static final DicomElement DetectorActiveDimensions = new DicomElement(0x0018, 0x7026,
		"Detector Active Dimension(0xs)", DicomVR.DS);
	/**
	 * DS, so the active origin is decimal text; the active shape below is CS.
	 */
	public static final DicomElement DetectorActiveOrigin =
		new DicomElement(0x0018, 0x7028, "Detector Active Origin", DicomVR.DS);
	public static final DicomElement DetectorActiveShape =
		new DicomElement(0x0018, 0x7024, "Detector Active Shape", DicomVR.CS);
	public static final DicomElement DetectorActiveTime =
		new DicomElement(0x0018, 0x7014, "Detector Active Time", DicomVR.DS);
	public static final DicomElement DetectorBinning =
		new DicomElement(0x0018, 0x701A, "Detector Binning", DicomVR.DS);
	/**
	 * OB, so the detector calibration data is raw bytes.
	 */
	public static final DicomElement DetectorCalibrationData =
		new DicomElement(0x4010, 0x106C, "Detector Calibration Data", DicomVR.OB);
	/**
	 * The detector flag and configuration are CS codes, and the description declared after them is
	 * LT.
	 */
	public static final DicomElement DetectorConditionsNominalFlag =
		new DicomElement(0x0018, 0x7000, "Detector Conditions Nominal Flag", DicomVR.CS);
	public static final DicomElement DetectorConfiguration =
		new DicomElement(0x0018, 0x7005, "Detector Configuration", DicomVR.CS);
	public static final DicomElement DetectorDescription =
		new DicomElement(0x0018, 0x7006, "Detector Description", DicomVR.LT);
	/**
	 * DS, so the element physical size is decimal text.
	 */
	public static final DicomElement DetectorElementPhysicalSize = new DicomElement(0x0018, 0x7020,
		"Detector Element Physical Size", DicomVR.DS);
	public static final DicomElement DetectorElementSize =
		new DicomElement(0x0054, 0x1203, "Detector Element Size", DicomVR.DS);
	public static final DicomElement DetectorElementSpacing = new DicomElement(0x0018, 0x7022, "Detector Element Spacing",
		DicomVR.DS);
	public static final DicomElement DetectorGeometry =
		new DicomElement(0x0018, 0x9725, "Detector Geometry", DicomVR.CS);
	public static final DicomElement DetectorGeometrySequence =
		new DicomElement(0x4010, 0x0004, "Detector Geometry Sequence", DicomVR.SQ);
	/**
	 * SH, so the detector ID is at most 16 characters.
	 */
	public static final DicomElement DetectorID =
		new DicomElement(0x0018, 0x700A, "Detector ID", DicomVR.SH);
	public static final DicomElement DetectorInformationSequence =
		new DicomElement(0x0054, 0x0022, "Detector Information Sequence", DicomVR.SQ);
	/**
	 * The isocenter primary and secondary angles are FD doubles.
	 */
	public static final DicomElement DetectorIsocenterPrimaryAngle = new DicomElement(0x0018, 0x9550,
		"Detector Isocenter Primary Angle", DicomVR.FD);
	public static final DicomElement DetectorIsocenterSecondaryAngle = new DicomElement(0x0018, 0x9551,
		"Detector Isocenter Secondary Angle", DicomVR.FD);
	/**
	 * LO, so the lines of response used are text up to 64 characters.
	 */
	public static final DicomElement DetectorLinesOfResponseUsed =
		new DicomElement(0x0054, 0x1104, "Detector Lines of Response Used", DicomVR.LO);
	public static final DicomElement DetectorManufacturerModelName = new DicomElement(0x0018, 0x702B,
		"Detector Manufacturer's Model Name", DicomVR.LO);
	public static final DicomElement DetectorManufacturerName = new DicomElement(0x0018, 0x702A,
		"Detector Manufacturer Name", DicomVR.LO);
	/**
	 * LT, so the detector mode is free text rather than a CS code.
	 */
	public static final DicomElement DetectorMode =
		new DicomElement(0x0018, 0x7008, "Detector Mode", DicomVR.LT);
	public static final DicomElement DetectorNormalizationCorrection = new DicomElement(0x0018, 0x9768,
		"Detector Normalization Correction", DicomVR.CS);
	public static final DicomElement DetectorPositionSequence =
		new DicomElement(0x0018, 0x9541, "Detector Position Sequence", DicomVR.SQ);
	/**
	 * DS, so the primary angle is decimal text.
	 */
	public static final DicomElement DetectorPrimaryAngle = new DicomElement(0x0018, 0x1530, "Detector Primary Angle",
		DicomVR.DS);

    /**
     * Indentation returns to spaces from here, with no effect on the declarations. The secondary
     * angle is DS, matching the primary angle above.
     */
    public static final DicomElement DetectorSecondaryAngle =
            new DicomElement(0x0018, 0x1531, "Detector Secondary Angle", DicomVR.DS);

    /**
     * DS, so the detector temperature is decimal text.
     */
    public static final DicomElement DetectorTemperature =
            new DicomElement(0x0018, 0x7001, "Detector Temperature", DicomVR.DS);

    public static final DicomElement DetectorTemperatureSequence =
            new DicomElement(0x0014, 0x3020, "Detector Temperature Sequence", DicomVR.SQ);

    public static final DicomElement DetectorTimeSinceLastExposure =
            new DicomElement(0x0018, 0x7012, "Detector Time Since Last Exposure", DicomVR.DS);

    public static final DicomElement DetectorType =
            new DicomElement(0x0018, 0x7004, "Detector Type", DicomVR.CS);

    /**
     * US, so each detector vector entry is a binary 16-bit value.
     */
    public static final DicomElement DetectorVector =
            new DicomElement(0x0054, 0x0020, "Detector Vector", DicomVR.US);

    /**
     * The detector X, Y and Z positions to isocenter are FD doubles at elements 0x9552 to 0x9554.
     */
    public static final DicomElement DetectorXPositionToIsocenter =
            new DicomElement(0x0018, 0x9552, "Detector X Position to Isocenter", DicomVR.FD);

    public static final DicomElement DetectorYPositionToIsocenter =
            new DicomElement(0x0018, 0x9553, "Detector Y Position to Isocenter", DicomVR.FD);

    public static final DicomElement DetectorZPositionToIsocenter =
            new DicomElement(0x0018, 0x9554, "Detector Z Position to Isocenter", DicomVR.FD);

    /**
     * DS, so the deviation index is decimal text.
     */
    public static final DicomElement DeviationIndex =
            new DicomElement(0x0018, 0x1413, "Deviation Index", DicomVR.DS);

    /**
     * The device entries in group 0x0050 mix LO description, DS sizes and a CS unit code.
     */
    public static final DicomElement DeviceDescription =
            new DicomElement(0x0050, 0x0020, "Device Description", DicomVR.LO);

    public static final DicomElement DeviceDiameter =
            new DicomElement(0x0050, 0x0016, "Device Diameter", DicomVR.DS);

    public static final DicomElement DeviceDiameterUnits =
            new DicomElement(0x0050, 0x0017, "Device Diameter Units", DicomVR.CS);

    /**
     * LO, so the device ID is up to 64 characters.
     */
    public static final DicomElement DeviceID =
            new DicomElement(0x0018, 0x1003, "Device ID", DicomVR.LO);

    public static final DicomElement DeviceLength =
            new DicomElement(0x0050, 0x0014, "Device Length", DicomVR.DS);

    /**
     * The device motion entries use elements 0x0450 to 0x0453 in group 0x300a.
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

    /**
     * LO, so the serial number is up to 64 characters.
     */
    public static final DicomElement DeviceSerialNumber =
            new DicomElement(0x0018, 0x1000, "Device Serial Number", DicomVR.LO);

    /**
     * UI, so the device UID is a dotted-decimal identifier.
     */
    public static final DicomElement DeviceUID =
            new DicomElement(0x0018, 0x1002, "Device UID", DicomVR.UI);

    public static final DicomElement DeviceVolume =
            new DicomElement(0x0050, 0x0018, "Device Volume", DicomVR.DS);

    /**
     * FL, so the diameter of visibility is a 4-byte float.
     */
    public static final DicomElement DiameterOfVisibility =
            new DicomElement(0x0070, 0x0262, "Diameter of Visibility", DicomVR.FL);

    /**
     * Group 0x3002 is 12290 in decimal. The diaphragm position is DS.
     */
    public static final DicomElement DiaphragmPosition =
            new DicomElement(0x3002, 0x0034, "Diaphragm Position", DicomVR.DS);

    public static final DicomElement DiffuseReflectionIntensity =
            new DicomElement(0x0070, 0x1704, "Diffuse Reflection Intensity", DicomVR.FD);

    /**
     * The diffusion acquisition and model code sequences are in group 0x0066, while most other
     * diffusion entries are in 0x0018.
     */
    public static final DicomElement DiffusionAcquisitionCodeSequence =
            new DicomElement(0x0066, 0x0133, "Diffusion Acquisition Code Sequence", DicomVR.SQ);

    public static final DicomElement DiffusionAnisotropyType =
            new DicomElement(0x0018, 0x9147, "Diffusion Anisotropy Type", DicomVR.CS);

    public static final DicomElement DiffusionBMatrixSequence =
            new DicomElement(0x0018, 0x9601, "Diffusion b-matrix Sequence", DicomVR.SQ);

    /**
     * FD, so the b-value is a binary double.
     */
    public static final DicomElement DiffusionBValue =
            new DicomElement(0x0018, 0x9087, "Diffusion b-value", DicomVR.FD);

    /**
     * The six b-value components XX, XY, XZ, YY, YZ and ZZ are FD at elements 0x9602 to 0x9607,
     * the six distinct entries of a symmetric 3x3 b-matrix.
     */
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

    /**
     * CS, so directionality is a short code; the gradient orientation below is FD.
     */
    public static final DicomElement DiffusionDirectionality =
            new DicomElement(0x0018, 0x9075, "Diffusion Directionality", DicomVR.CS);

    public static final DicomElement DiffusionGradientDirectionSequence =
            new DicomElement(0x0018, 0x9076, "Diffusion Gradient Direction Sequence", DicomVR.SQ);

    public static final DicomElement DiffusionGradientOrientation =
            new DicomElement(0x0018, 0x9089, "Diffusion Gradient Orientation", DicomVR.FD);

    public static final DicomElement DiffusionModelCodeSequence =
            new DicomElement(0x0066, 0x0134, "Diffusion Model Code Sequence", DicomVR.SQ);

    /**
     * LO, so the image format is free text up to 64 characters.
     */
    public static final DicomElement DigitalImageFormatAcquired =
            new DicomElement(0x0018, 0x1023, "Digital Image Format Acquired", DicomVR.LO);

    /**
     * Group and element 0xFFFA are 65530, second only to the 0xFFFC padding entry among the groups
     * here.
     */
    public static final DicomElement DigitalSignaturesSequence =
            new DicomElement(0xfffa, 0xfffa, "Digital Signatures Sequence", DicomVR.SQ);

    /**
     * DT, so the signature time carries the date, the time and an optional offset.
     */
    public static final DicomElement DigitalSignatureDateTime =
            new DicomElement(0x0400, 0x0105, "Digital Signature DateTime", DicomVR.DT);

    public static final DicomElement DigitalSignaturePurposeCodeSequence =
            new DicomElement(0x0400, 0x0401, "Digital Signature Purpose Code Sequence", DicomVR.SQ);

    /**
     * UI, so the signature UID is a dotted-decimal identifier.
     */
    public static final DicomElement DigitalSignatureUID =
            new DicomElement(0x0400, 0x0100, "Digital Signature UID", DicomVR.UI);

    /**
     * CS, so the transport direction is a short code.
     */
    public static final DicomElement DigitizingDeviceTransportDirection =
            new DicomElement(0x0018, 0x2020, "Digitizing Device Transport Direction", DicomVR.CS);

    public static final DicomElement DimensionDescriptionLabel =
            new DicomElement(0x0020, 0x9421, "Dimension Description Label", DicomVR.LO);

    /**
     * AT, so the dimension index pointer names the attribute that indexes a dimension.
     */
    public static final DicomElement DimensionIndexPointer =
            new DicomElement(0x0020, 0x9165, "Dimension Index Pointer", DicomVR.AT);

    /**
     * LO, so the private creator is text up to 64 characters.
     */
    public static final DicomElement DimensionIndexPrivateCreator =
            new DicomElement(0x0020, 0x9213, "Dimension Index Private Creator", DicomVR.LO);

    public static final DicomElement DimensionIndexSequence =
            new DicomElement(0x0020, 0x9222, "Dimension Index Sequence", DicomVR.SQ);

    /**
     * UL, so each dimension index value is an unsigned 32-bit binary number.
     */
    public static final DicomElement DimensionIndexValues =
            new DicomElement(0x0020, 0x9157, "Dimension Index Values", DicomVR.UL);

    public static final DicomElement DimensionOrganizationSequence =
            new DicomElement(0x0020, 0x9221, "Dimension Organization Sequence", DicomVR.SQ);

    public static final DicomElement DimensionOrganizationType =
            new DicomElement(0x0020, 0x9311, "Dimension Organization Type", DicomVR.CS);

    /**
     * UI, so the dimension organization UID is a dotted identifier.
     */
    public static final DicomElement DimensionOrganizationUID =
            new DicomElement(0x0020, 0x9164, "Dimension Organization UID", DicomVR.UI);

    /**
     * The discharge date is DA and the discharge time is TM, at elements 0x0030 and 0x0032 of
     * group 0x0038.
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
     * The displayed area corners are SL at elements 0x0053 and 0x0052, while their Trial
     * counterparts are US at 0x0051 and 0x0050. The current pair can be negative and the Trial
     * pair cannot.
     */
    public static final DicomElement DisplayedAreaBottomRightHandCorner =
            new DicomElement(0x0070, 0x0053, "Displayed Area Bottom Right Hand Corner", DicomVR.SL);

    /**
     * US here against SL in the non-Trial entry, so a negative corner can only be held by the
     * non-Trial attribute.
     */
    public static final DicomElement DisplayedAreaBottomRightHandCornerTrial =
            new DicomElement(0x0070, 0x0051, "Displayed Area Bottom Right Hand Corner (0xTrial)", DicomVR.US);

    public static final DicomElement DisplayedAreaSelectionSequence =
            new DicomElement(0x0070, 0x005a, "Displayed Area Selection Sequence", DicomVR.SQ);

    public static final DicomElement DisplayedAreaTopLeftHandCorner =
            new DicomElement(0x0070, 0x0052, "Displayed Area Top Left Hand Corner", DicomVR.SL);

    public static final DicomElement DisplayedAreaTopLeftHandCornerTrial =
            new DicomElement(0x0070, 0x0050, "Displayed Area Top Left Hand Corner (0xTrial)", DicomVR.US);

    /**
     * FL, so the displayed Z value is a 4-byte float.
     */
    public static final DicomElement DisplayedZValue =
            new DicomElement(0x0018, 0x2046, "Displayed Z Value", DicomVR.FL);

    public static final DicomElement DisplayCalibrationResultSequence =
            new DicomElement(0x0028, 0x7016, "Display Calibration Result Sequence", DicomVR.SQ);

    public static final DicomElement DisplayDeviceTypeCodeSequence =
            new DicomElement(0x0028, 0x7022, "Display Device Type Code Sequence", DicomVR.SQ);

    /**
     * FD, so the spatial position is binary doubles.
     */
    public static final DicomElement DisplayEnvironmentSpatialPosition =
            new DicomElement(0x0072, 0x0108, "Display Environment Spatial Position", DicomVR.FD);

    /**
     * FL, so the filter percentage is a 4-byte float.
     */
    public static final DicomElement DisplayFilterPercentage =
            new DicomElement(0x0028, 0x9411, "Display Filter Percentage", DicomVR.FL);

    public static final DicomElement DisplayFunctionType =
            new DicomElement(0x0028, 0x7019, "Display Function Type", DicomVR.CS);

    /**
     * The display set entries in group 0x0072 mix SQ, CS, LO and US. The set number and
     * presentation groups are US values.
     */
    public static final DicomElement DisplaySetsSequence =
            new DicomElement(0x0072, 0x0200, "Display Sets Sequence", DicomVR.SQ);

    public static final DicomElement DisplaySetHorizontalJustification =
            new DicomElement(0x0072, 0x0717, "Display Set Horizontal Justification", DicomVR.CS);

    public static final DicomElement DisplaySetLabel =
            new DicomElement(0x0072, 0x0203, "Display Set Label", DicomVR.LO);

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
     * CS in group 0x003a (58 in decimal).
     */
    public static final DicomElement DisplayShadingFlag =
            new DicomElement(0x003a, 0x0246, "Display Shading Flag", DicomVR.CS);

    public static final DicomElement DisplaySubsystemConfigurationSequence =
            new DicomElement(0x0028, 0x700a, "Display Subsystem Configuration Sequence", DicomVR.SQ);

    public static final DicomElement DisplaySubsystemDescription =
            new DicomElement(0x0028, 0x7005, "Display Subsystem Description", DicomVR.LO);

    /**
     * The display subsystem ID is US and its name is SH.
     */
    public static final DicomElement DisplaySubsystemID =
            new DicomElement(0x0028, 0x7003, "Display Subsystem ID", DicomVR.US);

    public static final DicomElement DisplaySubsystemName =
            new DicomElement(0x0028, 0x7004, "Display Subsystem Name", DicomVR.SH);

    public static final DicomElement DisplaySubsystemQAResultsSequence =
            new DicomElement(0x0028, 0x7010, "Display Subsystem QA Results Sequence", DicomVR.SQ);

    public static final DicomElement DisplaySubsystemSequence =
            new DicomElement(0x0028, 0x7023, "Display Subsystem Sequence", DicomVR.SQ);

    /**
     * SH, so each window label is at most 16 characters.
     */
    public static final DicomElement DisplayWindowLabelVector =
            new DicomElement(0x0018, 0x2006, "Display Window Label Vector", DicomVR.SH);

    /**
     * The distal depth and distal depth fraction are FL floats at elements 0x0502 and 0x0501.
     */
    public static final DicomElement DistalDepth =
            new DicomElement(0x300a, 0x0502, "Distal Depth", DicomVR.FL);

    public static final DicomElement DistalDepthFraction =
            new DicomElement(0x300a, 0x0501, "Distal Depth Fraction", DicomVR.FL);

    /**
     * FL, so the slab distance is a 4-byte float.
     */
    public static final DicomElement DistanceBetweenBscanSlabs =
            new DicomElement(0x0022, 0x1644, "Distance Between B-scan Slabs", DicomVR.FL);

    public static final DicomElement DistanceBetweenFocalPlanes =
            new DicomElement(0x0048, 0x0014, "Distance Between Focal Planes", DicomVR.FL);

    public static final DicomElement DistanceObjectToTableTop =
            new DicomElement(0x0018, 0x9403, "Distance Object to Table Top", DicomVR.FL);

    /**
     * FD, so the pupillary distance is a binary double.
     */
    public static final DicomElement DistancePupillaryDistance =
            new DicomElement(0x0046, 0x0060, "Distance Pupillary Distance", DicomVR.FD);

    public static final DicomElement DistanceReceptorPlaneToDetectorHousing =
            new DicomElement(0x0018, 0x9426, "Distance Receptor Plane to Detector Housing", DicomVR.FL);

    public static final DicomElement DistanceSourceToDataCollectionCenter =
            new DicomElement(0x0018, 0x9335, "Distance Source to Data Collection Center", DicomVR.FD);

    /**
     * Source-to-detector and source-to-patient are DS strings, while source-to-isocenter and
     * source-to-data-collection-centre are FL and FD binaries.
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

    /**
     * Group 0x4008 is 16392 in decimal. The distribution address is LO and the distribution name
     * below is PN.
     */
    public static final DicomElement DistributionAddress =
            new DicomElement(0x4008, 0x011a, "Distribution Address", DicomVR.LO);

    public static final DicomElement DistributionName =
            new DicomElement(0x4008, 0x0119, "Distribution Name", DicomVR.PN);

    public static final DicomElement DistributionType =
            new DicomElement(0x0012, 0x0084, "Distribution Type", DicomVR.CS);

    /**
     * The element 0xa076 is 41078 and the value a sequence of coded items.
     */
    public static final DicomElement DocumentingObserverIdentifierCodeSequenceTrial =
            new DicomElement(0x0040, 0xa076, "Documenting Observer Identifier Code Sequence (0xTrial)", DicomVR.SQ);

    public static final DicomElement DocumentingOrganizationIdentifierCodeSequenceTrial =
            new DicomElement(0x0040, 0xa028, "Documenting Organization Identifier Code Sequence (0xTrial)", DicomVR.SQ);

    public static final DicomElement DocumentAuthorIdentifierCodeSequenceTrial =
            new DicomElement(0x0040, 0xa068, "Document Author Identifier Code Sequence (0xTrial)", DicomVR.SQ);

    /**
     * PN, so the author is a person name split by ^.
     */
    public static final DicomElement DocumentAuthorTrial =
            new DicomElement(0x0040, 0xa067, "Document Author (0xTrial)", DicomVR.PN);

    /**
     * The element 0xe008 is 57352 in decimal.
     */
    public static final DicomElement DocumentClassCodeSequence =
            new DicomElement(0x0040, 0xe008, "Document Class Code Sequence", DicomVR.SQ);

    public static final DicomElement DocumentIdentifierCodeSequenceTrial =
            new DicomElement(0x0040, 0xa066, "Document Identifier Code Sequence (0xTrial)", DicomVR.SQ);

    /**
     * ST, so the document title can be up to 1024 characters.
     */
    public static final DicomElement DocumentTitle =
            new DicomElement(0x0042, 0x0010, "Document Title", DicomVR.ST);

    /**
     * FD, so the correction angle is a binary double.
     */
    public static final DicomElement DopplerCorrectionAngle =
            new DicomElement(0x0018, 0x6034, "Doppler Correction Angle", DicomVR.FD);

    /**
     * The X position is SL at element 0x6039 and the Retired entry UL at 0x6038. The current one
     * can be negative and the Retired one cannot.
     */
    public static final DicomElement DopplerSampleVolumeXPosition =
            new DicomElement(0x0018, 0x6039, "Doppler Sample Volume X Position", DicomVR.SL);

    public static final DicomElement DopplerSampleVolumeXPositionRetired =
            new DicomElement(0x0018, 0x6038, "Doppler Sample Volume X Position (0xRetired)", DicomVR.UL);

    /**
     * The Y pair follows the X pair: SL at 0x603b and UL at 0x603a.
     */
    public static final DicomElement DopplerSampleVolumeYPosition =
            new DicomElement(0x0018, 0x603b, "Doppler Sample Volume Y Position", DicomVR.SL);

    public static final DicomElement DopplerSampleVolumeYPositionRetired =
            new DicomElement(0x0018, 0x603a, "Doppler Sample Volume Y Position (0xRetired)", DicomVR.UL);

    /**
     * DS, so the calibration factor is decimal text.
     */
    public static final DicomElement DoseCalibrationFactor =
            new DicomElement(0x0054, 0x1322, "Dose Calibration Factor", DicomVR.DS);

    /**
     * LO, so the dose comment is up to 64 characters.
     */
    public static final DicomElement DoseComment =
            new DicomElement(0x3004, 0x0006, "Dose Comment", DicomVR.LO);

    /**
     * DS, so the grid scaling factor is decimal text.
     */
    public static final DicomElement DoseGridScaling =
            new DicomElement(0x3004, 0x000e, "Dose Grid Scaling", DicomVR.DS);

    /**
     * The dose rate delivered and the dose rate set are DS in groups 0x3008 and 0x300a.
     */
    public static final DicomElement DoseRateDelivered =
            new DicomElement(0x3008, 0x0048, "Dose Rate Delivered", DicomVR.DS);

    public static final DicomElement DoseRateSet =
            new DicomElement(0x300a, 0x0115, "Dose Rate Set", DicomVR.DS);

    public static final DicomElement DoseReferenceDescription =
            new DicomElement(0x300a, 0x0016, "Dose Reference Description", DicomVR.LO);

    /**
     * IS, so the dose reference number is an integer string.
     */
    public static final DicomElement DoseReferenceNumber =
            new DicomElement(0x300a, 0x0012, "Dose Reference Number", DicomVR.IS);

    /**
     * DS, so the point coordinates are decimal text, normally three values.
     */
    public static final DicomElement DoseReferencePointCoordinates =
            new DicomElement(0x300a, 0x0018, "Dose Reference Point Coordinates", DicomVR.DS);

    public static final DicomElement DoseReferenceSequence =
            new DicomElement(0x300a, 0x0010, "Dose Reference Sequence", DicomVR.SQ);

    public static final DicomElement DoseReferenceStructureType =
            new DicomElement(0x300a, 0x0014, "Dose Reference Structure Type", DicomVR.CS);

    public static final DicomElement DoseReferenceType =
            new DicomElement(0x300a, 0x0020, "Dose Reference Type", DicomVR.CS);

    /**
     * UI, so the dose reference UID is a dotted identifier.
     */
    public static final DicomElement DoseReferenceUID =
            new DicomElement(0x300a, 0x0013, "Dose Reference UID", DicomVR.UI);

    /**
     * The dose summation type, dose type and dose units are CS codes in group 0x3004.
     */
    public static final DicomElement DoseSummationType =
            new DicomElement(0x3004, 0x000a, "Dose Summation Type", DicomVR.CS);

    public static final DicomElement DoseType =
            new DicomElement(0x3004, 0x0004, "Dose Type", DicomVR.CS);

    public static final DicomElement DoseUnits =
            new DicomElement(0x3004, 0x0002, "Dose Units", DicomVR.CS);

    /**
     * DS, so each dose value is decimal text.
     */
    public static final DicomElement DoseValue =
            new DicomElement(0x3004, 0x0012, "Dose Value", DicomVR.DS);

    /**
     * The field delta is FD at 0x133a, while the Trial entry at 0x103a is DS, so one is binary and
     * the other text.
     */
    public static final DicomElement DoubleExposureFieldDelta =
            new DicomElement(0x0074, 0x133a, "Double Exposure Field Delta", DicomVR.FD);

    public static final DicomElement DoubleExposureFieldDeltaTrial =
            new DicomElement(0x0074, 0x103a, "Double Exposure Field Delta (0xTrial)", DicomVR.DS);

    /**
     * CS, so the double exposure flag is a short code.
     */
    public static final DicomElement DoubleExposureFlag =
            new DicomElement(0x0074, 0x1034, "Double Exposure Flag", DicomVR.CS);

    /**
     * The meterset is FD at 0x1338 and its Trial form is DS at 0x1038, following the same pattern
     * as the field delta.
     */
    public static final DicomElement DoubleExposureMeterset =
            new DicomElement(0x0074, 0x1338, "Double Exposure Meterset", DicomVR.FD);

    public static final DicomElement DoubleExposureMetersetTrial =
            new DicomElement(0x0074, 0x1038, "Double Exposure Meterset (0xTrial)", DicomVR.DS);

    /**
     * CS, so the exposure ordering is a short code.
     */
    public static final DicomElement DoubleExposureOrdering =
            new DicomElement(0x0074, 0x1036, "Double Exposure Ordering", DicomVR.CS);

    /**
     * The padding range limit and value are FD doubles at elements 0x0125 and 0x0123.
     */
    public static final DicomElement DoubleFloatPixelPaddingRangeLimit =
            new DicomElement(0x0028, 0x0125, "Double Float Pixel Padding Range Limit", DicomVR.FD);

    public static final DicomElement DoubleFloatPixelPaddingValue =
            new DicomElement(0x0028, 0x0123, "Double Float Pixel Padding Value", DicomVR.FD);

    /**
     * OD is a stream of 8-byte doubles in the byte order of the transfer syntax, so a value field
     * of 80 bytes holds 10 values.
     */
    public static final DicomElement DoubleFloatPixelData =
            new DicomElement(0x7fe0, 0x0009, "Double Float Pixel Data", DicomVR.OD);

    /**
     * First value mapped is at element 0x9214 and last value mapped at 0x9213; both are FD.
     */
    public static final DicomElement DoubleFloatRealWorldValueFirstValueMapped =
            new DicomElement(0x0040, 0x9214, "Double Float Real World Value First Value Mapped", DicomVR.FD);

    public static final DicomElement DoubleFloatRealWorldValueLastValueMapped =
            new DicomElement(0x0040, 0x9213, "Double Float Real World Value Last Value Mapped", DicomVR.FD);

    /**
     * The drive probe sequence and drive type are in group 0x0014 at elements 0x4083 and 0x4081.
     */
    public static final DicomElement DriveProbeSequence =
            new DicomElement(0x0014, 0x4083, "Drive Probe Sequence", DicomVR.SQ);

    public static final DicomElement DriveType =
            new DicomElement(0x0014, 0x4081, "Drive Type", DicomVR.CS);

    /**
     * DS, so the dynamic range is decimal text.
     */
    public static final DicomElement DynamicRange =
            new DicomElement(0x0018, 0x5030, "Dynamic Range", DicomVR.DS);

    public static final DicomElement EchoNumbers =
            new DicomElement(0x0018, 0x0086, "Echo Number(0xs)", DicomVR.IS);

    /**
     * IS, so the echo peak position is an integer string.
     */
    public static final DicomElement EchoPeakPosition =
            new DicomElement(0x0018, 0x9298, "Echo Peak Position", DicomVR.IS);

    /**
     * Both echo pulse entries are CS codes at elements 0x9018 and 0x9008.
     */
    public static final DicomElement EchoPlanarPulseSequence =
            new DicomElement(0x0018, 0x9018, "Echo Planar Pulse Sequence", DicomVR.CS);

    public static final DicomElement EchoPulseSequence =
            new DicomElement(0x0018, 0x9008, "Echo Pulse Sequence", DicomVR.CS);

    /**
     * DS, so the echo time is decimal text.
     */
    public static final DicomElement EchoTime =
            new DicomElement(0x0018, 0x0081, "Echo Time", DicomVR.DS);

    //
    // E
    //

    public static final DicomElement EchoTrainLength = new DicomElement(0x0018, 0x0091, "Echo Train Length", DicomVR.IS);
    /**
     * OW, so the edge point index list is 16-bit words; the Long list declared near the end uses
     * OL for wider indices.
     */
    public static final DicomElement EdgePointIndexList = new DicomElement(0x0066, 0x0024, "Edge Point Index List", DicomVR.OW);
    /**
     * DT, so the effective time includes the date and the time.
     */
    public static final DicomElement EffectiveDateTime = new DicomElement(0x0068, 0x6226, "Effective DateTime", DicomVR.DT);
    /**
     * DS, so the effective duration is decimal text; the effective echo time below is FD.
     */
    public static final DicomElement EffectiveDuration = new DicomElement(0x0018, 0x0072, "Effective Duration", DicomVR.DS);
    public static final DicomElement EffectiveEchoTime = new DicomElement(0x0018, 0x9082, "Effective Echo Time", DicomVR.FD);
    public static final DicomElement EffectiveRefractiveIndex = new DicomElement(0x0052, 0x0004, "Effective Refractive Index", DicomVR.FD);
    public static final DicomElement EffectiveWedgeAngle = new DicomElement(0x300A, 0x00DE, "Effective Wedge Angle", DicomVR.DS);
    /**
     * The element dimension and pitch values are DS strings in group 0x0014; the element shape is
     * CS.
     */
    public static final DicomElement ElementDimensionA = new DicomElement(0x0014, 0x4014, "Element Dimension A", DicomVR.DS);
    public static final DicomElement ElementDimensionB = new DicomElement(0x0014, 0x4015, "Element Dimension B", DicomVR.DS);
    public static final DicomElement ElementPitchA = new DicomElement(0x0014, 0x4016, "Element Pitch A", DicomVR.DS);
    public static final DicomElement ElementPitchB = new DicomElement(0x0014, 0x401D, "Element Pitch B", DicomVR.DS);
    public static final DicomElement ElementShape = new DicomElement(0x0014, 0x4013, "Element Shape", DicomVR.CS);
    /**
     * FL, so the magnification is a 4-byte float.
     */
    public static final DicomElement EmmetropicMagnification = new DicomElement(0x0022, 0x000A, "Emmetropic Magnification", DicomVR.FL);
    /**
     * US, and a CIELab value is three 16-bit numbers, so the field is 6 bytes.
     */
    public static final DicomElement EmptyImageBoxCIELabValue = new DicomElement(0x0072, 0x0421, "Empty Image Box CIELab Value", DicomVR.US);
    public static final DicomElement EmptyImageDensity = new DicomElement(0x2010, 0x0110, "Empty Image Density", DicomVR.CS);
    /**
     * OB, so the encapsulated document is raw bytes.
     */
    public static final DicomElement EncapsulatedDocument = new DicomElement(0x0042, 0x0011, "Encapsulated Document", DicomVR.OB);
    public static final DicomElement EncryptedAttributesSequence = new DicomElement(0x0400, 0x0500, "Encrypted Attributes Sequence", DicomVR.SQ);
    /**
     * The encrypted content is OB, and its transfer syntax UID declared next is UI.
     */
    public static final DicomElement EncryptedContent = new DicomElement(0x0400, 0x0520, "Encrypted Content", DicomVR.OB);
    public static final DicomElement EncryptedContentTransferSyntaxUID = new DicomElement(0x0400, 0x0510, "Encrypted Content Transfer Syntax UID", DicomVR.UI);
    /**
     * The ending respiratory amplitude is FL and the ending respiratory phase is CS.
     */
    public static final DicomElement EndingRespiratoryAmplitude = new DicomElement(0x0020, 0x9248, "Ending Respiratory Amplitude", DicomVR.FL);
    public static final DicomElement EndingRespiratoryPhase = new DicomElement(0x0020, 0x9249, "Ending Respiratory Phase", DicomVR.CS);
    /**
     * DT, so the end time carries the date and the time together.
     */
    public static final DicomElement EndAcquisitionDateTime = new DicomElement(0x0018, 0x9517, "End Acquisition DateTime", DicomVR.DT);
    public static final DicomElement EndCumulativeMetersetWeight = new DicomElement(0x300C, 0x0009, "End Cumulative Meterset Weight", DicomVR.DS);
    /**
     * DS, so the end time weight is decimal text.
     */
    public static final DicomElement EndCumulativeTimeWeight = new DicomElement(0x0074, 0x1408, "End Cumulative Time Weight", DicomVR.DS);
    public static final DicomElement EndMeterset = new DicomElement(0x3008, 0x007A, "End Meterset", DicomVR.DS);
    /**
     * FL, so the weighting factor is a 4-byte float.
     */
    public static final DicomElement EnergyWeightingFactor = new DicomElement(0x0018, 0x9353, "Energy Weighting Factor", DicomVR.FL);
    /**
     * The energy window limits, width and centreline are DS strings, while the window number and
     * vector are US.
     */
    public static final DicomElement EnergyWindowCenterline = new DicomElement(0x0018, 0x0032, "Energy Window Centerline", DicomVR.DS);
    public static final DicomElement EnergyWindowInformationSequence = new DicomElement(0x0054, 0x0012, "Energy Window Information Sequence", DicomVR.SQ);
    public static final DicomElement EnergyWindowLowerLimit = new DicomElement(0x0054, 0x0014, "Energy Window Lower Limit", DicomVR.DS);
    public static final DicomElement EnergyWindowName = new DicomElement(0x0054, 0x0018, "Energy Window Name", DicomVR.SH);
    public static final DicomElement EnergyWindowNumber = new DicomElement(0x0054, 0x0308, "Energy Window Number", DicomVR.US);
    public static final DicomElement EnergyWindowRangeSequence = new DicomElement(0x0054, 0x0013, "Energy Window Range Sequence", DicomVR.SQ);
    public static final DicomElement EnergyWindowTotalWidth = new DicomElement(0x0018, 0x0033, "Energy Window Total Width", DicomVR.DS);
    public static final DicomElement EnergyWindowUpperLimit = new DicomElement(0x0054, 0x0015, "Energy Window Upper Limit", DicomVR.DS);
    public static final DicomElement EnergyWindowVector = new DicomElement(0x0054, 0x0010, "Energy Window Vector", DicomVR.US);
    /**
     * A sequence holding nested palette lookup table items.
     */
    public static final DicomElement EnhancedPaletteColorLookupTableSequence = new DicomElement(0x0028, 0x140B, "Enhanced Palette Color Lookup Table Sequence", DicomVR.SQ);
    /**
     * Entrance Dose is US at element 0x0302, while Entrance Dose in mGy is DS at 0x8302, so one is
     * a whole binary number and the other decimal text.
     */
    public static final DicomElement EntranceDose = new DicomElement(0x0040, 0x0302, "Entrance Dose", DicomVR.US);
    public static final DicomElement EntranceDoseDerivation = new DicomElement(0x0040, 0x8303, "Entrance Dose Derivation", DicomVR.CS);
    public static final DicomElement EntranceDoseInmGy = new DicomElement(0x0040, 0x8302, "Entrance Dose in mGy", DicomVR.DS);
    /**
     * ST, so the environmental conditions are text up to 1024 characters.
     */
    public static final DicomElement EnvironmentalConditions = new DicomElement(0x0014, 0x1040, "Environmental Conditions", DicomVR.ST);
    public static final DicomElement EquipmentAdministratorSequence = new DicomElement(0x0028, 0x7000, "Equipment Administrator Sequence", DicomVR.SQ);
    public static final DicomElement EquipmentCoordinateSystemIdentification = new DicomElement(0x0028, 0x9537, "Equipment Coordinate System Identification", DicomVR.CS);
    /**
     * CS, so the equipment modality is a short code.
     */
    public static final DicomElement EquipmentModality = new DicomElement(0x0008, 0x0221, "Equipment Modality", DicomVR.CS);
    /**
     * The element 0xA090 is 41104 in decimal.
     */
    public static final DicomElement EquivalentCDADocumentSequence = new DicomElement(0x0040, 0xA090, "Equivalent CDA Document Sequence", DicomVR.SQ);
    public static final DicomElement EquivalentCodeSequence = new DicomElement(0x0008, 0x0121, "Equivalent Code Sequence", DicomVR.SQ);
    /**
     * FL, so the pupil radius is a 4-byte float.
     */
    public static final DicomElement EquivalentPupilRadius = new DicomElement(0x0046, 0x0205, "Equivalent Pupil Radius", DicomVR.FL);
    public static final DicomElement EstimatedDoseSaving = new DicomElement(0x0018, 0x9324, "Estimated Dose Saving", DicomVR.FD);
    /**
     * DS, so the magnification factor is decimal text.
     */
    public static final DicomElement EstimatedRadiographicMagnificationFactor = new DicomElement(0x0018, 0x1114, "Estimated Radiographic Magnification Factor", DicomVR.DS);
    /**
     * The approval start and end dates are DA values at elements 0x0086 and 0x0087.
     */
    public static final DicomElement EthicsCommitteeApprovalEffectivenessEndDate = new DicomElement(0x0012, 0x0087, "Ethics Committee Approval Effectiveness End Date", DicomVR.DA);
    public static final DicomElement EthicsCommitteeApprovalEffectivenessStartDate = new DicomElement(0x0012, 0x0086, "Ethics Committee Approval Effectiveness Start Date", DicomVR.DA);
    /**
     * SH, so the ethnic group is at most 16 characters.
     */
    public static final DicomElement EthnicGroup = new DicomElement(0x0010, 0x2160, "Ethnic Group", DicomVR.SH);
    /**
     * The evaluator number and evaluation attempt are IS strings; the evaluator name is PN.
     */
    public static final DicomElement EvaluationAttempt = new DicomElement(0x0014, 0x2008, "Evaluation Attempt", DicomVR.IS);
    public static final DicomElement EvaluatorName = new DicomElement(0x0014, 0x2006, "Evaluator Name", DicomVR.PN);
    public static final DicomElement EvaluatorNumber = new DicomElement(0x0014, 0x2004, "Evaluator Number", DicomVR.IS);
    public static final DicomElement EvaluatorSequence = new DicomElement(0x0014, 0x2002, "Evaluator Sequence", DicomVR.SQ);
    public static final DicomElement EventCodeSequence = new DicomElement(0x0008, 0x2135, "Event Code Sequence", DicomVR.SQ);
    /**
     * DS, so each elapsed time is decimal text; several times are separated by backslashes.
     */
    public static final DicomElement EventElapsedTimes = new DicomElement(0x0008, 0x2130, "Event Elapsed Time(0xs)", DicomVR.DS);
    public static final DicomElement EventTimerNames = new DicomElement(0x0008, 0x2132, "Event Timer Name(0xs)", DicomVR.LO);
    public static final DicomElement EventTimerSequence = new DicomElement(0x0008, 0x2133, "Event Timer Sequence", DicomVR.SQ);
    /**
     * FD, so the time offset is a binary double.
     */
    public static final DicomElement EventTimeOffset = new DicomElement(0x0008, 0x2134, "Event Time Offset", DicomVR.FD);
    public static final DicomElement ExaminedBodyThickness = new DicomElement(0x0010, 0x9431, "Examined Body Thickness", DicomVR.FL);
    /**
     * The excessive false negatives, false positives and fixation losses entries pair CS values
     * with CS data flags in group 0x0024.
     */
    public static final DicomElement ExcessiveFalseNegatives = new DicomElement(0x0024, 0x0052, "Excessive False Negatives", DicomVR.CS);
    public static final DicomElement ExcessiveFalseNegativesDataFlag = new DicomElement(0x0024, 0x0051, "Excessive False Negatives Data Flag", DicomVR.CS);
    public static final DicomElement ExcessiveFalsePositives = new DicomElement(0x0024, 0x0062, "Excessive False Positives", DicomVR.CS);
    public static final DicomElement ExcessiveFalsePositivesDataFlag = new DicomElement(0x0024, 0x0061, "Excessive False Positives Data Flag", DicomVR.CS);
    public static final DicomElement ExcessiveFixationLosses = new DicomElement(0x0024, 0x0040, "Excessive Fixation Losses", DicomVR.CS);
    public static final DicomElement ExcessiveFixationLossesDataFlag = new DicomElement(0x0024, 0x0039, "Excessive Fixation Losses Data Flag", DicomVR.CS);
    /**
     * DS, so the excitation frequency is decimal text.
     */
    public static final DicomElement ExcitationFrequency = new DicomElement(0x0014, 0x4024, "Excitation Frequency", DicomVR.DS);
    public static final DicomElement ExcludedIntervalsSequence = new DicomElement(0x0018, 0x9803, "Excluded Intervals Sequence", DicomVR.SQ);
    /**
     * FD, so the exclusion duration is a binary double; its start time declared next is DT.
     */
    public static final DicomElement ExclusionDuration = new DicomElement(0x0018, 0x9805, "Exclusion Duration", DicomVR.FD);
    public static final DicomElement ExclusionStartDateTime = new DicomElement(0x0018, 0x9804, "Exclusion Start DateTime", DicomVR.DT);
    public static final DicomElement ExclusiveComponentType = new DicomElement(0x0076, 0x0036, "Exclusive Component Type", DicomVR.CS);
    /**
     * Group 0x2100 again; execution status and status info are CS codes.
     */
    public static final DicomElement ExecutionStatus = new DicomElement(0x2100, 0x0020, "Execution Status", DicomVR.CS);
    public static final DicomElement ExecutionStatusInfo = new DicomElement(0x2100, 0x0030, "Execution Status Info", DicomVR.CS);
    /**
     * DT, so the expected completion time carries the date and the time.
     */
    public static final DicomElement ExpectedCompletionDateTime = new DicomElement(0x0040, 0x4011, "Expected Completion DateTime", DicomVR.DT);
    /**
     * DA, so the expiry date is YYYYMMDD.
     */
    public static final DicomElement ExpiryDate = new DicomElement(0x0014, 0x1020, "Expiry Date", DicomVR.DA);
    /**
     * US, so the exposed area is a binary 16-bit value.
     */
    public static final DicomElement ExposedArea = new DicomElement(0x0040, 0x0303, "Exposed Area", DicomVR.US);
    /**
     * IS, so exposure is an integer string; Exposure in mAs below is FD.
     */
    public static final DicomElement Exposure = new DicomElement(0x0018, 0x1152, "Exposure", DicomVR.IS);
    public static final DicomElement ExposuresOnDetectorSinceLastCalibration = new DicomElement(0x0018, 0x7010, "Exposures on Detector Since Last Calibration", DicomVR.IS);
    public static final DicomElement ExposuresOnDetectorSinceManufactured = new DicomElement(0x0018, 0x7011, "Exposures on Detector Since Manufactured", DicomVR.IS);
    /**
     * US, so exposures on plate is a binary 16-bit count.
     */
    public static final DicomElement ExposuresOnPlate = new DicomElement(0x0018, 0x1404, "Exposures on Plate", DicomVR.US);
    public static final DicomElement ExposureControlMode = new DicomElement(0x0018, 0x7060, "Exposure Control Mode", DicomVR.CS);
    public static final DicomElement ExposureControlModeDescription = new DicomElement(0x0018, 0x7062, "Exposure Control Mode Description", DicomVR.LT);
    public static final DicomElement ExposureControlSensingRegionsSequence = new DicomElement(0x0018, 0x9434, "Exposure Control Sensing Regions Sequence", DicomVR.SQ);
    /**
     * The four sensing region edges are SS, so each coordinate may be negative, down to -32768.
     */
    public static final DicomElement ExposureControlSensingRegionLeftVerticalEdge = new DicomElement(0x0018, 0x9436, "Exposure Control Sensing Region Left Vertical Edge", DicomVR.SS);
    public static final DicomElement ExposureControlSensingRegionLowerHorizontalEdge = new DicomElement(0x0018, 0x9439, "Exposure Control Sensing Region Lower Horizontal Edge", DicomVR.SS);
    public static final DicomElement ExposureControlSensingRegionRightVerticalEdge = new DicomElement(0x0018, 0x9437, "Exposure Control Sensing Region Right Vertical Edge", DicomVR.SS);
    public static final DicomElement ExposureControlSensingRegionShape = new DicomElement(0x0018, 0x9435, "Exposure Control Sensing Region Shape", DicomVR.CS);
    public static final DicomElement ExposureControlSensingRegionUpperHorizontalEdge = new DicomElement(0x0018, 0x9438, "Exposure Control Sensing Region Upper Horizontal Edge", DicomVR.SS);
    /**
     * The element 0x030E is 782 in decimal.
     */
    public static final DicomElement ExposureDoseSequence = new DicomElement(0x0040, 0x030E, "Exposure Dose Sequence", DicomVR.SQ);
    public static final DicomElement ExposureIndex = new DicomElement(0x0018, 0x1411, "Exposure Index", DicomVR.DS);
    /**
     * Exposure in mAs is FD at element 0x9332, while Exposure Time below is IS at 0x1150 and
     * Exposure Time in ms is FD at 0x9328.
     */
    public static final DicomElement ExposureInmAs = new DicomElement(0x0018, 0x9332, "Exposure in mAs", DicomVR.FD);
    public static final DicomElement ExposureInuAs = new DicomElement(0x0018, 0x1153, "Exposure in \u00c2\u00b5As", DicomVR.IS);
    public static final DicomElement ExposureModulationType = new DicomElement(0x0018, 0x9323, "Exposure Modulation Type", DicomVR.CS);
    public static final DicomElement ExposureSequence = new DicomElement(0x3002, 0x0030, "Exposure Sequence", DicomVR.SQ);
    public static final DicomElement ExposureStatus = new DicomElement(0x0018, 0x7064, "Exposure Status", DicomVR.CS);
    /**
     * IS, so exposure time is a whole number in text form.
     */
    public static final DicomElement ExposureTime = new DicomElement(0x0018, 0x1150, "Exposure Time", DicomVR.IS);
    public static final DicomElement ExposureTimeInms = new DicomElement(0x0018, 0x9328, "Exposure Time in ms", DicomVR.FD);
    public static final DicomElement ExposureTimeInuS = new DicomElement(0x0018, 0x8150, "Exposure Time in \u00c2\u00b5S", DicomVR.DS);
    /**
     * LT for the extended meaning, while the extended code value declared next is LO.
     */
    public static final DicomElement ExtendedCodeMeaning = new DicomElement(0x0008, 0x0108, "Extended Code Meaning", DicomVR.LT);
    public static final DicomElement ExtendedCodeValue = new DicomElement(0x0008, 0x0101, "Extended Code Value", DicomVR.LO);
    /**
     * CS, so extended depth of field is a short code.
     */
    public static final DicomElement ExtendedDepthOfField = new DicomElement(0x0048, 0x0012, "Extended Depth of Field", DicomVR.CS);
    /**
     * FL, so the entry point is given as 4-byte floats.
     */
    public static final DicomElement ExternalContourEntryPoint = new DicomElement(0x300A, 0x0133, "External Contour Entry Point", DicomVR.FL);

    //
    // F
    //

    public static final DicomElement FacetSequence = new DicomElement(0x0066, 0x0034, "Facet Sequence", DicomVR.SQ);
    /**
     * The failed attribute and SOP entries use SQ, UI, AT and US values.
     */
    public static final DicomElement FailedAttributesSequence = new DicomElement(0x0074, 0x1048, "Failed Attributes Sequence", DicomVR.SQ);
    /**
     * UI, so the failed SOP list is UIDs separated by backslashes.
     */
    public static final DicomElement FailedSOPInstanceUIDList = new DicomElement(0x0008, 0x0058, "Failed SOP Instance UID List", DicomVR.UI);
    public static final DicomElement FailedSOPSequence = new DicomElement(0x0008, 0x1198, "Failed SOP Sequence", DicomVR.SQ);
    /**
     * AT, so each failure attribute is a group and element pair.
     */
    public static final DicomElement FailureAttributes = new DicomElement(0x2200, 0x000E, "Failure Attributes", DicomVR.AT);
    /**
     * US, so the failure reason is a binary 16-bit code.
     */
    public static final DicomElement FailureReason = new DicomElement(0x0008, 0x1197, "Failure Reason", DicomVR.US);
    /**
     * The false negatives and false positives estimates are FL, their flags CS and their
     * quantities US.
     */
    public static final DicomElement FalseNegativesEstimate = new DicomElement(0x0024, 0x0046, "False Negatives Estimate", DicomVR.FL);
    public static final DicomElement FalseNegativesEstimateFlag = new DicomElement(0x0024, 0x0045, "False Negatives Estimate Flag", DicomVR.CS);
    public static final DicomElement FalseNegativesQuantity = new DicomElement(0x0024, 0x0050, "False Negatives Quantity", DicomVR.US);
    public static final DicomElement FalsePositivesEstimate = new DicomElement(0x0024, 0x0054, "False Positives Estimate", DicomVR.FL);
    public static final DicomElement FalsePositivesEstimateFlag = new DicomElement(0x0024, 0x0053, "False Positives Estimate Flag", DicomVR.CS);
    public static final DicomElement FalsePositivesQuantity = new DicomElement(0x0024, 0x0060, "False Positives Quantity", DicomVR.US);
    /**
     * The fiducial entries in group 0x0070 mix SQ, ST, SH and UI.
     */
    public static final DicomElement FiducialsPropertyCategoryCodeSequence = new DicomElement(0x0070, 0x031F, "Fiducials Property Category Code Sequence", DicomVR.SQ);
    public static final DicomElement FiducialDescription = new DicomElement(0x0070, 0x030F, "Fiducial Description", DicomVR.ST);
    public static final DicomElement FiducialIdentifier = new DicomElement(0x0070, 0x0310, "Fiducial Identifier", DicomVR.SH);
    public static final DicomElement FiducialIdentifierCodeSequence = new DicomElement(0x0070, 0x0311, "Fiducial Identifier Code Sequence", DicomVR.SQ);
    public static final DicomElement FiducialSequence = new DicomElement(0x0070, 0x031E, "Fiducial Sequence", DicomVR.SQ);
    public static final DicomElement FiducialSetSequence = new DicomElement(0x0070, 0x031C, "Fiducial Set Sequence", DicomVR.SQ);
    public static final DicomElement FiducialUID = new DicomElement(0x0070, 0x031A, "Fiducial UID", DicomVR.UI);
    /**
     * LO, so the field of view description is up to 64 characters.
     */
    public static final DicomElement FieldOfViewDescription = new DicomElement(0x0018, 0x9433, "Field of View Description", DicomVR.LO);
    /**
     * IS here against FL for the float variant declared next, so the same dimensions appear as
     * integer text or as binary floats.
     */
    public static final DicomElement FieldOfViewDimensions = new DicomElement(0x0018, 0x1149, "Field of View Dimension(0xs)", DicomVR.IS);
    public static final DicomElement FieldOfViewDimensionsInFloat = new DicomElement(0x0018, 0x9461, "Field of View Dimension(0xs) in Float", DicomVR.FL);
    /**
     * CS, so the horizontal flip is a short code.
     */
    public static final DicomElement FieldOfViewHorizontalFlip = new DicomElement(0x0018, 0x7034, "Field of View Horizontal Flip", DicomVR.CS);
    public static final DicomElement FieldOfViewOrigin = new DicomElement(0x0018, 0x7030, "Field of View Origin", DicomVR.DS);
    public static final DicomElement FieldOfViewRotation = new DicomElement(0x0018, 0x7032, "Field of View Rotation", DicomVR.DS);
    public static final DicomElement FieldOfViewSequence = new DicomElement(0x0018, 0x9432, "Field of View Sequence", DicomVR.SQ);
    public static final DicomElement FieldOfViewShape = new DicomElement(0x0018, 0x1147, "Field of View Shape", DicomVR.CS);
    /**
     * The current filler order number is LO at element 0x2017 and the Retired form is SH at
     * 0x2007, so their length limits are 64 and 16 characters.
     */
    public static final DicomElement FillerOrderNumberImagingServiceRequest = new DicomElement(0x0040, 0x2017, "Filler Order Number / Imaging Service Request", DicomVR.LO);
    public static final DicomElement FillerOrderNumberImagingServiceRequestRetired = new DicomElement(0x0040, 0x2007, "Filler Order Number / Imaging Service Request (0xRetired)", DicomVR.SH);
    public static final DicomElement FillerOrderNumberProcedure = new DicomElement(0x0040, 0x1007, "Filler Order Number / Procedure", DicomVR.SH);
    /**
     * CS, so the fill mode is a short code; the fill pattern declared next is OB bytes.
     */
    public static final DicomElement FillMode = new DicomElement(0x0070, 0x0257, "Fill Mode", DicomVR.CS);
    public static final DicomElement FillPattern = new DicomElement(0x0070, 0x0256, "Fill Pattern", DicomVR.OB);
    public static final DicomElement FillStyleSequence = new DicomElement(0x0070, 0x0233, "Fill Style Sequence", DicomVR.SQ);
    /**
     * The film box content sequence is in group 0x2130 while film consumption is in 0x0040.
     */
    public static final DicomElement FilmBoxContentSequence = new DicomElement(0x2130, 0x0030, "Film Box Content Sequence", DicomVR.SQ);
    public static final DicomElement FilmConsumptionSequence = new DicomElement(0x0040, 0x0321, "Film Consumption Sequence", DicomVR.SQ);
    /**
     * The film destination, orientation, session label and size ID are CS or LO values in groups
     * 0x2000 and 0x2010.
     */
    public static final DicomElement FilmDestination = new DicomElement(0x2000, 0x0040, "Film Destination", DicomVR.CS);
    public static final DicomElement FilmOrientation = new DicomElement(0x2010, 0x0040, "Film Orientation", DicomVR.CS);
    public static final DicomElement FilmSessionLabel = new DicomElement(0x2000, 0x0050, "Film Session Label", DicomVR.LO);
    public static final DicomElement FilmSizeID = new DicomElement(0x2010, 0x0050, "Film Size ID", DicomVR.CS);
    /**
     * The filter beam path lengths are FL floats at elements 0x7058 and 0x7056.
     */
    public static final DicomElement FilterBeamPathLengthMaximum = new DicomElement(0x0018, 0x7058, "Filter Beam Path Length Maximum", DicomVR.FL);
    public static final DicomElement FilterBeamPathLengthMinimum = new DicomElement(0x0018, 0x7056, "Filter Beam Path Length Minimum", DicomVR.FL);
    /**
     * The filter-by attribute presence, category and operator entries are CS codes in group
     * 0x0072.
     */
    public static final DicomElement FilterByAttributePresence = new DicomElement(0x0072, 0x0404, "Filter-by Attribute Presence", DicomVR.CS);
    public static final DicomElement FilterByCategory = new DicomElement(0x0072, 0x0402, "Filter-by Category", DicomVR.CS);
    public static final DicomElement FilterByOperator = new DicomElement(0x0072, 0x0406, "Filter-by Operator", DicomVR.CS);
    /**
     * The high and low filter frequencies are DS strings at elements 0x0221 and 0x0220.
     */
    public static final DicomElement FilterHighFrequency = new DicomElement(0x003A, 0x0221, "Filter High Frequency", DicomVR.DS);
    public static final DicomElement FilterLowFrequency = new DicomElement(0x003A, 0x0220, "Filter Low Frequency", DicomVR.DS);
    /**
     * CS, so the filter material is a short code.
     */
    public static final DicomElement FilterMaterial = new DicomElement(0x0018, 0x7050, "Filter Material", DicomVR.CS);
    public static final DicomElement FilterMaterialUsedInGainCalibration = new DicomElement(0x0014, 0x3074, "Filter Material Used in Gain Calibration", DicomVR.LO);
    public static final DicomElement FilterOperationsSequence = new DicomElement(0x0072, 0x0400, "Filter Operations Sequence", DicomVR.SQ);
    /**
     * The thickness maximum and minimum are DS at elements 0x7054 and 0x7052.
     */
    public static final DicomElement FilterThicknessMaximum = new DicomElement(0x0018, 0x7054, "Filter Thickness Maximum", DicomVR.DS);

    public static final DicomElement FilterThicknessMinimum = new DicomElement(0x0018, 0x7052, "Filter Thickness Minimum", DicomVR.DS);
    public static final DicomElement FilterThicknessUsedInGainCalibration = new DicomElement(0x0014, 0x3075, "Filter Thickness Used in Gain Calibration", DicomVR.DS);
    /**
     * SH, so the filter type is at most 16 characters.
     */
    public static final DicomElement FilterType = new DicomElement(0x0018, 0x1160, "Filter Type", DicomVR.SH);
    /**
     * The final cumulative meterset and time weights are DS strings in group 0x300a.
     */
    public static final DicomElement FinalCumulativeMetersetWeight = new DicomElement(0x300a, 0x010e, "Final Cumulative Meterset Weight", DicomVR.DS);
    public static final DicomElement FinalCumulativeTimeWeight = new DicomElement(0x300a, 0x02c8, "Final Cumulative Time Weight", DicomVR.DS);
    /**
     * The Trial findings entries use elements 0xa007 to 0xa026 of group 0x0040 with CS, DA, TM, UI
     * and SQ values.
     */
    public static final DicomElement FindingsFlagTrial = new DicomElement(0x0040, 0xa007, "Findings Flag (0xTrial)", DicomVR.CS);
    public static final DicomElement FindingsGroupRecordingDateTrial = new DicomElement(0x0040, 0xa023, "Findings Group Recording Date (0xTrial)", DicomVR.DA);
    public static final DicomElement FindingsGroupRecordingTimeTrial = new DicomElement(0x0040, 0xa024, "Findings Group Recording Time (0xTrial)", DicomVR.TM);
    public static final DicomElement FindingsGroupUIDTrial = new DicomElement(0x0040, 0xa021, "Findings Group UID (0xTrial)", DicomVR.UI);
    public static final DicomElement FindingsSequenceTrial = new DicomElement(0x0040, 0xa020, "Findings Sequence (0xTrial)", DicomVR.SQ);
    public static final DicomElement FindingsSourceCategoryCodeSequenceTrial = new DicomElement(0x0040, 0xa026, "Findings Source Category Code Sequence (0xTrial)", DicomVR.SQ);
    /**
     * CS, so finite volume is a short code.
     */
    public static final DicomElement FiniteVolume = new DicomElement(0x0066, 0x000e, "Finite Volume", DicomVR.CS);
    /**
     * FD, so the first A-line location is a binary double.
     */
    public static final DicomElement FirstALineLocation = new DicomElement(0x0052, 0x0034, "First A-line Location", DicomVR.FD);
    public static final DicomElement FirstOrderPhaseCorrection = new DicomElement(0x0018, 0x9198, "First Order Phase Correction", DicomVR.CS);
    /**
     * OF is a stream of 4-byte floats in the byte order of the transfer syntax. Group 0x5600 is
     * 22016 in decimal.
     */
    public static final DicomElement FirstOrderPhaseCorrectionAngle = new DicomElement(0x5600, 0x0010, "First Order Phase Correction Angle", DicomVR.OF);
    /**
     * DA, so the first treatment date is YYYYMMDD.
     */
    public static final DicomElement FirstTreatmentDate = new DicomElement(0x3008, 0x0054, "First Treatment Date", DicomVR.DA);
    /**
     * US, so the checked quantity is a binary count.
     */
    public static final DicomElement FixationCheckedQuantity = new DicomElement(0x0024, 0x0035, "Fixation Checked Quantity", DicomVR.US);
    /**
     * The fixation device entries use ST, SH, FL, SQ and CS in group 0x300a.
     */
    public static final DicomElement FixationDeviceDescription = new DicomElement(0x300a, 0x0196, "Fixation Device Description", DicomVR.ST);
    public static final DicomElement FixationDeviceLabel = new DicomElement(0x300a, 0x0194, "Fixation Device Label", DicomVR.SH);
    public static final DicomElement FixationDevicePitchAngle = new DicomElement(0x300a, 0x0199, "Fixation Device Pitch Angle", DicomVR.FL);
    public static final DicomElement FixationDevicePosition = new DicomElement(0x300a, 0x0198, "Fixation Device Position", DicomVR.SH);
    public static final DicomElement FixationDeviceRollAngle = new DicomElement(0x300a, 0x019a, "Fixation Device Roll Angle", DicomVR.FL);
    public static final DicomElement FixationDeviceSequence = new DicomElement(0x300a, 0x0190, "Fixation Device Sequence", DicomVR.SQ);
    public static final DicomElement FixationDeviceType = new DicomElement(0x300a, 0x0192, "Fixation Device Type", DicomVR.CS);
    public static final DicomElement FixationEye = new DicomElement(0x300a, 0x0150, "Fixation Eye", DicomVR.CS);
    /**
     * The azimuthal and polar angles are FL at elements 0x0356 and 0x0358, while their tolerances
     * are DS at 0x0154 and 0x0155.
     */
    public static final DicomElement FixationLightAzimuthalAngle = new DicomElement(0x300a, 0x0356, "Fixation Light Azimuthal Angle", DicomVR.FL);
    public static final DicomElement FixationLightAzimuthalAngleTolerance = new DicomElement(0x300a, 0x0154, "Fixation Light Azimuthal Angle Tolerance", DicomVR.DS);
    public static final DicomElement FixationLightPolarAngle = new DicomElement(0x300a, 0x0358, "Fixation Light Polar Angle", DicomVR.FL);
    public static final DicomElement FixationLightPolarAngleTolerance = new DicomElement(0x300a, 0x0155, "Fixation Light Polar Angle Tolerance", DicomVR.DS);
    public static final DicomElement FixationMethodCodeSequence = new DicomElement(0x0068, 0x63ac, "Fixation Method Code Sequence", DicomVR.SQ);
    public static final DicomElement FixationMonitoringCodeSequence = new DicomElement(0x0024, 0x0033, "Fixation Monitoring Code Sequence", DicomVR.SQ);
    public static final DicomElement FixationSequence = new DicomElement(0x0024, 0x0032, "Fixation Sequence", DicomVR.SQ);
    /**
     * A sequence, so each keratometric axis is a nested item.
     */
    public static final DicomElement FlatKeratometricAxisSequence = new DicomElement(0x0046, 0x0080, "Flat Keratometric Axis Sequence", DicomVR.SQ);
    /**
     * DS, so the flip angle is decimal text.
     */
    public static final DicomElement FlipAngle = new DicomElement(0x0018, 0x1314, "Flip Angle", DicomVR.DS);
    /**
     * FD at element 0xa161 holds single values, while FloatingPointValues declared next is OF and
     * holds a packed stream.
     */
    public static final DicomElement FloatingPointValue = new DicomElement(0x0040, 0xa161, "Floating Point Value", DicomVR.FD);
    public static final DicomElement FloatingPointValues = new DicomElement(0x0066, 0x0125, "Floating Point Values", DicomVR.OF);
    /**
     * The float padding range limit and value are FL, mirroring the FD double-float pair declared
     * earlier.
     */
    public static final DicomElement FloatPixelPaddingRangeLimit = new DicomElement(0x0028, 0x0124, "Float Pixel Padding Range Limit", DicomVR.FL);
    public static final DicomElement FloatPixelPaddingValue = new DicomElement(0x0028, 0x0122, "Float Pixel Padding Value", DicomVR.FL);
    /**
     * OF, so float pixel data is 4-byte floats in group 0x7FE0, next to the OD double-float pixel
     * data.
     */
    public static final DicomElement FloatPixelData = new DicomElement(0x7fe0, 0x0008, "Float Pixel Data", DicomVR.OF);
    /**
     * CS, so flow compensation and its direction are short codes.
     */
    public static final DicomElement FlowCompensation = new DicomElement(0x0018, 0x9010, "Flow Compensation", DicomVR.CS);
    public static final DicomElement FlowCompensationDirection = new DicomElement(0x0018, 0x9183, "Flow Compensation Direction", DicomVR.CS);
    /**
     * The fluence scale is DS and the fluence source is CS, both in group 0x3002.
     */
    public static final DicomElement FluenceDataScale = new DicomElement(0x3002, 0x0042, "Fluence Data Scale", DicomVR.DS);
    public static final DicomElement FluenceDataSource = new DicomElement(0x3002, 0x0041, "Fluence Data Source", DicomVR.CS);
    public static final DicomElement FluenceMapSequence = new DicomElement(0x3002, 0x0040, "Fluence Map Sequence", DicomVR.SQ);
    public static final DicomElement FluenceMode = new DicomElement(0x3002, 0x0051, "Fluence Mode", DicomVR.CS);
    public static final DicomElement FluenceModeID = new DicomElement(0x3002, 0x0052, "Fluence Mode ID", DicomVR.SH);
    public static final DicomElement FluoroscopyFlag = new DicomElement(0x0018, 0x9334, "Fluoroscopy Flag", DicomVR.CS);
    /**
     * IS, so focal distance is an integer string; the focal spots declared next are DS.
     */
    public static final DicomElement FocalDistance = new DicomElement(0x0018, 0x1182, "Focal Distance", DicomVR.IS);
    public static final DicomElement FocalSpots = new DicomElement(0x0018, 0x1190, "Focal Spot(0xs)", DicomVR.DS);
    /**
     * DS, so focus depth is decimal text.
     */
    public static final DicomElement FocusDepth = new DicomElement(0x0018, 0x5012, "Focus Depth", DicomVR.DS);
    public static final DicomElement FocusMethod = new DicomElement(0x0048, 0x0011, "Focus Method", DicomVR.CS);
    /**
     * The font name is LO and the font name type declared next is CS.
     */
    public static final DicomElement FontName = new DicomElement(0x0070, 0x0227, "Font Name", DicomVR.LO);
    public static final DicomElement FontNameType = new DicomElement(0x0070, 0x0228, "Font Name Type", DicomVR.CS);
    /**
     * The foveal entries pair CS flags with FL values in group 0x0024.
     */
    public static final DicomElement FovealPointNormativeDataFlag = new DicomElement(0x0024, 0x0117, "Foveal Point Normative Data Flag", DicomVR.CS);
    public static final DicomElement FovealPointProbabilityValue = new DicomElement(0x0024, 0x0118, "Foveal Point Probability Value", DicomVR.FL);
    public static final DicomElement FovealSensitivity = new DicomElement(0x0024, 0x0087, "Foveal Sensitivity", DicomVR.FL);
    public static final DicomElement FovealSensitivityMeasured = new DicomElement(0x0024, 0x0086, "Foveal Sensitivity Measured", DicomVR.CS);
    /**
     * FL, so the fractional display scale is a 4-byte float.
     */
    public static final DicomElement FractionalChannelDisplayScale = new DicomElement(0x003a, 0x0247, "Fractional Channel Display Scale", DicomVR.FL);
    public static final DicomElement FractionGroupDescription = new DicomElement(0x300a, 0x0072, "Fraction Group Description", DicomVR.LO);
    /**
     * IS, so the fraction group number is an integer string.
     */
    public static final DicomElement FractionGroupNumber = new DicomElement(0x300a, 0x0071, "Fraction Group Number", DicomVR.IS);
    public static final DicomElement FractionGroupSequence = new DicomElement(0x300a, 0x0070, "Fraction Group Sequence", DicomVR.SQ);
    public static final DicomElement FractionGroupSummarySequence = new DicomElement(0x3008, 0x0220, "Fraction Group Summary Sequence", DicomVR.SQ);
    /**
     * CS, so the fraction group type is a short code.
     */
    public static final DicomElement FractionGroupType = new DicomElement(0x3008, 0x0224, "Fraction Group Type", DicomVR.CS);
    public static final DicomElement FractionNumber = new DicomElement(0x3002, 0x0029, "Fraction Number", DicomVR.IS);
    /**
     * LT, so the fraction pattern is free text up to 10240 characters.
     */
    public static final DicomElement FractionPattern = new DicomElement(0x300a, 0x007b, "Fraction Pattern", DicomVR.LT);
    public static final DicomElement FractionStatusSummarySequence = new DicomElement(0x3008, 0x0240, "Fraction Status Summary Sequence", DicomVR.SQ);
    /**
     * DT for the acquisition time, FD for its duration and US for the acquisition number.
     */
    public static final DicomElement FrameAcquisitionDateTime = new DicomElement(0x0018, 0x9074, "Frame Acquisition DateTime", DicomVR.DT);
    public static final DicomElement FrameAcquisitionDuration = new DicomElement(0x0018, 0x9220, "Frame Acquisition Duration", DicomVR.FD);
    public static final DicomElement FrameAcquisitionNumber = new DicomElement(0x0020, 0x9156, "Frame Acquisition Number", DicomVR.US);
    public static final DicomElement FrameAcquisitionSequence = new DicomElement(0x0018, 0x9417, "Frame Acquisition Sequence", DicomVR.SQ);
    public static final DicomElement FrameAnatomySequence = new DicomElement(0x0020, 0x9071, "Frame Anatomy Sequence", DicomVR.SQ);
    /**
     * LT, so frame comments form one free-text value.
     */
    public static final DicomElement FrameComments = new DicomElement(0x0020, 0x9158, "Frame Comments", DicomVR.LT);
    public static final DicomElement FrameContentSequence = new DicomElement(0x0020, 0x9111, "Frame Content Sequence", DicomVR.SQ);
    /**
     * DS, so frame delay is decimal text.
     */
    public static final DicomElement FrameDelay = new DicomElement(0x0018, 0x1066, "Frame Delay", DicomVR.DS);
    public static final DicomElement FrameDetectorParametersSequence = new DicomElement(0x0018, 0x9451, "Frame Detector Parameters Sequence", DicomVR.SQ);
    /**
     * AT, so the dimension pointer names another attribute by tag; the increment pointer below
     * works the same way.
     */
    public static final DicomElement FrameDimensionPointer = new DicomElement(0x0028, 0x000a, "Frame Dimension Pointer", DicomVR.AT);
    public static final DicomElement FrameDisplaySequence = new DicomElement(0x0008, 0x9458, "Frame Display Sequence", DicomVR.SQ);
    public static final DicomElement FrameDisplayShutterSequence = new DicomElement(0x0018, 0x9472, "Frame Display Shutter Sequence", DicomVR.SQ);
    public static final DicomElement FrameExtractionSequence = new DicomElement(0x0008, 0x1164, "Frame Extraction Sequence", DicomVR.SQ);
    public static final DicomElement FrameIncrementPointer = new DicomElement(0x0028, 0x0009, "Frame Increment Pointer", DicomVR.AT);
    /**
     * The frame label is LO and the frame label vector is SH.
     */
    public static final DicomElement FrameLabel = new DicomElement(0x0020, 0x9453, "Frame Label", DicomVR.LO);
    public static final DicomElement FrameLabelVector = new DicomElement(0x0018, 0x2002, "Frame Label Vector", DicomVR.SH);
    public static final DicomElement FrameLaterality = new DicomElement(0x0020, 0x9072, "Frame Laterality", DicomVR.CS);
    /**
     * US, so each frame number of interest is limited to 65535.
     */
    public static final DicomElement FrameNumbersOfInterest = new DicomElement(0x0028, 0x6020, "Frame Numbers of Interest (0xFOI)", DicomVR.US);
    public static final DicomElement FrameOfInterestDescription = new DicomElement(0x0028, 0x6022, "Frame of Interest Description", DicomVR.LO);
    public static final DicomElement FrameOfInterestType = new DicomElement(0x0028, 0x6023, "Frame of Interest Type", DicomVR.CS);
    public static final DicomElement FrameOfReferenceRelationshipSequence = new DicomElement(0x3006, 0x00c0, "Frame of Reference Relationship Sequence", DicomVR.SQ);
    public static final DicomElement FrameOfReferenceToDisplayedCoordinateSystemTransformationMatrix = new DicomElement(0x0070, 0x030b, "Frame of Reference to Displayed Coordinate System Transformation Matrix", DicomVR.FD);
    public static final DicomElement FrameOfReferenceTransformationComment = new DicomElement(0x3006, 0x00c8, "Frame of Reference Transformation Comment", DicomVR.LO);
    /**
     * DS, so the transformation matrix is decimal text, while the displayed coordinate system
     * matrix above is FD.
     */
    public static final DicomElement FrameOfReferenceTransformationMatrix = new DicomElement(0x3006, 0x00c6, "Frame of Reference Transformation Matrix", DicomVR.DS);
    public static final DicomElement FrameOfReferenceTransformationMatrixType = new DicomElement(0x0070, 0x030c, "Frame of Reference Transformation Matrix Type", DicomVR.CS);
    public static final DicomElement FrameOfReferenceTransformationType = new DicomElement(0x3006, 0x00c4, "Frame of Reference Transformation Type", DicomVR.CS);
    /**
     * UI, so the frame of reference UID is a dotted identifier.
     */
    public static final DicomElement FrameOfReferenceUID = new DicomElement(0x0020, 0x0052, "Frame of Reference UID", DicomVR.UI);
    public static final DicomElement FramePixelDataPropertiesSequence = new DicomElement(0x0028, 0x9443, "Frame Pixel Data Properties Sequence", DicomVR.SQ);
    public static final DicomElement FramePixelShiftSequence = new DicomElement(0x0028, 0x9415, "Frame Pixel Shift Sequence", DicomVR.SQ);
    /**
     * The primary and secondary angle vectors are DS at elements 0x2003 and 0x2004.
     */
    public static final DicomElement FramePrimaryAngleVector = new DicomElement(0x0018, 0x2003, "Frame Primary Angle Vector", DicomVR.DS);
    public static final DicomElement FrameReferenceDateTime = new DicomElement(0x0018, 0x9151, "Frame Reference DateTime", DicomVR.DT);
    /**
     * DS, so the reference time is decimal text.
     */
    public static final DicomElement FrameReferenceTime = new DicomElement(0x0054, 0x1300, "Frame Reference Time", DicomVR.DS);
    public static final DicomElement FrameSecondaryAngleVector = new DicomElement(0x0018, 0x2004, "Frame Secondary Angle Vector", DicomVR.DS);
    /**
     * Frame time and frame time vector are DS at elements 0x1063 and 0x1065.
     */
    public static final DicomElement FrameTime = new DicomElement(0x0018, 0x1063, "Frame Time", DicomVR.DS);
    public static final DicomElement FrameTimeVector = new DicomElement(0x0018, 0x1065, "Frame Time Vector", DicomVR.DS);
    /**
     * CS, so the frame type is a list of codes separated by backslashes.
     */
    public static final DicomElement FrameType = new DicomElement(0x0008, 0x9007, "Frame Type", DicomVR.CS);
    public static final DicomElement FrameVOILUTSequence = new DicomElement(0x0028, 0x9132, "Frame VOI LUT Sequence", DicomVR.SQ);
    public static final DicomElement FrequencyCorrection = new DicomElement(0x0018, 0x9101, "Frequency Correction", DicomVR.CS);
    /**
     * AT, so the functional group pointer names an attribute by tag.
     */
    public static final DicomElement FunctionalGroupPointer = new DicomElement(0x0020, 0x9167, "Functional Group Pointer", DicomVR.AT);
    public static final DicomElement FunctionalGroupPrivateCreator = new DicomElement(0x0020, 0x9238, "Functional Group Private Creator", DicomVR.LO);
    public static final DicomElement FunctionalMRSequence = new DicomElement(0x0018, 0x9621, "Functional MR Sequence", DicomVR.SQ);
    public static final DicomElement FunctionalSettlingPhaseFramesPresent = new DicomElement(0x0018, 0x9622, "Functional Settling Phase Frames Present", DicomVR.CS);
    /**
     * DT, so the sync pulse carries the date and the time.
     */
    public static final DicomElement FunctionalSyncPulse = new DicomElement(0x0018, 0x9623, "Functional Sync Pulse", DicomVR.DT);
    public static final DicomElement GainCorrectionReferenceSequence = new DicomElement(0x0014, 0x3060, "Gain Correction Reference Sequence", DicomVR.SQ);
    /**
     * FL, so the gamma value is a 4-byte float.
     */
    public static final DicomElement GammaValue = new DicomElement(0x0028, 0x701a, "Gamma Value", DicomVR.FL);
    /**
     * The gantry angle and its tolerance are DS, while the pitch angle and pitch tolerance below
     * are FL.
     */
    public static final DicomElement GantryAngle = new DicomElement(0x300a, 0x011e, "Gantry Angle", DicomVR.DS);
    public static final DicomElement GantryAngleTolerance = new DicomElement(0x300a, 0x0044, "Gantry Angle Tolerance", DicomVR.DS);
    public static final DicomElement GantryDetectorSlew = new DicomElement(0x0018, 0x1121, "Gantry/Detector Slew", DicomVR.DS);
    public static final DicomElement GantryDetectorTilt = new DicomElement(0x0018, 0x1120, "Gantry/Detector Tilt", DicomVR.DS);
    /**
     * LO, so the gantry ID is up to 64 characters.
     */
    public static final DicomElement GantryID = new DicomElement(0x0018, 0x1008, "Gantry ID", DicomVR.LO);
    public static final DicomElement GantryMotionCorrected = new DicomElement(0x0018, 0x9762, "Gantry Motion Corrected", DicomVR.CS);
    public static final DicomElement GantryPitchAngle = new DicomElement(0x300a, 0x014a, "Gantry Pitch Angle", DicomVR.FL);
    public static final DicomElement GantryPitchAngleTolerance = new DicomElement(0x300a, 0x014e, "Gantry Pitch Angle Tolerance", DicomVR.FL);
    public static final DicomElement GantryPitchRotationDirection = new DicomElement(0x300a, 0x014c, "Gantry Pitch Rotation Direction", DicomVR.CS);
    public static final DicomElement GantryRotationDirection = new DicomElement(0x300a, 0x011f, "Gantry Rotation Direction", DicomVR.CS);
    /**
     * CS in group 0x4010, so the gantry type is a short code.
     */
    public static final DicomElement GantryType = new DicomElement(0x4010, 0x1008, "Gantry Type", DicomVR.CS);
    /**
     * FL, so the gap length is a 4-byte float.
     */
    public static final DicomElement GapLength = new DicomElement(0x0070, 0x0261, "Gap Length", DicomVR.FL);
    public static final DicomElement GatedInformationSequence = new DicomElement(0x0054, 0x0062, "Gated Information Sequence", DicomVR.SQ);
    public static final DicomElement GateSettingsSequence = new DicomElement(0x0014, 0x4060, "Gate Settings Sequence", DicomVR.SQ);
    public static final DicomElement GateThreshold = new DicomElement(0x0014, 0x4062, "Gate Threshold", DicomVR.DS);
    /**
     * The generalized defect entries pair a CS flag with FL deviation and probability values.
     */
    public static final DicomElement GeneralizedDefectCorrectedSensitivityDeviationFlag = new DicomElement(0x0024, 0x0102, "Generalized Defect Corrected Sensitivity Deviation Flag", DicomVR.CS);
    public static final DicomElement GeneralizedDefectCorrectedSensitivityDeviationProbabilityValue = new DicomElement(0x0024, 0x0104, "Generalized Defect Corrected Sensitivity Deviation Probability Value", DicomVR.FL);
    public static final DicomElement GeneralizedDefectCorrectedSensitivityDeviationValue = new DicomElement(0x0024, 0x0103, "Generalized Defect Corrected Sensitivity Deviation Value", DicomVR.FL);
    public static final DicomElement GeneralizedDefectSensitivityDeviationAlgorithmSequence = new DicomElement(0x0024, 0x0067, "Generalized Defect Sensitivity Deviation Algorithm Sequence", DicomVR.SQ);
    /**
     * The general accessory entries use ST, SH, IS, SQ and CS in group 0x300a.
     */
    public static final DicomElement GeneralAccessoryDescription = new DicomElement(0x300a, 0x0422, "General Accessory Description", DicomVR.ST);
    public static final DicomElement GeneralAccessoryID = new DicomElement(0x300a, 0x0421, "General Accessory ID", DicomVR.SH);
    public static final DicomElement GeneralAccessoryNumber = new DicomElement(0x300a, 0x0424, "General Accessory Number", DicomVR.IS);
    public static final DicomElement GeneralAccessorySequence = new DicomElement(0x300a, 0x0420, "General Accessory Sequence", DicomVR.SQ);
    public static final DicomElement GeneralAccessoryType = new DicomElement(0x300a, 0x0423, "General Accessory Type", DicomVR.CS);
    public static final DicomElement GeneralMachineVerificationSequence = new DicomElement(0x0074, 0x1042, "General Machine Verification Sequence", DicomVR.SQ);
    public static final DicomElement GeneralPurposePerformedProcedureStepStatus = new DicomElement(0x0040, 0x4002, "General Purpose Performed Procedure Step Status", DicomVR.CS);
    /**
     * The general purpose priority and statuses are CS codes at elements 0x4001 to 0x4003.
     */
    public static final DicomElement GeneralPurposeScheduledProcedureStepPriority = new DicomElement(0x0040, 0x4003, "General Purpose Scheduled Procedure Step Priority", DicomVR.CS);
    public static final DicomElement GeneralPurposeScheduledProcedureStepStatus = new DicomElement(0x0040, 0x4001, "General Purpose Scheduled Procedure Step Status", DicomVR.CS);
    public static final DicomElement GeneratorID = new DicomElement(0x0018, 0x1005, "Generator ID", DicomVR.LO);
    /**
     * IS, so generator power is an integer string.
     */
    public static final DicomElement GeneratorPower = new DicomElement(0x0018, 0x1170, "Generator Power", DicomVR.IS);
    public static final DicomElement GeneticModificationsCodeSequence = new DicomElement(0x0010, 0x0229, "Genetic Modifications Code Sequence", DicomVR.SQ);
    /**
     * UC allows values of unlimited length, and unlike UT it can hold several values separated by
     * backslashes.
     */
    public static final DicomElement GeneticModificationsDescription = new DicomElement(0x0010, 0x0222, "Genetic Modifications Description", DicomVR.UC);
    /**
     * LO, so the nomenclature is up to 64 characters.
     */
    public static final DicomElement GeneticModificationsNomenclature = new DicomElement(0x0010, 0x0223, "Genetic Modifications Nomenclature", DicomVR.LO);
    public static final DicomElement GeneticModificationsSequence = new DicomElement(0x0010, 0x0221, "Genetic Modifications Sequence", DicomVR.SQ);
    public static final DicomElement GeometricalProperties = new DicomElement(0x0028, 0x9444, "Geometrical Properties", DicomVR.CS);
    /**
     * FL, so the maximum distortion is a 4-byte float.
     */
    public static final DicomElement GeometricMaximumDistortion = new DicomElement(0x0028, 0x9445, "Geometric Maximum Distortion", DicomVR.FL);
    public static final DicomElement GeometryForDisplay = new DicomElement(0x0070, 0x1b08, "Geometry for Display", DicomVR.CS);
    /**
     * CS, so the traversal geometry is a short code.
     */
    public static final DicomElement GeometryOfKSpaceTraversal = new DicomElement(0x0018, 0x9032, "Geometry of k-Space Traversal", DicomVR.CS);
    public static final DicomElement GlobalCrop = new DicomElement(0x0070, 0x120b, "Global Crop", DicomVR.CS);

	/**
	 * From here many calls drop the leading zeros: 0x70 and 0x0070 are the same int, 112, so the
	 * group and element values match those written with four digits elsewhere.
	 */
	public static final DicomElement GlobalCroppingSpecificationIndex = new DicomElement(0x70, 0x120c, "Global Cropping Specification Index", DicomVR.US);
    /**
     * Group 0x24 is 36, the same as 0x0024; element 0x66 is 102. The global deviation value is FL.
     */
    public static final DicomElement GlobalDeviationFromNormal = new DicomElement(0x24, 0x66, "Global Deviation From Normal", DicomVR.FL);
    public static final DicomElement GlobalDeviationProbability = new DicomElement(0x24, 0x71, "Global Deviation Probability", DicomVR.FL);
    public static final DicomElement GlobalDeviationProbabilityNormalsFlag = new DicomElement(0x24, 0x59, "Global Deviation Probability Normals Flag", DicomVR.CS);
    public static final DicomElement GlobalDeviationProbabilitySequence = new DicomElement(0x24, 0x83, "Global Deviation Probability Sequence", DicomVR.SQ);
    /**
     * Group 0x18 is 24, the same as 0x0018. The echo train length here is US.
     */
    public static final DicomElement GradientEchoTrainLength = new DicomElement(0x18, 0x9241, "Gradient Echo Train Length", DicomVR.US);
    /**
     * The gradient output is FD and its type is CS.
     */
    public static final DicomElement GradientOutput = new DicomElement(0x18, 0x9182, "Gradient Output", DicomVR.FD);
    public static final DicomElement GradientOutputType = new DicomElement(0x18, 0x9180, "Gradient Output Type", DicomVR.CS);
    /**
     * The element 0x1 is the same as 0x0001, and 0x5 on the next line the same as 0x0005.
     */
    public static final DicomElement GraphicAnnotationSequence = new DicomElement(0x70, 0x1, "Graphic Annotation Sequence", DicomVR.SQ);
    public static final DicomElement GraphicAnnotationUnits = new DicomElement(0x70, 0x5, "Graphic Annotation Units", DicomVR.CS);
    public static final DicomElement GraphicCoordinatesDataSequence = new DicomElement(0x70, 0x318, "Graphic Coordinates Data Sequence", DicomVR.SQ);
    /**
     * FL, so graphic data is a list of 4-byte float coordinates.
     */
    public static final DicomElement GraphicData = new DicomElement(0x70, 0x22, "Graphic Data", DicomVR.FL);
    /**
     * US, so graphic dimensions is a binary 16-bit count.
     */
    public static final DicomElement GraphicDimensions = new DicomElement(0x70, 0x20, "Graphic Dimensions", DicomVR.US);
    public static final DicomElement GraphicFilled = new DicomElement(0x70, 0x24, "Graphic Filled", DicomVR.CS);
    public static final DicomElement GraphicGroupDescription = new DicomElement(0x70, 0x208, "Graphic Group Description", DicomVR.ST);
    /**
     * UL, so the graphic group ID is an unsigned 32-bit binary value.
     */
    public static final DicomElement GraphicGroupID = new DicomElement(0x70, 0x295, "Graphic Group ID", DicomVR.UL);
    public static final DicomElement GraphicGroupLabel = new DicomElement(0x70, 0x207, "Graphic Group Label", DicomVR.LO);
    public static final DicomElement GraphicGroupSequence = new DicomElement(0x70, 0x234, "Graphic Group Sequence", DicomVR.SQ);
    public static final DicomElement GraphicLayer = new DicomElement(0x70, 0x2, "Graphic Layer", DicomVR.CS);
    public static final DicomElement GraphicLayerDescription = new DicomElement(0x70, 0x68, "Graphic Layer Description", DicomVR.LO);
    /**
     * IS, so the layer order is an integer string.
     */
    public static final DicomElement GraphicLayerOrder = new DicomElement(0x70, 0x62, "Graphic Layer Order", DicomVR.IS);
    /**
     * US, three 16-bit values for a CIELab colour; the grayscale and RGB recommendations below are
     * US too.
     */
    public static final DicomElement GraphicLayerRecommendedDisplayCIELabValue = new DicomElement(0x70, 0x401, "Graphic Layer Recommended Display CIELab Value", DicomVR.US);
    public static final DicomElement GraphicLayerRecommendedDisplayGrayscaleValue = new DicomElement(0x70, 0x66, "Graphic Layer Recommended Display Grayscale Value", DicomVR.US);
    public static final DicomElement GraphicLayerRecommendedDisplayRGBValue = new DicomElement(0x70, 0x67, "Graphic Layer Recommended Display RGB Value", DicomVR.US);
    public static final DicomElement GraphicLayerSequence = new DicomElement(0x70, 0x60, "Graphic Layer Sequence", DicomVR.SQ);
    public static final DicomElement GraphicObjectSequence = new DicomElement(0x70, 0x9, "Graphic Object Sequence", DicomVR.SQ);
    public static final DicomElement GraphicType = new DicomElement(0x70, 0x23, "Graphic Type", DicomVR.CS);
    /**
     * Three VRs are passed here, SS, US and OW, so the gray lookup table data may be signed words,
     * unsigned words or a raw word stream. The constant records all three.
     */
    public static final DicomElement GrayLookupTableData = new DicomElement(0x28, 0x1200, "Gray Lookup Table Data", DicomVR.SS, DicomVR.US, DicomVR.OW);
    /**
     * The gray descriptor takes SS and US, the same pair as the palette descriptors.
     */
    public static final DicomElement GrayLookupTableDescriptor = new DicomElement(0x28, 0x1100, "Gray Lookup Table Descriptor", DicomVR.SS, DicomVR.US);
    /**
     * CS, so Gray Scale is a short code.
     */
    public static final DicomElement GrayScale = new DicomElement(0x28, 0x1080, "Gray Scale", DicomVR.CS);
    public static final DicomElement GreenPaletteColorLookupTableData = new DicomElement(0x28, 0x1202, "Green Palette Color Lookup Table Data", DicomVR.OW);
    /**
     * The green descriptor takes SS and US, like the blue one declared earlier.
     */
    public static final DicomElement GreenPaletteColorLookupTableDescriptor = new DicomElement(0x28, 0x1102, "Green Palette Color Lookup Table Descriptor", DicomVR.SS, DicomVR.US);
    public static final DicomElement Grid = new DicomElement(0x18, 0x1166, "Grid", DicomVR.CS);
    /**
     * The absorbing and spacing materials are LT, so each is free text.
     */
    public static final DicomElement GridAbsorbingMaterial = new DicomElement(0x18, 0x7040, "Grid Absorbing Material", DicomVR.LT);
    /**
     * IS, so the grid aspect ratio is an integer string.
     */
    public static final DicomElement GridAspectRatio = new DicomElement(0x18, 0x7046, "Grid Aspect Ratio", DicomVR.IS);
    /**
     * Group 0x64 is 100, the same as 0x0064. The grid dimensions are UL.
     */
    public static final DicomElement GridDimensions = new DicomElement(0x64, 0x7, "Grid Dimensions", DicomVR.UL);
    public static final DicomElement GridFocalDistance = new DicomElement(0x18, 0x704c, "Grid Focal Distance", DicomVR.DS);
    /**
     * The element 0xc is 12, the same as 0x000C. The offsets are DS.
     */
    public static final DicomElement GridFrameOffsetVector = new DicomElement(0x3004, 0xc, "Grid Frame Offset Vector", DicomVR.DS);
    public static final DicomElement GridID = new DicomElement(0x18, 0x1006, "Grid ID", DicomVR.LO);
    public static final DicomElement GridPeriod = new DicomElement(0x18, 0x7048, "Grid Period", DicomVR.DS);
    public static final DicomElement GridPitch = new DicomElement(0x18, 0x7044, "Grid Pitch", DicomVR.DS);
    /**
     * FD, so grid resolution is a binary double.
     */
    public static final DicomElement GridResolution = new DicomElement(0x64, 0x8, "Grid Resolution", DicomVR.FD);
    public static final DicomElement GridSpacingMaterial = new DicomElement(0x18, 0x7041, "Grid Spacing Material", DicomVR.LT);
    public static final DicomElement GridThickness = new DicomElement(0x18, 0x7042, "Grid Thickness", DicomVR.DS);
    /**
     * Group 0x10 is 16, the same as 0x0010.
     */
    public static final DicomElement GroupOfPatientsIdentificationSequence = new DicomElement(0x10, 0x27, "Group of Patients Identification Sequence", DicomVR.SQ);
    /**
     * Group 0x40 is 64 and element 0xe004 is 57348; the effective time is DT.
     */
    public static final DicomElement HL7DocumentEffectiveTime = new DicomElement(0x40, 0xe004, "HL7 Document Effective Time", DicomVR.DT);
    public static final DicomElement HL7DocumentTypeCodeSequence = new DicomElement(0x40, 0xe006, "HL7 Document Type Code Sequence", DicomVR.SQ);
    /**
     * ST, so the HL7 instance identifier is up to 1024 characters.
     */
    public static final DicomElement HL7InstanceIdentifier = new DicomElement(0x40, 0xe001, "HL7 Instance Identifier", DicomVR.ST);
    public static final DicomElement HL7StructuredDocumentReferenceSequence = new DicomElement(0x40, 0xa390, "HL7 Structured Document Reference Sequence", DicomVR.SQ);
    /**
     * Group 0x68 is 104, the same as 0x0068. The HPGL entries use US numbers, OB for the document
     * and FD for scaling.
     */
    public static final DicomElement HPGLContourPenNumber = new DicomElement(0x68, 0x6310, "HPGL Contour Pen Number", DicomVR.US);
    /**
     * OB, so the HPGL document is raw bytes.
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
    /**
     * DS, so the half value layer is decimal text.
     */
    public static final DicomElement HalfValueLayer = new DicomElement(0x40, 0x314, "Half Value Layer", DicomVR.DS);
    /**
     * The hanging protocol entries are in group 0x72 (114). The creation time is DT and the name
     * is SH.
     */
    public static final DicomElement HangingProtocolCreationDateTime = new DicomElement(0x72, 0xa, "Hanging Protocol Creation DateTime", DicomVR.DT);
    public static final DicomElement HangingProtocolCreator = new DicomElement(0x72, 0x8, "Hanging Protocol Creator", DicomVR.LO);
    public static final DicomElement HangingProtocolDefinitionSequence = new DicomElement(0x72, 0xc, "Hanging Protocol Definition Sequence", DicomVR.SQ);
    public static final DicomElement HangingProtocolDescription = new DicomElement(0x72, 0x4, "Hanging Protocol Description", DicomVR.LO);
    public static final DicomElement HangingProtocolLevel = new DicomElement(0x72, 0x6, "Hanging Protocol Level", DicomVR.CS);
    public static final DicomElement HangingProtocolName = new DicomElement(0x72, 0x2, "Hanging Protocol Name", DicomVR.SH);
    /**
     * LO, so the user group name is up to 64 characters.
     */
    public static final DicomElement HangingProtocolUserGroupName = new DicomElement(0x72, 0x10, "Hanging Protocol User Group Name", DicomVR.LO);
    public static final DicomElement HangingProtocolUserIdentificationCodeSequence = new DicomElement(0x72, 0xe, "Hanging Protocol User Identification Code Sequence", DicomVR.SQ);
    /**
     * The hardcopy device entries are LO, each limited to 64 characters.
     */
    public static final DicomElement HardcopyCreationDeviceID = new DicomElement(0x18, 0x1011, "Hardcopy Creation Device ID", DicomVR.LO);
    public static final DicomElement HardcopyDeviceManufacturer = new DicomElement(0x18, 0x1017, "Hardcopy Device Manufacturer", DicomVR.LO);
    public static final DicomElement HardcopyDeviceManufacturerModelName = new DicomElement(0x18, 0x101b, "Hardcopy Device Manufacturer's Model Name", DicomVR.LO);
    public static final DicomElement HardcopyDeviceSoftwareVersion = new DicomElement(0x18, 0x101a, "Hardcopy Device Software Version", DicomVR.LO);
    /**
     * The fixation angle is FL and its tolerance is DS.
     */
    public static final DicomElement HeadFixationAngle = new DicomElement(0x300a, 0x148, "Head Fixation Angle", DicomVR.FL);
    public static final DicomElement HeadFixationAngleTolerance = new DicomElement(0x300a, 0x152, "Head Fixation Angle Tolerance", DicomVR.DS);
    /**
     * IS, so heart rate is an integer string.
     */
    public static final DicomElement HeartRate = new DicomElement(0x18, 0x1088, "Heart Rate", DicomVR.IS);
    /**
     * US. High Bit is usually one less than Bits Stored, so 12 stored bits give a high bit of 11.
     */
    public static final DicomElement HighBit = new DicomElement(0x28, 0x102, "High Bit", DicomVR.US);
    /**
     * The element 0xc7 is 199, the same as 0x00C7.
     */
    public static final DicomElement HighDoseTechniqueType = new DicomElement(0x300a, 0xc7, "High-Dose Technique Type", DicomVR.CS);
    /**
     * High and low energy detectors are CS codes in group 0x4010 at elements 0x2 and 0x0001.
     */
    public static final DicomElement HighEnergyDetectors = new DicomElement(0x4010, 0x2, "High Energy Detectors", DicomVR.CS);
    /**
     * High and low R-R values are IS strings at elements 0x1082 and 0x1081.
     */
    public static final DicomElement HighRRValue = new DicomElement(0x18, 0x1082, "High R-R Value", DicomVR.IS);
    /**
     * Group 0x60 is 96. Bin width and number of bins are US, and histogram data is UL.
     */
    public static final DicomElement HistogramBinWidth = new DicomElement(0x60, 0x3008, "Histogram Bin Width", DicomVR.US);
    public static final DicomElement HistogramData = new DicomElement(0x60, 0x3020, "Histogram Data", DicomVR.UL);
    public static final DicomElement HistogramExplanation = new DicomElement(0x60, 0x3010, "Histogram Explanation", DicomVR.LO);
    /**
     * The first and last bin values take SS and US, so the bins may follow signed or unsigned
     * pixel values.
     */
    public static final DicomElement HistogramFirstBinValue = new DicomElement(0x60, 0x3004, "Histogram First Bin Value", DicomVR.SS, DicomVR.US);
    public static final DicomElement HistogramLastBinValue = new DicomElement(0x60, 0x3006, "Histogram Last Bin Value", DicomVR.SS, DicomVR.US);
    public static final DicomElement HistogramNumberOfBins = new DicomElement(0x60, 0x3002, "Histogram Number of Bins", DicomVR.US);
    public static final DicomElement HistogramSequence = new DicomElement(0x60, 0x3000, "Histogram Sequence", DicomVR.SQ);
    /**
     * UI, so the home community ID is a dotted identifier.
     */
    public static final DicomElement HomeCommunityID = new DicomElement(0x40, 0xe031, "Home Community ID", DicomVR.UI);
    public static final DicomElement HorizontalAlignment = new DicomElement(0x70, 0x242, "Horizontal Alignment", DicomVR.CS);
    /**
     * FL, so the horizontal field of view is a 4-byte float.
     */
    public static final DicomElement HorizontalFieldOfView = new DicomElement(0x22, 0xc, "Horizontal Field of View", DicomVR.FL);
    /**
     * DS, so the sensor offset is decimal text.
     */
    public static final DicomElement HorizontalOffsetOfSensor = new DicomElement(0x14, 0x3024, "Horizontal Offset of Sensor", DicomVR.DS);
    /**
     * The prism base is CS and the prism power is FD, in group 0x46 (70).
     */
    public static final DicomElement HorizontalPrismBase = new DicomElement(0x46, 0x32, "Horizontal Prism Base", DicomVR.CS);
    public static final DicomElement HorizontalPrismPower = new DicomElement(0x46, 0x30, "Horizontal Prism Power", DicomVR.FD);
    public static final DicomElement HumanPerformerCodeSequence = new DicomElement(0x40, 0x4009, "Human Performer Code Sequence", DicomVR.SQ);
    /**
     * PN, so the performer's name is split into ^ components; the organization declared next is
     * LO.
     */
    public static final DicomElement HumanPerformerName = new DicomElement(0x40, 0x4037, "Human Performer's Name", DicomVR.PN);
    public static final DicomElement HumanPerformerOrganization = new DicomElement(0x40, 0x4036, "Human Performer's Organization", DicomVR.LO);
    /**
     * OB, so the ICC profile is raw bytes.
     */
    public static final DicomElement ICCProfile = new DicomElement(0x28, 0x2000, "ICC Profile", DicomVR.OB);
    /**
     * The IOL entries are in group 0x22 (34) and mix SQ, LO and FL.
     */
    public static final DicomElement IOLFormulaCodeSequence = new DicomElement(0x22, 0x1028, "IOL Formula Code Sequence", DicomVR.SQ);
    public static final DicomElement IOLFormulaDetail = new DicomElement(0x22, 0x1029, "IOL Formula Detail", DicomVR.LO);
    public static final DicomElement IOLManufacturer = new DicomElement(0x22, 0x1093, "IOL Manufacturer", DicomVR.LO);
    public static final DicomElement IOLPower = new DicomElement(0x22, 0x1053, "IOL Power", DicomVR.FL);
    public static final DicomElement IOLPowerForExactEmmetropia = new DicomElement(0x22, 0x1121, "IOL Power For Exact Emmetropia", DicomVR.FL);
    public static final DicomElement IOLPowerForExactTargetRefraction = new DicomElement(0x22, 0x1122, "IOL Power For Exact Target Refraction", DicomVR.FL);
    public static final DicomElement IOLPowerSequence = new DicomElement(0x22, 0x1090, "IOL Power Sequence", DicomVR.SQ);
    /**
     * The IVUS acquisition is CS, the rates are DS and the frame numbers are IS.
     */
    public static final DicomElement IVUSAcquisition = new DicomElement(0x18, 0x3100, "IVUS Acquisition", DicomVR.CS);
    public static final DicomElement IVUSGatedRate = new DicomElement(0x18, 0x3102, "IVUS Gated Rate", DicomVR.DS);
    public static final DicomElement IVUSPullbackRate = new DicomElement(0x18, 0x3101, "IVUS Pullback Rate", DicomVR.DS);
    public static final DicomElement IVUSPullbackStartFrameNumber = new DicomElement(0x18, 0x3103, "IVUS Pullback Start Frame Number", DicomVR.IS);
    public static final DicomElement IVUSPullbackStopFrameNumber = new DicomElement(0x18, 0x3104, "IVUS Pullback Stop Frame Number", DicomVR.IS);
    /**
     * Group 0x88 is 136, and element 0x200 is 512.
     */
    public static final DicomElement IconImageSequence = new DicomElement(0x88, 0x200, "Icon Image Sequence", DicomVR.SQ);
    public static final DicomElement IdenticalDocumentsSequence = new DicomElement(0x40, 0xa525, "Identical Documents Sequence", DicomVR.SQ);
    /**
     * ST, so the identification description is up to 1024 characters.
     */
    public static final DicomElement IdentificationDescriptionTrial = new DicomElement(0x40, 0xa224, "Identification Description (0xTrial)", DicomVR.ST);
    public static final DicomElement IdentifierCodeSequenceTrial = new DicomElement(0x40, 0xa070, "Identifier Code Sequence (0xTrial)", DicomVR.SQ);
    /**
     * CS, so the identifier type code is a short code.
     */
    public static final DicomElement IdentifierTypeCode = new DicomElement(0x40, 0x35, "Identifier Type Code", DicomVR.CS);
    /**
     * Group 0x8 is 8, the same as 0x0008. The comments are LT.
     */
    public static final DicomElement IdentifyingComments = new DicomElement(0x8, 0x4000, "Identifying Comments", DicomVR.LT);
    /**
     * US, so each identifying private element is a binary 16-bit number.
     */
    public static final DicomElement IdentifyingPrivateElements = new DicomElement(0x8, 0x306, "Identifying Private Elements", DicomVR.US);
    /**
     * Group 0x2010 with element 0x15e (350); illumination is US.
     */
    public static final DicomElement Illumination = new DicomElement(0x2010, 0x15e, "Illumination", DicomVR.US);
    /**
     * The illumination bandwidth, power and wavelength are FL floats in group 0x22.
     */
    public static final DicomElement IlluminationBandwidth = new DicomElement(0x22, 0x57, "Illumination Bandwidth", DicomVR.FL);
    public static final DicomElement IlluminationColorCodeSequence = new DicomElement(0x48, 0x108, "Illumination Color Code Sequence", DicomVR.SQ);
    public static final DicomElement IlluminationPower = new DicomElement(0x22, 0x56, "Illumination Power", DicomVR.FL);
    public static final DicomElement IlluminationTypeCodeSequence = new DicomElement(0x22, 0x16, "Illumination Type Code Sequence", DicomVR.SQ);
    public static final DicomElement IlluminationWaveLength = new DicomElement(0x22, 0x55, "Illumination Wave Length", DicomVR.FL);
    public static final DicomElement IlluminatorTypeCodeSequence = new DicomElement(0x48, 0x100, "Illuminator Type Code Sequence", DicomVR.SQ);
    /**
     * SH, so the imaged nucleus is at most 16 characters.
     */
    public static final DicomElement ImagedNucleus = new DicomElement(0x18, 0x85, "Imaged Nucleus", DicomVR.SH);
    /**
     * The imaged volume depth, height and width are FL at elements 0x3, 0x2 and 0x1 of group 0x48.
     */
    public static final DicomElement ImagedVolumeDepth = new DicomElement(0x48, 0x3, "Imaged Volume Depth", DicomVR.FL);
    public static final DicomElement ImagedVolumeHeight = new DicomElement(0x48, 0x2, "Imaged Volume Height", DicomVR.FL);
    public static final DicomElement ImagedVolumeWidth = new DicomElement(0x48, 0x1, "Imaged Volume Width", DicomVR.FL);
    /**
     * DS, so the imager pixel spacing is decimal text, normally two values.
     */
    public static final DicomElement ImagerPixelSpacing = new DicomElement(0x18, 0x1164, "Imager Pixel Spacing", DicomVR.DS);
    /**
     * Images in acquisition, series and study are IS strings at elements 0x1002, 0x1003 and
     * 0x1005.
     */
    public static final DicomElement ImagesInAcquisition = new DicomElement(0x20, 0x1002, "Images in Acquisition", DicomVR.IS);
    public static final DicomElement ImagesInSeries = new DicomElement(0x20, 0x1003, "Images in Series", DicomVR.IS);
    public static final DicomElement ImagesInStudy = new DicomElement(0x20, 0x1005, "Images in Study", DicomVR.IS);
    /**
     * DS, so the dose product is decimal text.
     */
    public static final DicomElement ImageAndFluoroscopyAreaDoseProduct = new DicomElement(0x18, 0x115e, "Image and Fluoroscopy Area Dose Product", DicomVR.DS);
    public static final DicomElement ImageBoxesSequence = new DicomElement(0x72, 0x300, "Image Boxes Sequence", DicomVR.SQ);
    public static final DicomElement ImageBoxContentSequence = new DicomElement(0x2130, 0x40, "Image Box Content Sequence", DicomVR.SQ);
    /**
     * Scroll amounts are US and scroll types are CS in group 0x72.
     */
    public static final DicomElement ImageBoxLargeScrollAmount = new DicomElement(0x72, 0x318, "Image Box Large Scroll Amount", DicomVR.US);
    public static final DicomElement ImageBoxLargeScrollType = new DicomElement(0x72, 0x316, "Image Box Large Scroll Type", DicomVR.CS);
    public static final DicomElement ImageBoxLayoutType = new DicomElement(0x72, 0x304, "Image Box Layout Type", DicomVR.CS);
    public static final DicomElement ImageBoxNumber = new DicomElement(0x72, 0x302, "Image Box Number", DicomVR.US);
    public static final DicomElement ImageBoxOverlapPriority = new DicomElement(0x72, 0x320, "Image Box Overlap Priority", DicomVR.US);
    /**
     * Group 0x2020 with element 0x10 (16); the position is US.
     */
    public static final DicomElement ImageBoxPosition = new DicomElement(0x2020, 0x10, "Image Box Position", DicomVR.US);
    /**
     * Group 0x2000 with element 0x6a (106); the flag is CS.
     */
    public static final DicomElement ImageBoxPresentationLUTFlag = new DicomElement(0x2000, 0x6a, "Image Box Presentation LUT Flag", DicomVR.CS);
    public static final DicomElement ImageBoxScrollDirection = new DicomElement(0x72, 0x310, "Image Box Scroll Direction", DicomVR.CS);
    public static final DicomElement ImageBoxSmallScrollAmount = new DicomElement(0x72, 0x314, "Image Box Small Scroll Amount", DicomVR.US);
    public static final DicomElement ImageBoxSmallScrollType = new DicomElement(0x72, 0x312, "Image Box Small Scroll Type", DicomVR.CS);
    public static final DicomElement ImageBoxSynchronizationSequence = new DicomElement(0x72, 0x430, "Image Box Synchronization Sequence", DicomVR.SQ);
    public static final DicomElement ImageBoxTileHorizontalDimension = new DicomElement(0x72, 0x306, "Image Box Tile Horizontal Dimension", DicomVR.US);
    public static final DicomElement ImageBoxTileVerticalDimension = new DicomElement(0x72, 0x308, "Image Box Tile Vertical Dimension", DicomVR.US);
    public static final DicomElement ImageCenterPointCoordinatesSequence = new DicomElement(0x40, 0x71a, "Image Center Point Coordinates Sequence", DicomVR.SQ);
    /**
     * LT, so image comments form a single free-text value.
     */
    public static final DicomElement ImageComments = new DicomElement(0x20, 0x4000, "Image Comments", DicomVR.LT);
    public static final DicomElement ImageDataTypeSequence = new DicomElement(0x18, 0x9807, "Image Data Type Sequence", DicomVR.SQ);
    /**
     * US, so image dimensions is a binary count.
     */
    public static final DicomElement ImageDimensions = new DicomElement(0x28, 0x5, "Image Dimensions", DicomVR.US);
    /**
     * ST, so the display format is up to 1024 characters.
     */
    public static final DicomElement ImageDisplayFormat = new DicomElement(0x2010, 0x10, "Image Display Format", DicomVR.ST);
    /**
     * The image filter is SH and its description is UT.
     */
    public static final DicomElement ImageFilter = new DicomElement(0x18, 0x9320, "Image Filter", DicomVR.SH);
    public static final DicomElement ImageFilterDescription = new DicomElement(0x18, 0x9941, "Image Filter Description", DicomVR.UT);
    /**
     * CS, so the image format is a short code.
     */
    public static final DicomElement ImageFormat = new DicomElement(0x28, 0x40, "Image Format", DicomVR.CS);

	/**
	 * Tab indentation and four-digit hex literals return here; 0x0020 is the same value as the
	 * 0x20 used above.
	 */
	public static final DicomElement ImageGeometryType = new DicomElement(0x0020, 0x0070, "Image Geometry Type", DicomVR.LO);
	public static final DicomElement ImageHorizontalFlip = new DicomElement(0x0070, 0x0041, "Image Horizontal Flip", DicomVR.CS);
	/**
	 * SH, so the image ID is at most 16 characters; the image index declared next is US.
	 */
	public static final DicomElement ImageID = new DicomElement(0x0054, 0x0400, "Image ID", DicomVR.SH);
	public static final DicomElement ImageIndex = new DicomElement(0x0054, 0x1330, "Image Index", DicomVR.US);
	/**
	 * CS, so laterality is a short code.
	 */
	public static final DicomElement ImageLaterality = new DicomElement(0x0020, 0x0062, "Image Laterality", DicomVR.CS);
	public static final DicomElement ImageLocation = new DicomElement(0x0028, 0x0200, "Image Location", DicomVR.US);
	/**
	 * DS, so the orientation is decimal text; the patient and slide variants below are DS too, and
	 * the volume variant is FD.
	 */
	public static final DicomElement ImageOrientation = new DicomElement(0x0020, 0x0035, "Image Orientation", DicomVR.DS);
	/**
	 * DS with six values in DICOM: the row and then the column direction cosines, three numbers
	 * each.
	 */
	public static final DicomElement ImageOrientationPatient = new DicomElement(0x0020, 0x0037, "Image Orientation (0xPatient)", DicomVR.DS);
	public static final DicomElement ImageOrientationSlide = new DicomElement(0x0048, 0x0102, "Image Orientation (0xSlide)", DicomVR.DS);
	public static final DicomElement ImageOrientationVolume = new DicomElement(0x0020, 0x9302, "Image Orientation (0xVolume)", DicomVR.FD);
	public static final DicomElement ImageOverlayBoxContentSequence = new DicomElement(0x2130, 0x0060, "Image Overlay Box Content Sequence", DicomVR.SQ);
	public static final DicomElement ImageOverlayFlag = new DicomElement(0x2000, 0x0067, "Image Overlay Flag", DicomVR.CS);
	/**
	 * The pass band and pass-through wavelength are US binaries.
	 */
	public static final DicomElement ImagePathFilterPassBand = new DicomElement(0x0022, 0x0004, "Image Path Filter Pass Band", DicomVR.US);
	public static final DicomElement ImagePathFilterPassThroughWavelength = new DicomElement(0x0022, 0x0003, "Image Path Filter Pass-Through Wavelength", DicomVR.US);
	public static final DicomElement ImagePathFilterTypeStackCodeSequence = new DicomElement(0x0022, 0x0018, "Image Path Filter Type Stack Code Sequence", DicomVR.SQ);
	/**
	 * DS, so the plane pixel spacing is decimal text.
	 */
	public static final DicomElement ImagePlanePixelSpacing = new DicomElement(0x3002, 0x0011, "Image Plane Pixel Spacing", DicomVR.DS);
	public static final DicomElement ImagePosition = new DicomElement(0x0020, 0x0030, "Image Position", DicomVR.DS);
	/**
	 * DS with three values in DICOM, an x, y, z position written as decimal text.
	 */
	public static final DicomElement ImagePositionPatient = new DicomElement(0x0020, 0x0032, "Image Position (0xPatient)", DicomVR.DS);
	/**
	 * FD, so the volume position is binary doubles, unlike the DS patient position.
	 */
	public static final DicomElement ImagePositionVolume = new DicomElement(0x0020, 0x9301, "Image Position (0xVolume)", DicomVR.FD);
	public static final DicomElement ImagePresentationComments = new DicomElement(0x0028, 0x4000, "Image Presentation Comments", DicomVR.LT);
	public static final DicomElement ImageProcessingApplied = new DicomElement(0x0028, 0x9446, "Image Processing Applied", DicomVR.CS);
	/**
	 * The quality indicator material, size and type are LO texts.
	 */
	public static final DicomElement ImageQualityIndicatorMaterial = new DicomElement(0x0014, 0x40A1, "Image Quality Indicator Material", DicomVR.LO);
	public static final DicomElement ImageQualityIndicatorSize = new DicomElement(0x0014, 0x40A2, "Image Quality Indicator Size", DicomVR.LO);
	public static final DicomElement ImageQualityIndicatorType = new DicomElement(0x0014, 0x40A0, "Image Quality Indicator Type", DicomVR.LO);
	/**
	 * Image Rotation is US at element 0x0042 and the Retired entry IS at 0x0040, so one is binary
	 * and the other integer text.
	 */
	public static final DicomElement ImageRotation = new DicomElement(0x0070, 0x0042, "Image Rotation", DicomVR.US);
	public static final DicomElement ImageRotationRetired = new DicomElement(0x0070, 0x0040, "Image Rotation (0xRetired)", DicomVR.IS);
	/**
	 * DS, so the scale representation is decimal text.
	 */
	public static final DicomElement ImageScaleRepresentation = new DicomElement(0x4010, 0x1075, "Image Scale Representation", DicomVR.DS);
	public static final DicomElement ImageSetsSequence = new DicomElement(0x0072, 0x0020, "Image Sets Sequence", DicomVR.SQ);
	/**
	 * LO, so the image set label is up to 64 characters; the set number is US.
	 */
	public static final DicomElement ImageSetLabel = new DicomElement(0x0072, 0x0040, "Image Set Label", DicomVR.LO);
	public static final DicomElement ImageSetNumber = new DicomElement(0x0072, 0x0032, "Image Set Number", DicomVR.US);
	public static final DicomElement ImageSetSelectorCategory = new DicomElement(0x0072, 0x0034, "Image Set Selector Category", DicomVR.CS);
	public static final DicomElement ImageSetSelectorSequence = new DicomElement(0x0072, 0x0022, "Image Set Selector Sequence", DicomVR.SQ);
	public static final DicomElement ImageSetSelectorUsageFlag = new DicomElement(0x0072, 0x0024, "Image Set Selector Usage Flag", DicomVR.CS);
	/**
	 * DS, so the mapping matrix is decimal text.
	 */
	public static final DicomElement ImageToEquipmentMappingMatrix = new DicomElement(0x0028, 0x9520, "Image to Equipment Mapping Matrix", DicomVR.DS);
	public static final DicomElement ImageTransformationMatrix = new DicomElement(0x0018, 0x5210, "Image Transformation Matrix", DicomVR.DS);
	public static final DicomElement ImageTranslationVector = new DicomElement(0x0018, 0x5212, "Image Translation Vector", DicomVR.DS);
	public static final DicomElement ImageTriggerDelay = new DicomElement(0x0018, 0x1067, "Image Trigger Delay", DicomVR.DS);
	/**
	 * CS, so image type is a list of codes separated by backslashes, each at most 16 characters.
	 */
	public static final DicomElement ImageType = new DicomElement(0x0008, 0x0008, "Image Type", DicomVR.CS);
	public static final DicomElement ImageVolumeGeometry = new DicomElement(0x0070, 0x1208, "Image Volume Geometry", DicomVR.CS);
	/**
	 * LO, so the device-specific parameters are text up to 64 characters per value.
	 */
	public static final DicomElement ImagingDeviceSpecificAcquisitionParameters = new DicomElement(0x300A, 0x00CC, "Imaging Device-Specific Acquisition Parameters", DicomVR.LO);
	/**
	 * DS, so imaging frequency is decimal text.
	 */
	public static final DicomElement ImagingFrequency = new DicomElement(0x0018, 0x0084, "Imaging Frequency", DicomVR.DS);
	/**
	 * LT, so the request comments form one free-text value.
	 */
	public static final DicomElement ImagingServiceRequestComments = new DicomElement(0x0040, 0x2400, "Imaging Service Request Comments", DicomVR.LT);
	/**
	 * The implant assembly template entries in group 0x0076 use LO, SQ and CS.
	 */
	public static final DicomElement ImplantAssemblyTemplateIssuer = new DicomElement(0x0076, 0x0003, "Implant Assembly Template Issuer", DicomVR.LO);
	public static final DicomElement ImplantAssemblyTemplateName = new DicomElement(0x0076, 0x0001, "Implant Assembly Template Name", DicomVR.LO);
	public static final DicomElement ImplantAssemblyTemplateTargetAnatomySequence = new DicomElement(0x0076, 0x0010, "Implant Assembly Template Target Anatomy Sequence", DicomVR.SQ);
	public static final DicomElement ImplantAssemblyTemplateType = new DicomElement(0x0076, 0x000A, "Implant Assembly Template Type", DicomVR.CS);
	public static final DicomElement ImplantAssemblyTemplateVersion = new DicomElement(0x0076, 0x0006, "Implant Assembly Template Version", DicomVR.LO);
	public static final DicomElement ImplantName = new DicomElement(0x0022, 0x1095, "Implant Name", DicomVR.LO);
	public static final DicomElement ImplantPartNumber = new DicomElement(0x0022, 0x1097, "Implant Part Number", DicomVR.LO);
	public static final DicomElement ImplantRegulatoryDisapprovalCodeSequence = new DicomElement(0x0068, 0x62A0, "Implant Regulatory Disapproval Code Sequence", DicomVR.SQ);
	public static final DicomElement ImplantSize = new DicomElement(0x0068, 0x6210, "Implant Size", DicomVR.LO);
	public static final DicomElement ImplantTargetAnatomySequence = new DicomElement(0x0068, 0x6230, "Implant Target Anatomy Sequence", DicomVR.SQ);
	/**
	 * US, so the surface number is a binary 16-bit value.
	 */
	public static final DicomElement ImplantTemplate3DModelSurfaceNumber = new DicomElement(0x0068, 0x6350, "Implant Template 3D Model Surface Number", DicomVR.US);
	/**
	 * Group 0x0078 is 120 in decimal. The implant template group entries use ST, LO, SQ and US.
	 */
	public static final DicomElement ImplantTemplateGroupDescription = new DicomElement(0x0078, 0x0010, "Implant Template Group Description", DicomVR.ST);
	public static final DicomElement ImplantTemplateGroupIssuer = new DicomElement(0x0078, 0x0020, "Implant Template Group Issuer", DicomVR.LO);
	public static final DicomElement ImplantTemplateGroupMembersSequence = new DicomElement(0x0078, 0x002A, "Implant Template Group Members Sequence", DicomVR.SQ);
	public static final DicomElement ImplantTemplateGroupMemberID = new DicomElement(0x0078, 0x002E, "Implant Template Group Member ID", DicomVR.US);
	public static final DicomElement ImplantTemplateGroupMemberMatching2DCoordinatesSequence = new DicomElement(0x0078, 0x0070, "Implant Template Group Member Matching 2D Coordinates Sequence", DicomVR.SQ);
	public static final DicomElement ImplantTemplateGroupName = new DicomElement(0x0078, 0x0001, "Implant Template Group Name", DicomVR.LO);
	public static final DicomElement ImplantTemplateGroupTargetAnatomySequence = new DicomElement(0x0078, 0x0028, "Implant Template Group Target Anatomy Sequence", DicomVR.SQ);
	public static final DicomElement ImplantTemplateGroupVariationDimensionName = new DicomElement(0x0078, 0x00B2, "Implant Template Group Variation Dimension Name", DicomVR.LO);
	public static final DicomElement ImplantTemplateGroupVariationDimensionRank = new DicomElement(0x0078, 0x00B8, "Implant Template Group Variation Dimension Rank", DicomVR.US);
	public static final DicomElement ImplantTemplateGroupVariationDimensionRankSequence = new DicomElement(0x0078, 0x00B4, "Implant Template Group Variation Dimension Rank Sequence", DicomVR.SQ);
	public static final DicomElement ImplantTemplateGroupVariationDimensionSequence = new DicomElement(0x0078, 0x00B0, "Implant Template Group Variation Dimension Sequence", DicomVR.SQ);
	public static final DicomElement ImplantTemplateGroupVersion = new DicomElement(0x0078, 0x0024, "Implant Template Group Version", DicomVR.LO);
	public static final DicomElement ImplantTemplateVersion = new DicomElement(0x0068, 0x6221, "Implant Template Version", DicomVR.LO);
	/**
	 * CS, so the implant type is a short code.
	 */
	public static final DicomElement ImplantType = new DicomElement(0x0068, 0x6223, "Implant Type", DicomVR.CS);
	public static final DicomElement ImplantTypeCodeSequence = new DicomElement(0x0068, 0x63A8, "Implant Type Code Sequence", DicomVR.SQ);
	/**
	 * ST, so the impressions are up to 1024 characters.
	 */
	public static final DicomElement Impressions = new DicomElement(0x4008, 0x0300, "Impressions", DicomVR.ST);
	public static final DicomElement InboundArrivalType = new DicomElement(0x4010, 0x1056, "Inbound Arrival Type", DicomVR.CS);
	/**
	 * DS, so the incident angle is decimal text.
	 */
	public static final DicomElement IncidentAngle = new DicomElement(0x0014, 0x4052, "Incident Angle", DicomVR.DS);
	/**
	 * The include flags are CS codes in group 0x2200.
	 */
	public static final DicomElement IncludeDisplayApplication = new DicomElement(0x2200, 0x0009, "Include Display Application", DicomVR.CS);
	public static final DicomElement IncludeNonDICOMObjects = new DicomElement(0x2200, 0x0008, "Include Non-DICOM Objects", DicomVR.CS);
	/**
	 * The index normals flag is CS, the index probability is FL and the probability sequence is
	 * SQ.
	 */
	public static final DicomElement IndexNormalsFlag = new DicomElement(0x0024, 0x0338, "Index Normals Flag", DicomVR.CS);
	public static final DicomElement IndexProbability = new DicomElement(0x0024, 0x0341, "Index Probability", DicomVR.FL);
	public static final DicomElement IndexProbabilitySequence = new DicomElement(0x0024, 0x0344, "Index Probability Sequence", DicomVR.SQ);
	/**
	 * The indication entries use ST, CS, SH, IS and SQ in group 0x0014.
	 */
	public static final DicomElement IndicationDescription = new DicomElement(0x0014, 0x2018, "Indication Description", DicomVR.ST);
	public static final DicomElement IndicationDisposition = new DicomElement(0x0014, 0x201C, "Indication Disposition", DicomVR.CS);
	public static final DicomElement IndicationLabel = new DicomElement(0x0014, 0x2016, "Indication Label", DicomVR.SH);
	public static final DicomElement IndicationNumber = new DicomElement(0x0014, 0x2014, "Indication Number", DicomVR.IS);
	public static final DicomElement IndicationPhysicalPropertySequence = new DicomElement(0x0014, 0x2030, "Indication Physical Property Sequence", DicomVR.SQ);
	public static final DicomElement IndicationROISequence = new DicomElement(0x0014, 0x201E, "Indication ROI Sequence", DicomVR.SQ);
	public static final DicomElement IndicationSequence = new DicomElement(0x0014, 0x2012, "Indication Sequence", DicomVR.SQ);
	public static final DicomElement IndicationType = new DicomElement(0x0014, 0x201A, "Indication Type", DicomVR.CS);
	public static final DicomElement InformationFromManufacturerSequence = new DicomElement(0x0068, 0x6260, "Information From Manufacturer Sequence", DicomVR.SQ);
	/**
	 * DT, so the issue time carries the date and the time.
	 */
	public static final DicomElement InformationIssueDateTime = new DicomElement(0x0068, 0x6270, "Information Issue DateTime", DicomVR.DT);
	public static final DicomElement InformationSummary = new DicomElement(0x0068, 0x6280, "Information Summary", DicomVR.ST);
	/**
	 * CS, so the initial run state is a short code.
	 */
	public static final DicomElement InitialCineRunState = new DicomElement(0x0018, 0x0042, "Initial Cine Run State", DicomVR.CS);
	/**
	 * DS, so the inner diameter is decimal text.
	 */
	public static final DicomElement InnerDiameter = new DicomElement(0x0014, 0x0056, "Inner Diameter", DicomVR.DS);
	public static final DicomElement InputAvailabilityFlag = new DicomElement(0x0040, 0x4020, "Input Availability Flag", DicomVR.CS);
	public static final DicomElement InputInformationSequence = new DicomElement(0x0040, 0x4021, "Input Information Sequence", DicomVR.SQ);
	public static final DicomElement InputReadinessState = new DicomElement(0x0040, 0x4041, "Input Readiness State", DicomVR.CS);
	/**
	 * US, so the position index is a binary 16-bit value.
	 */
	public static final DicomElement InputSequencePositionIndex = new DicomElement(0x0070, 0x1203, "Input Sequence Position Index", DicomVR.US);
	public static final DicomElement InspectionSelectionCriteria = new DicomElement(0x4010, 0x107C, "Inspection Selection Criteria", DicomVR.CS);
	public static final DicomElement InstanceAvailability = new DicomElement(0x0008, 0x0056, "Instance Availability", DicomVR.CS);
	/**
	 * DT for coercion time, with DA and TM for the creation date and creation time.
	 */
	public static final DicomElement InstanceCoercionDateTime = new DicomElement(0x0008, 0x0015, "Instance Coercion DateTime", DicomVR.DT);
	public static final DicomElement InstanceCreationDate = new DicomElement(0x0008, 0x0012, "Instance Creation Date", DicomVR.DA);
	public static final DicomElement InstanceCreationTime = new DicomElement(0x0008, 0x0013, "Instance Creation Time", DicomVR.TM);
	/**
	 * UI, so the creator UID is a dotted identifier.
	 */
	public static final DicomElement InstanceCreatorUID = new DicomElement(0x0008, 0x0014, "Instance Creator UID", DicomVR.UI);
	/**
	 * IS, so the instance number is an integer string within the signed 32-bit range.
	 */
	public static final DicomElement InstanceNumber = new DicomElement(0x0020, 0x0013, "Instance Number", DicomVR.IS);
	/**
	 * The department name is LO and the institution address is ST.
	 */
	public static final DicomElement InstitutionalDepartmentName = new DicomElement(0x0008, 0x1040, "Institutional Department Name", DicomVR.LO);
	public static final DicomElement InstitutionAddress = new DicomElement(0x0008, 0x0081, "Institution Address", DicomVR.ST);
	public static final DicomElement InstitutionCodeSequence = new DicomElement(0x0008, 0x0082, "Institution Code Sequence", DicomVR.SQ);
	/**
	 * LO, so the institution name is up to 64 characters.
	 */
	public static final DicomElement InstitutionName = new DicomElement(0x0008, 0x0080, "Institution Name", DicomVR.LO);
	/**
	 * The instruction entries use UT, US, DT, CS, SQ and LO in group 0x0018.
	 */
	public static final DicomElement InstructionDescription = new DicomElement(0x0018, 0x9917, "Instruction Description", DicomVR.UT);
	public static final DicomElement InstructionIndex = new DicomElement(0x0018, 0x9915, "Instruction Index", DicomVR.US);
	public static final DicomElement InstructionPerformanceComment = new DicomElement(0x0018, 0x991A, "Instruction Performance Comment", DicomVR.UT);
	public static final DicomElement InstructionPerformedDateTime = new DicomElement(0x0018, 0x9919, "Instruction Performed DateTime", DicomVR.DT);
	public static final DicomElement InstructionPerformedFlag = new DicomElement(0x0018, 0x9918, "Instruction Performed Flag", DicomVR.CS);
	public static final DicomElement InstructionSequence = new DicomElement(0x0018, 0x9914, "Instruction Sequence", DicomVR.SQ);
	public static final DicomElement InstructionText = new DicomElement(0x0018, 0x9916, "Instruction Text", DicomVR.LO);
	/**
	 * LO, so the insurance plan identification is up to 64 characters.
	 */
	public static final DicomElement InsurancePlanIdentification = new DicomElement(0x0010, 0x1050, "Insurance Plan Identification", DicomVR.LO);
	public static final DicomElement IntendedRecipientsOfResultsIdentificationSequence = new DicomElement(0x0040, 0x1011, "Intended Recipients of Results Identification Sequence", DicomVR.SQ);
	/**
	 * FL, so the intensifier dimensions are 4-byte floats; the intensifier size below is DS.
	 */
	public static final DicomElement IntensifierActiveDimensions = new DicomElement(0x0018, 0x9428, "Intensifier Active Dimension(0xs)", DicomVR.FL);
	public static final DicomElement IntensifierActiveShape = new DicomElement(0x0018, 0x9427, "Intensifier Active Shape", DicomVR.CS);
	public static final DicomElement IntensifierSize = new DicomElement(0x0018, 0x1162, "Intensifier Size", DicomVR.DS);
	/**
	 * FD, so the pupillary distance is a binary double.
	 */
	public static final DicomElement IntermediatePupillaryDistance = new DicomElement(0x0046, 0x0063, "Intermediate Pupillary Distance", DicomVR.FD);
	/**
	 * DS, so the internal frame time is decimal text.
	 */
	public static final DicomElement InternalDetectorFrameTime = new DicomElement(0x0014, 0x3011, "Internal Detector Frame Time", DicomVR.DS);
	public static final DicomElement InternationalRouteSegment = new DicomElement(0x4010, 0x1028, "International Route Segment", DicomVR.CS);
	public static final DicomElement InterpolationType = new DicomElement(0x0052, 0x0039, "Interpolation Type", DicomVR.CS);
	/**
	 * The interpretation entries in group 0x4008 use DA and TM for dates and times and PN for
	 * author, recorder and transcriber.
	 */
	public static final DicomElement InterpretationApprovalDate = new DicomElement(0x4008, 0x0112, "Interpretation Approval Date", DicomVR.DA);
	public static final DicomElement InterpretationApprovalTime = new DicomElement(0x4008, 0x0113, "Interpretation Approval Time", DicomVR.TM);
	public static final DicomElement InterpretationApproverSequence = new DicomElement(0x4008, 0x0111, "Interpretation Approver Sequence", DicomVR.SQ);
	public static final DicomElement InterpretationAuthor = new DicomElement(0x4008, 0x010C, "Interpretation Author", DicomVR.PN);
	public static final DicomElement InterpretationDiagnosisCodeSequence = new DicomElement(0x4008, 0x0117, "Interpretation Diagnosis Code Sequence", DicomVR.SQ);
	public static final DicomElement InterpretationDiagnosisDescription = new DicomElement(0x4008, 0x0115, "Interpretation Diagnosis Description", DicomVR.LT);
	/**
	 * SH, so the interpretation ID is at most 16 characters.
	 */
	public static final DicomElement InterpretationID = new DicomElement(0x4008, 0x0200, "Interpretation ID", DicomVR.SH);
	public static final DicomElement InterpretationIDIssuer = new DicomElement(0x4008, 0x0202, "Interpretation ID Issuer", DicomVR.LO);
	public static final DicomElement InterpretationRecordedDate = new DicomElement(0x4008, 0x0100, "Interpretation Recorded Date", DicomVR.DA);
	public static final DicomElement InterpretationRecordedTime = new DicomElement(0x4008, 0x0101, "Interpretation Recorded Time", DicomVR.TM);
	public static final DicomElement InterpretationRecorder = new DicomElement(0x4008, 0x0102, "Interpretation Recorder", DicomVR.PN);
	public static final DicomElement InterpretationStatusID = new DicomElement(0x4008, 0x0212, "Interpretation Status ID", DicomVR.CS);
	/**
	 * ST, so the interpretation text is up to 1024 characters.
	 */
	public static final DicomElement InterpretationText = new DicomElement(0x4008, 0x010B, "Interpretation Text", DicomVR.ST);
	public static final DicomElement InterpretationTranscriber = new DicomElement(0x4008, 0x010A, "Interpretation Transcriber", DicomVR.PN);
	public static final DicomElement InterpretationTranscriptionDate = new DicomElement(0x4008, 0x0108, "Interpretation Transcription Date", DicomVR.DA);
	public static final DicomElement InterpretationTranscriptionTime = new DicomElement(0x4008, 0x0109, "Interpretation Transcription Time", DicomVR.TM);
	public static final DicomElement InterpretationTypeID = new DicomElement(0x4008, 0x0210, "Interpretation Type ID", DicomVR.CS);
	/**
	 * Intervals acquired and rejected are IS strings at elements 0x1083 and 0x1084.
	 */
	public static final DicomElement IntervalsAcquired = new DicomElement(0x0018, 0x1083, "Intervals Acquired", DicomVR.IS);
	public static final DicomElement IntervalsRejected = new DicomElement(0x0018, 0x1084, "Intervals Rejected", DicomVR.IS);
	public static final DicomElement IntervalNumber = new DicomElement(0x0020, 0x0016, "Interval Number", DicomVR.IS);
	/**
	 * ST, so the intervention description is up to 1024 characters.
	 */
	public static final DicomElement InterventionDescription = new DicomElement(0x0018, 0x003A, "Intervention Description", DicomVR.ST);
	public static final DicomElement InterventionDrugCodeSequence = new DicomElement(0x0018, 0x0029, "Intervention Drug Code Sequence", DicomVR.SQ);
	/**
	 * DS, so the drug dose is decimal text; the drug start and stop times are TM.
	 */
	public static final DicomElement InterventionDrugDose = new DicomElement(0x0018, 0x0028, "Intervention Drug Dose", DicomVR.DS);
	public static final DicomElement InterventionDrugInformationSequence = new DicomElement(0x0018, 0x0026, "Intervention Drug Information Sequence", DicomVR.SQ);
	public static final DicomElement InterventionDrugName = new DicomElement(0x0018, 0x0034, "Intervention Drug Name", DicomVR.LO);
	public static final DicomElement InterventionDrugStartTime = new DicomElement(0x0018, 0x0035, "Intervention Drug Start Time", DicomVR.TM);
	public static final DicomElement InterventionDrugStopTime = new DicomElement(0x0018, 0x0027, "Intervention Drug Stop Time", DicomVR.TM);
	public static final DicomElement InterventionSequence = new DicomElement(0x0018, 0x0036, "Intervention Sequence", DicomVR.SQ);
	public static final DicomElement InterventionStatus = new DicomElement(0x0018, 0x0038, "Intervention Status", DicomVR.CS);
	/**
	 * DS, so the inter-marker distance is decimal text.
	 */
	public static final DicomElement InterMarkerDistance = new DicomElement(0x0050, 0x0019, "Inter-Marker Distance", DicomVR.DS);
	public static final DicomElement IntraocularLensCalculationsLeftEyeSequence = new DicomElement(0x0022, 0x1310, "Intraocular Lens Calculations Left Eye Sequence", DicomVR.SQ);
	public static final DicomElement IntraocularLensCalculationsRightEyeSequence = new DicomElement(0x0022, 0x1300, "Intraocular Lens Calculations Right Eye Sequence", DicomVR.SQ);
	public static final DicomElement IntravascularFrameContentSequence = new DicomElement(0x0052, 0x0027, "Intravascular Frame Content Sequence", DicomVR.SQ);
	/**
	 * FD, so the longitudinal distance is a binary double.
	 */
	public static final DicomElement IntravascularLongitudinalDistance = new DicomElement(0x0052, 0x0028, "Intravascular Longitudinal Distance", DicomVR.FD);

    /**
     * Space indentation returns here; the OCT frame sequences are at elements 0x0029 and 0x0025 of
     * group 0x0052.
     */
    public static final DicomElement IntravascularOCTFrameContentSequence = new DicomElement(0x0052, 0x0029,
            "Intravascular OCT Frame Content Sequence", DicomVR.SQ);

    public static final DicomElement IntravascularOCTFrameTypeSequence = new DicomElement(0x0052, 0x0025,
            "Intravascular OCT Frame Type Sequence", DicomVR.SQ);

    /**
     * FL, so intraocular pressure is a 4-byte float.
     */
    public static final DicomElement IntraOcularPressure = new DicomElement(0x0022, 0x000b, "Intra Ocular Pressure",
            DicomVR.FL);

    public static final DicomElement InversionRecovery = new DicomElement(0x0018, 0x9009, "Inversion Recovery",
            DicomVR.CS);

    /**
     * Inversion Time is DS, while Inversion Times declared next is FD, so the singular and plural
     * forms differ in encoding.
     */
    public static final DicomElement InversionTime = new DicomElement(0x0018, 0x0082, "Inversion Time", DicomVR.DS);

    public static final DicomElement InversionTimes = new DicomElement(0x0018, 0x9079, "Inversion Times", DicomVR.FD);

    /**
     * The in-concatenation number and total number are US values at elements 0x9162 and 0x9163.
     */
    public static final DicomElement InConcatenationNumber = new DicomElement(0x0020, 0x9162,
            "In-concatenation Number", DicomVR.US);

    public static final DicomElement InConcatenationTotalNumber = new DicomElement(0x0020, 0x9163,
            "In-concatenation Total Number", DicomVR.US);

    public static final DicomElement InPlanePhaseEncodingDirection = new DicomElement(0x0018, 0x1312,
            "In-plane Phase Encoding Direction", DicomVR.CS);

    /**
     * UL, so the in-stack position number is an unsigned 32-bit value.
     */
    public static final DicomElement InStackPositionNumber = new DicomElement(0x0020, 0x9057,
            "In-Stack Position Number", DicomVR.UL);

    /**
     * The ion sequences in group 0x300a use elements 0x03a0 to 0x03ac, with one control point
     * delivery sequence in 0x3008.
     */
    public static final DicomElement IonBeamLimitingDeviceSequence = new DicomElement(0x300a, 0x03a4,
            "Ion Beam Limiting Device Sequence", DicomVR.SQ);

    public static final DicomElement IonBeamSequence = new DicomElement(0x300a, 0x03a2, "Ion Beam Sequence",
            DicomVR.SQ);

    public static final DicomElement IonBlockSequence = new DicomElement(0x300a, 0x03a6, "Ion Block Sequence",
            DicomVR.SQ);

    public static final DicomElement IonControlPointDeliverySequence = new DicomElement(0x3008, 0x0041,
            "Ion Control Point Delivery Sequence", DicomVR.SQ);

    public static final DicomElement IonControlPointSequence = new DicomElement(0x300a, 0x03a8,
            "Ion Control Point Sequence", DicomVR.SQ);

    /**
     * Group 0x74 is 116, the same as 0x0074; element 0x104e is 4174.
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

    /**
     * Group 0x18 here; the irradiation event UID declared next is UI in group 0x0008.
     */
    public static final DicomElement IrradiationEventIdentificationSequence = new DicomElement(0x18, 0x9477,
            "Irradiation Event Identification Sequence", DicomVR.SQ);

    public static final DicomElement IrradiationEventUID = new DicomElement(0x0008, 0x3010, "Irradiation Event UID",
            DicomVR.UI);

    /**
     * DS, so the isocenter position is decimal text, normally three values.
     */
    public static final DicomElement IsocenterPosition = new DicomElement(0x300a, 0x012c, "Isocenter Position",
            DicomVR.DS);

    public static final DicomElement IsocenterReferenceSystemSequence = new DicomElement(0x18, 0x9462,
            "Isocenter Reference System Sequence", DicomVR.SQ);

    /**
     * The isocenter distances that follow are FL floats in group 0x300a.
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
     * Group 0x20 and element 0x0014 mix short and padded hex forms in one call; the values are 32
     * and 20.
     */
    public static final DicomElement IsotopeNumber = new DicomElement(0x20, 0x0014, "Isotope Number", DicomVR.IS);

    /**
     * Group 0x8 and element 0x51 are 8 and 81.
     */
    public static final DicomElement IssuerOfAccessionNumberSequence = new DicomElement(0x8, 0x51,
            "Issuer of Accession Number Sequence", DicomVR.SQ);

    /**
     * The issuer of admission ID is LO, with its sequence at element 0x0014.
     */
    public static final DicomElement IssuerOfAdmissionID = new DicomElement(0x38, 0x0011, "Issuer of Admission ID",
            DicomVR.LO);

    public static final DicomElement IssuerOfAdmissionIDSequence = new DicomElement(0x38, 0x0014,
            "Issuer of Admission ID Sequence", DicomVR.SQ);

    /**
     * LO, so the issuer of patient ID is up to 64 characters.
     */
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

    /**
     * The issue date is DA and the issue time is TM.
     */
    public static final DicomElement IssueDateOfImagingServiceRequest = new DicomElement(0x40, 0x2004,
            "Issue Date of Imaging Service Request", DicomVR.DA);

    public static final DicomElement IssueTimeOfImagingServiceRequest = new DicomElement(0x40, 0x2005,
            "Issue Time of Imaging Service Request", DicomVR.TM);

    /**
     * CS, so Italic is a code string rather than a boolean.
     */
    public static final DicomElement Italic = new DicomElement(0x70, 0x250, "Italic", DicomVR.CS);

    /**
     * IS, so the item number is an integer string.
     */
    public static final DicomElement ItemNumber = new DicomElement(0x20, 0x0019, "Item Number", DicomVR.IS);

    /**
     * CS, so the reconstruction method is a short code.
     */
    public static final DicomElement IterativeReconstructionMethod = new DicomElement(0x18, 0x9769,
            "Iterative Reconstruction Method", DicomVR.CS);

    /**
     * The itinerary ID is LO, its type is SH and its assigning authority is LO.
     */
    public static final DicomElement ItineraryID = new DicomElement(0x4010, 0x1051, "Itinerary ID", DicomVR.LO);

    public static final DicomElement ItineraryIDAssigningAuthority = new DicomElement(0x4010, 0x1053,
            "Itinerary ID Assigning Authority", DicomVR.LO);

    public static final DicomElement ItineraryIDType = new DicomElement(0x4010, 0x1052, "Itinerary ID Type",
            DicomVR.SH);

    /**
     * DS, so KVP is decimal text.
     */
    public static final DicomElement KVP = new DicomElement(0x18, 0x60, "KVP", DicomVR.DS);

    /**
     * DS in group 0x14 (20).
     */
    public static final DicomElement KVUsedInGainCalibration = new DicomElement(0x14, 0x3071,
            "KV Used in Gain Calibration", DicomVR.DS);

    /**
     * FL, so the prediction index is a 4-byte float.
     */
    public static final DicomElement KeratoconusPredictionIndex = new DicomElement(0x46, 0x236,
            "Keratoconus Prediction Index", DicomVR.FL);

    public static final DicomElement KeratometerIndex = new DicomElement(0x22, 0x1033, "Keratometer Index",
            DicomVR.FL);

    /**
     * The keratometric axis and power are FD at elements 0x77 and 0x76.
     */
    public static final DicomElement KeratometricAxis = new DicomElement(0x46, 0x77, "Keratometric Axis", DicomVR.FD);

    public static final DicomElement KeratometricPower = new DicomElement(0x46, 0x76, "Keratometric Power",
            DicomVR.FD);

    public static final DicomElement KeratometryLeftEyeSequence = new DicomElement(0x46, 0x71,
            "Keratometry Left Eye Sequence", DicomVR.SQ);

    public static final DicomElement KeratometryMeasurementTypeCodeSequence = new DicomElement(0x22, 0x1096,
            "Keratometry Measurement Type Code Sequence", DicomVR.SQ);

    public static final DicomElement KeratometryRightEyeSequence = new DicomElement(0x46, 0x70,
            "Keratometry Right Eye Sequence", DicomVR.SQ);

    /**
     * CS, so k-space filtering is a short code.
     */
    public static final DicomElement KSpaceFiltering = new DicomElement(0x18, 0x9064, "k-space Filtering",
            DicomVR.CS);

    /**
     * The LINAC energy and output are IS strings at elements 0x5002 and 0x5004.
     */
    public static final DicomElement LINACEnergy = new DicomElement(0x14, 0x5002, "LINAC Energy", DicomVR.IS);

    public static final DicomElement LINACOutput = new DicomElement(0x14, 0x5004, "LINAC Output", DicomVR.IS);

    /**
     * Declared with US and OW, so LUT data may be 16-bit values or a raw word stream.
     */
    public static final DicomElement LUTData = new DicomElement(0x28, 0x3006, "LUT Data", DicomVR.US, DicomVR.OW);

    /**
     * SS and US for the LUT descriptor, the same pair as the other lookup table descriptors.
     */
    public static final DicomElement LUTDescriptor = new DicomElement(0x28, 0x3002, "LUT Descriptor", DicomVR.SS,
            DicomVR.US);

    /**
     * LO, so the LUT explanation is up to 64 characters.
     */
    public static final DicomElement LUTExplanation = new DicomElement(0x28, 0x3003, "LUT Explanation", DicomVR.LO);

    /**
     * US, so the frame range is binary; the LUT function below is CS.
     */
    public static final DicomElement LUTFrameRange = new DicomElement(0x28, 0x9507, "LUT Frame Range", DicomVR.US);

    public static final DicomElement LUTFunction = new DicomElement(0x28, 0x9474, "LUT Function", DicomVR.CS);

    /**
     * SH, so the LUT label is at most 16 characters.
     */
    public static final DicomElement LUTLabel = new DicomElement(0x40, 0x9210, "LUT Label", DicomVR.SH);

    /**
     * IS, so the LUT number is an integer string.
     */
    public static final DicomElement LUTNumber = new DicomElement(0x20, 0x0026, "LUT Number", DicomVR.IS);

    /**
     * CS in group 0x2200; the label text declared next is UT.
     */
    public static final DicomElement LabelStyleSelection = new DicomElement(0x2200, 0x0003, "Label Style Selection",
            DicomVR.CS);

    public static final DicomElement LabelText = new DicomElement(0x2200, 0x0002, "Label Text", DicomVR.UT);

    /**
     * CS, so the flag is a short code.
     */
    public static final DicomElement LabelUsingInformationExtractedFromInstances = new DicomElement(0x2200, 0x0001,
            "Label Using Information Extracted From Instances", DicomVR.CS);

    /**
     * Group 0x8 element 0x6 here, while the Trial form is in group 0x40 at element 0xa744.
     */
    public static final DicomElement LanguageCodeSequence = new DicomElement(0x8, 0x6, "Language Code Sequence",
            DicomVR.SQ);

    public static final DicomElement LanguageCodeSequenceTrial = new DicomElement(0x40, 0xa744,
            "Language Code Sequence (0xTrial)", DicomVR.SQ);

    /**
     * SS and US, so the largest pixel value follows the signedness of the pixel data; the same
     * pair appears on the in-plane, series and valid value entries below.
     */
    public static final DicomElement LargestImagePixelValue = new DicomElement(0x28, 0x107, "Largest Image Pixel Value",
            DicomVR.SS, DicomVR.US);

    public static final DicomElement LargestImagePixelValueInPlane = new DicomElement(0x28, 0x111,
            "Largest Image Pixel Value in Plane", DicomVR.SS, DicomVR.US);

    /**
     * Only US is declared here, unlike the SS and US pairs around it.
     */
    public static final DicomElement LargestMonochromePixelValue = new DicomElement(0x28, 0x9099,
            "Largest Monochrome Pixel Value", DicomVR.US);

    public static final DicomElement LargestPixelValueInSeries = new DicomElement(0x28, 0x109,
            "Largest Pixel Value in Series", DicomVR.SS, DicomVR.US);

    public static final DicomElement LargestValidPixelValue = new DicomElement(0x28, 0x105, "Largest Valid Pixel Value",
            DicomVR.SS, DicomVR.US);

    /**
     * The large palette data entries are OW and their descriptors are SS and US, at elements
     * 0x1211 to 0x1213 and 0x1111 to 0x1113.
     */
    public static final DicomElement LargeBluePaletteColorLookupTableData = new DicomElement(0x28, 0x1213,
            "Large Blue Palette Color Lookup Table Data", DicomVR.OW);

    public static final DicomElement LargeBluePaletteColorLookupTableDescriptor = new DicomElement(0x28, 0x1113,
            "Large Blue Palette Color Lookup Table Descriptor", DicomVR.SS, DicomVR.US);

    public static final DicomElement LargeGreenPaletteColorLookupTableData = new DicomElement(0x28, 0x1212,
            "Large Green Palette Color Lookup Table Data", DicomVR.OW);

    public static final DicomElement LargeGreenPaletteColorLookupTableDescriptor = new DicomElement(0x28, 0x1112,
            "Large Green Palette Color Lookup Table Descriptor", DicomVR.SS, DicomVR.US);

    /**
     * UI, so the palette UID is a dotted identifier.
     */
    public static final DicomElement LargePaletteColorLookupTableUID = new DicomElement(0x28, 0x1214,
            "Large Palette Color Lookup Table UID", DicomVR.UI);

    public static final DicomElement LargeRedPaletteColorLookupTableData = new DicomElement(0x28, 0x1211,
            "Large Red Palette Color Lookup Table Data", DicomVR.OW);

    public static final DicomElement LargeRedPaletteColorLookupTableDescriptor = new DicomElement(0x28, 0x1111,
            "Large Red Palette Color Lookup Table Descriptor", DicomVR.SS, DicomVR.US);

    /**
     * DA, so the date is YYYYMMDD.
     */
    public static final DicomElement LastMenstrualDate = new DicomElement(0x10, 0x21d0, "Last Menstrual Date",
            DicomVR.DA);

    /**
     * CS, so laterality is a short code.
     */
    public static final DicomElement Laterality = new DicomElement(0x20, 0x60, "Laterality", DicomVR.CS);

    /**
     * The lateral spreading device entries use LO, SH, IS, SQ, CS and FL in group 0x300a.
     */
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

    /**
     * DS, so the leaf/jaw positions are decimal text, one per boundary.
     */
    public static final DicomElement LeafJawPositions = new DicomElement(0x300a, 0x011c, "Leaf/Jaw Positions",
            DicomVR.DS);

    /**
     * DS, so leaf position boundaries are decimal text.
     */
    public static final DicomElement LeafPositionBoundaries = new DicomElement(0x300a, 0x00be, "Leaf Position Boundaries",
            DicomVR.DS);

    public static final DicomElement LeftImageSequence = new DicomElement(0x22, 0x21, "Left Image Sequence",
            DicomVR.SQ);

    public static final DicomElement LeftLensSequence = new DicomElement(0x46, 0x15, "Left Lens Sequence",
            DicomVR.SQ);

    /**
     * UL, so the length to end is an unsigned 32-bit binary value.
     */
    public static final DicomElement LengthToEnd = new DicomElement(0x8, 0x1, "Length to End", DicomVR.UL);

    public static final DicomElement LensesCodeSequence = new DicomElement(0x22, 0x19, "Lenses Code Sequence",
            DicomVR.SQ);

    /**
     * LO, so the lens constant description is up to 64 characters.
     */
    public static final DicomElement LensConstantDescription = new DicomElement(0x22, 0x1094,
            "Lens Constant Description", DicomVR.LO);

    public static final DicomElement LensConstantSequence = new DicomElement(0x22, 0x1092, "Lens Constant Sequence",
            DicomVR.SQ);

    /**
     * The lens description is LO and the lens segment type is CS.
     */
    public static final DicomElement LensDescription = new DicomElement(0x46, 0x12, "Lens Description", DicomVR.LO);

    public static final DicomElement LensSegmentType = new DicomElement(0x46, 0x38, "Lens Segment Type", DicomVR.CS);

    public static final DicomElement LensStatusCodeSequence = new DicomElement(0x22, 0x1024, "Lens Status Code Sequence",
            DicomVR.SQ);

    public static final DicomElement LensStatusDescription = new DicomElement(0x22, 0x1065, "Lens Status Description",
            DicomVR.LO);

    /**
     * FL, so lens thickness is a 4-byte float.
     */
    public static final DicomElement LensThickness = new DicomElement(0x22, 0x1130, "Lens Thickness", DicomVR.FL);

    public static final DicomElement LensThicknessSequence = new DicomElement(0x22, 0x1127, "Lens Thickness Sequence",
            DicomVR.SQ);

    /**
     * IS, so the lesion number is an integer string.
     */
    public static final DicomElement LesionNumber = new DicomElement(0x18, 0x3105, "Lesion Number", DicomVR.IS);

    /**
     * FD, so the light direction is binary doubles.
     */
    public static final DicomElement LightDirection = new DicomElement(0x70, 0x1703, "Light Direction", DicomVR.FD);

    /**
     * The element 0x02 is the same as 0x0002. The pass band is US.
     */
    public static final DicomElement LightPathFilterPassBand = new DicomElement(0x22, 0x02,
            "Light Path Filter Pass Band", DicomVR.US);

    public static final DicomElement LightPathFilterPassThroughWavelength = new DicomElement(0x22, 0x01,
            "Light Path Filter Pass-Through Wavelength", DicomVR.US);

    public static final DicomElement LightPathFilterTypeStackCodeSequence = new DicomElement(0x22, 0x17,
            "Light Path Filter Type Stack Code Sequence", DicomVR.SQ);

    /**
     * CS, so the dashing style is a short code.
     */
    public static final DicomElement LineDashingStyle = new DicomElement(0x70, 0x254, "Line Dashing Style",
            DicomVR.CS);

    /**
     * UL, so the line pattern is a 32-bit binary value.
     */
    public static final DicomElement LinePattern = new DicomElement(0x70, 0x255, "Line Pattern", DicomVR.UL);

    public static final DicomElement LineSequence = new DicomElement(0x66, 0x28, "Line Sequence", DicomVR.SQ);

    public static final DicomElement LineStyleSequence = new DicomElement(0x70, 0x232, "Line Style Sequence",
            DicomVR.SQ);

    /**
     * FL, so line thickness is a 4-byte float.
     */
    public static final DicomElement LineThickness = new DicomElement(0x70, 0x253, "Line Thickness", DicomVR.FL);

    /**
     * LO, so each MIME type is up to 64 characters, with several separated by backslashes.
     */
    public static final DicomElement ListOfMIMETypes = new DicomElement(0x42, 0x14, "List of MIME Types", DicomVR.LO);

    /**
     * The localized deviation value and probability are FL, and the normals flag below is CS.
     */
    public static final DicomElement LocalizedDeviationFromNormal = new DicomElement(0x24, 0x68,
            "Localized Deviation From Normal", DicomVR.FL);

    public static final DicomElement LocalizedDeviationProbability = new DicomElement(0x24, 0x73,
            "Localized Deviation Probability", DicomVR.FL);

    public static final DicomElement LocalizedDeviationProbabilitySequence = new DicomElement(0x24, 0x85,
            "Localized Deviation Probability Sequence", DicomVR.SQ);

    /**
     * FL, so the cursor position is given as 4-byte floats.
     */
    public static final DicomElement LocalizingCursorPosition = new DicomElement(0x18, 0x2043,
            "Localizing Cursor Position", DicomVR.FL);

    public static final DicomElement LocalDeviationProbabilityNormalsFlag = new DicomElement(0x24, 0x72,
            "Local Deviation Probability Normals Flag", DicomVR.CS);

    /**
     * UT, so the namespace entity ID is a single text value of unlimited length.
     */
    public static final DicomElement LocalNamespaceEntityID = new DicomElement(0x40, 0x31, "Local Namespace Entity ID",
            DicomVR.UT);

    /**
     * DS, so location is decimal text.
     */
    public static final DicomElement Location = new DicomElement(0x20, 0x50, "Location", DicomVR.DS);

    /**
     * DS, so the measured beam location is decimal text.
     */
    public static final DicomElement LocationOfMeasuredBeamDiameter = new DicomElement(0x14, 0x4019,
            "Location of Measured Beam Diameter", DicomVR.DS);

    /**
     * CS, so the modification flag is a short code.
     */
    public static final DicomElement LongitudinalTemporalInformationModified = new DicomElement(0x28, 0x303,
            "Longitudinal Temporal Information Modified", DicomVR.CS);

    /**
     * UC, so the long code value can exceed the 16-character SH limit of Code Value.
     */
    public static final DicomElement LongCodeValue = new DicomElement(0x8, 0x119, "Long Code Value", DicomVR.UC);

    /**
     * OL is a stream of 32-bit words in the byte order of the transfer syntax, so 16 bytes hold
     * four indices. The four Long point index lists use it.
     */
    public static final DicomElement LongEdgePointIndexList = new DicomElement(0x66, 0x42, "Long Edge Point Index List",
            DicomVR.OL);

    public static final DicomElement LongPrimitivePointIndexList = new DicomElement(0x66, 0x40,
            "Long Primitive Point Index List", DicomVR.OL);

    public static final DicomElement LongTrianglePointIndexList = new DicomElement(0x66, 0x41,
            "Long Triangle Point Index List", DicomVR.OL);

    public static final DicomElement LongVertexPointIndexList = new DicomElement(0x66, 0x43,
            "Long Vertex Point Index List", DicomVR.OL);

    /**
     * The lossy compression flag is CS, the method is CS and the ratio is DS.
     */
    public static final DicomElement LossyImageCompression = new DicomElement(0x28, 0x2110, "Lossy Image Compression",
            DicomVR.CS);

    public static final DicomElement LossyImageCompressionMethod = new DicomElement(0x28, 0x2114,
            "Lossy Image Compression Method", DicomVR.CS);

    public static final DicomElement LossyImageCompressionRatio = new DicomElement(0x28, 0x2112,
            "Lossy Image Compression Ratio", DicomVR.DS);

    /**
     * The Retired flag is in group 0x8 with the same element 0x2110 as the current one in group
     * 0x28, so only the group tells them apart.
     */
    public static final DicomElement LossyImageCompressionRetired = new DicomElement(0x8, 0x2110,
            "Lossy Image Compression (0xRetired)", DicomVR.CS);

    /**
     * CS in group 0x4010 at element 0x0001.
     */
    public static final DicomElement LowEnergyDetectors = new DicomElement(0x4010, 0x0001, "Low Energy Detectors",
            DicomVR.CS);

    /**
     * IS, so the low R-R value is an integer string.
     */
    public static final DicomElement LowRRValue = new DicomElement(0x18, 0x1081, "Low R-R Value", DicomVR.IS);

    /**
     * US, so the luminance characteristics ID is a binary 16-bit value.
     */
    public static final DicomElement LuminanceCharacteristicsID = new DicomElement(0x28, 0x7009,
            "Luminance Characteristics ID", DicomVR.US);

    /**
     * LO, so the luminance response description is up to 64 characters.
     */
    public static final DicomElement LuminanceResponseDescription = new DicomElement(0x28, 0x7020,
            "Luminance Response Description", DicomVR.LO);

    /**
     * The luminance sequences use elements 0x701c, 0x7024 and 0x7027 of group 0x28.
     */
    public static final DicomElement LuminanceResponseSequence = new DicomElement(0x28, 0x701c,
            "Luminance Response Sequence", DicomVR.SQ);

    public static final DicomElement LuminanceResultSequence = new DicomElement(0x28, 0x7024,
            "Luminance Result Sequence", DicomVR.SQ);

    public static final DicomElement LuminanceUniformityResultSequence = new DicomElement(0x28, 0x7027,
            "Luminance Uniformity Result Sequence", DicomVR.SQ);

    /**
     * FL, so the luminance value is a 4-byte float.
     */
    public static final DicomElement LuminanceValue = new DicomElement(0x28, 0x701f, "Luminance Value", DicomVR.FL);
}
