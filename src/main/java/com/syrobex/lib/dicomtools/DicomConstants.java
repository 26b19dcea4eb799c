/*
 * Collects DICOM string codes, enumerated numeric values and per-VR maximum value lengths. The
 * length limit can be looked up by JDT VR type code, or by tag through DDict. The static map is
 * filled once at class load and only read afterwards.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Map;

public class DicomConstants {

  // Photometric Interpretation related values
  public static final String MONOCHROME1 = "MONOCHROME1";
  public static final String MONOCHROME2 = "MONOCHROME2";
  public static final String RGB = "RGB";
  public static final String PALETTE_COLOR = "PALETTE COLOR";

  public static final String YBR_FULL = "YBR_FULL";
  public static final String YBR_FULL_422 = "YBR_FULL_422";
  public static final String YBR_PARTIAL_422 = "YBR_PARTIAL_422";
  public static final String YBR_PARTIAL_420 = "YBR_PARTIAL_420";
  public static final String YBR_ICT = "YBR_ICT";
  public static final String YBR_RCT = "YBR_RCT";

  /**
   * A list rather than a single string because two spellings are kept, one with a space and one
   * with an underscore.
   */
  public static final ImmutableList<String> DICOM_SCALE_TO_FIT = ImmutableList.of("SCALE TO FIT", "SCALE_TO_FIT");
  public static final String MAGNIFY = "MAGNIFY";
  public static final String TRUE_SIZE = "TRUE SIZE";

  public static final String BOOLEAN_N = "N";
  public static final String BOOLEAN_Y = "Y";

  public static final String DICOM_PN_SEPARATOR = "^";

  public static final String PIXEL_ANNOTATION_UNITS = "PIXEL";
  public static final String DISPLAY_ANNOTATION_UNITS = "DISPLAY";
  public static final String ELLIPSE = "ELLIPSE";
  public static final String CIRCLE = "CIRCLE";
  public static final String POLYLINE = "POLYLINE";

  /**
   * Two-character string codes, not numbers.
   */
  public static final String NO_LOSSY_COMPRESSION = "00";
  public static final String LOSSY_COMPRESSION = "01";

  public static final int COLOR_COMPONENTS = 3;

  /**
   * Numeric values rather than strings, unlike the constants above.
   */
  public static final int UNSIGNED_PIXEL_REPRESENTATION = 0;
  public static final int SIGNED_PIXEL_REPRESENTATION = 1;

  public static final int INTERLEAVED_PLANAR_CONFIGURATION = 0;
  public static final int CONTIGUOUS_PLANAR_CONFIGURATION = 1;

  // VR Lengths
  public static final int DICOM_AE_LENGTH = 16;
  public static final int DICOM_AS_LENGTH = 4;
  public static final int DICOM_AT_LENGTH = 4;
  public static final int DICOM_CS_LENGTH = 16;
  public static final int DICOM_DA_LENGTH = 8;
  public static final int DICOM_DS_LENGTH = 16;
  public static final int DICOM_DT_LENGTH = 26;
  public static final int DICOM_FL_LENGTH = 4;
  public static final int DICOM_FD_LENGTH = 8;
  public static final int DICOM_IS_LENGTH = 12;
  public static final int DICOM_LO_LENGTH = 64;
  public static final int DICOM_LT_LENGTH = 1024;
  /**
   * Types without a fixed limit use Integer.MAX_VALUE, the same value getMaximumValueLengthForVr
   * returns for unmapped codes.
   */
  public static final int DICOM_OF_LENGTH = Integer.MAX_VALUE;
  public static final int DICOM_PN_LENGTH = 64;
  public static final int DICOM_SH_LENGTH = 16;
  public static final int DICOM_SL_LENGTH = 4;
  public static final int DICOM_SS_LENGTH = 2;
  public static final int DICOM_ST_LENGTH = 1024;
  public static final int DICOM_TM_LENGTH = 16;
  public static final int DICOM_UI_LENGTH = 64;
  public static final int DICOM_UL_LENGTH = 4;
  public static final int DICOM_US_LENGTH = 2;
  public static final int DICOM_UT_LENGTH = Integer.MAX_VALUE;
  public static final int DICOM_UN_LENGTH = Integer.MAX_VALUE;
  /**
   * Not stored in the map, so getMaximumValueLengthForVr never returns -1.
   */
  public static final int DICOM_UNDEFINED_LENGTH = -1;

  // Maps JDT VR type codes to their maximum value length
  private static Map<Integer, Integer> mVrAndValueLengthMap = new HashMap<Integer, Integer>();
  static {
    // Keys are JDT type codes and do not follow the order of the constants above; for example,
    // code 4 maps to 16 and code 0 maps to Integer.MAX_VALUE.
    mVrAndValueLengthMap.put(4, DICOM_AE_LENGTH);
    mVrAndValueLengthMap.put(17, DICOM_AS_LENGTH);
    mVrAndValueLengthMap.put(5, DICOM_AT_LENGTH);
    mVrAndValueLengthMap.put(9, DICOM_CS_LENGTH);
    mVrAndValueLengthMap.put(11, DICOM_DA_LENGTH);
    mVrAndValueLengthMap.put(16, DICOM_DS_LENGTH);
    mVrAndValueLengthMap.put(28, DICOM_DT_LENGTH);
    mVrAndValueLengthMap.put(26, DICOM_FL_LENGTH);
    mVrAndValueLengthMap.put(20, DICOM_FD_LENGTH);
    mVrAndValueLengthMap.put(15, DICOM_IS_LENGTH);
    mVrAndValueLengthMap.put(6, DICOM_LO_LENGTH);
    mVrAndValueLengthMap.put(18, DICOM_LT_LENGTH);
    mVrAndValueLengthMap.put(29, DICOM_OF_LENGTH);
    mVrAndValueLengthMap.put(14, DICOM_PN_LENGTH);
    mVrAndValueLengthMap.put(7, DICOM_SH_LENGTH);
    mVrAndValueLengthMap.put(19, DICOM_SL_LENGTH);
    mVrAndValueLengthMap.put(23, DICOM_SS_LENGTH);
    mVrAndValueLengthMap.put(13, DICOM_ST_LENGTH);
    mVrAndValueLengthMap.put(12, DICOM_TM_LENGTH);
    mVrAndValueLengthMap.put(2, DICOM_UI_LENGTH);
    mVrAndValueLengthMap.put(1, DICOM_UL_LENGTH);
    mVrAndValueLengthMap.put(3, DICOM_US_LENGTH);
    mVrAndValueLengthMap.put(27, DICOM_UT_LENGTH);
    mVrAndValueLengthMap.put(0, DICOM_UN_LENGTH);
  }

  /**
   * Codes absent from the map fall back to Integer.MAX_VALUE. For example, code 8 is not mapped
   * and yields Integer.MAX_VALUE, while code 15 yields 12.
   */
  public static int getMaximumValueLengthForVr(int vr) {
    final Integer vrLength = mVrAndValueLengthMap.get(vr);
    // The null check comes before unboxing, because unboxing a missing key would throw a
    // NullPointerException.
    return (vrLength == null) ? Integer.MAX_VALUE : vrLength;
  }

  public static int getMaximumValueLengthForTag(int tag) {
    // DDict supplies the tag's type code, and the same table is then applied, so a tag reported
    // with an unmapped code also gets Integer.MAX_VALUE.
    return getMaximumValueLengthForVr(DDict.getTypeCode(tag));
  }

}
