/*
 * Defines the magnetic-resonance view-attribute catalogue, which classifies a series by sequence
 * type, fat saturation and 3D versus 2D using DICOM header values. Small terms over echo time,
 * flip angle, inversion time, repetition time, scan options and series description are combined
 * into trees with AND, OR and negation. Each tree is wrapped in a named predefined match. Static
 * initialization runs in textual order, so each term is declared before the terms that reuse it.
 * getViewAttributeGroup then places these matches, along with shared orientation, contrast and
 * secondary-image matches, into six attributes under one MR group.
 */
package com.syrobex.viewer.layout.alm3.viewattributematches;

import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElements;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3CompositeTermBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3DicomTermBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NegationTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttribute;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttributeGroup;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeGroupUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatchUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

/**
 * Holds only static state, built once when the class is initialized; every public match constant
 * is one instance shared by all callers.
 */
public final class MRViewAttributeMatches {

  /**
   * Display names for the group and its six attributes, passed to the constructors in
   * getViewAttributeGroup.
   */
  private static final String MR_GROUP_ATTRIBUTE_NAME = "Magnetic Resonance";
  private static final String MR_ATTRIBUTE_VIEW_ORIENTATION_NAME = "View Orientations";
  private static final String MR_ATTRIBUTE_SEQUENCE_NAME = "Sequence";
  private static final String MR_ATTRIBUTE_CONTRAST_NAME = "Contrast Presence";
  private static final String MR_ATTRIBUTE_3D_NAME = "3D";
  private static final String MR_ATTRIBUTE_FAT_SAT_NAME = "Fat Sat";
  private static final String MR_ATTRIBUTE_SECONDARY_IMAGES_NAME = "Secondary Images";
  /**
   * Five of the attribute ids are public so other code can refer to those attributes; the group
   * and secondary-image ids are private to this class.
   */
  private static final Alm3ViewAttributeGroupUId MR_GROUP_ATTRIBUTE_ID =
      Alm3UIdBuilder.createViewAttributeGroupUId("MR_GROUP_ATTRIBUTE");
  public static final Alm3ViewAttributeUId MR_ATTRIBUTE_VIEW_ORIENTATION_ID =
      Alm3UIdBuilder.createViewAttributeUId("MR_VIEW_ORIENTATION");
  public static final Alm3ViewAttributeUId MR_ATTRIBUTE_SEQUENCE_ID = Alm3UIdBuilder.createViewAttributeUId("MR_SEQUENCE");
  public static final Alm3ViewAttributeUId MR_ATTRIBUTE_CONTRAST_ID = Alm3UIdBuilder.createViewAttributeUId("MR_CONTRAST");
  public static final Alm3ViewAttributeUId MR_ATTRIBUTE_3D_ID = Alm3UIdBuilder.createViewAttributeUId("MR_3D");
  public static final Alm3ViewAttributeUId MR_ATTRIBUTE_FAT_SAT_ID = Alm3UIdBuilder.createViewAttributeUId("MR_FAT_SAT");
  private static final Alm3ViewAttributeUId MR_ATTRIBUTE_SECONDARY_IMAGES_ID =
      Alm3UIdBuilder.createViewAttributeUId("MR_SECONDARY_IMAGES");

  // Regular expression for word T1
  // Finds ' T1 ' in string 'T1' 'Empty T1 ' ' T1*' '*T1' 'xx T1 yy'
  private static final String T1_REGEX = ".*\\b((\\s*)T1(\\s*)).*";

  // Regular expression for word T2
  // Finds ' T2 ' in string 'T2' 'Empty T2 ' ' T2*' '*T2' 'xx T2 yy'
  private static final String T2_REGEX = ".*\\b((\\s*)T2(\\s*)).*";

  /**
   * DICOM tags looked up once from DicomElements and reused by every term below.
   */
  private static final DicomTag ECHOTIME = DicomElements.EchoTime.getDicomTag();
  private static final DicomTag FLIPANGLE = DicomElements.FlipAngle.getDicomTag();
  private static final DicomTag INVERSIONTIME = DicomElements.InversionTime.getDicomTag();
  private static final DicomTag REPETITIONTIME = DicomElements.RepetitionTime.getDicomTag();
  private static final DicomTag SCANOPTIONS = DicomElements.ScanOptions.getDicomTag();
  private static final DicomTag SERIESDESCRIPTION = DicomElements.SeriesDescription.getDicomTag();

