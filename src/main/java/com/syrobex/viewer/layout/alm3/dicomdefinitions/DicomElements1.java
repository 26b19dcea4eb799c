package com.syrobex.viewer.layout.alm3.dicomdefinitions;

import static com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomVR.*;

// Defines DICOM data elements as public constants, each built from a group and element number,
// a display name and one or more value representations.
public class DicomElements1 {

    /**
     * Group and element are the two 16-bit halves of a DICOM tag, written (gggg,eeee). This one is
     * (3006,00B9), or 0x300600B9 if packed into one 32-bit value with the group in the high half.
     * Every group in this class is even, since odd groups are reserved for private elements. Each
     * group and element pair appears only once here; a second constant with the same pair would
     * give one tag two names. The constants follow neither tag nor name order. Each one is built
     * on its own, so a new entry can go anywhere in the list.
     */
    public static final DicomElement AdditionalRTROIIdentificationCodeSequence           = new DicomElement(0x3006, 0x00b9, "Additional RT ROI Identification Code Sequence", SQ);
    /**
     * SQ elements hold a list of nested items, each a data set of its own, instead of a single
     * value.
     */
    public static final DicomElement AddNearSequence                                     = new DicomElement(0x0046, 0x0100, "Add Near Sequence", SQ);
    public static final DicomElement AddIntermediateSequence                             = new DicomElement(0x0046, 0x0101, "Add Intermediate Sequence", SQ);
    public static final DicomElement AddOtherSequence                                    = new DicomElement(0x0046, 0x0102, "Add Other Sequence", SQ);
    /**
     * FD is an 8-byte IEEE double, while FL, as used for Absolute Channel Display Scale, is a
     * 4-byte float. Reading one as the other gives wrong numbers rather than an error.
     */
    public static final DicomElement AddPower                                            = new DicomElement(0x0046, 0x0104, "Add Power", FD);
    public static final DicomElement AdditionalPatientHistory                            = new DicomElement(0x0010, 0x21b0, "Additional Patient History", LT);
    public static final DicomElement AlternateRepresentationSequence                     = new DicomElement(0x0008, 0x3001, "Alternate Representation Sequence", SQ);
    /**
     * The text representations have different maximum lengths. CS and SH allow 16 characters, LO
     * 64, ST 1024 and LT 10240.
     */
    public static final DicomElement Allergies                                           = new DicomElement(0x0010, 0x2110, "Allergies", LO);
    public static final DicomElement AccessoryCode                                       = new DicomElement(0x300a, 0x00f9, "Accessory Code", LO);
    public static final DicomElement AdmissionID                                         = new DicomElement(0x0038, 0x0010, "Admission ID", LO);
    public static final DicomElement AdvancedBlendingSequence                            = new DicomElement(0x0070, 0x1b01, "Advanced Blending Sequence", SQ);
    public static final DicomElement AmbientLightValueSource                             = new DicomElement(0x0028, 0x7025, "Ambient Light Value Source", CS);
    public static final DicomElement AmbientReflectionIntensity                          = new DicomElement(0x0070, 0x1702, "Ambient Reflection Intensity", FD);
    /**
     * The descriptor and the data element that follows it share the element suffix 04 and differ
     * only in the 0x1100 versus 0x1200 block.
     */
    public static final DicomElement AlphaPaletteColorLookupTableDescriptor              = new DicomElement(0x0028, 0x1104, "Alpha Palette Color Lookup Table Descriptor", US);
    /**
     * OW data is a stream of 16-bit words whose byte order follows the transfer syntax. In the
     * standard, the matching US descriptor holds three values: the entry count, the first mapped
     * value and the bits per entry. Those three values are needed to read this table.
     */
    public static final DicomElement AlphaPaletteColorLookupTableData                    = new DicomElement(0x0028, 0x1204, "Alpha Palette Color Lookup Table Data", OW);
    public static final DicomElement AlphaLUTTransferFunction                            = new DicomElement(0x0028, 0x1410, "Alpha LUT Transfer Function", CS);
    public static final DicomElement AdaptiveMapFormat                                   = new DicomElement(0x0028, 0x0730, "Adaptive Map Format", US);
    public static final DicomElement AcquisitionDeviceProcessingDescription              = new DicomElement(0x0018, 0x1400, "Acquisition Device Processing Description", LO);
    /**
     * The description and code elements sit at adjacent element numbers, 0x1400 and 0x1401, in
     * group 0x0018.
     */
    public static final DicomElement AcquisitionDeviceProcessingCode                     = new DicomElement(0x0018, 0x1401, "Acquisition Device Processing Code", LO);
    public static final DicomElement AcquisitionContextDescription                       = new DicomElement(0x0040, 0x0556, "Acquisition Context Description", ST);
    public static final DicomElement AcquisitionContextSequence                          = new DicomElement(0x0040, 0x0555, "Acquisition Context Sequence", SQ);
    public static final DicomElement AcquisitionStartCondition                           = new DicomElement(0x0018, 0x0073, "Acquisition Start Condition", CS);
    /**
     * IS and DS values are text holding a number, so they must be parsed before use. An IS value
     * is at most 12 characters and a DS value at most 16.
     */
    public static final DicomElement AcquisitionStartConditionData                       = new DicomElement(0x0018, 0x0074, "Acquisition Start Condition Data", IS);
    /**
     * The termination condition and its data are not adjacent: the condition is 0x0071 and its
     * data 0x0075, with the start pair at 0x0073 and 0x0074 in between.
     */
    public static final DicomElement AcquisitionTerminationCondition                     = new DicomElement(0x0018, 0x0071, "Acquisition Termination Condition", CS);
    public static final DicomElement AcquisitionTerminationConditionData                 = new DicomElement(0x0018, 0x0075, "Acquisition Termination Condition Data", IS);
    public static final DicomElement AbsoluteChannelDisplayScale                         = new DicomElement(0x003a, 0x0248, "Absolute Channel Display Scale", FL);
    public static final DicomElement ATDAbilityAssessment                                = new DicomElement(0x4010, 0x1014, "ATD Ability Assessment", CS);
    public static final DicomElement ATDAssessmentFlag                                   = new DicomElement(0x4010, 0x1015, "ATD Assessment Flag", CS);
    public static final DicomElement ATDAssessmentProbability                            = new DicomElement(0x4010, 0x1016, "ATD Assessment Probability", FL);
    public static final DicomElement ATDAssessmentSequence                               = new DicomElement(0x4010, 0x1038, "ATD Assessment Sequence", SQ);
    public static final DicomElement AITDeviceType                                       = new DicomElement(0x4010, 0x1070, "AIT Device Type", CS);
    public static final DicomElement AcquisitionsInSeries                                = new DicomElement(0x0020, 0x1001, "Acquisitions in Series", IS);
    public static final DicomElement AcquisitionsInStudy                                 = new DicomElement(0x0020, 0x1004, "Acquisitions in Study", IS);
    public static final DicomElement AbortReason                                         = new DicomElement(0x4010, 0x1021, "Abort Reason", CS);
    public static final DicomElement AgeCorrectedSensitivityDeviationAlgorithmSequence   = new DicomElement(0x0024, 0x0065, "Age Corrected Sensitivity Deviation Algorithm Sequence", SQ);
    public static final DicomElement AgeCorrectedSensitivityDeviationProbabilityValue    = new DicomElement(0x0024, 0x0100, "Age Corrected Sensitivity Deviation Probability Value", FL);
    public static final DicomElement AgeCorrectedSensitivityDeviationValue               = new DicomElement(0x0024, 0x0092, "Age Corrected Sensitivity Deviation Value", FL);
    public static final DicomElement AcquisitionTimeSynchronized                         = new DicomElement(0x0018, 0x1800, "Acquisition Time Synchronized", CS);
    public static final DicomElement AcquisitionMotion                                   = new DicomElement(0x0018, 0x9930, "Acquisition Motion", CS);
    public static final DicomElement AcquisitionStartLocationSequence                    = new DicomElement(0x0018, 0x9931, "Acquisition Start Location Sequence", SQ);
    public static final DicomElement AcquisitionEndLocationSequence                      = new DicomElement(0x0018, 0x9932, "Acquisition End Location Sequence", SQ);
    public static final DicomElement AmplifierType                                       = new DicomElement(0x0014, 0x400a, "Amplifier Type", CS);
    public static final DicomElement AcquisitionSampleSize                               = new DicomElement(0x0014, 0x4033, "Acquisition Sample Size", IS);
    public static final DicomElement AcquisitionCompressionType                          = new DicomElement(0x0014, 0x4032, "Acquisition Compression Type", CS);
    /**
     * US is unsigned 16-bit, so values from 32768 to 65535 need an int in Java rather than a
     * short.
     */
    public static final DicomElement ActiveAperture                                      = new DicomElement(0x0014, 0x5100, "Active Aperture", US);
    /**
     * The ASL slab elements run consecutively from 0x9253 to 0x9260 in group 0x0018. The technique
     * description at 0x9252, which comes just before that run, is declared after it.
     */
    public static final DicomElement ASLSlabNumber                                       = new DicomElement(0x0018, 0x9253, "ASL Slab Number", US);
    public static final DicomElement ASLSlabThickness                                    = new DicomElement(0x0018, 0x9254, "ASL Slab Thickness", FD);
    public static final DicomElement ASLSlabOrientation                                  = new DicomElement(0x0018, 0x9255, "ASL Slab Orientation", FD);
    public static final DicomElement ASLMidSlabPosition                                  = new DicomElement(0x0018, 0x9256, "ASL Mid Slab Position", FD);
    public static final DicomElement ASLContext                                          = new DicomElement(0x0018, 0x9257, "ASL Context", CS);
    /**
     * UL is an unsigned 32-bit value. Anything above 2147483647 does not fit in a Java int and
     * would read as negative if stored in one.
     */
    public static final DicomElement ASLPulseTrainDuration                               = new DicomElement(0x0018, 0x9258, "ASL Pulse Train Duration", UL);
    public static final DicomElement ASLCrusherFlag                                      = new DicomElement(0x0018, 0x9259, "ASL Crusher Flag", CS);
    public static final DicomElement ASLCrusherFlowLimit                                 = new DicomElement(0x0018, 0x925a, "ASL Crusher Flow Limit", FD);
    public static final DicomElement ASLCrusherDescription                               = new DicomElement(0x0018, 0x925b, "ASL Crusher Description", LO);
    /**
     * Field names are the display names with spaces and punctuation dropped. For example, "ASL
     * Bolus Cut-off Flag" becomes ASLBolusCutoffFlag, and "Acquisitions in Series" becomes
     * AcquisitionsInSeries.
     */
    public static final DicomElement ASLBolusCutoffFlag                                  = new DicomElement(0x0018, 0x925c, "ASL Bolus Cut-off Flag", CS);
    public static final DicomElement ASLBolusCutoffTimingSequence                        = new DicomElement(0x0018, 0x925d, "ASL Bolus Cut-off Timing Sequence", SQ);
    public static final DicomElement ASLBolusCutoffTechnique                             = new DicomElement(0x0018, 0x925e, "ASL Bolus Cut-off Technique", LO);
    public static final DicomElement ASLBolusCutoffDelayTime                             = new DicomElement(0x0018, 0x925f, "ASL Bolus Cut-off Delay Time", UL);
    public static final DicomElement ASLSlabSequence                                     = new DicomElement(0x0018, 0x9260, "ASL Slab Sequence", SQ);
    public static final DicomElement ASLTechniqueDescription                             = new DicomElement(0x0018, 0x9252, "ASL Technique Description", LO);
    /**
     * DT holds a date and a time in one string, YYYYMMDDHHMMSS.FFFFFF, with an optional UTC
     * offset. The separate DA and TM forms use YYYYMMDD and HHMMSS.FFFFFF.
     */
    public static final DicomElement AcquisitionDateTime                                 = new DicomElement(0x0008, 0x002a, "Acquisition DateTime", DT);
    public static final DicomElement AcquisitionDuration                                 = new DicomElement(0x0018, 0x9073, "Acquisition Duration", FD);
    /**
     * TM values may omit trailing components, so HH and HHMM are also valid forms of
     * HHMMSS.FFFFFF.
     */
    public static final DicomElement AcquisitionTime                                     = new DicomElement(0x0008, 0x0032, "Acquisition Time", TM);
    public static final DicomElement AccessionNumber                                     = new DicomElement(0x0008, 0x0050, "Accession Number", SH);
    public static final DicomElement AdditionalScreeningPerformed                        = new DicomElement(0x4010, 0x106d, "Additional Screening Performed", CS);
    public static final DicomElement AdditionalInspectionSelectionCriteria               = new DicomElement(0x4010, 0x106e, "Additional Inspection Selection Criteria", CS);
    public static final DicomElement AdditionalInspectionMethodSequence                  = new DicomElement(0x4010, 0x106f, "Additional Inspection Method Sequence", SQ);
    public static final DicomElement AdministrationRouteCodeSequence                     = new DicomElement(0x0054, 0x0302, "Administration Route Code Sequence", SQ);
    public static final DicomElement AnatomicRegionModifierSequence                      = new DicomElement(0x0008, 0x2220, "Anatomic Region Modifier Sequence", SQ);
    public static final DicomElement AnatomicRegionSequence                              = new DicomElement(0x0008, 0x2218, "Anatomic Region Sequence", SQ);
    public static final DicomElement AnatomicStructure                                   = new DicomElement(0x0008, 0x2208, "Anatomic Structure", CS);
    public static final DicomElement AnchorPoint                                         = new DicomElement(0x0070, 0x0014, "Anchor Point", FL);
    public static final DicomElement AnchorPointVisibility                               = new DicomElement(0x0070, 0x0015, "Anchor Point Visibility", CS);
    public static final DicomElement AnchorPointAnnotationUnits                          = new DicomElement(0x0070, 0x0004, "Anchor Point Annotation Units", CS);
    public static final DicomElement AnatomicStructureSpaceOrRegionSequence              = new DicomElement(0x0008, 0x2229, "Anatomic Structure, 0x Space or Region Sequence", SQ);
    public static final DicomElement AngioFlag                                           = new DicomElement(0x0018, 0x0025, "Angio Flag", CS);
    /**
     * SS is signed 16-bit, unlike US, so a Java short can hold every value.
     */
    public static final DicomElement AbstractPriorValue                                  = new DicomElement(0x0072, 0x003c, "Abstract Prior Value", SS);
    public static final DicomElement AbstractPriorCodeSequence                           = new DicomElement(0x0072, 0x003e, "Abstract Prior Code Sequence", SQ);
    public static final DicomElement AnatomicStructureReferencePoint                     = new DicomElement(0x0022, 0x1463, "Anatomic Structure Reference Point", FL);
    public static final DicomElement AdmittingDiagnosesDescription                       = new DicomElement(0x0008, 0x1080, "Admitting Diagnoses Description", LO);
    public static final DicomElement AdmittingDiagnosesCodeSequence                      = new DicomElement(0x0008, 0x1084, "Admitting Diagnoses Code Sequence", SQ);
    public static final DicomElement AnatomicalOrientationType                           = new DicomElement(0x0010, 0x2210, "Anatomical Orientation Type", CS);
    public static final DicomElement AnatomicPerspectiveDescriptionTrial                 = new DicomElement(0x0008, 0x2256, "Anatomic Perspective Description (0xTrial)", ST);
    public static final DicomElement AnatomicPerspectiveCodeSequenceTrial                = new DicomElement(0x0008, 0x2257, "Anatomic Perspective Code Sequence (0xTrial)", SQ);
    public static final DicomElement AnatomicLocationOfExaminingInstrumentDescriptionTrial   = new DicomElement(0x0008, 0x2258, "Anatomic Location Of Examining Instrument Description (0xTrial)", ST);
    public static final DicomElement AnatomicLocationOfExaminingInstrumentCodeSequenceTrial   = new DicomElement(0x0008, 0x2259, "Anatomic Location Of Examining Instrument Code Sequence (0xTrial)", SQ);
    public static final DicomElement AnatomicStructureSpaceOrRegionModifierCodeSequenceTrial   = new DicomElement(0x0008, 0x225a, "Anatomic Structure Space Or Region Modifier Code Sequence (0xTrial)", SQ);
    public static final DicomElement AnatomicStructureSpaceOrRegionCodeSequenceTrial     = new DicomElement(0x0008, 0x2251, "Anatomic Structure Space Or Region Code Sequence (0xTrial)", SQ);
    public static final DicomElement AdmittingTime                                       = new DicomElement(0x0038, 0x0021, "Admitting Time", TM);
    public static final DicomElement AnatomicPortalOfEntranceCodeSequenceTrial           = new DicomElement(0x0008, 0x2253, "Anatomic Portal Of Entrance Code Sequence (0xTrial)", SQ);
    public static final DicomElement AnatomicApproachDirectionCodeSequenceTrial          = new DicomElement(0x0008, 0x2255, "Anatomic Approach Direction Code Sequence (0xTrial)", SQ);
    /**
     * DA values are exactly eight digits, YYYYMMDD.
     */
    public static final DicomElement AdmittingDate                                       = new DicomElement(0x0038, 0x0020, "Admitting Date", DA);
    public static final DicomElement AliasedDataType                                     = new DicomElement(0x0018, 0x980b, "Aliased Data Type", CS);
    /**
     * Element numbers use the full unsigned 16-bit range. The literal 0xa353 is the int 41811, but
     * narrowed to a signed Java short it reads as -23725. Tags above 0x7fff therefore have to stay
     * in int arithmetic when they are compared or combined.
     */
    public static final DicomElement AddressTrial                                        = new DicomElement(0x0040, 0xa353, "Address (0xTrial)", ST);
    public static final DicomElement AbortFlag                                           = new DicomElement(0x4010, 0x1024, "Abort Flag", CS);
    public static final DicomElement AdditionalDrugSequence                              = new DicomElement(0x0018, 0x002a, "Additional Drug Sequence", SQ);
    public static final DicomElement AngularPosition                                     = new DicomElement(0x0018, 0x1141, "Angular Position", DS);
    public static final DicomElement AcquiredSoundpathLength                             = new DicomElement(0x0014, 0x4031, "Acquired Soundpath Length", DS);
    public static final DicomElement AcquisitionProtocolName                             = new DicomElement(0x0018, 0x9423, "Acquisition Protocol Name", LO);
    public static final DicomElement ActualRespiratoryTriggerDelayTime                   = new DicomElement(0x0020, 0x9257, "Actual Respiratory Trigger Delay Time", FD);
    public static final DicomElement ActualCardiacTriggerDelayTime                       = new DicomElement(0x0020, 0x9252, "Actual Cardiac Trigger Delay Time", FD);
    public static final DicomElement ActiveSourceLength                                  = new DicomElement(0x300a, 0x021a, "Active Source Length", DS);
    public static final DicomElement ActiveSourceDiameter                                = new DicomElement(0x300a, 0x0218, "Active Source Diameter", DS);
    public static final DicomElement AngleNumber                                         = new DicomElement(0x0020, 0x0018, "Angle Number", IS);
    public static final DicomElement AcquisitionIndex                                    = new DicomElement(0x0020, 0x9518, "Acquisition Index", US);
    public static final DicomElement AcquiredImageAreaDoseProduct                        = new DicomElement(0x0018, 0x9473, "Acquired Image Area Dose Product", FL);
    public static final DicomElement AcquisitionContrast                                 = new DicomElement(0x0008, 0x9209, "Acquisition Contrast", CS);
    public static final DicomElement AcquisitionProtocolElementSequence                  = new DicomElement(0x0018, 0x9920, "Acquisition Protocol Element Sequence", SQ);
    public static final DicomElement AcquisitionProtocolElementSpecificationSequence     = new DicomElement(0x0018, 0x991f, "Acquisition Protocol Element Specification Sequence", SQ);
    public static final DicomElement AcquisitionProtocolDescription                      = new DicomElement(0x0018, 0x9424, "Acquisition Protocol Description", LT);
    /**
     * This is the only entry here with two value representations. Air Counts may be encoded either
     * as OB bytes or as OW 16-bit words, depending on the transfer syntax. Code using this
     * definition has to accept either one rather than relying on the first.
     */
    public static final DicomElement AirCounts                                           = new DicomElement(0x0014, 0x3070, "Air Counts", OB, OW);
    /**
     * These definitions record no value multiplicity. Acquisition Matrix carries four US values,
     * yet it is declared exactly like a single-valued element.
     */
    public static final DicomElement AcquisitionMatrix                                   = new DicomElement(0x0018, 0x1310, "Acquisition Matrix", US);
    public static final DicomElement AnalyzedArea                                        = new DicomElement(0x0046, 0x0227, "Analyzed Area", FL);
    public static final DicomElement AcquisitionDeviceTypeCodeSequence                   = new DicomElement(0x0022, 0x0015, "Acquisition Device Type Code Sequence", SQ);
    public static final DicomElement AcquisitionMethodCodeSequence                       = new DicomElement(0x0022, 0x1420, "Acquisition Method Code Sequence", SQ);
    public static final DicomElement AcquisitionMethodAlgorithmSequence                  = new DicomElement(0x0022, 0x1423, "Acquisition Method Algorithm Sequence", SQ);
    public static final DicomElement AcrossScanSpatialResolution                         = new DicomElement(0x0022, 0x0048, "Across-scan Spatial Resolution", FL);
    public static final DicomElement AlongScanSpatialResolution                          = new DicomElement(0x0022, 0x0037, "Along-scan Spatial Resolution", FL);
    public static final DicomElement ActualFrameDuration                                 = new DicomElement(0x0018, 0x1242, "Actual Frame Duration", IS);
    public static final DicomElement AlternateContainerIdentifierSequence                = new DicomElement(0x0040, 0x0515, "Alternate Container Identifier Sequence", SQ);
    public static final DicomElement AlternateContentDescriptionSequence                 = new DicomElement(0x0070, 0x0087, "Alternate Content Description Sequence", SQ);
    public static final DicomElement AlternateBeamDose                                   = new DicomElement(0x300a, 0x0091, "Alternate Beam Dose", DS);
    public static final DicomElement AlternateBeamDoseType                               = new DicomElement(0x300a, 0x0092, "Alternate Beam Dose Type", CS);
    public static final DicomElement ActualCardiacTriggerTimePriorToRPeak                = new DicomElement(0x0020, 0x9155, "Actual Cardiac Trigger Time Prior To R-Peak", FL);
    public static final DicomElement ActualEnvironmentalConditions                       = new DicomElement(0x0014, 0x1010, "Actual Environmental Conditions", ST);
    public static final DicomElement ActualHumanPerformersSequence                       = new DicomElement(0x0040, 0x4035, "Actual Human Performers Sequence", SQ);
    public static final DicomElement AcquisitionDate                                     = new DicomElement(0x0008, 0x0022, "Acquisition Date", DA);
    public static final DicomElement AcquisitionComments                                 = new DicomElement(0x0018, 0x4000, "Acquisition Comments", LT);
    public static final DicomElement AcquisitionNumber                                   = new DicomElement(0x0020, 0x0012, "Acquisition Number", IS);
    public static final DicomElement AcquisitionStatus                                   = new DicomElement(0x4010, 0x1044, "Acquisition Status", CS);
    public static final DicomElement AcquisitionType                                     = new DicomElement(0x0018, 0x9302, "Acquisition Type", CS);
    public static final DicomElement AlarmDecision                                       = new DicomElement(0x4010, 0x1031, "Alarm Decision", CS);
    public static final DicomElement AlarmDecisionTime                                   = new DicomElement(0x4010, 0x102b, "Alarm Decision Time", DT);
    /**
     * Trial elements have tags distinct from the similarly named final elements. Algorithm
     * Description is (0018,9528), while its trial form is (0040,A297), so each needs its own
     * constant.
     */
    public static final DicomElement AlgorithmCodeSequenceTrial                          = new DicomElement(0x0040, 0xa296, "Algorithm Code Sequence (0xTrial)", SQ);
    public static final DicomElement AlgorithmDescription                                = new DicomElement(0x0018, 0x9528, "Algorithm Description", LO);
    public static final DicomElement AlgorithmDescriptionTrial                           = new DicomElement(0x0040, 0xa297, "Algorithm Description (0xTrial)", ST);
    public static final DicomElement AlgorithmFamilyCodeSequence                         = new DicomElement(0x0066, 0x002f, "Algorithm Family Code Sequence", SQ);
    public static final DicomElement AlgorithmName                                       = new DicomElement(0x0066, 0x0036, "Algorithm Name", LO);
    public static final DicomElement AlgorithmNameCodeSequence                           = new DicomElement(0x0066, 0x0030, "Algorithm Name Code Sequence", SQ);
    public static final DicomElement AlgorithmParameters                                 = new DicomElement(0x0066, 0x0032, "Algorithm Parameters", LT);
    public static final DicomElement AlgorithmRoutingCodeSequence                        = new DicomElement(0x4010, 0x1064, "Algorithm Routing Code Sequence", SQ);
    public static final DicomElement AlgorithmSource                                     = new DicomElement(0x0024, 0x0202, "Algorithm Source", LO);
    public static final DicomElement AlgorithmType                                       = new DicomElement(0x0018, 0x9527, "Algorithm Type", CS);
    public static final DicomElement AlgorithmVersion                                    = new DicomElement(0x0066, 0x0031, "Algorithm Version", LO);
    /**
     * The two media elements share group 0x2200 with elements 0x000f and 0x0007. Both are CS, so
     * their values are short coded strings.
     */
    public static final DicomElement AllowLossyCompression                               = new DicomElement(0x2200, 0x000f, "Allow Lossy Compression", CS);
    public static final DicomElement AllowMediaSplitting                                 = new DicomElement(0x2200, 0x0007, "Allow Media Splitting", CS);

}
