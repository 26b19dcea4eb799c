/*
 * Immutable pair of row and column ImageDirection values, either of which may be null. equals and
 * hashCode compare both fields null-safely, so the shared UNSUPPORTED_PATIENT_VIEW_ORIENTATION
 * constant, with both fields null, equals any instance built with two nulls.
 */
package com.syrobex.datamodels.dicom;

public class PatientViewOrientation
{
  /**
   * Both directions are null, and toString prints each of them as "null".
   */
  public static final PatientViewOrientation UNSUPPORTED_PATIENT_VIEW_ORIENTATION =
      new PatientViewOrientation((ImageDirection) null, null);
  private final ImageDirection mRowDirection;
  private final ImageDirection mColumnDirection;

  /**
   * Stores the arguments as given, without validation.
   */
  public PatientViewOrientation(ImageDirection rowDirection, ImageDirection columnDirection)
  {
    mRowDirection = rowDirection;
    mColumnDirection = columnDirection;
  }

  public ImageDirection getRowDirection()
  {
    return mRowDirection;
  }

  public ImageDirection getColumnDirection()
  {
    return mColumnDirection;
  }

  @Override
  public String toString()
  {
    return "Row direction: " + mRowDirection + ", Column direction: " + mColumnDirection;
  }

  /**
   * Must stay in step with equals, which checks the same two fields.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mColumnDirection == null) ? 0 : mColumnDirection.hashCode());
    result = prime * result + ((mRowDirection == null) ? 0 : mRowDirection.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    PatientViewOrientation other = (PatientViewOrientation) obj;
    if (mColumnDirection == null) {
      if (other.mColumnDirection != null) {
        return false;
      }
    } else if (!mColumnDirection.equals(other.mColumnDirection)) {
      return false;
    }
    if (mRowDirection == null) {
      if (other.mRowDirection != null) {
        return false;
      }
    } else if (!mRowDirection.equals(other.mRowDirection)) {
      return false;
    }
    return true;
  }
}
