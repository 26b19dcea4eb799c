/*
 * Immutable three-component direction whose components can be read by name or through an Axis,
 * with a readable form for logging.
 */
package com.syrobex.datamodels.dicom;

/**
 * A direction in the patient coordinate system, as given by Image Orientation (Patient).
 */
public class DicomVector
{
  /**
   * The patient axes: X toward the patient's left, Y toward posterior, Z toward the head.
   */
  public enum Axis
  {
    X, Y, Z
  }

  private final double mX;
  private final double mY;
  private final double mZ;

  public DicomVector(double x, double y, double z)
  {
    mX = x;
    mY = y;
    mZ = z;
  }

  public double getX()
  {
    return mX;
  }

  public double getY()
  {
    return mY;
  }

  public double getZ()
  {
    return mZ;
  }

  public double get(Axis axis)
  {
    // Only X and Y are tested explicitly, so Z falls to the default branch. A null axis makes the
    // switch throw NullPointerException.
    switch (axis) {
      case X:
        return mX;
      case Y:
        return mY;
      default:
        return mZ;
    }
  }

  @Override
  public String toString()
  {
    // A unit vector along X prints as (1.0, 0.0, 0.0).
    return "(" + mX + ", " + mY + ", " + mZ + ")";
  }
}
