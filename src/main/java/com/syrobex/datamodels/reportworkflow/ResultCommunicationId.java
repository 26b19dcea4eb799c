/*
 * Pairs an id string with a three-state origin flag (local, external or unknown), set by the
 * constructor or by the three factory methods. The predicates read only the flag, while equality
 * and hashing use both fields, so the same id string with different origins gives two unequal
 * values.
 */
package com.syrobex.datamodels.reportworkflow;

import com.google.common.base.Objects;

public class ResultCommunicationId {
  private final String mId;
  /**
   * Flag to determine where a result communication id came from:
   * <ul>
   * <li><b>null</b>: Unknown origin</li>
   * <li><b>true</b>: Local</li>
   * <li><b>false</b>: External</li>
   * </ul>
   */
  private Boolean mIsLocal;

  public  ResultCommunicationId(String id, Boolean isLocal) {
    mId = id;
    mIsLocal = isLocal;
  }

  public static ResultCommunicationId createLocalId(String id) {
    return new ResultCommunicationId(id, true);
  }

  public static ResultCommunicationId createExternalId(String id) {
    return new ResultCommunicationId(id, false);
  }

  public static ResultCommunicationId createUnknownId(String id) {
    return new ResultCommunicationId(id, null);
  }

  public String getId() {
    return mId;
  }

  public boolean isLocal() {
    // The null check comes before unboxing, so an unknown-origin id reports false from both
    // isLocal and isExternal and true only from isUnknown.
    return mIsLocal != null && mIsLocal;
  }

  public boolean isExternal() {
    return mIsLocal != null && !mIsLocal;
  }

  public boolean isKnown() {
    return mIsLocal != null;
  }

  public boolean isUnknown() {
    return !isKnown();
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(mId, mIsLocal);
  }

  @Override
  public boolean equals(Object obj) {
    // Uses an exact class match, so an instance of any subclass never equals an instance of this
    // class.
    if (obj != null && obj.getClass() == getClass()) {
      ResultCommunicationId rComId = (ResultCommunicationId) obj;
      return Objects.equal(mId, rComId.mId) && Objects.equal(mIsLocal, rComId.mIsLocal);
    }

    return false;
  }

  @Override
  public String toString() {
    // Unknown is tested first because isLocal is also false for a null flag, and without that test
    // an unknown id would print as "(external)".
    return getClass().getName()
        + "{id=" + mId + (isUnknown()
                          ? " (unknown origin)"
                          : isLocal() ? " (local)" : " (external)") + "}";
  }
}
