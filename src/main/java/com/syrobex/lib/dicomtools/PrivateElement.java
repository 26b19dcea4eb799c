/*
 * Reads, writes and deletes data elements in private DICOM groups. Each access first finds a named
 * block header among slots 0x10 to 0xff of the group, then addresses the element inside that
 * block. Writers create the lowest free block when the name is absent, while readers report
 * absence with null, Integer.MAX_VALUE or Double.MAX_VALUE. Text, flags and deletion are static;
 * most numeric and all sequence access is per instance, since it depends on the transfer syntax
 * and value count held by the instance. Public overloads take a PrivateElementEntry or a group and
 * element, and all funnel into private methods that share the block lookup.
 */
package com.syrobex.lib.dicomtools;

import DataStructures.Pair;

import StringUtilities.StringStrip;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DDictEntry;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableSet;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * This is a wrapper class that facilitates access to Private Elements of DICOM objects.
 * An instance is created with the transfer syntax of your dicom object, which is used to
 * interpret any data that is stored as raw bytes.
 * <p/>
 * Also some of the getter and setter methods allow you to specify an index since DICOM
 * elements may be composed of an array of values; the index specifies which one to access.
 * <p/>
 * Private data elements are located through a private block: the block header element in the group
 * holds the block name, and the element number is relocated into the range reserved by that block.
 */
public class PrivateElement {
  /*for private data identification purposes i.e. vendor identifier*/
  public static final String IMS_BLOCK_NAME = "SYROBEX MEDICAL SYSTEMS";
  /**
   * Block name for MelvaVo data. isImsInstitutionName accepts it as a manufacturer name
   * alongside IMS_MANUFACTURER_NAME.
   */
  public static final String IV_BLOCK_NAME = IMS_BLOCK_NAME + " MELVAVO";
  /* The Manufacturer name generated in DICOM objects */
  public static final String IMS_MANUFACTURER_NAME = "SYROBEX MEDICAL SYSTEMS";
  
  /**
   * Private groups in DICOM have odd numbers. Blocks are looked up separately within each group,
   * so the same block name may own a different block number in each of these groups.
   */
  public static final int MULTI_INST_GROUP = 0x3f01;
  public static final int ATTRIBUTE_HISTORY_GROUP = 0x3f03;
  
  /*MelvaVo private groups*/
  public static final int MELVAVO_GROUP = 0x3F05;
  /**
   * These groups are odd as well; IMS_GROUPS collects them together with the two above.
   */
  public static final int IMAGE_PRESENTATION_SHADOW_GROUP = 0x0029;
  public static final int MELVAVO_MARKUP_GROUP = 0x0071;
  public static final int OVERLAY_SHADOW_GROUP = 0x6001;
  public static final int MELVAVO_ADVANCED_VISUALIZATION_GROUP = 0x3F0F;
  
  /**
   * A whole tag packed into one int, with the group in the high 16 bits and the element in the low
   * 16: (0x3f01 << 16) | 0x1E gives 0x3F01001E, which getDicomGroup and getDicomElement split back
   * into 0x3F01 and 0x001E.
   */
  public static final int IMS_SERIES_TYPE_ID = (MULTI_INST_GROUP << 16) | 0x1E;

  /**
   * The right shift leaves only the group; for the groups in this class the top bit of the packed
   * int is clear, so no sign bits are shifted in.
   */
  public static int getDicomGroup(int uidKey) {
    return uidKey >> 16;
  }

  /**
   * Masks off the group and keeps the low 16 bits, so 0x3F01001E yields 0x1E.
   */
  public static int getDicomElement(int uidKey) {
    return uidKey & 0xFFFF;
  }

  /**
   * The seven private groups declared above, held as an immutable set for membership checks by
   * group number.
   */
  public static final ImmutableSet<Integer> IMS_GROUPS =
    ImmutableSet.of(PrivateElement.MULTI_INST_GROUP, PrivateElement.ATTRIBUTE_HISTORY_GROUP,
      PrivateElement.MELVAVO_GROUP, PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP,
      PrivateElement.MELVAVO_MARKUP_GROUP, PrivateElement.OVERLAY_SHADOW_GROUP,
      PrivateElement.MELVAVO_ADVANCED_VISUALIZATION_GROUP);

