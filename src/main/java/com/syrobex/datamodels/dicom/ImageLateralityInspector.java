/*
 * Resolves an image's laterality from a DicomValueAccessor in a fixed priority order, stopping at
 * the first source that yields a recognised code. A code that ImageLaterality does not recognise
 * counts the same as a missing one, so the search moves on to the next source.
 */
package com.syrobex.datamodels.dicom;

import com.archimed.dicom.DDict;
import com.syrobex.lib.dicomtools.DicomValueAccessor;

/**
 * Finds an image's laterality: Image Laterality first, then the frame's laterality, then the
 * series Laterality.
 */
public class ImageLateralityInspector
{
  /**
   * Dictionary numbers for the tags, resolved once when the class loads.
   */
  private static final int IMAGE_LATERALITY = DDict.lookupDDict(0x0020, 0x0062);
  private static final int FRAME_ANATOMY_SEQUENCE = DDict.lookupDDict(0x0020, 0x9071);
  private static final int FRAME_LATERALITY = DDict.lookupDDict(0x0020, 0x9072);
  private static final int LATERALITY = DDict.lookupDDict(0x0020, 0x0060);

  private ImageLateralityInspector()
  {
  }

  /**
   * @return the laterality, or null when none of the attributes holds a known value
   */
  public static ImageLaterality lookup(DicomValueAccessor values)
  {
    ImageLaterality laterality = ImageLaterality.lookupDicomValue(values.getElementValueString(IMAGE_LATERALITY, null));
    if (laterality == null) {
      // Only the first item of the frame anatomy sequence is consulted, and a null return is
      // treated as an absent sequence.
      DicomValueAccessor frameAnatomy = values.getSequenceItem(FRAME_ANATOMY_SEQUENCE, 0);
      if (frameAnatomy != null) {
        laterality = ImageLaterality.lookupDicomValue(frameAnatomy.getElementValueString(FRAME_LATERALITY, null));
      }
    }
    if (laterality == null) {
      // Series-level Laterality is the last resort: an image with neither Image Laterality nor
      // frame laterality, but with Laterality R, resolves to Right.
      laterality = ImageLaterality.lookupDicomValue(values.getElementValueString(LATERALITY, null));
    }
    return laterality;
  }
}
