/*
 * Holds a fixed, read-only list of print-management status codes that count as warnings, exposed
 * through one static getter. The class cannot be instantiated. Any status not in the list is
 * simply not treated as a warning here.
 */
package com.syrobex.datamodels.dicom;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * DIMSE status codes of the print management service class.
 */
public class DimseStatusRepository
{
  /**
   * The warning statuses that a print SCP may answer while still carrying out the request
   * (DICOM PS3.4, print management service class), such as a demagnified or cropped image.
   */
  private static final List<Integer> WARNING_CODES = Collections.unmodifiableList(Arrays.asList(
      0x0107,   // attribute list error
      0x0116,   // attribute value out of range
      0xB600,   // memory allocation not supported
      0xB601,   // film session printing (collation) not supported
      0xB602,   // film session SOP instance hierarchy does not contain image box SOP instances
      0xB603,   // film box SOP instance hierarchy does not contain image box SOP instances
      0xB604,   // image size larger than image box size, the image has been demagnified
      0xB605,   // requested min density or max density outside of printer's operating range
      0xB609,   // image size larger than image box size, the image has been cropped to fit
      0xB60A)); // image size or combined print image size larger than image box size, decimated

  private DimseStatusRepository()
  {
  }

  /**
   * @return the statuses, as Integers, that count as warnings rather than failures
   */
  public static List<Integer> getWarningCodes()
  {
    // Returns the one shared unmodifiable list, so callers cannot add or remove codes. The
    // elements are boxed Integers, so contains(0xB604) autoboxes its argument and returns true,
    // while contains(0xB606) returns false.
    return WARNING_CODES;
  }
}
