/*
 * Holds two optional operating point values of a CAD algorithm, fixed at construction.
 */
package com.syrobex.viewer.mammocad.model;

/**
 * The maximum and recommended operating points of a CAD algorithm; either may be null when the
 * report does not give it.
 */
public class OperatingPointSummary
{
  /**
   * Integer rather than int, so that a missing value can be told apart from zero.
   */
  private final Integer maximumPoint;

  private final Integer recommendedPoint;

  public OperatingPointSummary(final Integer maximumPoint, final Integer recommendedPoint)
  {
    this.maximumPoint = maximumPoint;
    this.recommendedPoint = recommendedPoint;
  }

  public Integer getMaximumPoint()
  {
    return maximumPoint;
  }

  public Integer getRecommendedPoint()
  {
    return recommendedPoint;
  }

  @Override
  public String toString()
  {
    // A missing point prints as null, for example "OperatingPointSummary [Maximum=null
    // Recommended=3]".
    return String.format("%s [Maximum=%s Recommended=%s]", getClass().getSimpleName(), maximumPoint, recommendedPoint);
  }
}
