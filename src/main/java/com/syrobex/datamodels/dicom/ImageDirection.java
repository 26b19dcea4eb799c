/*
 * Six patient directions, each tied to its one-letter code. The enum supports lookup from a letter
 * and a flip to the opposite direction on the same axis.
 */
package com.syrobex.datamodels.dicom;

/**
 * The patient directions of DICOM Patient Orientation, each with its letter.
 */
public enum ImageDirection
{
  Left("L"),
  Right("R"),
  Anterior("A"),
  Posterior("P"),
  Head("H"),
  Foot("F");

  private final String mLetterId;

  ImageDirection(String letterId)
  {
    mLetterId = letterId;
  }

  /**
   * @return the direction of the letter, or null for a letter that names none
   */
  public static ImageDirection lookupByLetterId(String letterId)
  {
    // Linear, exact and case-sensitive scan, so l or " L " returns null. A null letter also
    // returns null, because equals on each stored letter is false.
    for (ImageDirection direction : values()) {
      if (direction.mLetterId.equals(letterId)) {
        return direction;
      }
    }
    return null;
  }

  /**
   * @return the direction pointing the other way along the same axis
   */
  public ImageDirection getOppositeDirection()
  {
    switch (this) {
      case Left: return Right;
      case Right: return Left;
      case Anterior: return Posterior;
      case Posterior: return Anterior;
      case Head: return Foot;
      // Foot is the only value that reaches default, so it maps to Head.
      default: return Head;
    }
  }
}
