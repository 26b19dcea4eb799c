package com.syrobex.viewer.layout.alm3.dicomdefinitions;

// DICOM element constants, from the multiplexed audio elements through the observation elements.
public class DicomElements2 extends DicomElements1 {
	/**
	 * Each constant pairs a 16-bit group number and a 16-bit element number with a display name
	 * and a value representation; group and element together form the tag, so (003A,0300) packs to
	 * 0x003A0300. Constants are ordered by name, not by tag, so neighbouring fields are usually
	 * not neighbouring tags.
	 */
	public static final DicomElement MultiplexedAudioChannelsDescriptionCodeSequence = new DicomElement(0x003A,
			0x0300, "Multiplexed Audio Channels Description Code Sequence", DicomVR.SQ);
	/**
	 * Every group in this class is even, which in DICOM marks a standard element rather than a
	 * private one.
	 */
	public static final DicomElement MultiplexGroupLabel = new DicomElement(0x003A, 0x0020,
			"Multiplex Group Label", DicomVR.SH);
	/**
	 * DS values arrive as decimal text of at most 16 characters and need parsing before any
	 * arithmetic.
	 */
	public static final DicomElement MultiplexGroupTimeOffset = new DicomElement(0x0018, 0x1068,
			"Multiplex Group Time Offset", DicomVR.DS);
	public static final DicomElement MultipleComponentApprovalSequence = new DicomElement(0x0014, 0x0106,
			"Multiple Component Approval Sequence", DicomVR.SQ);
	public static final DicomElement MultipleCopiesFlag = new DicomElement(0x0040, 0x4006,
			"Multiple Copies Flag", DicomVR.CS);
	/**
	 * CS values are upper-case code strings of at most 16 characters, so comparisons against them
	 * should use the exact defined terms.
	 */
	public static final DicomElement MultipleSpinEcho = new DicomElement(0x0018, 0x9011,
			"Multiple Spin Echo", DicomVR.CS);
	public static final DicomElement MultiCoilConfiguration = new DicomElement(0x0018, 0x9046,
			"Multi-Coil Configuration", DicomVR.LO);
	/**
	 * An SQ element holds nested items, each a data set of its own, never a single scalar value.
	 */
	public static final DicomElement MultiCoilDefinitionSequence = new DicomElement(0x0018, 0x9045,
			"Multi-Coil Definition Sequence", DicomVR.SQ);
	public static final DicomElement MultiCoilElementName = new DicomElement(0x0018, 0x9047,
			"Multi-Coil Element Name", DicomVR.SH);
	public static final DicomElement MultiCoilElementUsed = new DicomElement(0x0018, 0x9048,
			"Multi-Coil Element Used", DicomVR.CS);
	public static final DicomElement MultiFramePresentationSequence = new DicomElement(0x0028, 0x9505,
			"Multi-frame Presentation Sequence", DicomVR.SQ);
	/**
	 * UI values are dotted numeric UID strings of at most 64 characters.
	 */
	public static final DicomElement MultiFrameSourceSOPInstanceUID = new DicomElement(0x0008, 0x1167,
			"Multi-frame Source SOP Instance UID", DicomVR.UI);
	public static final DicomElement MultiPlanarExcitation = new DicomElement(0x0018, 0x9012,
			"Multi-planar Excitation", DicomVR.CS);
	public static final DicomElement MultiPlanarReconstructionStyle = new DicomElement(0x0070, 0x1501,
			"Multi-Planar Reconstruction Style", DicomVR.CS);
	public static final DicomElement MydriaticAgentCodeSequence = new DicomElement(0x0022, 0x001C,
			"Mydriatic Agent Code Sequence", DicomVR.SQ);
	public static final DicomElement MydriaticAgentConcentration = new DicomElement(0x0022, 0x004E,
			"Mydriatic Agent Concentration", DicomVR.DS);
	public static final DicomElement MydriaticAgentConcentrationUnitsSequence = new DicomElement(0x0022,
			0x0042, "Mydriatic Agent Concentration Units Sequence", DicomVR.SQ);
	public static final DicomElement MydriaticAgentSequence = new DicomElement(0x0022, 0x0058,
			"Mydriatic Agent Sequence", DicomVR.SQ);
	public static final DicomElement NTPSourceAddress = new DicomElement(0x0018, 0x1803,
			"NTP Source Address", DicomVR.LO);
	/**
	 * A PN value splits its name components with '^' and separates multiple names with '\'.
	 */
	public static final DicomElement NamesOfIntendedRecipientsOfResults = new DicomElement(0x0040,
			0x1010, "Names of Intended Recipients of Results", DicomVR.PN);
	public static final DicomElement NameOfPhysiciansReadingStudy = new DicomElement(0x0008, 0x1060,
			"Name of Physician(0xs) Reading Study", DicomVR.PN);
	public static final DicomElement NavigationDisplaySet = new DicomElement(0x0072, 0x0216,
			"Navigation Display Set", DicomVR.US);
	public static final DicomElement NavigationIndicatorSequence = new DicomElement(0x0072, 0x0214,
			"Navigation Indicator Sequence", DicomVR.SQ);
	public static final DicomElement NearPupillaryDistance = new DicomElement(0x0046, 0x0062,
			"Near Pupillary Distance", DicomVR.FD);
	public static final DicomElement NegativeCatchTrialsQuantity = new DicomElement(0x0024, 0x0048,
			"Negative Catch Trials Quantity", DicomVR.US);
	/**
	 * AE values are limited to 16 characters.
	 */
	public static final DicomElement NetworkID = new DicomElement(0x0008, 0x1000, "Network ID",
			DicomVR.AE);
	public static final DicomElement NominalBeamAngle = new DicomElement(0x0014, 0x5112,
			"Nominal Beam Angle", DicomVR.DS);
	public static final DicomElement NominalBeamEnergy = new DicomElement(0x300A, 0x0114,
			"Nominal Beam Energy", DicomVR.DS);
	public static final DicomElement NominalBeamEnergyUnit = new DicomElement(0x300A, 0x0015,
			"Nominal Beam Energy Unit", DicomVR.CS);
	public static final DicomElement NominalCardiacTriggerDelayTime = new DicomElement(0x0020, 0x9153,
			"Nominal Cardiac Trigger Delay Time", DicomVR.FD);
	public static final DicomElement NominalCardiacTriggerTimePriorToRPeak = new DicomElement(0x0020,
			0x9154, "Nominal Cardiac Trigger Time Prior To R-Peak", DicomVR.FL);
	public static final DicomElement NominalFrequency = new DicomElement(0x0014, 0x401A,
			"Nominal Frequency", DicomVR.DS);
	public static final DicomElement NominalInterval = new DicomElement(0x0018, 0x1062,
			"Nominal Interval", DicomVR.IS);
	public static final DicomElement NominalPercentageOfCardiacPhase = new DicomElement(0x0020, 0x9241,
			"Nominal Percentage of Cardiac Phase", DicomVR.FL);
	public static final DicomElement NominalPercentageOfRespiratoryPhase = new DicomElement(0x0020,
			0x9245, "Nominal Percentage of Respiratory Phase", DicomVR.FL);
	public static final DicomElement NominalPriorDose = new DicomElement(0x300A, 0x001A,
			"Nominal Prior Dose", DicomVR.DS);
	public static final DicomElement NominalRangeModulatedRegionDepths = new DicomElement(0x300A,
			0x0504, "Nominal Range Modulated Region Depths", DicomVR.FL);
	public static final DicomElement NominalRangeModulationFractions = new DicomElement(0x300A, 0x0503,
			"Nominal Range Modulation Fractions", DicomVR.FL);
	public static final DicomElement NominalRespiratoryTriggerDelayTime = new DicomElement(0x0020,
			0x9255, "Nominal Respiratory Trigger Delay Time", DicomVR.FD);
	public static final DicomElement NominalScannedPixelSpacing = new DicomElement(0x0018, 0x2010,
			"Nominal Scanned Pixel Spacing", DicomVR.DS);
	public static final DicomElement NominalScreenDefinitionSequence = new DicomElement(0x0072, 0x0102,
			"Nominal Screen Definition Sequence", DicomVR.SQ);
	public static final DicomElement NonidentifyingPrivateElements = new DicomElement(0x0008, 0x0304,
			"Nonidentifying Private Elements", DicomVR.US);
	public static final DicomElement NonDICOMOutputCodeSequence = new DicomElement(0x0040, 0x4032,
			"Non-DICOM Output Code Sequence", DicomVR.SQ);
	public static final DicomElement NonUniformRadialSamplingCorrected = new DicomElement(0x0018,
			0x9766, "Non-uniform Radial Sampling Corrected", DicomVR.CS);
	public static final DicomElement NormalizationFactorFormat = new DicomElement(0x0028, 0x0710,
			"Normalization Factor Format", DicomVR.US);
	public static final DicomElement NormalizationPoint = new DicomElement(0x3004, 0x0008,
			"Normalization Point", DicomVR.DS);
	public static final DicomElement NotchFilterBandwidth = new DicomElement(0x003A, 0x0223,
			"Notch Filter Bandwidth", DicomVR.DS);
	/**
	 * Frequency (003A,0222) and Bandwidth (003A,0223) are consecutive tags even though name order
	 * lists them the other way round.
	 */
	public static final DicomElement NotchFilterFrequency = new DicomElement(0x003A, 0x0222,
			"Notch Filter Frequency", DicomVR.DS);
	public static final DicomElement NotificationFromManufacturerSequence = new DicomElement(0x0068,
			0x6265, "Notification From Manufacturer Sequence", DicomVR.SQ);
	public static final DicomElement NuclearMedicineSeriesType = new DicomElement(0x0008, 0x0042,
			"Nuclear Medicine Series Type", DicomVR.CS);
	/**
	 * UL is an unsigned 32-bit binary value that can reach 4294967295, which exceeds Java's int
	 * maximum of 2147483647, so it needs a long or unsigned handling.
	 */
	public static final DicomElement NumberofBscansPerFrame = new DicomElement(0x0022, 0x1642,
			"Number of B-scans Per Frame", DicomVR.UL);
	/**
	 * US is an unsigned 16-bit binary value from 0 to 65535; kept in a Java short, 40000 would
	 * read back as -25536.
	 */
	public static final DicomElement NumberOfAlarmObjects = new DicomElement(0x4010, 0x1034,
			"Number of Alarm Objects", DicomVR.US);
	public static final DicomElement NumberOfAssessmentObservations = new DicomElement(0x0082, 0x0006,
			"Number of Assessment Observations", DicomVR.UL);
	public static final DicomElement NumberOfAverages = new DicomElement(0x0018, 0x0083,
			"Number of Averages", DicomVR.DS);
	/**
	 * IS values are integer text of at most 12 characters, within -2^31 to 2^31-1, so they fit an
	 * int once parsed.
	 */
	public static final DicomElement NumberOfBeams = new DicomElement(0x300A, 0x0080,
			"Number of Beams", DicomVR.IS);
	public static final DicomElement NumberOfBlocks = new DicomElement(0x300A, 0x00F0,
			"Number of Blocks", DicomVR.IS);
	public static final DicomElement NumberOfBlockSlabItems = new DicomElement(0x300A, 0x0440,
			"Number of Block Slab Items", DicomVR.IS);
	public static final DicomElement NumberOfBoli = new DicomElement(0x300A, 0x00ED,
			"Number of Boli", DicomVR.IS);
	public static final DicomElement NumberOfBrachyApplicationSetups = new DicomElement(0x300A, 0x00A0,
			"Number of Brachy Application Setups", DicomVR.IS);
	public static final DicomElement NumberOfCompensators = new DicomElement(0x300A, 0x00E0,
			"Number of Compensators", DicomVR.IS);
	public static final DicomElement NumberOfContourPoints = new DicomElement(0x3006, 0x0046,
			"Number of Contour Points", DicomVR.IS);
	public static final DicomElement NumberOfControlPoints = new DicomElement(0x300A, 0x0110,
			"Number of Control Points", DicomVR.IS);
	public static final DicomElement NumberOfCopies = new DicomElement(0x2000, 0x0010,
			"Number of Copies", DicomVR.IS);
	public static final DicomElement NumberOfDetectors = new DicomElement(0x0054, 0x0021,
			"Number of Detectors", DicomVR.US);
	public static final DicomElement NumberOfDisplaySubsystems = new DicomElement(0x0028, 0x7001,
			"Number of Display Subsystems", DicomVR.US);
	public static final DicomElement NumberOfElements = new DicomElement(0x0014, 0x4012,
			"Number of Elements", DicomVR.US);
	public static final DicomElement NumberOfEnergyWindows = new DicomElement(0x0054, 0x0011,
			"Number of Energy Windows", DicomVR.US);
	public static final DicomElement NumberOfEventTimers = new DicomElement(0x0008, 0x2129,
			"Number of Event Timers", DicomVR.IS);
	public static final DicomElement NumberOfFilms = new DicomElement(0x2100, 0x0170,
			"Number of Films", DicomVR.IS);
	public static final DicomElement NumberOfFocalPlanes = new DicomElement(0x0048, 0x0013,
			"Number of Focal Planes", DicomVR.US);
	public static final DicomElement NumberOfFractionsDelivered = new DicomElement(0x3008, 0x005A,
			"Number of Fractions Delivered", DicomVR.IS);
	public static final DicomElement NumberOfFractionsPlanned = new DicomElement(0x300A, 0x0078,
			"Number of Fractions Planned", DicomVR.IS);
	public static final DicomElement NumberOfFractionPatternDigitsPerDay = new DicomElement(0x300A,
			0x0079, "Number of Fraction Pattern Digits Per Day", DicomVR.IS);
	/**
	 * Number of Frames is encoded as IS text, while counts such as Number of Slices or Number of
	 * Phases are US binary, so one reader cannot serve every count element.
	 */
	public static final DicomElement NumberOfFrames = new DicomElement(0x0028, 0x0008,
			"Number of Frames", DicomVR.IS);
	/**
	 * Unlike Number of Frames, this count uses DS and can hold a fractional value.
	 */
	public static final DicomElement NumberOfFramesIntegrated = new DicomElement(0x0014, 0x3012,
			"Number of Frames Integrated", DicomVR.DS);
	public static final DicomElement NumberOfFramesInPhase = new DicomElement(0x0054, 0x0033,
			"Number of Frames in Phase", DicomVR.US);
	public static final DicomElement NumberOfFramesInRotation = new DicomElement(0x0054, 0x0053,
			"Number of Frames in Rotation", DicomVR.US);
	public static final DicomElement NumberOfFramesUsedForIntegration = new DicomElement(0x0014,
			0x3073, "Number of Frames Used for Integration", DicomVR.DS);
	public static final DicomElement NumberOfGraphicPoints = new DicomElement(0x0070, 0x0021,
			"Number of Graphic Points", DicomVR.US);
	public static final DicomElement NumberOfHorizontalPixels = new DicomElement(0x0072, 0x0106,
			"Number of Horizontal Pixels", DicomVR.US);
	public static final DicomElement NumberOfIterations = new DicomElement(0x0018, 0x9739,
			"Number of Iterations", DicomVR.US);
	public static final DicomElement NumberOfKSpaceTrajectories = new DicomElement(0x0018, 0x9093,
			"Number of k-Space Trajectories", DicomVR.US);
	public static final DicomElement NumberOfLateralSpreadingDevices = new DicomElement(0x300A, 0x0330,
			"Number of Lateral Spreading Devices", DicomVR.IS);
	public static final DicomElement NumberOfLeafJawPairs = new DicomElement(0x300A, 0x00BC,
			"Number of Leaf/Jaw Pairs", DicomVR.IS);
	public static final DicomElement NumberOfLuminancePoints = new DicomElement(0x0028, 0x701B,
			"Number of Luminance Points", DicomVR.US);
	public static final DicomElement NumberOfMapPoints = new DicomElement(0x0022, 0x1530,
			"Number of Map Points", DicomVR.UL);
	public static final DicomElement NumberOfPaddedALines = new DicomElement(0x0052, 0x0038,
			"Number of Padded A-lines", DicomVR.US);
	public static final DicomElement NumberOfPaintings = new DicomElement(0x300A, 0x039A,
			"Number of Paintings", DicomVR.IS);
	public static final DicomElement NumberOfPatientRelatedInstances = new DicomElement(0x0020, 0x1204,
			"Number of Patient Related Instances", DicomVR.IS);
	public static final DicomElement NumberOfPatientRelatedSeries = new DicomElement(0x0020, 0x1202,
			"Number of Patient Related Series", DicomVR.IS);
	public static final DicomElement NumberOfPatientRelatedStudies = new DicomElement(0x0020, 0x1200,
			"Number of Patient Related Studies", DicomVR.IS);
	public static final DicomElement NumberOfPhases = new DicomElement(0x0054, 0x0031,
			"Number of Phases", DicomVR.US);
	public static final DicomElement NumberOfPhaseEncodingSteps = new DicomElement(0x0018, 0x0089,
			"Number of Phase Encoding Steps", DicomVR.IS);
	public static final DicomElement NumberOfPriorsReferenced = new DicomElement(0x0072, 0x0014,
			"Number of Priors Referenced", DicomVR.US);
	public static final DicomElement NumberOfPulses = new DicomElement(0x300A, 0x028A,
			"Number of Pulses", DicomVR.IS);
	public static final DicomElement NumberOfRRIntervals = new DicomElement(0x0054, 0x0061,
			"Number of R-R Intervals", DicomVR.US);
	public static final DicomElement NumberOfRangeModulators = new DicomElement(0x300A, 0x0340,
			"Number of Range Modulators", DicomVR.IS);
	public static final DicomElement NumberOfRangeShifters = new DicomElement(0x300A, 0x0312,
			"Number of Range Shifters", DicomVR.IS);
	public static final DicomElement NumberOfRotations = new DicomElement(0x0054, 0x0051,
			"Number of Rotations", DicomVR.US);
	public static final DicomElement NumberOfScanSpotPositions = new DicomElement(0x300A, 0x0392,
			"Number of Scan Spot Positions", DicomVR.IS);
	public static final DicomElement NumberOfScreens = new DicomElement(0x0072, 0x0100,
			"Number of Screens", DicomVR.US);
	public static final DicomElement NumberOfSeriesRelatedInstances = new DicomElement(0x0020, 0x1209,
			"Number of Series Related Instances", DicomVR.IS);
	public static final DicomElement NumberOfSlices = new DicomElement(0x0054, 0x0081,
			"Number of Slices", DicomVR.US);
	public static final DicomElement NumberOfStages = new DicomElement(0x0008, 0x2124,
			"Number of Stages", DicomVR.IS);
	public static final DicomElement NumberOfStudyRelatedInstances = new DicomElement(0x0020, 0x1208,
			"Number of Study Related Instances", DicomVR.IS);
	public static final DicomElement NumberOfStudyRelatedSeries = new DicomElement(0x0020, 0x1206,
			"Number of Study Related Series", DicomVR.IS);
	public static final DicomElement NumberOfSubsets = new DicomElement(0x0018, 0x9740,
			"Number of Subsets", DicomVR.US);
	public static final DicomElement NumberOfSurfaces = new DicomElement(0x0066, 0x0001,
			"Number of Surfaces", DicomVR.UL);
	public static final DicomElement NumberOfSurfacePoints = new DicomElement(0x0066, 0x0015,
			"Number of Surface Points", DicomVR.UL);
	/**
	 * The break point and table entry counts use UL, so the same long-range handling as other UL
	 * counts applies.
	 */
	public static final DicomElement NumberOfTableBreakPoints = new DicomElement(0x0018, 0x6050,
			"Number of Table Break Points", DicomVR.UL);
	public static final DicomElement NumberOfTableEntries = new DicomElement(0x0018, 0x6056,
			"Number of Table Entries", DicomVR.UL);
	public static final DicomElement NumberOfTemporalPositions = new DicomElement(0x0020, 0x0105,
			"Number of Temporal Positions", DicomVR.IS);
	public static final DicomElement NumberOfTimeSlices = new DicomElement(0x0054, 0x0101,
			"Number of Time Slices", DicomVR.US);
	public static final DicomElement NumberOfTimeSlots = new DicomElement(0x0054, 0x0071,
			"Number of Time Slots", DicomVR.US);
	public static final DicomElement NumberOfTomosynthesisSourceImages = new DicomElement(0x0018,
			0x1495, "Number of Tomosynthesis Source Images", DicomVR.IS);
	public static final DicomElement NumberOfTotalObjects = new DicomElement(0x4010, 0x1033,
			"Number of Total Objects", DicomVR.US);
	public static final DicomElement NumberOfTransformSteps = new DicomElement(0x0028, 0x0402,
			"Number of Transform Steps", DicomVR.US);
	public static final DicomElement NumberOfTriggersInPhase = new DicomElement(0x0054, 0x0211,
			"Number of Triggers in Phase", DicomVR.US);
	public static final DicomElement NumberOfVectors = new DicomElement(0x0066, 0x001E,
			"Number of Vectors", DicomVR.UL);
	public static final DicomElement NumberOfVerticalPixels = new DicomElement(0x0072, 0x0104,
			"Number of Vertical Pixels", DicomVR.US);
	public static final DicomElement NumberOfViewsInStage = new DicomElement(0x0008, 0x212A,
			"Number of Views in Stage", DicomVR.IS);
	public static final DicomElement NumberOfVisualStimuli = new DicomElement(0x0024, 0x0038,
			"Number of Visual Stimuli", DicomVR.US);
	public static final DicomElement NumberOfVolumetricCurvePoints = new DicomElement(0x0070, 0x150C,
			"Number of Volumetric Curve Points", DicomVR.UL);
	public static final DicomElement NumberOfWaveformChannels = new DicomElement(0x003A, 0x0005,
			"Number of Waveform Channels", DicomVR.US);
	public static final DicomElement NumberOfWaveformSamples = new DicomElement(0x003A, 0x0010,
			"Number of Waveform Samples", DicomVR.UL);
	public static final DicomElement NumberOfWedges = new DicomElement(0x300A, 0x00D0,
			"Number of Wedges", DicomVR.IS);
	public static final DicomElement NumberOfZeroFills = new DicomElement(0x0018, 0x9066,
			"Number of Zero Fills", DicomVR.US);
	public static final DicomElement NumericValue = new DicomElement(0x0040, 0xA30A, "Numeric Value",
			DicomVR.DS);
	public static final DicomElement NumericValueQualifierCodeSequence = new DicomElement(0x0040,
			0xA301, "Numeric Value Qualifier Code Sequence", DicomVR.SQ);
	public static final DicomElement OCTBscanAnalysisAcquisitionParametersSequence = new DicomElement(0x0022,
			0x1640, "OCT B-scan Analysis Acquisition Parameters Sequence", DicomVR.SQ);
	public static final DicomElement OCTZOffsetApplied = new DicomElement(0x0052, 0x0026,
			"OCT Z Offset Applied", DicomVR.CS);
	/**
	 * SS is signed 16-bit, from -32768 to 32767, so this correction can be negative.
	 */
	public static final DicomElement OCTZOffsetCorrection = new DicomElement(0x0052, 0x0030,
			"OCT Z Offset Correction", DicomVR.SS);
	public static final DicomElement OCTAcquisitionDomain = new DicomElement(0x0052, 0x0006,
			"OCT Acquisition Domain", DicomVR.CS);
	/**
	 * FD is a 64-bit IEEE double.
	 */
	public static final DicomElement OCTFocalDistance = new DicomElement(0x0052, 0x0002,
			"OCT Focal Distance", DicomVR.FD);
	public static final DicomElement OCTOpticalCenterWavelength = new DicomElement(0x0052, 0x0007,
			"OCT Optical Center Wavelength", DicomVR.FD);
	/**
	 * DT values are date-time text that can carry a fractional second and a UTC offset, so they
	 * cannot be compared as plain strings across offsets.
	 */
	public static final DicomElement OOIOwnerCreationTime = new DicomElement(0x4010, 0x1041,
			"OOI Owner Creation Time", DicomVR.DT);
	public static final DicomElement OOIOwnerSequence = new DicomElement(0x4010, 0x1047,
			"OOI Owner Sequence", DicomVR.SQ);
	public static final DicomElement OOIOwnerType = new DicomElement(0x4010, 0x1009, "OOI Owner Type",
			DicomVR.CS);
	/**
	 * FL is a 32-bit IEEE float; widening it to double is exact, but narrowing an FD into it can
	 * lose precision.
	 */
	public static final DicomElement OOISize = new DicomElement(0x4010, 0x1043, "OOI Size", DicomVR.FL);
	public static final DicomElement OOIType = new DicomElement(0x4010, 0x1042, "OOI Type", DicomVR.CS);
	/**
	 * LT text may hold up to 10240 characters and keeps line breaks.
	 */
	public static final DicomElement OOITypeDescriptor = new DicomElement(0x4010, 0x1068,
			"OOI Type Descriptor", DicomVR.LT);
	public static final DicomElement ObjectiveLensNumericalAperture = new DicomElement(0x0048, 0x0113,
			"Objective Lens Numerical Aperture", DicomVR.DS);
	public static final DicomElement ObjectiveLensPower = new DicomElement(0x0048, 0x0112,
			"Objective Lens Power", DicomVR.DS);
	/**
	 * OB holds raw bytes, so its value must not go through character decoding.
	 */
	public static final DicomElement ObjectBinaryIdentifierTrial = new DicomElement(0x0040, 0xA074,
			"Object Binary Identifier (0xTrial)", DicomVR.OB);
	public static final DicomElement ObjectDirectoryBinaryIdentifierTrial = new DicomElement(0x0040,
			0xA089, "Object Directory Binary Identifier (0xTrial)", DicomVR.OB);
	public static final DicomElement ObjectPixelSpacingInCenterOfBeam = new DicomElement(0x0018,
			0x9404, "Object Pixel Spacing in Center of Beam", DicomVR.FL);
	public static final DicomElement ObjectThicknessSequence = new DicomElement(0x0018, 0x9456,
			"Object Thickness Sequence", DicomVR.SQ);
	public static final DicomElement ObliqueCroppingPlaneSequence = new DicomElement(0x0070, 0x1304,
			"Oblique Cropping Plane Sequence", DicomVR.SQ);
	public static final DicomElement ObservationBasisCodeSequence = new DicomElement(0x0082, 0x0022,
			"Observation Basis Code Sequence", DicomVR.SQ);
	public static final DicomElement ObservationCategoryCodeSequenceTrial = new DicomElement(0x0040,
			0xA167, "Observation Category Code Sequence (0xTrial)", DicomVR.SQ);
	public static final DicomElement ObservationDateTime = new DicomElement(0x0040, 0xA032,
			"Observation DateTime", DicomVR.DT);
	/**
	 * DA values are eight-character YYYYMMDD dates.
	 */
	public static final DicomElement ObservationDateTrial = new DicomElement(0x0040, 0xA192,
			"Observation Date (0xTrial)", DicomVR.DA);
	/**
	 * UT text has no fixed length limit beyond the element length itself, so callers should not
	 * assume it fits a short display field.
	 */
	public static final DicomElement ObservationDescription = new DicomElement(0x0082, 0x000A,
			"Observation Description", DicomVR.UT);
	public static final DicomElement ObservationNumber = new DicomElement(0x3006, 0x0082,
			"Observation Number", DicomVR.IS);
}
