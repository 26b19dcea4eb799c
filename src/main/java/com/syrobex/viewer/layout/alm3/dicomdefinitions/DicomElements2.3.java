package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * DICOM data element constants, each built from a group number, an element number, a display
 * name and a value representation.
 */
public class DicomElements2 extends DicomElements1 {
	/**
	 * Because this class extends DicomElements1, a constant declared here with a name already used
	 * there hides the inherited one whenever it is reached through DicomElements2, so a new name
	 * has to be checked against both classes.
	 */
	public static final DicomElement ObservationSignificance = new DicomElement(0x0082, 0x0008, "Observation Significance", DicomVR.CS);
	public static final DicomElement ObservationSubjectClassTrial = new DicomElement(0x0040, 0xA403, "Observation Subject Class (0xTrial)", DicomVR.CS);
	public static final DicomElement ObservationSubjectContextFlagTrial = new DicomElement(0x0040, 0xA600, "Observation Subject Context Flag (0xTrial)", DicomVR.CS);
	public static final DicomElement ObservationSubjectTypeCodeSequenceTrial = new DicomElement(0x0040, 0xA404, "Observation Subject Type Code Sequence (0xTrial)", DicomVR.SQ);
	public static final DicomElement ObservationSubjectUIDTrial = new DicomElement(0x0040, 0xA402, "Observation Subject UID (0xTrial)", DicomVR.UI);
	public static final DicomElement ObservationTimeTrial = new DicomElement(0x0040, 0xA193, "Observation Time (0xTrial)", DicomVR.TM);
	/**
	 * UI values are dotted numeric identifiers held as text. They are compared as whole strings,
	 * not parsed as numbers.
	 */
	public static final DicomElement ObservationUID = new DicomElement(0x0040, 0xA171, "Observation UID", DicomVR.UI);
	public static final DicomElement ObserverContextFlagTrial = new DicomElement(0x0040, 0xA601, "Observer Context Flag (0xTrial)", DicomVR.CS);
	public static final DicomElement ObserverType = new DicomElement(0x0040, 0xA084, "Observer Type", DicomVR.CS);
	public static final DicomElement Occupation = new DicomElement(0x0010, 0x2180, "Occupation", DicomVR.SH);
	public static final DicomElement OffsetDirection = new DicomElement(0x0018, 0x9905, "Offset Direction", DicomVR.CS);
	public static final DicomElement OffsetDistance = new DicomElement(0x0018, 0x9904, "Offset Distance", DicomVR.DS);
	/**
	 * SQ marks a sequence whose value is a list of nested item data sets rather than a single
	 * value. The same holds for every SQ constant in this class.
	 */
	public static final DicomElement OmittedApplicationSetupSequence = new DicomElement(0x0074, 0x140E, "Omitted Application Setup Sequence", DicomVR.SQ);
	public static final DicomElement OmittedBeamTaskSequence = new DicomElement(0x300C, 0x0111, "Omitted Beam Task Sequence", DicomVR.SQ);
	public static final DicomElement OmittedChannelSequence = new DicomElement(0x0074, 0x1409, "Omitted Channel Sequence", DicomVR.SQ);
	public static final DicomElement OnAxisBackgroundAnatomicStructureCodeSequenceTrial = new DicomElement(0x0008, 0x225C, "On Axis Background Anatomic Structure Code Sequence (0xTrial)", DicomVR.SQ);
	public static final DicomElement OperatingMode = new DicomElement(0x0018, 0x9178, "Operating Mode", DicomVR.CS);
	public static final DicomElement OperatingModeSequence = new DicomElement(0x0018, 0x9176, "Operating Mode Sequence", DicomVR.SQ);
	public static final DicomElement OperatingModeType = new DicomElement(0x0018, 0x9177, "Operating Mode Type", DicomVR.CS);
	/**
	 * PN holds a person name whose components are separated by carets. Several operators appear as
	 * backslash-separated values.
	 */
	public static final DicomElement OperatorsName = new DicomElement(0x0008, 0x1070, "Operators' Name", DicomVR.PN);
	public static final DicomElement OperatorIdentificationSequence = new DicomElement(0x0008, 0x1072, "Operator Identification Sequence", DicomVR.SQ);
	/**
	 * FL is a 4-byte float and FD an 8-byte float. These ophthalmic coordinates are FL while
	 * OpticalTransmittance and OtherPupillaryDistance are FD, so one float reader cannot serve
	 * both.
	 */
	public static final DicomElement OphthalmicAnatomicReferencePointXCoordinate = new DicomElement(0x0022, 0x1624, "Ophthalmic Anatomic Reference Point X-Coordinate", DicomVR.FL);
	public static final DicomElement OphthalmicAnatomicReferencePointYCoordinate = new DicomElement(0x0022, 0x1626, "Ophthalmic Anatomic Reference Point Y-Coordinate", DicomVR.FL);
	public static final DicomElement OphthalmicAxialLength = new DicomElement(0x0022, 0x1019, "Ophthalmic Axial Length", DicomVR.FL);
	public static final DicomElement OphthalmicAxialLengthAcquisitionMethodCodeSequence = new DicomElement(0x0022, 0x1153, "Ophthalmic Axial Length Acquisition Method Code Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicAxialLengthDataSourceCodeSequence = new DicomElement(0x0022, 0x1150, "Ophthalmic Axial Length Data Source Code Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicAxialLengthDataSourceDescription = new DicomElement(0x0022, 0x1159, "Ophthalmic Axial Length Data Source Description", DicomVR.LO);
	public static final DicomElement OphthalmicAxialLengthMeasurementsLengthSummationSequence = new DicomElement(0x0022, 0x1212, "Ophthalmic Axial Length Measurements Length Summation Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicAxialLengthMeasurementsSegmentalLengthSequence = new DicomElement(0x0022, 0x1211, "Ophthalmic Axial Length Measurements Segmental Length Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicAxialLengthMeasurementsSegmentNameCodeSequence = new DicomElement(0x0022, 0x1101, "Ophthalmic Axial Length Measurements Segment Name Code Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicAxialLengthMeasurementsSequence = new DicomElement(0x0022, 0x1050, "Ophthalmic Axial Length Measurements Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicAxialLengthMeasurementsTotalLengthSequence = new DicomElement(0x0022, 0x1210, "Ophthalmic Axial Length Measurements Total Length Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicAxialLengthMeasurementsType = new DicomElement(0x0022, 0x1010, "Ophthalmic Axial Length Measurements Type", DicomVR.CS);
	/**
	 * CS, so the modified marker is a code string, not a boolean.
	 */
	public static final DicomElement OphthalmicAxialLengthMeasurementModified = new DicomElement(0x0022, 0x1140, "Ophthalmic Axial Length Measurement Modified", DicomVR.CS);
	public static final DicomElement OphthalmicAxialLengthMethod = new DicomElement(0x0022, 0x1515, "Ophthalmic Axial Length Method", DicomVR.CS);
	public static final DicomElement OphthalmicAxialLengthQualityMetricSequence = new DicomElement(0x0022, 0x1262, "Ophthalmic Axial Length Quality Metric Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicAxialLengthQualityMetricTypeCodeSequence = new DicomElement(0x0022, 0x1265, "Ophthalmic Axial Length Quality Metric Type Code Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicAxialLengthQualityMetricTypeDescription = new DicomElement(0x0022, 0x1273, "Ophthalmic Axial Length Quality Metric Type Description", DicomVR.LO);
	public static final DicomElement OphthalmicAxialLengthSelectionMethodCodeSequence = new DicomElement(0x0022, 0x1250, "Ophthalmic Axial Length Selection Method Code Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicAxialLengthSequence = new DicomElement(0x0022, 0x1012, "Ophthalmic Axial Length Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicAxialLengthVelocity = new DicomElement(0x0022, 0x1059, "Ophthalmic Axial Length Velocity", DicomVR.FL);
	public static final DicomElement OphthalmicAxialMeasurementsDeviceType = new DicomElement(0x0022, 0x1009, "Ophthalmic Axial Measurements Device Type", DicomVR.CS);
	/**
	 * Left eye is 0x1008 and right eye is 0x1007. The listing follows names, so left comes first
	 * here although its element number is higher.
	 */
	public static final DicomElement OphthalmicAxialMeasurementsLeftEyeSequence = new DicomElement(0x0022, 0x1008, "Ophthalmic Axial Measurements Left Eye Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicAxialMeasurementsRightEyeSequence = new DicomElement(0x0022, 0x1007, "Ophthalmic Axial Measurements Right Eye Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicEnFaceImageQualityRatingSequence = new DicomElement(0x0022, 0x1628, "Ophthalmic En Face Image Quality Rating Sequence", DicomVR.SQ);
	/**
	 * A single FL value.
	 */
	public static final DicomElement OphthalmicFOV = new DicomElement(0x0022, 0x1517, "Ophthalmic FOV", DicomVR.FL);
	public static final DicomElement OphthalmicFrameLocationSequence = new DicomElement(0x0022, 0x0031, "Ophthalmic Frame Location Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicImageOrientation = new DicomElement(0x0022, 0x0039, "Ophthalmic Image Orientation", DicomVR.CS);
	public static final DicomElement OphthalmicImageTypeCodeSequence = new DicomElement(0x0022, 0x1615, "Ophthalmic Image Type Code Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicImageTypeDescription = new DicomElement(0x0022, 0x1616, "Ophthalmic Image Type Description", DicomVR.LO);
	public static final DicomElement OphthalmicMappingDeviceType = new DicomElement(0x0022, 0x1415, "Ophthalmic Mapping Device Type", DicomVR.CS);
	public static final DicomElement OphthalmicPatientClinicalInformationLeftEyeSequence = new DicomElement(0x0024, 0x0114, "Ophthalmic Patient Clinical Information Left Eye Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicPatientClinicalInformationRightEyeSequence = new DicomElement(0x0024, 0x0115, "Ophthalmic Patient Clinical Information Right Eye Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicThicknessMappingNormalsSequence = new DicomElement(0x0022, 0x1443, "Ophthalmic Thickness Mapping Normals Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicThicknessMapQualityRatingSequence = new DicomElement(0x0022, 0x1470, "Ophthalmic Thickness Map Quality Rating Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicThicknessMapQualityThresholdSequence = new DicomElement(0x0022, 0x1458, "Ophthalmic Thickness Map Quality Threshold Sequence", DicomVR.SQ);
	/**
	 * A single FL value, unlike the surrounding quality entries, which are SQ sequences.
	 */
	public static final DicomElement OphthalmicThicknessMapThresholdQualityRating = new DicomElement(0x0022, 0x1460, "Ophthalmic Thickness Map Threshold Quality Rating", DicomVR.FL);
	public static final DicomElement OphthalmicThicknessMapTypeCodeSequence = new DicomElement(0x0022, 0x1436, "Ophthalmic Thickness Map Type Code Sequence", DicomVR.SQ);
	public static final DicomElement OphthalmicUltrasoundMethodCodeSequence = new DicomElement(0x0022, 0x1044, "Ophthalmic Ultrasound Method Code Sequence", DicomVR.SQ);
	/**
	 * CS, so the flag is a code string, not a boolean.
	 */
	public static final DicomElement OphthalmicVolumetricPropertiesFlag = new DicomElement(0x0022, 0x1622, "Ophthalmic Volumetric Properties Flag", DicomVR.CS);
	public static final DicomElement OpticalOphthalmicAxialLengthMeasurementsSequence = new DicomElement(0x0022, 0x1225, "Optical Ophthalmic Axial Length Measurements Sequence", DicomVR.SQ);
	public static final DicomElement OpticalPathDescription = new DicomElement(0x0048, 0x0107, "Optical Path Description", DicomVR.ST);
	public static final DicomElement OpticalPathIdentificationSequence = new DicomElement(0x0048, 0x0207, "Optical Path Identification Sequence", DicomVR.SQ);
	public static final DicomElement OpticalPathIdentifier = new DicomElement(0x0048, 0x0106, "Optical Path Identifier", DicomVR.SH);
	public static final DicomElement OpticalPathSequence = new DicomElement(0x0048, 0x0105, "Optical Path Sequence", DicomVR.SQ);
	public static final DicomElement OpticalSelectedOphthalmicAxialLengthSequence = new DicomElement(0x0022, 0x1255, "Optical Selected Ophthalmic Axial Length Sequence", DicomVR.SQ);
	/**
	 * FD, unlike most ophthalmic measurements in this class, which are FL.
	 */
	public static final DicomElement OpticalTransmittance = new DicomElement(0x0046, 0x0040, "Optical Transmittance", DicomVR.FD);
	public static final DicomElement Optotype = new DicomElement(0x0046, 0x0094, "Optotype", DicomVR.CS);

	public static final DicomElement OptotypeDetailedDefinition = new DicomElement(0x0046, 0x0139, "Optotype Detailed Definition", DicomVR.LO);

	public static final DicomElement OptotypePresentation = new DicomElement(0x0046, 0x0095, "Optotype Presentation", DicomVR.CS);
	/**
	 * The phone number is SH, a short string. The telecom information that follows is LT, free
	 * text of a longer length limit.
	 */
	public static final DicomElement OrderCallbackPhoneNumber = new DicomElement(0x0040, 0x2010, "Order Callback Phone Number", DicomVR.SH);
	public static final DicomElement OrderCallbackTelecomInformation = new DicomElement(0x0040, 0x2011, "Order Callback Telecom Information", DicomVR.LT);
	public static final DicomElement OrderEnteredBy = new DicomElement(0x0040, 0x2008, "Order Entered By", DicomVR.PN);
	public static final DicomElement OrderEntererLocation = new DicomElement(0x0040, 0x2009, "Order Enterer's Location", DicomVR.SH);

	public static final DicomElement OrderFillerIdentifierSequence = new DicomElement(0x0040, 0x0027, "Order Filler Identifier Sequence", DicomVR.SQ);

	public static final DicomElement OrderPlacerIdentifierSequence = new DicomElement(0x0040, 0x0026, "Order Placer Identifier Sequence", DicomVR.SQ);
	/**
	 * The four organ-at-risk doses are DS, decimal numbers carried as text. They must be parsed
	 * before any arithmetic. The overdose volume fraction at 0x002D is a decimal string as well,
	 * not a float.
	 */
	public static final DicomElement OrganAtRiskFullVolumeDose = new DicomElement(0x300A, 0x002A, "Organ at Risk Full-volume Dose", DicomVR.DS);
	public static final DicomElement OrganAtRiskLimitDose = new DicomElement(0x300A, 0x002B, "Organ at Risk Limit Dose", DicomVR.DS);
	public static final DicomElement OrganAtRiskMaximumDose = new DicomElement(0x300A, 0x002C, "Organ at Risk Maximum Dose", DicomVR.DS);
	public static final DicomElement OrganAtRiskOverdoseVolumeFraction = new DicomElement(0x300A, 0x002D, "Organ at Risk Overdose Volume Fraction", DicomVR.DS);
	public static final DicomElement OrganDose = new DicomElement(0x0040, 0x0316, "Organ Dose", DicomVR.DS);
	public static final DicomElement OrganExposed = new DicomElement(0x0040, 0x0318, "Organ Exposed", DicomVR.CS);
	public static final DicomElement OriginalAttributesSequence = new DicomElement(0x0400, 0x0561, "Original Attributes Sequence", DicomVR.SQ);
	/**
	 * AT values are attribute tags, each a group and element pair pointing at another element,
	 * rather than data of their own.
	 */
	public static final DicomElement OriginalImageIdentification = new DicomElement(0x0020, 0x5000, "Original Image Identification", DicomVR.AT);
	public static final DicomElement OriginalImageIdentificationNomenclature = new DicomElement(0x0020, 0x5002, "Original Image Identification Nomenclature", DicomVR.LO);
	public static final DicomElement OriginalImageSequence = new DicomElement(0x2130, 0x00C0, "Original Image Sequence", DicomVR.SQ);
	public static final DicomElement OriginalImplantAssemblyTemplateSequence = new DicomElement(0x0076, 0x000C, "Original Implant Assembly Template Sequence", DicomVR.SQ);
	public static final DicomElement OriginalImplantTemplateSequence = new DicomElement(0x0068, 0x6225, "Original Implant Template Sequence", DicomVR.SQ);
	/**
	 * UI, so this SOP class identifier is compared as a whole dotted string.
	 */
	public static final DicomElement OriginalSpecializedSOPClassUID = new DicomElement(0x0008, 0x001B, "Original Specialized SOP Class UID", DicomVR.UI);
	/**
	 * AE holds an application entity title, a short text name of a network node, not a person.
	 */
	public static final DicomElement Originator = new DicomElement(0x2100, 0x0070, "Originator", DicomVR.AE);
	public static final DicomElement OtherApprovalStatus = new DicomElement(0x0014, 0x0107, "Other Approval Status", DicomVR.CS);
	public static final DicomElement OtherFailuresSequence = new DicomElement(0x0008, 0x119A, "Other Failures Sequence", DicomVR.SQ);
	public static final DicomElement OtherMagnificationTypesAvailable = new DicomElement(0x2010, 0x00A7, "Other Magnification Types Available", DicomVR.CS);
	public static final DicomElement OtherMediaAvailableSequence = new DicomElement(0x2000, 0x00A4, "Other Media Available Sequence", DicomVR.SQ);
	/**
	 * A flat LO list of identifiers, a different tag from OtherPatientIDsSequence at 0x1002. Data
	 * may carry either form, or both.
	 */
	public static final DicomElement OtherPatientIDs = new DicomElement(0x0010, 0x1000, "Other Patient IDs", DicomVR.LO);
	/**
	 * Sequence form of the other patient identifiers, distinct from the LO list at 0x1000.
	 */
	public static final DicomElement OtherPatientIDsSequence = new DicomElement(0x0010, 0x1002, "Other Patient IDs Sequence", DicomVR.SQ);
	public static final DicomElement OtherPatientNames = new DicomElement(0x0010, 0x1001, "Other Patient Names", DicomVR.PN);
	public static final DicomElement OtherPupillaryDistance = new DicomElement(0x0046, 0x0064, "Other Pupillary Distance", DicomVR.FD);
	public static final DicomElement OtherSecondaryApprovalStatus = new DicomElement(0x0014, 0x0108, "Other Secondary Approval Status", DicomVR.CS);
	public static final DicomElement OtherSmoothingTypesAvailable = new DicomElement(0x2010, 0x00A9, "Other Smoothing Types Available", DicomVR.CS);
	/**
	 * IS, so study numbers are integers written as text and may hold several backslash-separated
	 * values.
	 */
	public static final DicomElement OtherStudyNumbers = new DicomElement(0x0020, 0x1070, "Other Study Numbers", DicomVR.IS);
	public static final DicomElement OuterDiameter = new DicomElement(0x0014, 0x0054, "Outer Diameter", DicomVR.DS);
	public static final DicomElement OutputDestinationSequence = new DicomElement(0x0040, 0x4070, "Output Destination Sequence", DicomVR.SQ);
	public static final DicomElement OutputInformationSequence = new DicomElement(0x0040, 0x4033, "Output Information Sequence", DicomVR.SQ);
	/**
	 * Output Power is SH, a short string rather than a number. A caller wanting a numeric value
	 * has to parse the text and handle text that does not parse.
	 */
	public static final DicomElement OutputPower = new DicomElement(0x0018, 0x5000, "Output Power", DicomVR.SH);
	public static final DicomElement OverallTemplateSpatialTolerance = new DicomElement(0x0068, 0x62A5, "Overall Template Spatial Tolerance", DicomVR.FD);
	public static final DicomElement OverlayBackgroundDensity = new DicomElement(0x2040, 0x0082, "Overlay Background Density", DicomVR.CS);
	/**
	 * Date only, as DA. The matching time is the separate TM element OverlayTime at 0x0008 0x0034,
	 * and both are needed to form a single instant.
	 */
	public static final DicomElement OverlayDate = new DicomElement(0x0008, 0x0024, "Overlay Date", DicomVR.DA);
	public static final DicomElement OverlayForegroundDensity = new DicomElement(0x2040, 0x0080, "Overlay Foreground Density", DicomVR.CS);
	public static final DicomElement OverlayMagnificationType = new DicomElement(0x2040, 0x0060, "Overlay Magnification Type", DicomVR.CS);
	public static final DicomElement OverlayMode = new DicomElement(0x2040, 0x0090, "Overlay Mode", DicomVR.CS);
	/**
	 * IS, so the overlay number is text that has to be parsed to an integer.
	 */
	public static final DicomElement OverlayNumber = new DicomElement(0x0020, 0x0022, "Overlay Number", DicomVR.IS);
	public static final DicomElement OverlayOrImageMagnification = new DicomElement(0x2040, 0x0072, "Overlay or Image Magnification", DicomVR.CS);
	public static final DicomElement OverlayPixelDataSequence = new DicomElement(0x2040, 0x0020, "Overlay Pixel Data Sequence", DicomVR.SQ);
	public static final DicomElement OverlaySmoothingType = new DicomElement(0x2040, 0x0070, "Overlay Smoothing Type", DicomVR.CS);
	/**
	 * Time only, as TM, paired with OverlayDate at 0x0008 0x0024.
	 */
	public static final DicomElement OverlayTime = new DicomElement(0x0008, 0x0034, "Overlay Time", DicomVR.TM);
	public static final DicomElement OverriddenAttributesSequence = new DicomElement(0x0074, 0x104A, "Overridden Attributes Sequence", DicomVR.SQ);
	/**
	 * Like OriginalImageIdentification, this AT value names other elements by tag. It is resolved
	 * against this table, not read as data.
	 */
	public static final DicomElement OverrideParameterPointer = new DicomElement(0x3008, 0x0062, "Override Parameter Pointer", DicomVR.AT);
	public static final DicomElement OverrideReason = new DicomElement(0x3008, 0x0066, "Override Reason", DicomVR.ST);
	public static final DicomElement OverrideSequence = new DicomElement(0x3008, 0x0060, "Override Sequence", DicomVR.SQ);
	public static final DicomElement OversamplingPhase = new DicomElement(0x0018, 0x9029, "Oversampling Phase", DicomVR.CS);
	public static final DicomElement OwnerID = new DicomElement(0x2100, 0x0160, "Owner ID", DicomVR.SH);

	public static final DicomElement PETDetectorMotionDetailsSequence = new DicomElement(0x0018, 0x9733, "PET Detector Motion Details Sequence", DicomVR.SQ);

	public static final DicomElement PETFrameAcquisitionSequence = new DicomElement(0x0018, 0x9732, "PET Frame Acquisition Sequence", DicomVR.SQ);
	public static final DicomElement PETFrameCorrectionFactorsSequence = new DicomElement(0x0018, 0x9736, "PET Frame Correction Factors Sequence", DicomVR.SQ);
	public static final DicomElement PETFrameTypeSequence = new DicomElement(0x0018, 0x9751, "PET Frame Type Sequence", DicomVR.SQ);
	public static final DicomElement PETPositionSequence = new DicomElement(0x0018, 0x9735, "PET Position Sequence", DicomVR.SQ);
	public static final DicomElement PETReconstructionSequence = new DicomElement(0x0018, 0x9749, "PET Reconstruction Sequence", DicomVR.SQ);
	public static final DicomElement PETTableDynamicsSequence = new DicomElement(0x0018, 0x9734, "PET Table Dynamics Sequence", DicomVR.SQ);
	/**
	 * The orientation is DS, decimal text, and typically multi-valued. Each component must be
	 * parsed separately.
	 */
	public static final DicomElement PRCSToRCSOrientation = new DicomElement(0x4010, 0x107E, "PRCS to RCS Orientation", DicomVR.DS);
	public static final DicomElement PTOLocationDescription = new DicomElement(0x4010, 0x1078, "PTO Location Description", DicomVR.ST);
	public static final DicomElement PTORegionSequence = new DicomElement(0x4010, 0x107B, "PTO Region Sequence", DicomVR.SQ);
	public static final DicomElement PTORepresentationSequence = new DicomElement(0x4010, 0x1037, "PTO Representation Sequence", DicomVR.SQ);
	/**
	 * PVC Rejection is LO text, not a flag or a number.
	 */
	public static final DicomElement PVCRejection = new DicomElement(0x0018, 0x1085, "PVC Rejection", DicomVR.LO);
	public static final DicomElement PaddleDescription = new DicomElement(0x0018, 0x11A4, "Paddle Description", DicomVR.LO);
	/**
	 * IS is an integer carried as decimal text. A vector of page numbers arrives as several such
	 * values separated by backslashes.
	 */
	public static final DicomElement PageNumberVector = new DicomElement(0x0018, 0x2001, "Page Number Vector", DicomVR.IS);
	public static final DicomElement PaletteColorLookupTableSequence = new DicomElement(0x0048, 0x0120, "Palette Color Lookup Table Sequence", DicomVR.SQ);
	public static final DicomElement PaletteColorLookupTableUID = new DicomElement(0x0028, 0x1199, "Palette Color Lookup Table UID", DicomVR.UI);
	public static final DicomElement ParallelAcquisition = new DicomElement(0x0018, 0x9077, "Parallel Acquisition", DicomVR.CS);
	public static final DicomElement ParallelAcquisitionTechnique = new DicomElement(0x0018, 0x9078, "Parallel Acquisition Technique", DicomVR.CS);
	public static final DicomElement ParallelReductionFactorInPlane = new DicomElement(0x0018, 0x9069, "Parallel Reduction Factor In-plane", DicomVR.FD);
	/**
	 * This tag is separate from ParallelReductionFactorInPlane, 0x0018 0x9096 against 0x0018
	 * 0x9069, though both are FD. Dropping either constant leaves that tag with no entry here.
	 */
	public static final DicomElement ParallelReductionFactorInPlaneRetired = new DicomElement(0x0018, 0x9096, "Parallel Reduction Factor In-plane (0xRetired)", DicomVR.FD);

}
