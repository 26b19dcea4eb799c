/*
 * Declares the shared CodeSequence constants that the application compares against and writes out,
 * each created through CodeSequence.lookup while this class initializes. Because lookup interns by
 * scheme and code value, a constant here and any later lookup of the same pair are one instance,
 * so comparing against these fields by identity works. The reverse also holds: if other code
 * looked up a pair before this class initialized, the constant is that earlier instance, with its
 * earlier meaning and version. The lists at the end group these same instances for callers that
 * test membership or iterate.
 */
package com.syrobex.datamodels.dicom;

import DataStructures.CollectionUtilities;

import java.util.List;

/**
 * Coded concepts of the DICOM content mapping resource (PS3.16) used by the mammography CAD and
 * measurement reports, and the codes of the views and view modifiers of mammography images.
 * Concepts of this application's own measurement reports use the private scheme 99SYROBEX.
 */
public class CodeSequences
{
  /**
   * Designator of the DCM scheme; it prefixes the registry key of every DCM concept below, so
   * AlgorithmName sits under DCM\111001.
   */
  private static final String DCM = "DCM";
  /**
   * Designator shared by the finding, measurement and view codes below; a concept whose value text
   * matches a DCM code is still a separate instance.
   */
  private static final String SRT = "SRT";
  /**
   * Designator of the unit codes, whose values are unit expressions rather than numbers.
   */
  private static final String UCUM = "UCUM";
  /**
   * Scheme of this application's own concepts. Keeping them out of DCM, SRT and UCUM means none of
   * their values can collide with a standard code in the registry.
   */
  private static final String PRIVATE = "99SYROBEX";