  /**
   * Each entry pairs a group, an element number of which only the low byte is used, a type code
   * and a description; the block name comes from the factory, createImsEntry here and
   * createIvEntry further down. The element is a slot relative to a block, not a final tag: the
   * final tag is formed only once a block has been found or created in the object.
   */
  public static final PrivateElementEntry IMS_ATTRIBUTE_HISTORY =
    PrivateElementEntry.createImsEntry(PrivateElement.ATTRIBUTE_HISTORY_GROUP, 0x0001, 10, "Attribute History");
  public static final PrivateElementEntry IMS_ATTRIBUTE_HISTORY_TIMESTAMP =
    PrivateElementEntry.createImsEntry(PrivateElement.ATTRIBUTE_HISTORY_GROUP, 0x0002, 28, "Change Timestamp");
  public static final PrivateElementEntry IMS_ATTRIBUTE_HISTORY_CHANGE_INITIATOR =
    PrivateElementEntry.createImsEntry(PrivateElement.ATTRIBUTE_HISTORY_GROUP, 0x0003, 6, "Change initiator");
  public static final PrivateElementEntry IMS_ATTRIBUTE_HISTORY_CHANGE_EXPLANATION =
    PrivateElementEntry.createImsEntry(PrivateElement.ATTRIBUTE_HISTORY_GROUP, 0x0004, 13, "Change explanation");
  /**
   * Entries in MULTI_INST_GROUP; their element numbers are slots inside one block, so they need
   * only be unique within it and are not declared in numeric order.
   */
  public static final PrivateElementEntry IMS_INSTITUTION =
      PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 1, 6, "Institution");
  public static final PrivateElementEntry IMS_AE_TITLE_DESTINATION =
      PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 2, 7, "AE Title Destination");
  public static final PrivateElementEntry IMS_SOURCE_AE_TITLE =
      PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 3, 6, "Source AE Title");
  public static final PrivateElementEntry IMS_DEFERRED_VALIDATION =
      PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 4, 7, "Deferred Validation");
  public static final PrivateElementEntry IMS_SERIES_OWNER =
      PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 5, 6, "Series Owner");
  public static final PrivateElementEntry IMS_GROUP_NUMBER =
    PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 6, 6, "Group Number");
  public static final PrivateElementEntry IMS_STRIPPED_PIXEL_DATA =
      PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 7, 7, "Stripped Pixel Data");
  public static final PrivateElementEntry IMS_PENDING_MOVE_REQUEST =
      PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 8, 7, "Pending Move Request");
  public static final PrivateElementEntry IMS_DICOM_PREMAP_SITES =
    PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 9, 6, "Dicom Premap Sites");
  public static final PrivateElementEntry IMS_ASSOCIATION_DATE =
    PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 10, 11, "Association Date");
  public static final PrivateElementEntry IMS_ASSOCIATION_TIME =
    PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 11, 12, "Association Time");
  public static final PrivateElementEntry IMS_USE_SOURCE_AE =
    PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 12, 7, "Use Source AE");
  public static final PrivateElementEntry IMS_RELAY_TO_AE =
    PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 14, 7, "Relay to AE");
  public static final PrivateElementEntry IMS_MOVE_REQUEST_REDIRECTION_COUNT = 
    PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 15, 7, "ImsMoveRequestRedirectionCount");
  public static final PrivateElementEntry IMS_POST_FIX = 
    PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 16, 6, "ImsPostFix to AccessionNumber");
  public static final PrivateElementEntry IMS_STUDY_INSERT_DATE =
    PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 31, 11, "Study Insert Date");
  public static final PrivateElementEntry IMS_ORIGINAL_TAG_COUNT =  
      PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 17, 3, "Count of tags present when CTN wrote the file");  
  public static final PrivateElementEntry IMS_ASSOCIATION_EPOCH_SECS = 
      PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 18, 1, "Association Epoch In Seconds");
  public static final PrivateElementEntry IMS_ORIGINAL_SERIES_INSTANCE_UID =
      PrivateElementEntry.createImsEntry(PrivateElement.MULTI_INST_GROUP, 23, 2, "Original Seriest Instance UID");
  /**
   * Built from the packed IMS_SERIES_TYPE_ID, so both describe slot 0x1E of MULTI_INST_GROUP, and
   * changing the packed constant moves this entry too.
   */
  public static final PrivateElementEntry IMS_SERIES_TYPE_ID_ENTRY = 
      PrivateElementEntry.createImsEntry(getDicomGroup(IMS_SERIES_TYPE_ID), getDicomElement(IMS_SERIES_TYPE_ID), 9, "Series Type ID");
  
  /**
   * Image presentation entries. Several of them are read and written by the instance double, short
   * and byte accessors, with tagIndex choosing which value of the element is meant.
   */
  public static final PrivateElementEntry IMS_IMAGE_COMPRESSION_FRACTION = 
      PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0001, 20,
       "Image Compression Fraction");
  public static final PrivateElementEntry IMS_IMAGE_QUALITY =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0002, 20, "Image Quality");
  public static final PrivateElementEntry IMS_IMAGE_BYTES_TRANSFERRED =
      PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0003, 20,
        "Image Bytes Transferred");
  public static final PrivateElementEntry IMS_IMAGE_INTEGRITY =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0004, 8,
     "Image Integrity");
  public static final PrivateElementEntry IMS_BOUNDING_BOX =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0008, 19,
      "Image Bounding Box");
  public static final PrivateElementEntry IMS_BOUNDING_BOX_ALGORITHM_ID =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0009, 6,
      "Image Bounding Box Algorithm ID");
  public static final PrivateElementEntry IMS_J2C_PARAMETER_TYPE =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0010, 7,
      "J2C Parameter Type");
  public static final PrivateElementEntry IMS_J2C_PIXEL_REPRESENTATION =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0011, 9,
      "J2C Pixel Representation");
  public static final PrivateElementEntry IMS_J2C_BITS_ALLOCATED =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0012, 3,
      "J2C Bits Allocated");
  public static final PrivateElementEntry IMS_J2C_PIXEL_SHIFT_VALUE =
      PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0013, 3,
        "J2C Pixel Shift Value");
  public static final PrivateElementEntry IMS_J2C_PLANAR_CONFIGURATION =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0014, 3,
      "J2C Planar Configuration");
  public static final PrivateElementEntry IMS_J2C_RESCALE_INTERCEPT =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0015, 16,
      "J2C Rescale Intercept");
  public static final PrivateElementEntry IMS_J2C_SMALLEST_PIXEL_VALUE =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0016, 3,
      "J2c Smallest Pixel Value");
  public static final PrivateElementEntry IMS_J2C_LARGEST_PIXEL_VALUE =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0017, 3,
      "J2c Largest Pixel Value");
  /**
   * Slot 0x0026 is declared among the 0x001x slots but is a separate slot; what matters is that
   * each slot is unique within the group's block.
   */
  public static final PrivateElementEntry IMS_J2C_RESCALE_SLOPE =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0026, 16,
      "J2C Rescale Slope");
  public static final PrivateElementEntry IMS_PIXEL_DATA_MD5SUM =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0020, 6,
      "Pixel Data MD5 Sum Values");
  public static final PrivateElementEntry IMS_HISTOGRAM_PERCENTILES =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0021, 3,
      "Pixel Data Histogram Percentiles");
  public static final PrivateElementEntry IMS_HISTOGRAM_PERCENTILE_VALUES =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0022, 20,
      "Pixel Data Histogram Percentile Values");
  public static final PrivateElementEntry IMS_VOI_LUT_WINDOW_LEVEL_VALUE_RANGE =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0023, 20,
      "VOI LUT Window Level Values");
  public static final PrivateElementEntry IMS_VOI_LUT_REAL_PIXEL_VALUE_RANGE =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0024, 20,
      "VOI LUT Real Pixel Value Range");
  public static final PrivateElementEntry IMS_VOI_LUT_INDEX =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0025, 15, "VOI LUT Index");
  /**
   * These deprecated entries still occupy slots 0x0027 to 0x0029 of the presentation block;
   * IMS_IV_MARKUP_IMAGE_ROTATION_ANGLE and the two displayed-area corners in the markup group
   * carry the same descriptions without the prefix.
   */
  @Deprecated
  public static final PrivateElementEntry DEPRECATED_IMS_IMAGE_ROTATION_ANGLE =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0027, 20,
      "DEPRECATED: Image Rotation Angle");
  @Deprecated
  public static final PrivateElementEntry DEPRECATED_IMS_DISPLAYED_AREA_TLHC =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0028, 20,
      "DEPRECATED: Displayed Area Top Left-Hand Corner");
  @Deprecated
  public static final PrivateElementEntry DEPRECATED_IMS_DISPLAYED_AREA_BRHC =
    PrivateElementEntry.createImsEntry(PrivateElement.IMAGE_PRESENTATION_SHADOW_GROUP, 0x0029, 20,
      "DEPRECATED: Displayed Area Bottom Right-Hand Corner");
  
  public static final PrivateElementEntry IMS_OVERLAY_BITPOSITION =
      PrivateElementEntry.createImsEntry(PrivateElement.OVERLAY_SHADOW_GROUP, 0x0001, 3,
        "Overlay bit position");

  /**
   * Entries built with createIvEntry. getImsIvSourceName looks this one up under its own block
   * name first and then under IMS_BLOCK_NAME, so a value written under either block is found.
   */
  public static final PrivateElementEntry IMS_IV_SOURCE_NAME =
    PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_GROUP, 0x0001, 6,
      "MelvaVo Source Name");
  public static final PrivateElementEntry IMS_PREVIEW_IMAGE_ID =
    PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_GROUP, 0x0002, 6, "Preview Image Id");
  /**
   * Markup entries. The displayed-area corners at slots 0x35 and 0x36 are written by
   * setFreeHandCorner as two values each, x at tagIndex 0 and y at tagIndex 1.
   */
  public static final PrivateElementEntry IMS_IV_MARKUP_TYPE =
    PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0001, 6,
      "MelvaVo Markup Type");
  public static final PrivateElementEntry IMS_IV_MARKUP_TEXT =
    PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0002, 13,
      "MelvaVo Markup Text");
  public static final PrivateElementEntry IMS_IV_MARKUP_TEXT_OFFSET =
    PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0003, 20,
      "MelvaVo Markup Text Offset");
  public static final PrivateElementEntry IMS_IV_MARKUP_POSITION =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0004, 20,
        "MelvaVo Markup Position");
  public static final PrivateElementEntry IMS_IV_MARKUP_HALF_VECTOR =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0005, 20,
        "MelvaVo Markup Half-Vector");
  public static final PrivateElementEntry IMS_IV_MARKUP_VECTOR1 =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0006, 20,
        "MelvaVo Markup Vector 1");
  public static final PrivateElementEntry IMS_IV_MARKUP_VECTOR2 =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0007, 20,
        "MelvaVo Markup Vector 2");
  public static final PrivateElementEntry IMS_IV_MARKUP_ORTHOGONAL_POSITION =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0008, 20,
        "MelvaVo Markup Orthogonal Position");
  public static final PrivateElementEntry IMS_IV_MARKUP_ORTHOGONAL_HALF_VECTOR = 
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0009, 20,
        "MelvaVo Markup Orthogonal Half-Vector");
  public static final PrivateElementEntry IMS_IV_MARKUP_MINIMUM_LENGTH =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x000A, 20,
        "MelvaVo Markup Minimum Length");
  public static final PrivateElementEntry IMS_IV_MARKUP_NUMBER_OF_POLYGONS =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x000B, 19,
        "MelvaVo Markup Number of Polygons");
  public static final PrivateElementEntry IMS_IV_MARKUP_POLYGON_LENGTH =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x000C, 19,
        "MelvaVo Markup Length of Polygons");
  public static final PrivateElementEntry IMS_IV_MARKUP_POINTS =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x000D, 20,
        "MelvaVo Markup Points");
  public static final PrivateElementEntry IMS_IV_MARKUP_SLICE_SEPARATION =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x000E, 20,
        "MelvaVo Markup Slice Separation");
  public static final PrivateElementEntry IMS_IV_MARKUP_VOLUME_OF_INTEREST =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x000F, 3,
        "MelvaVo Markup VOI Index");
  public static final PrivateElementEntry IMS_IV_MARKUP_SAGITTAL_TEXT_OFFSET =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0010, 20,
        "MelvaVo Markup Sagittal Text Offset");
  public static final PrivateElementEntry IMS_IV_MARKUP_DEFAULT_TEXT_OFFSET =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0011, 20,
        "MelvaVo Markup Default Text Offset");
  
  /**
   * Slot numbers are not contiguous; only their low byte counts, and each must stay unique within
   * the markup block.
   */
  public static final PrivateElementEntry IMS_IV_MARKUP_DATASET_TOOL_ID =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0020, 6,
        "MelvaVo Markup Dataset Tool ID");
  public static final PrivateElementEntry IMS_IV_MARKUP_DISTANCE_CALIBRATION = 
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0021, 20,
        "MelvaVo Markup Distance Calibration");
  public static final PrivateElementEntry IMS_IV_MARKUP_IMAGE_GRID_ORIGIN = 
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0030, 20,
        "MelvaVo Markup Image Grid Origin");
  public static final PrivateElementEntry IMS_IV_MARKUP_IMAGE_GRID_PIXEL_ROW_VECTOR =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0031, 20,
        "MelvaVo Markup Image Grid Pixel Row Vector");
  public static final PrivateElementEntry IMS_IV_MARKUP_IMAGE_GRID_PIXEL_COLUMN_VECTOR = 
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0032, 20,
        "MelvaVo Markup Image Grid Pixel Column Vector");
  public static final PrivateElementEntry IMS_IV_MARKUP_IMAGE_GRID_IS_CALIBRATED =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0033, 9,
        "MelvaVo Markup Image Grid Is Calibrated");
  public static final PrivateElementEntry IMS_IV_MARKUP_IMAGE_ROTATION_ANGLE =
    PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0034, 20,
      "Image Rotation Angle");
  public static final PrivateElementEntry IMS_IV_MARKUP_DISPLAYED_AREA_TLHC =
    PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0035, 20,
      "Displayed Area Top Left-Hand Corner");
  public static final PrivateElementEntry IMS_IV_MARKUP_DISPLAYED_AREA_BRHC =
    PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_MARKUP_GROUP, 0x0036, 20,
      "Displayed Area Bottom Right-Hand Corner");
  
  /**
   * Slot numbers here are hexadecimal, so 0x0010, 0x0011 and 0x0012 are slots 16, 17 and 18 of the
   * block.
   */
  public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN_SIZE =
    PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x0001, 
      3, "MelvaVo Advanced Visualization Presentation Bin Size");
  public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN =
    PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x0002, 
      10, "MelvaVo Advanced Visualization Presentation Bin");
  public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_RENDER_TYPE =
    PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x0003,
      6, "MelvaVo Advanced Visualization RenderType");
  public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_ROW_VECTOR = 
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x0004,
        20, "MelvaVo Advanced Visualization Row Vector");
  public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_COLUMN_VECTOR = 
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x0005,
        20, "MelvaVo Advanced Visualization Column Vector");
  public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_SLAB_THICKNESS =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x0006, 
        20, "MelvaVo Advanced Visualization Slab Thickness");
  public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_ORIGINAL_DATASET_SERIES_UID =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x0007,
          6, "MelvaVo Advanced Visualization Original Dataset Series UID");
  public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_TRANSFER_FUNCTION_TYPE = 
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x0008,
          6, "MelvaVo Advanced Visualization Transfer Function Type");    
  public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_SOURCE_FIRST_SOP_UID =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x0009,
          6, "MelvaVo Advanced Visualization Source Dataset Sub Volume First SOP UID");
  public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_SOURCE_LAST_SOP_UID =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x0010,
          6, "MelvaVo Advanced Visualization Source Dataset Sub Volume Last SOP UID");
  public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_CREATION_ALGORITHM = 
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x0011,
          6, "MelvaVo Advanced Visualization Sub volume creation algorithm");
  public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_NUMBER_OF_IMAGES =
      PrivateElementEntry.createIvEntry(PrivateElement.MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x0012, 
          3, "MelvaVo Advanced Visualization Numbe of images in Sub volume");


  /* Range of block numbers that may hold a private block header */
  private static final int PRIVATE_BLOCK_MIN = 0x0010;
  /**
   * Together with PRIVATE_BLOCK_MIN this bounds the scans in findImsPrivateBlock and
   * createImsPrivateBlock to at most 240 block headers per group.
   */
  private static final int PRIVATE_BLOCK_MAX = 0x00ff;

  /* Range of element numbers within a private block */
  private static final int PRIVATE_ELEMENT_MIN = 0x0000;
  /**
   * Only the low byte of an element is relative to its block, so a block spans 256 element
   * numbers; block 0x10, for example, owns 0x1000 to 0x10ff.
   */
  private static final int PRIVATE_ELEMENT_MAX = 0x00ff;

  /**
   * Byte widths of one value inside a raw byte array. A value at tagIndex starts at tagIndex times
   * this width, so the third double (index 2) starts at byte 16.
   */
  private static final int SIZE_OF_DICOM_DOUBLE = 8;
  private static final int SIZE_OF_DICOM_LONG = 4;
  private static final int SIZE_OF_DICOM_SHORT = 2;

  /**
   * Chooses the byte order for raw numeric values (only the value 8195 counts as big endian) and
   * is passed along when private sequences are encoded and decoded.
   */
  private int mTransferSyntax;
  /**
   * Number of zero values allocated when a numeric element is first created here. A raw array made
   * this way holds exactly that many shorts, longs or doubles, so a larger tagIndex runs past its
   * end.
   */
  private int mNumberOfSubitems;


  /**
   * Tells you what transfer syntax the dicom object uses so that bytes can be interpreted properly.
   *
   * @param transferSyntaxUid the transfer syntax of the dicom object
   * @param numberOfSubitems number of values allocated when a new private element is created
   */
  public PrivateElement(int transferSyntaxUid, int numberOfSubitems) {
    // The static accessors cannot see either field; only the instance methods that decode numbers
    // or sequences read them.
    mTransferSyntax = transferSyntaxUid;
    mNumberOfSubitems = numberOfSubitems;
  }

  /**
   * Text accessors like this one are static and read through getPrivateString, which returns null
   * when either the block or the element is missing.
   */
  public static String getImsGroupNumber(DicomObject dicomObject) throws DicomException {
    return getPrivateString(dicomObject, PrivateElement.IMS_GROUP_NUMBER);
  }

  /**
   * overwrite is passed on as forced: false keeps a value that is already present, true replaces
   * it. The block is created first if the group has none with that name.
   */
  public static void setImsGroupNumber(DicomObject dicomObject, String value, boolean overwrite) throws DicomException {
    setPrivateString(dicomObject, PrivateElement.IMS_GROUP_NUMBER, value, overwrite);
  }

  /**
   * Removes only the data element; the block header stays, so later writes reuse the same block
   * number.
   */
  public static void deleteImsGroupNumber(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, PrivateElement.IMS_GROUP_NUMBER);
  }

  /*Multi-Inst Group 0x3f01*/

  /**
   * A string identifying the institution stored in the dicom object.
   *
   * @param dicomObject
   */
  public static String getImsInstitution(DicomObject dicomObject) throws DicomException {
    return getPrivateString(dicomObject, PrivateElement.IMS_INSTITUTION);
  }

  public static void setImsInstitution(DicomObject dicomObject, String value, boolean overwrite) throws DicomException {
    setPrivateString(dicomObject, PrivateElement.IMS_INSTITUTION, value, overwrite);
  }

  /**
   * Unlike the other string setters, this goes straight to the nine-argument setPrivateString with
   * ADD_TO_DICTIONARY, so a write of the relocated tag may also register it in DDict with the
   * entry's type and description.
   */
  public static void setImsPostFix(DicomObject dicomObject, String value, boolean overwrite) throws DicomException {
    setPrivateString(dicomObject, IMS_POST_FIX.getGroup(), IMS_POST_FIX.getElement(), IMS_POST_FIX.getType(),
      IMS_POST_FIX.getDescription(), IMS_POST_FIX.getBlockName(), value, overwrite, DictionaryStrategy.ADD_TO_DICTIONARY);
  }

  public static void deleteImsInstitution(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, PrivateElement.IMS_INSTITUTION);
  }

  public static String getImsDestination(DicomObject dicomObject) throws DicomException {
    return getPrivateString(dicomObject, PrivateElement.IMS_AE_TITLE_DESTINATION);
  }

  public static void setImsDestination(DicomObject dicomObject, String value, boolean overwrite) throws DicomException {
    setPrivateString(dicomObject, PrivateElement.IMS_AE_TITLE_DESTINATION, value, overwrite);
  }

  public static void deleteImsDestination(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, PrivateElement.IMS_AE_TITLE_DESTINATION);
  }

  public static String getImsSourceAeTitle(DicomObject dicomObject) throws DicomException {
    return getPrivateString(dicomObject, PrivateElement.IMS_SOURCE_AE_TITLE);
  }

  public static void setImsSourceAeTitle(DicomObject dicomObject, String value, boolean overwrite)
    throws DicomException {
    setPrivateString(dicomObject, PrivateElement.IMS_SOURCE_AE_TITLE, value, overwrite);
  }

  public static void deleteImsSourceAeTitle(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, PrivateElement.IMS_SOURCE_AE_TITLE);
  }


  /*MelvaVo private Group*/

  public static String getImsIvSourceName(DicomObject dicomObject) throws DicomException {
    // getPrivateString returns null both when the block header is absent and when the element
    // inside it is unset, and either case triggers the second lookup.
    String result = getPrivateString(dicomObject, IMS_IV_SOURCE_NAME);
    if (result == null) {
      //if no result then search using a different block name.
      result = getPrivateString(dicomObject, IMS_IV_SOURCE_NAME.getGroup(), IMS_IV_SOURCE_NAME.getElement(), IMS_BLOCK_NAME);
    }
    return result;
  }

  public static void setImsIvSourceName(DicomObject dicomObject, String value, boolean overwrite) throws DicomException {
    // Writes only under the entry's own block; the IMS_BLOCK_NAME fallback applies to reading
    // alone.
    setPrivateString(dicomObject, IMS_IV_SOURCE_NAME, value, overwrite);
  }

  public static void deleteImsIvSourceName(DicomObject dicomObject) throws DicomException {
    // Deletes from the entry's own block only; a value stored under IMS_BLOCK_NAME, which the
    // getter can still find, is left in place.
    deletePrivateElement(dicomObject, IMS_IV_SOURCE_NAME);
  }

  /**
   * The owner of the series.
   *
   * @param dicomObject
   */
  public static String getImsOwner(DicomObject dicomObject) throws DicomException {
    return getPrivateString(dicomObject, IMS_SERIES_OWNER);
  }

  public static void setImsOwner(DicomObject dicomObject, String value, boolean overwrite) throws DicomException {
    setPrivateString(dicomObject, IMS_SERIES_OWNER, value, overwrite);
  }

  public static void deleteImsOwner(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, IMS_SERIES_OWNER);
  }


  /*Multi-Inst String STATUS=Deferred Validation [SH=true,false VM=1]*/

  /**
   * Whether validation of the object is deferred; stored as "true" or "false".
   *
   * @param dicomObject
   */
  public static boolean getImsDeferredValidation(DicomObject dicomObject) throws DicomException {
    // Trailing spaces are trimmed first, so "true " counts as true; any other text, such as
    // "TRUE", or a missing element giving null, reads as false.
    return "true".equals(getPrivateString(dicomObject, IMS_DEFERRED_VALIDATION));
  }

  public static void setImsDeferredValidation(DicomObject dicomObject, boolean value, boolean overwrite)
    throws DicomException {
    // Stores lowercase text so that the getter's exact "true" comparison matches.
    setPrivateString(dicomObject, IMS_DEFERRED_VALIDATION, value ? "true" : "false", overwrite);
  }

  public static void deleteImsDeferredValidation(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, IMS_DEFERRED_VALIDATION);
  }


  /*Multi-Inst String STATUS=Use Source AE [SH=true,false VM=1]*/

  /**
   * Whether the source AE title provided by the caller should be used; stored as "true" or "false".
   *
   * @param dicomObject
   */
  public static boolean getImsUseSourceAe(DicomObject dicomObject) throws DicomException {
    // Same rule as getImsDeferredValidation: only the exact text "true", after trailing spaces are
    // trimmed, reads as true.
    return "true".equals(getPrivateString(dicomObject, IMS_USE_SOURCE_AE));
  }

  public static void setImsUseSourceAe(DicomObject dicomObject, boolean value, boolean overwrite)
    throws DicomException {
    setPrivateString(dicomObject, IMS_USE_SOURCE_AE, (value ? "true" : "false"), overwrite);
  }

  public static void deleteImsUseSourceAe(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, IMS_USE_SOURCE_AE);
  }


  /*Image Transfer Ellements*/

  /**
   * The size of the image transferred.
   *
   * @param dicomObject
   * @param tagIndex    allows array access if the Dicom tag is an array
   */
  public double getImsImageBytesTransferred(DicomObject dicomObject, int tagIndex) throws DicomException {
    // Instance method because raw bytes are decoded with mTransferSyntax. Returns Double.MAX_VALUE
    // when the block, the element or the indexed value is missing, which optionalOf turns into an
    // empty Optional.
    return getPrivateDouble(dicomObject, IMS_IMAGE_BYTES_TRANSFERRED, tagIndex);
  }

  public void setImsImageBytesTransferred(DicomObject dicomObject, double value, int tagIndex) throws DicomException {
    // The first write to an absent element allocates mNumberOfSubitems zero values, then stores
    // value at tagIndex.
    setPrivateDouble(dicomObject, IMS_IMAGE_BYTES_TRANSFERRED, value, tagIndex);
  }

  public static void deleteImsImageBytesTransferred(DicomObject dicomObject) throws DicomException {
    // Static even though the getter and setter are not, since deleting needs only the block lookup
    // and no decoding.
    deletePrivateElement(dicomObject, IMS_IMAGE_BYTES_TRANSFERRED);
  }

  public int getImsHistogramPercentiles(DicomObject dicomObject, int tagIndex) throws DicomException {
    // Returns an unsigned value from 0 to 65535, or Integer.MAX_VALUE when the block, the element
    // or the indexed value is missing, which cannot be confused with a real short.
    return getPrivateUnsignedShort(dicomObject, IMS_HISTOGRAM_PERCENTILES, tagIndex);
  }

  public void setImsHistogramPercentiles(DicomObject dicomObject, int value, int tagIndex) throws DicomException {
    // When the element is held as raw bytes only the low 16 bits of value are kept, so 70000 would
    // be stored as 4464.
    setPrivateUnsignedShort(dicomObject, IMS_HISTOGRAM_PERCENTILES, value, tagIndex);
  }

  public static void deleteImsHistogramPercentiles(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, IMS_HISTOGRAM_PERCENTILES);
  }

  public double getImsHistogramPercentileValues(DicomObject dicomObject, int tagIndex) throws DicomException {
    return getPrivateDouble(dicomObject, IMS_HISTOGRAM_PERCENTILE_VALUES, tagIndex);
  }

  public void setImsHistogramPercentileValues(DicomObject dicomObject, double value, int tagIndex)
    throws DicomException {
    setPrivateDouble(dicomObject, IMS_HISTOGRAM_PERCENTILE_VALUES, value, tagIndex);
  }

  public static void deleteImsHistogramPercentileValues(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, IMS_HISTOGRAM_PERCENTILE_VALUES);
  }

  /**
   * The quality of the image transferred.
   *
   * @param dicomObject
   * @param tagIndex    allows array access if the Dicom tag is an array
   */
  public double getImsImageQuality(DicomObject dicomObject, int tagIndex) throws DicomException {
    return getPrivateDouble(dicomObject, IMS_IMAGE_QUALITY, tagIndex);
  }

  public void setImsImageQuality(DicomObject dicomObject, double value, int tagIndex) throws DicomException {
    setPrivateDouble(dicomObject, IMS_IMAGE_QUALITY, value, tagIndex);
  }

  public static void deleteImsImageQuality(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, IMS_IMAGE_QUALITY);
  }

  /**
   * The integrity value of the image transferred.
   *
   * @param dicomObject
   * @param tagIndex    allows array access if the Dicom tag is an array
   */
  public int getImsImageIntegrity(DicomObject dicomObject, int tagIndex) throws DicomException {
    // Returns the stored byte as a signed int (-128 to 127 from raw bytes), or Integer.MAX_VALUE
    // when the block or element is missing; an index past the end of a raw array throws
    // ArrayIndexOutOfBoundsException instead of returning the marker.
    return getPrivateByte(dicomObject, IMS_IMAGE_INTEGRITY, tagIndex);
  }

  public void setImsImageIntegrity(DicomObject dicomObject, byte value, int tagIndex) throws DicomException {
    // Calls the private overload with the entry's block name, because the public setPrivateByte
    // overloads take a DDictEntry or a group and element and derive the block name themselves.
    setPrivateByte(dicomObject, IMS_IMAGE_INTEGRITY.getGroup(), IMS_IMAGE_INTEGRITY.getElement(),
      IMS_IMAGE_INTEGRITY.getBlockName(), value, tagIndex);
  }

  /**
   * Specifies what compression ratio was applied to an image
   *
   * @param dicomObject
   * @param tagIndex    allows array access if the Dicom tag is an array
   */
  public double getImsImageCompressionFraction(DicomObject dicomObject, int tagIndex) throws DicomException {
    return getPrivateDouble(dicomObject, IMS_IMAGE_COMPRESSION_FRACTION, tagIndex);
  }

  public void setImsImageCompressionFraction(DicomObject dicomObject, double value, int tagIndex)
    throws DicomException {
    setPrivateDouble(dicomObject, IMS_IMAGE_COMPRESSION_FRACTION, value, tagIndex);
  }

  public static void deleteImsCompressionFraction(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, IMS_IMAGE_COMPRESSION_FRACTION);
  }

  public static String getImsPostFix(DicomObject dicomObject) throws DicomException {
    return getPrivateString(dicomObject, IMS_POST_FIX);
  }

  public static void deleteImsPostFix(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, IMS_POST_FIX);
  }

  public static boolean getImsStrippedPixelData(DicomObject dicomObject) throws DicomException {
    // Same exact "true" rule as the other flag getters.
    return "true".equals(getPrivateString(dicomObject, IMS_STRIPPED_PIXEL_DATA));
  }

  public static void setImsStrippedPixelData(DicomObject dicomObject, boolean value, boolean overwrite)
    throws DicomException {
    setPrivateString(dicomObject, IMS_STRIPPED_PIXEL_DATA, value ? "true" : "false", overwrite);
  }

  public static void deleteImsStrippedPixelData(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, IMS_STRIPPED_PIXEL_DATA);
  }

  /**
   * Each call looks up the block on its own and their boolean results are not used, so when the
   * block is missing the method simply does nothing.
   */
  public static void deleteImsAssociationDateAndTime(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, IMS_ASSOCIATION_DATE);
    deletePrivateElement(dicomObject, IMS_ASSOCIATION_TIME);
  }

  /**
   * Builds a temporary instance with transfer syntax 8193 and two values per element, enough for
   * the x and y written by setFreeHandCorner; because only 8195 selects big endian, the raw
   * doubles are written little endian.
   */
  public static void setFreeHandDisplayedAreaCorners(DicomObject dicomObject, Pair<Point2D, Point2D> displayedCorner) throws DicomException {
    PrivateElement privateElement = new PrivateElement(8193, 2);
    // Casts the value returned by get(1413, 0) to DicomObject, so the corners are written into
    // that nested object rather than the top level; a value of any other type throws
    // ClassCastException.
    DicomObject row = (DicomObject) dicomObject.get(1413, 0);
    // Top-left goes to the TLHC entry and bottom-right to the BRHC entry; each corner is one
    // element holding two values.
    privateElement.setFreeHandCorner(row, displayedCorner.getFirst(), PrivateElement.IMS_IV_MARKUP_DISPLAYED_AREA_TLHC);
    privateElement.setFreeHandCorner(row, displayedCorner.getSecond(), PrivateElement.IMS_IV_MARKUP_DISPLAYED_AREA_BRHC);
  }

  public void setFreeHandCorner(DicomObject row, Point2D displayedAreaTopLeftHandCorner, PrivateElementEntry privateTag) throws DicomException {
     // Convert to 1 based coord
    float x = (float)(1.0 + displayedAreaTopLeftHandCorner.getX());
    // A corner at (0, 0) is stored as (1.0, 1.0) and one at (10.25, 3) as (11.25, 4.0); passing
    // through float rounds the coordinates to float precision before they are widened back to
    // double.
    float y = (float)(1.0 + displayedAreaTopLeftHandCorner.getY());

    // The first call allocates the element if it is absent, so the second call only fills slot 1.
    setPrivateDouble(row, privateTag, x, 0);
    setPrivateDouble(row, privateTag, y, 1);
  }


  /*Image Transfer Ellements End*/


  /**
   * Get the value of a string element in a private block
   *
   * @param dicomObject
   * @param uidKey      the private element to read
   */
  public static String getPrivateString(DicomObject dicomObject, PrivateElementEntry uidKey) throws DicomException {
    // Uses the entry's own block name, whereas the group-and-element overload below derives the
    // name through determineBlockName.
    return getPrivateString(dicomObject, uidKey.getGroup(), uidKey.getElement(), uidKey.getBlockName());
  }

  public static String getPrivateString(DicomObject dicomObject, int groupNumber, int elementNumber) throws DicomException {
    // Falls back to IMS_BLOCK_NAME when the group and element match no known entry.
    String imsPrivateBlockName = determineBlockName(groupNumber, elementNumber);
    return getPrivateString(dicomObject, groupNumber, elementNumber, imsPrivateBlockName);
  }

  static String getPrivateString(DicomObject dicomObject, int groupNumber, int elementNumber,
    String imsPrivateBlockName) throws DicomException {
    // A negative result means the group has no header with this block name, which is reported as
    // null just like an absent element.
    int imsElementNumber = getRelocatedElement(dicomObject, groupNumber, elementNumber, imsPrivateBlockName);
    if (imsElementNumber < 0) {
      return null;
    }
    return getDicomString(dicomObject, groupNumber, imsElementNumber);
  }

  /**
   * Public so callers can address a private element directly. A block found at 0x11 and element
   * 0x0004 give 0x1104, and element 0x0104 gives 0x1104 as well, because only the low byte is
   * kept.
   */
  public static int getRelocatedElement(DicomObject dicomObject, int groupNumber, int elementNumber,
    String imsPrivateBlockName) throws DicomException {
    int imsBlockNumber = findImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    if (imsBlockNumber < 0) {
      return -1;
    }
    return (imsBlockNumber << 8) | (elementNumber & 0xff);
  }

  /**
   * Gets a byte value of a private IMS Element
   *
   * @param dicomObject
   * @param uidKey
   * @return the byte value, or Integer.MAX_VALUE if the element is missing
   * @throws DicomException
   */
  public static int getPrivateByte(DicomObject dicomObject, PrivateElementEntry uidKey, int tagIndex) throws DicomException {
    return getPrivateByte(dicomObject, uidKey.getGroup(), uidKey.getElement(), uidKey.getBlockName(), tagIndex);
  }

  public static int getPrivateByte(DicomObject dicomObject, int groupNumber, int elementNumber, int tagIndex)
    throws DicomException {
    String imsPrivateBlockName = determineBlockName(groupNumber, elementNumber);
    return getPrivateByte(dicomObject, groupNumber, elementNumber, imsPrivateBlockName, tagIndex);
  }

  /**
   * A missing block gives Integer.MAX_VALUE, and so does an element missing inside a found block,
   * through getDicomByte.
   */
  private static int getPrivateByte(DicomObject dicomObject, int groupNumber, int elementNumber,
    String imsPrivateBlockName, int tagIndex) throws DicomException {
    int imsBlockNumber = findImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    if (imsBlockNumber < 0) {
      return Integer.MAX_VALUE;
    }
    return getDicomByte(dicomObject, groupNumber, (imsBlockNumber << 8) | (elementNumber & 0xff), tagIndex);
  }

  public int getPrivateUnsignedShort(DicomObject dicomObject, PrivateElementEntry uidKey, int tagIndex)
    throws DicomException {
    // Passes mTransferSyntax on so that the static helper below can choose the byte order without
    // instance state.
    return getPrivateUnsignedShort(dicomObject, uidKey.getGroup(), uidKey.getElement(), uidKey.getBlockName(),
      tagIndex, mTransferSyntax);
  }

  public int getPrivateUnsignedShort(DicomObject dicomObject, int groupNumber, int elementNumber,
    int tagIndex) throws DicomException {
    String imsPrivateBlockName = determineBlockName(groupNumber, elementNumber);
    return getPrivateUnsignedShort(dicomObject, groupNumber, elementNumber, imsPrivateBlockName, tagIndex,
      mTransferSyntax);
  }

  private static int getPrivateUnsignedShort(DicomObject dicomObject, int groupNumber, int elementNumber,
    String imsPrivateBlockName, int tagIndex, int bigEndianTransferSyntax) throws DicomException {
    int imsBlockNumber = findImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    if (imsBlockNumber < 0) {
      return Integer.MAX_VALUE;
    }
    return getDicomUnsignedShort(dicomObject, groupNumber, (imsBlockNumber << 8) | (elementNumber & 0xff), tagIndex,
      bigEndianTransferSyntax);
  }

  /**
   * Reads a 4-byte signed value; Integer.MAX_VALUE marks missing data, so a stored value equal to
   * it cannot be told apart from absence.
   */
  public int getPrivateSignedInteger(DicomObject dicomObject, PrivateElementEntry uidKey, int tagIndex) throws DicomException {
    return getPrivateSignedInteger(dicomObject, uidKey.getGroup(), uidKey.getElement(), uidKey.getBlockName(),
      tagIndex);
  }

  /**
   * Reads a number stored as text; a parse failure in getDicomIntegerString surfaces as
   * NumberFormatException.
   */
  public int getPrivateIntegerString(DicomObject dicomObject, PrivateElementEntry uidKey) throws DicomException {
    return getPrivateIntegerString(dicomObject, uidKey.getGroup(), uidKey.getElement(), uidKey.getBlockName());
  }

  /**
   * Creates the block when it is absent and always overwrites; unlike the string setters there is
   * no forced flag.
   */
  public void setPrivateIntegerString(DicomObject dicomObject, PrivateElementEntry uidKey, int value) throws DicomException {
    setPrivateIntegerString(dicomObject, uidKey.getGroup(), uidKey.getElement(), uidKey.getBlockName(), value);
  }

  public int getPrivateSignedInteger(DicomObject dicomObject, int groupNumber, int elementNumber,
    int tagIndex) throws DicomException {
    String imsPrivateBlockName = determineBlockName(groupNumber, elementNumber);
    return getPrivateSignedInteger(dicomObject, groupNumber, elementNumber, imsPrivateBlockName, tagIndex);
  }

  private int getPrivateSignedInteger(DicomObject dicomObject, int groupNumber, int elementNumber,
    String imsPrivateBlockName, int tagIndex) throws DicomException {
    int imsBlockNumber = findImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    if (imsBlockNumber < 0) {
      return Integer.MAX_VALUE;
    }
    return getDicomSignedLong(dicomObject, groupNumber, (imsBlockNumber << 8) | (elementNumber & 0xff), tagIndex);
  }

  private int getPrivateIntegerString(DicomObject dicomObject, int groupNumber, int elementNumber,
    String imsPrivateBlockName) throws DicomException {
    int imsBlockNumber = findImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    if (imsBlockNumber < 0) {
      return Integer.MAX_VALUE;
    }
    return getDicomIntegerString(dicomObject, groupNumber, (imsBlockNumber << 8) | (elementNumber & 0xff));
  }

  private void setPrivateIntegerString(DicomObject dicomObject, int groupNumber, int elementNumber,
    String imsPrivateBlockName, int value) throws DicomException {
    int imsBlockNumber = findImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    if (imsBlockNumber < 0) {
      imsBlockNumber = createImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    }
    setDicomIntegerString(dicomObject, groupNumber, (imsBlockNumber << 8) | (elementNumber & 0xff), value);
  }

  public double getPrivateDouble(DicomObject dicomObject, PrivateElementEntry uidKey, int tagIndex) throws DicomException {
    return getPrivateDouble(dicomObject, uidKey.getGroup(), uidKey.getElement(), uidKey.getBlockName(), tagIndex);
  }


  public double getPrivateDouble(DicomObject dicomObject, int groupNumber, int elementNumber, int tagIndex)
    throws DicomException {
    String imsPrivateBlockName = determineBlockName(groupNumber, elementNumber);
    return getPrivateDouble(dicomObject, groupNumber, elementNumber, imsPrivateBlockName, tagIndex);
  }

  /**
   * Double.MAX_VALUE marks a missing block, the same marker getDicomDouble uses for a missing
   * element or index.
   */
  private double getPrivateDouble(DicomObject dicomObject, int groupNumber, int elementNumber,
    String imsPrivateBlockName, int tagIndex) throws DicomException {
    int imsBlockNumber = findImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    if (imsBlockNumber < 0) {
      return Double.MAX_VALUE;
    }
    return getDicomDouble(dicomObject, groupNumber, (imsBlockNumber << 8) | (elementNumber & 0xff), tagIndex);
  }

  /**
   * A stored value exactly equal to Double.MAX_VALUE is also reported as empty, since it cannot be
   * told apart from the missing-data marker.
   */
  public static Optional<Double> optionalOf(double value) {
    return value == Double.MAX_VALUE ? Optional.empty() : Optional.of(value);
  }

  /**
   * forced true replaces an existing value, false writes only when the relocated element is
   * absent; this path never asks for dictionary registration.
   */
  public static void setPrivateString(DicomObject dicomObject, PrivateElementEntry uidKey, String value,
    boolean forced) throws DicomException {
    setPrivateString(dicomObject, uidKey.getGroup(), uidKey.getElement(), uidKey.getType(),
      uidKey.getDescription(), uidKey.getBlockName(), value, forced);
  }

  /**
   * With typeCode 0 and the description "Undefined", dictionary registration can never happen from
   * this overload, whatever strategy is used further down.
   */
  public static void setPrivateString(DicomObject dicomObject, int groupNumber, int elementNumber, String value,
    boolean forced) throws DicomException {
    setPrivateString(dicomObject, groupNumber, elementNumber, 0, "Undefined", determineBlockName(groupNumber,
      elementNumber), value, forced);
  }

  private static void addPrivateTagToDictionary(int groupNumber, int elementNumber, int typeCode, String description)
    throws DicomException {
    // The relocated tag is registered in DDict only when lookupDDict returns 1189 for it; any
    // other answer leaves the dictionary as it is. DDict is called statically, so a registration
    // is not tied to this one object.
    if (DDict.lookupDDict(groupNumber, elementNumber) == 1189) {
      DDict.addEntry(new DDictEntry(groupNumber, elementNumber, typeCode, description, "1"));
    }
  }

  public static void setPrivateString(DicomObject dicomObject, int groupNumber, int elementNumber,
    int typeCode, String description, String imsPrivateBlockName,
    String value, boolean forced) throws DicomException {
    // This public form never registers in the dictionary; within this class only setImsPostFix
    // reaches the private method with ADD_TO_DICTIONARY.
    setPrivateString(dicomObject, groupNumber, elementNumber, typeCode, description,
      imsPrivateBlockName, value, forced, DictionaryStrategy.DO_NOT_ADD_TO_DICTIONARY);
  }

  private static void setPrivateString(DicomObject dicomObject, int groupNumber, int elementNumber,
    int typeCode, String description, String imsPrivateBlockName,
    String value, boolean forced, DictionaryStrategy dictionaryStrategy) throws DicomException {
    //get the correct group number to safely put the private tag info in
    int imsBlockNumber = findImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    // The block is created before the forced check; a newly created block holds no elements yet,
    // so the write below then always goes ahead.
    if (imsBlockNumber < 0) {
      imsBlockNumber = createImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    }
    // Tag within the group: block 0x12 and element 5 give 0x1205.
    final int imsElementNumber = (imsBlockNumber << 8) | (elementNumber & 0xff);
    //only write when forced or when the element is not set yet
    if (forced || (dicomObject.get_ge(groupNumber, imsElementNumber) == null)) {
      // Registration happens only on an actual write, so an element kept because forced is false
      // never triggers it.
      if (dictionaryStrategy == DictionaryStrategy.ADD_TO_DICTIONARY && typeCode != 0) {
        addPrivateTagToDictionary(groupNumber, imsElementNumber, typeCode, description);
      }
      dicomObject.set_ge(groupNumber, imsElementNumber, value, 0);
    }
  }

  /**
   * Returns List of child DicomObjects of the private sequence, or empty list if sequence is not present.
   * @param dicomObject
   * @param uidKey
   * @return List of DicomObjects
   * @throws DicomException
   */
  public List<DicomObject> getPrivateSequence(DicomObject dicomObject, PrivateElementEntry uidKey) throws DicomException {
    // Uses mTransferSyntax to decode raw item bytes, and returns an empty list rather than null
    // when the block or element is missing.
    return getPrivateSequence(dicomObject, uidKey.getGroup(), uidKey.getElement(), uidKey.getBlockName(), mTransferSyntax);
  }

  private static List<DicomObject> getPrivateSequence(DicomObject dicomObject, int groupNumber, int elementNumber,
    String blockName, int transferSyntax) throws DicomException {
    int relocatedPrivateElement = getRelocatedElement(dicomObject, groupNumber, elementNumber, blockName);
    if (relocatedPrivateElement < 0) {
      return Collections.emptyList();
    }
    // A size of -1 from getSize_ge is treated as absent; otherwise the size bounds the item loop
    // below.
    int sequenceLength = dicomObject.getSize_ge(groupNumber, relocatedPrivateElement);
    if (sequenceLength == -1) {
      return Collections.emptyList();
    }

    int elementType = dicomObject.getType_ge(groupNumber, relocatedPrivateElement);
    // When getType_ge reports 10 the items are fetched one by one by index, and each must be a
    // DicomObject; any other item aborts the whole read with a DicomException.
    if (elementType == 10) {
      List<DicomObject> sequence = new ArrayList<>(sequenceLength);
      for (int i = 0; i < sequenceLength; i++) {
        final Object itemObject = dicomObject.get_ge(groupNumber, relocatedPrivateElement, i);
        if (itemObject instanceof DicomObject) {
          DicomObject child = (DicomObject) itemObject;
          sequence.add(child);
        } else {
          throw new DicomException("Invalid item type " + itemObject.getClass() + " when reading private sequence "
            + printTag(groupNumber, elementNumber));
        }
      }
      return sequence;
    }
    // Otherwise the value is expected as one byte array in the layout getSequenceAsByteArray
    // writes, and it is parsed item by item.
    Object object = dicomObject.get_ge(groupNumber, relocatedPrivateElement);
    if (object == null) {
      return Collections.emptyList();
    }
    if (object instanceof byte[]) {
      return readSequenceFromByteArray((byte[]) object, transferSyntax);
    }
    throw new DicomException("Unknown object type returned from private sequence " + printTag(groupNumber, elementNumber)
      + ". Class is of type " + object.getClass().toString());
  }

  /**
   * Returns List of DicomObject in byte array.
   * bytes will contain all of item objects, optionally terminated by a sequence delimiter.
   * @param bytes
   * @param transferSyntax
   * @return List of DicomObject
   * @throws DicomException
   */
  private static List<DicomObject> readSequenceFromByteArray(byte[] bytes, int transferSyntax) throws DicomException {
    ByteBuffer buffer = ByteBuffer.wrap(bytes);
    buffer.rewind();
    // Byte order comes from JdtUtil.isLittleEndian(transferSyntax), the same call the writer uses,
    // so item headers written by getSequenceAsByteArray read back unchanged.
    setByteOrder(buffer, JdtUtil.isLittleEndian(transferSyntax));

    List<DicomObject> sequence = new ArrayList<>();

    // Each pass reads one 8-byte header: group and element as 16-bit values, then a 32-bit length.
    // An item with 20 value bytes consumes 28 bytes, so two such items plus the 8-byte delimiter
    // make 64 bytes.
    while (true) {
      int remaining = buffer.remaining();
      if (remaining == 0) {
        break;
      }

      if (remaining < 8) {
        throw new DicomException("Premature end of private DICOM sequence when reading item header");
      }
      // Masking with 0xffff undoes the sign extension of getShort, so 0xFFFE compares as 65534
      // instead of -2.
      int group = buffer.getShort() & 0xffff;
      int element = buffer.getShort() & 0xffff;
      int itemLength = buffer.getInt();

      if (group != 0xFFFE) {
        throw new DicomException("Unexpected item tag in private DICOM sequence " + printTag(group, element));
      }
      // A sequence delimiter ends the list even if bytes follow it; reaching the end of the buffer
      // ends it too, which is how lists written by getSequenceAsByteArray end, since it writes no
      // delimiter.
      if (element == 0xE0DD) {
        break;
      }
      if (element != 0xE000) {
        throw new DicomException("Unexpected item tag in private DICOM sequence (" + Integer.toHexString(group) + ", " +
          Integer.toHexString(element) + ")");
      }

      // Checks the declared length against what is left, so a truncated buffer fails with a
      // DicomException rather than a BufferUnderflowException from get.
      if (buffer.remaining() < itemLength) {
        throw new DicomException("Premature end of private DICOM sequence when reading item value");
      }
      byte[] objectBytes = new byte[itemLength];
      buffer.get(objectBytes, 0, itemLength);
      // Each item value is parsed as a separate object with the same transfer syntax as the
      // enclosing element.
      DicomObject object = readDicomObjectFromByteArray(objectBytes, transferSyntax);
      sequence.add(object);
    }
    return sequence;
  }

  /**
   * Formats lowercase hex without padding, for example (3f01, 1005).
   */
  private static String printTag(int group, int element) {
    return "(" + Integer.toHexString(group) + ", " + Integer.toHexString(element) + ")";
  }

  private static DicomObject readDicomObjectFromByteArray(byte[] bytes, int transferSyntax) throws DicomException {
    try {
      DicomObject dicomObject = new DicomObject();
      // An IOException from reading is rethrown as a DicomException that carries only the message,
      // so the original cause is dropped.
      dicomObject.read(new ByteArrayInputStream(bytes), transferSyntax, true);
      return dicomObject;
    } catch (IOException e) {
      throw new DicomException(e.getMessage());
    }
  }

  /**
   * Writes the given item objects as the private sequence, replacing any previous value.
   * @param dicomObject
   * @param uidKey
   * @param items
   * @throws DicomException
   */
  public void setPrivateSequence(DicomObject dicomObject, PrivateElementEntry uidKey, List<DicomObject> items)
    throws DicomException {
    setPrivateSequence(dicomObject, uidKey.getGroup(), uidKey.getElement(), uidKey.getBlockName(), items);
  }

  private void setPrivateSequence(DicomObject dicomObject, int groupNumber, int elementNumber, String blockName,
    List<DicomObject> items) throws DicomException {
    // Always replaces the whole element with a freshly encoded byte array; there is no forced
    // flag, and an empty list stores a zero-length array rather than deleting the element.
    int imsBlockNumber = findImsPrivateBlock(dicomObject, groupNumber, blockName);
    if (imsBlockNumber < 0) {
      imsBlockNumber = createImsPrivateBlock(dicomObject, groupNumber, blockName);
    }
    dicomObject.set_ge(groupNumber, (imsBlockNumber << 8) | (elementNumber & 0xff),
      getSequenceAsByteArray(items, mTransferSyntax));
  }

  /**
   * Item objects will be written to byte array as a sequence.
   * Each item is preceded by an item tag and its length; no sequence delimiter is written.
   * @param subObjects
   * @param transferSyntax
   * @return Byte Array
   * @throws DicomException
   */
  private static byte[] getSequenceAsByteArray(List<DicomObject> subObjects, int transferSyntax) throws DicomException {
    // Sizes are summed first so that one buffer of exact length can be allocated: items of 100 and
    // 60 bytes need 100 + 8 + 60 + 8 = 176 bytes.
    List<byte[]> bytes = new ArrayList<>();
    int size = 0;
    for (DicomObject subObject : subObjects) {
      byte[] objectBytes = getDicomObjectAsByteArray(subObject, transferSyntax);
      bytes.add(objectBytes);
      size += objectBytes.length + 4 + 4; // item tag and item length
    }

    ByteBuffer buffer = ByteBuffer.allocate(size);
    buffer.rewind();
    setByteOrder(buffer, JdtUtil.isLittleEndian(transferSyntax));

    for (byte[] objectBytes : bytes) {
      // The item tag (FFFE,E000) goes out as two 16-bit halves in the buffer's byte order,
      // followed by the item length, which is the layout readSequenceFromByteArray expects.
      buffer.putShort((short) 0xFFFE);
      buffer.putShort((short) 0xE000);
      buffer.putInt(objectBytes.length);
      buffer.put(objectBytes);
    }
    // array() returns the whole backing array, and the exact sizing above makes that equal to the
    // bytes written.
    buffer.rewind();
    return buffer.array();
  }

  private static void setByteOrder(ByteBuffer buffer, boolean littleEndian) {
    buffer.order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
  }

  private static byte[] getDicomObjectAsByteArray(DicomObject dicomObject, int transferSyntax) throws DicomException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    try {
      // Each item is serialised on its own with the given transfer syntax; an IOException is
      // rethrown as a DicomException with only its message.
      dicomObject.write(buffer, false, transferSyntax, false);
    } catch (IOException e) {
      throw new DicomException(e.getMessage());
    }
    return buffer.toByteArray();
  }

  /**
   * Can specify an index value to set the value of a sub tag in a private element.
   *
   * @param dicomObject
   * @param key
   * @param value
   */
  public void setPrivateByte(DicomObject dicomObject, DDictEntry key, byte value, int tagIndex) throws DicomException {
    // Takes group and element from a DDictEntry and derives the block name through
    // determineBlockName, unlike the PrivateElementEntry overloads that carry their own block
    // name.
    setPrivateByte(dicomObject, key.getGroup(), key.getElement(), value, tagIndex);
  }

  public void setPrivateByte(DicomObject dicomObject, int groupNumber, int elementNumber, byte value, int tagIndex)
    throws DicomException {
    String imsPrivateBlockName = determineBlockName(groupNumber, elementNumber);
    setPrivateByte(dicomObject, groupNumber, elementNumber, imsPrivateBlockName, value, tagIndex);
  }

  private void setPrivateByte(DicomObject dicomObject, int groupNumber, int elementNumber,
    String imsPrivateBlockName, byte value, int tagIndex) throws DicomException {
    //get the correct group number to safely put the private tag info in
    int imsBlockNumber = findImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    if (imsBlockNumber < 0) {
      imsBlockNumber = createImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    }
    setDicomByte(dicomObject, groupNumber, (imsBlockNumber << 8) | (elementNumber & 0xff), value, tagIndex);
  }

  public void setPrivateDouble(DicomObject dicomObject, PrivateElementEntry uidKey, double value, int tagIndex)
    throws DicomException {
    setPrivateDouble(dicomObject, uidKey.getGroup(), uidKey.getElement(), uidKey.getBlockName(), value, tagIndex);
  }

  /**
   * Can specify an index value to set the value of a sub tag in a private element.
   *
   * @param dicomObject
   * @param groupNumber
   * @param elementNumber
   * @param value
   * @param tagIndex
   */
  public void setPrivateDouble(DicomObject dicomObject, int groupNumber, int elementNumber, double value, int tagIndex)
    throws DicomException {
    String imsPrivateBlockName = determineBlockName(groupNumber, elementNumber);
    setPrivateDouble(dicomObject, groupNumber, elementNumber, imsPrivateBlockName, value, tagIndex);
  }

  private void setPrivateDouble(DicomObject dicomObject, int groupNumber, int elementNumber,
    String imsPrivateBlockName, double value, int tagIndex) throws DicomException {
    //get the correct group number to safely put the private tag info in
    int imsBlockNumber = findImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    if (imsBlockNumber < 0) {
      imsBlockNumber = createImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    }
    // The first write to an absent element allocates mNumberOfSubitems values in setDicomDouble,
    // as raw bytes or as Double objects depending on the dictionary type code.
    setDicomDouble(dicomObject, groupNumber, (imsBlockNumber << 8) | (elementNumber & 0xff), value, tagIndex);
  }

  public void setPrivateUnsignedShort(DicomObject dicomObject, PrivateElementEntry uidKey, int value, int tagIndex)
    throws DicomException {
    setPrivateUnsignedShort(dicomObject, uidKey.getGroup(), uidKey.getElement(), uidKey.getBlockName(), value, tagIndex);
  }


  public void setPrivateUnsignedShort(DicomObject dicomObject, int groupNumber, int elementNumber, int value,
    int tagIndex) throws DicomException {
    String imsPrivateBlockName = determineBlockName(groupNumber, elementNumber);
    setPrivateUnsignedShort(dicomObject, groupNumber, elementNumber, imsPrivateBlockName, value, tagIndex);
  }

  private void setPrivateUnsignedShort(DicomObject dicomObject, int groupNumber, int elementNumber,
    String imsPrivateBlockName, int value, int tagIndex) throws DicomException {
    //get the correct group number to safely put the private tag info in
    int imsBlockNumber = findImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    if (imsBlockNumber < 0) {
      imsBlockNumber = createImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    }
    setDicomUnsignedShort(dicomObject, groupNumber, (imsBlockNumber << 8) | (elementNumber & 0xff), value, tagIndex);
  }

  public void setPrivateSignedInteger(DicomObject dicomObject, PrivateElementEntry uidKey, int value, int tagIndex)
    throws DicomException {
    setPrivateSignedInteger(dicomObject, uidKey.getGroup(), uidKey.getElement(), uidKey.getBlockName(), value, tagIndex);
  }

  public void setPrivateSignedInteger(DicomObject dicomObject, int groupNumber, int elementNumber, int value,
    int tagIndex) throws DicomException {
    String imsPrivateBlockName = determineBlockName(groupNumber, elementNumber);
    setPrivateSignedInteger(dicomObject, groupNumber, elementNumber, imsPrivateBlockName, value, tagIndex);
  }

  private void setPrivateSignedInteger(DicomObject dicomObject, int groupNumber, int elementNumber,
    String imsPrivateBlockName, int value, int tagIndex) throws DicomException {
    //get the correct group number to safely put the private tag info in
    int imsBlockNumber = findImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    if (imsBlockNumber < 0) {
      imsBlockNumber = createImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    }
    setDicomSignedLong(dicomObject, groupNumber, (imsBlockNumber << 8) | (elementNumber & 0xff), value, tagIndex);
  }

  /**
   * Returns false when the block is missing; true only says the block exists, not that the element
   * was present.
   */
  public static boolean deletePrivateElement(DicomObject dicomObject, PrivateElementEntry uidKey)
    throws DicomException {
    return deletePrivateElement(dicomObject, uidKey.getGroup(), uidKey.getElement(), uidKey.getBlockName());
  }

  /**
   * Directly delete the private element with the given group and element number
   *
   * @param dicomObject
   * @param groupNumber
   * @param elementNumber
   * @see #deletePrivateElement(DicomObject, int, int ,String)
   */
  public static void deletePrivateElement(DicomObject dicomObject, int groupNumber, int elementNumber)
    throws DicomException {
    // The block name comes from determineBlockName, falling back to IMS_BLOCK_NAME for tags with
    // no known entry, and the boolean result is not returned.
    deletePrivateElement(dicomObject, groupNumber, elementNumber, determineBlockName(groupNumber, elementNumber));
  }

  /**
   * Directly delete the private element with the given group and element number
   *
   * @param dicomObject
   * @param groupNumber
   * @param elementNumber
   * @throws DicomException
   */
  public static boolean deletePrivateElement(DicomObject dicomObject, int groupNumber, int elementNumber,
    String imsPrivateBlockName) throws DicomException {
    int imsBlockNumber = findImsPrivateBlock(dicomObject, groupNumber, imsPrivateBlockName);
    if (imsBlockNumber < 0) {
      return false;
    }
    // Only the data element is removed; the block header stays, and isBlockAvailable keeps
    // treating the block as taken.
    dicomObject.deleteItem_ge(groupNumber, (imsBlockNumber << 8) | (elementNumber & 0xff));
    return true;
  }

  private static int findImsPrivateBlock(DicomObject dicomObject, int groupNumber, String imsPrivateBlockName)
    throws DicomException {

    // Returns the first header in 0x10..0xff whose text, with trailing spaces trimmed, equals the
    // name exactly; if 0x10 holds some other name and 0x11 holds this one, 0x11 is returned.
    // Matching is exact, so IMS_BLOCK_NAME never matches a header holding IV_BLOCK_NAME despite
    // the shared prefix.
    for (int blockNumber = PRIVATE_BLOCK_MIN; blockNumber <= PRIVATE_BLOCK_MAX; blockNumber++) {
      if (imsPrivateBlockName.equals(getDicomString(dicomObject, groupNumber, blockNumber))) {
        return blockNumber;
      }
    }
    return -1;
  }

  private static int createImsPrivateBlock(DicomObject dicomObject, int groupNumber, String imsPrivateBlockName)
    throws DicomException {
    // Picks the lowest block whose header and element slots are all empty and writes the name into
    // its header; if every block from 0x10 to 0xff is taken, nothing is written and a
    // DicomException is thrown.
    for (int imsBlockNumber = PRIVATE_BLOCK_MIN; imsBlockNumber <= PRIVATE_BLOCK_MAX; imsBlockNumber++) {
      if (isBlockAvailable(dicomObject, groupNumber, imsBlockNumber)) {
        dicomObject.set_ge(groupNumber, imsBlockNumber, imsPrivateBlockName);
        return imsBlockNumber;
      }
    }
    throw new DicomException("No empty slots for private tags.");
  }

  private static boolean isBlockAvailable(DicomObject dicomObject, int groupNumber, int imsBlockNumber)
    throws DicomException {
    // A header holding any value, even the name of another block, makes the block unavailable.
    if (getDicomString(dicomObject, groupNumber, imsBlockNumber) != null) {
      return false;
    }

    // Also rejects a block whose header is empty but whose data slots still hold values, such as
    // elements left behind after a header was removed, so that a new name does not take over stray
    // data.
    for (int imsElementNumber = PRIVATE_ELEMENT_MIN; imsElementNumber < PRIVATE_ELEMENT_MAX; imsElementNumber++) {
      if (dicomObject.get_ge(groupNumber, (imsBlockNumber << 8) | (imsElementNumber & 0xff)) != null) {
        return false;
      }
    }

    return true;
  }

  /**
   * This method retrieves the string representation of a private data element.
   * Using the similar method provided by DicomObject has the problem of requiring
   * an exact VR in order to retrieve the value
   *
   * @param dicomObject   the object to retrieve data elements from
   * @param groupNumber   the group of the DICOM data element
   * @param elementNumber the element number of the DICOM data element
   * @return the trimmed string value, or null if the element is missing
   * @throws DicomException
   */
  private static String getDicomString(DicomObject dicomObject, int groupNumber, int elementNumber)
    throws DicomException {
    // Accepts byte arrays, strings and numbers; any other type raises a DicomException.
    Object object = dicomObject.get_ge(groupNumber, elementNumber);
    if (object == null) {
      return null;
    } else if (object instanceof byte[]) {
      // Raw bytes are decoded with the platform default charset, then trailing spaces are
      // stripped, so "ABC  " becomes "ABC" while leading spaces stay.
      return dicomTrimTrailingSpace(getStringFromByteArray((byte[]) object));
    } else if (object instanceof String) {
      return dicomTrimTrailingSpace((String) object);
    } else if (object instanceof Number) {
      // A number becomes its decimal text, so an Integer 7 gives "7".
      return dicomTrimTrailingSpace(String.valueOf(object));
    }

    throw new DicomException("Unknown object type returned from getDicomTag(" + groupNumber
      + "," + elementNumber + "). Class is " + object.getClass().toString());
  }

  private static String dicomTrimTrailingSpace(String value) {
    // Strips trailing ' ' through StringStrip.trailing; null passes through unchanged.
    return (value != null) ? StringStrip.trailing(value, ' ') : value;
  }

  private static int getDicomUnsignedShort(DicomObject dicomObject, int groupNumber, int elementNumber, int tagIndex,
    int bigEndianTransferSyntax) {
    // Integer.MAX_VALUE is the missing marker; an unsigned short is at most 65535, so the two
    // cannot collide.
    int retVal = Integer.MAX_VALUE;

    // Value 0 is fetched only to learn how the element is held, as one byte array or as separate
    // Integer values.
    Object value = dicomObject.get_ge(groupNumber, elementNumber, 0);
    if (value == null) {
      return retVal;
    }

    if (value instanceof byte[]) {
      byte[] bytes = (byte[]) value;
      // Bounds check: a 4-byte array holds indices 0 and 1, while index 2 needs 6 bytes and yields
      // the marker instead of an exception.
      if (((tagIndex + 1) * SIZE_OF_DICOM_SHORT) <= bytes.length) {
        retVal = readUnsignedShortFromByteArray(bytes, tagIndex, bigEndianTransferSyntax);
      }
    } else if (value instanceof Integer) {
      // For Integer storage the requested index is fetched separately and masked, so -1 reads as
      // 65535.
      Integer number = (Integer) dicomObject.get_ge(groupNumber, elementNumber, tagIndex);
      retVal = number.intValue() & 0xffff;
    }

    return retVal;
  }

  private void setDicomUnsignedShort(DicomObject dicomObject, int groupNumber, int elementNumber, int value,
    int tagIndex) throws DicomException {
    // Creation happens only when value 0 is absent; an existing element keeps its size and storage
    // form.
    Object item = dicomObject.get_ge(groupNumber, elementNumber, 0);
    if (item == null) {
      // When DDict.getTypeCode gives 0 for the relocated tag, the values go into one zeroed raw
      // array of mNumberOfSubitems shorts, so 3 values give 6 bytes; otherwise mNumberOfSubitems
      // Integer zeros are set one by one.
      if (DDict.getTypeCode(groupNumber, elementNumber) == 0) {
        byte[] bytes = new byte[mNumberOfSubitems * SIZE_OF_DICOM_SHORT];
        for (int i = 0; i < mNumberOfSubitems; i++) {
          writeUnsignedShortToByteArray(bytes, 0, i);
        }
        dicomObject.set_ge(groupNumber, elementNumber, bytes);
        item = bytes;
      } else {
        for (int i = 0; i < mNumberOfSubitems; i++) {
          dicomObject.set_ge(groupNumber, elementNumber, new Integer(0), i);
        }
      }
    }

    // In the Integer branch item is still null, so the value falls through to set_ge at tagIndex;
    // the raw path writes into the array obtained from the object without calling set_ge again.
    if (item instanceof byte[]) {
      writeUnsignedShortToByteArray((byte[]) item, value, tagIndex);
    } else {
      dicomObject.set_ge(groupNumber, elementNumber, new Integer(value), tagIndex);
    }
  }

  /**
   * Package-private instance method, because raw data takes its byte order from mTransferSyntax.
   * Four bytes are combined into a signed int, so little-endian FF FF FF FF reads as -1.
   */
  int getDicomSignedLong(DicomObject dicomObject, int groupNumber, int elementNumber, int tagIndex) {
    Object fieldValue = dicomObject.get_ge(groupNumber, elementNumber, 0);
    int retVal = Integer.MAX_VALUE;

    if (fieldValue == null) {
      return retVal;
    }

    if (fieldValue instanceof byte[]) {
      byte[] bytes = (byte[]) fieldValue;
      if (((tagIndex + 1) * SIZE_OF_DICOM_LONG) <= bytes.length) {
        retVal = readSignedLongFromByteArray(bytes, tagIndex, mTransferSyntax);
      }
    } else if (fieldValue instanceof Long) {
      // Long storage is narrowed with intValue, so values outside the int range lose their high
      // bits.
      Long number = (Long) dicomObject.get_ge(groupNumber, elementNumber, tagIndex);
      retVal = number.intValue();
    }

    return retVal;
  }

  private void setDicomSignedLong(DicomObject dicomObject, int groupNumber, int elementNumber, int value, int tagIndex)
    throws DicomException {
    Object item = dicomObject.get_ge(groupNumber, elementNumber, 0);
    if (item == null) {
      // Same creation rule as setDicomUnsignedShort, with 4 bytes per value in the raw case or
      // Long zeros otherwise.
      if (DDict.getTypeCode(groupNumber, elementNumber) == 0) {
        byte[] bytes = new byte[mNumberOfSubitems * SIZE_OF_DICOM_LONG];
        for (int i = 0; i < mNumberOfSubitems; i++) {
          writeSignedLongToByteArray(bytes, 0, i);
        }
        dicomObject.set_ge(groupNumber, elementNumber, bytes);
        item = bytes;
      } else {
        for (int i = 0; i < mNumberOfSubitems; i++) {
          dicomObject.set_ge(groupNumber, elementNumber, new Long(0), i);
        }
      }
    }

    if (item instanceof byte[]) {
      writeSignedLongToByteArray((byte[]) item, value, tagIndex);
    } else {
      dicomObject.set_ge(groupNumber, elementNumber, new Long(value), tagIndex);
    }
  }

  int getDicomIntegerString(DicomObject dicomObject, int groupNumber, int elementNumber) {
    // Reads the element without an index: a number held as raw bytes such as "42  " is trimmed and
    // parsed to 42.
    Object fieldValue = dicomObject.get_ge(groupNumber, elementNumber);
    int retVal = Integer.MAX_VALUE;

    if (fieldValue == null) {
      return retVal;
    }

    if (fieldValue instanceof byte[]) {
      String str = dicomTrimTrailingSpace(getStringFromByteArray((byte[]) fieldValue));
      // Only trailing spaces are removed, so empty text or a leading space, as in " 42", makes
      // Integer.parseInt throw NumberFormatException.
      retVal = Integer.parseInt(str);
    } else if (fieldValue instanceof Integer) {
      // Types other than byte arrays and Integer give Integer.MAX_VALUE.
      retVal = (Integer) fieldValue;
    }

    return retVal;
  }

  private void setDicomIntegerString(DicomObject dicomObject, int groupNumber, int elementNumber, int value)
    throws DicomException {
    // When DDict.getTypeCode gives 0 the number is stored as its decimal text, otherwise as an
    // Integer.
    if (DDict.getTypeCode(groupNumber, elementNumber) == 0) {
      dicomObject.set_ge(groupNumber, elementNumber, String.valueOf(value));
    } else {
      dicomObject.set_ge(groupNumber, elementNumber, Integer.valueOf(value));
    }
  }


  private static String getStringFromByteArray(byte[] bytes) {
    // new String(bytes) decodes with the platform default charset.
    return new String(bytes);
  }

  private static int getDicomByte(DicomObject dicomObject, int groupNumber, int elementNumber, int tagIndex)
    throws DicomException {
    // A byte element is read as a whole: raw arrays are indexed directly, while string values are
    // parsed with Byte.parseByte.
    Object object = dicomObject.get_ge(groupNumber, elementNumber, 0);
    //if the data is not established then we flag it as missing.
    if (object == null) {
      return Integer.MAX_VALUE;

    } else if (object instanceof byte[]) {
      byte[] bytes = (byte[]) object;
      if (bytes.length > tagIndex) {
        // Returns the signed byte widened to int, so 0xFF gives -1, not 255.
        return bytes[tagIndex];
      }
      throw new ArrayIndexOutOfBoundsException();

    } else if (object instanceof String) {
      // Value 0 was already fetched, so only a later index needs a second lookup; "12" at index 1
      // returns 12, and text outside -128..127 throws NumberFormatException.
      if (tagIndex > 0) {
        object = dicomObject.get_ge(groupNumber, elementNumber, tagIndex);
      }
      return Byte.parseByte((String) object);
    }

    throw new DicomException("Unknown object type returned from getDicomTag(" + groupNumber
      + "," + elementNumber + "). Class is " + object.getClass().toString());
  }

  /**
   * This method allows you to set byte values of a private data element.
   * Using the similar method provided by DicomObject has the problem of requiring
   * an exact VR and length in order to set an array of bytes
   *
   * @param dicomObject   the object to set data elements into
   * @param groupNumber   the group of the DICOM data element
   * @param elementNumber the element number of the DICOM data element
   * @param data          the byte to set into the dicom data element
   */
  private void setDicomByte(DicomObject dicomObject, int groupNumber, int elementNumber, byte data, int tagIndex)
    throws DicomException {
    Object object = dicomObject.get_ge(groupNumber, elementNumber, 0);
    //if the data is not established then create it.
    if (object == null) {
      //round up to an even length so that the value is padded to word length.
      int poBitLength = (mNumberOfSubitems + 1) / 2 * 2;
      // Three values give (3 + 1) / 2 * 2 = 4 bytes, while two give 2.
      byte[] bytes = new byte[poBitLength];
      for (int i = 0; i < poBitLength; i++) {
        bytes[i] = 0;
      }
      dicomObject.set_ge(groupNumber, elementNumber, bytes);
      object = bytes;
    }

    // Writes straight into the array, so a tagIndex at or past its length throws
    // ArrayIndexOutOfBoundsException; elements held as anything other than raw bytes raise a
    // DicomException instead.
    if (object instanceof byte[]) {
      ((byte[]) object)[tagIndex] = data;
    } else {
      throw new DicomException(" Unknown object type: " + object.getClass().toString()
        + " retuned from DicomObject.get_ge(" + groupNumber + "," + elementNumber + ")");
    }
  }

  /**
   * Reads a double value; raw byte data is interpreted as 64 bit doubles using the transfer syntax.
   *
   * @return the value, or Double.MAX_VALUE if it is missing
   */
  private double getDicomDouble(DicomObject dicomObject, int groupNumber, int elementNumber, int tagIndex) {
    // Raw bytes are read as 8-byte IEEE doubles in the order set by mTransferSyntax, Double values
    // are fetched at tagIndex, and any other type gives Double.MAX_VALUE.
    Object fieldValue = dicomObject.get_ge(groupNumber, elementNumber, 0);
    double retVal = Double.MAX_VALUE;

    if (fieldValue == null) {
      return retVal;
    }

    if (fieldValue instanceof byte[]) {
      byte[] bytes = (byte[]) fieldValue;
      // An index needing more bytes than are present, such as index 1 of an 8-byte array, yields
      // the marker rather than an exception.
      if (((tagIndex + 1) * SIZE_OF_DICOM_DOUBLE) <= bytes.length) {
        retVal = readDoubleFromByteArray(bytes, tagIndex);
      }
    } else if (fieldValue instanceof Double) {
      retVal = (Double) dicomObject.get_ge(groupNumber, elementNumber, tagIndex);
    }

    return retVal;
  }

  private void setDicomDouble(DicomObject dicomObject, int groupNumber, int elementNumber, double value, int tagIndex)
    throws DicomException {
    Object item = dicomObject.get_ge(groupNumber, elementNumber, 0);
    if (item == null) {
      // Same creation rule as the other setters, with 8 bytes per value: two values give a 16-byte
      // zero array, or two Double zeros when DDict.getTypeCode is not 0.
      if (DDict.getTypeCode(groupNumber, elementNumber) == 0) {
        byte[] bytes = new byte[mNumberOfSubitems * SIZE_OF_DICOM_DOUBLE];
        for (int i = 0; i < mNumberOfSubitems; i++) {
          writeDoubleToByteArray(bytes, 0, i);
        }
        dicomObject.set_ge(groupNumber, elementNumber, bytes);
        item = bytes;
      } else {
        for (int i = 0; i < mNumberOfSubitems; i++) {
          dicomObject.set_ge(groupNumber, elementNumber, new Double(0), i);
        }
      }
    }

    if (item instanceof byte[]) {
      writeDoubleToByteArray((byte[]) item, value, tagIndex);
    } else {
      dicomObject.set_ge(groupNumber, elementNumber, new Double(value), tagIndex);
    }
  }

  //byte utilities

  private static int readUnsignedShortFromByteArray(byte[] bytes, int tagIndex, int bigEndianTransferSyntax) {
    return readIntegerFromArray(bytes, SIZE_OF_DICOM_SHORT, tagIndex, bigEndianTransferSyntax);
  }

  private static int readSignedLongFromByteArray(byte[] bytes, int tagIndex, int bigEndianTransferSyntax) {
    return readIntegerFromArray(bytes, SIZE_OF_DICOM_LONG, tagIndex, bigEndianTransferSyntax);
  }

  /**
   * Assembles size bytes starting at tagIndex * size. Little endian, the bytes 34 12 at index 0
   * give 0x1234; with 8195 they give 0x3412. Two bytes never reach the sign bit, so shorts come
   * out 0..65535, while four bytes can produce negative ints.
   */
  private static int readIntegerFromArray(byte[] bytes, int size, int tagIndex, int bigEndianTransferSyntax) {
    int startIndex = tagIndex * size;
    // 8195 is the explicit VR big endian transfer syntax
    boolean bigEndian = bigEndianTransferSyntax == 8195;
    int retVal = 0;
    for (int i = 0; i < size; i++) {
      int byteNum = bigEndian ? (size - 1 - i) : i;
      retVal |= ((bytes[startIndex + i] & 0xff) << (byteNum * 8));
    }
    return retVal;
  }

  private void writeUnsignedShortToByteArray(byte[] bytes, int value, int tagIndex) {
    writeIntegerToByteArray(bytes, SIZE_OF_DICOM_SHORT, value, tagIndex);
  }

  private void writeSignedLongToByteArray(byte[] bytes, int value, int tagIndex) {
    writeIntegerToByteArray(bytes, SIZE_OF_DICOM_LONG, value, tagIndex);
  }

  private void writeIntegerToByteArray(byte[] bytes, int size, int value, int tagIndex) {
    int startIndex = tagIndex * size;
    // Writes the low size bytes of value in the order readIntegerFromArray expects; higher bits
    // are dropped, so writing 0x12345 as a short stores 0x2345.
    boolean bigEndian = mTransferSyntax == 8195;
    for (int i = 0; i < size; i++) {
      int byteNum = bigEndian ? (size - 1 - i) : i;
      bytes[startIndex + i] = (byte) (value >>> (byteNum * 8));
    }
  }

  /**
   * Counterpart of writeDoubleToByteArray: it rebuilds the 64-bit pattern and converts it with
   * Double.longBitsToDouble, so 1.0 written little endian as 00 00 00 00 00 00 F0 3F reads back as
   * 1.0.
   */
  private double readDoubleFromByteArray(byte[] bytes, int tagIndex) {
    int startIndex = tagIndex * SIZE_OF_DICOM_DOUBLE;
    boolean bigEndian = mTransferSyntax == 8195;
    long retVal = 0;
    for (int i = 0; i < SIZE_OF_DICOM_DOUBLE; i++) {
      int byteNum = bigEndian ? (SIZE_OF_DICOM_DOUBLE - 1 - i) : i;
      // The cast to long before shifting is needed, because an int shifted by 32 or more wraps its
      // shift distance and would corrupt the upper bytes.
      retVal |= ((long) (bytes[startIndex + i] & 0xff) << (byteNum * 8));
    }
    return Double.longBitsToDouble(retVal);
  }

  private void writeDoubleToByteArray(byte[] bytes, double value, int tagIndex) {
    int startIndex = tagIndex * SIZE_OF_DICOM_DOUBLE;
    // It's ok to use doubleToLongBits since we are not doing any arithmetic with the doubles
    long bits = Double.doubleToLongBits(value);
    boolean bigEndian = mTransferSyntax == 8195;
    for (int i = 0; i < SIZE_OF_DICOM_DOUBLE; i++) {
      int byteNum = bigEndian ? (SIZE_OF_DICOM_DOUBLE - 1 - i) : i;
      // Takes byte i from the high or low end of the bit pattern depending on endianness, matching
      // readDoubleFromByteArray.
      bytes[startIndex + i] = ((byte) (bits >>> (byteNum * 8)));
    }
  }

  public static String getImsRelayToAe(DicomObject dicomObject) throws DicomException {
    return getPrivateString(dicomObject, IMS_RELAY_TO_AE);
  }

  public static void setImsRelayToAe(DicomObject dicomObject, String value, boolean isForced) throws DicomException {
    setPrivateString(dicomObject, IMS_RELAY_TO_AE, value, isForced);
  }

  public static void deleteImsRelayToAe(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, IMS_RELAY_TO_AE);
  }

  public static PendingMoveType getPendingMoveType(DicomObject dicomObject) throws DicomException {
    // The stored text goes through stringToMoveType, which throws IllegalArgumentException for
    // text that matches no PendingMoveType.
    String stringMoveType = getPrivateString(dicomObject, IMS_PENDING_MOVE_REQUEST);
    return PendingMoveType.stringToMoveType(stringMoveType);
  }

  public static void setPendingMoveType(DicomObject dicomObject, PendingMoveType moveType, boolean shouldForce)
    throws DicomException {
    // toString gives the lowercase form ("push", "pull" or "none") that stringToMoveType matches
    // when reading.
    String value = moveType.toString();
    setPrivateString(dicomObject, IMS_PENDING_MOVE_REQUEST, value, shouldForce);
  }

  public static void deletePendingMoveElement(DicomObject dicomObject) throws DicomException {
    deletePrivateElement(dicomObject, IMS_PENDING_MOVE_REQUEST);
  }

  /**
   * Removes the Count of tags present when CTN wrote the file element from the dataSet
   * @param dataSet
   * @throws DicomException if deletePrivateElement fails
   */
  public static void deleteImsOriginalTagCount(DicomObject dataSet) throws DicomException {
    deletePrivateElement(dataSet, IMS_ORIGINAL_TAG_COUNT);
  }

  private static String determineBlockName(int groupNumber, int elementNumber) {
    PrivateElementEntry privateElementEntry = PrivateElementEntry.findEntry(groupNumber, elementNumber);
    // Tags that PrivateElementEntry.findEntry does not know are assumed to belong to the
    // IMS_BLOCK_NAME block.
    return privateElementEntry == null ? IMS_BLOCK_NAME : privateElementEntry.getBlockName();
  }

  public static boolean isImsInstitutionName(DicomObject dicomObject, int groupNumber, int elementNumber)
    throws DicomException {
    // Reads the element exactly as given, without relocating it through a block, and compares the
    // trimmed text exactly to IMS_MANUFACTURER_NAME or IV_BLOCK_NAME; a missing element gives null
    // and so false.
    String manufacturerName = getDicomString(dicomObject, groupNumber, elementNumber);
    return IMS_MANUFACTURER_NAME.equals(manufacturerName) || IV_BLOCK_NAME.equals(manufacturerName);
  }
}
