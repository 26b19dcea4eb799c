package com.syrobex.viewer.layout.alm3.dicomdefinitions;

/**
 * DICOM element constants, each given by its group, element, name and value representation.
 */
public class DicomElements2 extends DicomElements1 {


	/**
	 * Each constant pairs a DICOM group and element with a display name and value representation,
	 * so (0x0008,0x0060) below is the tag written (0008,0060). These fields hold object
	 * references, not compile-time constants, so callers do not inline them and a changed tag here
	 * takes effect without recompiling them. A group/element pair names exactly one attribute, so
	 * two constants sharing a pair would be ambiguous, and nothing in this file checks for that.
	 * OB is a raw byte string, so MAC carries bytes, not text.
	 */
	public static final DicomElement MAC = new DicomElement(0x0400,0x0404,"MAC",DicomVR.OB);
	/**
	 * US is a 16-bit unsigned binary value, so values run from 0 to 65535.
	 */
	public static final DicomElement MACIDNumber = new DicomElement(0x0400,0x0005,"MAC ID Number",DicomVR.US);
	public static final DicomElement MACAlgorithm = new DicomElement(0x0400,0x0015,"MAC Algorithm",DicomVR.CS);
	/**
	 * UI holds a UID of digits and dots, at most 64 characters.
	 */
	public static final DicomElement MACCalculationTransferSyntaxUID = new DicomElement(0x0400,0x0010,"MAC Calculation Transfer Syntax UID",DicomVR.UI);
	/**
	 * MAC Parameters Sequence is in group 0x4ffe, while the MAC entries around it are in group
	 * 0x0400. Ordering by name puts them together, so a group cannot be inferred from its
	 * neighbours.
	 */
	public static final DicomElement MACParametersSequence = new DicomElement(0x4ffe,0x0001,"MAC Parameters Sequence",DicomVR.SQ);
	public static final DicomElement MAUsedInGainCalibration = new DicomElement(0x0014,0x3072,"MA Used in Gain Calibration",DicomVR.DS);
	/**
	 * LO is text of at most 64 characters per value.
	 */
	public static final DicomElement MIMETypeOfEncapsulatedDocument = new DicomElement(0x0042,0x0012,"MIME Type of Encapsulated Document",DicomVR.LO);
	/**
	 * FD is a 64-bit IEEE double and FL a 32-bit float. Every MPR entry here uses FD.
	 */
	public static final DicomElement MPRSlabThickness = new DicomElement(0x0070,0x1503,"MPR Slab Thickness",DicomVR.FD);
	public static final DicomElement MPRThicknessType = new DicomElement(0x0070,0x1502,"MPR Thickness Type",DicomVR.CS);
	public static final DicomElement MPRTopLeftHandCorner = new DicomElement(0x0070,0x1505,"MPR Top Left Hand Corner",DicomVR.FD);
	/**
	 * View Height 0x1512 is declared before its direction 0x1511. The same split holds for width,
	 * where direction is 0x1507 and width is 0x1508.
	 */
	public static final DicomElement MPRViewHeight = new DicomElement(0x0070,0x1512,"MPR View Height",DicomVR.FD);
	public static final DicomElement MPRViewHeightDirection = new DicomElement(0x0070,0x1511,"MPR View Height Direction",DicomVR.FD);
	public static final DicomElement MPRViewWidth = new DicomElement(0x0070,0x1508,"MPR View Width",DicomVR.FD);
	public static final DicomElement MPRViewWidthDirection = new DicomElement(0x0070,0x1507,"MPR View Width Direction",DicomVR.FD);
	/**
	 * SQ marks a sequence: its value is a list of nested items, each a data set of further
	 * elements, rather than a single value.
	 */
	public static final DicomElement MRFOVGeometrySequence = new DicomElement(0x0018,0x9125,"MR FOV/Geometry Sequence",DicomVR.SQ);
	public static final DicomElement MRAcquisitionFrequencyEncodingSteps = new DicomElement(0x0018,0x9058,"MR Acquisition Frequency Encoding Steps",DicomVR.US);
	public static final DicomElement MRAcquisitionPhaseEncodingStepsInPlane = new DicomElement(0x0018,0x9231,"MR Acquisition Phase Encoding Steps in-plane",DicomVR.US);
	public static final DicomElement MRAcquisitionPhaseEncodingStepsOutOfPlane = new DicomElement(0x0018,0x9232,"MR Acquisition Phase Encoding Steps out-of-plane",DicomVR.US);
	public static final DicomElement MRAcquisitionType = new DicomElement(0x0018,0x0023,"MR Acquisition Type",DicomVR.CS);
	public static final DicomElement MRArterialSpinLabelingSequence = new DicomElement(0x0018,0x9251,"MR Arterial Spin Labeling Sequence",DicomVR.SQ);
	public static final DicomElement MRAveragesSequence = new DicomElement(0x0018,0x9119,"MR Averages Sequence",DicomVR.SQ);
	public static final DicomElement MRDiffusionSequence = new DicomElement(0x0018,0x9117,"MR Diffusion Sequence",DicomVR.SQ);
	public static final DicomElement MREchoSequence = new DicomElement(0x0018,0x9114,"MR Echo Sequence",DicomVR.SQ);
	public static final DicomElement MRImageFrameTypeSequence = new DicomElement(0x0018,0x9226,"MR Image Frame Type Sequence",DicomVR.SQ);
	public static final DicomElement MRImagingModifierSequence = new DicomElement(0x0018,0x9006,"MR Imaging Modifier Sequence",DicomVR.SQ);
	public static final DicomElement MRMetaboliteMapSequence = new DicomElement(0x0018,0x9152,"MR Metabolite Map Sequence",DicomVR.SQ);
	public static final DicomElement MRModifierSequence = new DicomElement(0x0018,0x9115,"MR Modifier Sequence",DicomVR.SQ);
	public static final DicomElement MRReceiveCoilSequence = new DicomElement(0x0018,0x9042,"MR Receive Coil Sequence",DicomVR.SQ);
	public static final DicomElement MRSpatialSaturationSequence = new DicomElement(0x0018,0x9107,"MR Spatial Saturation Sequence",DicomVR.SQ);
	public static final DicomElement MRSpectroscopyAcquisitionType = new DicomElement(0x0018,0x9200,"MR Spectroscopy Acquisition Type",DicomVR.CS);
	public static final DicomElement MRSpectroscopyFOVGeometrySequence = new DicomElement(0x0018,0x9103,"MR Spectroscopy FOV/Geometry Sequence",DicomVR.SQ);
	public static final DicomElement MRSpectroscopyFrameTypeSequence = new DicomElement(0x0018,0x9227,"MR Spectroscopy Frame Type Sequence",DicomVR.SQ);
	public static final DicomElement MRTimingAndRelatedParametersSequence = new DicomElement(0x0018,0x9112,"MR Timing and Related Parameters Sequence",DicomVR.SQ);
	public static final DicomElement MRTransmitCoilSequence = new DicomElement(0x0018,0x9049,"MR Transmit Coil Sequence",DicomVR.SQ);
	public static final DicomElement MRVelocityEncodingSequence = new DicomElement(0x0018,0x9197,"MR Velocity Encoding Sequence",DicomVR.SQ);
	/**
	 * DS is a decimal number stored as text, at most 16 characters per value. It has to be parsed
	 * from a string, not read as binary.
	 */
	public static final DicomElement MagneticFieldStrength = new DicomElement(0x0018,0x0087,"Magnetic Field Strength",DicomVR.DS);
	public static final DicomElement MagnetizationTransfer = new DicomElement(0x0018,0x9020,"Magnetization Transfer",DicomVR.CS);
	public static final DicomElement MagnificationType = new DicomElement(0x2010,0x0060,"Magnification Type",DicomVR.CS);
	public static final DicomElement MagnifyToNumberOfColumns = new DicomElement(0x2040,0x0074,"Magnify to Number of Columns",DicomVR.US);
	public static final DicomElement MainLobeAngle = new DicomElement(0x0014,0x5103,"Main Lobe Angle",DicomVR.DS);
	public static final DicomElement MainRoofAngle = new DicomElement(0x0014,0x5104,"Main Roof Angle",DicomVR.DS);
	public static final DicomElement MajorTicksSequence = new DicomElement(0x0070,0x0287,"Major Ticks Sequence",DicomVR.SQ);
	public static final DicomElement MandatoryComponentType = new DicomElement(0x0076,0x0038,"Mandatory Component Type",DicomVR.CS);
	public static final DicomElement Manifold = new DicomElement(0x0066,0x0010,"Manifold",DicomVR.CS);
	public static final DicomElement ManipulatedImage = new DicomElement(0x0028,0x0050,"Manipulated Image",DicomVR.LO);
	public static final DicomElement Manufacturer = new DicomElement(0x0008,0x0070,"Manufacturer",DicomVR.LO);
	public static final DicomElement ManufacturerModelName = new DicomElement(0x0008,0x1090,"Manufacturer's Model Name",DicomVR.LO);
	public static final DicomElement ManufacturerRelatedModelGroup = new DicomElement(0x0008,0x0222,"Manufacturer's Related Model Group",DicomVR.LO);
	/**
	 * This is the only constant in this file built with two value representations, SS then US. The
	 * encoding can be either, so code that reads this element cannot assume one.
	 */
	public static final DicomElement MappedPixelValue = new DicomElement(0x0022,0x1452,"Mapped Pixel Value",DicomVR.SS,DicomVR.US);
	public static final DicomElement MappingResource = new DicomElement(0x0008,0x0105,"Mapping Resource",DicomVR.CS);
	public static final DicomElement MappingResourceIdentificationSequence = new DicomElement(0x0008,0x0124,"Mapping Resource Identification Sequence",DicomVR.SQ);
	public static final DicomElement MappingResourceName = new DicomElement(0x0008,0x0122,"Mapping Resource Name",DicomVR.LO);
	public static final DicomElement MappingResourceUID = new DicomElement(0x0008,0x0118,"Mapping Resource UID",DicomVR.UI);
	/**
	 * MaskingImage is declared before MaskFrameNumbers, so the list is not strictly alphabetical.
	 * Find an entry by name or tag, not by its position.
	 */
	public static final DicomElement MaskingImage = new DicomElement(0x0020,0x0080,"Masking Image",DicomVR.CS);
	public static final DicomElement MaskFrameNumbers = new DicomElement(0x0028,0x6110,"Mask Frame Numbers",DicomVR.US);
	public static final DicomElement MaskOperation = new DicomElement(0x0028,0x6101,"Mask Operation",DicomVR.CS);
	/**
	 * ST is text of at most 1024 characters, with no multiple values.
	 */
	public static final DicomElement MaskOperationExplanation = new DicomElement(0x0028,0x6190,"Mask Operation Explanation",DicomVR.ST);
	public static final DicomElement MaskPointers = new DicomElement(0x0028,0x6030,"Mask Pointer(0xs)",DicomVR.US);
	public static final DicomElement MaskSelectionMode = new DicomElement(0x0028,0x9454,"Mask Selection Mode",DicomVR.CS);
	public static final DicomElement MaskSubtractionSequence = new DicomElement(0x0028,0x6100,"Mask Subtraction Sequence",DicomVR.SQ);
	public static final DicomElement MaskSubPixelShift = new DicomElement(0x0028,0x6114,"Mask Sub-pixel Shift",DicomVR.FL);
	public static final DicomElement MaskVisibilityPercentage = new DicomElement(0x0028,0x9478,"Mask Visibility Percentage",DicomVR.FL);
	public static final DicomElement Mass = new DicomElement(0x4010,0x1017,"Mass",DicomVR.FL);
	public static final DicomElement MaterialsCodeSequence = new DicomElement(0x0068,0x63a0,"Materials Code Sequence",DicomVR.SQ);
	public static final DicomElement MaterialGrade = new DicomElement(0x0014,0x0042,"Material Grade",DicomVR.ST);
	/**
	 * SH is text of at most 16 characters per value.
	 */
	public static final DicomElement MaterialID = new DicomElement(0x300a,0x00e1,"Material ID",DicomVR.SH);
	public static final DicomElement MaterialIsolationDiameter = new DicomElement(0x0014,0x0034,"Material Isolation Diameter",DicomVR.DS);
	/**
	 * LT is text of at most 10240 characters.
	 */
	public static final DicomElement MaterialNotes = new DicomElement(0x0014,0x0046,"Material Notes",DicomVR.LT);
	public static final DicomElement MaterialPipeDiameter = new DicomElement(0x0014,0x0032,"Material Pipe Diameter",DicomVR.DS);
	public static final DicomElement MaterialPropertiesDescription = new DicomElement(0x0014,0x0044,"Material Properties Description",DicomVR.ST);
	public static final DicomElement MaterialPropertiesFileFormatRetired = new DicomElement(0x0014,0x0045,"Material Properties File Format (0xRetired)",DicomVR.ST);
	public static final DicomElement MaterialThickness = new DicomElement(0x0014,0x0030,"Material Thickness",DicomVR.DS);
	public static final DicomElement MatingFeatureDegreeOfFreedomSequence = new DicomElement(0x0068,0x6400,"Mating Feature Degree of Freedom Sequence",DicomVR.SQ);
	public static final DicomElement MatingFeatureID = new DicomElement(0x0068,0x63f0,"Mating Feature ID",DicomVR.US);
	public static final DicomElement MatingFeatureSequence = new DicomElement(0x0068,0x63e0,"Mating Feature Sequence",DicomVR.SQ);
	public static final DicomElement MatingFeatureSetsSequence = new DicomElement(0x0068,0x63b0,"Mating Feature Sets Sequence",DicomVR.SQ);
	public static final DicomElement MatingFeatureSetID = new DicomElement(0x0068,0x63c0,"Mating Feature Set ID",DicomVR.US);
	public static final DicomElement MatingFeatureSetLabel = new DicomElement(0x0068,0x63d0,"Mating Feature Set Label",DicomVR.LO);
	public static final DicomElement MatrixRegistrationSequence = new DicomElement(0x0070,0x0309,"Matrix Registration Sequence",DicomVR.SQ);
	public static final DicomElement MatrixSequence = new DicomElement(0x0070,0x030a,"Matrix Sequence",DicomVR.SQ);
	public static final DicomElement MaximumAcrossScanDistortion = new DicomElement(0x0022,0x0049,"Maximum Across-scan Distortion",DicomVR.FL);
	public static final DicomElement MaximumAlongScanDistortion = new DicomElement(0x0022,0x0038,"Maximum Along-scan Distortion",DicomVR.FL);
	/**
	 * IS is an integer stored as text, limited by DICOM to the signed 32-bit range, so it fits a
	 * Java int.
	 */
	public static final DicomElement MaximumCollatedFilms = new DicomElement(0x2010,0x0154,"Maximum Collated Films",DicomVR.IS);
	public static final DicomElement MaximumCornealCurvature = new DicomElement(0x0046,0x0212,"Maximum Corneal Curvature",DicomVR.FL);
	public static final DicomElement MaximumCornealCurvatureLocation = new DicomElement(0x0046,0x0213,"Maximum Corneal Curvature Location",DicomVR.FL);
	public static final DicomElement MaximumCornealCurvatureSequence = new DicomElement(0x0046,0x0211,"Maximum Corneal Curvature Sequence",DicomVR.SQ);
	public static final DicomElement MaximumDepthDistortion = new DicomElement(0x0022,0x0036,"Maximum Depth Distortion",DicomVR.FL);
	public static final DicomElement MaximumFractionalValue = new DicomElement(0x0062,0x000e,"Maximum Fractional Value",DicomVR.US);
	public static final DicomElement MaximumMemoryAllocation = new DicomElement(0x2000,0x0061,"Maximum Memory Allocation",DicomVR.IS);
	public static final DicomElement MaximumPointDistance = new DicomElement(0x0066,0x0019,"Maximum Point Distance",DicomVR.FL);
	public static final DicomElement MaximumStimulusLuminance = new DicomElement(0x0024,0x0018,"Maximum Stimulus Luminance",DicomVR.FL);
	/**
	 * Maximum Stored Value Mapped is element 0x1232, next to Minimum at 0x1231, though the two are
	 * declared far apart.
	 */
	public static final DicomElement MaximumStoredValueMapped = new DicomElement(0x0028,0x1232,"Maximum Stored Value Mapped",DicomVR.FD);
	/**
	 * Max Density is element 0x0130 and Min Density is 0x0120, both US.
	 */
	public static final DicomElement MaxDensity = new DicomElement(0x2010,0x0130,"Max Density",DicomVR.US);
	public static final DicomElement MeanPointDistance = new DicomElement(0x0066,0x0018,"Mean Point Distance",DicomVR.FL);
	public static final DicomElement MeasuredAPDimension = new DicomElement(0x0010,0x1023,"Measured AP Dimension",DicomVR.DS);
	public static final DicomElement MeasuredBandwidth = new DicomElement(0x0014,0x401c,"Measured Bandwidth",DicomVR.DS);
	public static final DicomElement MeasuredBeamDimensionA = new DicomElement(0x0014,0x4017,"Measured Beam Dimension A",DicomVR.DS);
	public static final DicomElement MeasuredBeamDimensionB = new DicomElement(0x0014,0x4018,"Measured Beam Dimension B",DicomVR.DS);
	public static final DicomElement MeasuredCenterFrequency = new DicomElement(0x0014,0x401b,"Measured Center Frequency",DicomVR.DS);
	public static final DicomElement MeasuredCharacteristics = new DicomElement(0x0028,0x7026,"Measured Characteristics",DicomVR.CS);
	public static final DicomElement MeasuredDoseDescription = new DicomElement(0x3008,0x0012,"Measured Dose Description",DicomVR.ST);
	public static final DicomElement MeasuredDoseReferenceNumber = new DicomElement(0x3008,0x0064,"Measured Dose Reference Number",DicomVR.IS);
	public static final DicomElement MeasuredDoseReferenceSequence = new DicomElement(0x3008,0x0010,"Measured Dose Reference Sequence",DicomVR.SQ);
	public static final DicomElement MeasuredDoseType = new DicomElement(0x3008,0x0014,"Measured Dose Type",DicomVR.CS);
	public static final DicomElement MeasuredDoseValue = new DicomElement(0x3008,0x0016,"Measured Dose Value",DicomVR.DS);
	public static final DicomElement MeasuredLateralDimension = new DicomElement(0x0010,0x1024,"Measured Lateral Dimension",DicomVR.DS);
	/**
	 * Element numbers above 0x7fff, such as 0xa300 here, stay positive as int literals (0xa300 =
	 * 41728). Narrowed to a Java short, the same bits read as -23808.
	 */
	public static final DicomElement MeasuredValueSequence = new DicomElement(0x0040,0xa300,"Measured Value Sequence",DicomVR.SQ);
	public static final DicomElement MeasurementsSequence = new DicomElement(0x0066,0x0121,"Measurements Sequence",DicomVR.SQ);
	public static final DicomElement MeasurementAutomationTrial = new DicomElement(0x0040,0xa194,"Measurement Automation (0xTrial)",DicomVR.CS);
	public static final DicomElement MeasurementEquipmentSequence = new DicomElement(0x0028,0x7012,"Measurement Equipment Sequence",DicomVR.SQ);
	public static final DicomElement MeasurementEquipmentType = new DicomElement(0x0028,0x7014,"Measurement Equipment Type",DicomVR.CS);
	public static final DicomElement MeasurementFunctions = new DicomElement(0x0028,0x7013,"Measurement Functions",DicomVR.CS);
	public static final DicomElement MeasurementLaterality = new DicomElement(0x0024,0x0113,"Measurement Laterality",DicomVR.CS);
	public static final DicomElement MeasurementPatternCodeSequence = new DicomElement(0x0028,0x702d,"Measurement Pattern Code Sequence",DicomVR.SQ);
	public static final DicomElement MeasurementPrecisionDescriptionTrial = new DicomElement(0x0040,0xa047,"Measurement Precision Description (0xTrial)",DicomVR.LO);
	public static final DicomElement MeasurementUnitsCodeSequence = new DicomElement(0x0040,0x08ea,"Measurement Units Code Sequence",DicomVR.SQ);
	public static final DicomElement MeasurementValuesSequence = new DicomElement(0x0066,0x0132,"Measurement Values Sequence",DicomVR.SQ);
	public static final DicomElement MeasuringUnitsSequence = new DicomElement(0x0040,0x0295,"Measuring Units Sequence",DicomVR.SQ);
	public static final DicomElement MechanicalIndex = new DicomElement(0x0018,0x5022,"Mechanical Index",DicomVR.DS);
	public static final DicomElement MediaDisposition = new DicomElement(0x2200,0x0004,"Media Disposition",DicomVR.LT);
	public static final DicomElement MediaInstalledSequence = new DicomElement(0x2000,0x00a2,"Media Installed Sequence",DicomVR.SQ);
	public static final DicomElement MedicalAlerts = new DicomElement(0x0010,0x2000,"Medical Alerts",DicomVR.LO);
	public static final DicomElement MedicalRecordLocator = new DicomElement(0x0010,0x1090,"Medical Record Locator",DicomVR.LO);
	public static final DicomElement MediumType = new DicomElement(0x2000,0x0030,"Medium Type",DicomVR.CS);
	public static final DicomElement MemoryAllocation = new DicomElement(0x2000,0x0060,"Memory Allocation",DicomVR.IS);
	public static final DicomElement MemoryBitDepth = new DicomElement(0x2000,0x00a0,"Memory Bit Depth",DicomVR.US);
	public static final DicomElement MetaboliteMapCodeSequence = new DicomElement(0x0018,0x9083,"Metabolite Map Code Sequence",DicomVR.SQ);
	public static final DicomElement MetaboliteMapDescription = new DicomElement(0x0018,0x9080,"Metabolite Map Description",DicomVR.ST);
	public static final DicomElement MetersetExposure = new DicomElement(0x3002,0x0032,"Meterset Exposure",DicomVR.DS);
	public static final DicomElement MetersetRate = new DicomElement(0x300a,0x035a,"Meterset Rate",DicomVR.FL);
	public static final DicomElement MetersetRateDelivered = new DicomElement(0x3008,0x0046,"Meterset Rate Delivered",DicomVR.FL);
	public static final DicomElement MetersetRateSet = new DicomElement(0x3008,0x0045,"Meterset Rate Set",DicomVR.FL);
	public static final DicomElement MidSlabPosition = new DicomElement(0x0018,0x9106,"Mid Slab Position",DicomVR.FD);
	public static final DicomElement MilitaryRank = new DicomElement(0x0010,0x1080,"Military Rank",DicomVR.LO);
	public static final DicomElement MinimumKeratometricSequence = new DicomElement(0x0046,0x0215,"Minimum Keratometric Sequence",DicomVR.SQ);
	public static final DicomElement MinimumSensitivityValue = new DicomElement(0x0024,0x0105,"Minimum Sensitivity Value",DicomVR.FL);
	public static final DicomElement MinimumStoredValueMapped = new DicomElement(0x0028,0x1231,"Minimum Stored Value Mapped",DicomVR.FD);
	public static final DicomElement MinDensity = new DicomElement(0x2010,0x0120,"Min Density",DicomVR.US);
	public static final DicomElement ModalitiesInStudy = new DicomElement(0x0008,0x0061,"Modalities in Study",DicomVR.CS);
	/**
	 * Modality (0008,0060) and Modalities in Study (0008,0061) share group 0x0008 on adjacent
	 * elements. CS is a code string of at most 16 characters.
	 */
	public static final DicomElement Modality = new DicomElement(0x0008,0x0060,"Modality",DicomVR.CS);
	public static final DicomElement ModalityLUTSequence = new DicomElement(0x0028,0x3000,"Modality LUT Sequence",DicomVR.SQ);
	public static final DicomElement ModalityLUTType = new DicomElement(0x0028,0x3004,"Modality LUT Type",DicomVR.LO);
	public static final DicomElement ModelSpecificationSequence = new DicomElement(0x0018,0x9912,"Model Specification Sequence",DicomVR.SQ);
	public static final DicomElement ModeOfPercutaneousAccessSequence = new DicomElement(0x0052,0x0016,"Mode of Percutaneous Access Sequence",DicomVR.SQ);
	public static final DicomElement ModifiableConstraintFlag = new DicomElement(0x0082,0x0038,"Modifiable Constraint Flag",DicomVR.CS);
	public static final DicomElement ModifiedAttributesSequence = new DicomElement(0x0400,0x0550,"Modified Attributes Sequence",DicomVR.SQ);
	/**
	 * The element numbers 0x3401 to 0x3406 of group 0x0020 are spread across six constants
	 * declared by name. They run ModifyingDeviceID 0x3401, ModifiedImageID 0x3402, this date
	 * 0x3403, ModifyingDeviceManufacturer 0x3404, ModifiedImageTime 0x3405 and
	 * ModifiedImageDescription 0x3406. DA is an eight-character YYYYMMDD string.
	 */
	public static final DicomElement ModifiedImageDate = new DicomElement(0x0020,0x3403,"Modified Image Date",DicomVR.DA);
	public static final DicomElement ModifiedImageDescription = new DicomElement(0x0020,0x3406,"Modified Image Description",DicomVR.LO);
	public static final DicomElement ModifiedImageID = new DicomElement(0x0020,0x3402,"Modified Image ID",DicomVR.CS);
	/**
	 * TM is a time as text in HHMMSS form, optionally followed by a fraction of a second.
	 */
	public static final DicomElement ModifiedImageTime = new DicomElement(0x0020,0x3405,"Modified Image Time",DicomVR.TM);
	/**
	 * Group 0x0040 elements such as 0xa195 and 0x08ea show that element numbers are not confined
	 * to a low range within a group.
	 */
	public static final DicomElement ModifierCodeSequence = new DicomElement(0x0040,0xa195,"Modifier Code Sequence",DicomVR.SQ);
	public static final DicomElement ModifyingDeviceID = new DicomElement(0x0020,0x3401,"Modifying Device ID",DicomVR.CS);
	public static final DicomElement ModifyingDeviceManufacturer = new DicomElement(0x0020,0x3404,"Modifying Device Manufacturer",DicomVR.LO);
	public static final DicomElement ModifyingSystem = new DicomElement(0x0400,0x0563,"Modifying System",DicomVR.LO);
	public static final DicomElement ModulatedScanModeType = new DicomElement(0x300a,0x0309,"Modulated Scan Mode Type",DicomVR.CS);
	/**
	 * Entries from many groups, including 0x0014, 0x0018, 0x0028 and 0x300a, are mixed here
	 * because the file is ordered by name, not by tag.
	 */
	public static final DicomElement ModulationType = new DicomElement(0x0014,0x4026,"Modulation Type",DicomVR.CS);