  // Mammography CAD (TID 4000 to 4023)
  public static final CodeSequence AlgorithmName = CodeSequence.lookup("111001", "Algorithm Name", DCM);
  /**
   * Only the code value and scheme tell concepts apart. The meaning given here is what
   * asDicomObject writes and toString shows, unless an earlier lookup of the same pair set a
   * different one.
   */
  public static final CodeSequence AlgorithmParameters = CodeSequence.lookup("111002", "Algorithm Parameters", DCM);
  public static final CodeSequence AlgorithmVersion = CodeSequence.lookup("111003", "Algorithm Version", DCM);
  public static final CodeSequence AnalysisPerformed = CodeSequence.lookup("111004", "Analysis Performed", DCM);
  public static final CodeSequence AssessmentCategory = CodeSequence.lookup("111005", "Assessment Category", DCM);
  /**
   * An SRT code placed among the DCM ones; a lookup of F-01796 with DCM as the scheme would create
   * a separate instance.
   */
  public static final CodeSequence BreastDensity = CodeSequence.lookup("F-01796", "Mammography breast density", SRT);
  public static final CodeSequence CalcificationDistribution = CodeSequence.lookup("111008", "Calcification Distribution", DCM);
  public static final CodeSequence CalcificationType = CodeSequence.lookup("111009", "Calcification Type", DCM);
  public static final CodeSequence Center = CodeSequence.lookup("111010", "Center", DCM);
  public static final CodeSequence CertaintyOfFeature = CodeSequence.lookup("111011", "Certainty of Feature", DCM);
  public static final CodeSequence CertaintyOfFinding = CodeSequence.lookup("111012", "Certainty of Finding", DCM);
  public static final CodeSequence CertaintyOfImpression = CodeSequence.lookup("111013", "Certainty of Impression", DCM);
  public static final CodeSequence ClockfaceOrRegion = CodeSequence.lookup("111014", "Clockface or region", DCM);
  public static final CodeSequence CompositeFeature = CodeSequence.lookup("111015", "Composite Feature", DCM);
  public static final CodeSequence CompositeType = CodeSequence.lookup("111016", "Composite type", DCM);
  /**
   * The field name leaves out the CAD prefix that the meaning carries; only the meaning reaches
   * written items.
   */
  public static final CodeSequence ProcessingAndFindingsSummary = CodeSequence.lookup("111017", "CAD Processing and Findings Summary", DCM);
  public static final CodeSequence ContentDate = CodeSequence.lookup("111018", "Content Date", DCM);
  public static final CodeSequence ContentTime = CodeSequence.lookup("111019", "Content Time", DCM);
  public static final CodeSequence Depth2 = CodeSequence.lookup("111020", "Depth", DCM);
  public static final CodeSequence DescriptionOfChange = CodeSequence.lookup("111021", "Description of Change", DCM);
  public static final CodeSequence DetectionPerformed = CodeSequence.lookup("111022", "Detection Performed", DCM);
  public static final CodeSequence DifferentialDiagnosisImpression = CodeSequence.lookup("111023", "Differential Diagnosis/Impression", DCM);
  /**
   * FailedAnalyses and FailedDetections have successful counterparts further down; all four are
   * separate instances.
   */
  public static final CodeSequence FailedAnalyses = CodeSequence.lookup("111024", "Failed Analyses", DCM);
  public static final CodeSequence FailedDetections = CodeSequence.lookup("111025", "Failed Detections", DCM);
  public static final CodeSequence HorizontalPixelSpacing = CodeSequence.lookup("111026", "Horizontal Pixel Spacing", DCM);
  public static final CodeSequence ImageLaterality = CodeSequence.lookup("111027", "Image Laterality", DCM);
  public static final CodeSequence ImageLibrary = CodeSequence.lookup("111028", "Image Library", DCM);
  public static final CodeSequence ImageRegion = CodeSequence.lookup("111030", "Image Region", DCM);
  public static final CodeSequence ImageView = CodeSequence.lookup("111031", "Image View", DCM);
  public static final CodeSequence ImageViewModifier = CodeSequence.lookup("111032", "Image View Modifier", DCM);
  public static final CodeSequence ImpressionDescription = CodeSequence.lookup("111033", "Impression Description", DCM);
  public static final CodeSequence IndividualImpressionRecommendation = CodeSequence.lookup("111034", "Individual Impression/Recommendation", DCM);
  public static final CodeSequence LesionDensity = CodeSequence.lookup("111035", "Lesion Density", DCM);
  /**
   * toString of this constant gives (111036, DCM, "Mammography CAD Report").
   */
  public static final CodeSequence MammographyCadReport = CodeSequence.lookup("111036", "Mammography CAD Report", DCM);
  public static final CodeSequence Margins = CodeSequence.lookup("111037", "Margins", DCM);
  public static final CodeSequence NumberOfCalcifications = CodeSequence.lookup("111038", "Number of calcifications", DCM);
  public static final CodeSequence ObjectType = CodeSequence.lookup("111039", "Object type", DCM);
  public static final CodeSequence Outline = CodeSequence.lookup("111041", "Outline", DCM);
  public static final CodeSequence Pathology = CodeSequence.lookup("111042", "Pathology", DCM);
  public static final CodeSequence PatientOrientationColumn = CodeSequence.lookup("111043", "Patient Orientation Column", DCM);
  public static final CodeSequence PatientOrientationRow = CodeSequence.lookup("111044", "Patient Orientation Row", DCM);
  public static final CodeSequence ProbabilityOfCancer = CodeSequence.lookup("111047", "Probability of cancer", DCM);
  public static final CodeSequence QuandrantLocation = CodeSequence.lookup("111048", "Quadrant location", DCM);
  public static final CodeSequence QualitativeDifference = CodeSequence.lookup("111049", "Qualitative Difference", DCM);
  public static final CodeSequence RecommendedFollowup = CodeSequence.lookup("111053", "Recommended Follow-up", DCM);
  public static final CodeSequence RecommendedFollowupDate = CodeSequence.lookup("111054", "Recommended Follow-up Date", DCM);
  public static final CodeSequence RecommendedFollowupInterval = CodeSequence.lookup("111055", "Recommended Follow-up Interval", DCM);
  /**
   * RenderingIntent and the three presentation codes below are separate DCM concepts, each
   * comparable by identity.
   */
  public static final CodeSequence RenderingIntent = CodeSequence.lookup("111056", "Rendering Intent", DCM);
  public static final CodeSequence ScopeOfFeature = CodeSequence.lookup("111057", "Scope of Feature", DCM);
  public static final CodeSequence SelectedRegionDescription = CodeSequence.lookup("111058", "Selected Region Description", DCM);
  public static final CodeSequence SingleImageFinding = CodeSequence.lookup("111059", "Single Image Finding", DCM);
  public static final CodeSequence StudyDate = CodeSequence.lookup("111060", "Study Date", DCM);
  public static final CodeSequence StudyTime = CodeSequence.lookup("111061", "Study Time", DCM);
  public static final CodeSequence SuccessfulAnalyses = CodeSequence.lookup("111062", "Successful Analyses", DCM);
  public static final CodeSequence SuccessfulDetections = CodeSequence.lookup("111063", "Successful Detections", DCM);
  public static final CodeSequence SummaryOfDetections = CodeSequence.lookup("111064", "Summary of Detections", DCM);
  public static final CodeSequence SummaryOfAnalyses = CodeSequence.lookup("111065", "Summary of Analyses", DCM);
  public static final CodeSequence VerticalPixelSpacing = CodeSequence.lookup("111066", "Vertical Pixel Spacing", DCM);
  /**
   * CadOperatingPoint, MaximumCadOperatingPoint and RecommendedCadOperatingPoint are three
   * distinct concepts despite their shared wording.
   */
  public static final CodeSequence CadOperatingPoint = CodeSequence.lookup("111071", "CAD Operating Point", DCM);
  /**
   * From here on the codes are no longer in numeric order; declaration order matters only because
   * each lookup runs in turn while this class initializes.
   */
  public static final CodeSequence BreastOutline = CodeSequence.lookup("111007", "Breast Outline including Pectoral Muscle Tissue", DCM);
  public static final CodeSequence ImageQualityRating = CodeSequence.lookup("111029", "Image Quality Rating", DCM);
  public static final CodeSequence PectoralMuscleOutline = CodeSequence.lookup("111045", "Pectoral Muscle Outline", DCM);
  public static final CodeSequence PercentFibroglandularTissue = CodeSequence.lookup("111046", "Percent Fibroglandular Tissue", DCM);
  public static final CodeSequence QualityAssessment = CodeSequence.lookup("111050", "Quality Assessment", DCM);
  public static final CodeSequence QualityControlStandard = CodeSequence.lookup("111051", "Quality Control Standard", DCM);
  public static final CodeSequence QualityFinding = CodeSequence.lookup("111052", "Quality Finding", DCM);
  public static final CodeSequence MaximumCadOperatingPoint = CodeSequence.lookup("111072", "Maximum CAD Operating Point", DCM);
  public static final CodeSequence RecommendedCadOperatingPoint = CodeSequence.lookup("111089", "Recommended CAD Operating Point", DCM);
  /**
   * The three presentation concepts carry their full phrase as the meaning, and asDicomObject
   * writes it verbatim.
   */
  public static final CodeSequence PresentationRequired = CodeSequence.lookup("111150", "Presentation Required: Rendering device is expected to present", DCM);
  public static final CodeSequence PresentationOptional = CodeSequence.lookup("111151", "Presentation Optional: Rendering device may present", DCM);
  public static final CodeSequence NotForPresentation = CodeSequence.lookup("111152", "Not for Presentation: Rendering device expected not to present", DCM);
  public static final CodeSequence NippleCharacteristic = CodeSequence.lookup("111297", "Nipple Characteristic", DCM);
  /**
   * Finding kinds in SRT; like BreastDensity, they sit in the CAD group but live under the SRT key
   * prefix.
   */
  public static final CodeSequence IndividualCalcification = CodeSequence.lookup("F-01776", "Individual Calcification", SRT);
  public static final CodeSequence CalcificationCluster = CodeSequence.lookup("F-01775", "Calcification Cluster", SRT);
  public static final CodeSequence MassWithCalcifications = CodeSequence.lookup("F-01797", "Mass with calcifications", SRT);
  public static final CodeSequence Shape = CodeSequence.lookup("M-02100", "Shape", SRT);
  /**
   * Laterality here is an SRT concept and ImageLaterality is a DCM one, so the two never compare
   * equal.
   */
  public static final CodeSequence Laterality = CodeSequence.lookup("G-C171", "Laterality", SRT);
  /**
   * The two distance concepts are also members of CALCULATED_VALUES, as the same instances.
   */
  public static final CodeSequence DistanceFromNipple = CodeSequence.lookup("121242", "Distance from nipple", DCM);
  public static final CodeSequence DistanceFromChestWall = CodeSequence.lookup("121244", "Distance from chest wall", DCM);

