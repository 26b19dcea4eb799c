package com.syrobex.viewer.layout.alm3.dicomdefinitions;

// A run of public static DICOM element constants, each built from a group, an element number,
// a display name and one or more value representations.
public class DicomElements1 {
	/**
	 * Group 0x0040 and element 0xA307 together name the tag written (0040,A307). A second constant
	 * with the same group and element pair would give one tag two names, so each pair should
	 * appear only once.
	 */
	public static final DicomElement CurrentObserverTrial = new DicomElement(0x0040, 0xA307, "Current Observer (0xTrial)",
		DicomVR.PN);
	/**
	 * Every group number here is even, as standard elements are. Odd groups are reserved for
	 * private elements and do not belong in this list.
	 */
	public static final DicomElement CurrentPatientLocation =
		new DicomElement(0x0038, 0x0300, "Current Patient Location", DicomVR.LO);
	/**
	 * SQ elements hold nested items, each a small data set of its own, rather than a single value.
	 */
	public static final DicomElement CurrentRequestedProcedureEvidenceSequence = new DicomElement(0x0040, 0xA375,
		"Current Requested Procedure Evidence Sequence", DicomVR.SQ);
	/**
	 * CS is a code string of at most 16 characters, drawn from uppercase letters, digits, space
	 * and underscore.
	 */
	public static final DicomElement CurrentTreatmentStatus =
		new DicomElement(0x3008, 0x0200, "Current Treatment Status", DicomVR.CS);
	/**
	 * All constants are public static final. They are built once when the class is first used, and
	 * every caller shares the same instances.
	 */
	public static final DicomElement CurvatureType = new DicomElement(0x0014, 0x0052, "Curvature Type", DicomVR.CS);
	/**
	 * DA dates use the YYYYMMDD form, so 2 March 2021 is "20210302". TM (CurveTime) is the
	 * time-of-day counterpart.
	 */
	public static final DicomElement CurveDate = new DicomElement(0x0008, 0x0025, "Curve Date", DicomVR.DA);
	/**
	 * IS is a decimal integer kept as text, up to 12 characters. It must be parsed; it is not a
	 * binary number.
	 */
	public static final DicomElement CurveNumber = new DicomElement(0x0020, 0x0024, "Curve Number", DicomVR.IS);
	public static final DicomElement CurveTime = new DicomElement(0x0008, 0x0035, "Curve Time", DicomVR.TM);
	public static final DicomElement CustodialOrganizationSequence = new DicomElement(0x0040, 0xA07C,
		"Custodial Organization Sequence", DicomVR.SQ);
	/**
	 * FL is a 32-bit float. CylinderPower below uses FD, a 64-bit float, so values in this area do
	 * not share one width.
	 */
	public static final DicomElement CylinderAxis = new DicomElement(0x0022, 0x0009, "Cylinder Axis", DicomVR.FL);
	public static final DicomElement CylinderLensPower =
		new DicomElement(0x0022, 0x0008, "Cylinder Lens Power", DicomVR.FL);
	public static final DicomElement CylinderPower = new DicomElement(0x0046, 0x0147, "Cylinder Power", DicomVR.FD);
	public static final DicomElement CylinderSequence = new DicomElement(0x0046, 0x0018, "Cylinder Sequence", DicomVR.SQ);
	/**
	 * Names that begin with an all-capital abbreviation, such as DAC, DCT or DVH, are placed ahead
	 * of mixed-case names like Damping, because uppercase letters sort before lowercase ones.
	 */
	public static final DicomElement CArmPositionerTabletopRelationship = new DicomElement(0x0018, 0x9474,
		"C-arm Positioner Tabletop Relationship", DicomVR.CS);
	/**
	 * DS is a decimal number kept as text, up to 16 characters, and may hold several values
	 * separated by a backslash, as a list of gain points would.
	 */
	public static final DicomElement DACAmplitude = new DicomElement(0x0014, 0x403C, "DAC Amplitude", DicomVR.DS);
	public static final DicomElement DACGainPoints = new DicomElement(0x0014, 0x4038, "DAC Gain Points", DicomVR.DS);
	/**
	 * Group 0x0014 collects the DAC entries (4035 to 403C), which sit close together in the
	 * element numbers.
	 */
	public static final DicomElement DACSequence =
		new DicomElement(0x0014, 0x4035, "DAC Sequence", DicomVR.SQ);
	public static final DicomElement DACTimePoints = new DicomElement(0x0014, 0x403A, "DAC Time Points", DicomVR.DS);
	public static final DicomElement DACType =
		new DicomElement(0x0014, 0x4036, "DAC Type", DicomVR.CS);
	/**
	 * Group 0x0028 holds image pixel description elements. DCTLabel, DataBlock and
	 * DataBlockDescription sit next to each other in it (0700, 0702, 0701).
	 */
	public static final DicomElement DCTLabel =
		new DicomElement(0x0028, 0x0700, "DCT Label", DicomVR.LO);
	/**
	 * US is a 16-bit unsigned binary value, from 0 to 65535.
	 */
	public static final DicomElement DDLValue =
		new DicomElement(0x0028, 0x7017, "DDL Value", DicomVR.US);
	public static final DicomElement DICOMMediaRetrievalSequence =
		new DicomElement(0x0040, 0xE022, "DICOM Media Retrieval Sequence", DicomVR.SQ);
	public static final DicomElement DICOMRetrievalSequence =
		new DicomElement(0x0040, 0xE021, "DICOM Retrieval Sequence", DicomVR.SQ);
	public static final DicomElement DICOMStorageSequence =
		new DicomElement(0x0040, 0x4071, "DICOM Storage Sequence", DicomVR.SQ);
	public static final DicomElement DLPNotificationTrigger = new DicomElement(0x0018, 0x9943, "DLP Notification Trigger",
		DicomVR.FD);
	public static final DicomElement DVHROIContributionType = new DicomElement(0x3004, 0x0062, "DVH ROI Contribution Type",
		DicomVR.CS);
	/**
	 * The DVH entries all lie in group 0x3004. Element numbers run from 0x0001 to 0x0074 with
	 * gaps, so neighbouring names do not have consecutive numbers.
	 */
	public static final DicomElement DVHData =
		new DicomElement(0x3004, 0x0058, "DVH Data", DicomVR.DS);
	public static final DicomElement DVHDoseScaling = new DicomElement(0x3004, 0x0052, "DVH Dose Scaling", DicomVR.DS);
	public static final DicomElement DVHMaximumDose = new DicomElement(0x3004, 0x0072, "DVH Maximum Dose", DicomVR.DS);
	public static final DicomElement DVHMeanDose = new DicomElement(0x3004, 0x0074, "DVH Mean Dose", DicomVR.DS);
	public static final DicomElement DVHMinimumDose = new DicomElement(0x3004, 0x0070, "DVH Minimum Dose", DicomVR.DS);
	public static final DicomElement DVHNormalizationDoseValue = new DicomElement(0x3004, 0x0042,
		"DVH Normalization Dose Value", DicomVR.DS);
	public static final DicomElement DVHNormalizationPoint = new DicomElement(0x3004, 0x0040, "DVH Normalization Point",
		DicomVR.DS);
	public static final DicomElement DVHNumberOfBins = new DicomElement(0x3004, 0x0056, "DVH Number of Bins",
		DicomVR.IS);
	public static final DicomElement DVHReferencedROISequence = new DicomElement(0x3004, 0x0060,
		"DVH Referenced ROI Sequence", DicomVR.SQ);
	public static final DicomElement DVHSequence =
		new DicomElement(0x3004, 0x0050, "DVH Sequence", DicomVR.SQ);
	public static final DicomElement DVHType = new DicomElement(0x3004, 0x0001, "DVH Type",
		DicomVR.CS);
	public static final DicomElement DVHVolumeUnits = new DicomElement(0x3004, 0x0054, "DVH Volume Units", DicomVR.CS);
	public static final DicomElement Damping = new DicomElement(0x0014, 0x4028, "Damping", DicomVR.DS);
	/**
	 * This is the only constant here with two value representations. The element may be stored as
	 * OB (bytes) or as OW (16-bit words), so code that picks a VR from this list must handle
	 * either one.
	 */
	public static final DicomElement DarkCurrentCounts =
		new DicomElement(0x0014, 0x3050, "Dark Current Counts", DicomVR.OB, DicomVR.OW);
	public static final DicomElement DarkCurrentSequence =
		new DicomElement(0x0014, 0x3040, "Dark Current Sequence", DicomVR.SQ);
	/**
	 * AT values are attribute tags, each four bytes made of a group and an element. They are not
	 * text or numbers to display directly.
	 */
	public static final DicomElement DataBlock =
		new DicomElement(0x0028, 0x0702, "Data Block", DicomVR.AT);
	public static final DicomElement DataBlockDescription =
		new DicomElement(0x0028, 0x0701, "Data Block Description", DicomVR.CS);
	/**
	 * The display string is kept exactly as written. Matching on names has to compare this literal
	 * text.
	 */
	public static final DicomElement DataCollectionCenterPatient = new DicomElement(0x0018, 0x9313,
		"Data Collection Center (0xPatient)", DicomVR.FD);
	public static final DicomElement DataCollectionDiameter = new DicomElement(0x0018, 0x0090,
		"Data Collection Diameter", DicomVR.DS);
	/**
	 * Also AT: the value lists the tags of other elements, in the same group and element form used
	 * by these constants.
	 */
	public static final DicomElement DataElementsSigned =
		new DicomElement(0x0400, 0x0020, "Data Elements Signed", DicomVR.AT);
	public static final DicomElement DataFrameAssignmentSequence =
		new DicomElement(0x0028, 0x1401, "Data Frame Assignment Sequence", DicomVR.SQ);
	public static final DicomElement DataInformationSequence =
		new DicomElement(0x0054, 0x0063, "Data Information Sequence", DicomVR.SQ);
	public static final DicomElement DataObservationSequence =
		new DicomElement(0x0024, 0x0325, "Data Observation Sequence", DicomVR.SQ);
	public static final DicomElement DataPathAssignment =
		new DicomElement(0x0028, 0x1402, "Data Path Assignment", DicomVR.CS);
	public static final DicomElement DataPathID =
		new DicomElement(0x0028, 0x140E, "Data Path ID", DicomVR.CS);
	/**
	 * UL is a 32-bit unsigned binary value. Like US, it is read as binary, not parsed from text.
	 */
	public static final DicomElement DataPointColumns =
		new DicomElement(0x0028, 0x9002, "Data Point Columns", DicomVR.UL);
	public static final DicomElement DataPointRows = new DicomElement(0x0028, 0x9001, "Data Point Rows", DicomVR.UL);
	public static final DicomElement DataRepresentation =
		new DicomElement(0x0028, 0x9108, "Data Representation", DicomVR.CS);
	public static final DicomElement DataSetDescription =
		new DicomElement(0x0024, 0x0309, "Data Set Description", DicomVR.LO);
	public static final DicomElement DataSetName =
		new DicomElement(0x0024, 0x0306, "Data Set Name", DicomVR.LO);
	public static final DicomElement DataSetSource = new DicomElement(0x0024, 0x0308, "Data Set Source", DicomVR.LO);
	public static final DicomElement DataSetSubtype =
		new DicomElement(0x0008, 0x0041, "Data Set Subtype", DicomVR.LO);
	/**
	 * Group and element 0xFFFC form the DICOM tag for padding at the end of a data set. Code that
	 * walks elements may meet it last and should not treat its OB bytes as content.
	 */
	public static final DicomElement DataSetTrailingPadding = new DicomElement(0xFFFC, 0xFFFC, "Data Set Trailing Padding",
		DicomVR.OB);
	public static final DicomElement DataSetType =
		new DicomElement(0x0008, 0x0040, "Data Set Type", DicomVR.US);
	public static final DicomElement DataSetVersion =
		new DicomElement(0x0024, 0x0307, "Data Set Version", DicomVR.LO);
	public static final DicomElement DataType =
		new DicomElement(0x0018, 0x9808, "Data Type", DicomVR.CS);
	public static final DicomElement Date =
		new DicomElement(0x0040, 0xA121, "Date", DicomVR.DA);
	/**
	 * The display text here also includes its parenthesised part. Any code that compares names
	 * must include it.
	 */
	public static final DicomElement DateOfDocumentOrVerbalTransactionTrial = new DicomElement(0x0040, 0xA110,
		"Date of Document or Verbal Transaction (0xTrial)", DicomVR.DA);
	public static final DicomElement DateOfGainCalibration = new DicomElement(0x0014, 0x3076,
		"Date of Gain Calibration", DicomVR.DA);
	public static final DicomElement DateOfLastCalibration =
		new DicomElement(0x0018, 0x1200, "Date of Last Calibration", DicomVR.DA);
	public static final DicomElement DateOfLastDetectorCalibration = new DicomElement(0x0018, 0x700C,
		"Date of Last Detector Calibration", DicomVR.DA);
	public static final DicomElement DateOfSecondaryCapture = new DicomElement(0x0018, 0x1012,
		"Date of Secondary Capture", DicomVR.DA);
	/**
	 * DT combines date and time in one string, for example "20210302143000". Date and DateTime
	 * above are separate tags, so a value read through one is not found through the other.
	 */
	public static final DicomElement DateTime =
		new DicomElement(0x0040, 0xA120, "DateTime", DicomVR.DT);
	public static final DicomElement DateTimeOfLastCalibration = new DicomElement(0x0018, 0x1202,
		"DateTime of Last Calibration", DicomVR.DT);
	public static final DicomElement DeadTimeCorrected = new DicomElement(0x0018, 0x9761, "Dead Time Corrected",
		DicomVR.CS);
	public static final DicomElement DeadTimeCorrectionFlag = new DicomElement(0x0054, 0x1401, "Dead Time Correction Flag",
		DicomVR.CS);
	public static final DicomElement DeadTimeFactor =
		new DicomElement(0x0054, 0x1324, "Dead Time Factor", DicomVR.DS);
	public static final DicomElement DecayCorrected =
		new DicomElement(0x0018, 0x9758, "Decay Corrected", DicomVR.CS);
	public static final DicomElement DecayCorrection =
		new DicomElement(0x0054, 0x1102, "Decay Correction", DicomVR.CS);
	public static final DicomElement DecayCorrectionDateTime = new DicomElement(0x0018, 0x9701,
		"Decay Correction DateTime", DicomVR.DT);
	public static final DicomElement DecayFactor =
		new DicomElement(0x0054, 0x1321, "Decay Factor", DicomVR.DS);
	/**
	 * Here the potential acuity is FL while DecimalVisualAcuity is FD. Read each element at its
	 * own width.
	 */
	public static final DicomElement DecimalPotentialVisualAcuity = new DicomElement(0x0046, 0x0238,
		"Decimal Potential Visual Acuity", DicomVR.FL);
	public static final DicomElement DecimalVisualAcuity =
		new DicomElement(0x0046, 0x0137, "Decimal Visual Acuity", DicomVR.FD);
	public static final DicomElement DecimateCropResult =
		new DicomElement(0x2020, 0x00A2, "Decimate/Crop Result", DicomVR.CS);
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
	public static final DicomElement DefaultMagnificationType = new DicomElement(0x2010, 0x00A6,
		"Default Magnification Type", DicomVR.CS);
	public static final DicomElement DefaultPrinterResolutionID = new DicomElement(0x2010, 0x0054,
		"Default Printer Resolution ID", DicomVR.CS);
	public static final DicomElement DefaultSmoothingType =
		new DicomElement(0x2010, 0x00A8, "Default Smoothing Type", DicomVR.CS);
	public static final DicomElement DeformableRegistrationGridSequence =
		new DicomElement(0x0064, 0x0005, "Deformable Registration Grid Sequence", DicomVR.SQ);
	public static final DicomElement DeformableRegistrationSequence =
		new DicomElement(0x0064, 0x0002, "Deformable Registration Sequence", DicomVR.SQ);
	public static final DicomElement DegreeOfDilation =
		new DicomElement(0x0022, 0x000E, "Degree of Dilation", DicomVR.FL);
	public static final DicomElement DegreeOfFreedomID =
		new DicomElement(0x0068, 0x6410, "Degree of Freedom ID", DicomVR.US);
	public static final DicomElement DegreeOfFreedomType =
		new DicomElement(0x0068, 0x6420, "Degree of Freedom Type", DicomVR.CS);
	public static final DicomElement DeidentificationAction =
		new DicomElement(0x0008, 0x0307, "Deidentification Action", DicomVR.CS);
	public static final DicomElement DeidentificationActionSequence =
		new DicomElement(0x0008, 0x0305, "Deidentification Action Sequence", DicomVR.SQ);
	public static final DicomElement DeidentificationMethod =
		new DicomElement(0x0012, 0x0063, "De-identification Method", DicomVR.LO);
	public static final DicomElement DeidentificationMethodCodeSequence =
		new DicomElement(0x0012, 0x0064, "De-identification Method Code Sequence", DicomVR.SQ);
	/**
	 * ST is free text up to 1024 characters. LT (DetectorDescription, DetectorMode) allows up to
	 * 10240.
	 */
	public static final DicomElement DelayLawIdentifier =
		new DicomElement(0x0014, 0x405C, "Delay Law Identifier", DicomVR.ST);
	public static final DicomElement DeletionLock =
		new DicomElement(0x0074, 0x1230, "Deletion Lock", DicomVR.LO);
	/**
	 * Treatment delivery values sit in group 0x3008 and depth-dose ones in 0x300A, so names
	 * sharing the "Delivered" prefix span two groups.
	 */
	public static final DicomElement DeliveredChannelTotalTime =
		new DicomElement(0x3008, 0x0134, "Delivered Channel Total Time", DicomVR.DS);
	public static final DicomElement DeliveredDepthDoseParametersSequence =
		new DicomElement(0x300A, 0x0506, "Delivered Depth Dose Parameters Sequence", DicomVR.SQ);
	public static final DicomElement DeliveredDistalDepth =
		new DicomElement(0x300A, 0x0508, "Delivered Distal Depth", DicomVR.FL);
	public static final DicomElement DeliveredDistalDepthFraction =
		new DicomElement(0x300A, 0x0507, "Delivered Distal Depth Fraction", DicomVR.FL);
	public static final DicomElement DeliveredMeterset =
		new DicomElement(0x3008, 0x0044, "Delivered Meterset", DicomVR.DS);
	public static final DicomElement DeliveredNominalRangeModulatedRegionDepths = new DicomElement(0x300A, 0x0510,
		"Delivered Nominal Range Modulated Region Depths", DicomVR.FL);
	public static final DicomElement DeliveredNominalRangeModulationFractions = new DicomElement(0x300A, 0x0509,
		"Delivered Nominal Range Modulation Fractions", DicomVR.FL);
	public static final DicomElement DeliveredNumberOfPulses = new DicomElement(0x3008, 0x0138,
		"Delivered Number of Pulses", DicomVR.IS);
	public static final DicomElement DeliveredPrimaryMeterset =
		new DicomElement(0x3008, 0x0036, "Delivered Primary Meterset", DicomVR.DS);
	public static final DicomElement DeliveredPulseRepetitionInterval = new DicomElement(0x3008, 0x013C,
		"Delivered Pulse Repetition Interval", DicomVR.DS);
	public static final DicomElement DeliveredReferenceDoseDefinition = new DicomElement(0x300A, 0x0511,
		"Delivered Reference Dose Definition", DicomVR.CS);
	public static final DicomElement DeliveredSecondaryMeterset =
		new DicomElement(0x3008, 0x0037, "Delivered Secondary Meterset", DicomVR.DS);
	public static final DicomElement DeliveredTreatmentTime =
		new DicomElement(0x3008, 0x003B, "Delivered Treatment Time", DicomVR.DS);
	public static final DicomElement DeliveryMaximumDose = new DicomElement(0x300A, 0x0023, "Delivery Maximum Dose",
		DicomVR.DS);
	public static final DicomElement DeliveryVerificationImageSequence =
		new DicomElement(0x0074, 0x1030, "Delivery Verification Image Sequence", DicomVR.SQ);
	public static final DicomElement DeliveryWarningDose =
		new DicomElement(0x300A, 0x0022, "Delivery Warning Dose", DicomVR.DS);
	public static final DicomElement Density =
		new DicomElement(0x4010, 0x1018, "Density", DicomVR.FL);
	/**
	 * The constant name and the display string differ in form. Lookups by display text must use
	 * the exact string given here, not the field name.
	 */
	public static final DicomElement DepthsOfFocus = new DicomElement(0x0018, 0x9801, "Depth(0xs) of Focus", DicomVR.FD);
	public static final DicomElement DepthDoseParametersSequence =
		new DicomElement(0x300A, 0x0505, "Depth Dose Parameters Sequence", DicomVR.SQ);
	public static final DicomElement DepthOfScanField =
		new DicomElement(0x0018, 0x5050, "Depth of Scan Field", DicomVR.IS);
	public static final DicomElement DepthOfTransverseImage =
		new DicomElement(0x0022, 0x0041, "Depth of Transverse Image", DicomVR.FL);
	public static final DicomElement DepthSpatialResolution =
		new DicomElement(0x0022, 0x0035, "Depth Spatial Resolution", DicomVR.FL);
	public static final DicomElement DerivationAlgorithmSequence = new DicomElement(0x0022, 0x1612,
		"Derivation Algorithm Sequence", DicomVR.SQ);
	public static final DicomElement DerivationCodeSequence =
		new DicomElement(0x0008, 0x9215, "Derivation Code Sequence", DicomVR.SQ);
	public static final DicomElement DerivationDescription =
		new DicomElement(0x0008, 0x2111, "Derivation Description", DicomVR.ST);
	public static final DicomElement DerivationImageSequence =
		new DicomElement(0x0008, 0x9124, "Derivation Image Sequence", DicomVR.SQ);
	public static final DicomElement DerivationImplantAssemblyTemplateSequence = new DicomElement(0x0076, 0x000E,
		"Derivation Implant Assembly Template Sequence", DicomVR.SQ);
	public static final DicomElement DerivationImplantTemplateSequence = new DicomElement(0x0068, 0x6224,
		"Derivation Implant Template Sequence", DicomVR.SQ);
	/**
	 * AE is an application entity title, at most 16 characters.
	 */
	public static final DicomElement DestinationAE =
		new DicomElement(0x2100, 0x0140, "Destination AE", DicomVR.AE);
	/**
	 * AT again: the value points at other tags rather than holding coefficients itself.
	 */
	public static final DicomElement DetailsOfCoefficients =
		new DicomElement(0x0028, 0x0404, "Details of Coefficients", DicomVR.AT);
	public static final DicomElement DetectorActivationOffsetFromExposure = new DicomElement(0x0018, 0x7016,
		"Detector Activation Offset From Exposure", DicomVR.DS);
	public static final DicomElement DetectorActiveAreaOrientation = new DicomElement(0x0018, 0x9558,
		"Detector Active Area Orientation", DicomVR.FD);
	public static final DicomElement DetectorActiveAreaTLHCPosition = new DicomElement(0x0018, 0x9557,
		"Detector Active Area TLHC Position", DicomVR.FD);
	public static final DicomElement DetectorActiveDimensions = new DicomElement(0x0018, 0x7026,
		"Detector Active Dimension(0xs)", DicomVR.DS);
	public static final DicomElement DetectorActiveOrigin =
		new DicomElement(0x0018, 0x7028, "Detector Active Origin", DicomVR.DS);
	public static final DicomElement DetectorActiveShape =
		new DicomElement(0x0018, 0x7024, "Detector Active Shape", DicomVR.CS);
	public static final DicomElement DetectorActiveTime =
		new DicomElement(0x0018, 0x7014, "Detector Active Time", DicomVR.DS);
	public static final DicomElement DetectorBinning =
		new DicomElement(0x0018, 0x701A, "Detector Binning", DicomVR.DS);
	public static final DicomElement DetectorCalibrationData =
		new DicomElement(0x4010, 0x106C, "Detector Calibration Data", DicomVR.OB);
	public static final DicomElement DetectorConditionsNominalFlag =
		new DicomElement(0x0018, 0x7000, "Detector Conditions Nominal Flag", DicomVR.CS);
	public static final DicomElement DetectorConfiguration =
		new DicomElement(0x0018, 0x7005, "Detector Configuration", DicomVR.CS);
	public static final DicomElement DetectorDescription =
		new DicomElement(0x0018, 0x7006, "Detector Description", DicomVR.LT);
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
	 * SH is a short string of at most 16 characters. LO, used by many names here, allows up to 64.
	 */
	public static final DicomElement DetectorID =
		new DicomElement(0x0018, 0x700A, "Detector ID", DicomVR.SH);
	public static final DicomElement DetectorInformationSequence =
		new DicomElement(0x0054, 0x0022, "Detector Information Sequence", DicomVR.SQ);
	public static final DicomElement DetectorIsocenterPrimaryAngle = new DicomElement(0x0018, 0x9550,
		"Detector Isocenter Primary Angle", DicomVR.FD);
	public static final DicomElement DetectorIsocenterSecondaryAngle = new DicomElement(0x0018, 0x9551,
		"Detector Isocenter Secondary Angle", DicomVR.FD);
	public static final DicomElement DetectorLinesOfResponseUsed =
		new DicomElement(0x0054, 0x1104, "Detector Lines of Response Used", DicomVR.LO);
	public static final DicomElement DetectorManufacturerModelName = new DicomElement(0x0018, 0x702B,
		"Detector Manufacturer's Model Name", DicomVR.LO);
	public static final DicomElement DetectorManufacturerName = new DicomElement(0x0018, 0x702A,
		"Detector Manufacturer Name", DicomVR.LO);
	public static final DicomElement DetectorMode =
		new DicomElement(0x0018, 0x7008, "Detector Mode", DicomVR.LT);
	public static final DicomElement DetectorNormalizationCorrection = new DicomElement(0x0018, 0x9768,
		"Detector Normalization Correction", DicomVR.CS);
	public static final DicomElement DetectorPositionSequence =
		new DicomElement(0x0018, 0x9541, "Detector Position Sequence", DicomVR.SQ);
	public static final DicomElement DetectorPrimaryAngle = new DicomElement(0x0018, 0x1530, "Detector Primary Angle",
		DicomVR.DS);
}
