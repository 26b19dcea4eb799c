/*
 * Holds one key event as plain values: key code, typed character, selection range, Alt/Ctrl/Shift
 * state and the JavaFX event type, all fixed in the constructor. EditorKeyEventUtils reads these
 * to judge whether a keystroke changes the document, and it treats key code -1 as undefined.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.editor.EditorTextRange;

import javafx.event.EventType;
import javafx.scene.input.KeyEvent;

public class EditorKeyEvent {

  private final EditorTextRange mSelection;
  private final boolean mAltDown;
  private final boolean mCtrlDown;
  private final boolean mShiftDown;
  private final int mKeyCode;
  private final char mCharacter;
  private final EventType<KeyEvent> mKeyEventType;

  public EditorKeyEvent(final int keyCode, final char character, final int selectionStart, final int selectionEnd,
      final boolean altDown, final boolean ctrlDown, final boolean shiftDown, final EventType<KeyEvent> keyEventType) {
    mKeyCode = keyCode;
    mCharacter = character;
    mKeyEventType = keyEventType;
    // Start and end are wrapped in one EditorTextRange; the range is collapsed when start equals
    // end.
    mSelection = new EditorTextRange(selectionStart, selectionEnd);
    mAltDown = altDown;
    mCtrlDown = ctrlDown;
    mShiftDown = shiftDown;
  }

  public int getKeyCode() {
    return mKeyCode;
  }

  public char getCharacter() {
    return mCharacter;
  }

  public EditorTextRange getSelection() {
    return mSelection;
  }

  public boolean isAltDown() {
    return mAltDown;
  }

  public boolean isCtrlDown() {
    return mCtrlDown;
  }

  public boolean isShiftDown() {
    return mShiftDown;
  }

  public EventType<KeyEvent> getKeyEventType() {
    return mKeyEventType;
  }

  @Override
  public String toString() {
    // An undefined key code or character prints as "undefined", and the event type is left out.
    return "EditorKeyEvent [keyCode=" + getKeyCodeForLog() + ", character=" + getCharacterForLog() +
        ", selection=" + mSelection + ", altDown=" + mAltDown + ", ctrlDown=" + mCtrlDown +
        ", shiftDown=" + mShiftDown + "]";
  }

  private String getCharacterForLog() {
    if (mCharacter == EditorKeyEventUtils.EMPTY_CHARACTER) {
      return "undefined";
    }
    return "" + mCharacter;
  }

  private String getKeyCodeForLog() {
    // -1 is the undefined key code, the same value EditorKeyEventUtils checks for.
    if (mKeyCode == -1) {
      return "undefined";
    }
    return "" + mKeyCode;
  }

}
