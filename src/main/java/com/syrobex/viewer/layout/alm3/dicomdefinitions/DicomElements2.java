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

}
