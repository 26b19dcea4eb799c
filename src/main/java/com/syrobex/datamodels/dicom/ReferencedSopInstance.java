/*
 * Value object that identifies a DICOM instance by its SOP class and SOP instance UIDs. Equality
 * and hash code both use exactly these two fields, so instances work as map keys and set members.
 */
package com.syrobex.datamodels.dicom;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A reference to a DICOM object by its SOP class and SOP instance UIDs.
 */
public class ReferencedSopInstance
{
  private final String mSopClassUid;
  private final String mSopInstanceUid;

  public ReferencedSopInstance(String sopClassUid, String sopInstanceUid)
  {
    mSopClassUid = sopClassUid;
    mSopInstanceUid = sopInstanceUid;
  }

  public String getSopClassUid()
  {
    return mSopClassUid;
  }

  public String getSopInstanceUid()
  {
    return mSopInstanceUid;
  }

  @Override
  public boolean equals(Object obj)
  {
    // instanceof is false for null, so comparing with null returns false.
    if (!(obj instanceof ReferencedSopInstance)) {
      return false;
    }
    ReferencedSopInstance other = (ReferencedSopInstance) obj;
    // EqualsBuilder compares each pair null-safely, so two references whose UIDs are both null are
    // equal.
    return new EqualsBuilder().append(mSopClassUid, other.mSopClassUid)
        .append(mSopInstanceUid, other.mSopInstanceUid).isEquals();
  }

  @Override
  public int hashCode()
  {
    // Hashes the same two fields in the same order as equals, so equal references always hash
    // alike.
    return new HashCodeBuilder().append(mSopClassUid).append(mSopInstanceUid).toHashCode();
  }

  @Override
  public String toString()
  {
    return "SOP Class: " + mSopClassUid + ", SOP Instance: " + mSopInstanceUid;
  }
}