  // Measurements (TID 1400 to 1419) and their context
  public static final CodeSequence ObserverType = CodeSequence.lookup("121005", "Observer Type", DCM);
  /**
   * The four device observer concepts are consecutive DCM codes, each its own instance.
   */
  public static final CodeSequence DeviceObserverUID = CodeSequence.lookup("121012", "Device Observer UID", DCM);
  public static final CodeSequence DeviceObserverName = CodeSequence.lookup("121013", "Device Observer Name", DCM);
  public static final CodeSequence DeviceObserverManufacturer = CodeSequence.lookup("121014", "Device Observer Manufacturer", DCM);
  public static final CodeSequence DeviceObserverModelName = CodeSequence.lookup("121015", "Device Observer Model Name", DCM);
  public static final CodeSequence CountryOfLanguage = CodeSequence.lookup("121046", "Country of Language", DCM);
  public static final CodeSequence LanguageOfContentItemAndDescendants = CodeSequence.lookup("121049", "Language of Content Item and Descendants", DCM);
  public static final CodeSequence AreaOutline = CodeSequence.lookup("121056", "Area outline", DCM);
  /**
   * Findings and Finding differ only in code value and a trailing s in the meaning; a lookup of
   * one never yields the other.
   */
  public static final CodeSequence Findings = CodeSequence.lookup("121070", "Findings", DCM);
  public static final CodeSequence Finding = CodeSequence.lookup("121071", "Finding", DCM);
  public static final CodeSequence SourceOfMeasurement = CodeSequence.lookup("121112", "Source of Measurement", DCM);
  public static final CodeSequence LesionIdentifier = CodeSequence.lookup("121151", "Lesion Identifier", DCM);
  public static final CodeSequence Derivation = CodeSequence.lookup("121401", "Derivation", DCM);
  /**
   * Path, PerimiterOutline and PathVertex make up GEOMETRY_SECONDARY_GRAPHICS and are shared by
   * reference with that list.
   */
  public static final CodeSequence Path = CodeSequence.lookup("121055", "Path", DCM);
  public static final CodeSequence PerimiterOutline = CodeSequence.lookup("121057", "Perimeter outline", DCM);
  public static final CodeSequence PathVertex = CodeSequence.lookup("121230", "Path Vertex", DCM);
  public static final CodeSequence SeriesInstanceUID = CodeSequence.lookup("112002", "Series Instance UID", DCM);
  /**
   * The primary and secondary positioner angles are separate DCM concepts, distinct from the SRT
   * Angle measurement below.
   */
  public static final CodeSequence PositionerPrimaryAngle = CodeSequence.lookup("112011", "Positioner Primary Angle", DCM);
  public static final CodeSequence PositionerSecondaryAngle = CodeSequence.lookup("112012", "Positioner Secondary Angle", DCM);
  public static final CodeSequence CalculationDescription = CodeSequence.lookup("112034", "Calculation Description", DCM);
  public static final CodeSequence TrackingIdentifier = CodeSequence.lookup("112039", "Tracking Identifier", DCM);
  /**
   * SRT measurement concepts. Length, Area and Volume recur in several lists below, always as
   * these same instances, so membership tests by identity and by equals agree.
   */
  public static final CodeSequence Length = CodeSequence.lookup("G-A22A", "Length", SRT);
  public static final CodeSequence Area = CodeSequence.lookup("G-A166", "Area", SRT);
  public static final CodeSequence Volume = CodeSequence.lookup("G-D705", "Volume", SRT);
  public static final CodeSequence Angle = CodeSequence.lookup("G-A23B", "Angle", SRT);
  /**
   * Mean appears in both CALCULATED_VALUES and QUANTITATIVE_DIFFERENCES, while StandardDeviation
   * appears only in the former.
   */
  public static final CodeSequence Mean = CodeSequence.lookup("R-00317", "Mean", SRT);
  public static final CodeSequence StandardDeviation = CodeSequence.lookup("R-10047", "Standard Deviation", SRT);