	public static final DicomElement MostRecentTreatmentDate = new DicomElement(0x3008,0x0056,"Most Recent Treatment Date",DicomVR.DA);

	/**
	 * The last constant uses group 0x300a, the same group as MaterialID, MetersetRate and
	 * ModulatedScanModeType above.
	 */
	public static final DicomElement MotionSynchronizationSequence = new DicomElement(0x300a,0x0410,"Motion Synchronization Sequence",DicomVR.SQ);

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

    /**
     * Each constant passes group, element, display name and VR, so this one is DICOM tag
     * (0008,1032). A group written 0x08 is the same int as 0x0008, so leading zeros never change
     * the tag.
     */
    public static final DicomElement ProcedureCodeSequence = new DicomElement(0x08, 0x1032, "Procedure Code Sequence", DicomVR.SQ);
    /**
     * The display name is a string separate from the group and element numbers. Its text,
     * including the parenthesised suffix, does not alter the numeric tag written beside it.
     */
    public static final DicomElement ProcedureContextFlagTrial = new DicomElement(0x40, 0xA603, "Procedure Context Flag (0xTrial)", DicomVR.CS);
    public static final DicomElement ProcedureContextSequenceTrial = new DicomElement(0x40, 0xA340, "Procedure Context Sequence (0xTrial)", DicomVR.SQ);
    /**
     * DA is eight-digit year-month-day text with no time part and no zone.
     */
    public static final DicomElement ProcedureCreationDate = new DicomElement(0x14, 0x4076, "Procedure Creation Date", DicomVR.DA);
    public static final DicomElement ProcedureExpirationDate = new DicomElement(0x14, 0x4078, "Procedure Expiration Date", DicomVR.DA);
    public static final DicomElement ProcedureIdentifierCodeSequenceTrial = new DicomElement(0x40, 0xA085, "Procedure Identifier Code Sequence (0xTrial)", DicomVR.SQ);
    public static final DicomElement ProcedureLastModifiedDate = new DicomElement(0x14, 0x407A, "Procedure Last Modified Date", DicomVR.DA);
    /**
     * DT combines date and time in one value, optionally followed by a UTC offset, unlike a
     * separate DA and TM pair.
     */
    public static final DicomElement ProcedureStepCancellationDateTime = new DicomElement(0x40, 0x4052, "Procedure Step Cancellation DateTime", DicomVR.DT);
    public static final DicomElement ProcedureStepCommunicationsURISequence = new DicomElement(0x74, 0x1008, "Procedure Step Communications URI Sequence", DicomVR.SQ);
    public static final DicomElement ProcedureStepDiscontinuationReasonCodeSequence = new DicomElement(0x74, 0x100E, "Procedure Step Discontinuation Reason Code Sequence", DicomVR.SQ);
    /**
     * LO allows at most 64 characters, while SH (as in Procedure Version) allows at most 16.
     */
    public static final DicomElement ProcedureStepLabel = new DicomElement(0x74, 0x1204, "Procedure Step Label", DicomVR.LO);
    /**
     * DS is a decimal number stored as text of up to 16 characters, so a value such as "12.5"
     * arrives as a string and must be parsed before arithmetic.
     */
    public static final DicomElement ProcedureStepProgress = new DicomElement(0x74, 0x1004, "Procedure Step Progress", DicomVR.DS);
    public static final DicomElement ProcedureStepProgressDescription = new DicomElement(0x74, 0x1006, "Procedure Step Progress Description", DicomVR.ST);
    public static final DicomElement ProcedureStepProgressInformationSequence = new DicomElement(0x74, 0x1002, "Procedure Step Progress Information Sequence", DicomVR.SQ);
    public static final DicomElement ProcedureStepRelationshipType = new DicomElement(0x74, 0x1222, "Procedure Step Relationship Type", DicomVR.LO);
    /**
     * CS values are upper-case codes of at most 16 characters and are matched as exact text.
     */
    public static final DicomElement ProcedureStepState = new DicomElement(0x74, 0x1000, "Procedure Step State", DicomVR.CS);
    public static final DicomElement ProcedureTypeCodeSequence = new DicomElement(0x76, 0x0020, "Procedure Type Code Sequence", DicomVR.SQ);
    public static final DicomElement ProcedureVersion = new DicomElement(0x14, 0x4074, "Procedure Version", DicomVR.SH);
    public static final DicomElement ProcessingFunction = new DicomElement(0x18, 0x5020, "Processing Function", DicomVR.LO);
    /**
     * LT allows up to 10240 characters, while ST (as in Product Package Identifier) allows up to
     * 1024.
     */
    public static final DicomElement ProductDescription = new DicomElement(0x44, 0x0009, "Product Description", DicomVR.LT);
    public static final DicomElement ProductExpirationDateTime = new DicomElement(0x44, 0x000B, "Product Expiration DateTime", DicomVR.DT);
    public static final DicomElement ProductLotIdentifier = new DicomElement(0x44, 0x000A, "Product Lot Identifier", DicomVR.LO);
    public static final DicomElement ProductName = new DicomElement(0x44, 0x0008, "Product Name", DicomVR.LO);
    public static final DicomElement ProductPackageIdentifier = new DicomElement(0x44, 0x0001, "Product Package Identifier", DicomVR.ST);
    public static final DicomElement ProductParameterSequence = new DicomElement(0x44, 0x0013, "Product Parameter Sequence", DicomVR.SQ);
    public static final DicomElement ProductTypeCodeSequence = new DicomElement(0x44, 0x0007, "Product Type Code Sequence", DicomVR.SQ);
    public static final DicomElement ProjectionEponymousNameCodeSequence = new DicomElement(0x18, 0x5104, "Projection Eponymous Name Code Sequence", DicomVR.SQ);
    public static final DicomElement ProjectionPixelCalibrationSequence = new DicomElement(0x18, 0x9401, "Projection Pixel Calibration Sequence", DicomVR.SQ);
    public static final DicomElement PropertyLabel = new DicomElement(0x14, 0x2032, "Property Label", DicomVR.SH);
    public static final DicomElement ProposedStudySequence = new DicomElement(0x2130, 0x00A0, "Proposed Study Sequence", DicomVR.SQ);
    public static final DicomElement ProtocolContextSequence = new DicomElement(0x40, 0x0440, "Protocol Context Sequence", DicomVR.SQ);
    public static final DicomElement ProtocolDefinedPatientPosition = new DicomElement(0x18, 0x9947, "Protocol Defined Patient Position", DicomVR.CS);
    /**
     * UT has no such small bound, so it can hold text longer than the 10240-character LT limit.
     */
    public static final DicomElement ProtocolDesignRationale = new DicomElement(0x18, 0x9910, "Protocol Design Rationale", DicomVR.UT);
    public static final DicomElement ProtocolElementCharacteristicsSummary = new DicomElement(0x18, 0x9923, "Protocol Element Characteristics Summary", DicomVR.UT);
    public static final DicomElement ProtocolElementName = new DicomElement(0x18, 0x9922, "Protocol Element Name", DicomVR.LO);
    /**
     * US is unsigned 16-bit, 0 to 65535. A Java short stops at 32767, so the full range needs an
     * int.
     */
    public static final DicomElement ProtocolElementNumber = new DicomElement(0x18, 0x9921, "Protocol Element Number", DicomVR.US);
    public static final DicomElement ProtocolElementPurpose = new DicomElement(0x18, 0x9924, "Protocol Element Purpose", DicomVR.UT);
    public static final DicomElement ProtocolName = new DicomElement(0x18, 0x1030, "Protocol Name", DicomVR.LO);
    public static final DicomElement ProtocolPlanningInformation = new DicomElement(0x18, 0x990F, "Protocol Planning Information", DicomVR.UT);
    public static final DicomElement PseudoColorPaletteInstanceReferenceSequence = new DicomElement(0x72, 0x0705, "Pseudo-Color Palette Instance Reference Sequence", DicomVR.SQ);
    public static final DicomElement PseudoColorType = new DicomElement(0x72, 0x0704, "Pseudo-Color Type", DicomVR.CS);
    public static final DicomElement PulserEquipmentSequence = new DicomElement(0x14, 0x4002, "Pulser Equipment Sequence", DicomVR.SQ);
    public static final DicomElement PulserNotes = new DicomElement(0x14, 0x4006, "Pulser Notes", DicomVR.LT);
    public static final DicomElement PulserSettingsSequence = new DicomElement(0x14, 0x4020, "Pulser Settings Sequence", DicomVR.SQ);
    public static final DicomElement PulserType = new DicomElement(0x14, 0x4004, "Pulser Type", DicomVR.CS);
    /**
     * Pulse Number follows the Pulser entries out of alphabetical order. Field order here only
     * sets static initialization order and does not change any tag.
     */
    public static final DicomElement PulseNumber = new DicomElement(0x3008, 0x0172, "Pulse Number", DicomVR.US);
    /**
     * UL is unsigned 32-bit, up to 4294967295. Anything above 2147483647 overflows a Java int and
     * has to be held in a long.
     */
    public static final DicomElement PulseRepetitionFrequency = new DicomElement(0x18, 0x6032, "Pulse Repetition Frequency", DicomVR.UL);
    /**
     * Group 0x300a is written in lower case here and as 0x300A nowhere else in this list, but hex
     * letter case gives the same int, so 0x300a and 0x300A name the same group.
     */
    public static final DicomElement PulseRepetitionInterval = new DicomElement(0x300a, 0x028c, "Pulse Repetition Interval", DicomVR.DS);
    public static final DicomElement PulseSequenceName = new DicomElement(0x18, 0x9005, "Pulse Sequence Name", DicomVR.SH);
    public static final DicomElement PulseSpecificBrachyControlPointDeliveredSequence = new DicomElement(0x3008, 0x0171, "Pulse Specific Brachy Control Point Delivered Sequence", DicomVR.SQ);
    public static final DicomElement PulseWidth = new DicomElement(0x14, 0x4022, "Pulse Width", DicomVR.DS);
    /**
     * FL is a 32-bit IEEE float with about 7 significant digits. FD, used for Pupil Size, is
     * 64-bit with about 15 to 16.
     */
    public static final DicomElement PupilCentroidXCoordinate = new DicomElement(0x46, 0x0203, "Pupil Centroid X-Coordinate", DicomVR.FL);
    public static final DicomElement PupilCentroidYCoordinate = new DicomElement(0x46, 0x0204, "Pupil Centroid Y-Coordinate", DicomVR.FL);
    public static final DicomElement PupilDilated = new DicomElement(0x22, 0x000D, "Pupil Dilated", DicomVR.CS);
    public static final DicomElement PupilSize = new DicomElement(0x46, 0x0044, "Pupil Size", DicomVR.FD);
    public static final DicomElement PurposeOfReferenceCodeSequence = new DicomElement(0x40, 0xA170, "Purpose of Reference Code Sequence", DicomVR.SQ);
    public static final DicomElement QAResultsSequence = new DicomElement(0x28, 0x700F, "QA Results Sequence", DicomVR.SQ);
    public static final DicomElement QRMeasurementsSequence = new DicomElement(0x4010, 0x1071, "QR Measurements Sequence", DicomVR.SQ);
    public static final DicomElement QuadratureReceiveCoil = new DicomElement(0x18, 0x9044, "Quadrature Receive Coil", DicomVR.CS);
    public static final DicomElement QualityControlImage = new DicomElement(0x28, 0x0300, "Quality Control Image", DicomVR.CS);
    public static final DicomElement QualityControlSubject = new DicomElement(0x10, 0x0200, "Quality Control Subject", DicomVR.CS);
    public static final DicomElement QualityControlSubjectTypeCodeSequence = new DicomElement(0x10, 0x0201, "Quality Control Subject Type Code Sequence", DicomVR.SQ);
    public static final DicomElement QualityThreshold = new DicomElement(0x22, 0x1630, "Quality Threshold", DicomVR.DS);
    public static final DicomElement QuantifiedDefect = new DicomElement(0x24, 0x0098, "Quantified Defect", DicomVR.FL);
    public static final DicomElement Quantity = new DicomElement(0x40, 0x0294, "Quantity", DicomVR.DS);
    public static final DicomElement QuantitySequence = new DicomElement(0x40, 0x0293, "Quantity Sequence", DicomVR.SQ);
    public static final DicomElement QuantityDefinitionSequence = new DicomElement(0x40, 0x9220, "Quantity Definition Sequence", DicomVR.SQ);
    public static final DicomElement QueryRetrieveLevel = new DicomElement(0x08, 0x0052, "Query/Retrieve Level", DicomVR.CS);
    public static final DicomElement QueryRetrieveView = new DicomElement(0x08, 0x0053, "Query/Retrieve View", DicomVR.CS);
    public static final DicomElement QueueStatus = new DicomElement(0x2120, 0x0010, "Queue Status", DicomVR.CS);
    public static final DicomElement RFEchoTrainLength = new DicomElement(0x18, 0x9240, "RF Echo Train Length", DicomVR.US);
    public static final DicomElement RGBATransferFunctionDescription = new DicomElement(0x70, 0x1A09, "RGBA Transfer Function Description", DicomVR.LO);
    public static final DicomElement RGBLUTTransferFunction = new DicomElement(0x28, 0x140F, "RGB LUT Transfer Function", DicomVR.CS);
    public static final DicomElement ROIContourSequence = new DicomElement(0x3006, 0x0039, "ROI Contour Sequence", DicomVR.SQ);
    public static final DicomElement ROIDescription = new DicomElement(0x3006, 0x0028, "ROI Description", DicomVR.ST);
    /**
     * Under the DICOM standard this IS element holds three integers, red, green and blue, as
     * backslash-separated text, not a single number.
     */
    public static final DicomElement ROIDisplayColor = new DicomElement(0x3006, 0x002A, "ROI Display Color", DicomVR.IS);
    public static final DicomElement ROIElementalCompositionAtomicMassFraction = new DicomElement(0x3006, 0x00B8, "ROI Elemental Composition Atomic Mass Fraction", DicomVR.FL);
    public static final DicomElement ROIElementalCompositionAtomicNumber = new DicomElement(0x3006, 0x00B7, "ROI Elemental Composition Atomic Number", DicomVR.US);
    public static final DicomElement ROIElementalCompositionSequence = new DicomElement(0x3006, 0x00B6, "ROI Elemental Composition Sequence", DicomVR.SQ);
    public static final DicomElement ROIGenerationAlgorithm = new DicomElement(0x3006, 0x0036, "ROI Generation Algorithm", DicomVR.CS);
    public static final DicomElement ROIGenerationDescription = new DicomElement(0x3006, 0x0038, "ROI Generation Description", DicomVR.LO);
    /**
     * PN values split their parts with '^', for example family name then given name, so the raw
     * text is not a plain display string.
     */
    public static final DicomElement ROIInterpreter = new DicomElement(0x3006, 0x00A6, "ROI Interpreter", DicomVR.PN);
    public static final DicomElement ROIName = new DicomElement(0x3006, 0x0026, "ROI Name", DicomVR.LO);
    public static final DicomElement ROINumber = new DicomElement(0x3006, 0x0022, "ROI Number", DicomVR.IS);
    public static final DicomElement ROIObservationDescription = new DicomElement(0x3006, 0x0088, "ROI Observation Description", DicomVR.ST);
    public static final DicomElement ROIObservationLabel = new DicomElement(0x3006, 0x0085, "ROI Observation Label", DicomVR.SH);
    public static final DicomElement ROIPhysicalPropertiesSequence = new DicomElement(0x3006, 0x00B0, "ROI Physical Properties Sequence", DicomVR.SQ);
    public static final DicomElement ROIPhysicalProperty = new DicomElement(0x3006, 0x00B2, "ROI Physical Property", DicomVR.CS);
    public static final DicomElement ROIPhysicalPropertyValue = new DicomElement(0x3006, 0x00B4, "ROI Physical Property Value", DicomVR.DS);
    public static final DicomElement ROIVolume = new DicomElement(0x3006, 0x002C, "ROI Volume", DicomVR.DS);
    public static final DicomElement RRIntervalTimeNominal = new DicomElement(0x20, 0x9251, "R-R Interval Time Nominal", DicomVR.FD);
    /**
     * This US element may carry several values, one per interval, rather than a single count.
     */
    public static final DicomElement RRIntervalVector = new DicomElement(0x54, 0x0060, "R-R Interval Vector", DicomVR.US);
    public static final DicomElement RTROIIdentificationCodeSequence = new DicomElement(0x3006, 0x0086, "RT ROI Identification Code Sequence", DicomVR.SQ);
    public static final DicomElement RTROIInterpretedType = new DicomElement(0x3006, 0x00A4, "RT ROI Interpreted Type", DicomVR.CS);
    public static final DicomElement RTROIObservationsSequence = new DicomElement(0x3006, 0x0080, "RT ROI Observations Sequence", DicomVR.SQ);
    public static final DicomElement RTROIRelationship = new DicomElement(0x3006, 0x0033, "RT ROI Relationship", DicomVR.CS);
    public static final DicomElement RTBeamLimitingDeviceType = new DicomElement(0x300a, 0x00b8, "RT Beam Limiting Device Type", DicomVR.CS);
    public static final DicomElement RTDoseROISequence = new DicomElement(0x3004, 0x0010, "RT Dose ROI Sequence", DicomVR.SQ);
    public static final DicomElement RTImageDescription = new DicomElement(0x3002, 0x0004, "RT Image Description", DicomVR.ST);
    public static final DicomElement RTImageLabel = new DicomElement(0x3002, 0x0002, "RT Image Label", DicomVR.SH);
    public static final DicomElement RTImageName = new DicomElement(0x3002, 0x0003, "RT Image Name", DicomVR.LO);
    /**
     * RT Image Orientation holds six direction cosines and RT Image Position holds two
     * coordinates, each as backslash-separated DS text.
     */
    public static final DicomElement RTImageOrientation = new DicomElement(0x3002, 0x0010, "RT Image Orientation", DicomVR.DS);
    public static final DicomElement RTImagePlane = new DicomElement(0x3002, 0x000C, "RT Image Plane", DicomVR.CS);
    public static final DicomElement RTImagePosition = new DicomElement(0x3002, 0x0012, "RT Image Position", DicomVR.DS);
    public static final DicomElement RTImageSID = new DicomElement(0x3002, 0x0026, "RT Image SID", DicomVR.DS);
    public static final DicomElement RTPlanDate = new DicomElement(0x300a, 0x0006, "RT Plan Date", DicomVR.DA);
    public static final DicomElement RTPlanDescription = new DicomElement(0x300a, 0x0004, "RT Plan Description", DicomVR.ST);
    public static final DicomElement RTPlanGeometry = new DicomElement(0x300a, 0x000c, "RT Plan Geometry", DicomVR.CS);
    public static final DicomElement RTPlanLabel = new DicomElement(0x300a, 0x0002, "RT Plan Label", DicomVR.SH);
    public static final DicomElement RTPlanName = new DicomElement(0x300a, 0x0003, "RT Plan Name", DicomVR.LO);
    public static final DicomElement RTPlanRelationship = new DicomElement(0x300a, 0x0055, "RT Plan Relationship", DicomVR.CS);
    public static final DicomElement RTPlanTime = new DicomElement(0x300a, 0x0007, "RT Plan Time", DicomVR.TM);
    public static final DicomElement RTReferencedSeriesSequence = new DicomElement(0x3006, 0x0014, "RT Referenced Series Sequence", DicomVR.SQ);
    public static final DicomElement RTReferencedStudySequence = new DicomElement(0x3006, 0x0012, "RT Referenced Study Sequence", DicomVR.SQ);
    public static final DicomElement RTRelatedROISequence = new DicomElement(0x3006, 0x0030, "RT Related ROI Sequence", DicomVR.SQ);
    public static final DicomElement RadialPosition = new DicomElement(0x18, 0x1142, "Radial Position", DicomVR.DS);
    public static final DicomElement RadiationAtomicNumber = new DicomElement(0x300a, 0x0304, "Radiation Atomic Number", DicomVR.IS);
    /**
     * SS is signed 16-bit, -32768 to 32767, so a charge state below zero is a valid value here.
     */
    public static final DicomElement RadiationChargeState = new DicomElement(0x300a, 0x0306, "Radiation Charge State", DicomVR.SS);
    public static final DicomElement RadiationMachineName = new DicomElement(0x3002, 0x0020, "Radiation Machine Name", DicomVR.SH);
    public static final DicomElement RadiationMachineSAD = new DicomElement(0x3002, 0x0022, "Radiation Machine SAD", DicomVR.DS);
    public static final DicomElement RadiationMachineSSD = new DicomElement(0x3002, 0x0024, "Radiation Machine SSD", DicomVR.DS);
    public static final DicomElement RadiationMassNumber = new DicomElement(0x300a, 0x0302, "Radiation Mass Number", DicomVR.IS);
    public static final DicomElement RadiationMode = new DicomElement(0x18, 0x115A, "Radiation Mode", DicomVR.CS);
    public static final DicomElement RadiationSetting = new DicomElement(0x18, 0x1155, "Radiation Setting", DicomVR.CS);
    public static final DicomElement RadiationType = new DicomElement(0x300a, 0x00c6, "Radiation Type", DicomVR.CS);
    public static final DicomElement Radionuclide = new DicomElement(0x18, 0x0030, "Radionuclide", DicomVR.LO);
    /**
     * This group is written 0x0054 while other entries write 0x54. Both are the int 84, so they
     * name the same group.
     */
    public static final DicomElement RadionuclideCodeSequence = new DicomElement(0x0054, 0x0300, "Radionuclide Code Sequence", DicomVR.SQ);
    public static final DicomElement RadionuclideHalfLife = new DicomElement(0x18, 0x1075, "Radionuclide Half Life", DicomVR.DS);
    public static final DicomElement RadionuclidePositronFraction = new DicomElement(0x18, 0x1076, "Radionuclide Positron Fraction", DicomVR.DS);
    public static final DicomElement RadionuclideTotalDose = new DicomElement(0x18, 0x1074, "Radionuclide Total Dose", DicomVR.DS);
    /**
     * UI holds a dotted numeric identifier of at most 64 characters.
     */
    public static final DicomElement RadiopharmaceuticalAdministrationEventUID = new DicomElement(0x08, 0x3012, "Radiopharmaceutical Administration Event UID", DicomVR.UI);
    public static final DicomElement Radiopharmaceutical = new DicomElement(0x18, 0x0031, "Radiopharmaceutical", DicomVR.LO);
    public static final DicomElement RadiopharmaceuticalAgentNumber = new DicomElement(0x18, 0x9729, "Radiopharmaceutical Agent Number", DicomVR.US);
    public static final DicomElement RadiopharmaceuticalCodeSequence = new DicomElement(0x0054, 0x0304, "Radiopharmaceutical Code Sequence", DicomVR.SQ);
    public static final DicomElement RadiopharmaceuticalInformationSequence = new DicomElement(0x0054, 0x0016, "Radiopharmaceutical Information Sequence", DicomVR.SQ);
    public static final DicomElement RadiopharmaceuticalRoute = new DicomElement(0x18, 0x1070, "Radiopharmaceutical Route", DicomVR.LO);
    public static final DicomElement RadiopharmaceuticalSpecificActivity = new DicomElement(0x18, 0x1077, "Radiopharmaceutical Specific Activity", DicomVR.DS);
    /**
     * The DateTime (DT) variants carry the date together with the time. Start Time and Stop Time
     * (TM) carry no date, so an interval that crosses midnight can only be read unambiguously from
     * the DT pair.
     */
    public static final DicomElement RadiopharmaceuticalStartDateTime = new DicomElement(0x18, 0x1078, "Radiopharmaceutical Start DateTime", DicomVR.DT);
    public static final DicomElement RadiopharmaceuticalStartTime = new DicomElement(0x18, 0x1072, "Radiopharmaceutical Start Time", DicomVR.TM);
    public static final DicomElement RadiopharmaceuticalStopDateTime = new DicomElement(0x18, 0x1079, "Radiopharmaceutical Stop DateTime", DicomVR.DT);
    public static final DicomElement RadiopharmaceuticalStopTime = new DicomElement(0x18, 0x1073, "Radiopharmaceutical Stop Time", DicomVR.TM);
    public static final DicomElement RadiopharmaceuticalUsageSequence = new DicomElement(0x18, 0x9737, "Radiopharmaceutical Usage Sequence", DicomVR.SQ);
    public static final DicomElement RadiopharmaceuticalVolume = new DicomElement(0x18, 0x1071, "Radiopharmaceutical Volume", DicomVR.DS);
    public static final DicomElement RadiusAlongWedge = new DicomElement(0x14, 0x511F, "Radius Along the Wedge", DicomVR.DS);
    /**
     * IS is an integer stored as text of up to 12 characters, covering -2147483648 to 2147483647,
     * so it fits a Java int once parsed.
     */
    public static final DicomElement RadiusOfCircularCollimator = new DicomElement(0x18, 0x1712, "Radius of Circular Collimator", DicomVR.IS);
    public static final DicomElement RadiusOfCircularExposureControlSensingRegion = new DicomElement(0x18, 0x9441, "Radius of Circular Exposure Control Sensing Region", DicomVR.US);
    public static final DicomElement RadiusOfCircularShutter = new DicomElement(0x18, 0x1612, "Radius of Circular Shutter", DicomVR.IS);
    public static final DicomElement RadiusOfCurvature = new DicomElement(0x46, 0x0075, "Radius of Curvature", DicomVR.FD);
    public static final DicomElement RandomsCorrected = new DicomElement(0x18, 0x9765, "Randoms Corrected", DicomVR.CS);
    public static final DicomElement RandomsCorrectionMethod = new DicomElement(0x54, 0x1100, "Randoms Correction Method", DicomVR.CS);
    public static final DicomElement RangeModulatorDescription = new DicomElement(0x300a, 0x034a, "Range Modulator Description", DicomVR.LO);
    public static final DicomElement RangeModulatorGatingStartValue = new DicomElement(0x300a, 0x0382, "Range Modulator Gating Start Value", DicomVR.FL);
    public static final DicomElement RangeModulatorGatingStartWaterEquivalentThickness = new DicomElement(0x300a, 0x0386, "Range Modulator Gating Start Water Equivalent Thickness", DicomVR.FL);
    public static final DicomElement RangeModulatorGatingStopValue = new DicomElement(0x300a, 0x0384, "Range Modulator Gating Stop Value", DicomVR.FL);
    public static final DicomElement RangeModulatorGatingStopWaterEquivalentThickness = new DicomElement(0x300a, 0x0388, "Range Modulator Gating Stop Water Equivalent Thickness", DicomVR.FL);
    public static final DicomElement RangeModulatorID = new DicomElement(0x300a, 0x0346, "Range Modulator ID", DicomVR.SH);
    /**
     * These static finals are initialized in textual order, after DicomElements1 has been
     * initialized, because Java initializes a superclass before its subclass.
     */
    public static final DicomElement RangeModulatorNumber = new DicomElement(0x300a, 0x0344, "Range Modulator Number", DicomVR.IS);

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

