/*
 * Describes how a result is meant to be presented: a code checked against the
 * presentation-required, presentation-optional and not-for-presentation constants, plus an
 * optional operating point. Equality and hashing cover both fields consistently, so instances with
 * the same code and point compare equal.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;

public class RenderingIntent
{
  private final CodeSequence code;

  private final Integer operatingPoint;

  public RenderingIntent(final CodeSequence code)
  {
    // Leaves the operating point null.
    this(code, null);
  }

  public RenderingIntent(final CodeSequence code, final Integer operatingPoint)
  {
    this.code = code;
    this.operatingPoint = operatingPoint;
  }

  public CodeSequence getCode()
  {
    return code;
  }

  public Integer getOperatingPoint()
  {
    return operatingPoint;
  }

  public boolean isPresentationOptional()
  {
    // These checks use reference identity rather than equals, so they match only the exact
    // CodeSequences constant; an equal but separate CodeSequence gives false.
    return getCode() == CodeSequences.PresentationOptional;
  }

  public boolean isPresentationRequired()
  {
    return getCode() == CodeSequences.PresentationRequired;
  }

  public boolean isNotForPresentation()
  {
    return getCode() == CodeSequences.NotForPresentation;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + (code == null ? 0 : code.hashCode());
    // With a null code and operating point 3: 31*1 + 0 = 31, then 31*31 + 3 = 964.
    result = prime * result + (operatingPoint == null ? 0 : operatingPoint.hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }
    final RenderingIntent other = (RenderingIntent) obj;
    if (code == null)
    {
      if (other.code != null)
      {
        return false;
      }
    }
    else if (!code.equals(other.code))
    {
      return false;
    }
    if (operatingPoint == null ? other.operatingPoint != null : !operatingPoint.equals(other.operatingPoint))
    {
      return false;
    }
    return true;
  }

  @Override
  public String toString()
  {
    // A null operating point prints as "null" under %d.
    return String.format("%s [Code=%s, OperatingPoint=%d]", getClass().getSimpleName(), getCode(), getOperatingPoint());
  }
}
