package com.syrobex.viewer.layout.alm3.dicomdefinitions;

// Declares constants for DICOM elements whose names run from "Replaced Procedure Step Sequence"
// through "Scheduled Processing Parameters Sequence".
public class DicomElements2 extends DicomElements1 {

	/**
	 * Each constant is built as (group, element, description, VR) following DICOM tag notation.
	 * 0x0074, 0x1224 is tag (0074,1224), which is often packed as 0x00741224 when one int is
	 * needed.
	 */
	public static final DicomElement ReplacedProcedureStepSequence = new DicomElement(0x0074, 0x1224, "Replaced Procedure Step Sequence", DicomVR.SQ);
	public static final DicomElement ReportedValuesOrigin = new DicomElement(0x3002, 0x000a, "Reported Values Origin", DicomVR.CS);
	public static final DicomElement ReportingPriority = new DicomElement(0x0040, 0x1009, "Reporting Priority", DicomVR.SH);
	/**
	 * The description string is kept exactly as written here. Code that matches on descriptions
	 * must use the same text, "(0xTrial)" suffix included.
	 */
	public static final DicomElement ReportDetailSequenceTrial = new DicomElement(0x0040, 0xa380, "Report Detail Sequence (0xTrial)", DicomVR.SQ);
	/**
	 * IS carries an integer written as a decimal string. Parse it as text, not as a binary number.
	 */
	public static final DicomElement ReportNumber = new DicomElement(0x0020, 0x00aa, "Report Number", DicomVR.IS);
	public static final DicomElement ReportProductionStatusTrial = new DicomElement(0x4008, 0x00ff, "Report Production Status (0xTrial)", DicomVR.CS);
	public static final DicomElement ReportStatusCommentTrial = new DicomElement(0x0040, 0xa33a, "Report Status Comment (0xTrial)", DicomVR.ST);
	public static final DicomElement ReportStatusIDTrial = new DicomElement(0x0040, 0xa125, "Report Status ID (0xTrial)", DicomVR.CS);
	public static final DicomElement RepositoryUniqueID = new DicomElement(0x0040, 0xe030, "Repository Unique ID", DicomVR.UI);
	/**
	 * DICOM frame numbers start at 1, not 0. Subtract 1 before using this value as an array index.
	 */
	public static final DicomElement RepresentativeFrameNumber = new DicomElement(0x0028, 0x6010, "Representative Frame Number", DicomVR.US);
	public static final DicomElement ReprojectionMethod = new DicomElement(0x0054, 0x1004, "Reprojection Method", DicomVR.CS);
	public static final DicomElement RequestedContrastAgent = new DicomElement(0x0032, 0x1070, "Requested Contrast Agent", DicomVR.LO);
	public static final DicomElement RequestedDecimateCropBehavior = new DicomElement(0x2020, 0x0040, "Requested Decimate/Crop Behavior", DicomVR.CS);
	public static final DicomElement RequestedImageSize = new DicomElement(0x2020, 0x0030, "Requested Image Size", DicomVR.DS);
	public static final DicomElement RequestedImageSizeFlag = new DicomElement(0x2020, 0x00a0, "Requested Image Size Flag", DicomVR.CS);
	public static final DicomElement RequestedMediaApplicationProfile = new DicomElement(0x2200, 0x000c, "Requested Media Application Profile", DicomVR.LO);
	/**
	 * SQ elements hold nested item datasets rather than a single value. Readers must recurse into
	 * each item instead of reading a scalar.
	 */
	public static final DicomElement RequestedProcedureCodeSequence = new DicomElement(0x0032, 0x1064, "Requested Procedure Code Sequence", DicomVR.SQ);
	public static final DicomElement RequestedProcedureComments = new DicomElement(0x0040, 0x1400, "Requested Procedure Comments", DicomVR.LT);
	public static final DicomElement RequestedProcedureDescription = new DicomElement(0x0032, 0x1060, "Requested Procedure Description", DicomVR.LO);
	/**
	 * This shares element number 0x1060 with RequestedProcedureDescription but sits in group
	 * 0x0040 instead of 0x0032. Only the group tells the two apart, so compare both numbers when
	 * looking up a tag.
	 */
	public static final DicomElement RequestedProcedureDescriptionTrial = new DicomElement(0x0040, 0x1060, "Requested Procedure Description (0xTrial)", DicomVR.LO);
	public static final DicomElement RequestedProcedureID = new DicomElement(0x0040, 0x1001, "Requested Procedure ID", DicomVR.SH);
	public static final DicomElement RequestedProcedureLocation = new DicomElement(0x0040, 0x1005, "Requested Procedure Location", DicomVR.LO);
	public static final DicomElement RequestedProcedurePriority = new DicomElement(0x0040, 0x1003, "Requested Procedure Priority", DicomVR.SH);
	public static final DicomElement RequestedResolutionID = new DicomElement(0x2020, 0x0050, "Requested Resolution ID", DicomVR.CS);
	public static final DicomElement RequestedSeriesDescription = new DicomElement(0x0018, 0x9937, "Requested Series Description", DicomVR.LO);
	public static final DicomElement RequestedSubsequentWorkitemCodeSequence = new DicomElement(0x0040, 0x4031, "Requested Subsequent Workitem Code Sequence", DicomVR.SQ);
	public static final DicomElement RequestingAE = new DicomElement(0x0074, 0x1236, "Requesting AE", DicomVR.AE);
	/**
	 * PN values may hold several components separated by "^", such as family and given names. Do
	 * not treat the whole string as one name.
	 */
	public static final DicomElement RequestingPhysician = new DicomElement(0x0032, 0x1032, "Requesting Physician", DicomVR.PN);
	public static final DicomElement RequestingPhysicianIdentificationSequence = new DicomElement(0x0032, 0x1031, "Requesting Physician Identification Sequence", DicomVR.SQ);
	public static final DicomElement RequestingService = new DicomElement(0x0032, 0x1033, "Requesting Service", DicomVR.LO);
	public static final DicomElement RequestingServiceCodeSequence = new DicomElement(0x0032, 0x1034, "Requesting Service Code Sequence", DicomVR.SQ);
	public static final DicomElement RequestAttributesSequence = new DicomElement(0x0040, 0x0275, "Request Attributes Sequence", DicomVR.SQ);
	public static final DicomElement RequestPriority = new DicomElement(0x2200, 0x0020, "Request Priority", DicomVR.CS);
	/**
	 * Together with RescaleSlope, this maps stored pixel values to output units: output = stored *
	 * slope + intercept. For example, stored 1000 with slope 1 and intercept -1024 gives -24. DS
	 * means the value arrives as a decimal string and must be parsed before use.
	 */
	public static final DicomElement RescaleIntercept = new DicomElement(0x0028, 0x1052, "Rescale Intercept", DicomVR.DS);
	/**
	 * A slope of 1 with an intercept of 0 leaves stored values unchanged. Parse this value as a
	 * decimal string, not as a binary float.
	 */
	public static final DicomElement RescaleSlope = new DicomElement(0x0028, 0x1053, "Rescale Slope", DicomVR.DS);
	public static final DicomElement RescaleType = new DicomElement(0x0028, 0x1054, "Rescale Type", DicomVR.LO);
	public static final DicomElement ResidualSyringeCounts = new DicomElement(0x0054, 0x0017, "Residual Syringe Counts", DicomVR.IS);
	public static final DicomElement ResonantNucleus = new DicomElement(0x0018, 0x9100, "Resonant Nucleus", DicomVR.CS);
	public static final DicomElement ResourceDescription = new DicomElement(0x0038, 0x0102, "Resource Description", DicomVR.LO);
	public static final DicomElement RespiratoryCyclePosition = new DicomElement(0x0018, 0x9214, "Respiratory Cycle Position", DicomVR.CS);
	/**
	 * FD is a binary 64-bit float, unlike DS elements such as SAR, which arrive as decimal
	 * strings.
	 */
	public static final DicomElement RespiratoryIntervalTime = new DicomElement(0x0020, 0x9254, "Respiratory Interval Time", DicomVR.FD);
	public static final DicomElement RespiratoryMotionCompensationTechnique = new DicomElement(0x0018, 0x9170, "Respiratory Motion Compensation Technique", DicomVR.CS);
	public static final DicomElement RespiratoryMotionCompensationTechniqueDescription = new DicomElement(0x0018, 0x9185, "Respiratory Motion Compensation Technique Description", DicomVR.ST);
	public static final DicomElement RespiratorySignalSource = new DicomElement(0x0018, 0x9171, "Respiratory Signal Source", DicomVR.CS);
	public static final DicomElement RespiratorySignalSourceID = new DicomElement(0x0018, 0x9186, "Respiratory Signal Source ID", DicomVR.SH);
	public static final DicomElement RespiratorySynchronizationSequence = new DicomElement(0x0020, 0x9253, "Respiratory Synchronization Sequence", DicomVR.SQ);
	public static final DicomElement RespiratoryTriggerDelayThreshold = new DicomElement(0x0020, 0x9256, "Respiratory Trigger Delay Threshold", DicomVR.FD);
	public static final DicomElement RespiratoryTriggerType = new DicomElement(0x0020, 0x9250, "Respiratory Trigger Type", DicomVR.CS);
	public static final DicomElement ResponsibleGroupCodeSequence = new DicomElement(0x0008, 0x0220, "Responsible Group Code Sequence", DicomVR.SQ);
	public static final DicomElement ResponsibleOrganization = new DicomElement(0x0010, 0x2299, "Responsible Organization", DicomVR.LO);
	/**
	 * Like RequestingPhysician, this is a PN value whose components are separated by "^".
	 */
	public static final DicomElement ResponsiblePerson = new DicomElement(0x0010, 0x2297, "Responsible Person", DicomVR.PN);
	public static final DicomElement ResponsiblePersonRole = new DicomElement(0x0010, 0x2298, "Responsible Person Role", DicomVR.CS);
	public static final DicomElement ResultingGeneralPurposePerformedProcedureStepsSequence = new DicomElement(0x0040, 0x4015, "Resulting General Purpose Performed Procedure Steps Sequence", DicomVR.SQ);
	public static final DicomElement ResultsComments = new DicomElement(0x4008, 0x4000, "Results Comments", DicomVR.ST);
	public static final DicomElement ResultsDistributionListSequence = new DicomElement(0x4008, 0x0118, "Results Distribution List Sequence", DicomVR.SQ);
	public static final DicomElement ResultsID = new DicomElement(0x4008, 0x0040, "Results ID", DicomVR.SH);
	public static final DicomElement ResultsIDIssuer = new DicomElement(0x4008, 0x0042, "Results ID Issuer", DicomVR.LO);
	public static final DicomElement ResultsNormalsSequence = new DicomElement(0x0024, 0x0064, "Results Normals Sequence", DicomVR.SQ);
	/**
	 * FL is a binary 32-bit float. Widening it to double can expose rounding digits that were
	 * never in the source value.
	 */
	public static final DicomElement RetestSensitivityValue = new DicomElement(0x0024, 0x0096, "Retest Sensitivity Value", DicomVR.FL);
	public static final DicomElement RetestStimulusSeen = new DicomElement(0x0024, 0x0095, "Retest Stimulus Seen", DicomVR.CS);
	public static final DicomElement RetinalThicknessDefinitionCodeSequence = new DicomElement(0x0022, 0x1445, "Retinal Thickness Definition Code Sequence", DicomVR.SQ);
	/**
	 * AE values are application entity titles, which DICOM limits to 16 characters.
	 */
	public static final DicomElement RetrieveAETitle = new DicomElement(0x0008, 0x0054, "Retrieve AE Title", DicomVR.AE);
	public static final DicomElement RetrieveLocationUID = new DicomElement(0x0040, 0xe011, "Retrieve Location UID", DicomVR.UI);
	/**
	 * Both this and RetrieveURL use VR UR but live in different groups, (0040,e010) versus
	 * (0008,1190). Do not treat them as the same element.
	 */
	public static final DicomElement RetrieveURI = new DicomElement(0x0040, 0xe010, "Retrieve URI", DicomVR.UR);
	/**
	 * A UR value is a URI string. It is distinct from RetrieveURI, which has the same VR but a
	 * different tag.
	 */
	public static final DicomElement RetrieveURL = new DicomElement(0x0008, 0x1190, "Retrieve URL", DicomVR.UR);
	public static final DicomElement ReviewerName = new DicomElement(0x300e, 0x0008, "Reviewer Name", DicomVR.PN);
	/**
	 * DA holds only the date. The matching time is in ReviewTime (300e,0005), and the two are
	 * separate elements.
	 */
	public static final DicomElement ReviewDate = new DicomElement(0x300e, 0x0004, "Review Date", DicomVR.DA);
	public static final DicomElement ReviewTime = new DicomElement(0x300e, 0x0005, "Review Time", DicomVR.TM);
	public static final DicomElement RevolutionTime = new DicomElement(0x0018, 0x9305, "Revolution Time", DicomVR.FD);
	public static final DicomElement RightImageSequence = new DicomElement(0x0022, 0x0022, "Right Image Sequence", DicomVR.SQ);
	public static final DicomElement RightLensSequence = new DicomElement(0x0046, 0x0014, "Right Lens Sequence", DicomVR.SQ);
	public static final DicomElement RotationAngle = new DicomElement(0x0070, 0x0230, "Rotation Angle", DicomVR.FD);
	public static final DicomElement RotationDirection = new DicomElement(0x0018, 0x1140, "Rotation Direction", DicomVR.CS);
	public static final DicomElement RotationInformationSequence = new DicomElement(0x0054, 0x0052, "Rotation Information Sequence", DicomVR.SQ);
	public static final DicomElement RotationOffset = new DicomElement(0x0018, 0x1146, "Rotation Offset", DicomVR.DS);
	public static final DicomElement RotationOfScannedFilm = new DicomElement(0x0018, 0x2030, "Rotation of Scanned Film", DicomVR.DS);
	public static final DicomElement RotationPoint = new DicomElement(0x0070, 0x0273, "Rotation Point", DicomVR.FL);
	/**
	 * This has the same VR as Rows (US), so values above 32767 also need an int to stay positive.
	 */
	public static final DicomElement RotationVector = new DicomElement(0x0054, 0x0050, "Rotation Vector", DicomVR.US);
	public static final DicomElement RouteID = new DicomElement(0x4010, 0x1054, "Route ID", DicomVR.SH);
	public static final DicomElement RouteIDAssigningAuthority = new DicomElement(0x4010, 0x1055, "Route ID Assigning Authority", DicomVR.SH);
	public static final DicomElement RouteOfAdmissions = new DicomElement(0x0038, 0x0016, "Route of Admissions", DicomVR.LO);
	public static final DicomElement RouteSegmentEndLocationID = new DicomElement(0x4010, 0x101f, "Route Segment End Location ID", DicomVR.SH);
	public static final DicomElement RouteSegmentEndTime = new DicomElement(0x4010, 0x1026, "Route Segment End Time", DicomVR.DT);
	public static final DicomElement RouteSegmentID = new DicomElement(0x4010, 0x1007, "Route Segment ID", DicomVR.SH);
	public static final DicomElement RouteSegmentLocationIDType = new DicomElement(0x4010, 0x1020, "Route Segment Location ID Type", DicomVR.CS);
	public static final DicomElement RouteSegmentSequence = new DicomElement(0x4010, 0x100a, "Route Segment Sequence", DicomVR.SQ);
	public static final DicomElement RouteSegmentStartLocationID = new DicomElement(0x4010, 0x101e, "Route Segment Start Location ID", DicomVR.SH);
	public static final DicomElement RouteSegmentStartTime = new DicomElement(0x4010, 0x1025, "Route Segment Start Time", DicomVR.DT);
	/**
	 * US is an unsigned 16-bit value, so Rows ranges from 0 to 65535. Read it into an int rather
	 * than a short, or anything above 32767 turns negative.
	 */
	public static final DicomElement Rows = new DicomElement(0x0028, 0x0010, "Rows", DicomVR.US);
	public static final DicomElement RowOverlap = new DicomElement(0x0028, 0x0093, "Row Overlap", DicomVR.US);
	/**
	 * SL is a signed 32-bit value. DICOM counts positions in the total pixel matrix from 1.
	 */
	public static final DicomElement RowPositionInTotalImagePixelMatrix = new DicomElement(0x0048, 0x021f, "Row Position In Total Image Pixel Matrix", DicomVR.SL);
	public static final DicomElement RWavePointer = new DicomElement(0x0028, 0x6040, "R Wave Pointer", DicomVR.US);
	/**
	 * FL values may repeat, so treat this as an array of 32-bit floats, not a single number.
	 */
	public static final DicomElement RWaveTimeVector = new DicomElement(0x0018, 0x6060, "R Wave Time Vector", DicomVR.FL);
	public static final DicomElement SAR = new DicomElement(0x0018, 0x1316, "SAR", DicomVR.DS);
	public static final DicomElement SCPStatus = new DicomElement(0x0074, 0x1242, "SCP Status", DicomVR.CS);
	public static final DicomElement SNRThreshold = new DicomElement(0x4010, 0x1073, "SNR Threshold", DicomVR.FD);
	public static final DicomElement SOPAuthorizationComment = new DicomElement(0x0100, 0x0424, "SOP Authorization Comment", DicomVR.LT);
	/**
	 * DT combines date and time in one value. The separate DA/TM pairs in this class, such as
	 * ReviewDate and ReviewTime, must be read together to get the same information.
	 */
	public static final DicomElement SOPAuthorizationDateTime = new DicomElement(0x0100, 0x0420, "SOP Authorization DateTime", DicomVR.DT);
	public static final DicomElement SOPClassesInStudy = new DicomElement(0x0008, 0x0062, "SOP Classes in Study", DicomVR.UI);
	public static final DicomElement SOPClassesSupported = new DicomElement(0x0008, 0x115a, "SOP Classes Supported", DicomVR.UI);
	/**
	 * UI values are dotted-numeric UIDs, which DICOM limits to 64 characters.
	 */
	public static final DicomElement SOPClassUID = new DicomElement(0x0008, 0x0016, "SOP Class UID", DicomVR.UI);
	public static final DicomElement SOPInstanceStatus = new DicomElement(0x0100, 0x0410, "SOP Instance Status", DicomVR.CS);
	/**
	 * Like SOPClassUID, this is a UI value limited to 64 characters.
	 */
	public static final DicomElement SOPInstanceUID = new DicomElement(0x0008, 0x0018, "SOP Instance UID", DicomVR.UI);
	public static final DicomElement SOPInstanceUIDOfConcatenationSource = new DicomElement(0x0020, 0x0242, "SOP Instance UID of Concatenation Source", DicomVR.UI);
	public static final DicomElement STOWRSStorageSequence = new DicomElement(0x0040, 0x4072, "STOW-RS Storage Sequence", DicomVR.SQ);
	public static final DicomElement SUVType = new DicomElement(0x0054, 0x1006, "SUV Type", DicomVR.CS);
	public static final DicomElement SafePositionExitDate = new DicomElement(0x3008, 0x0162, "Safe Position Exit Date", DicomVR.DA);
	public static final DicomElement SafePositionExitTime = new DicomElement(0x3008, 0x0164, "Safe Position Exit Time", DicomVR.TM);
	public static final DicomElement SafePositionReturnDate = new DicomElement(0x3008, 0x0166, "Safe Position Return Date", DicomVR.DA);
	public static final DicomElement SafePositionReturnTime = new DicomElement(0x3008, 0x0168, "Safe Position Return Time", DicomVR.TM);
	/**
	 * In DICOM this is 1 for grayscale images and 3 for colour images such as RGB. Pixel buffer
	 * size scales with it: a 512 x 512 RGB frame holds 512 * 512 * 3 samples.
	 */
	public static final DicomElement SamplesPerPixel = new DicomElement(0x0028, 0x0002, "Samples per Pixel", DicomVR.US);
	public static final DicomElement SamplesPerPixelUsed = new DicomElement(0x0028, 0x0003, "Samples per Pixel Used", DicomVR.US);
	public static final DicomElement SamplingFrequency = new DicomElement(0x003a, 0x001a, "Sampling Frequency", DicomVR.DS);
	public static final DicomElement SamplingStepSize = new DicomElement(0x0070, 0x1607, "Sampling Step Size", DicomVR.FD);
	public static final DicomElement SaturationRecovery = new DicomElement(0x0018, 0x9024, "Saturation Recovery", DicomVR.CS);
	public static final DicomElement ScannerSettingsSequence = new DicomElement(0x0014, 0x409a, "Scanner Settings Sequence", DicomVR.SQ);
	public static final DicomElement ScanningSequence = new DicomElement(0x0018, 0x0020, "Scanning Sequence", DicomVR.CS);
	public static final DicomElement ScanningSpotSize = new DicomElement(0x300a, 0x0398, "Scanning Spot Size", DicomVR.FL);
	public static final DicomElement ScanArc = new DicomElement(0x0018, 0x1143, "Scan Arc", DicomVR.DS);
	public static final DicomElement ScanLength = new DicomElement(0x0018, 0x1302, "Scan Length", DicomVR.IS);
	public static final DicomElement ScanMode = new DicomElement(0x300a, 0x0308, "Scan Mode", DicomVR.CS);
	public static final DicomElement ScanOptions = new DicomElement(0x0018, 0x0022, "Scan Options", DicomVR.CS);
	public static final DicomElement ScanPatternTypeCodeSequence = new DicomElement(0x0022, 0x1618, "Scan Pattern Type Code Sequence", DicomVR.SQ);
	public static final DicomElement ScanProcedure = new DicomElement(0x0014, 0x409b, "Scan Procedure", DicomVR.ST);
	public static final DicomElement ScanProgressionDirection = new DicomElement(0x0054, 0x0501, "Scan Progression Direction", DicomVR.CS);
	public static final DicomElement ScanSpotMetersetsDelivered = new DicomElement(0x3008, 0x0047, "Scan Spot Metersets Delivered", DicomVR.FL);
	public static final DicomElement ScanSpotMetersetWeights = new DicomElement(0x300a, 0x0396, "Scan Spot Meterset Weights", DicomVR.FL);
	public static final DicomElement ScanSpotPositionMap = new DicomElement(0x300a, 0x0394, "Scan Spot Position Map", DicomVR.FL);
	public static final DicomElement ScanSpotPrescribedIndices = new DicomElement(0x300a, 0x0391, "Scan Spot Prescribed Indices", DicomVR.IS);
	public static final DicomElement ScanSpotReordered = new DicomElement(0x300a, 0x0393, "Scan Spot Reordered", DicomVR.CS);
	public static final DicomElement ScanSpotReorderingAllowed = new DicomElement(0x300a, 0x0395, "Scan Spot Reordering Allowed", DicomVR.CS);
	public static final DicomElement ScanSpotTimeOffset = new DicomElement(0x300a, 0x038f, "Scan Spot Time Offset", DicomVR.FL);
	public static final DicomElement ScanSpotTuneID = new DicomElement(0x300a, 0x0390, "Scan Spot Tune ID", DicomVR.SH);
	public static final DicomElement ScanType = new DicomElement(0x4010, 0x1048, "Scan Type", DicomVR.CS);
	public static final DicomElement ScanVelocity = new DicomElement(0x0018, 0x1300, "Scan Velocity", DicomVR.DS);
	public static final DicomElement ScatterCorrected = new DicomElement(0x0018, 0x9760, "Scatter Corrected", DicomVR.CS);
	public static final DicomElement ScatterCorrectionMethod = new DicomElement(0x0054, 0x1105, "Scatter Correction Method", DicomVR.LO);
	public static final DicomElement ScatterFractionFactor = new DicomElement(0x0054, 0x1323, "Scatter Fraction Factor", DicomVR.DS);
	public static final DicomElement ScheduledAdmissionDate = new DicomElement(0x0038, 0x001a, "Scheduled Admission Date", DicomVR.DA);
	public static final DicomElement ScheduledAdmissionTime = new DicomElement(0x0038, 0x001b, "Scheduled Admission Time", DicomVR.TM);
	public static final DicomElement ScheduledDischargeDate = new DicomElement(0x0038, 0x001c, "Scheduled Discharge Date", DicomVR.DA);
	public static final DicomElement ScheduledDischargeTime = new DicomElement(0x0038, 0x001d, "Scheduled Discharge Time", DicomVR.TM);
	public static final DicomElement ScheduledHumanPerformersSequence = new DicomElement(0x0040, 0x4034, "Scheduled Human Performers Sequence", DicomVR.SQ);
	public static final DicomElement ScheduledPatientInstitutionResidence = new DicomElement(0x0038, 0x001e, "Scheduled Patient Institution Residence", DicomVR.LO);
	public static final DicomElement ScheduledPerformingPhysicianIdentificationSequence = new DicomElement(0x0040, 0x000b, "Scheduled Performing Physician Identification Sequence", DicomVR.SQ);
	/**
	 * The field name drops the apostrophe, but the description keeps "Physician's". Lookups by
	 * description must include the apostrophe.
	 */
	public static final DicomElement ScheduledPerformingPhysicianName = new DicomElement(0x0040, 0x0006, "Scheduled Performing Physician's Name", DicomVR.PN);
	public static final DicomElement ScheduledProcedureStepDescription = new DicomElement(0x0040, 0x0007, "Scheduled Procedure Step Description", DicomVR.LO);
	public static final DicomElement ScheduledProcedureStepEndDate = new DicomElement(0x0040, 0x0004, "Scheduled Procedure Step End Date", DicomVR.DA);
	public static final DicomElement ScheduledProcedureStepEndTime = new DicomElement(0x0040, 0x0005, "Scheduled Procedure Step End Time", DicomVR.TM);
	public static final DicomElement ScheduledProcedureStepID = new DicomElement(0x0040, 0x0009, "Scheduled Procedure Step ID", DicomVR.SH);
	public static final DicomElement ScheduledProcedureStepLocation = new DicomElement(0x0040, 0x0011, "Scheduled Procedure Step Location", DicomVR.SH);
	public static final DicomElement ScheduledProcedureStepModificationDateTime = new DicomElement(0x0040, 0x4010, "Scheduled Procedure Step Modification DateTime", DicomVR.DT);
	public static final DicomElement ScheduledProcedureStepPriority = new DicomElement(0x0074, 0x1200, "Scheduled Procedure Step Priority", DicomVR.CS);
	public static final DicomElement ScheduledProcedureStepSequence = new DicomElement(0x0040, 0x0100, "Scheduled Procedure Step Sequence", DicomVR.SQ);
	/**
	 * This and ScheduledProcedureStepStartTime describe the same moment that
	 * ScheduledProcedureStepStartDateTime (0040,4005) holds as a single DT value. They use
	 * different VRs, so each needs its own parser.
	 */
	public static final DicomElement ScheduledProcedureStepStartDate = new DicomElement(0x0040, 0x0002, "Scheduled Procedure Step Start Date", DicomVR.DA);
	/**
	 * A single DT value in group 0x0040. Compare it with the split DA/TM pair at (0040,0002) and
	 * (0040,0003).
	 */
	public static final DicomElement ScheduledProcedureStepStartDateTime = new DicomElement(0x0040, 0x4005, "Scheduled Procedure Step Start DateTime", DicomVR.DT);
	public static final DicomElement ScheduledProcedureStepStartTime = new DicomElement(0x0040, 0x0003, "Scheduled Procedure Step Start Time", DicomVR.TM);
	public static final DicomElement ScheduledProcedureStepStatus = new DicomElement(0x0040, 0x0020, "Scheduled Procedure Step Status", DicomVR.CS);
	public static final DicomElement ScheduledProcessingApplicationsCodeSequence = new DicomElement(0x0040, 0x4004, "Scheduled Processing Applications Code Sequence", DicomVR.SQ);
	/**
	 * This is the last constant in this class. The next name in sequence belongs to the class that
	 * extends this one, if there is one.
	 */
	public static final DicomElement ScheduledProcessingParametersSequence = new DicomElement(0x0074, 0x1210, "Scheduled Processing Parameters Sequence", DicomVR.SQ);

}