    /**
     * Every field here is a blank final, so the static block below must assign each one exactly
     * once. Adding a field means adding its assignment there as well, and removing one means
     * removing both. These are object references, not compile-time constants, so other classes
     * read them at run time instead of inlining them. A changed tag or name here therefore needs
     * no rebuild of the classes that use it. The first access through this class runs the static
     * initializer of DicomElements1, then this class's block.
     */
    public static final DicomElement ScheduledProtocolCodeSequence;
    public static final DicomElement ScheduledSpecimenSequence;
    public static final DicomElement ScheduledStationAETitle;
    public static final DicomElement ScheduledStationClassCodeSequence;
    public static final DicomElement ScheduledStationGeographicLocationCodeSequence;
    public static final DicomElement ScheduledStationName;
    public static final DicomElement ScheduledStationNameCodeSequence;
    public static final DicomElement ScheduledStepAttributesSequence;
    public static final DicomElement ScheduledStudyLocation;
    public static final DicomElement ScheduledStudyLocationAETitle;
    public static final DicomElement ScheduledStudyStartDate;
    public static final DicomElement ScheduledStudyStartTime;
    public static final DicomElement ScheduledStudyStopDate;
    public static final DicomElement ScheduledStudyStopTime;
    public static final DicomElement ScheduledWorkitemCodeSequence;
    public static final DicomElement ScreeningBaselineMeasured;
    public static final DicomElement ScreeningBaselineMeasuredSequence;
    public static final DicomElement ScreeningBaselineType;
    public static final DicomElement ScreeningBaselineValue;
    public static final DicomElement ScreeningTestModeCodeSequence;
    public static final DicomElement ScreenMinimumColorBitDepth;
    public static final DicomElement ScreenMinimumGrayscaleBitDepth;
    public static final DicomElement SeamLineIndex;
    public static final DicomElement SeamLineLocation;
    public static final DicomElement SecondaryApprovalStatus;
    public static final DicomElement SecondaryCaptureDeviceID;
    public static final DicomElement SecondaryCaptureDeviceManufacturer;
    public static final DicomElement SecondaryCaptureDeviceManufacturerModelName;
    public static final DicomElement SecondaryCaptureDeviceSoftwareVersions;
    public static final DicomElement SecondaryCountsAccumulated;
    public static final DicomElement SecondaryCountsType;
    public static final DicomElement SecondaryInspectionMethodSequence;
    public static final DicomElement SecondaryPositionerIncrement;
    public static final DicomElement SecondaryPositionerIncrementSign;
    public static final DicomElement SecondaryPositionerScanArc;
    public static final DicomElement SecondaryPositionerScanStartAngle;
    public static final DicomElement SecondaryReviewerName;
    public static final DicomElement SecondaryReviewDate;
    public static final DicomElement SecondaryReviewTime;
    public static final DicomElement SegmentationAlgorithmIdentificationSequence;
    public static final DicomElement SegmentationFractionalType;
    public static final DicomElement SegmentationType;
    public static final DicomElement SegmentedAlphaPaletteColorLookupTableData;
    public static final DicomElement SegmentedBluePaletteColorLookupTableData;
    public static final DicomElement SegmentedGreenPaletteColorLookupTableData;
    public static final DicomElement SegmentedKSpaceTraversal;
    public static final DicomElement SegmentedPropertyCategoryCodeSequence;
    public static final DicomElement SegmentedPropertyTypeCodeSequence;
    public static final DicomElement SegmentedPropertyTypeModifierCodeSequence;
    public static final DicomElement SegmentedRedPaletteColorLookupTableData;
    public static final DicomElement SegmentAlgorithmName;
    public static final DicomElement SegmentAlgorithmType;
    public static final DicomElement SegmentDescription;
    public static final DicomElement SegmentIdentificationSequence;
    public static final DicomElement SegmentLabel;
    public static final DicomElement SegmentNumber;
    public static final DicomElement SegmentSequence;
    public static final DicomElement SegmentSurfaceGenerationAlgorithmIdentificationSequence;
    public static final DicomElement SegmentSurfaceSourceInstanceSequence;
    public static final DicomElement SelectedSegmentalOphthalmicAxialLengthSequence;
    public static final DicomElement SelectedTotalOphthalmicAxialLengthSequence;
    public static final DicomElement SelectorAEValue;
    public static final DicomElement SelectorASValue;
    public static final DicomElement SelectorATValue;
    public static final DicomElement SelectorAttribute;
    public static final DicomElement SelectorAttributeKeyword;
    public static final DicomElement SelectorAttributeName;
    public static final DicomElement SelectorAttributePrivateCreator;
    public static final DicomElement SelectorAttributeVR;
    public static final DicomElement SelectorCSValue;
    public static final DicomElement SelectorCodeSequenceValue;
    public static final DicomElement SelectorDAValue;
    public static final DicomElement SelectorDSValue;
    public static final DicomElement SelectorDTValue;
    public static final DicomElement SelectorFDValue;
    public static final DicomElement SelectorFLValue;
    public static final DicomElement SelectorISValue;
    public static final DicomElement SelectorLOValue;
    public static final DicomElement SelectorLTValue;
    public static final DicomElement SelectorOBValue;
    public static final DicomElement SelectorODValue;
    public static final DicomElement SelectorOFValue;
    public static final DicomElement SelectorOLValue;
    public static final DicomElement SelectorOWValue;
    public static final DicomElement SelectorPNValue;
    public static final DicomElement SelectorSHValue;
    public static final DicomElement SelectorSLValue;
    public static final DicomElement SelectorSSValue;
    public static final DicomElement SelectorSTValue;
    public static final DicomElement SelectorSequencePointer;
    public static final DicomElement SelectorSequencePointerItems;
    public static final DicomElement SelectorSequencePointerPrivateCreator;
    public static final DicomElement SelectorTMValue;
    public static final DicomElement SelectorUCValue;
    public static final DicomElement SelectorUIValue;
    public static final DicomElement SelectorULValue;
    public static final DicomElement SelectorUNValue;
    public static final DicomElement SelectorURValue;
    public static final DicomElement SelectorUSValue;
    public static final DicomElement SelectorUTValue;
    public static final DicomElement SelectorValueNumber;
    public static final DicomElement Sensitivity;
    public static final DicomElement SensitivityCalibrated;
    public static final DicomElement SensitivityValue;
    public static final DicomElement SensorName;
    public static final DicomElement SensorTemperature;
    public static final DicomElement SequenceName;
    public static final DicomElement SequenceOfCompressedData;
    public static final DicomElement SequenceOfUltrasoundRegions;
    public static final DicomElement SequenceVariant;
    public static final DicomElement SequencingIndicatorTrial;
    public static final DicomElement SeriesDate;
    public static final DicomElement SeriesDescription;
    public static final DicomElement SeriesDescriptionCodeSequence;
    public static final DicomElement SeriesInstanceUID;
    public static final DicomElement SeriesInStudy;
    public static final DicomElement SeriesNumber;
    public static final DicomElement SeriesTime;
    public static final DicomElement SeriesType;
    public static final DicomElement ServiceEpisodeDescription;
    public static final DicomElement ServiceEpisodeID;
    public static final DicomElement SettlingPhaseFrame;
    public static final DicomElement SetupDeviceDescription;
    public static final DicomElement SetupDeviceLabel;
    public static final DicomElement SetupDeviceParameter;
    public static final DicomElement SetupDeviceSequence;
    public static final DicomElement SetupDeviceType;
    public static final DicomElement SetupImageComment;
    public static final DicomElement SetupReferenceDescription;
    public static final DicomElement SetupTechnique;
    public static final DicomElement SetupTechniqueDescription;
    public static final DicomElement ShadingStyle;
    public static final DicomElement ShadowColorCIELabValue;
    public static final DicomElement ShadowOffsetX;
    public static final DicomElement ShadowOffsetY;
    public static final DicomElement ShadowOpacity;
    public static final DicomElement ShadowStyle;
    public static final DicomElement ShapeType;
    public static final DicomElement SharedFunctionalGroupsSequence;
    public static final DicomElement ShieldingDeviceDescription;
    public static final DicomElement ShieldingDeviceLabel;
    public static final DicomElement ShieldingDevicePosition;
    public static final DicomElement ShieldingDeviceSequence;
    public static final DicomElement ShieldingDeviceType;
    public static final DicomElement Shininess;
    public static final DicomElement ShortTermFluctuation;
    public static final DicomElement ShortTermFluctuationCalculated;
    public static final DicomElement ShortTermFluctuationProbability;
    public static final DicomElement ShortTermFluctuationProbabilityCalculated;
    public static final DicomElement ShotDurationTime;
    public static final DicomElement ShotOffsetTime;
    public static final DicomElement ShowAcquisitionTechniquesFlag;
    public static final DicomElement ShowGraphicAnnotationFlag;
    public static final DicomElement ShowGrayscaleInverted;
    public static final DicomElement ShowImageTrueSizeFlag;
    public static final DicomElement ShowPatientDemographicsFlag;
    public static final DicomElement ShowTickLabel;
    public static final DicomElement ShutterLeftVerticalEdge;
    public static final DicomElement ShutterLowerHorizontalEdge;

