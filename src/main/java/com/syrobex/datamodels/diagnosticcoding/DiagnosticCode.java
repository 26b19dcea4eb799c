/*
 * Holds one diagnostic code as an immutable, serializable value made of scope, coding method, code
 * and description strings. Both constructors go through checkNotBlank, so an object exists only
 * once all four strings have passed StringCheck.isStringBlank; otherwise Preconditions throws
 * IllegalArgumentException. Equality and hashing cover all four fields, and DiagnosticCodingData's
 * set relies on that to drop duplicates.
 */
package com.syrobex.datamodels.diagnosticcoding;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;

import java.io.Serializable;

public class DiagnosticCode implements Serializable
{
  /**
   * The three-argument constructor fills this in, so codes built without a description compare
   * equal only to others carrying this same text.
   */
  private static final String NO_DESC = "No description available";

  private final String mScope;
  private final String mCodingMethod;
  private final String mCode;
  private final String mDescription;

  // This constructor slot in a default description
  public DiagnosticCode(String scope, String method, String code)
  {
    this(scope, method, code, NO_DESC);
  }

  public DiagnosticCode(String scope, String method, String code, String description)
  {
    mScope = checkNotBlank(scope);
    mCodingMethod = checkNotBlank(method);
    mCode = checkNotBlank(code);
    mDescription = checkNotBlank(description);
  }

  public String getScope()
  {
    return mScope;
  }

  public String getCode()
  {
    return mCode;
  }

  public String getCodingMethod()
  {
    return mCodingMethod;
  }

  public String getDescription()
  {
    return mDescription;
  }

  /**
   * The description is left out here, so two codes that differ only in description print the same
   * text while equals still tells them apart.
   */
  @Override
  public String toString()
  {
    return "scope: [" + getScope() + "], code: [" + getCode() + "], coding method: [" + getCodingMethod() + "]";
  }

  /**
   * Uses the same four fields as equals; the two must change together so that equal codes keep
   * equal hash codes.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mCode == null) ? 0 : mCode.hashCode());
    result = prime * result + ((mCodingMethod == null) ? 0 : mCodingMethod.hashCode());
    result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
    result = prime * result + ((mScope == null) ? 0 : mScope.hashCode());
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
    DiagnosticCode other = (DiagnosticCode) obj;
    if (mCode == null) {
      if (other.mCode != null) {
        return false;
      }
    } else if (!mCode.equals(other.mCode)) {
      return false;
    }
    if (mCodingMethod == null) {
      if (other.mCodingMethod != null) {
        return false;
      }
    } else if (!mCodingMethod.equals(other.mCodingMethod)) {
      return false;
    }
    if (mDescription == null) {
      if (other.mDescription != null) {
        return false;
      }
    } else if (!mDescription.equals(other.mDescription)) {
      return false;
    }
    if (mScope == null) {
      if (other.mScope != null) {
        return false;
      }
    } else if (!mScope.equals(other.mScope)) {
      return false;
    }
    return true;
  }

  /**
   * Returns the value unchanged so that each constructor assignment can validate and store in one
   * step.
   */
  private static String checkNotBlank(String value)
  {
    Preconditions.checkArgument(!StringCheck.isStringBlank(value));
    return value;
  }

}
