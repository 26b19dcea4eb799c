/*
 * Holds one opinion's field name, whether it needs a note, and its display label, all fixed at
 * construction. No equals is defined, so PeerReviewOpinionComponent compares these models by
 * instance.
 */
package com.syrobex.rwl.workflowquality;

public class PeerReviewOptionModel {

  private final String mOptionName;

  private final boolean mNoteRequired;

  private final String mLabel;

  public PeerReviewOptionModel(String optionName, boolean noteRequired, String label) {
    mOptionName = optionName;
    mNoteRequired = noteRequired;
    mLabel = label;
  }

  public String getOptionName() {
    return mOptionName;
  }

  public boolean isNoteRequired() {
    return mNoteRequired;
  }

  public String getLabel() {
    return mLabel;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("PeerReviewOptionModel [");
    // The option name is printed under the key mUserFieldName.
    builder.append("mUserFieldName=");
    builder.append(mOptionName);
    builder.append(", ");
    builder.append("mNoteRequired=");
    builder.append(mNoteRequired);
    builder.append(", ");
    builder.append("mLabel=");
    builder.append(mLabel);
    builder.append("]");
    return builder.toString();
  }
}