    static {
        // Each constructor call takes the group, the element number, the display name and the
        // value representation, in that order. Together they match the DICOM tag notation
        // (gggg,eeee), so 0x40, 0x8 is (0040,0008). The hex literals drop leading zeros. Each half
        // of a DICOM tag is 16 bits, so both numbers belong in 0x0000 to 0xFFFF. No assignment
        // reads another field, so reordering the statements in this block does not change any
        // result.
        ScheduledProtocolCodeSequence =
            new DicomElement(0x40, 0x8, "Scheduled Protocol Code Sequence", DicomVR.SQ);
        ScheduledSpecimenSequence =
            new DicomElement(0x40, 0x500, "Scheduled Specimen Sequence", DicomVR.SQ);
        // Scheduled Station AE Title is (0040,0001), yet it sits after Scheduled Specimen Sequence
        // at (0040,0500). The entries are grouped by name, not sorted by tag, so tag order is no
        // guide when finding an entry or choosing where to insert one.
        ScheduledStationAETitle =
            new DicomElement(0x40, 0x1, "Scheduled Station AE Title", DicomVR.AE);
        ScheduledStationClassCodeSequence =
            new DicomElement(0x40, 0x4026, "Scheduled Station Class Code Sequence", DicomVR.SQ);
        ScheduledStationGeographicLocationCodeSequence = new DicomElement(0x40, 0x4027,
            "Scheduled Station Geographic Location Code Sequence", DicomVR.SQ);
        ScheduledStationName = new DicomElement(0x40, 0x10, "Scheduled Station Name", DicomVR.SH);
        ScheduledStationNameCodeSequence =
            new DicomElement(0x40, 0x4025, "Scheduled Station Name Code Sequence", DicomVR.SQ);
        ScheduledStepAttributesSequence =
            new DicomElement(0x40, 0x270, "Scheduled Step Attributes Sequence", DicomVR.SQ);
        // The scheduled study dates and times share group 0x32. Start is 0x1000 as DA with 0x1001
        // as TM, and stop is 0x1010 as DA with 0x1011 as TM. Date and time are separate elements,
        // each with its own VR.
        ScheduledStudyLocation =
            new DicomElement(0x32, 0x1020, "Scheduled Study Location", DicomVR.LO);
        ScheduledStudyLocationAETitle =
            new DicomElement(0x32, 0x1021, "Scheduled Study Location AE Title", DicomVR.AE);
        ScheduledStudyStartDate =
            new DicomElement(0x32, 0x1000, "Scheduled Study Start Date", DicomVR.DA);
        ScheduledStudyStartTime =
            new DicomElement(0x32, 0x1001, "Scheduled Study Start Time", DicomVR.TM);
        ScheduledStudyStopDate =
            new DicomElement(0x32, 0x1010, "Scheduled Study Stop Date", DicomVR.DA);
        ScheduledStudyStopTime =
            new DicomElement(0x32, 0x1011, "Scheduled Study Stop Time", DicomVR.TM);
        ScheduledWorkitemCodeSequence =
            new DicomElement(0x40, 0x4018, "Scheduled Workitem Code Sequence", DicomVR.SQ);
        ScreeningBaselineMeasured =
            new DicomElement(0x24, 0x120, "Screening Baseline Measured", DicomVR.CS);
        ScreeningBaselineMeasuredSequence =
            new DicomElement(0x24, 0x122, "Screening Baseline Measured Sequence", DicomVR.SQ);
        ScreeningBaselineType = new DicomElement(0x24, 0x124, "Screening Baseline Type", DicomVR.CS);
        ScreeningBaselineValue =
            new DicomElement(0x24, 0x126, "Screening Baseline Value", DicomVR.FL);
        ScreeningTestModeCodeSequence =
            new DicomElement(0x24, 0x16, "Screening Test Mode Code Sequence", DicomVR.SQ);
        // The screen bit depths are US in group 0x72: grayscale at 0x10a, colour at 0x10c.
        ScreenMinimumColorBitDepth =
            new DicomElement(0x72, 0x10c, "Screen Minimum Color Bit Depth", DicomVR.US);
        ScreenMinimumGrayscaleBitDepth =
            new DicomElement(0x72, 0x10a, "Screen Minimum Grayscale Bit Depth", DicomVR.US);
        // Seam Line Index (0052,0036) is US and Seam Line Location (0052,0033) is FD. The index is
        // a whole number, while the location is a floating-point value.
        SeamLineIndex = new DicomElement(0x52, 0x36, "Seam Line Index", DicomVR.US);
        SeamLineLocation = new DicomElement(0x52, 0x33, "Seam Line Location", DicomVR.FD);
        SecondaryApprovalStatus =
            new DicomElement(0x14, 0x101, "Secondary Approval Status", DicomVR.CS);
        SecondaryCaptureDeviceID =
            new DicomElement(0x18, 0x1010, "Secondary Capture Device ID", DicomVR.LO);
        SecondaryCaptureDeviceManufacturer =
            new DicomElement(0x18, 0x1016, "Secondary Capture Device Manufacturer", DicomVR.LO);
        // The display name keeps the DICOM spelling with an apostrophe, "Manufacturer's", which
        // the field name leaves out. Field names and display names are written independently here,
        // so renaming one never changes the other.
        SecondaryCaptureDeviceManufacturerModelName =
            new DicomElement(0x18, 0x1018, "Secondary Capture Device Manufacturer's Model Name",
                DicomVR.LO);
        SecondaryCaptureDeviceSoftwareVersions =
            new DicomElement(0x18, 0x1019, "Secondary Capture Device Software Versions", DicomVR.LO);
        SecondaryCountsAccumulated =
            new DicomElement(0x54, 0x1311, "Secondary Counts Accumulated", DicomVR.IS);
        SecondaryCountsType = new DicomElement(0x54, 0x1220, "Secondary Counts Type", DicomVR.CS);
        SecondaryInspectionMethodSequence =
            new DicomElement(0x4010, 0x107d, "Secondary Inspection Method Sequence", DicomVR.SQ);
        SecondaryPositionerIncrement =
            new DicomElement(0x18, 0x9515, "Secondary Positioner Increment", DicomVR.FL);
        // Increment Sign is SS, a signed 16-bit value, so it can hold a negative number. The
        // increment, scan arc and start angle next to it are FL instead.
        SecondaryPositionerIncrementSign =
            new DicomElement(0x18, 0x9519, "Secondary Positioner Increment Sign", DicomVR.SS);
        SecondaryPositionerScanArc =
            new DicomElement(0x18, 0x9509, "Secondary Positioner Scan Arc", DicomVR.FL);
        SecondaryPositionerScanStartAngle =
            new DicomElement(0x18, 0x9511, "Secondary Positioner Scan Start Angle", DicomVR.FL);
        SecondaryReviewerName = new DicomElement(0x14, 0x104, "Secondary Reviewer Name", DicomVR.PN);
        SecondaryReviewDate = new DicomElement(0x14, 0x102, "Secondary Review Date", DicomVR.DA);
        SecondaryReviewTime = new DicomElement(0x14, 0x103, "Secondary Review Time", DicomVR.TM);
        SegmentationAlgorithmIdentificationSequence =
            new DicomElement(0x62, 0x7, "Segmentation Algorithm Identification Sequence",
                DicomVR.SQ);
        SegmentationFractionalType =
            new DicomElement(0x62, 0x10, "Segmentation Fractional Type", DicomVR.CS);
        SegmentationType = new DicomElement(0x62, 0x1, "Segmentation Type", DicomVR.CS);
        // The four segmented palette lookup table data elements are red (0028,1221), green
        // (0028,1222), blue (0028,1223) and alpha (0028,1224), all OW. They are listed here alpha
        // first, so the element number tells the channel, not the position in this block.
        SegmentedAlphaPaletteColorLookupTableData = new DicomElement(0x28, 0x1224,
            "Segmented Alpha Palette Color Lookup Table Data", DicomVR.OW);
        SegmentedBluePaletteColorLookupTableData = new DicomElement(0x28, 0x1223,
            "Segmented Blue Palette Color Lookup Table Data", DicomVR.OW);
        SegmentedGreenPaletteColorLookupTableData = new DicomElement(0x28, 0x1222,
            "Segmented Green Palette Color Lookup Table Data", DicomVR.OW);
        SegmentedKSpaceTraversal =
            new DicomElement(0x18, 0x9033, "Segmented k-Space Traversal", DicomVR.CS);
        SegmentedPropertyCategoryCodeSequence = new DicomElement(0x62, 0x3,
            "Segmented Property Category Code Sequence", DicomVR.SQ);
        SegmentedPropertyTypeCodeSequence =
            new DicomElement(0x62, 0xf, "Segmented Property Type Code Sequence", DicomVR.SQ);
        SegmentedPropertyTypeModifierCodeSequence = new DicomElement(0x62, 0x11,
            "Segmented Property Type Modifier Code Sequence", DicomVR.SQ);
        SegmentedRedPaletteColorLookupTableData = new DicomElement(0x28, 0x1221,
            "Segmented Red Palette Color Lookup Table Data", DicomVR.OW);
        // Most segment entries are in group 0x62, from Segmentation Type at 0x1 to Segmented
        // Property Type Modifier Code Sequence at 0x11. The two surface entries that follow use
        // group 0x66.
        SegmentAlgorithmName = new DicomElement(0x62, 0x9, "Segment Algorithm Name", DicomVR.LO);
        SegmentAlgorithmType = new DicomElement(0x62, 0x8, "Segment Algorithm Type", DicomVR.CS);
        SegmentDescription = new DicomElement(0x62, 0x6, "Segment Description", DicomVR.ST);
        SegmentIdentificationSequence =
            new DicomElement(0x62, 0xa, "Segment Identification Sequence", DicomVR.SQ);
        SegmentLabel = new DicomElement(0x62, 0x5, "Segment Label", DicomVR.LO);
        SegmentNumber = new DicomElement(0x62, 0x4, "Segment Number", DicomVR.US);
        SegmentSequence = new DicomElement(0x62, 0x2, "Segment Sequence", DicomVR.SQ);
        SegmentSurfaceGenerationAlgorithmIdentificationSequence =
            new DicomElement(0x66, 0x2d,
                "Segment Surface Generation Algorithm Identification Sequence", DicomVR.SQ);
        SegmentSurfaceSourceInstanceSequence =
            new DicomElement(0x66, 0x2e, "Segment Surface Source Instance Sequence", DicomVR.SQ);
        SelectedSegmentalOphthalmicAxialLengthSequence = new DicomElement(0x22, 0x1257,
            "Selected Segmental Ophthalmic Axial Length Sequence", DicomVR.SQ);
        SelectedTotalOphthalmicAxialLengthSequence = new DicomElement(0x22, 0x1260,
            "Selected Total Ophthalmic Axial Length Sequence", DicomVR.SQ);
        // Each Selector xx Value element uses the VR named by the two letters in its own name. For
        // example, SelectorAEValue gets DicomVR.AE and SelectorUTValue gets DicomVR.UT. A new
        // entry of this kind must keep the letters and the VR equal. The element numbers do not
        // follow the letters: AE is 0x5e, DS is 0x72 and OB is 0x65.
        SelectorAEValue = new DicomElement(0x72, 0x5e, "Selector AE Value", DicomVR.AE);
        SelectorASValue = new DicomElement(0x72, 0x5f, "Selector AS Value", DicomVR.AS);
        // AT values are themselves attribute tags, a group and element pair, not text. The same
        // holds for Selector Attribute and Selector Sequence Pointer below.
        SelectorATValue = new DicomElement(0x72, 0x60, "Selector AT Value", DicomVR.AT);
        SelectorAttribute = new DicomElement(0x72, 0x26, "Selector Attribute", DicomVR.AT);
        // Selector Attribute Keyword and Selector Attribute Name are in group 0x82, unlike the
        // other selector entries, which use 0x72.
        SelectorAttributeKeyword =
            new DicomElement(0x82, 0x19, "Selector Attribute Keyword", DicomVR.LO);
        SelectorAttributeName = new DicomElement(0x82, 0x18, "Selector Attribute Name", DicomVR.LO);
        SelectorAttributePrivateCreator =
            new DicomElement(0x72, 0x56, "Selector Attribute Private Creator", DicomVR.LO);
        SelectorAttributeVR = new DicomElement(0x72, 0x50, "Selector Attribute VR", DicomVR.CS);
        SelectorCSValue = new DicomElement(0x72, 0x62, "Selector CS Value", DicomVR.CS);
        SelectorCodeSequenceValue =
            new DicomElement(0x72, 0x80, "Selector Code Sequence Value", DicomVR.SQ);
        SelectorDAValue = new DicomElement(0x72, 0x61, "Selector DA Value", DicomVR.DA);
        SelectorDSValue = new DicomElement(0x72, 0x72, "Selector DS Value", DicomVR.DS);
        SelectorDTValue = new DicomElement(0x72, 0x63, "Selector DT Value", DicomVR.DT);
        SelectorFDValue = new DicomElement(0x72, 0x74, "Selector FD Value", DicomVR.FD);
        SelectorFLValue = new DicomElement(0x72, 0x76, "Selector FL Value", DicomVR.FL);
        SelectorISValue = new DicomElement(0x72, 0x64, "Selector IS Value", DicomVR.IS);
        SelectorLOValue = new DicomElement(0x72, 0x66, "Selector LO Value", DicomVR.LO);
        SelectorLTValue = new DicomElement(0x72, 0x68, "Selector LT Value", DicomVR.LT);
        SelectorOBValue = new DicomElement(0x72, 0x65, "Selector OB Value", DicomVR.OB);
        SelectorODValue = new DicomElement(0x72, 0x73, "Selector OD Value", DicomVR.OD);
        SelectorOFValue = new DicomElement(0x72, 0x67, "Selector OF Value", DicomVR.OF);
        SelectorOLValue = new DicomElement(0x72, 0x75, "Selector OL Value", DicomVR.OL);
        SelectorOWValue = new DicomElement(0x72, 0x69, "Selector OW Value", DicomVR.OW);
        SelectorPNValue = new DicomElement(0x72, 0x6a, "Selector PN Value", DicomVR.PN);
        SelectorSHValue = new DicomElement(0x72, 0x6c, "Selector SH Value", DicomVR.SH);
        SelectorSLValue = new DicomElement(0x72, 0x7c, "Selector SL Value", DicomVR.SL);
        SelectorSSValue = new DicomElement(0x72, 0x7e, "Selector SS Value", DicomVR.SS);
        SelectorSTValue = new DicomElement(0x72, 0x6e, "Selector ST Value", DicomVR.ST);
        SelectorSequencePointer =
            new DicomElement(0x72, 0x52, "Selector Sequence Pointer", DicomVR.AT);
        // Selector Sequence Pointer Items is in group 0x74 and holds an IS value. The pointer it
        // accompanies is at (0072,0052) as AT.
        SelectorSequencePointerItems =
            new DicomElement(0x74, 0x1057, "Selector Sequence Pointer Items", DicomVR.IS);
        SelectorSequencePointerPrivateCreator =
            new DicomElement(0x72, 0x54, "Selector Sequence Pointer Private Creator", DicomVR.LO);
        SelectorTMValue = new DicomElement(0x72, 0x6b, "Selector TM Value", DicomVR.TM);
        SelectorUCValue = new DicomElement(0x72, 0x6f, "Selector UC Value", DicomVR.UC);
        SelectorUIValue = new DicomElement(0x72, 0x7f, "Selector UI Value", DicomVR.UI);
        SelectorULValue = new DicomElement(0x72, 0x78, "Selector UL Value", DicomVR.UL);
        SelectorUNValue = new DicomElement(0x72, 0x6d, "Selector UN Value", DicomVR.UN);
        SelectorURValue = new DicomElement(0x72, 0x71, "Selector UR Value", DicomVR.UR);
        SelectorUSValue = new DicomElement(0x72, 0x7a, "Selector US Value", DicomVR.US);
        SelectorUTValue = new DicomElement(0x72, 0x70, "Selector UT Value", DicomVR.UT);
        SelectorValueNumber = new DicomElement(0x72, 0x28, "Selector Value Number", DicomVR.US);
        // Sensitivity, Sensitivity Calibrated and Sensitivity Value share a word but are separate
        // elements. They come from three groups with three VRs: (0018,6000) as DS, (0018,9767) as
        // CS and (0024,0094) as FL.
        Sensitivity = new DicomElement(0x18, 0x6000, "Sensitivity", DicomVR.DS);
        SensitivityCalibrated =
            new DicomElement(0x18, 0x9767, "Sensitivity Calibrated", DicomVR.CS);
        SensitivityValue = new DicomElement(0x24, 0x94, "Sensitivity Value", DicomVR.FL);
        SensorName = new DicomElement(0x14, 0x3022, "Sensor Name", DicomVR.ST);
        SensorTemperature = new DicomElement(0x14, 0x3028, "Sensor Temperature", DicomVR.DS);
        SequenceName = new DicomElement(0x18, 0x24, "Sequence Name", DicomVR.SH);
        SequenceOfCompressedData =
            new DicomElement(0x28, 0x403, "Sequence of Compressed Data", DicomVR.LO);
        SequenceOfUltrasoundRegions =
            new DicomElement(0x18, 0x6011, "Sequence of Ultrasound Regions", DicomVR.SQ);
        SequenceVariant = new DicomElement(0x18, 0x21, "Sequence Variant", DicomVR.CS);
        SequencingIndicatorTrial =
            new DicomElement(0x40, 0xa060, "Sequencing Indicator (0xTrial)", DicomVR.LO);
        // Series attributes are spread over several groups. Date, Time, Description and
        // Description Code Sequence are in 0x08. Instance UID, Number and In Study are in 0x20,
        // and Series Type is in 0x54.
        SeriesDate = new DicomElement(0x8, 0x21, "Series Date", DicomVR.DA);
        SeriesDescription = new DicomElement(0x8, 0x103e, "Series Description", DicomVR.LO);
        SeriesDescriptionCodeSequence =
            new DicomElement(0x8, 0x103f, "Series Description Code Sequence", DicomVR.SQ);
        SeriesInstanceUID = new DicomElement(0x20, 0xe, "Series Instance UID", DicomVR.UI);
        SeriesInStudy = new DicomElement(0x20, 0x1000, "Series in Study", DicomVR.IS);
        SeriesNumber = new DicomElement(0x20, 0x11, "Series Number", DicomVR.IS);
        SeriesTime = new DicomElement(0x8, 0x31, "Series Time", DicomVR.TM);
        SeriesType = new DicomElement(0x54, 0x1000, "Series Type", DicomVR.CS);
        ServiceEpisodeDescription =
            new DicomElement(0x38, 0x62, "Service Episode Description", DicomVR.LO);
        ServiceEpisodeID = new DicomElement(0x38, 0x60, "Service Episode ID", DicomVR.LO);
        SettlingPhaseFrame = new DicomElement(0x18, 0x9624, "Settling Phase Frame", DicomVR.CS);
        // Setup devices live in group 0x300a at even element numbers two apart. Sequence is 01B4,
        // Type 01B6, Label 01B8, Description 01BA and Parameter 01BC. Setup technique entries sit
        // just below them at 01B0 and 01B2.
        SetupDeviceDescription =
            new DicomElement(0x300a, 0x1ba, "Setup Device Description", DicomVR.ST);
        SetupDeviceLabel = new DicomElement(0x300a, 0x1b8, "Setup Device Label", DicomVR.SH);
        SetupDeviceParameter = new DicomElement(0x300a, 0x1bc, "Setup Device Parameter", DicomVR.DS);
        SetupDeviceSequence = new DicomElement(0x300a, 0x1b4, "Setup Device Sequence", DicomVR.SQ);
        SetupDeviceType = new DicomElement(0x300a, 0x1b6, "Setup Device Type", DicomVR.CS);
        SetupImageComment = new DicomElement(0x300a, 0x402, "Setup Image Comment", DicomVR.ST);
        SetupReferenceDescription =
            new DicomElement(0x300a, 0x1d0, "Setup Reference Description", DicomVR.ST);
        SetupTechnique = new DicomElement(0x300a, 0x1b0, "Setup Technique", DicomVR.CS);
        SetupTechniqueDescription =
            new DicomElement(0x300a, 0x1b2, "Setup Technique Description", DicomVR.ST);
        ShadingStyle = new DicomElement(0x70, 0x1701, "Shading Style", DicomVR.CS);
        // The shadow colour is kept as US, unsigned 16-bit values. The offsets and opacity around
        // it are FL.
        ShadowColorCIELabValue =
            new DicomElement(0x70, 0x247, "Shadow Color CIELab Value", DicomVR.US);
        ShadowOffsetX = new DicomElement(0x70, 0x245, "Shadow Offset X", DicomVR.FL);
        ShadowOffsetY = new DicomElement(0x70, 0x246, "Shadow Offset Y", DicomVR.FL);
        ShadowOpacity = new DicomElement(0x70, 0x258, "Shadow Opacity", DicomVR.FL);
        ShadowStyle = new DicomElement(0x70, 0x244, "Shadow Style", DicomVR.CS);
        ShapeType = new DicomElement(0x70, 0x306, "Shape Type", DicomVR.CS);
        // Shared Functional Groups Sequence is (5200,9229), the only entry in this class from
        // group 0x5200.
        SharedFunctionalGroupsSequence =
            new DicomElement(0x5200, 0x9229, "Shared Functional Groups Sequence", DicomVR.SQ);
        // Shielding devices repeat the setup device pattern in group 0x300a. Sequence is 01A0,
        // Type 01A2, Label 01A4, Description 01A6 and Position 01A8.
        ShieldingDeviceDescription =
            new DicomElement(0x300a, 0x1a6, "Shielding Device Description", DicomVR.ST);
        ShieldingDeviceLabel =
            new DicomElement(0x300a, 0x1a4, "Shielding Device Label", DicomVR.SH);
        ShieldingDevicePosition =
            new DicomElement(0x300a, 0x1a8, "Shielding Device Position", DicomVR.SH);
        ShieldingDeviceSequence =
            new DicomElement(0x300a, 0x1a0, "Shielding Device Sequence", DicomVR.SQ);
        ShieldingDeviceType = new DicomElement(0x300a, 0x1a2, "Shielding Device Type", DicomVR.CS);
        Shininess = new DicomElement(0x70, 0x1706, "Shininess", DicomVR.FD);
        ShortTermFluctuation =
            new DicomElement(0x24, 0x75, "Short Term Fluctuation", DicomVR.FL);
        ShortTermFluctuationCalculated = new DicomElement(0x24, 0x74,
            "Short Term Fluctuation Calculated", DicomVR.CS);
        ShortTermFluctuationProbability = new DicomElement(0x24, 0x77,
            "Short Term Fluctuation Probability", DicomVR.FL);
        ShortTermFluctuationProbabilityCalculated = new DicomElement(0x24, 0x76,
            "Short Term Fluctuation Probability Calculated", DicomVR.CS);
        // Shot Duration Time and Shot Offset Time are FD, double precision, in group 0x80 at
        // elements 0x4 and 0x5.
        ShotDurationTime = new DicomElement(0x80, 0x4, "Shot Duration Time", DicomVR.FD);
        ShotOffsetTime = new DicomElement(0x80, 0x5, "Shot Offset Time", DicomVR.FD);
        ShowAcquisitionTechniquesFlag =
            new DicomElement(0x72, 0x716, "Show Acquisition Techniques Flag", DicomVR.CS);
        ShowGraphicAnnotationFlag =
            new DicomElement(0x72, 0x712, "Show Graphic Annotation Flag", DicomVR.CS);
        ShowGrayscaleInverted =
            new DicomElement(0x72, 0x706, "Show Grayscale Inverted", DicomVR.CS);
        ShowImageTrueSizeFlag =
            new DicomElement(0x72, 0x710, "Show Image True Size Flag", DicomVR.CS);
        ShowPatientDemographicsFlag =
            new DicomElement(0x72, 0x714, "Show Patient Demographics Flag", DicomVR.CS);
        ShowTickLabel = new DicomElement(0x70, 0x278, "Show Tick Label", DicomVR.CS);
        // The shutter edges are IS, integer strings, not binary integers. Left vertical edge is
        // (0018,1602) and lower horizontal edge is (0018,1608).
        ShutterLeftVerticalEdge =
            new DicomElement(0x18, 0x1602, "Shutter Left Vertical Edge", DicomVR.IS);
        ShutterLowerHorizontalEdge =
            new DicomElement(0x18, 0x1608, "Shutter Lower Horizontal Edge", DicomVR.IS);
    }