  private static final boolean CAPTURE = true;
  private static final boolean ADD_ANY_OPTION = true;

  //////////// Predefined sequence terms //////////////////
  // Aggressive pieces for T1 (rule out T2)
  private static final Alm3MatchTerm flipAngleBelow90Term =
      Alm3DicomTermBuilder.builder().negation(true).add(FLIPANGLE, Alm3Operator.GREATER_EQUAL, 90).build();

  /**
   * True when the inversion time is greater than 0, so a value of 0 counts as no inversion.
   */
  private static final Alm3MatchTerm inversionTimePresentTerm =
      Alm3DicomTermBuilder.builder().add(INVERSIONTIME, Alm3Operator.GREATER, 0).build();

  /**
   * Negates an OR of 'not flip >= 90' and 'inversion > 0', which by De Morgan reduces to flip >=
   * 90 AND no positive inversion time. Example: flip 90 with no inversion gives true; flip 30, or
   * inversion 200, gives false.
   */
  private static final Alm3MatchTerm notHighFlipOrInversionTerm = Alm3CompositeTermBuilder.builder().negation(true)
      .joiner(Alm3Joiner.OR).add(flipAngleBelow90Term, inversionTimePresentTerm).build();

  /**
   * Both bounds are strict: TR 999 with TE 29 passes, while TR 1000 or TE 30 fails. A TE from 30
   * to 49 with short TR satisfies neither this term nor the T2 long-TR/TE term.
   */
  private static final Alm3MatchTerm shortRepetitionEchoTerm =
      Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND).add(REPETITIONTIME, Alm3Operator.LESS, 1000)
          .add(ECHOTIME, Alm3Operator.LESS, 30).build();

  /**
   * T1_REGEX has a word boundary before T1 but none after, so 'T1', 'AX T1' and 'T1W' match while
   * 'XT1' does not.
   */
  private static final Alm3MatchTerm seriesDescriptionT1Term = Alm3DicomTermBuilder.builder()
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_REGEX, T1_REGEX).build();

  /**
   * T1 by timing or by description: either short TR with short TE, or T1 named in the description.
   */
  private static final Alm3MatchTerm shortTrOrT1Term = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
      .add(shortRepetitionEchoTerm, seriesDescriptionT1Term).build();

  // Sequence T1 has a flip angle of at least 90 and no inversion time, and has short TR or description 'T1'
  private static final Alm3MatchTerm t1SequenceTerm =
      Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND).add(notHighFlipOrInversionTerm, shortTrOrT1Term).build();

  /**
   * Evaluates to flip >= 90, no positive inversion, and (TR < 1000 with TE < 30, or 'T1' in the
   * description). Example: flip 90, TR 500, TE 12 matches with any description; flip 20 never
   * matches here.
   */
  public static final Alm3PredefinedViewAttributeMatch T1 =
      new Alm3PredefinedViewAttributeMatch("MR_T1", "T1", "T1", t1SequenceTerm);

  /**
   * Same condition as seriesDescriptionT1Term, built as a separate instance for the T1 GRE tree.
   */
  private static final Alm3MatchTerm t1DescriptionTerm = Alm3DicomTermBuilder.builder()
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_REGEX, T1_REGEX).build();

  /**
   * Five gradient-echo names; matching any one of them under the exactly-in comparison satisfies
   * the OR.
   */
  private static final Alm3MatchTerm spgrDescriptionTerm = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "FLASH")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "SPGR")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "FSPGR")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "MPSPGR")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "FMPSPGR").build();

  /**
   * A T1 GRE candidate by description: either 'T1' as T1_REGEX reads it, or one of the SPGR-family
   * names.
   */
  private static final Alm3MatchTerm t1SpgrTerm = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
      .add(t1DescriptionTerm, spgrDescriptionTerm).build();

  // T2 is excluded for T1_GRE by description
  private static final Alm3MatchTerm notT2DescriptionTerm = Alm3DicomTermBuilder.builder().negation(true)
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_REGEX, T2_REGEX).build();

  // Sequence T1 GRE is T1_GRE description with low flip angle and no inversion time
  private static final Alm3MatchTerm lowFlipAngleTerm =
      Alm3DicomTermBuilder.builder().add(FLIPANGLE, Alm3Operator.LESS, 90).build();

  /**
   * Negated inversion check: true when the inversion time is not greater than 0.
   */
  private static final Alm3MatchTerm noInversionTimeTerm =
      Alm3DicomTermBuilder.builder().negation(true).add(INVERSIONTIME, Alm3Operator.GREATER, 0).build();

  /**
   * All four parts must hold: a T1 or SPGR-family description, no T2 word, flip below 90, and no
   * positive inversion. Example: 'AX T1 FLASH' with flip 15 and no inversion matches; adding 'T2'
   * to the description, or a flip of 90, rejects it. Because T1 needs flip >= 90, a series with a
   * flip angle cannot match both T1 and T1_GRE.
   */
  private static final Alm3MatchTerm t1GreSequenceTerm =
      Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND).add(t1SpgrTerm, notT2DescriptionTerm, lowFlipAngleTerm,
          noInversionTimeTerm).build();

  public static final Alm3ViewAttributeMatch T1_GRE =
      new Alm3PredefinedViewAttributeMatch("MR_T1_GRE", "T1 GRE", "T1 GRE", t1GreSequenceTerm);

  /**
   * Same structure as the T1 flip and inversion pieces, rebuilt as separate instances for the T2
   * tree.
   */
  private static final Alm3MatchTerm flipAngleBelow90ForT2Term =
      Alm3DicomTermBuilder.builder().negation(true).add(FLIPANGLE, Alm3Operator.GREATER_EQUAL, 90).build();

  private static final Alm3MatchTerm inversionTimePresentForT2Term =
      Alm3DicomTermBuilder.builder().add(INVERSIONTIME, Alm3Operator.GREATER, 0).build();

  /**
   * Like notHighFlipOrInversionTerm, this reduces to flip >= 90 AND no positive inversion time.
   */
  private static final Alm3MatchTerm t2FlipOrInversionTerm = Alm3CompositeTermBuilder.builder().negation(true)
      .joiner(Alm3Joiner.OR).add(flipAngleBelow90ForT2Term, inversionTimePresentForT2Term).build();

  /**
   * Both bounds are inclusive: TR 1000 with TE 50 passes. Example: TR 3000 with TE 40 fails here
   * but satisfies PD's long-TR, short-TE term.
   */
  private static final Alm3MatchTerm longRepetitionEchoTerm =
      Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND).add(REPETITIONTIME, Alm3Operator.GREATER_EQUAL, 1000)
          .add(ECHOTIME, Alm3Operator.GREATER_EQUAL, 50).build();

  /**
   * T2_REGEX works like T1_REGEX: 'T2', 'AX T2' and 'T2W' match, while 'XT2' does not.
   */
  private static final Alm3MatchTerm t2DescriptionTerm = Alm3DicomTermBuilder.builder()
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_REGEX, T2_REGEX).build();

  /**
   * Either long TR with long TE, or T2 named in the description.
   */
  private static final Alm3MatchTerm longTrOrT2DescriptionTerm = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
      .add(longRepetitionEchoTerm, t2DescriptionTerm).build();

  // Sequence T2 has a flip angle of at least 90 and no inversion time, and has long TR or description 'T2'
  // Pieces for T2 (rule out T1)
  private static final Alm3MatchTerm t2SequenceTerm =
      Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND)
          .add(t2FlipOrInversionTerm, longTrOrT2DescriptionTerm).build();

  /**
   * Evaluates to flip >= 90, no positive inversion, and (TR >= 1000 with TE >= 50, or 'T2' in the
   * description). A description containing 'T2' can therefore match T2 even when the timing is
   * short.
   */
  public static final Alm3ViewAttributeMatch T2 =
      new Alm3PredefinedViewAttributeMatch("MR_T2", "T2", "T2", t2SequenceTerm);

  /**
   * Same condition as t2DescriptionTerm, built as a separate instance for the T2 GRE tree.
   */
  private static final Alm3MatchTerm t2DescriptionGreTerm = Alm3DicomTermBuilder.builder()
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_REGEX, T2_REGEX).build();

  /**
   * Eight gradient-echo names; any single one satisfies the OR.
   */
  private static final Alm3MatchTerm greDescriptionTerm = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "GRE")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "FFE")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "FISP")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "MPGR")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "GRASS")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "FMPGR")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "MEDIC")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "MERGE").build();

  private static final Alm3MatchTerm t2GreDescriptionTerm = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
      .add(t2DescriptionGreTerm, greDescriptionTerm).build();

  // T1 is excluded for T2_GRE by description
  private static final Alm3MatchTerm notT1DescriptionTerm = Alm3DicomTermBuilder.builder().negation(true)
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_REGEX, T1_REGEX).build();

  // Sequence T2 GRE is t2greDescription with low flip angle and no inversion time
  private static final Alm3MatchTerm lowFlipAngleGreTerm =
      Alm3DicomTermBuilder.builder().add(FLIPANGLE, Alm3Operator.LESS, 90).build();

  /**
   * Negated inversion check for T2 GRE: true when the inversion time is not greater than 0.
   */
  private static final Alm3MatchTerm noInversionTimeGreTerm =
      Alm3DicomTermBuilder.builder().negation(true).add(INVERSIONTIME, Alm3Operator.GREATER, 0).build();

  /**
   * Mirror of T1 GRE: a T2 or GRE-family description, no T1 word, flip below 90, and no positive
   * inversion. Example: 'GRE T2' with flip 20 matches; 'T1 GRE' does not, because
   * notT1DescriptionTerm rejects it.
   */
  private static final Alm3MatchTerm t2GreSequenceTerm =
      Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND).add(t2GreDescriptionTerm, notT1DescriptionTerm,
          lowFlipAngleGreTerm, noInversionTimeGreTerm).build();

  public static final Alm3ViewAttributeMatch T2_GRE =
      new Alm3PredefinedViewAttributeMatch("MR_T2_GRE", "T2 GRE", "T2 GRE", t2GreSequenceTerm);

  /**
   * TR >= 1000 with TE < 50. Example: TR 2500 with TE 20 matches, while TE 50 falls into T2's
   * timing range, so the two timing terms never overlap.
   */
  private static final Alm3MatchTerm longTrShortTeTerm = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND)
      .add(REPETITIONTIME, Alm3Operator.GREATER_EQUAL, 1000).add(ECHOTIME, Alm3Operator.LESS, 50).build();

  /**
   * Description branch for PD: either of two names under the exactly-in comparison.
   */
  private static final Alm3MatchTerm pdDescriptionTerm = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "PD")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "PDW").build();

  // Sequence PD is long TR, short TE (shoud exclude T1 and T2), or has PD in description
  private static final Alm3MatchTerm pdSequenceTerm =
      Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR).add(longTrShortTeTerm, pdDescriptionTerm).build();

  /**
   * Unlike T1 and T2, PD has no flip-angle or inversion condition, so any series with TR >= 1000
   * and TE < 50 matches PD, including series with an inversion time.
   */
  public static final Alm3ViewAttributeMatch PD = new Alm3PredefinedViewAttributeMatch("MR_PD", "PD", "PD", pdSequenceTerm);

  /**
   * Any of the three substrings marks an ADC candidate; 'APP' is also checked as a plain
   * substring.
   */
  private static final Alm3MatchTerm adcDescriptionTerm = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_CONTAINS_ANY, "ADC")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_CONTAINS_ANY, "DDIFF")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_CONTAINS_ANY, "APP").build();

  /**
   * Both substrings must be absent, so descriptions containing EXP or EDIFF are kept out of ADC.
   */
  private static final Alm3MatchTerm notExpDiffTerm = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND)
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_CONTAINS_NONE, "EXP")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_CONTAINS_NONE, "EDIFF").build();

  private static final Alm3MatchTerm adcSequenceTerm =
      Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND).add(adcDescriptionTerm, notExpDiffTerm).build();

  /**
   * Example: 'ADC MAP' matches; 'ADC EXP' passes adcDescriptionTerm but fails notExpDiffTerm.
   */
  public static final Alm3ViewAttributeMatch ADC = new Alm3PredefinedViewAttributeMatch("MR_ADC", "ADC",
      "Apparent Diffusion Coefficient (ADC)", adcSequenceTerm);

  /**
   * Matches on the description alone, with no timing check: any description containing EXP or
   * EDIFF.
   */
  private static final Alm3MatchTerm expAdcSequenceTerm = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_CONTAINS_ANY, "EXP")
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_CONTAINS_ANY, "EDIFF").build();

  public static final Alm3ViewAttributeMatch EXP_ADC = new Alm3PredefinedViewAttributeMatch("MR_EXP_ADC", "EXP ADC",
      "Exponential ADC", expAdcSequenceTerm);

  // Only description is used for DWI detection
  private static final Alm3MatchTerm dwiDescriptionTerm = Alm3DicomTermBuilder.builder()
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_REGEX, "((.*[^P])?DW|(.*[^DE])?DIFF).*").build();

  /**
   * Read as a whole-description match, the regex accepts DW unless it directly follows P, and DIFF
   * unless it directly follows D or E. So 'DWI' and 'AX DIFF' match, while 'PDW' or 'EDIFF' alone
   * do not; PD and EXP_ADC test for those descriptions.
   */
  public static final Alm3ViewAttributeMatch DWI =
      new Alm3PredefinedViewAttributeMatch("MR_DWI", "DWI", "Diffusion Weighted Imaging (DWI)", dwiDescriptionTerm);

  private static final Alm3MatchTerm stirDescriptionTerm = Alm3DicomTermBuilder.builder()
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "STIR").build();

  /**
   * Both bounds are exclusive: inversion 150 matches, while 0 and 250 do not. Values of 250 and
   * above are FLAIR's range, so by timing alone a series is STIR or FLAIR, never both.
   */
  private static final Alm3MatchTerm stirInversionRangeTerm = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND)
      .add(INVERSIONTIME, Alm3Operator.GREATER, 0).add(INVERSIONTIME, Alm3Operator.LESS, 250).build();

  // Sequence STIR has description 'STIR' or inversion time 0-250 ms
  private static final Alm3MatchTerm stirSequenceTerm =
      Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR).add(stirDescriptionTerm, stirInversionRangeTerm).build();

  public static final Alm3ViewAttributeMatch STIR =
      new Alm3PredefinedViewAttributeMatch("MR_STIR", "STIR", "STIR", stirSequenceTerm);


  private static final Alm3MatchTerm flairDescriptionTerm = Alm3DicomTermBuilder.builder()
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_EXACTLY_IN, "FLAIR").build();

  /**
   * Inclusive at 250, the value STIR's range excludes: an inversion of 250 or 2500 is FLAIR.
   */
  private static final Alm3MatchTerm flairInversionTerm =
      Alm3DicomTermBuilder.builder().add(INVERSIONTIME, Alm3Operator.GREATER_EQUAL, 250).build();

  // Sequence FLAIR has description FLAIR, or inversion time of at least 250ms.
  private static final Alm3MatchTerm flairSequenceTerm =
      Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR).add(flairDescriptionTerm, flairInversionTerm).build();

  public static final Alm3ViewAttributeMatch FLAIR =
      new Alm3PredefinedViewAttributeMatch("MR_FLAIR", "FLAIR", "FLAIR", flairSequenceTerm);

  /**
   * Allows whitespace between 3 and D, so '3D' and 'AX 3 D' match; no word boundary is required,
   * so '13D' matches too.
   */
  private static final Alm3MatchTerm threedDescriptionTerm =
      Alm3DicomTermBuilder.builder().add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_REGEX, ".*(3\\s*D).*").build();

  public static final Alm3PredefinedViewAttributeMatch THREED =
      new Alm3PredefinedViewAttributeMatch("MR_THREED", "3D", "3D", threedDescriptionTerm);

  /**
   * Tests ScanOptions as a collection for an 'FS' entry; this branch ignores the description
   * entirely.
   */
  private static final Alm3MatchTerm fatSatScanOptionsTerm = Alm3DicomTermBuilder.builder()
      .add(SCANOPTIONS, Alm3Operator.COLLECTION_CONTAINS_EXACTLYIN, "FS").build();

  /**
   * Word boundaries on both sides: 'T1 FS' and 'F S' match, while 'FSE' does not.
   */
  private static final Alm3MatchTerm fatSatDescriptionTerm = Alm3DicomTermBuilder.builder()
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_REGEX, ".*\\b(F\\s*S)\\b.*").build();

  /**
   * Alternative spellings, each allowing optional whitespace: FAT SAT, CHEM SAT, FSAT, SPIR, SPAIR
   * and WATER SEL. There are no boundaries here, so these spellings also match inside longer
   * words.
   */
  private static final Alm3MatchTerm fatSatAlternativeTerm = Alm3DicomTermBuilder.builder()
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_REGEX,
          ".*((\\s*)FAT(\\s*)SAT(\\s*)|(\\s*)CHEM(\\s*)SAT(\\s*)|"
              + "(\\s*)FSAT(\\s*)|(\\s*)SPIR(\\s*)|(\\s*)SPAIR(\\s*)|(\\s*)WATER(\\s*)SEL(\\s*)).*")
      .build();

  private static final Alm3MatchTerm fatSatDescriptionsTerm = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
      .add(fatSatDescriptionTerm, fatSatAlternativeTerm).build();

  /**
   * Rejects descriptions with NO or WO before FS, with optional spaces, such as 'T1 NO FS' or
   * 'WOFS'.
   */
  private static final Alm3MatchTerm notNoFatSatTerm = Alm3DicomTermBuilder.builder().negation(true)
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_REGEX, ".*\\b((\\s*)(NO|WO)(\\s*)((\\s*)F(\\s*)S(\\s*)))\\b.*")
      .build();

  /**
   * Same exclusion for the alternative spellings, for example 'NO FAT SAT' or 'WO SPAIR'.
   */
  private static final Alm3MatchTerm notNoFatSatAlternativeTerm = Alm3DicomTermBuilder.builder().negation(true)
      .add(SERIESDESCRIPTION, Alm3Operator.NORMALIZED_REGEX, ".*((\\s*)(NO|WO)(\\s*)((\\s*)FAT(\\s*)"
          + "SAT(\\s*)|(\\s*)CHEM(\\s*)SAT(\\s*)|(\\s*)FSAT(\\s*)|(\\s*)SPIR(\\s*)|(\\s*)SPAIR(\\s*)|(\\s*)WATER(\\s*)SEL(\\s*))).*")
      .build();

  /**
   * A description counts only if it names fat saturation and names no negated form of it. Example:
   * 'T2 FS' passes; 'T2 NO FS' matches fatSatDescriptionTerm but fails notNoFatSatTerm.
   */
  private static final Alm3MatchTerm fatSatCompositeTerm =
      Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND).add(fatSatDescriptionsTerm, notNoFatSatTerm,
          notNoFatSatAlternativeTerm).build();

  /**
   * The ScanOptions branch is ORed in, so an 'FS' scan option makes FAT_SAT true even when the
   * description says 'NO FS'.
   */
  private static final Alm3MatchTerm fatSatSequenceTerm = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
      .add(fatSatScanOptionsTerm, fatSatCompositeTerm).build();

  public static final Alm3PredefinedViewAttributeMatch FAT_SAT =
      new Alm3PredefinedViewAttributeMatch("MR_FAT_SAT", "FAT SAT", "Fat Saturation", fatSatSequenceTerm);

  /**
   * Must stay below FAT_SAT, because Java rejects reading FAT_SAT by its simple name in an earlier
   * static initializer. Wrapping FAT_SAT's term ties both matches to one definition.
   */
  private static final Alm3MatchTerm notFatSatTerm = new Alm3NegationTerm(FAT_SAT.getMatchTerm());

  public static final Alm3PredefinedViewAttributeMatch NOT_FAT_SAT = new Alm3PredefinedViewAttributeMatch("MR_NOT_FAT_SAT",
      "NOT FAT SAT", "Not Fat Saturation", notFatSatTerm, false);

  /**
   * Same pattern as notFatSatTerm, here negating the 3D description term; NOT_THREED is labelled
   * '2D'.
   */
  private static final Alm3MatchTerm notThreedTerm = new Alm3NegationTerm(THREED.getMatchTerm());

  public static final Alm3PredefinedViewAttributeMatch NOT_THREED =
      new Alm3PredefinedViewAttributeMatch("MR_NOT_THREED", "NOT 3D", "2D", notThreedTerm, false);

  /**
   * ImmutableMap keeps insertion order, so getSequences lists T1, T2, PD, T1_GRE, T2_GRE, STIR,
   * FLAIR, DWI, ADC, EXP_ADC. build() throws on a duplicate key, so two matches with equal
   * getUId() values would fail class initialization.
   */
  private static final ImmutableMap<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> MR_SEQUENCES =
      ImmutableMap.<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch>builder().put(T1.getUId(), T1).put(T2.getUId(), T2)
          .put(PD.getUId(), PD).put(T1_GRE.getUId(), T1_GRE).put(T2_GRE.getUId(), T2_GRE).put(STIR.getUId(), STIR)
          .put(FLAIR.getUId(), FLAIR).put(DWI.getUId(), DWI).put(ADC.getUId(), ADC).put(EXP_ADC.getUId(), EXP_ADC).build();

  //////////////// End of predefined sequences //////////////////////////////////

  @VisibleForTesting
  public static ImmutableList<Alm3ViewAttributeMatch> getSequences() {
    // Returns the sequence matches in map order; the map's keys are not exposed.
    return ImmutableList.copyOf(MR_SEQUENCES.values());
  }

  /**
   * Fat-sat attribute choices: the match and the match built on its negated term.
   */
  private static ImmutableList<Alm3ViewAttributeMatch> getFatSat() {
    return ImmutableList.of(FAT_SAT, NOT_FAT_SAT);
  }

  /**
   * 3D attribute choices: the 3D description match and its negation, labelled '2D'.
   */
  private static ImmutableList<Alm3ViewAttributeMatch> get3D() {
    return ImmutableList.of(THREED, NOT_THREED);
  }

  /**
   * Secondary-image choices come from SharedViewAttributeMatches rather than being defined here.
   */
  private static ImmutableList<Alm3ViewAttributeMatch> getSecondaryImageMatches() {
    return ImmutableList.of(SharedViewAttributeMatches.LOCALIZER, SharedViewAttributeMatches.SCANNED_DOC,
        SharedViewAttributeMatches.DOSE_REPORT);
  }

  /**
   * Builds a new group on each call from the static constants. The attributes are listed in the
   * order orientation, sequence, fat sat, contrast, 3D, secondary images, and the orientation
   * attribute's id is also passed to the group.
   */
  public static Alm3ViewAttributeGroup getViewAttributeGroup() {
    // Orientation and contrast choices come from SharedViewAttributeMatches; the other four
    // attributes use this class's lists.
    Alm3ViewAttribute orientationAttribute = new Alm3ViewAttribute(MR_ATTRIBUTE_VIEW_ORIENTATION_ID,
        MR_ATTRIBUTE_VIEW_ORIENTATION_NAME, true, SharedViewAttributeMatches.getViewOrientations());
    Alm3ViewAttribute sequenceAttribute = new Alm3ViewAttribute(MR_ATTRIBUTE_SEQUENCE_ID,
        MR_ATTRIBUTE_SEQUENCE_NAME, true, getSequences());
    Alm3ViewAttribute fatSatAttribute = new Alm3ViewAttribute(MR_ATTRIBUTE_FAT_SAT_ID,
        MR_ATTRIBUTE_FAT_SAT_NAME, true, getFatSat());
    Alm3ViewAttribute contrastAttribute = new Alm3ViewAttribute(MR_ATTRIBUTE_CONTRAST_ID,
            MR_ATTRIBUTE_CONTRAST_NAME, true, SharedViewAttributeMatches.getContrast());
    Alm3ViewAttribute threedAttribute = new Alm3ViewAttribute(MR_ATTRIBUTE_3D_ID,
        MR_ATTRIBUTE_3D_NAME, true, get3D());
    // The only attribute built with the five-argument constructor, which takes an extra false
    // flag.
    Alm3ViewAttribute secondaryImagesAttribute = new Alm3ViewAttribute(MR_ATTRIBUTE_SECONDARY_IMAGES_ID,
            MR_ATTRIBUTE_SECONDARY_IMAGES_NAME, true, false, getSecondaryImageMatches());
    // The group label comes from the MR modality's display name; Lists.newArrayList gives the
    // group a mutable list in the order above.
    return new Alm3ViewAttributeGroup(MR_GROUP_ATTRIBUTE_ID,
        MR_GROUP_ATTRIBUTE_NAME, LogicalModality.MAGNETIC_RESONANCE.getDisplayName(), Lists.newArrayList(orientationAttribute, sequenceAttribute,
                fatSatAttribute, contrastAttribute, threedAttribute, secondaryImagesAttribute), orientationAttribute.getUId());
  }

  /**
   * Private constructor, so the class cannot be instantiated from outside; it only holds static
   * members.
   */
  private MRViewAttributeMatches() {
  }
}
