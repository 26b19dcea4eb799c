/*
 * Derives a PatientViewOrientation for an image in one of two ways: from the letters stored under
 * element 436, or from the row and column vectors that DicomVectors reads. Each path returns an
 * empty Optional instead of a result when its data is absent, too short or not an array. The
 * vector path lets callers pick the axis used for each vector, and by default it picks each
 * vector's largest component.
 */
package com.syrobex.datamodels.dicom;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.dicom.DicomVector.Axis;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

import java.util.Optional;
import java.util.function.Function;

public class PatientViewOrientations
{

  public static Optional<PatientViewOrientation> fromPatientOrientation(ImageDicomValueAccessor imageData)
  {
    Object dicomValue = imageData.getElementValue(436);
    if (!(dicomValue instanceof Object[])) {
      // unsupported value
      return Optional.empty();
    }
    Object[] values = (Object[]) dicomValue;
    // Arrays with fewer than two entries give null here, and hasValidOrientationData then rejects
    // them.
    String rowDirectionLetter = values.length > 0 ? (String) values[0] : null;
    String columnDirectionLetter = values.length > 1 ? (String) values[1] : null;
    if (!hasValidOrientationData(rowDirectionLetter, columnDirectionLetter)) {
      return Optional.empty();
    }
    return Optional.of(fromLetters(rowDirectionLetter, columnDirectionLetter));
  }

  /**
   * Only the first character of each string is looked up; e.g. values {"LP", "F"} look up "L" and
   * "F". The earlier length check makes sure substring(0, 1) has a character to take.
   */
  private static PatientViewOrientation fromLetters(String rowDirectionLetter, String columnDirectionLetter)
  {
    return new PatientViewOrientation(
        ImageDirection.lookupByLetterId(rowDirectionLetter.substring(0, 1)),
        ImageDirection.lookupByLetterId(columnDirectionLetter.substring(0, 1)));
  }

  private static boolean hasValidOrientationData(String rowDirectionLetter, String columnDirectionLetter)
  {
    if (rowDirectionLetter == null || columnDirectionLetter == null) {
      return false;
    }

    return rowDirectionLetter.length() >= 1 && columnDirectionLetter.length() >= 1;
  }

  public static Optional<PatientViewOrientation> fromImageOrientationPatient(ImageDicomValueAccessor imageData)
  {
    // Both row and column directions use the dominant axis of their vector
    return fromImageOrientationPatient(
        imageData,
        DicomVectors::getMajorSpatialAxis,
        DicomVectors::getMajorSpatialAxis);
  }

  public static Optional<PatientViewOrientation> fromImageOrientationPatient(
      ImageDicomValueAccessor imageData,
      Function<DicomVector, Axis> targetRowAxis,
      Function<DicomVector, Axis> targetColumnAxis)
  {
    // The row direction is computed first, and if it is empty the method returns before the column
    // vector is read.
    Optional<ImageDirection> rowDirection = computeImageDirection(DicomVectors.getRowVector(imageData), targetRowAxis);
    if (!rowDirection.isPresent()) {
      return Optional.empty();
    }

    Optional<ImageDirection> columnDirection =
        computeImageDirection(DicomVectors.getColumnVector(imageData), targetColumnAxis);
    if (!columnDirection.isPresent()) {
      return Optional.empty();
    }

    return Optional.of(new PatientViewOrientation(rowDirection.get(), columnDirection.get()));
  }

  private static Optional<ImageDirection> computeImageDirection(
      Optional<DicomVector> imageOrientationPatientVector,
      Function<DicomVector, Axis> computeTargetAxis)
  {
    if (!imageOrientationPatientVector.isPresent()) {
      return Optional.empty();
    }

    return Optional.of(computeImageDirection(
        imageOrientationPatientVector.get(),
        computeTargetAxis.apply(imageOrientationPatientVector.get())));
  }

  /**
   * A negative component selects the first direction of the pair, and zero counts as positive.
   * Example: row vector (0.1, -0.95, 0.2) with the default axis picker gives Y, and since y < 0
   * the result is Anterior.
   */
  @VisibleForTesting
  static ImageDirection computeImageDirection(DicomVector vector, Axis targetAxis)
  {
    switch (targetAxis) {
      case X:
        return vector.getX() < 0 ? ImageDirection.Right : ImageDirection.Left;
      case Y:
        return vector.getY() < 0 ? ImageDirection.Anterior : ImageDirection.Posterior;
      case Z:
        return vector.getZ() < 0 ? ImageDirection.Foot : ImageDirection.Head;
      default:
        throw new IllegalArgumentException("Unknown axis: " + targetAxis);
    }
  }

}