    public static final DicomElement SliceThickness = new DicomElement(0x18, 0x50, "Slice Thickness", DicomVR.DS);

    public static final DicomElement StartCumulativeTimeWeight = new DicomElement(0x0074, 0x1407, "Start Cumulative Time Weight", DicomVR.DS);
    public static final DicomElement StartDensityThreshold = new DicomElement(0x0018, 0x9715, "Start Density Threshold", DicomVR.FD);
    /**
     * DS is a decimal number held as text of at most 16 characters and may use exponent form. It
     * must be parsed rather than read as binary.
     */
    public static final DicomElement StartMeterset = new DicomElement(0x3008, 0x0078, "Start Meterset", DicomVR.DS);
    public static final DicomElement StartRelativeDensityDifferenceThreshold = new DicomElement(0x0018, 0x9716, "Start Relative Density Difference Threshold", DicomVR.FD);
    public static final DicomElement StartRespiratoryTriggerCountThreshold = new DicomElement(0x0018, 0x9718, "Start Respiratory Trigger Count Threshold", DicomVR.FD);
    /**
     * IS is a decimal integer held as text of at most 12 characters. It must be parsed, and it
     * fits the signed 32-bit range.
     */
    public static final DicomElement StartTrim = new DicomElement(0x0008, 0x2142, "Start Trim", DicomVR.IS);
    /**
     * An AE title is at most 16 characters, padded with a trailing space to an even length.
     * Leading and trailing spaces are not significant.
     */
    public static final DicomElement StationAETitle = new DicomElement(0x0008, 0x0055, "Station AE Title", DicomVR.AE);
    public static final DicomElement StationName = new DicomElement(0x0008, 0x1010, "Station Name", DicomVR.SH);
    public static final DicomElement SteadyStatePulseSequence = new DicomElement(0x0018, 0x9017, "Steady State Pulse Sequence", DicomVR.CS);
    /**
     * SQ elements hold a list of nested items rather than a scalar. A sequence can be present with
     * zero items.
     */
    public static final DicomElement SteepKeratometricAxisSequence = new DicomElement(0x0046, 0x0074, "Steep Keratometric Axis Sequence", DicomVR.SQ);
    public static final DicomElement SteeringAngle = new DicomElement(0x0018, 0x6036, "Steering Angle", DicomVR.FD);
    public static final DicomElement StereoBaselineAngle = new DicomElement(0x0022, 0x0010, "Stereo Baseline Angle", DicomVR.FL);
    public static final DicomElement StereoBaselineDisplacement = new DicomElement(0x0022, 0x0011, "Stereo Baseline Displacement", DicomVR.FL);
    public static final DicomElement StereoHorizontalPixelOffset = new DicomElement(0x0022, 0x0012, "Stereo Horizontal Pixel Offset", DicomVR.FL);
    /**
     * CS values are at most 16 characters of uppercase letters, digits, space and underscore.
     * Compare them after trimming the space padding.
     */
    public static final DicomElement StereoPairsPresent = new DicomElement(0x0022, 0x0028, "Stereo Pairs Present", DicomVR.CS);
    public static final DicomElement StereoPairsSequence = new DicomElement(0x0022, 0x0020, "Stereo Pairs Sequence", DicomVR.SQ);
    public static final DicomElement StereoRotation = new DicomElement(0x0022, 0x0014, "Stereo Rotation", DicomVR.FL);
    public static final DicomElement StereoVerticalPixelOffset = new DicomElement(0x0022, 0x0013, "Stereo Vertical Pixel Offset", DicomVR.FL);
    /**
     * US is an unsigned 16-bit value in 0..65535. Values above 32767 become negative if they are
     * read into a Java short.
     */
    public static final DicomElement StimuliRetestingQuantity = new DicomElement(0x0024, 0x0042, "Stimuli Retesting Quantity", DicomVR.US);
    public static final DicomElement StimulusArea = new DicomElement(0x0024, 0x0025, "Stimulus Area", DicomVR.FL);
    public static final DicomElement StimulusColorCodeSequence = new DicomElement(0x0024, 0x0021, "Stimulus Color Code Sequence", DicomVR.SQ);
    public static final DicomElement StimulusPresentationTime = new DicomElement(0x0024, 0x0028, "Stimulus Presentation Time", DicomVR.FL);
    public static final DicomElement StimulusResults = new DicomElement(0x0024, 0x0093, "Stimulus Results", DicomVR.CS);
    public static final DicomElement StopTrim = new DicomElement(0x0008, 0x2143, "Stop Trim", DicomVR.IS);
    public static final DicomElement StorageMediaFileSetID = new DicomElement(0x0088, 0x0130, "Storage Media File-set ID", DicomVR.SH);
    public static final DicomElement StorageMediaFileSetUID = new DicomElement(0x0088, 0x0140, "Storage Media File-set UID", DicomVR.UI);
    public static final DicomElement StorageProtocolElementSequence = new DicomElement(0x0018, 0x9936, "Storage Protocol Element Sequence", DicomVR.SQ);
    public static final DicomElement StorageProtocolElementSpecificationSequence = new DicomElement(0x0018, 0x9935, "Storage Protocol Element Specification Sequence", DicomVR.SQ);
    /**
     * UR holds a URI or URL. It may not have leading spaces, and trailing spaces are padding only.
     */
    public static final DicomElement StorageURL = new DicomElement(0x0040, 0x4073, "Storage URL", DicomVR.UR);
    public static final DicomElement StoredValueColorRangeSequence = new DicomElement(0x0028, 0x1230, "Stored Value Color Range Sequence", DicomVR.SQ);
    /**
     * UT and UC values have no fixed length limit, unlike LO (64 characters) and SH (16
     * characters) near them.
     */
    public static final DicomElement StrainAdditionalInformation = new DicomElement(0x0010, 0x0218, "Strain Additional Information", DicomVR.UT);
    public static final DicomElement StrainCodeSequence = new DicomElement(0x0010, 0x0219, "Strain Code Sequence", DicomVR.SQ);
    public static final DicomElement StrainDescription = new DicomElement(0x0010, 0x0212, "Strain Description", DicomVR.UC);
    public static final DicomElement StrainNomenclature = new DicomElement(0x0010, 0x0213, "Strain Nomenclature", DicomVR.LO);
    public static final DicomElement StrainSource = new DicomElement(0x0010, 0x0217, "Strain Source", DicomVR.LO);
    public static final DicomElement StrainSourceRegistryCodeSequence = new DicomElement(0x0010, 0x0215, "Strain Source Registry Code Sequence", DicomVR.SQ);
    public static final DicomElement StrainStockNumber = new DicomElement(0x0010, 0x0214, "Strain Stock Number", DicomVR.LO);
    public static final DicomElement StrainStockSequence = new DicomElement(0x0010, 0x0216, "Strain Stock Sequence", DicomVR.SQ);
    public static final DicomElement StructuredContraintObservationSequence = new DicomElement(0x0082, 0x000c, "Structured Constraint Observation Sequence", DicomVR.SQ);
    /**
     * A DICOM CIELab value is three US numbers scaled into 0..65535. L* maps 0..100 onto
     * 0x0000..0xFFFF, so L*=50 is about 32768. a* and b* map -128..127 onto the same range, with
     * 0x8080 meaning zero.
     */
    public static final DicomElement StructuredDisplayBackgroundCIELabValue = new DicomElement(0x0072, 0x0420, "Structured Display Background CIELab Value", DicomVR.US);
    public static final DicomElement StructuredDisplayImageBoxSequence = new DicomElement(0x0072, 0x0422, "Structured Display Image Box Sequence", DicomVR.SQ);
    public static final DicomElement StructuredDisplayTextBoxSequence = new DicomElement(0x0072, 0x0424, "Structured Display Text Box Sequence", DicomVR.SQ);
    /**
     * Date and time are split across DA and TM here as well; StructureSetTime holds the matching
     * time.
     */
    public static final DicomElement StructureSetDate = new DicomElement(0x3006, 0x0008, "Structure Set Date", DicomVR.DA);
    public static final DicomElement StructureSetDescription = new DicomElement(0x3006, 0x0006, "Structure Set Description", DicomVR.ST);
    public static final DicomElement StructureSetLabel = new DicomElement(0x3006, 0x0002, "Structure Set Label", DicomVR.SH);
    public static final DicomElement StructureSetName = new DicomElement(0x3006, 0x0004, "Structure Set Name", DicomVR.LO);
    public static final DicomElement StructureSetROISequence = new DicomElement(0x3006, 0x0020, "Structure Set ROI Sequence", DicomVR.SQ);
    public static final DicomElement StructureSetTime = new DicomElement(0x3006, 0x0009, "Structure Set Time", DicomVR.TM);
    public static final DicomElement StudiesContainingOtherReferencedInstancesSequence = new DicomElement(0x0008, 0x1200, "Studies Containing Other Referenced Instances Sequence", DicomVR.SQ);
    public static final DicomElement StudyArrivalDate = new DicomElement(0x0032, 0x1040, "Study Arrival Date", DicomVR.DA);
    public static final DicomElement StudyArrivalTime = new DicomElement(0x0032, 0x1041, "Study Arrival Time", DicomVR.TM);
    /**
     * LT allows up to 10240 characters, and ST up to 1024. Neither should be stored in a field
     * sized for LO.
     */
    public static final DicomElement StudyComments = new DicomElement(0x0032, 0x4000, "Study Comments", DicomVR.LT);
    public static final DicomElement StudyCompletionDate = new DicomElement(0x0032, 0x1050, "Study Completion Date", DicomVR.DA);
    public static final DicomElement StudyCompletionTime = new DicomElement(0x0032, 0x1051, "Study Completion Time", DicomVR.TM);
    public static final DicomElement StudyComponentStatusID = new DicomElement(0x0032, 0x1055, "Study Component Status ID", DicomVR.CS);
    /**
     * Study date and time are separate tags, DA as YYYYMMDD and TM as HHMMSS with an optional
     * fraction, so a full timestamp needs both. Either one may be present without the other.
     */
    public static final DicomElement StudyDate = new DicomElement(0x0008, 0x0020, "Study Date", DicomVR.DA);
    public static final DicomElement StudyDescription = new DicomElement(0x0008, 0x1030, "Study Description", DicomVR.LO);
    public static final DicomElement StudyID = new DicomElement(0x0020, 0x0010, "Study ID", DicomVR.SH);
    public static final DicomElement StudyIDIssuer = new DicomElement(0x0032, 0x0012, "Study ID Issuer", DicomVR.LO);
    /**
     * UI values are at most 64 characters of digits and dots, padded with a trailing NUL byte to
     * an even length. Compare them only after removing that padding. This tag is written
     * (0020,000D).
     */
    public static final DicomElement StudyInstanceUID = new DicomElement(0x0020, 0x000d, "Study Instance UID", DicomVR.UI);
    public static final DicomElement StudyPriorityID = new DicomElement(0x0032, 0x000c, "Study Priority ID", DicomVR.CS);
    public static final DicomElement StudyReadDate = new DicomElement(0x0032, 0x0034, "Study Read Date", DicomVR.DA);
    public static final DicomElement StudyReadTime = new DicomElement(0x0032, 0x0035, "Study Read Time", DicomVR.TM);
    public static final DicomElement StudyStatusID = new DicomElement(0x0032, 0x000a, "Study Status ID", DicomVR.CS);
    public static final DicomElement StudyTime = new DicomElement(0x0008, 0x0030, "Study Time", DicomVR.TM);
    public static final DicomElement StudyVerifiedDate = new DicomElement(0x0032, 0x0032, "Study Verified Date", DicomVR.DA);
    public static final DicomElement StudyVerifiedTime = new DicomElement(0x0032, 0x0033, "Study Verified Time", DicomVR.TM);
    public static final DicomElement SubjectiveRefractionLeftEyeSequence = new DicomElement(0x0046, 0x0098, "Subjective Refraction Left Eye Sequence", DicomVR.SQ);
    public static final DicomElement SubjectiveRefractionRightEyeSequence = new DicomElement(0x0046, 0x0097, "Subjective Refraction Right Eye Sequence", DicomVR.SQ);
    public static final DicomElement SubjectRelativePositionInImage = new DicomElement(0x0010, 0x0028, "Subject Relative Position in Image", DicomVR.US);
    public static final DicomElement SubscriptionListStatus = new DicomElement(0x0074, 0x1244, "Subscription List Status", DicomVR.CS);
    public static final DicomElement SubstanceAdministrationApproval = new DicomElement(0x0044, 0x0002, "Substance Administration Approval", DicomVR.CS);
    /**
     * A DT value carries date, time and an optional UTC offset in one string, unlike the separate
     * DA and TM pairs in this class.
     */
    public static final DicomElement SubstanceAdministrationDateTime = new DicomElement(0x0044, 0x0010, "Substance Administration DateTime", DicomVR.DT);
    public static final DicomElement SubstanceAdministrationDeviceID = new DicomElement(0x0044, 0x0012, "Substance Administration Device ID", DicomVR.LO);
    public static final DicomElement SubstanceAdministrationNotes = new DicomElement(0x0044, 0x0011, "Substance Administration Notes", DicomVR.LO);
    public static final DicomElement SubstanceAdministrationParameterSequence = new DicomElement(0x0044, 0x0019, "Substance Administration Parameter Sequence", DicomVR.SQ);
    public static final DicomElement SubtractionItemID = new DicomElement(0x0028, 0x9416, "Subtraction Item ID", DicomVR.US);
    public static final DicomElement SupportedImageDisplayFormatsSequence = new DicomElement(0x2000, 0x00a8, "Supported Image Display Formats Sequence", DicomVR.SQ);
    public static final DicomElement SurfaceAsymmetryIndex = new DicomElement(0x0046, 0x0232, "Surface Asymmetry Index", DicomVR.FL);
    public static final DicomElement SurfaceComments = new DicomElement(0x0066, 0x0004, "Surface Comments", DicomVR.LT);
    /**
     * UL is an unsigned 32-bit value, so values above 2147483647 need a Java long to stay
     * positive.
     */
    public static final DicomElement SurfaceCount = new DicomElement(0x0066, 0x002a, "Surface Count", DicomVR.UL);
    public static final DicomElement SurfaceEntryPoint = new DicomElement(0x300a, 0x012e, "Surface Entry Point", DicomVR.DS);
    public static final DicomElement SurfaceMeshPrimitivesSequence = new DicomElement(0x0066, 0x0013, "Surface Mesh Primitives Sequence", DicomVR.SQ);
    public static final DicomElement SurfaceMeshZPixelOffset = new DicomElement(0x0022, 0x1658, "Surface Mesh Z-Pixel Offset", DicomVR.UL);
    public static final DicomElement SurfaceModelDescriptionSequence = new DicomElement(0x0068, 0x6360, "Surface Model Description Sequence", DicomVR.SQ);
    public static final DicomElement SurfaceModelLabel = new DicomElement(0x0068, 0x6380, "Surface Model Label", DicomVR.LO);
    public static final DicomElement SurfaceModelScalingFactor = new DicomElement(0x0068, 0x6390, "Surface Model Scaling Factor", DicomVR.FD);
    public static final DicomElement SurfaceNumber = new DicomElement(0x0066, 0x0003, "Surface Number", DicomVR.UL);
    public static final DicomElement SurfacePointsNormalsSequence = new DicomElement(0x0066, 0x0012, "Surface Points Normals Sequence", DicomVR.SQ);
    public static final DicomElement SurfacePointsSequence = new DicomElement(0x0066, 0x0011, "Surface Points Sequence", DicomVR.SQ);
    /**
     * Holds CIELab triples encoded the same way as the structured display background: three US
     * values per point.
     */
    public static final DicomElement SurfacePointColorCIELabValueData = new DicomElement(0x0080, 0x0007, "Surface Point Color CIELab Value Data", DicomVR.US);
    public static final DicomElement SurfacePointPresentationValueData = new DicomElement(0x0080, 0x0006, "Surface Point Presentation Value Data", DicomVR.US);
    public static final DicomElement SurfaceProcessing = new DicomElement(0x0066, 0x0009, "Surface Processing", DicomVR.CS);
    public static final DicomElement SurfaceProcessingAlgorithmIdentificationSequence = new DicomElement(0x0066, 0x0035, "Surface Processing Algorithm Identification Sequence", DicomVR.SQ);
    public static final DicomElement SurfaceProcessingDescription = new DicomElement(0x0066, 0x000b, "Surface Processing Description", DicomVR.LO);
    public static final DicomElement SurfaceProcessingRatio = new DicomElement(0x0066, 0x000a, "Surface Processing Ratio", DicomVR.FL);
    public static final DicomElement SurfaceRegularityIndex = new DicomElement(0x0046, 0x0230, "Surface Regularity Index", DicomVR.FL);
    public static final DicomElement SurfaceScanAcquisitionTypeCodeSequence = new DicomElement(0x0080, 0x0001, "Surface Scan Acquisition Type Code Sequence", DicomVR.SQ);
    public static final DicomElement SurfaceScanModeCodeSequence = new DicomElement(0x0080, 0x0002, "Surface Scan Mode Code Sequence", DicomVR.SQ);
    public static final DicomElement SurfaceSequence = new DicomElement(0x0066, 0x0002, "Surface Sequence", DicomVR.SQ);
    public static final DicomElement SurgicalTechnique = new DicomElement(0x0076, 0x0030, "Surgical Technique", DicomVR.LO);
    public static final DicomElement SwivelRange = new DicomElement(0x0070, 0x1a06, "Swivel Range", DicomVR.FD);
    public static final DicomElement SynchronizationChannel = new DicomElement(0x0018, 0x106c, "Synchronization Channel", DicomVR.US);
    public static final DicomElement SynchronizationFrameOfReferenceUID = new DicomElement(0x0020, 0x0200, "Synchronization Frame of Reference UID", DicomVR.UI);
    public static final DicomElement SynchronizationTrigger = new DicomElement(0x0018, 0x106a, "Synchronization Trigger", DicomVR.CS);
    /**
     * This element can hold several US values, one per image box. Read it as an array and not a
     * single number.
     */
    public static final DicomElement SynchronizedImageBoxList = new DicomElement(0x0072, 0x0432, "Synchronized Image Box List", DicomVR.US);
    public static final DicomElement SynchronizedScrollingSequence = new DicomElement(0x0072, 0x0210, "Synchronized Scrolling Sequence", DicomVR.SQ);
    public static final DicomElement SyringeCounts = new DicomElement(0x0018, 0x1045, "Syringe Counts", DicomVR.IS);
    public static final DicomElement SystemStatus = new DicomElement(0x0028, 0x7006, "System Status", DicomVR.CS);
    public static final DicomElement SystemStatusComment = new DicomElement(0x0028, 0x7007, "System Status Comment", DicomVR.LO);
    public static final DicomElement T2Preparation = new DicomElement(0x0018, 0x9021, "T2 Preparation", DicomVR.CS);
    public static final DicomElement TDRType = new DicomElement(0x4010, 0x1027, "TDR Type", DicomVR.CS);
    /**
     * SS is a signed 16-bit value, so the offset is limited to -32768..32767.
     */
    public static final DicomElement TIDOffset = new DicomElement(0x0028, 0x6120, "TID Offset", DicomVR.SS);
    public static final DicomElement TIPType = new DicomElement(0x4010, 0x1039, "TIP Type", DicomVR.CS);
    public static final DicomElement TMLinePositionX0 = new DicomElement(0x0018, 0x603d, "TM-Line Position X0", DicomVR.SL);
    /**
     * The retired tag is read as UL (unsigned) and its replacement one element number up as SL
     * (signed), so a value must be read through the constant for its own tag. For example, the
     * 32-bit pattern 0xFFFFFFFF is -1 as SL but 4294967295 as UL.
     */
    public static final DicomElement TMLinePositionX0Retired = new DicomElement(0x0018, 0x603c, "TM-Line Position X0 (0xRetired)", DicomVR.UL);
    public static final DicomElement TMLinePositionX1 = new DicomElement(0x0018, 0x6041, "TM-Line Position X1", DicomVR.SL);
    /**
     * Same pairing as X0: 0x6040 is the unsigned retired form and 0x6041 is the signed current
     * form.
     */
    public static final DicomElement TMLinePositionX1Retired = new DicomElement(0x0018, 0x6040, "TM-Line Position X1 (0xRetired)", DicomVR.UL);
    public static final DicomElement TMLinePositionY0 = new DicomElement(0x0018, 0x603f, "TM-Line Position Y0", DicomVR.SL);
    /**
     * Same pairing as X0: 0x603e is the unsigned retired form and 0x603f is the signed current
     * form.
     */
    public static final DicomElement TMLinePositionY0Retired = new DicomElement(0x0018, 0x603e, "TM-Line Position Y0 (0xRetired)", DicomVR.UL);
    public static final DicomElement TMLinePositionY1 = new DicomElement(0x0018, 0x6043, "TM-Line Position Y1", DicomVR.SL);
    /**
     * Same pairing as X0: 0x6042 is the unsigned retired form and 0x6043 is the signed current
     * form.
     */
    public static final DicomElement TMLinePositionY1Retired = new DicomElement(0x0018, 0x6042, "TM-Line Position Y1 (0xRetired)", DicomVR.UL);
    public static final DicomElement TableAngle = new DicomElement(0x0018, 0x1138, "Table Angle", DicomVR.DS);
    public static final DicomElement TableCradleTiltAngle = new DicomElement(0x0018, 0x9471, "Table Cradle Tilt Angle", DicomVR.FL);
    public static final DicomElement TableFeedPerRotation = new DicomElement(0x0018, 0x9310, "Table Feed per Rotation", DicomVR.FD);
    public static final DicomElement TableFrameOfReferenceUID = new DicomElement(0x0020, 0x9313, "Table Frame of Reference UID", DicomVR.UI);
    public static final DicomElement TableHeadTiltAngle = new DicomElement(0x0018, 0x9470, "Table Head Tilt Angle", DicomVR.FL);
    public static final DicomElement TableHeight = new DicomElement(0x0018, 0x1130, "Table Height", DicomVR.DS);
    public static final DicomElement TableHorizontalRotationAngle = new DicomElement(0x0018, 0x9469, "Table Horizontal Rotation Angle", DicomVR.FL);
    public static final DicomElement TableLateralIncrement = new DicomElement(0x0018, 0x1136, "Table Lateral Increment", DicomVR.DS);
    public static final DicomElement TableLongitudinalIncrement = new DicomElement(0x0018, 0x1137, "Table Longitudinal Increment", DicomVR.DS);
    public static final DicomElement TableMotion = new DicomElement(0x0018, 0x1134, "Table Motion", DicomVR.CS);
    public static final DicomElement TableOfParameterValues = new DicomElement(0x0018, 0x605a, "Table of Parameter Values", DicomVR.FL);
    /**
     * The X break points and pixel values are stored as UL, while the Y break points are FD, so
     * the two axes of one table need different decoders.
     */
    public static final DicomElement TableOfPixelValues = new DicomElement(0x0018, 0x6058, "Table of Pixel Values", DicomVR.UL);
    public static final DicomElement TableOfXBreakPoints = new DicomElement(0x0018, 0x6052, "Table of X Break Points", DicomVR.UL);
    public static final DicomElement TableOfYBreakPoints = new DicomElement(0x0018, 0x6054, "Table of Y Break Points", DicomVR.FD);
    public static final DicomElement TablePosition = new DicomElement(0x0018, 0x9327, "Table Position", DicomVR.FD);
    public static final DicomElement TablePositionSequence = new DicomElement(0x0018, 0x9406, "Table Position Sequence", DicomVR.SQ);
    public static final DicomElement TableSpeed = new DicomElement(0x0018, 0x9309, "Table Speed", DicomVR.FD);
    public static final DicomElement TableTopEccentricAdjustedAngle = new DicomElement(0x0074, 0x102b, "Table Top Eccentric Adjusted Angle", DicomVR.FD);
    public static final DicomElement TableTopEccentricAngle = new DicomElement(0x300a, 0x0125, "Table Top Eccentric Angle", DicomVR.DS);
    public static final DicomElement TableTopEccentricAngleTolerance = new DicomElement(0x300a, 0x004e, "Table Top Eccentric Angle Tolerance", DicomVR.DS);
    public static final DicomElement TableTopEccentricAxisDistance = new DicomElement(0x300a, 0x0124, "Table Top Eccentric Axis Distance", DicomVR.DS);
    public static final DicomElement TableTopEccentricRotationDirection = new DicomElement(0x300a, 0x0126, "Table Top Eccentric Rotation Direction", DicomVR.CS);
    /**
     * The adjusted table-top values in group 0074 are binary FD. The related positions and angles
     * in group 300A are DS text or FL, so matching pairs are decoded differently.
     */
    public static final DicomElement TableTopLateralAdjustedPosition = new DicomElement(0x0074, 0x1028, "Table Top Lateral Adjusted Position", DicomVR.FD);
    public static final DicomElement TableTopLateralPosition = new DicomElement(0x300a, 0x012a, "Table Top Lateral Position", DicomVR.DS);
    public static final DicomElement TableTopLateralPositionTolerance = new DicomElement(0x300a, 0x0053, "Table Top Lateral Position Tolerance", DicomVR.DS);
    public static final DicomElement TableTopLateralSetupDisplacement = new DicomElement(0x300a, 0x01d6, "Table Top Lateral Setup Displacement", DicomVR.DS);
    public static final DicomElement TableTopLongitudinalAdjustedPosition = new DicomElement(0x0074, 0x1027, "Table Top Longitudinal Adjusted Position", DicomVR.FD);
    public static final DicomElement TableTopLongitudinalPosition = new DicomElement(0x300a, 0x0129, "Table Top Longitudinal Position", DicomVR.DS);
    public static final DicomElement TableTopLongitudinalPositionTolerance = new DicomElement(0x300a, 0x0052, "Table Top Longitudinal Position Tolerance", DicomVR.DS);
    public static final DicomElement TableTopLongitudinalSetupDisplacement = new DicomElement(0x300a, 0x01d4, "Table Top Longitudinal Setup Displacement", DicomVR.DS);
    public static final DicomElement TableTopPitchAdjustedAngle = new DicomElement(0x0074, 0x102c, "Table Top Pitch Adjusted Angle", DicomVR.FD);
    /**
     * Pitch and roll angles in group 300A are FL (32-bit float), while the eccentric angle beside
     * them is DS text.
     */
    public static final DicomElement TableTopPitchAngle = new DicomElement(0x300a, 0x0140, "Table Top Pitch Angle", DicomVR.FL);
    public static final DicomElement TableTopPitchAngleTolerance = new DicomElement(0x300a, 0x004f, "Table Top Pitch Angle Tolerance", DicomVR.FL);
    public static final DicomElement TableTopPitchRotationDirection = new DicomElement(0x300a, 0x0142, "Table Top Pitch Rotation Direction", DicomVR.CS);
    public static final DicomElement TableTopRollAdjustedAngle = new DicomElement(0x0074, 0x102d, "Table Top Roll Adjusted Angle", DicomVR.FD);
    public static final DicomElement TableTopRollAngle = new DicomElement(0x300a, 0x0144, "Table Top Roll Angle", DicomVR.FL);
    public static final DicomElement TableTopRollAngleTolerance = new DicomElement(0x300a, 0x0050, "Table Top Roll Angle Tolerance", DicomVR.FL);

