/*
 * Holds a user field name, an Action whose SELECTED_KEY value is the selection, and a plain text
 * document for the note when one is required. Selection is read from and reset through the action,
 * and the note through the document, so the model keeps no separate copy of either.
 */
package com.syrobex.rwl.workflowquality;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * One option of a review form: the action its button is built from, which holds the selection,
 * and the note typed for it when the option takes one.
 */
public class OptionModel {

  private final String mUserFieldName;
  private final Action mAction;
  private final Document mNote;

  public OptionModel(String userFieldName, Action action, boolean noteRequired) {
    mUserFieldName = userFieldName;
    mAction = action;
    // The note document exists only when noteRequired was true. It is never replaced, so anything
    // built on it stays attached after reset.
    mNote = noteRequired ? new PlainDocument() : null;
  }

  public String getUserFieldName() {
    return mUserFieldName;
  }

  public Action getAction() {
    return mAction;
  }

  public boolean isSelected() {
    // A missing or non-Boolean value counts as unselected, because only Boolean.TRUE matches.
    return Boolean.TRUE.equals(mAction.getValue(Action.SELECTED_KEY));
  }

  /**
   * The document of the option's note, or null when the option takes no note.
   */
  public Document getNote() {
    return mNote;
  }

  /**
   * The note text, or null when the option takes no note.
   */
  public String getNoteText() {
    if (mNote == null) {
      return null;
    }
    try {
      // Offsets 0 to getLength() span the whole text, so a BadLocationException means the document
      // is inconsistent, and it is rethrown unchecked.
      return mNote.getText(0, mNote.getLength());
    } catch (BadLocationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Unselects the option and clears its note.
   */
  public void reset() {
    // Writes false into the same key that isSelected reads. The note, when present, is emptied in
    // place rather than replaced.
    mAction.putValue(Action.SELECTED_KEY, false);
    if (mNote != null) {
      try {
        mNote.remove(0, mNote.getLength());
      } catch (BadLocationException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
