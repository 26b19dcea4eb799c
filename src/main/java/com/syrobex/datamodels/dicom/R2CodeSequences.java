/*
 * Declares twenty CodeSequence constants, each obtained through CodeSequence.lookup from a code
 * string, a description and a third group string, and collects eighteen of them in
 * CALCULATED_VALUES. The static initializer also registers an alias for
 * CodeSequences.RecommendedCadOperatingPoint. All of this runs only when the class is initialised,
 * which happens when initialize() is called or one of its public fields is read.
 */
package com.syrobex.datamodels.dicom;

import DataStructures.CollectionUtilities;

import java.util.List;

public class R2CodeSequences
{
  /**
   * Static fields are initialised in textual order, so these private constants must stay above
   * CALCULATED_VALUES; if moved below it, the list would be built while they are still null.
   */
  private static final CodeSequence R2DistanceToNipple = CodeSequence.lookup("R2cn008", "Distance to nipple", "R2TECH");
  private static final CodeSequence R2DistanceToChestWall =
      CodeSequence.lookup("R2cn009", "Distance to chest wall", "R2TECH");
  private static final CodeSequence R2Density = CodeSequence.lookup("R2cn010", "Density", "R2TECH");
  private static final CodeSequence R2DegreeOfSpiculation =
      CodeSequence.lookup("R2cn011", "Degree of spiculation", "R2TECH");
  private static final CodeSequence R2Contrast = CodeSequence.lookup("R2cn012", "Contrast", "R2TECH");
  /**
   * The only entry of CALCULATED_VALUES that is also exposed directly.
   */
  public static final CodeSequence R2FindingIdentifier = CodeSequence.lookup("R2cn040", "Finding Identifier", "R2TECH");

  private static final CodeSequence R2VolumetricAssesmentConficence =
      CodeSequence.lookup("R2cn014", "Volumetric Assessment Confidence", "R2TECH");
  private static final CodeSequence R2VolumeOfFibroglandularTissue =
      CodeSequence.lookup("R2cn015", "Volume of fibroglandular tissue", "R2TECH");
  private static final CodeSequence R2PercentageOfFibroglandularTissue =
      CodeSequence.lookup("R2cn016", "Percentage of fibroglandular tissue", "R2TECH");
  private static final CodeSequence R2VfgVolumeOfFibroglandularTissue =
      CodeSequence.lookup("R2cn018", "Vfg:Volume of fibroglandular tissue", "R2TECH");
  private static final CodeSequence R2VbVolumeOfBreast =
      CodeSequence.lookup("R2cn019", "Vfg:Volume of breast", "R2TECH");
  private static final CodeSequence R2VbdVolumetricBreastDensity =
      CodeSequence.lookup("R2cn020", "Vbd:Volumetric breast density", "R2TECH");
  private static final CodeSequence R2AbdAreaBreastDensity =
      CodeSequence.lookup("R2cn021", "Abd:Area breast density", "R2TECH");

  private static final CodeSequence R2VbdScoreVolumetricBreastDensityScore =
      CodeSequence.lookup("R2cn022", "Vbd-score:VolumetricBreastDensityScore", "R2TECH");
  private static final CodeSequence R2VfgScoreVolumeOfFibroglandularTissueScore =
      CodeSequence.lookup("R2cn023", "Vfg-score:Volume of fibroglandular tissue score", "R2TECH");
  private static final CodeSequence R2AbacAreaOfBreastArterialCalcium =
      CodeSequence.lookup("R2cn024", "Abac:Area of breast arterial calcium", "R2TECH");
  private static final CodeSequence R2QAbdQuartileAreaBreastDensityIntegral =
      CodeSequence.lookup("R2cn027", "Q_abd:Quartile area breast density (integral)", "R2TECH");
  private static final CodeSequence R2QAbdQuartileAreaBreastDensityFractional =
      CodeSequence.lookup("R2cn028", "q_abd:Quartile area breast density (fractional)", "R2TECH");

  /**
   * Holds the eighteen calculated-value sequences in the order listed; R2XAxisLabel and
   * R2XAxisValue are not part of it.
   */
  public static final List<CodeSequence> CALCULATED_VALUES =
      CollectionUtilities.finalList(
          R2DistanceToNipple,
          R2DistanceToChestWall,
          R2Density,
          R2DegreeOfSpiculation,
          R2Contrast,
          R2FindingIdentifier,
          R2VolumetricAssesmentConficence,
          R2VolumeOfFibroglandularTissue,
          R2PercentageOfFibroglandularTissue,
          R2VfgVolumeOfFibroglandularTissue,
          R2VbVolumeOfBreast,
          R2VbdVolumetricBreastDensity,
          R2AbdAreaBreastDensity,
          R2VbdScoreVolumetricBreastDensityScore,
          R2VfgScoreVolumeOfFibroglandularTissueScore,
          R2AbacAreaOfBreastArterialCalcium,
          R2QAbdQuartileAreaBreastDensityIntegral,
          R2QAbdQuartileAreaBreastDensityFractional);

  /**
   * These two use the "DCM" group string rather than "R2TECH" and are declared after the list,
   * which does not reference them.
   */
  public static final CodeSequence R2XAxisLabel =
      CodeSequence.lookup("yyy002", "CAD Operating Point X-Axis Label", "DCM");
  public static final CodeSequence R2XAxisValue =
      CodeSequence.lookup("yyy003", "CAD Operating Point X-Axis Value", "DCM");

  static {
    // Runs after every field initializer above, since static blocks and field initializers execute
    // in textual order; reading the CodeSequences field here initialises that class first if it
    // has not been initialised yet.
    CodeSequence.registerAlias(CodeSequences.RecommendedCadOperatingPoint, "yyy012");
  }

  /**
   * Code that depends on the alias must cause this class to be initialised first, and this empty
   * method does that without reading any field.
   */
  public static void initialize()
  {
    // Calling this forces the static fields and the alias registration to run
  }

}