	/**
	 * Each constant pairs a DICOM group and element number with a display name and a value
	 * representation (VR). Numbers are written without leading zeros, so 0x300a, 0x146 is the tag
	 * written (300A,0146) in DICOM notation. Every group in this class is even, so all of these
	 * are standard tags, not private ones. Java always initializes a superclass before its
	 * subclass, so the constants from DicomElements1 are ready before any constant here is built.
	 */
	public final static DicomElement TableTopRollRotationDirection = new DicomElement(0x300a, 0x146, "Table Top Roll Rotation Direction", DicomVR.CS);
	/**
	 * Group 0x74, element 0x1026 is tag (0074,1026). This value is a binary double (FD), unlike
	 * the nearby table-top positions, which are decimal strings (DS) and have to be parsed from
	 * text.
	 */
	public final static DicomElement TableTopVerticalAdjustedPosition = new DicomElement(0x74, 0x1026, "Table Top Vertical Adjusted Position", DicomVR.FD);
	public final static DicomElement TableTopVerticalPosition = new DicomElement(0x300a, 0x128, "Table Top Vertical Position", DicomVR.DS);
	public final static DicomElement TableTopVerticalPositionTolerance = new DicomElement(0x300a, 0x51, "Table Top Vertical Position Tolerance", DicomVR.DS);
	public final static DicomElement TableTopVerticalSetupDisplacement = new DicomElement(0x300a, 0x1d2, "Table Top Vertical Setup Displacement", DicomVR.DS);
	/**
	 * Short element numbers still fill four hex digits in the tag, so 0x18, 0x1131 is (0018,1131).
	 */
	public final static DicomElement TableTraverse = new DicomElement(0x18, 0x1131, "Table Traverse", DicomVR.DS);
	public final static DicomElement TableType = new DicomElement(0x18, 0x113a, "Table Type", DicomVR.CS);
	public final static DicomElement TableVerticalIncrement = new DicomElement(0x18, 0x1135, "Table Vertical Increment", DicomVR.DS);
	/**
	 * The three isocenter positions are single-precision floats (FL). They must not be read as the
	 * doubles (FD) used by other table and tag fields.
	 */
	public final static DicomElement TableXPositionToIsocenter = new DicomElement(0x18, 0x9466, "Table X Position to Isocenter", DicomVR.FL);
	public final static DicomElement TableYPositionToIsocenter = new DicomElement(0x18, 0x9467, "Table Y Position to Isocenter", DicomVR.FL);
	public final static DicomElement TableZPositionToIsocenter = new DicomElement(0x18, 0x9468, "Table Z Position to Isocenter", DicomVR.FL);
	public final static DicomElement Tagging = new DicomElement(0x18, 0x9028, "Tagging", DicomVR.CS);
	public final static DicomElement TaggingDelay = new DicomElement(0x18, 0x9184, "Tagging Delay", DicomVR.FD);
	public final static DicomElement TagAngleFirstAxis = new DicomElement(0x18, 0x9019, "Tag Angle First Axis", DicomVR.FD);
	/**
	 * The second-axis tag angle is a signed short (SS), while the first-axis angle is a double
	 * (FD). Code that reads both must go by each element's VR and not assume that paired elements
	 * share one.
	 */
	public final static DicomElement TagAngleSecondAxis = new DicomElement(0x18, 0x9219, "Tag Angle Second Axis", DicomVR.SS);
	public final static DicomElement TagSpacingFirstDimension = new DicomElement(0x18, 0x9030, "Tag Spacing First Dimension", DicomVR.FD);
	public final static DicomElement TagSpacingSecondDimension = new DicomElement(0x18, 0x9218, "Tag Spacing Second Dimension", DicomVR.FD);
	public final static DicomElement TagThickness = new DicomElement(0x18, 0x9035, "Tag Thickness", DicomVR.FD);
	public final static DicomElement TangentialPower = new DicomElement(0x46, 0x250, "Tangential Power", DicomVR.FL);
	public final static DicomElement TargetExposureIndex = new DicomElement(0x18, 0x1412, "Target Exposure Index", DicomVR.DS);
	/**
	 * UI values hold a UID as a dotted string, so they are compared as text and never parsed as
	 * numbers.
	 */
	public final static DicomElement TargetFrameOfReferenceUID = new DicomElement(0x18, 0x991e, "Target Frame of Reference UID", DicomVR.UI);
	public final static DicomElement TargetLabel = new DicomElement(0x18, 0x2045, "Target Label", DicomVR.SH);
	/**
	 * SQ elements hold nested items, not a single value. A sequence constant names only the
	 * container; the elements inside its items are separate constants.
	 */
	public final static DicomElement TargetLuminanceCharacteristicsSequence = new DicomElement(0x28, 0x7008, "Target Luminance Characteristics Sequence", DicomVR.SQ);
	public final static DicomElement TargetMaterialSequence = new DicomElement(0x4010, 0x1072, "Target Material Sequence", DicomVR.SQ);
	public final static DicomElement TargetMaximumDose = new DicomElement(0x300a, 0x27, "Target Maximum Dose", DicomVR.DS);
	public final static DicomElement TargetMaximumLuminance = new DicomElement(0x28, 0x701e, "Target Maximum Luminance", DicomVR.FL);
	public final static DicomElement TargetMinimumDose = new DicomElement(0x300a, 0x25, "Target Minimum Dose", DicomVR.DS);
	public final static DicomElement TargetMinimumLuminance = new DicomElement(0x28, 0x701d, "Target Minimum Luminance", DicomVR.FL);
	public final static DicomElement TargetPositionReferenceIndicator = new DicomElement(0x20, 0x103f, "Target Position Reference Indicator", DicomVR.LO);
	public final static DicomElement TargetPrescriptionDose = new DicomElement(0x300a, 0x26, "Target Prescription Dose", DicomVR.DS);
	public final static DicomElement TargetRefraction = new DicomElement(0x22, 0x1037, "Target Refraction", DicomVR.FL);
	public final static DicomElement TargetUID = new DicomElement(0x18, 0x2042, "Target UID", DicomVR.UI);
	public final static DicomElement TargetUnderdoseVolumeFraction = new DicomElement(0x300a, 0x28, "Target Underdose Volume Fraction", DicomVR.DS);
	public final static DicomElement TelephoneNumberTrial = new DicomElement(0x40, 0xa354, "Telephone Number (0xTrial)", DicomVR.LO);
	public final static DicomElement TemplateExtensionCreatorUID = new DicomElement(0x40, 0xdb0d, "Template Extension Creator UID", DicomVR.UI);
	public final static DicomElement TemplateExtensionFlag = new DicomElement(0x40, 0xdb0b, "Template Extension Flag", DicomVR.CS);
	public final static DicomElement TemplateExtensionOrganizationUID = new DicomElement(0x40, 0xdb0c, "Template Extension Organization UID", DicomVR.UI);
	public final static DicomElement TemplateIdentifier = new DicomElement(0x40, 0xdb00, "Template Identifier", DicomVR.CS);
	/**
	 * DT values are date-time strings and TM values are time strings. These template versions
	 * therefore compare as text in that format, not as numbers.
	 */
	public final static DicomElement TemplateLocalVersion = new DicomElement(0x40, 0xdb07, "Template Local Version", DicomVR.DT);
	public final static DicomElement TemplateName = new DicomElement(0x300a, 0x244, "Template Name", DicomVR.LO);
	public final static DicomElement TemplateNumber = new DicomElement(0x300a, 0x240, "Template Number", DicomVR.IS);
	public final static DicomElement TemplateType = new DicomElement(0x300a, 0x242, "Template Type", DicomVR.SH);
	public final static DicomElement TemplateVersion = new DicomElement(0x40, 0xdb06, "Template Version", DicomVR.DT);
	/**
	 * IS values are integers stored as decimal strings. The temporal position index below is a
	 * binary unsigned 32-bit value (UL). Both identify a temporal position but need different
	 * readers.
	 */
	public final static DicomElement TemporalPositionIdentifier = new DicomElement(0x20, 0x100, "Temporal Position Identifier", DicomVR.IS);
	public final static DicomElement TemporalPositionIndex = new DicomElement(0x20, 0x9128, "Temporal Position Index", DicomVR.UL);
	public final static DicomElement TemporalPositionSequence = new DicomElement(0x20, 0x9310, "Temporal Position Sequence", DicomVR.SQ);
	public final static DicomElement TemporalPositionTimeOffset = new DicomElement(0x20, 0x930d, "Temporal Position Time Offset", DicomVR.FD);
	public final static DicomElement TemporalRangeType = new DicomElement(0x40, 0xa130, "Temporal Range Type", DicomVR.CS);
	public final static DicomElement TemporalResolution = new DicomElement(0x20, 0x110, "Temporal Resolution", DicomVR.DS);
	public final static DicomElement TerminationCardiacTriggerCountThreshold = new DicomElement(0x18, 0x9723, "Termination Cardiac Trigger Count Threshold", DicomVR.FD);
	public final static DicomElement TerminationCountsThreshold = new DicomElement(0x18, 0x9719, "Termination Counts Threshold", DicomVR.FD);
	public final static DicomElement TerminationDensityThreshold = new DicomElement(0x18, 0x9720, "Termination Density Threshold", DicomVR.FD);
	public final static DicomElement TerminationRelativeDensityThreshold = new DicomElement(0x18, 0x9721, "Termination Relative Density Threshold", DicomVR.FD);
	public final static DicomElement TerminationRespiratoryTriggerCountThreshold = new DicomElement(0x18, 0x9724, "Termination Respiratory Trigger Count Threshold", DicomVR.FD);
	public final static DicomElement TerminationTimeThreshold = new DicomElement(0x18, 0x9722, "Termination Time Threshold", DicomVR.FD);
	public final static DicomElement TestImageValidation = new DicomElement(0x28, 0x702b, "Test Image Validation", DicomVR.CS);
	public final static DicomElement TestPatternCodeSequence = new DicomElement(0x28, 0x702c, "Test Pattern Code Sequence", DicomVR.SQ);
	public final static DicomElement TestPointNormalsDataFlag = new DicomElement(0x24, 0x57, "Test Point Normals Data Flag", DicomVR.CS);
	public final static DicomElement TestPointNormalsSequence = new DicomElement(0x24, 0x58, "Test Point Normals Sequence", DicomVR.SQ);
	public final static DicomElement TestResult = new DicomElement(0x28, 0x7029, "Test Result", DicomVR.CS);
	public final static DicomElement TestResultComment = new DicomElement(0x28, 0x702a, "Test Result Comment", DicomVR.LO);
	public final static DicomElement TextureLabel = new DicomElement(0x80, 0x9, "Texture Label", DicomVR.SH);
	/**
	 * The CIELab colour is stored as unsigned 16-bit values (US). Each component ranges from 0 to
	 * 65535, so reading it into a Java short would turn the upper half of the range negative.
	 */
	public final static DicomElement TextColorCIELabValue = new DicomElement(0x70, 0x241, "Text Color CIELab Value", DicomVR.US);
	/**
	 * The group and element are both 0x4000 here, yet the pair still forms a single tag,
	 * (4000,4000).
	 */
	public final static DicomElement TextComments = new DicomElement(0x4000, 0x4000, "Text Comments", DicomVR.LT);
	public final static DicomElement TextObjectSequence = new DicomElement(0x70, 0x8, "Text Object Sequence", DicomVR.SQ);
	public final static DicomElement TextString = new DicomElement(0x2030, 0x20, "Text String", DicomVR.LO);
	public final static DicomElement TextStyleSequence = new DicomElement(0x70, 0x231, "Text Style Sequence", DicomVR.SQ);
	public final static DicomElement TextValue = new DicomElement(0x40, 0xa160, "Text Value", DicomVR.UT);
	public final static DicomElement TherapyDescription = new DicomElement(0x18, 0x39, "Therapy Description", DicomVR.CS);
	public final static DicomElement TherapyType = new DicomElement(0x18, 0x37, "Therapy Type", DicomVR.CS);
	public final static DicomElement ThreatCategory = new DicomElement(0x4010, 0x1012, "Threat Category", DicomVR.CS);
	public final static DicomElement ThreatCategoryDescription = new DicomElement(0x4010, 0x1013, "Threat Category Description", DicomVR.LT);
	/**
	 * The constant name keeps the lowercase "and" from the display string, so code that refers to
	 * it must spell it ThreatDetectionAlgorithmandVersion.
	 */
	public final static DicomElement ThreatDetectionAlgorithmandVersion = new DicomElement(0x4010, 0x1029, "Threat Detection Algorithm and Version", DicomVR.LO);
	public final static DicomElement ThreatROIBase = new DicomElement(0x4010, 0x1004, "Threat ROI Base", DicomVR.FL);
	/**
	 * OB holds raw bytes with no text or numeric decoding, so the bitmap is carried as a byte
	 * array. The ROI base and extents beside it are floats (FL).
	 */
	public final static DicomElement ThreatROIBitmap = new DicomElement(0x4010, 0x1006, "Threat ROI Bitmap", DicomVR.OB);
	public final static DicomElement ThreatROIExtents = new DicomElement(0x4010, 0x1005, "Threat ROI Extents", DicomVR.FL);
	public final static DicomElement ThreatROIVoxelSequence = new DicomElement(0x4010, 0x1001, "Threat ROI Voxel Sequence", DicomVR.SQ);
	public final static DicomElement ThreatSequence = new DicomElement(0x4010, 0x1011, "Threat Sequence", DicomVR.SQ);
	/**
	 * A Java identifier cannot start with a digit. The "3D" names are therefore spelled ThreeD in
	 * the constant, while the display string keeps "3D".
	 */
	public final static DicomElement ThreeDDegreeOfFreedomAxis = new DicomElement(0x68, 0x6490, "3D Degree of Freedom Axis", DicomVR.FD);
	public final static DicomElement ThreeDImplantTemplateGroupMemberMatchingAxes = new DicomElement(0x78, 0x60, "3D Implant Template Group Member Matching Axes", DicomVR.FD);
	public final static DicomElement ThreeDImplantTemplateGroupMemberMatchingPoint = new DicomElement(0x78, 0x50, "3D Implant Template Group Member Matching Point", DicomVR.FD);
	public final static DicomElement ThreeDLineCoordinates = new DicomElement(0x68, 0x65d0, "3D Line Coordinates", DicomVR.FD);
	public final static DicomElement ThreeDMatingAxes = new DicomElement(0x68, 0x64d0, "3D Mating Axes", DicomVR.FD);
	public final static DicomElement ThreeDMatingPoint = new DicomElement(0x68, 0x64c0, "3D Mating Point", DicomVR.FD);
	public final static DicomElement ThreeDPlaneNormal = new DicomElement(0x68, 0x6620, "3D Plane Normal", DicomVR.FD);
	public final static DicomElement ThreeDPlaneOrigin = new DicomElement(0x68, 0x6610, "3D Plane Origin", DicomVR.FD);
	public final static DicomElement ThreeDPointCoordinates = new DicomElement(0x68, 0x6590, "3D Point Coordinates", DicomVR.FD);
	public final static DicomElement ThreeDRenderingType = new DicomElement(0x72, 0x520, "3D Rendering Type", DicomVR.CS);
	public final static DicomElement ThresholdDensity = new DicomElement(0x2040, 0x100, "Threshold Density", DicomVR.CS);
	public final static DicomElement ThresholdSequence = new DicomElement(0x70, 0x1b11, "Threshold Sequence", DicomVR.SQ);
	public final static DicomElement ThresholdType = new DicomElement(0x70, 0x1b13, "Threshold Type", DicomVR.CS);
	public final static DicomElement ThresholdValue = new DicomElement(0x70, 0x1b14, "Threshold Value", DicomVR.FD);
	public final static DicomElement ThresholdValueSequence = new DicomElement(0x70, 0x1b12, "Threshold Value Sequence", DicomVR.SQ);
	public final static DicomElement TickAlignment = new DicomElement(0x70, 0x274, "Tick Alignment", DicomVR.CS);
	public final static DicomElement TickLabel = new DicomElement(0x70, 0x289, "Tick Label", DicomVR.SH);
	public final static DicomElement TickLabelAlignment = new DicomElement(0x70, 0x279, "Tick Label Alignment", DicomVR.CS);
	public final static DicomElement TickPosition = new DicomElement(0x70, 0x288, "Tick Position", DicomVR.FL);
	public final static DicomElement Time = new DicomElement(0x40, 0xa122, "Time", DicomVR.TM);
	/**
	 * The timezone offset is a short string (SH), not a number, so it must be parsed from text
	 * before it can be used as an offset.
	 */
	public final static DicomElement TimezoneOffsetFromUTC = new DicomElement(0x8, 0x201, "Timezone Offset From UTC", DicomVR.SH);
	public final static DicomElement TimeBasedImageSetsSequence = new DicomElement(0x72, 0x30, "Time Based Image Sets Sequence", DicomVR.SQ);
	public final static DicomElement TimeDistributionProtocol = new DicomElement(0x18, 0x1802, "Time Distribution Protocol", DicomVR.CS);
	public final static DicomElement TimeDomainFiltering = new DicomElement(0x18, 0x9065, "Time Domain Filtering", DicomVR.CS);
	public final static DicomElement TimeOfDocumentCreationOrVerbalTransactionTrial = new DicomElement(0x40, 0xa112, "Time of Document Creation or Verbal Transaction (0xTrial)", DicomVR.TM);
	public final static DicomElement TimeOfFlightContrast = new DicomElement(0x18, 0x9015, "Time of Flight Contrast", DicomVR.CS);
	public final static DicomElement TimeOfFlightInformationUsed = new DicomElement(0x18, 0x9755, "Time of Flight Information Used", DicomVR.CS);
	public final static DicomElement TimeOfGainCalibration = new DicomElement(0x14, 0x3077, "Time of Gain Calibration", DicomVR.TM);
	public final static DicomElement TimeOfLastCalibration = new DicomElement(0x18, 0x1201, "Time of Last Calibration", DicomVR.TM);
	public final static DicomElement TimeOfLastDetectorCalibration = new DicomElement(0x18, 0x700e, "Time of Last Detector Calibration", DicomVR.TM);
	public final static DicomElement TimeOfSecondaryCapture = new DicomElement(0x18, 0x1014, "Time of Secondary Capture", DicomVR.TM);
	/**
	 * Time Range is a binary double (FD), whereas the Time element above it is a TM string. The
	 * two are not interchangeable even though both carry times.
	 */
	public final static DicomElement TimeRange = new DicomElement(0x8, 0x1163, "Time Range", DicomVR.FD);
	public final static DicomElement TimeSeriesBlending = new DicomElement(0x70, 0x1b07, "Time Series Blending", DicomVR.CS);
	public final static DicomElement TimeSliceVector = new DicomElement(0x54, 0x100, "Time Slice Vector", DicomVR.US);
	public final static DicomElement TimeSlotInformationSequence = new DicomElement(0x54, 0x72, "Time Slot Information Sequence", DicomVR.SQ);
	public final static DicomElement TimeSlotNumber = new DicomElement(0x20, 0x17, "Time Slot Number", DicomVR.IS);
	public final static DicomElement TimeSlotTime = new DicomElement(0x54, 0x73, "Time Slot Time", DicomVR.DS);
	public final static DicomElement TimeSlotVector = new DicomElement(0x54, 0x70, "Time Slot Vector", DicomVR.US);
	public final static DicomElement TimeSource = new DicomElement(0x18, 0x1801, "Time Source", DicomVR.SH);
	public final static DicomElement TissueHeterogeneityCorrection = new DicomElement(0x3004, 0x14, "Tissue Heterogeneity Correction", DicomVR.CS);
	public final static DicomElement ToleranceTableLabel = new DicomElement(0x300a, 0x43, "Tolerance Table Label", DicomVR.SH);
	public final static DicomElement ToleranceTableNumber = new DicomElement(0x300a, 0x42, "Tolerance Table Number", DicomVR.IS);
	public final static DicomElement ToleranceTableSequence = new DicomElement(0x300a, 0x40, "Tolerance Table Sequence", DicomVR.SQ);
	public final static DicomElement TomoAngle = new DicomElement(0x18, 0x1470, "Tomo Angle", DicomVR.DS);
	public final static DicomElement TomoClass = new DicomElement(0x18, 0x1491, "Tomo Class", DicomVR.CS);
	public final static DicomElement TomoLayerHeight = new DicomElement(0x18, 0x1460, "Tomo Layer Height", DicomVR.DS);
	public final static DicomElement TomoTime = new DicomElement(0x18, 0x1480, "Tomo Time", DicomVR.DS);
	public final static DicomElement TomoType = new DicomElement(0x18, 0x1490, "Tomo Type", DicomVR.CS);
	public final static DicomElement TopicAuthor = new DicomElement(0x88, 0x910, "Topic Author", DicomVR.LO);
	public final static DicomElement TopicKeywords = new DicomElement(0x88, 0x912, "Topic Keywords", DicomVR.LO);
	public final static DicomElement TopicSubject = new DicomElement(0x88, 0x906, "Topic Subject", DicomVR.ST);
	public final static DicomElement TopicTitle = new DicomElement(0x88, 0x904, "Topic Title", DicomVR.LO);
	public final static DicomElement TopLeftHandCornerOfLocalizerArea = new DicomElement(0x48, 0x201, "Top Left Hand Corner of Localizer Area", DicomVR.US);
	public final static DicomElement TotalAperture = new DicomElement(0x14, 0x5101, "Total Aperture", DicomVR.DS);
	public final static DicomElement TotalBlockTrayFactor = new DicomElement(0x300a, 0xf2, "Total Block Tray Factor", DicomVR.DS);
	public final static DicomElement TotalBlockTrayWaterEquivalentThickness = new DicomElement(0x300a, 0xf3, "Total Block Tray Water-Equivalent Thickness", DicomVR.FL);
	public final static DicomElement TotalCollimationWidth = new DicomElement(0x18, 0x9307, "Total Collimation Width", DicomVR.FD);
	public final static DicomElement TotalCompensatorTrayFactor = new DicomElement(0x300a, 0xe2, "Total Compensator Tray Factor", DicomVR.DS);
	public final static DicomElement TotalCompensatorTrayWaterEquivalentThickness = new DicomElement(0x300a, 0x2e3, "Total Compensator Tray Water-Equivalent Thickness", DicomVR.FL);
	public final static DicomElement TotalGain = new DicomElement(0x18, 0x5040, "Total Gain", DicomVR.DS);
	public final static DicomElement TotalNumberOfExposures = new DicomElement(0x40, 0x301, "Total Number of Exposures", DicomVR.US);
	/**
	 * A one-digit element still takes four hex digits in the tag, so 0x2200, 0xb is (2200,000B).
	 */
	public final static DicomElement TotalNumberOfPiecesOfMediaCreated = new DicomElement(0x2200, 0xb, "Total Number of Pieces of Media Created", DicomVR.US);
	/**
	 * The matrix column and row counts are unsigned 32-bit values (UL). Values above
	 * Integer.MAX_VALUE do not fit a Java int and need a long to avoid turning negative.
	 */
	public final static DicomElement TotalPixelMatrixColumns = new DicomElement(0x48, 0x6, "Total Pixel Matrix Columns", DicomVR.UL);
	public final static DicomElement TotalPixelMatrixOriginSequence = new DicomElement(0x48, 0x8, "Total Pixel Matrix Origin Sequence", DicomVR.SQ);
	public final static DicomElement TotalPixelMatrixRows = new DicomElement(0x48, 0x7, "Total Pixel Matrix Rows", DicomVR.UL);
	public final static DicomElement TotalProcessingTime = new DicomElement(0x4010, 0x1069, "Total Processing Time", DicomVR.FL);
	public final static DicomElement TotalReferenceAirKerma = new DicomElement(0x300a, 0x250, "Total Reference Air Kerma", DicomVR.DS);
	/**
	 * Total Time of Fluoroscopy is an unsigned 16-bit value (US), so it cannot hold more than
	 * 65535. Stored values therefore never exceed that.
	 */
	public final static DicomElement TotalTimeOfFluoroscopy = new DicomElement(0x40, 0x300, "Total Time of Fluoroscopy", DicomVR.US);
	public final static DicomElement TotalWedgeTrayWaterEquivalentThickness = new DicomElement(0x300a, 0xd7, "Total Wedge Tray Water-Equivalent Thickness", DicomVR.FL);
	public final static DicomElement TrackingAlgorithmIdentificationSequence = new DicomElement(0x66, 0x104, "Tracking Algorithm Identification Sequence", DicomVR.SQ);
	/**
	 * Tracking ID is unlimited text (UT), while the Tracking UID just below it is a UID string
	 * (UI). They are separate tags, (0062,0020) and (0062,0021), and one must not be substituted
	 * for the other.
	 */
	public final static DicomElement TrackingID = new DicomElement(0x62, 0x20, "Tracking ID", DicomVR.UT);
	public final static DicomElement TrackingUID = new DicomElement(0x62, 0x21, "Tracking UID", DicomVR.UI);
	/**
	 * OL holds raw 32-bit words, so the track point index list is read as binary data, not as a
	 * string of numbers.
	 */
	public final static DicomElement TrackPointIndexList = new DicomElement(0x66, 0x129, "Track Point Index List", DicomVR.OL);
	public final static DicomElement TrackSequence = new DicomElement(0x66, 0x102, "Track Sequence", DicomVR.SQ);
	public final static DicomElement TrackSetAnatomicalTypeCodeSequence = new DicomElement(0x66, 0x108, "Track Set Anatomical Type Code Sequence", DicomVR.SQ);
	public final static DicomElement TrackSetDescription = new DicomElement(0x66, 0x107, "Track Set Description", DicomVR.UT);
	public final static DicomElement TrackSetLabel = new DicomElement(0x66, 0x106, "Track Set Label", DicomVR.LO);
	/**
	 * Track Set Number is a binary unsigned 32-bit value (UL). Template Number and Tolerance Table
	 * Number are integer strings (IS). Numbering elements in this class do not share one VR.
	 */
	public final static DicomElement TrackSetNumber = new DicomElement(0x66, 0x105, "Track Set Number", DicomVR.UL);
	public final static DicomElement TrackSetSequence = new DicomElement(0x66, 0x101, "Track Set Sequence", DicomVR.SQ);
	public final static DicomElement TrackSetStatisticsSequence = new DicomElement(0x66, 0x124, "Track Set Statistics Sequence", DicomVR.SQ);
	public final static DicomElement TrackStatisticsSequence = new DicomElement(0x66, 0x130, "Track Statistics Sequence", DicomVR.SQ);
	/**
	 * Transaction UID is in group 0x8, so its tag is (0008,1195). It sits among the track and
	 * transducer constants only because its name falls there alphabetically.
	 */
	public final static DicomElement TransactionUID = new DicomElement(0x8, 0x1195, "Transaction UID", DicomVR.UI);
	public final static DicomElement TransducerApplicationCodeSequence = new DicomElement(0x18, 0x980f, "Transducer Application Code Sequence", DicomVR.SQ);
	public final static DicomElement TransducerBeamSteeringCodeSequence = new DicomElement(0x18, 0x980e, "Transducer Beam Steering Code Sequence", DicomVR.SQ);
	/**
	 * Transducer Data is a long string (LO), while the transducer code sequences above it are SQ
	 * containers, so their items are read through separate element constants.
	 */
	public final static DicomElement TransducerData = new DicomElement(0x18, 0x5010, "Transducer Data", DicomVR.LO);

   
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
	

