package com.syrobex.rwl.doubleread.prt.feedback;

import com.syrobex.lib.guiutilities.optiongroup.ComboBoxOptionModel;

/**
 * Adds a few more things to ComboBoxOptionModel to support the view of other options but also the unique part of this
 * view where it triggers the RFS.
 *
 */
public class ScoreOptionModel extends ComboBoxOptionModel {

  /**
   * Whether choosing this score triggers review approval. It is passed on as isReadyToSign when
   * feedback is built.
   */
  private final boolean mTriggerReview;

  /**
   * triggerRFS is stored as mTriggerReview. All other flags go to ComboBoxOptionModel unchanged.
   */
  public ScoreOptionModel(String name, String label, boolean isValidSelection, boolean alwaysEditable,
      boolean isNoteRequired, boolean triggerRFS) {
    super(name, label, isValidSelection, alwaysEditable, isNoteRequired);
    mTriggerReview = triggerRFS;
  }

  public boolean isTriggerReview() {
    return mTriggerReview;
  }

  @Override
  public String toString() {
    return "ScoreOptionModel [mTriggerReview=" + mTriggerReview + ", isValidSelection()=" + isValidSelection()
        + ", getCurrentNoteText()=" + getCurrentNoteText() + ", getNoteTextObservable()=" + getNoteTextObservable()
        + ", isNoteRequired()=" + isNoteRequired() + ", getName()=" + getName() + ", getLabel()=" + getLabel() + "]";
  }

}