  // Units
  public static final CodeSequence NoUnits = CodeSequence.lookup("1", "no units", UCUM);
  /**
   * Unit codes put the UCUM expression in the code value and the spoken name in the meaning, for
   * example cm with centimeter.
   */
  public static final CodeSequence CM = CodeSequence.lookup("cm", "centimeter", UCUM);
  public static final CodeSequence CM2 = CodeSequence.lookup("cm2", "square centimeter", UCUM);
  public static final CodeSequence CM3 = CodeSequence.lookup("cm3", "cubic centimeter", UCUM);
  public static final CodeSequence DEG = CodeSequence.lookup("deg", "degree", UCUM);
  /**
   * The braces belong to the code value and the key, so a lookup of plain pixels in UCUM gives a
   * different concept.
   */
  public static final CodeSequence PIXELS = CodeSequence.lookup("{pixels}", "pixels", UCUM);
  /**
   * The trailing 2 marks the square unit, as cm2 does for centimeters.
   */
  public static final CodeSequence PIXELS2 = CodeSequence.lookup("{pixels}2", "square pixels", UCUM);

  // Views and view modifiers of mammography images (CID 4014 and 4015)
  public static final CodeSequence ML = CodeSequence.lookup("R-10224", "medio-lateral", SRT);
  /**
   * View codes are SRT values; a lookup with the same value and scheme returns these constants, so
   * views obtained through lookup can be compared with ==.
   */
  public static final CodeSequence MLO = CodeSequence.lookup("R-10226", "medio-lateral oblique", SRT);
  public static final CodeSequence LM = CodeSequence.lookup("R-10228", "latero-medial", SRT);
  public static final CodeSequence LMO = CodeSequence.lookup("R-10230", "latero-medial oblique", SRT);
  public static final CodeSequence CC = CodeSequence.lookup("R-10242", "cranio-caudal", SRT);
  public static final CodeSequence FB = CodeSequence.lookup("R-10244", "caudo-cranial (from below)", SRT);
  /**
   * SIO and the exaggerated and rolled views are separate codes, each its own instance; similar
   * meanings never merge.
   */
  public static final CodeSequence SIO = CodeSequence.lookup("R-102D0", "superolateral to inferomedial oblique", SRT);
  /**
   * XCC, XCCL and XCCM are three distinct concepts; the suffix of each field name follows its
   * meaning.
   */
  public static final CodeSequence XCC = CodeSequence.lookup("R-102CF", "exaggerated cranio-caudal", SRT);
  public static final CodeSequence XCCL = CodeSequence.lookup("R-1024A", "cranio-caudal exaggerated laterally", SRT);
  public static final CodeSequence XCCM = CodeSequence.lookup("R-1024B", "cranio-caudal exaggerated medially", SRT);
  public static final CodeSequence TAN = CodeSequence.lookup("R-102C2", "tangential", SRT);
  public static final CodeSequence RS = CodeSequence.lookup("R-102C9", "rolled superior", SRT);
  public static final CodeSequence RI = CodeSequence.lookup("R-102CA", "rolled inferior", SRT);
  public static final CodeSequence AT = CodeSequence.lookup("R-102D1", "axillary tail", SRT);
  public static final CodeSequence CV = CodeSequence.lookup("R-102D2", "cleavage", SRT);
  public static final CodeSequence RL = CodeSequence.lookup("R-102D3", "rolled lateral", SRT);
  public static final CodeSequence RM = CodeSequence.lookup("R-102D4", "rolled medial", SRT);
  public static final CodeSequence ID = CodeSequence.lookup("R-102D5", "implant displaced", SRT);
  public static final CodeSequence M = CodeSequence.lookup("R-102D6", "magnification", SRT);
  public static final CodeSequence S = CodeSequence.lookup("R-102D7", "spot compression", SRT);
  /**
   * BTO is an SRT code like the views around it, while the GEN constant that follows uses the
   * private scheme.
   */
  public static final CodeSequence BTO = CodeSequence.lookup("R-102D8", "tomosynthesis", SRT);
  /**
   * Uses the private scheme, unlike the SRT views around it, so a lookup of GEN in SRT would not
   * return this constant.
   */
  public static final CodeSequence GEN = CodeSequence.lookup("GEN", "generated 2D", PRIVATE);
  /** The view of an image whose view code sequence holds an empty code. */
  public static final CodeSequence BLANK_VIEW_CODE = CodeSequence.lookup("", "", "");

