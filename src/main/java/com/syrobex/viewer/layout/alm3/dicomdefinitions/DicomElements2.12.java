package com.syrobex.viewer.layout.alm3.dicomdefinitions;

// DICOM element constants for transducer, treatment, triangle, trigger, UV, ultrasound,
// value, verification, vertex, viewing and view elements.
public class DicomElements2 extends DicomElements1 {
   
	/**
	 * Each constant pairs a group and an element number that together form the DICOM tag, written
	 * (0018,6030) for this one. Packed into one 32-bit value it is 0x0018 << 16 | 0x6030 =
	 * 0x00186030. Every group in this file is even, which the standard reserves for public
	 * elements; odd groups are private. Changing a number or a VR here stops the constant from
	 * matching files that use the standard tag. UL is unsigned 32-bit, 0 to 4294967295. A Java int
	 * holds only up to 2147483647, so larger values need a long or Integer.toUnsignedLong.
	 */
	public static final DicomElement TransducerFrequency = new DicomElement(0x0018, 0x6030,"Transducer Frequency",DicomVR.UL);
	/**
	 * SQ elements hold a list of nested items, each with its own elements, rather than a single
	 * value. An empty sequence is legal and has zero items.
	 */
	public static final DicomElement TransducerGeometryCodeSequence = new DicomElement(0x0018, 0x980d,"Transducer Geometry Code Sequence",DicomVR.SQ);
	/**
	 * CS values are at most 16 characters: uppercase letters, digits, space and underscore.
	 * Several values are separated by a backslash.
	 */
	public static final DicomElement TransducerOrientation = new DicomElement(0x0008, 0x2204,"Transducer Orientation",DicomVR.CS);
	public static final DicomElement TransducerOrientationModifierSequence = new DicomElement(0x0008, 0x2246,"Transducer Orientation Modifier Sequence",DicomVR.SQ);
	public static final DicomElement TransducerOrientationSequence = new DicomElement(0x0008, 0x2244,"Transducer Orientation Sequence",DicomVR.SQ);
	public static final DicomElement TransducerPosition = new DicomElement(0x0008, 0x2200,"Transducer Position",DicomVR.CS);
	public static final DicomElement TransducerPositionModifierSequence = new DicomElement(0x0008, 0x2242,"Transducer Position Modifier Sequence",DicomVR.SQ);
	public static final DicomElement TransducerPositionSequence = new DicomElement(0x0008, 0x2240,"Transducer Position Sequence",DicomVR.SQ);
	public static final DicomElement TransducerScanPatternCodeSequence = new DicomElement(0x0018, 0x9809,"Transducer Scan Pattern Code Sequence",DicomVR.SQ);
	public static final DicomElement TransducerType = new DicomElement(0x0018, 0x6031,"Transducer Type",DicomVR.CS);
	/**
	 * DS is a decimal number stored as text of at most 16 bytes, so "12.5" is four characters, not
	 * a binary float. Parse it before doing arithmetic.
	 */
	public static final DicomElement TransferTubeLength = new DicomElement(0x300a, 0x02a4,"Transfer Tube Length",DicomVR.DS);
	/**
	 * IS is an integer stored as text of at most 12 bytes, bounded to -2147483648 to 2147483647,
	 * so once parsed it fits a Java int.
	 */
	public static final DicomElement TransferTubeNumber = new DicomElement(0x300a, 0x02a2,"Transfer Tube Number",DicomVR.IS);
	public static final DicomElement TransformationAlgorithmSequence = new DicomElement(0x0022, 0x1513,"Transformation Algorithm Sequence",DicomVR.SQ);
	public static final DicomElement TransformationMethodCodeSequence = new DicomElement(0x0022, 0x1512,"Transformation Method Code Sequence",DicomVR.SQ);
	public static final DicomElement TransformedAxisUnits = new DicomElement(0x0014, 0x2228,"Transformed Axis Units",DicomVR.CS);
	/**
	 * ST holds up to 1024 characters and may contain line breaks. A backslash is not a value
	 * separator here, so it is always a single value.
	 */
	public static final DicomElement TransformDescription = new DicomElement(0x0014, 0x2222,"Transform Description",DicomVR.ST);
	/**
	 * LO holds up to 64 characters per value.
	 */
	public static final DicomElement TransformLabel = new DicomElement(0x0028, 0x0400,"Transform Label",DicomVR.LO);
	public static final DicomElement TransformNumberOfAxes = new DicomElement(0x0014, 0x2224,"Transform Number of Axes",DicomVR.IS);
	public static final DicomElement TransformOrderOfAxes = new DicomElement(0x0014, 0x2226,"Transform Order of Axes",DicomVR.IS);
	public static final DicomElement TransformVersionNumber = new DicomElement(0x0028, 0x0401,"Transform Version Number",DicomVR.LO);
	public static final DicomElement TranslationRateX = new DicomElement(0x0014, 0x409c,"Translation Rate X",DicomVR.DS);
	public static final DicomElement TranslationRateY = new DicomElement(0x0014, 0x409d,"Translation Rate Y",DicomVR.DS);
	/**
	 * FD is a binary 64-bit IEEE double, matching Java double.
	 */
	public static final DicomElement TransmitterFrequency = new DicomElement(0x0018, 0x9098,"Transmitter Frequency",DicomVR.FD);
	public static final DicomElement TransmitCoilManufacturerName = new DicomElement(0x0018, 0x9050,"Transmit Coil Manufacturer Name",DicomVR.LO);
	/**
	 * SH holds up to 16 characters per value, a quarter of LO.
	 */
	public static final DicomElement TransmitCoilName = new DicomElement(0x0018, 0x1251,"Transmit Coil Name",DicomVR.SH);
	public static final DicomElement TransmitCoilType = new DicomElement(0x0018, 0x9051,"Transmit Coil Type",DicomVR.CS);
	public static final DicomElement TransmitTransducerSequence = new DicomElement(0x0014, 0x4010,"Transmit Transducer Sequence",DicomVR.SQ);
	public static final DicomElement TransmitTransducerSettingsSequence = new DicomElement(0x0014, 0x4050,"Transmit Transducer Settings Sequence",DicomVR.SQ);
	public static final DicomElement TransportClassification = new DicomElement(0x4010, 0x1067,"Transport Classification",DicomVR.CS);
	public static final DicomElement TransverseDetectorSeparation = new DicomElement(0x0018, 0x9726,"Transverse Detector Separation",DicomVR.FD);
	public static final DicomElement TransverseMash = new DicomElement(0x0054, 0x1202,"Transverse Mash",DicomVR.IS);
	public static final DicomElement TrayAccessoryCode = new DicomElement(0x300a, 0x0355,"Tray Accessory Code",DicomVR.LO);
	/**
	 * The control point's date and time are split across a DA and a TM element, so both must be
	 * read to get one instant. DA is eight digits, YYYYMMDD.
	 */
	public static final DicomElement TreatmentControlPointDate = new DicomElement(0x3008, 0x0024,"Treatment Control Point Date",DicomVR.DA);
	/**
	 * TM is HHMMSS with an optional fraction of up to six digits. Trailing parts may be omitted,
	 * so "1030" is a valid time meaning 10:30.
	 */
	public static final DicomElement TreatmentControlPointTime = new DicomElement(0x3008, 0x0025,"Treatment Control Point Time",DicomVR.TM);
	public static final DicomElement TreatmentDate = new DicomElement(0x3008, 0x0250,"Treatment Date",DicomVR.DA);
	public static final DicomElement TreatmentDeliveryType = new DicomElement(0x300a, 0x00ce,"Treatment Delivery Type",DicomVR.CS);
	public static final DicomElement TreatmentMachineName = new DicomElement(0x300a, 0x00b2,"Treatment Machine Name",DicomVR.SH);
	public static final DicomElement TreatmentMachineSequence = new DicomElement(0x300a, 0x0206,"Treatment Machine Sequence",DicomVR.SQ);
	public static final DicomElement TreatmentProtocols = new DicomElement(0x300a, 0x0009,"Treatment Protocols",DicomVR.LO);
	public static final DicomElement TreatmentSessionApplicationSetupSequence = new DicomElement(0x3008, 0x0110,"Treatment Session Application Setup Sequence",DicomVR.SQ);
	public static final DicomElement TreatmentSessionBeamSequence = new DicomElement(0x3008, 0x0020,"Treatment Session Beam Sequence",DicomVR.SQ);
	public static final DicomElement TreatmentSessionIonBeamSequence = new DicomElement(0x3008, 0x0021,"Treatment Session Ion Beam Sequence",DicomVR.SQ);
	public static final DicomElement TreatmentSites = new DicomElement(0x300a, 0x000b,"Treatment Sites",DicomVR.LO);
	public static final DicomElement TreatmentStatusComment = new DicomElement(0x3008, 0x0202,"Treatment Status Comment",DicomVR.ST);
	public static final DicomElement TreatmentSummaryCalculatedDoseReferenceSequence = new DicomElement(0x3008, 0x0050,"Treatment Summary Calculated Dose Reference Sequence",DicomVR.SQ);
	public static final DicomElement TreatmentSummaryMeasuredDoseReferenceSequence = new DicomElement(0x3008, 0x00e0,"Treatment Summary Measured Dose Reference Sequence",DicomVR.SQ);
	public static final DicomElement TreatmentTerminationCode = new DicomElement(0x3008, 0x002b,"Treatment Termination Code",DicomVR.SH);
	public static final DicomElement TreatmentTerminationStatus = new DicomElement(0x3008, 0x002a,"Treatment Termination Status",DicomVR.CS);
	public static final DicomElement TreatmentTime = new DicomElement(0x3008, 0x0251,"Treatment Time",DicomVR.TM);
	public static final DicomElement TreatmentVerificationStatus = new DicomElement(0x3008, 0x002c,"Treatment Verification Status",DicomVR.CS);
	public static final DicomElement TriangleFanSequence = new DicomElement(0x0066, 0x0027,"Triangle Fan Sequence",DicomVR.SQ);
	/**
	 * OW is a run of 16-bit words whose byte order follows the file's transfer syntax. Index
	 * values must be swapped when the file is big-endian.
	 */
	public static final DicomElement TrianglePointIndexList = new DicomElement(0x0066, 0x0023,"Triangle Point Index List",DicomVR.OW);
	public static final DicomElement TriangleStripSequence = new DicomElement(0x0066, 0x0026,"Triangle Strip Sequence",DicomVR.SQ);
	public static final DicomElement TriggerSamplePosition = new DicomElement(0x0018, 0x106e,"Trigger Sample Position",DicomVR.UL);
	public static final DicomElement TriggerSourceOrType = new DicomElement(0x0018, 0x1061,"Trigger Source or Type",DicomVR.LO);
	public static final DicomElement TriggerTime = new DicomElement(0x0018, 0x1060,"Trigger Time",DicomVR.DS);
	public static final DicomElement TriggerTimeOffset = new DicomElement(0x0018, 0x1069,"Trigger Time Offset",DicomVR.DS);
	public static final DicomElement TriggerVector = new DicomElement(0x0054, 0x0210,"Trigger Vector",DicomVR.IS);
	public static final DicomElement TriggerWindow = new DicomElement(0x0018, 0x1094,"Trigger Window",DicomVR.IS);
	public static final DicomElement Trim = new DicomElement(0x2010, 0x0140,"Trim",DicomVR.CS);
	public static final DicomElement TubeAngle = new DicomElement(0x0018, 0x9303,"Tube Angle",DicomVR.FD);
	/**
	 * OF is a block of 32-bit IEEE floats read as binary, not as backslash-separated text.
	 */
	public static final DicomElement TwoDimensionalToThreeDimensionalMapData = new DicomElement(0x0022, 0x1531,"Two Dimensional to Three Dimensional Map Data",DicomVR.OF);
	public static final DicomElement TwoDimensionalToThreeDimensionalMapSequence = new DicomElement(0x0022, 0x1518,"Two Dimensional to Three Dimensional Map Sequence",DicomVR.SQ);
	public static final DicomElement TwoDDegreeOfFreedomAxis = new DicomElement(0x0068, 0x64f0,"2D Degree of Freedom Axis",DicomVR.FD);
	public static final DicomElement TwoDDegreeOfFreedomSequence = new DicomElement(0x0068, 0x6470,"2D Degree of Freedom Sequence",DicomVR.SQ);
	public static final DicomElement TwoDImplantTemplateGroupMemberMatchingAxes = new DicomElement(0x0078, 0x00a0,"2D Implant Template Group Member Matching Axes",DicomVR.FD);
	public static final DicomElement TwoDImplantTemplateGroupMemberMatchingPoint = new DicomElement(0x0078, 0x0090,"2D Implant Template Group Member Matching Point",DicomVR.FD);
	public static final DicomElement TwoDLineCoordinates = new DicomElement(0x0068, 0x65b0,"2D Line Coordinates",DicomVR.FD);
	public static final DicomElement TwoDLineCoordinatesSequence = new DicomElement(0x0068, 0x65a0,"2D Line Coordinates Sequence",DicomVR.SQ);
	public static final DicomElement TwoDMatingAxes = new DicomElement(0x0068, 0x6460,"2D Mating Axes",DicomVR.FD);
	public static final DicomElement TwoDMatingFeatureCoordinatesSequence = new DicomElement(0x0068, 0x6430,"2D Mating Feature Coordinates Sequence",DicomVR.SQ);
	public static final DicomElement TwoDMatingPoint = new DicomElement(0x0068, 0x6450,"2D Mating Point",DicomVR.FD);
	public static final DicomElement TwoDPlaneCoordinatesSequence = new DicomElement(0x0068, 0x65e0,"2D Plane Coordinates Sequence",DicomVR.SQ);
	public static final DicomElement TwoDPlaneIntersection = new DicomElement(0x0068, 0x65f0,"2D Plane Intersection",DicomVR.FD);
	public static final DicomElement TwoDPointCoordinates = new DicomElement(0x0068, 0x6560,"2D Point Coordinates",DicomVR.FD);
	public static final DicomElement TwoDPointCoordinatesSequence = new DicomElement(0x0068, 0x6550,"2D Point Coordinates Sequence",DicomVR.SQ);
	public static final DicomElement TypeOfDetectorMotion = new DicomElement(0x0054, 0x0202,"Type of Detector Motion",DicomVR.CS);
	public static final DicomElement TypeOfFilters = new DicomElement(0x0018, 0x1161,"Type of Filters",DicomVR.LO);
	public static final DicomElement TypeOfInstances = new DicomElement(0x0040, 0xe020,"Type of Instances",DicomVR.CS);
	public static final DicomElement TypeOfPatientID = new DicomElement(0x0010, 0x0022,"Type of Patient ID",DicomVR.CS);
	public static final DicomElement TypeOfSynchronization = new DicomElement(0x0072, 0x0434,"Type of Synchronization",DicomVR.CS);
	public static final DicomElement UDISequence = new DicomElement(0x0018, 0x100a,"UDI Sequence",DicomVR.SQ);
	/**
	 * UI values are at most 64 characters of digits and dots. An odd length is padded with one NUL
	 * byte, which must be removed before comparing two UIDs.
	 */
	public static final DicomElement UID = new DicomElement(0x0040, 0xa124,"UID",DicomVR.UI);
	/**
	 * UR holds a URI and, unlike most string VRs, takes no backslash-separated multiple values.
	 */
	public static final DicomElement URNCodeValue = new DicomElement(0x0008, 0x0120,"URN Code Value",DicomVR.UR);
	public static final DicomElement USImageDescriptionSequence = new DicomElement(0x0018, 0x9806,"US Image Description Sequence",DicomVR.SQ);
	public static final DicomElement UVMappingSequence = new DicomElement(0x0080, 0x0008,"UV Mapping Sequence",DicomVR.SQ);
	public static final DicomElement UltrasoundAcquisitionGeometry = new DicomElement(0x0020, 0x9307,"Ultrasound Acquisition Geometry",DicomVR.CS);
	/**
	 * US is unsigned 16-bit, 0 to 65535. A Java short is signed and tops out at 32767, so read it
	 * into an int.
	 */
	public static final DicomElement UltrasoundColorDataPresent = new DicomElement(0x0028, 0x0014,"Ultrasound Color Data Present",DicomVR.US);
	public static final DicomElement UltrasoundOphthalmicAxialLengthMeasurementsSequence = new DicomElement(0x0022, 0x1220,"Ultrasound Ophthalmic Axial Length Measurements Sequence",DicomVR.SQ);
	public static final DicomElement UltrasoundSelectedOphthalmicAxialLengthSequence = new DicomElement(0x0022, 0x1230,"Ultrasound Selected Ophthalmic Axial Length Sequence",DicomVR.SQ);
	public static final DicomElement UnassignedPerFrameConvertedAttributesSequence = new DicomElement(0x0020, 0x9171,"Unassigned Per-Frame Converted Attributes Sequence",DicomVR.SQ);
	public static final DicomElement UnassignedSharedConvertedAttributesSequence = new DicomElement(0x0020, 0x9170,"Unassigned Shared Converted Attributes Sequence",DicomVR.SQ);
	public static final DicomElement Underlined = new DicomElement(0x0070, 0x0248,"Underlined",DicomVR.CS);
	public static final DicomElement UnformattedTextValue = new DicomElement(0x0070, 0x0006,"Unformatted Text Value",DicomVR.ST);
	public static final DicomElement UnifiedProcedureStepListStatus = new DicomElement(0x0074, 0x1246,"Unified Procedure Step List Status",DicomVR.CS);
	public static final DicomElement UnifiedProcedureStepPerformedProcedureSequence = new DicomElement(0x0074, 0x1216,"Unified Procedure Step Performed Procedure Sequence",DicomVR.SQ);
	public static final DicomElement UniformResourceLocatorTrial = new DicomElement(0x0040, 0xa992,"Uniform Resource Locator (0xTrial)",DicomVR.ST);
	/**
	 * UT is unlimited text with a single value, so no fixed length cap applies when sizing
	 * buffers.
	 */
	public static final DicomElement UniqueDeviceIdentifier = new DicomElement(0x0018, 0x1009,"Unique Device Identifier",DicomVR.UT);
	public static final DicomElement Units = new DicomElement(0x0054, 0x1001,"Units",DicomVR.CS);
	public static final DicomElement UniversalEntityID = new DicomElement(0x0040, 0x0032,"Universal Entity ID",DicomVR.UT);
	public static final DicomElement UniversalEntityIDType = new DicomElement(0x0040, 0x0033,"Universal Entity ID Type",DicomVR.CS);
	public static final DicomElement UnspecifiedLateralityLensSequence = new DicomElement(0x0046, 0x0016,"Unspecified Laterality Lens Sequence",DicomVR.SQ);
	public static final DicomElement UpperLowerPixelValues = new DicomElement(0x0018, 0x1240,"Upper/Lower Pixel Values",DicomVR.IS);
	public static final DicomElement UrgencyOrPriorityAlertsTrial = new DicomElement(0x0040, 0xa057,"Urgency or Priority Alerts (0xTrial)",DicomVR.CS);
	public static final DicomElement UsedFiducialsSequence = new DicomElement(0x0070, 0x0314,"Used Fiducials Sequence",DicomVR.SQ);
	public static final DicomElement UsedSegmentsSequence = new DicomElement(0x0062, 0x0012,"Used Segments Sequence",DicomVR.SQ);
	public static final DicomElement UserSelectedGainY = new DicomElement(0x0014, 0x408b,"User Selected Gain Y",DicomVR.DS);
	public static final DicomElement UserSelectedOffsetX = new DicomElement(0x0014, 0x408d,"User Selected Offset X",DicomVR.DS);
	public static final DicomElement UserSelectedOffsetY = new DicomElement(0x0014, 0x408e,"User Selected Offset Y",DicomVR.DS);
	public static final DicomElement UserSelectedPhase = new DicomElement(0x0014, 0x408c,"User Selected Phase",DicomVR.DS);
	public static final DicomElement UValueData = new DicomElement(0x0080, 0x0010,"U Value Data",DicomVR.OF);
	public static final DicomElement VOILUTFunction = new DicomElement(0x0028, 0x1056,"VOI LUT Function",DicomVR.CS);
	public static final DicomElement VOILUTSequence = new DicomElement(0x0028, 0x3010,"VOI LUT Sequence",DicomVR.SQ);
	public static final DicomElement VOIType = new DicomElement(0x0072, 0x0702,"VOI Type",DicomVR.CS);
	public static final DicomElement ValueType = new DicomElement(0x0040, 0xa040,"Value Type",DicomVR.CS);
	public static final DicomElement VariableFlipAngleFlag = new DicomElement(0x0018, 0x1315,"Variable Flip Angle Flag",DicomVR.CS);
	/**
	 * FL is the 32-bit IEEE float, matching Java float rather than double.
	 */
	public static final DicomElement VectorAccuracy = new DicomElement(0x0066, 0x0020,"Vector Accuracy",DicomVR.FL);
	public static final DicomElement VectorCoordinateData = new DicomElement(0x0066, 0x0021,"Vector Coordinate Data",DicomVR.OF);
	public static final DicomElement VectorDimensionality = new DicomElement(0x0066, 0x001f,"Vector Dimensionality",DicomVR.US);
	public static final DicomElement VectorGridData = new DicomElement(0x0064, 0x0009,"Vector Grid Data",DicomVR.OF);
	public static final DicomElement VelocityEncodingAcquisitionSequence = new DicomElement(0x0018, 0x9092,"Velocity Encoding Acquisition Sequence",DicomVR.SQ);
	public static final DicomElement VelocityEncodingDirection = new DicomElement(0x0018, 0x9090,"Velocity Encoding Direction",DicomVR.FD);
	public static final DicomElement VelocityEncodingMaximumValue = new DicomElement(0x0018, 0x9217,"Velocity Encoding Maximum Value",DicomVR.FD);
	public static final DicomElement VelocityEncodingMinimumValue = new DicomElement(0x0018, 0x9091,"Velocity Encoding Minimum Value",DicomVR.FD);
	public static final DicomElement VelocityOfSound = new DicomElement(0x0014, 0x4064,"Velocity of Sound",DicomVR.DS);
	public static final DicomElement VerbalSourceIdentifierCodeSequenceTrial = new DicomElement(0x0040, 0xa358,"Verbal Source Identifier Code Sequence (0xTrial)",DicomVR.SQ);
	/**
	 * PN splits a name into components separated by carets, as in family^given. Up to three
	 * component groups are separated by an equals sign.
	 */
	public static final DicomElement VerbalSourceTrial = new DicomElement(0x0040, 0xa352,"Verbal Source (0xTrial)",DicomVR.PN);
	/**
	 * DT holds date and time in one value, YYYYMMDDHHMMSS.FFFFFF with an optional UTC offset. The
	 * treatment elements above use a separate DA and TM pair instead.
	 */
	public static final DicomElement VerificationDateTime = new DicomElement(0x0040, 0xa030,"Verification DateTime",DicomVR.DT);
	public static final DicomElement VerificationFlag = new DicomElement(0x0040, 0xa493,"Verification Flag",DicomVR.CS);
	public static final DicomElement VerificationImageTiming = new DicomElement(0x0074, 0x1032,"Verification Image Timing",DicomVR.CS);
	public static final DicomElement VerifyingObserverIdentificationCodeSequence = new DicomElement(0x0040, 0xa088,"Verifying Observer Identification Code Sequence",DicomVR.SQ);
	public static final DicomElement VerifyingObserverName = new DicomElement(0x0040, 0xa075,"Verifying Observer Name",DicomVR.PN);
	public static final DicomElement VerifyingObserverSequence = new DicomElement(0x0040, 0xa073,"Verifying Observer Sequence",DicomVR.SQ);
	public static final DicomElement VerifyingOrganization = new DicomElement(0x0040, 0xa027,"Verifying Organization",DicomVR.LO);
	public static final DicomElement VertexPointIndexList = new DicomElement(0x0066, 0x0025,"Vertex Point Index List",DicomVR.OW);
	public static final DicomElement VerticalAlignment = new DicomElement(0x0070, 0x0243,"Vertical Alignment",DicomVR.CS);
	public static final DicomElement VerticalOffsetOfSensor = new DicomElement(0x0014, 0x3026,"Vertical Offset of Sensor",DicomVR.DS);
	public static final DicomElement VerticalPrismBase = new DicomElement(0x0046, 0x0036,"Vertical Prism Base",DicomVR.CS);
	public static final DicomElement VerticalPrismPower = new DicomElement(0x0046, 0x0034,"Vertical Prism Power",DicomVR.FD);
	public static final DicomElement VerticesOfTheOutlineOfPupil = new DicomElement(0x0046, 0x0208,"Vertices of the Outline of Pupil",DicomVR.IS);
	public static final DicomElement VerticesOfThePolygonalCollimator = new DicomElement(0x0018, 0x1720,"Vertices of the Polygonal Collimator",DicomVR.IS);
	/**
	 * SS is signed 16-bit, matching Java short directly, so these vertex coordinates may be
	 * negative. The collimator and shutter vertices beside it use IS text instead.
	 */
	public static final DicomElement VerticesOfThePolygonalExposureControlSensingRegion = new DicomElement(0x0018, 0x9442,"Vertices of the Polygonal Exposure Control Sensing Region",DicomVR.SS);
	public static final DicomElement VerticesOfThePolygonalShutter = new DicomElement(0x0018, 0x1620,"Vertices of the Polygonal Shutter",DicomVR.IS);
	public static final DicomElement VerticesOfTheRegion = new DicomElement(0x0028, 0x9503,"Vertices of the Region",DicomVR.SS);
	public static final DicomElement VideoImageFormatAcquired = new DicomElement(0x0018, 0x1022,"Video Image Format Acquired",DicomVR.SH);
	public static final DicomElement ViewingDistance = new DicomElement(0x0046, 0x0106,"Viewing Distance",DicomVR.FD);
	public static final DicomElement ViewingDistanceType = new DicomElement(0x0046, 0x0125,"Viewing Distance Type",DicomVR.CS);
	public static final DicomElement ViewpointLookAtPoint = new DicomElement(0x0070, 0x1604,"Viewpoint LookAt Point",DicomVR.FD);
	public static final DicomElement ViewpointPosition = new DicomElement(0x0070, 0x1603,"Viewpoint Position",DicomVR.FD);
	public static final DicomElement ViewpointUpDirection = new DicomElement(0x0070, 0x1605,"Viewpoint Up Direction",DicomVR.FD);
	public static final DicomElement ViewCodeSequence = new DicomElement(0x0054, 0x0220,"View Code Sequence",DicomVR.SQ);
	public static final DicomElement ViewModifierCodeSequence = new DicomElement(0x0054, 0x0222,"View Modifier Code Sequence",DicomVR.SQ);
	public static final DicomElement ViewName = new DicomElement(0x0008, 0x2127,"View Name",DicomVR.SH);
	public static final DicomElement ViewNumber = new DicomElement(0x0008, 0x2128,"View Number",DicomVR.IS);
	public static final DicomElement ViewOrientationCodeSequence = new DicomElement(0x0068, 0x62e0,"View Orientation Code Sequence",DicomVR.SQ);
	
}
