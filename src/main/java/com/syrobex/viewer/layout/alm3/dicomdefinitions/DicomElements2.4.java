package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * Each constant pairs a DICOM tag (group number, then element number) with a readable name and the
 * value representation(s) the element may carry. Because the fields are static and the class
 * extends DicomElements1, constants declared there can also be reached through this class name.
 * Entries are grouped by name rather than by tag, so one group, such as 0x0010, is scattered
 * across the file. Finding an element by tag means searching every group, not a contiguous range.
 * Renaming a field breaks every caller that refers to it by name.
 */
public class DicomElements2 extends DicomElements1 {

	/**
	 * FD is a 64-bit IEEE float, stored as binary rather than as text, unlike the DS and IS
	 * elements below.
	 */
	public static final DicomElement ParallelReductionFactorOutOfPlane 	= new DicomElement(0x0018, 0x9155, "Parallel Reduction Factor out-of-plane", DicomVR.FD);
	public static final DicomElement ParallelReductionFactorSecondInPlane 	= new DicomElement(0x0018, 0x9168, "Parallel Reduction Factor Second In-plane", DicomVR.FD);
	public static final DicomElement ParametersSpecificationSequence 	= new DicomElement(0x0018, 0x9913, "Parameters Specification Sequence", DicomVR.SQ);
	/**
	 * The four 0x3008 Parameter elements work as a set. The AT pointers name other elements by
	 * tag, and the index and value number pick the item and the value within them.
	 */
	public static final DicomElement ParameterItemIndex 	= new DicomElement(0x3008, 0x0063, "Parameter Item Index", DicomVR.IS);
	/**
	 * An AT value is itself a tag, stored as group then element, each 16 bits. It is compared as a
	 * number, never parsed as text.
	 */
	public static final DicomElement ParameterPointer 	= new DicomElement(0x3008, 0x0065, "Parameter Pointer", DicomVR.AT);
	/**
	 * This points at the sequence that holds the parameter. ParameterItemIndex then picks the item
	 * within that sequence.
	 */
	public static final DicomElement ParameterSequencePointer 	= new DicomElement(0x3008, 0x0061, "Parameter Sequence Pointer", DicomVR.AT);
	public static final DicomElement ParameterValueNumber 	= new DicomElement(0x3008, 0x0067, "Parameter Value Number", DicomVR.US);
	public static final DicomElement ParametricMapFrameTypeSequence 	= new DicomElement(0x0040, 0x9092, "Parametric Map Frame Type Sequence", DicomVR.SQ);
	public static final DicomElement PartialDataDisplayHandling 	= new DicomElement(0x0072, 0x0208, "Partial Data Display Handling", DicomVR.CS);
	public static final DicomElement PartialFourier 	= new DicomElement(0x0018, 0x9081, "Partial Fourier", DicomVR.CS);
	public static final DicomElement PartialFourierDirection 	= new DicomElement(0x0018, 0x9036, "Partial Fourier Direction", DicomVR.CS);
	public static final DicomElement PartialView 	= new DicomElement(0x0028, 0x1350, "Partial View", DicomVR.CS);
	public static final DicomElement PartialViewCodeSequence 	= new DicomElement(0x0028, 0x1352, "Partial View Code Sequence", DicomVR.SQ);
	public static final DicomElement PartialViewDescription 	= new DicomElement(0x0028, 0x1351, "Partial View Description", DicomVR.ST);
	/**
	 * SQ elements hold a list of nested item data sets rather than a scalar. Code reading them has
	 * to recurse, and an empty sequence has zero items.
	 */
	public static final DicomElement ParticipantSequence 	= new DicomElement(0x0040, 0xA07A, "Participant Sequence", DicomVR.SQ);
	/**
	 * DT combines date and time in one string, YYYYMMDDHHMMSS.FFFFFF with an optional UTC offset,
	 * so it cannot be parsed with the DA or TM format alone.
	 */
	public static final DicomElement ParticipationDateTime 	= new DicomElement(0x0040, 0xA082, "Participation DateTime", DicomVR.DT);
	public static final DicomElement ParticipationType 	= new DicomElement(0x0040, 0xA080, "Participation Type", DicomVR.CS);
	public static final DicomElement PatientAdditionalPosition 	= new DicomElement(0x300A, 0x0184, "Patient Additional Position", DicomVR.LO);
	public static final DicomElement PatientAddress 	= new DicomElement(0x0010, 0x1040, "Patient's Address", DicomVR.LO);
	/**
	 * AS is always four characters: three digits and a unit of D, W, M or Y. For example, "045Y"
	 * is 45 years and "003W" is 3 weeks. The digits are zero-padded.
	 */
	public static final DicomElement PatientAge 	= new DicomElement(0x0010, 0x1010, "Patient's Age", DicomVR.AS);
	public static final DicomElement PatientAlternativeCalendar 	= new DicomElement(0x0010, 0x0035, "Patient's Alternative Calendar", DicomVR.CS);
	/**
	 * DA values are YYYYMMDD text. For example, "19800315" is 15 March 1980.
	 */
	public static final DicomElement PatientBirthDate 	= new DicomElement(0x0010, 0x0030, "Patient's Birth Date", DicomVR.DA);
	/**
	 * This date is LO free text rather than DA, because DA only covers the Gregorian calendar.
	 */
	public static final DicomElement PatientBirthDateInAlternativeCalendar 	= new DicomElement(0x0010, 0x0033, "Patient's Birth Date in Alternative Calendar", DicomVR.LO);
	public static final DicomElement PatientBirthName 	= new DicomElement(0x0010, 0x1005, "Patient's Birth Name", DicomVR.PN);
	/**
	 * TM values are HHMMSS.FFFFFF text. Trailing components may be left off, so "0930" and
	 * "093000.000000" both mean 09:30.
	 */
	public static final DicomElement PatientBirthTime 	= new DicomElement(0x0010, 0x0032, "Patient's Birth Time", DicomVR.TM);
	public static final DicomElement PatientBodyMassIndex 	= new DicomElement(0x0010, 0x1022, "Patient's Body Mass Index", DicomVR.DS);
	public static final DicomElement PatientBreedCodeSequence                                  	= new DicomElement(0x0010, 0x2293, "Patient Breed Code Sequence", DicomVR.SQ);
	public static final DicomElement PatientBreedDescription                                  	= new DicomElement(0x0010, 0x2292, "Patient Breed Description", DicomVR.LO);
	public static final DicomElement PatientClinicalTrialParticipationSequence                 	= new DicomElement(0x0038, 0x0502, "Patient Clinical Trial Participation Sequence", DicomVR.SQ);
	public static final DicomElement PatientComments                                  	= new DicomElement(0x0010, 0x4000, "Patient Comments", DicomVR.LT);
	public static final DicomElement PatientDeathDateInAlternativeCalendar                     	= new DicomElement(0x0010, 0x0034, "Patient's Death Date in Alternative Calendar", DicomVR.LO);
	public static final DicomElement PatientEyeMovementCommanded                               	= new DicomElement(0x0022, 0x0005, "Patient Eye Movement Commanded", DicomVR.CS);
	public static final DicomElement PatientEyeMovementCommandCodeSequence                     	= new DicomElement(0x0022, 0x0006, "Patient Eye Movement Command Code Sequence", DicomVR.SQ);
	public static final DicomElement PatientFrameOfReferenceSource                             	= new DicomElement(0x0020, 0x930C, "Patient Frame of Reference Source", DicomVR.CS);
	public static final DicomElement PatientGantryRelationshipCodeSequence                     	= new DicomElement(0x0054, 0x0414, "Patient Gantry Relationship Code Sequence", DicomVR.SQ);
	public static final DicomElement PatientID                                  	= new DicomElement(0x0010, 0x0020, "Patient ID", DicomVR.LO);
	public static final DicomElement PatientIdentityRemoved                                  	= new DicomElement(0x0012, 0x0062, "Patient Identity Removed", DicomVR.CS);
	public static final DicomElement PatientInstitutionResidence                               	= new DicomElement(0x0038, 0x0400, "Patient's Institution Residence", DicomVR.LO);
	public static final DicomElement PatientInsurancePlanCodeSequence                          	= new DicomElement(0x0010, 0x0050, "Patient's Insurance Plan Code Sequence", DicomVR.SQ);
	public static final DicomElement PatientMotherBirthName                                    	= new DicomElement(0x0010, 0x1060, "Patient's Mother's Birth Name", DicomVR.PN);
	public static final DicomElement PatientMotionCorrected                                    	= new DicomElement(0x0018, 0x9763, "Patient Motion Corrected", DicomVR.CS);
	/**
	 * PN values split name components with '^', in the order family, given, middle, prefix,
	 * suffix. For example, "FAMILY^GIVEN" has no middle name. A '=' separates alphabetic,
	 * ideographic and phonetic forms.
	 */
	public static final DicomElement PatientName                                  	= new DicomElement(0x0010, 0x0010, "Patient's Name", DicomVR.PN);
	public static final DicomElement PatientNotProperlyFixatedQuantity                         	= new DicomElement(0x0024, 0x0036, "Patient Not Properly Fixated Quantity", DicomVR.US);
	/**
	 * This holds two CS values separated by '\', giving the row direction and then the column
	 * direction. "A\F" is an example.
	 */
	public static final DicomElement PatientOrientation                                  	= new DicomElement(0x0020, 0x0020, "Patient Orientation", DicomVR.CS);
	public static final DicomElement PatientOrientationCodeSequence                            	= new DicomElement(0x0054, 0x0410, "Patient Orientation Code Sequence", DicomVR.SQ);
	public static final DicomElement PatientOrientationInFrameSequence                         	= new DicomElement(0x0020, 0x9450, "Patient Orientation in Frame Sequence", DicomVR.SQ);
	public static final DicomElement PatientOrientationModifierCodeSequence                    	= new DicomElement(0x0054, 0x0412, "Patient Orientation Modifier Code Sequence", DicomVR.SQ);
	public static final DicomElement PatientPhysiologicalStateCodeSequence                     	= new DicomElement(0x0018, 0x9772, "Patient Physiological State Code Sequence", DicomVR.SQ);
	public static final DicomElement PatientPhysiologicalStateSequence                         	= new DicomElement(0x0018, 0x9771, "Patient Physiological State Sequence", DicomVR.SQ);
	public static final DicomElement PatientPosition                                  	= new DicomElement(0x0018, 0x5100, "Patient Position", DicomVR.CS);
	public static final DicomElement PatientPositioningInstructionSequence                     	= new DicomElement(0x0018, 0x991B, "Patient Positioning Instruction Sequence", DicomVR.SQ);
	public static final DicomElement PatientPrimaryLanguageCodeSequence                        	= new DicomElement(0x0010, 0x0101, "Patient's Primary Language Code Sequence", DicomVR.SQ);
	public static final DicomElement PatientPrimaryLanguageModifierCodeSequence                	= new DicomElement(0x0010, 0x0102, "Patient's Primary Language Modifier Code Sequence", DicomVR.SQ);
	public static final DicomElement PatientReliabilityIndicator                               	= new DicomElement(0x0024, 0x0069, "Patient Reliability Indicator", DicomVR.LO);
	public static final DicomElement PatientReligiousPreference                                	= new DicomElement(0x0010, 0x21F0, "Patient's Religious Preference", DicomVR.LO);
	public static final DicomElement PatientSetupLabel                                  	= new DicomElement(0x300A, 0x0183, "Patient Setup Label", DicomVR.LO);
	public static final DicomElement PatientSetupNumber                                  	= new DicomElement(0x300A, 0x0182, "Patient Setup Number", DicomVR.IS);
	public static final DicomElement PatientSetupSequence                                  	= new DicomElement(0x300A, 0x0180, "Patient Setup Sequence", DicomVR.SQ);
	/**
	 * Defined terms are M, F and O. An empty value is also legal.
	 */
	public static final DicomElement PatientSex                                  	= new DicomElement(0x0010, 0x0040, "Patient's Sex", DicomVR.CS);
	public static final DicomElement PatientSexNeutered                                	= new DicomElement(0x0010, 0x2203, "Patient's Sex Neutered", DicomVR.CS);
	/**
	 * DS text in metres. Code that compares it with PatientWeight has to convert both from decimal
	 * strings.
	 */
	public static final DicomElement PatientSize                              	= new DicomElement(0x0010, 0x1020, "Patient's Size", DicomVR.DS);
	public static final DicomElement PatientSizeCodeSequence                              	= new DicomElement(0x0010, 0x1021, "Patient's Size Code Sequence", DicomVR.SQ);
	public static final DicomElement PatientSpeciesCodeSequence                                	= new DicomElement(0x0010, 0x2202, "Patient Species Code Sequence", DicomVR.SQ);
	public static final DicomElement PatientSpeciesDescription                                	= new DicomElement(0x0010, 0x2201, "Patient Species Description", DicomVR.LO);
	public static final DicomElement PatientSpecificationSequence                              	= new DicomElement(0x0018, 0x9911, "Patient Specification Sequence", DicomVR.SQ);
	public static final DicomElement PatientState                              	= new DicomElement(0x0038, 0x0500, "Patient State", DicomVR.LO);
	public static final DicomElement PatientSupportAccessoryCode                              	= new DicomElement(0x300A, 0x0354, "Patient Support Accessory Code", DicomVR.LO);
	public static final DicomElement PatientSupportAdjustedAngle                               	= new DicomElement(0x0074, 0x102A, "Patient Support Adjusted Angle", DicomVR.FD);
	public static final DicomElement PatientSupportAngle                              	= new DicomElement(0x300A, 0x0122, "Patient Support Angle", DicomVR.DS);
	public static final DicomElement PatientSupportAngleTolerance                              	= new DicomElement(0x300A, 0x004C, "Patient Support Angle Tolerance", DicomVR.DS);
	public static final DicomElement PatientSupportID                              	= new DicomElement(0x300A, 0x0352, "Patient Support ID", DicomVR.SH);
	public static final DicomElement PatientSupportRotationDirection                           	= new DicomElement(0x300A, 0x0123, "Patient Support Rotation Direction", DicomVR.CS);
	public static final DicomElement PatientSupportType                              	= new DicomElement(0x300A, 0x0350, "Patient Support Type", DicomVR.CS);
	public static final DicomElement PatientTelecomInformation                                 	= new DicomElement(0x0010, 0x2155, "Patient's Telecom Information", DicomVR.LT);
	public static final DicomElement PatientTelephoneNumbers                                  	= new DicomElement(0x0010, 0x2154, "Patient's Telephone Numbers", DicomVR.SH);
	public static final DicomElement PatientTransportArrangements                              	= new DicomElement(0x0040, 0x1004, "Patient Transport Arrangements", DicomVR.LO);
	/**
	 * DS text in kilograms. A DS value may hold an exponent, such as "7.2E1", so it should not be
	 * parsed as an integer.
	 */
	public static final DicomElement PatientWeight                                  	= new DicomElement(0x0010, 0x1030, "Patient's Weight", DicomVR.DS);
	public static final DicomElement PatternOffColorCIELabValue                                	= new DicomElement(0x0070, 0x0252, "Pattern Off Color CIELab Value", DicomVR.US);
	public static final DicomElement PatternOffOpacity                                  	= new DicomElement(0x0070, 0x0285, "Pattern Off Opacity", DicomVR.FL);
	/**
	 * This holds three US values for L*, a* and b*, each scaled to 0 to 65535. L* runs from 0 to
	 * 100, so L* = 100 is stored as 65535. a* and b* run from -128 to 127, mapped onto the same
	 * 16-bit range.
	 */
	public static final DicomElement PatternOnColorCIELabValue                                 	= new DicomElement(0x0070, 0x0251, "Pattern On Color CIELab Value", DicomVR.US);
	public static final DicomElement PatternOnOpacity                                  	= new DicomElement(0x0070, 0x0284, "Pattern On Opacity", DicomVR.FL);
	public static final DicomElement PauseBetweenFrames                               	= new DicomElement(0x0054, 0x0038, "Pause Between Frames", DicomVR.IS);
	public static final DicomElement PercentPhaseFieldOfView                                   	= new DicomElement(0x0018, 0x0094, "Percent Phase Field of View", DicomVR.DS);
	public static final DicomElement PercentSampling                                  	= new DicomElement(0x0018, 0x0093, "Percent Sampling", DicomVR.DS);
	public static final DicomElement PerformedLocation                             	= new DicomElement(0x0040, 0x0243, "Performed Location", DicomVR.SH);
	public static final DicomElement PerformedProcedureCodeSequence                            	= new DicomElement(0x0040, 0xA372, "Performed Procedure Code Sequence", DicomVR.SQ);
	public static final DicomElement PerformedProcedureStepDescription                              	= new DicomElement(0x0040, 0x0254, "Performed Procedure Step Description", DicomVR.LO);
	public static final DicomElement PerformedProcedureStepDiscontinuationReasonCodeSequence	= new DicomElement(0x0040, 0x0281, "Performed Procedure Step Discontinuation Reason Code Sequence", DicomVR.SQ);
	public static final DicomElement PerformedProcedureStepEndDate                                  	= new DicomElement(0x0040, 0x0250, "Performed Procedure Step End Date", DicomVR.DA);
	public static final DicomElement PerformedProcedureStepEndDateTime                           	= new DicomElement(0x0040, 0x4051, "Performed Procedure Step End DateTime", DicomVR.DT);
	public static final DicomElement PerformedProcedureStepEndTime                                  	= new DicomElement(0x0040, 0x0251, "Performed Procedure Step End Time", DicomVR.TM);
	public static final DicomElement PerformedProcedureStepID                                  	= new DicomElement(0x0040, 0x0253, "Performed Procedure Step ID", DicomVR.SH);
	/**
	 * A start moment may be sent either as this DA with the TM below, or as the DT that follows. A
	 * reader that handles only one form can miss the other.
	 */
	public static final DicomElement PerformedProcedureStepStartDate                               	= new DicomElement(0x0040, 0x0244, "Performed Procedure Step Start Date", DicomVR.DA);
	public static final DicomElement PerformedProcedureStepStartDateTime                        	= new DicomElement(0x0040, 0x4050, "Performed Procedure Step Start DateTime", DicomVR.DT);
	public static final DicomElement PerformedProcedureStepStartTime                                	= new DicomElement(0x0040, 0x0245, "Performed Procedure Step Start Time", DicomVR.TM);
	public static final DicomElement PerformedProcedureStepStatus                                  	= new DicomElement(0x0040, 0x0252, "Performed Procedure Step Status", DicomVR.CS);
	public static final DicomElement PerformedProcedureTypeDescription                           	= new DicomElement(0x0040, 0x0255, "Performed Procedure Type Description", DicomVR.LO);
	public static final DicomElement PerformedProcessingApplicationsCodeSequence               	= new DicomElement(0x0040, 0x4007, "Performed Processing Applications Code Sequence", DicomVR.SQ);
	public static final DicomElement PerformedProcessingParametersSequence                     	= new DicomElement(0x0074, 0x1212, "Performed Processing Parameters Sequence", DicomVR.SQ);
	public static final DicomElement PerformedProtocolCodeSequence        	= new DicomElement(0x0040, 0x0260, "Performed Protocol Code Sequence", DicomVR.SQ);
	public static final DicomElement PerformedProtocolType                              	= new DicomElement(0x0040, 0x0261, "Performed Protocol Type", DicomVR.CS);
	public static final DicomElement PerformedSeriesSequence                                  	= new DicomElement(0x0040, 0x0340, "Performed Series Sequence", DicomVR.SQ);
	/**
	 * AE titles are at most 16 characters. Leading and trailing spaces are not significant.
	 */
	public static final DicomElement PerformedStationAETitle                                  	= new DicomElement(0x0040, 0x0241, "Performed Station AE Title", DicomVR.AE);
	public static final DicomElement PerformedStationClassCodeSequence                         	= new DicomElement(0x0040, 0x4029, "Performed Station Class Code Sequence", DicomVR.SQ);
	public static final DicomElement PerformedStationGeographicLocationCodeSequence            	= new DicomElement(0x0040, 0x4030, "Performed Station Geographic Location Code Sequence", DicomVR.SQ);
	public static final DicomElement PerformedStationName                                  	= new DicomElement(0x0040, 0x0242, "Performed Station Name", DicomVR.SH);
	public static final DicomElement PerformedStationNameCodeSequence                          	= new DicomElement(0x0040, 0x4028, "Performed Station Name Code Sequence", DicomVR.SQ);
	public static final DicomElement PerformedWorkitemCodeSequence                             	= new DicomElement(0x0040, 0x4019, "Performed Workitem Code Sequence", DicomVR.SQ);
	public static final DicomElement PerformingPhysicianIdentificationSequence                 	= new DicomElement(0x0008, 0x1052, "Performing Physician Identification Sequence", DicomVR.SQ);
	public static final DicomElement PerformingPhysicianName                                      	= new DicomElement(0x0008, 0x1050, "Performing Physician's Name", DicomVR.PN);
	public static final DicomElement PerimeterTable                                  	= new DicomElement(0x0028, 0x0070, "Perimeter Table", DicomVR.US);
	/**
	 * This element lists two VRs because its encoding depends on Pixel Representation (0x0028,
	 * 0x0103). Value 0 means US, and 1 means SS. The VR cannot be fixed until that element is
	 * known.
	 */
	public static final DicomElement PerimeterValue                                  	= new DicomElement(0x0028, 0x0071, "Perimeter Value", DicomVR.SS, DicomVR.US);
	public static final DicomElement PersonAddress                                  	= new DicomElement(0x0040, 0x1102, "Person's Address", DicomVR.ST);
	public static final DicomElement PersonIdentificationCodeSequence                         	= new DicomElement(0x0040, 0x1101, "Person Identification Code Sequence", DicomVR.SQ);
	public static final DicomElement PersonName                                  	= new DicomElement(0x0040, 0xA123, "Person Name", DicomVR.PN);
	public static final DicomElement PersonTelecomInformation                                 	= new DicomElement(0x0040, 0x1104, "Person's Telecom Information", DicomVR.LT);
	public static final DicomElement PersonTelephoneNumbers                            	= new DicomElement(0x0040, 0x1103, "Person's Telephone Numbers", DicomVR.LO);
	public static final DicomElement PertinentDocumentsSequence                            	= new DicomElement(0x0038, 0x0100, "Pertinent Documents Sequence", DicomVR.SQ);
	public static final DicomElement PertinentOtherEvidenceSequence                            = new DicomElement(0x0040, 0xA385, "Pertinent Other Evidence Sequence", DicomVR.SQ);
	public static final DicomElement PertinentResourcesSequence                                	= new DicomElement(0x0038, 0x0101, "Pertinent Resources Sequence", DicomVR.SQ);
	/**
	 * This sequence has one item per frame in a multi-frame object, so item n describes frame n.
	 * Its size grows with the frame count.
	 */
	public static final DicomElement PerFrameFunctionalGroupsSequence                          	= new DicomElement(0x5200, 0x9230, "Per-frame Functional Groups Sequence", DicomVR.SQ);
	public static final DicomElement PerProjectionAcquisitionSequence                          	= new DicomElement(0x0018, 0x9538, "Per Projection Acquisition Sequence", DicomVR.SQ);
	public static final DicomElement PhantomType                              			= new DicomElement(0x4010, 0x1046, "Phantom Type", DicomVR.CS);
	public static final DicomElement PhaseContrast                              		= new DicomElement(0x0018, 0x9014, "Phase Contrast", DicomVR.CS);
	public static final DicomElement PhaseDelay                                  	= new DicomElement(0x0054, 0x0036, "Phase Delay", DicomVR.IS);
	public static final DicomElement PhaseDescription                                  	= new DicomElement(0x0054, 0x0039, "Phase Description", DicomVR.CS);
	public static final DicomElement PhaseInformationSequence                                 	= new DicomElement(0x0054, 0x0032, "Phase Information Sequence", DicomVR.SQ);
	public static final DicomElement PhaseNumber                                  	= new DicomElement(0x0020, 0x0015, "Phase Number", DicomVR.IS);
	public static final DicomElement PhaseVector                                  	= new DicomElement(0x0054, 0x0030, "Phase Vector", DicomVR.US);
	public static final DicomElement PhosphorType                                  	= new DicomElement(0x0018, 0x1261, "Phosphor Type", DicomVR.LO);
	/**
	 * The CS value, such as "MONOCHROME2" or "RGB", governs how PixelData bytes are turned into
	 * displayed values.
	 */
	public static final DicomElement PhotometricInterpretation                                 = new DicomElement(0x0028, 0x0004, "Photometric Interpretation", DicomVR.CS);
	public static final DicomElement PhototimerSetting                                  	= new DicomElement(0x0018, 0x7065, "Phototimer Setting", DicomVR.DS);
	public static final DicomElement PhysicalDeltaX                             	= new DicomElement(0x0018, 0x602C, "Physical Delta X", DicomVR.FD);
	public static final DicomElement PhysicalDeltaY                             	= new DicomElement(0x0018, 0x602E, "Physical Delta Y", DicomVR.FD);
	public static final DicomElement PhysicalDetectorSize                             	= new DicomElement(0x0018, 0x9429, "Physical Detector Size", DicomVR.FL);
	public static final DicomElement PhysicalUnitsXDirection                             	= new DicomElement(0x0018, 0x6024, "Physical Units X Direction", DicomVR.US);
	public static final DicomElement PhysicalUnitsYDirection                             	= new DicomElement(0x0018, 0x6026, "Physical Units Y Direction", DicomVR.US);
	public static final DicomElement PhysiciansOfRecord                            	= new DicomElement(0x0008, 0x1048, "Physician(0xs) of Record", DicomVR.PN);
	public static final DicomElement PhysiciansOfRecordIdentificationSequence                  = new DicomElement(0x0008, 0x1049, "Physician(0xs) of Record Identification Sequence", DicomVR.SQ);
	public static final DicomElement PhysiciansReadingStudyIdentificationSequence              = new DicomElement(0x0008, 0x1062, "Physician(0xs) Reading Study Identification Sequence", DicomVR.SQ);
	public static final DicomElement PhysicianApprovingInterpretation                          	= new DicomElement(0x4008, 0x0114, "Physician Approving Interpretation", DicomVR.PN);
	/**
	 * This holds two IS values, vertical then horizontal. "1\1" means square pixels. "2\1" means
	 * each pixel is twice as tall as it is wide.
	 */
	public static final DicomElement PixelAspectRatio                                  	= new DicomElement(0x0028, 0x0034, "Pixel Aspect Ratio", DicomVR.IS);
	public static final DicomElement PixelBandwidth                                  	= new DicomElement(0x0018, 0x0095, "Pixel Bandwidth", DicomVR.DS);
	public static final DicomElement PixelComponentDataType                                 	= new DicomElement(0x0018, 0x604E, "Pixel Component Data Type", DicomVR.US);
	public static final DicomElement PixelComponentMask                                 	= new DicomElement(0x0018, 0x6046, "Pixel Component Mask", DicomVR.UL);
	public static final DicomElement PixelComponentOrganization                                	= new DicomElement(0x0018, 0x6044, "Pixel Component Organization", DicomVR.US);
	public static final DicomElement PixelComponentPhysicalUnits                             	= new DicomElement(0x0018, 0x604C, "Pixel Component Physical Units", DicomVR.US);
	public static final DicomElement PixelComponentRangeStart                             	= new DicomElement(0x0018, 0x6048, "Pixel Component Range Start", DicomVR.UL);
	public static final DicomElement PixelComponentRangeStop                             	= new DicomElement(0x0018, 0x604A, "Pixel Component Range Stop", DicomVR.UL);
	/**
	 * SL is a signed 32-bit integer, unlike the unsigned UL range elements above.
	 */
	public static final DicomElement PixelCoordinatesSetTrial                             	= new DicomElement(0x0040, 0xA29A, "Pixel Coordinates Set (0xTrial)", DicomVR.SL);
	/**
	 * Pixel data may be OB or OW. Encapsulated (compressed) transfer syntaxes use OB. Native data
	 * with more than 8 bits allocated uses OW. Which one applies comes from the data set being
	 * read, not from this constant.
	 */
	public static final DicomElement PixelData                                  	= new DicomElement(0x7fe0, 0x0010, "Pixel Data", DicomVR.OB, DicomVR.OW);
	public static final DicomElement PixelDataAreaOriginRelativeToFOV                             	= new DicomElement(0x0018, 0x7036, "Pixel Data Area Origin Relative To FOV", DicomVR.FL);
	public static final DicomElement PixelDataAreaRotationAngleRelativeToFOV                             	= new DicomElement(0x0018, 0x7038, "Pixel Data Area Rotation Angle Relative To FOV", DicomVR.FL);
	/**
	 * This element's number, 0x7fe0, equals PixelData's group number. Group 0x0028 comes first
	 * here, and swapping the two arguments would give a different element.
	 */
	public static final DicomElement PixelDataProviderURL                                  	= new DicomElement(0x0028, 0x7fe0, "Pixel Data Provider URL", DicomVR.UR);
	public static final DicomElement PixelIntensityRelationship                                  	= new DicomElement(0x0028, 0x1040, "Pixel Intensity Relationship", DicomVR.CS);

}
