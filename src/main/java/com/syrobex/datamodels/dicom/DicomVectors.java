/*
 * Reads orientation vectors from image data and finds a vector's dominant axis. Row and column
 * vectors come from the same element, tag 441 read through getImageOrientationPatientAccessor: the
 * row vector is values 0 to 2 and the column vector is values 3 to 5.
 */
package com.syrobex.datamodels.dicom;

import com.syrobex.datamodels.dicom.DicomVector.Axis;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

import java.util.Optional;

public class DicomVectors
{
  private static final int NUM_SPATIAL_DIMENSIONS = 3;

  public static Optional<DicomVector> getRowVector(ImageDicomValueAccessor dicomImage)
  {
    return getSpatialVector(DicomValueAccessorUtilities.getImageOrientationPatientAccessor(dicomImage), 441, 0);
  }

  public static Optional<DicomVector> getColumnVector(ImageDicomValueAccessor dicomImage)
  {
    return getSpatialVector(DicomValueAccessorUtilities.getImageOrientationPatientAccessor(dicomImage), 441, 3);
  }

  private static Optional<DicomVector> getSpatialVector(
      DicomValueAccessor dicomImage,
      int tag,
      int offset)
  {
    return getSpatialVector(dicomImage.getElementValue(tag), offset);
  }

  /**
   * Returns empty when the value is not an Object[], null included, or holds fewer than startIndex
   * + 3 entries; e.g. startIndex 3 needs at least 6 entries. The three entries used are read as
   * Numbers.
   */
  public static Optional<DicomVector> getSpatialVector(Object dicomTagValue, int startIndex)
  {
    if (!(dicomTagValue instanceof Object[])) {
      return Optional.empty();
    }

    Object[] values = (Object[]) dicomTagValue;
    if (values.length < startIndex + NUM_SPATIAL_DIMENSIONS) {
      return Optional.empty();
    }

    double x = ((Number) values[startIndex + 0]).doubleValue();
    double y = ((Number) values[startIndex + 1]).doubleValue();
    double z = ((Number) values[startIndex + 2]).doubleValue();
    return Optional.of(new DicomVector(x, y, z));
  }

  /**
   * Comparisons are strict, so ties keep the earlier axis: (0.5, -0.5, 0.2) gives X, and (0.1,
   * 0.7, -0.7) gives Y.
   */
  public static Axis getMajorSpatialAxis(DicomVector vector)
  {
    Axis major = Axis.X;
    if (Math.abs(vector.getY()) > Math.abs(vector.get(major))) {
      major = Axis.Y;
    }
    if (Math.abs(vector.getZ()) > Math.abs(vector.get(major))) {
      major = Axis.Z;
    }
    return major;
  }
}
