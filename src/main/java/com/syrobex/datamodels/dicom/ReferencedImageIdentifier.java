/*
 * Identifies a referenced image by SOP instance UID, SOP class UID and an optional frame number,
 * with -1 standing for any frame. isFoundIn uses that to match a specific frame against a
 * collection that lists either that frame or the whole instance. equals and hashCode use the same
 * three values, so hash-based collections work with both lookups.
 */
package com.syrobex.datamodels.dicom;

import java.util.Collection;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ReferencedImageIdentifier
{
  private final ReferencedSopInstance mRefSopInstance;
  private final int mFrameNumber;

  public ReferencedImageIdentifier(String sopInstanceUid, String sopClassUid)
  {
    this(sopInstanceUid, sopClassUid, null);
  }

  public ReferencedImageIdentifier(String sopInstanceUid, String sopClassUid, Integer frameNumber)
  {
    mRefSopInstance = new ReferencedSopInstance(sopClassUid, sopInstanceUid);
    // Null and negative frame numbers both map to -1, so (uid, cls, null) and (uid, cls, -4) are
    // equal.
    mFrameNumber = frameNumber != null && frameNumber >= 0 ? frameNumber : -1;
  }

  private ReferencedImageIdentifier toWildcardFrameNumber()
  {
    return new ReferencedImageIdentifier(mRefSopInstance.getSopInstanceUid(), mRefSopInstance.getSopClassUid());
  }

  /**
   * Example: a collection holding (uid, cls, -1) makes (uid, cls, 3) found through the second
   * check, but a collection holding only (uid, cls, 3) does not make (uid, cls, 5) found. A lookup
   * with frame -1 runs the same query twice.
   */
  public boolean isFoundIn(Collection<ReferencedImageIdentifier> imageIdentifierCollection)
  {
    // First check if this image identifier itself is in the collection
    if (imageIdentifierCollection.contains(this)) {
      return true;
    }

    // Next, check if this identifier with a wildcard frame number is in the collection. If so,
    // then this image identifier is 'weakly' contained in the collection.
    if (imageIdentifierCollection.contains(this.toWildcardFrameNumber())) {
      return true;
    }

    return false;
  }

  public ReferencedSopInstance getReferencedSopInstance()
  {
    return mRefSopInstance;
  }

  public String getSopClassUid()
  {
    return mRefSopInstance.getSopClassUid();
  }

  public String getSopInstanceUid()
  {
    return mRefSopInstance.getSopInstanceUid();
  }

  public int getFrameNumber()
  {
    return mFrameNumber;
  }

  @Override
  public boolean equals(Object obj)
  {
    // The instanceof test also rejects null before the identity check.
    if (!(obj instanceof ReferencedImageIdentifier)) {
      return false;
    }

    if (this == obj) {
      return true;
    }

    ReferencedImageIdentifier other = (ReferencedImageIdentifier) obj;

    return new EqualsBuilder()
        .append(getSopInstanceUid(), other.getSopInstanceUid())
        .append(mFrameNumber, other.mFrameNumber)
        .append(getSopClassUid(), other.getSopClassUid())
        .isEquals();
  }

  @Override
  public int hashCode()
  {
    return new HashCodeBuilder(3423, 75)
        .append(getSopInstanceUid())
        .append(mFrameNumber)
        .append(getSopClassUid())
        .toHashCode();
  }

  @Override
  public String toString()
  {
    return String.format("SOP Class UID: %s, SOP instance UID: %s, Frame Number: %s",
                         getSopClassUid(), getSopInstanceUid(), getFrameNumber());
  }
}