    /**
     * VR: SQ
     */
    public static final DicomElement ViewOrientationModifierCodeSequence = new DicomElement(0x68, 0x62f0, "View Orientation Modifier Code Sequence", DicomVR.SQ);
    /**
     * VR: CS
     */
    public static final DicomElement ViewPosition = new DicomElement(0x18, 0x5101, "View Position", DicomVR.CS);
    /**
     * VR: FL
     */
    public static final DicomElement VirtualSourceAxisDistances = new DicomElement(0x300a, 0x30a, "Virtual Source-Axis Distances", DicomVR.FL);
    /**
     * VR: LT
     */
    public static final DicomElement VisitComments = new DicomElement(0x38, 0x4000, "Visit Comments", DicomVR.LT);
    /**
     * VR: CS
     */
    public static final DicomElement VisitStatusID = new DicomElement(0x38, 0x8, "Visit Status ID", DicomVR.CS);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualAcuityBothEyesOpenSequence = new DicomElement(0x46, 0x124, "Visual Acuity Both Eyes Open Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualAcuityLeftEyeSequence = new DicomElement(0x46, 0x123, "Visual Acuity Left Eye Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualAcuityMeasurementSequence = new DicomElement(0x24, 0x110, "Visual Acuity Measurement Sequence", DicomVR.SQ);
    /**
     * VR: SS
     */
    public static final DicomElement VisualAcuityModifiers = new DicomElement(0x46, 0x135, "Visual Acuity Modifiers", DicomVR.SS);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualAcuityRightEyeSequence = new DicomElement(0x46, 0x122, "Visual Acuity Right Eye Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualAcuityTypeCodeSequence = new DicomElement(0x46, 0x121, "Visual Acuity Type Code Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualEvaluationMethodCodeSequence = new DicomElement(0x28, 0x702e, "Visual Evaluation Method Code Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualEvaluationResultSequence = new DicomElement(0x28, 0x7015, "Visual Evaluation Result Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualEvaluationTestSequence = new DicomElement(0x28, 0x7028, "Visual Evaluation Test Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualFieldCatchTrialSequence = new DicomElement(0x24, 0x34, "Visual Field Catch Trial Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualFieldGlobalResultsIndexSequence = new DicomElement(0x24, 0x320, "Visual Field Global Results Index Sequence", DicomVR.SQ);
    /**
     * VR: FL
     */
    public static final DicomElement VisualFieldHorizontalExtent = new DicomElement(0x24, 0x10, "Visual Field Horizontal Extent", DicomVR.FL);
    /**
     * VR: FL
     */
    public static final DicomElement VisualFieldMeanSensitivity = new DicomElement(0x24, 0x70, "Visual Field Mean Sensitivity", DicomVR.FL);
    /**
     * VR: CS
     */
    public static final DicomElement VisualFieldShape = new DicomElement(0x24, 0x12, "Visual Field Shape", DicomVR.CS);
    /**
     * VR: FL
     */
    public static final DicomElement VisualFieldTestDuration = new DicomElement(0x24, 0x88, "Visual Field Test Duration", DicomVR.FL);
    /**
     * VR: CS
     */
    public static final DicomElement VisualFieldTestNormalsFlag = new DicomElement(0x24, 0x63, "Visual Field Test Normals Flag", DicomVR.CS);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualFieldTestPointNormalsSequence = new DicomElement(0x24, 0x97, "Visual Field Test Point Normals Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualFieldTestPointSequence = new DicomElement(0x24, 0x89, "Visual Field Test Point Sequence", DicomVR.SQ);
    /**
     * VR: FL
     */
    public static final DicomElement VisualFieldTestPointXCoordinate = new DicomElement(0x24, 0x90, "Visual Field Test Point X-Coordinate", DicomVR.FL);
    /**
     * VR: FL
     */
    public static final DicomElement VisualFieldTestPointYCoordinate = new DicomElement(0x24, 0x91, "Visual Field Test Point Y-Coordinate", DicomVR.FL);
    /**
     * VR: SQ
     */
    public static final DicomElement VisualFieldTestReliabilityGlobalIndexSequence = new DicomElement(0x24, 0x317, "Visual Field Test Reliability Global Index Sequence", DicomVR.SQ);
    /**
     * VR: FL
     */
    public static final DicomElement VisualFieldVerticalExtent = new DicomElement(0x24, 0x11, "Visual Field Vertical Extent", DicomVR.FL);
    /**
     * VR: SQ
     */
    public static final DicomElement VitalStainCodeSequenceTrial = new DicomElement(0x40, 0x9f8, "Vital Stain Code Sequence (0xTrial)", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement VitreousStatusCodeSequence = new DicomElement(0x22, 0x1025, "Vitreous Status Code Sequence", DicomVR.SQ);
    /**
     * VR: LO
     */
    public static final DicomElement VitreousStatusDescription = new DicomElement(0x22, 0x1066, "Vitreous Status Description", DicomVR.LO);
    /**
     * VR: SQ
     */
    public static final DicomElement VolumetricAnnotationSequence = new DicomElement(0x70, 0x1901, "Volumetric Annotation Sequence", DicomVR.SQ);
    /**
     * VR: OD
     */
    public static final DicomElement VolumetricCurvePoints = new DicomElement(0x70, 0x150d, "Volumetric Curve Points", DicomVR.OD);
    /**
     * VR: OD
     */
    public static final DicomElement VolumetricCurveUpDirections = new DicomElement(0x70, 0x1a07, "Volumetric Curve Up Directions", DicomVR.OD);
    /**
     * VR: SQ
     */
    public static final DicomElement VolumetricPresentationInputAnnotationSequence = new DicomElement(0x70, 0x1905, "Volumetric Presentation Input Annotation Sequence", DicomVR.SQ);
    /**
     * VR: US
     */
    public static final DicomElement VolumetricPresentationInputIndex = new DicomElement(0x70, 0x1804, "Volumetric Presentation Input Index", DicomVR.US);
    /**
     * VR: US
     */
    public static final DicomElement VolumetricPresentationInputNumber = new DicomElement(0x70, 0x1207, "Volumetric Presentation Input Number", DicomVR.US);
    /**
     * VR: SQ
     */
    public static final DicomElement VolumetricPresentationInputSetSequence = new DicomElement(0x70, 0x120a, "Volumetric Presentation Input Set Sequence", DicomVR.SQ);
    /**
     * VR: UI
     */
    public static final DicomElement VolumetricPresentationInputSetUID = new DicomElement(0x70, 0x1209, "Volumetric Presentation Input Set UID", DicomVR.UI);
    /**
     * VR: SQ
     */
    public static final DicomElement VolumetricPresentationStateInputSequence = new DicomElement(0x70, 0x1201, "Volumetric Presentation State Input Sequence", DicomVR.SQ);
    /**
     * VR: CS
     */
    public static final DicomElement VolumetricProperties = new DicomElement(0x8, 0x9206, "Volumetric Properties", DicomVR.CS);
    /**
     * VR: CS
     */
    public static final DicomElement VolumeBasedCalculationTechnique = new DicomElement(0x8, 0x9207, "Volume Based Calculation Technique", DicomVR.CS);
    /**
     * VR: CS
     */
    public static final DicomElement VolumeCroppingMethod = new DicomElement(0x70, 0x1302, "Volume Cropping Method", DicomVR.CS);
    /**
     * VR: SQ
     */
    public static final DicomElement VolumeCroppingSequence = new DicomElement(0x70, 0x1301, "Volume Cropping Sequence", DicomVR.SQ);
    /**
     * VR: UI
     */
    public static final DicomElement VolumeFrameOfReferenceUID = new DicomElement(0x20, 0x9312, "Volume Frame of Reference UID", DicomVR.UI);
    /**
     * VR: SQ
     */
    public static final DicomElement VolumeLocalizationSequence = new DicomElement(0x18, 0x9126, "Volume Localization Sequence", DicomVR.SQ);
    /**
     * VR: CS
     */
    public static final DicomElement VolumeLocalizationTechnique = new DicomElement(0x18, 0x9054, "Volume Localization Technique", DicomVR.CS);
    /**
     * VR: FL
     */
    public static final DicomElement VolumeOfPTO = new DicomElement(0x4010, 0x1023, "Volume of PTO", DicomVR.FL);
    /**
     * VR: SQ
     */
    public static final DicomElement VolumeStreamSequence = new DicomElement(0x70, 0x1a08, "Volume Stream Sequence", DicomVR.SQ);
    /**
     * VR: FD
     */
    public static final DicomElement VolumeToTableMappingMatrix = new DicomElement(0x20, 0x930a, "Volume to Table Mapping Matrix", DicomVR.FD);
    /**
     * VR: FD
     */
    public static final DicomElement VolumeToTransducerMappingMatrix = new DicomElement(0x20, 0x9309, "Volume to Transducer Mapping Matrix", DicomVR.FD);
    /**
     * VR: CS
     */
    public static final DicomElement VolumeToTransducerRelationship = new DicomElement(0x20, 0x930b, "Volume to Transducer Relationship", DicomVR.CS);
    /**
     * VR: OF
     */
    public static final DicomElement VValueData = new DicomElement(0x80, 0x11, "V Value Data", DicomVR.OF);
    /**
     * VR: SQ
     */
    public static final DicomElement WADORSRetrievalSequence = new DicomElement(0x40, 0xe025, "WADO-RS Retrieval Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement WADORetrievalSequence = new DicomElement(0x40, 0xe023, "WADO Retrieval Sequence", DicomVR.SQ);
    /**
     * VR: US
     */
    public static final DicomElement WarningReason = new DicomElement(0x8, 0x1196, "Warning Reason", DicomVR.US);
    /**
     * VR: FD
     */
    public static final DicomElement WaterEquivalentDiameter = new DicomElement(0x18, 0x1271, "Water Equivalent Diameter", DicomVR.FD);
    /**
     * VR: SQ
     */
    public static final DicomElement WaterEquivalentDiameterCalculationMethodCodeSequence = new DicomElement(0x18, 0x1272, "Water Equivalent Diameter Calculation Method Code Sequence", DicomVR.SQ);
    /**
     * VR: CS
     */
    public static final DicomElement WaterReferencedPhaseCorrection = new DicomElement(0x18, 0x9199, "Water Referenced Phase Correction", DicomVR.CS);
    /**
     * VR: CS
     */
    public static final DicomElement WaterReferenceAcquisition = new DicomElement(0x18, 0x9297, "Water Reference Acquisition", DicomVR.CS);
    /**
     * VR: SQ
     */
    public static final DicomElement WaveformAnnotationSequence = new DicomElement(0x40, 0xb020, "Waveform Annotation Sequence", DicomVR.SQ);
    /**
     * VR: US
     */
    public static final DicomElement WaveformBitsAllocated = new DicomElement(0x5400, 0x1004, "Waveform Bits Allocated", DicomVR.US);
    /**
     * VR: US
     */
    public static final DicomElement WaveformBitsStored = new DicomElement(0x3a, 0x21a, "Waveform Bits Stored", DicomVR.US);
    /**
     * VR: IS
     */
    public static final DicomElement WaveformChannelNumber = new DicomElement(0x3a, 0x202, "Waveform Channel Number", DicomVR.IS);
    /**
     * VR: OB OW
     */
    public static final DicomElement WaveformData = new DicomElement(0x5400, 0x1010, "Waveform Data", DicomVR.OB, DicomVR.OW);
    /**
     * VR: FL
     */
    public static final DicomElement WaveformDataDisplayScale = new DicomElement(0x3a, 0x230, "Waveform Data Display Scale", DicomVR.FL);
    /**
     * VR: US
     */
    public static final DicomElement WaveformDisplayBackgroundCIELabValue = new DicomElement(0x3a, 0x231, "Waveform Display Background CIELab Value", DicomVR.US);
    /**
     * VR: CS
     */
    public static final DicomElement WaveformOriginality = new DicomElement(0x3a, 0x4, "Waveform Originality", DicomVR.CS);
    /**
     * VR: OB OW
     */
    public static final DicomElement WaveformPaddingValue = new DicomElement(0x5400, 0x100a, "Waveform Padding Value", DicomVR.OB, DicomVR.OW);
    /**
     * VR: SQ
     */
    public static final DicomElement WaveformPresentationGroupSequence = new DicomElement(0x3a, 0x240, "Waveform Presentation Group Sequence", DicomVR.SQ);
    /**
     * VR: CS
     */
    public static final DicomElement WaveformSampleInterpretation = new DicomElement(0x5400, 0x1006, "Waveform Sample Interpretation", DicomVR.CS);
    /**
     * VR: SQ
     */
    public static final DicomElement WaveformSequence = new DicomElement(0x5400, 0x100, "Waveform Sequence", DicomVR.SQ);
    /**
     * VR: IS
     */
    public static final DicomElement WedgeAngle = new DicomElement(0x300a, 0xd5, "Wedge Angle", DicomVR.IS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeAngleFloat = new DicomElement(0x14, 0x5107, "Wedge Angle Float", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeChamferHeight = new DicomElement(0x14, 0x511d, "Wedge Chamfer Height", DicomVR.DS);
    /**
     * VR: CS
     */
    public static final DicomElement WedgeCurve = new DicomElement(0x14, 0x511e, "Wedge Curve", DicomVR.CS);
    /**
     * VR: LO
     */
    public static final DicomElement WedgeDescription = new DicomElement(0x14, 0x5111, "Wedge Description", DicomVR.LO);
    /**
     * VR: CS
     */
    public static final DicomElement WedgeElement1Position = new DicomElement(0x14, 0x5109, "Wedge Element 1 Position", DicomVR.CS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeFactor = new DicomElement(0x300a, 0xd6, "Wedge Factor", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeFrontGap = new DicomElement(0x14, 0x5117, "Wedge Front Gap", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeFrontHeight = new DicomElement(0x14, 0x5119, "Wedge Front Height", DicomVR.DS);
    /**
     * VR: SH
     */
    public static final DicomElement WedgeID = new DicomElement(0x300a, 0xd4, "Wedge ID", DicomVR.SH);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeInContactLength = new DicomElement(0x14, 0x5116, "Wedge In Contact Length", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeInContactWidth = new DicomElement(0x14, 0x511c, "Wedge In Contact Width", DicomVR.DS);
    /**
     * VR: SH
     */
    public static final DicomElement WedgeManufacturerName = new DicomElement(0x14, 0x5110, "Wedge Manufacturer Name", DicomVR.SH);
    /**
     * VR: SH
     */
    public static final DicomElement WedgeMaterial = new DicomElement(0x14, 0x510b, "Wedge Material", DicomVR.SH);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeMaterialVelocity = new DicomElement(0x14, 0x510a, "Wedge Material Velocity", DicomVR.DS);
    /**
     * VR: SH
     */
    public static final DicomElement WedgeModelNumber = new DicomElement(0x14, 0x5106, "Wedge Model Number", DicomVR.SH);
    /**
     * VR: SH
     */
    public static final DicomElement WedgeName = new DicomElement(0x14, 0x510f, "Wedge Name", DicomVR.SH);
    /**
     * VR: IS
     */
    public static final DicomElement WedgeNumber = new DicomElement(0x300a, 0xd2, "Wedge Number", DicomVR.IS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeOffsetX = new DicomElement(0x14, 0x5113, "Wedge Offset X", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeOffsetY = new DicomElement(0x14, 0x5114, "Wedge Offset Y", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeOffsetZ = new DicomElement(0x14, 0x510c, "Wedge Offset Z", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeOrientation = new DicomElement(0x300a, 0xd8, "Wedge Orientation", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeOriginOffsetX = new DicomElement(0x14, 0x510d, "Wedge Origin Offset X", DicomVR.DS);
    /**
     * VR: CS
     */
    public static final DicomElement WedgePosition = new DicomElement(0x300a, 0x118, "Wedge Position", DicomVR.CS);
    /**
     * VR: SQ
     */
    public static final DicomElement WedgePositionSequence = new DicomElement(0x300a, 0x116, "Wedge Position Sequence", DicomVR.SQ);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeRearHeight = new DicomElement(0x14, 0x511a, "Wedge Rear Height", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeRoofAngle = new DicomElement(0x14, 0x5108, "Wedge Roof Angle", DicomVR.DS);
    /**
     * VR: SQ
     */
    public static final DicomElement WedgeSequence = new DicomElement(0x300a, 0xd1, "Wedge Sequence", DicomVR.SQ);
    /**
     * VR: FL
     */
    public static final DicomElement WedgeThinEdgePosition = new DicomElement(0x300a, 0xdb, "Wedge Thin Edge Position", DicomVR.FL);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeTimeDelay = new DicomElement(0x14, 0x510e, "Wedge Time Delay", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeTotalHeight = new DicomElement(0x14, 0x5118, "Wedge Total Height", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeTotalLength = new DicomElement(0x14, 0x5115, "Wedge Total Length", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement WedgeTotalWidth = new DicomElement(0x14, 0x511b, "Wedge Total Width", DicomVR.DS);
    /**
     * VR: CS
     */
    public static final DicomElement WedgeType = new DicomElement(0x300a, 0xd3, "Wedge Type", DicomVR.CS);
    /**
     * VR: OB
     */
    public static final DicomElement WeightingLookupTableData = new DicomElement(0x70, 0x1808, "Weighting Lookup Table Data", DicomVR.OB);
    /**
     * VR: US
     */
    public static final DicomElement WeightingLookupTableDescriptor = new DicomElement(0x70, 0x1807, "Weighting Lookup Table Descriptor", DicomVR.US);
    /**
     * VR: SQ
     */
    public static final DicomElement WeightingTransferFunctionSequence = new DicomElement(0x70, 0x1806, "Weighting Transfer Function Sequence", DicomVR.SQ);
    /**
     * VR: CS
     */
    public static final DicomElement WhitePointFlag = new DicomElement(0x28, 0x7021, "White Point Flag", DicomVR.CS);
    /**
     * VR: CS
     */
    public static final DicomElement WholeBodyTechnique = new DicomElement(0x18, 0x1301, "Whole Body Technique", DicomVR.CS);
    /**
     * VR: SQ
     */
    public static final DicomElement WideFieldOphthalmicPhotographyQualityRatingSequence = new DicomElement(0x22, 0x1525, "Wide Field Ophthalmic Photography Quality Rating Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement WideFieldOphthalmicPhotographyQualityThresholdSequence = new DicomElement(0x22, 0x1526, "Wide Field Ophthalmic Photography Quality Threshold Sequence", DicomVR.SQ);
    /**
     * VR: FL
     */
    public static final DicomElement WideFieldOphthalmicPhotographyThresholdQualityRating = new DicomElement(0x22, 0x1527, "Wide Field Ophthalmic Photography Threshold Quality Rating", DicomVR.FL);
    /**
     * VR: DS
     */
    public static final DicomElement WindowCenter = new DicomElement(0x28, 0x1050, "Window Center", DicomVR.DS);
    /**
     * VR: LO
     */
    public static final DicomElement WindowCenterWidthExplanation = new DicomElement(0x28, 0x1055, "Window Center & Width Explanation", DicomVR.LO);
    /**
     * VR: DS
     */
    public static final DicomElement WindowWidth = new DicomElement(0x28, 0x1051, "Window Width", DicomVR.DS);
    /**
     * VR: LO
     */
    public static final DicomElement WorklistLabel = new DicomElement(0x74, 0x1202, "Worklist Label", DicomVR.LO);
    /**
     * VR: SQ
     */
    public static final DicomElement XAXRFFrameCharacteristicsSequence = new DicomElement(0x18, 0x9412, "XA/XRF Frame Characteristics Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XDSRetrievalSequence = new DicomElement(0x40, 0xe024, "XDS Retrieval Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XDSStorageSequence = new DicomElement(0x40, 0x4074, "XDS Storage Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XRayAcquisitionDoseSequence = new DicomElement(0x18, 0x9542, "X-Ray Acquisition Dose Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XRayFilterSequence = new DicomElement(0x18, 0x9556, "X-Ray Filter Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XRayGridSequence = new DicomElement(0x18, 0x9555, "X-Ray Grid Sequence", DicomVR.SQ);
    /**
     * VR: FD
     */
    public static final DicomElement XRaySourceIsocenterPrimaryAngle = new DicomElement(0x18, 0x9543, "X-Ray Source Isocenter Primary Angle", DicomVR.FD);
    /**
     * VR: FD
     */
    public static final DicomElement XRaySourceIsocenterSecondaryAngle = new DicomElement(0x18, 0x9544, "X-Ray Source Isocenter Secondary Angle", DicomVR.FD);
    /**
     * VR: FL
     */
    public static final DicomElement XCoordinatesCenterPixelViewAngle = new DicomElement(0x22, 0x1528, "X Coordinates Center Pixel View Angle", DicomVR.FL);
    /**
     * VR: DS
     */
    public static final DicomElement XFocusCenter = new DicomElement(0x18, 0x1183, "X Focus Center", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement XOffsetInSlideCoordinateSystem = new DicomElement(0x40, 0x72a, "X Offset in Slide Coordinate System", DicomVR.DS);
    /**
     * VR: SQ
     */
    public static final DicomElement XRay3DAcquisitionSequence = new DicomElement(0x18, 0x9507, "X-Ray 3D Acquisition Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XRay3DFrameTypeSequence = new DicomElement(0x18, 0x9504, "X-Ray 3D Frame Type Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XRay3DReconstructionSequence = new DicomElement(0x18, 0x9530, "X-Ray 3D Reconstruction Sequence", DicomVR.SQ);
    /**
     * VR: SQ
     */
    public static final DicomElement XRayGeometrySequence = new DicomElement(0x18, 0x9476, "X-Ray Geometry Sequence", DicomVR.SQ);
    /**
     * VR: DS
     */
    public static final DicomElement XRayImageReceptorAngle = new DicomElement(0x3002, 0xe, "X-Ray Image Receptor Angle", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement XRayImageReceptorTranslation = new DicomElement(0x3002, 0xd, "X-Ray Image Receptor Translation", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement XRayOutput = new DicomElement(0x40, 0x312, "X-Ray Output", DicomVR.DS);
    /**
     * VR: CS
     */
    public static final DicomElement XRayReceptorType = new DicomElement(0x18, 0x9420, "X-Ray Receptor Type", DicomVR.CS);
    /**
     * VR: IS
     */
    public static final DicomElement XRayTubeCurrent = new DicomElement(0x18, 0x1151, "X-Ray Tube Current", DicomVR.IS);
    /**
     * VR: FD
     */
    public static final DicomElement XRayTubeCurrentInmA = new DicomElement(0x18, 0x9330, "X-Ray Tube Current in mA", DicomVR.FD);
    /**
     * VR: DS
     */
    public static final DicomElement XRayTubeCurrentInuA = new DicomElement(0x18, 0x8151, "X-Ray Tube Current in \u00c2\u00b5A", DicomVR.DS);
    /**
     * VR: FL
     */
    public static final DicomElement YCoordinatesCenterPixelViewAngle = new DicomElement(0x22, 0x1529, "Y Coordinates Center Pixel View Angle", DicomVR.FL);
    /**
     * VR: DS
     */
    public static final DicomElement YFocusCenter = new DicomElement(0x18, 0x1184, "Y Focus Center", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement YOffsetInSlideCoordinateSystem = new DicomElement(0x40, 0x73a, "Y Offset in Slide Coordinate System", DicomVR.DS);
    /**
     * VR: SS US
     */
    public static final DicomElement ZeroVelocityPixelValue = new DicomElement(0x18, 0x9810, "Zero Velocity Pixel Value", DicomVR.SS, DicomVR.US);
    /**
     * VR: US
     */
    public static final DicomElement ZonalMapFormat = new DicomElement(0x28, 0x722, "Zonal Map Format", DicomVR.US);
    /**
     * VR: AT
     */
    public static final DicomElement ZonalMapLocation = new DicomElement(0x28, 0x721, "Zonal Map Location", DicomVR.AT);
    /**
     * VR: US
     */
    public static final DicomElement ZonalMapNumberFormat = new DicomElement(0x28, 0x720, "Zonal Map Number Format", DicomVR.US);
    /**
     * VR: DS
     */
    public static final DicomElement ZoomCenter = new DicomElement(0x28, 0x32, "Zoom Center", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement ZoomFactor = new DicomElement(0x28, 0x31, "Zoom Factor", DicomVR.DS);
    /**
     * VR: FL
     */
    public static final DicomElement ZEffective = new DicomElement(0x4010, 0x1019, "Z Effective", DicomVR.FL);
    /**
     * VR: DS
     */
    public static final DicomElement ZOffsetInSlideCoordinateSystem = new DicomElement(0x40, 0x74a, "Z Offset in Slide Coordinate System", DicomVR.DS);
    /**
     * VR: DS
     */
    public static final DicomElement dBdt = new DicomElement(0x18, 0x1318, "dB/dt", DicomVR.DS);
}
