/*
 * Defines extra DICOM tags, including private group 0x3F01 tags, and registers them with the JDT
 * dictionary DDict when the class loads. Each CustomDDictEntry constructor looks up its group and
 * element in DDict. An unknown tag is queued in a shared static collection. A known tag that
 * JdtUtil.entryExists(this, true) accepts takes the dictionary's key, and any other known tag
 * throws. The static initializer then walks the queue, adds each still-missing entry to DDict and
 * stores the returned key for getKey.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DDictEntry;
import com.archimed.dicom.DicomException;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Not instantiable; holds only the entry constants and the registration step.
 */
public class CustomDDictEntries {
  private CustomDDictEntries() {
    // prevent external instantiation
  }

  /**
   * Constructor arguments are group, element, VR type code, description and multiplicity.
   */
  public static final CustomDDictEntry SPIRAL_PITCH_FACTOR = new CustomDDictEntry(0x18, 0x9311, 0x14, "SpiralPitchFactor", "1");

  public static final CustomDDictEntry PIXEL_PADDING_RANGE_LIMIT = new CustomDDictEntry(0x28, 0x121, 0x15, "PixelPaddingRangeLimit",
      "1");

  public static final CustomDDictEntry PARTIAL_VIEW_CODE_SEQUENCE = new CustomDDictEntry(0x28, 0x1352, 0x0A,
      "PartialViewCodeSequence", "1");

  public static final CustomDDictEntry SPATIAL_LOCATIONS_PRESERVED = new CustomDDictEntry(0x28, 0x135a, 0x09,
      "SpatialLocationsReserved", "1");

  public static final CustomDDictEntry VOI_LUT_FUNCTION = new CustomDDictEntry(0x28, 0x1056, 0x09, "VoiLutFunction", "1");

  public static final CustomDDictEntry PIXEL_SPACING_CALIBRATION_TYPE = new CustomDDictEntry(0x28, 0xa02, 0x9,
      "PixelSpacingCalibrationType", "1");
  public static final CustomDDictEntry PIXEL_SPACING_CALIBRATION_DESCRIPTION = new CustomDDictEntry(0x28, 0xa04, 0x6,
      "PixelSpacingCalibrationDescription", "1");

  public static final CustomDDictEntry PADDLE_DESCRIPTION = new CustomDDictEntry(0x18, 0x11A4, 0x6, "PaddleDescription", "1");

  /**
   * Private group 0x3F01 tags; an exception thrown by any of these constructors makes the outer
   * class fail to initialize.
   */
  public static final CustomDDictEntry INSTITUTION_CODE = new CustomDDictEntry(0x3F01, 0x01, 0x06, "InstitutionCode", "1");
  public static final CustomDDictEntry SOURCE_AE = new CustomDDictEntry(0x3F01, 0x03, 0x06, "SourceAE", "1");
  public static final CustomDDictEntry SERIES_OWNER = new CustomDDictEntry(0x3F01, 0x05, 0x06, "SeriesOwner", "1");
  public static final CustomDDictEntry IMS_POSTFIX = new CustomDDictEntry(0x3F01, 0x10, 0x6, "ImsPostFix", "1");
  /**
   * Group and element are split out of the combined tag value 0x3F01001E by PrivateElement instead
   * of being written separately.
   */
  public static final CustomDDictEntry IMS_SERIES_TYPE_ID = new CustomDDictEntry(PrivateElement.getDicomGroup(0x3F01001E),
      PrivateElement.getDicomElement(0x3F01001E), 0x0f, "SeriesTypeId", "1");
  public static final CustomDDictEntry IMS_STUDY_INSERT_DATE = new CustomDDictEntry(0x3F01, 0x1F, 0x0B, "StudyInsertDate", "1");

  public static final CustomDDictEntry IMS_ASSOCIATION_EPOCH_SECS = new CustomDDictEntry(PrivateElement.IMS_ASSOCIATION_EPOCH_SECS
      .getGroup(), PrivateElement.IMS_ASSOCIATION_EPOCH_SECS.getElement(), 0x01, "AssociationEpochInSeconds", "1");

  // Runs after the entries above have been created, so that they can all be registered.
  static {
    addMissingDicomDictionaryEntries();
  }

  /**
   * A DicomException is logged rather than thrown, so one failing entry keeps its key at -1 and
   * the loop goes on with the rest.
   */
  public static void addMissingDicomDictionaryEntries() {
    for (final CustomDDictEntry entry : CustomDDictEntry.getAllCustomEntries()) {
      final String message = "    Custom Dicom attribute " + JdtUtil.entryToString(entry);
      if (!JdtUtil.entryExists(entry)) {
        try {
          // The key returned by DDict.addEntry is what getKey hands out later; without it getKey
          // would throw.
          entry.setKey(DDict.addEntry(entry));
          DebugManager.getDefault().printDebug(message + " was added to the Jdt Dicom dictionary.");
        }
        catch (DicomException e) {
          DebugManager.getDefault().printException("Error adding " + message + " to Dicom dictionary", e);
        }
      }
    }
  }

  /**
   * Class to create new {@link com.archimed.dicom.DDict} entries. The new entries are kept in a collection so that they can be
   * added to the current DDict dictionary.
   * 
   */
  public static class CustomDDictEntry extends DDictEntry {
    /**
     * Shared by all instances; filled only by constructors whose tag is not yet in DDict, and read
     * by addMissingDicomDictionaryEntries.
     */
    private static Collection<CustomDDictEntry> mAllCustomEntries = new ArrayList<>();
    /**
     * -1 marks an entry that has no dictionary key yet.
     */
    private int mKey = -1;

    CustomDDictEntry(int group, int element, int vr, String desc, String multiplicity) {
      super(group, element, vr, desc, multiplicity);
      final int key = DDict.lookupDDict(group, element);
      // 1189 is returned when the tag is not yet in the dictionary
      if (key == 1189) {
        addCustomEntry(this);
      }
      else if (!JdtUtil.entryExists(this, true)) {
        throw new IllegalStateException("Cannot redefine actual entry " + JdtUtil.entryToString(key)
            + " in the JDT Dictionary with this different entry: " + JdtUtil.entryToString(this));
      }
      else {
        // The existing key is reused, so this entry is usable through getKey without being queued.
        setKey(key);
      }
    }

    /**
     * The CustomDDictEntry must have been added to the dicom dictionary first, which must be done by calling
     * {@link CustomDDictEntries#addMissingDicomDictionaryEntries()}.
     */
    public int getKey() {
      // An entry whose addEntry call failed still holds -1 and throws here on every call.
      if (mKey == -1)
        throw new IllegalStateException("The custom Dicom entry ( " + getDescription() + ") must be added to JDT's dictionary first, "
            + "by calling CustomDDictEntries.addMissingDicomDictionaryEntries()");

      return mKey;
    }

    final void setKey(int key) {
      mKey = key;
    }

    private static void addCustomEntry(CustomDDictEntry entry) {
      mAllCustomEntries.add(entry);
    }

    static Collection<CustomDDictEntry> getAllCustomEntries() {
      // Read-only view of the live collection, so entries can be queued only through the
      // constructor.
      return Collections.unmodifiableCollection(mAllCustomEntries);
    }
  }
}