  // This application's measurement reports
  public static final CodeSequence PrsMeasurementReport = CodeSequence.lookup("PRS-MEASUREMENTS", "Presentation State Measurement Report", PRIVATE);
  /**
   * Concepts of the application's own measurement reports; their readable code values match only
   * lookups made with PRIVATE as the scheme.
   */
  public static final CodeSequence LinearMeasurement = CodeSequence.lookup("LINEAR", "Linear Measurement", PRIVATE);
  public static final CodeSequence AngleMeasurement = CodeSequence.lookup("ANGLE", "Angle Measurement", PRIVATE);
  public static final CodeSequence OrthogonalMeasurement = CodeSequence.lookup("ORTHOGONAL", "Orthogonal Measurement", PRIVATE);
  public static final CodeSequence EllipseRegionOfInterestMeasurement = CodeSequence.lookup("ELLIPSE-ROI", "Ellipse Region of Interest Measurement", PRIVATE);
  public static final CodeSequence FreehandRegionOfInterestMeasurement = CodeSequence.lookup("FREEHAND-ROI", "Freehand Region of Interest Measurement", PRIVATE);
  /**
   * The snapshot concept is separate from VolumeRegionOfInterestMeasurement, even though its code
   * value extends that one's.
   */
  public static final CodeSequence VolumeRegionOfInterestMeasurement = CodeSequence.lookup("VOLUME-ROI", "Volume Region of Interest Measurement", PRIVATE);
  public static final CodeSequence VolumeRegionOfInterestMeasurementSnapshot = CodeSequence.lookup("VOLUME-ROI-SNAPSHOT", "Volume Region of Interest Measurement Snapshot", PRIVATE);

  /** Concepts of the linear measurements of TID 1400; ICadCodeSequences adds the distances. */
  public static final List<CodeSequence> LINEAR_MEASUREMENTS = CollectionUtilities.finalList(Length);

  /** Concepts of the volume measurements of TID 1402. */
  public static final List<CodeSequence> VOLUME_MEASUREMENTS = CollectionUtilities.finalList(Volume);

  /** Concepts a CAD report may give as calculated values of a finding or feature. */
  public static final List<CodeSequence> CALCULATED_VALUES = CollectionUtilities.finalList(Area, Length, Volume,
      Mean, StandardDeviation, DistanceFromNipple, DistanceFromChestWall, NumberOfCalcifications);

  /** Concepts of the quantitative differences between the findings of a composite feature. */
  public static final List<CodeSequence> QUANTITATIVE_DIFFERENCES = CollectionUtilities.finalList(Area, Length,
      Volume, Mean);

  /** Concepts of the secondary graphics of TID 4011 besides its center and outline. */
  public static final List<CodeSequence> GEOMETRY_SECONDARY_GRAPHICS = CollectionUtilities.finalList(Path,
      PerimiterOutline, PathVertex);
}
