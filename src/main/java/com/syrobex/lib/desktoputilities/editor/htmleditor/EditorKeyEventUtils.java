package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.EditorText;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.TextType;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;
import com.sun.javafx.scene.control.behavior.KeyBinding;
import com.sun.javafx.webkit.KeyCodeMap;

import java.util.regex.Pattern;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class EditorKeyEventUtils {

  private static final String CONTAINS_NUMBER_REG_EX_PATTERN = "^.*[\\d]+.*$";
  private static final String CONTAINS_LETTER_REG_EX_PATTERN = "^.*[a-zA-Z]+.*$";

  private EditorKeyEventUtils() {
    // Only contains static utility methods.
  }

  public static boolean isMutableKeyEvent(final EditorKeyEvent keyEvent) {
    // Undefined key code.
    if (keyEvent.getKeyCode() == -1) {
      return true;
    }

    final EditorCommand command = EditorCommand.getCommandForEvent(keyEvent);
    if (command != null) {
      return isMutableCommand(command, keyEvent);
    }

    return isMutableSingleKeyStroke(keyEvent);
  }

  public static boolean containsALetter(final String string) {
    return Pattern.matches(CONTAINS_LETTER_REG_EX_PATTERN, string);
  }

  public static boolean containsANumber(final String string) {
    return Pattern.matches(CONTAINS_NUMBER_REG_EX_PATTERN, string);
  }

  public static boolean containsALetterOrNumber(final String string) {
    return (containsALetter(string) || containsANumber(string));
  }

  // Key codes below are Windows virtual key codes.
  static final ImmutableSet<Integer> JK_NUMBERS = makeKeyCodeSet(
      48, 49, 50, 51, 52, 53, 54, 55, 56, 57,
      96, 97, 98, 99, 100, 101, 102, 103, 104, 105);

  static final ImmutableSet<Integer> JK_LETTERS = makeKeyCodeSet(
      65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77,
      78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90);

  static final ImmutableSet<Integer> JK_NON_ALPHANUMERIC = makeKeyCodeSet(
      8, 13, 32, 46, 186, 187, 188, 189, 190, 191,
      192, 219, 220, 221, 222, 106, 111, 107, 109, 110);

  static final ImmutableSet<Integer> ALL_MUTABLE_JK_KEYS = ImmutableSet.<Integer>builder().addAll(JK_NUMBERS)
      .addAll(JK_LETTERS).addAll(JK_NON_ALPHANUMERIC).build();

  static final ImmutableSet<Integer> NON_MUTABLE_JK_KEYS = makeKeyCodeSet(
      9, 16, 17, 18, 19, 20, 27, 33, 34, 35, 36, 37, 38, 39, 40, 44, 45, 91, 93,
      112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 144, 145);

  static final char ENTER_KEY_CODE = '\r';
  public static final char EMPTY_CHARACTER = '\u0000';

  public static boolean isMutableSingleKeyStroke(final EditorKeyEvent keyEvent) {
    if (isControlKeyStroke(keyEvent)) {
      return isMutableControlKeyStroke(keyEvent);
    } else if (isControlShiftKeyStroke(keyEvent)) {
      return false;
    } else if (isAltKeyStroke(keyEvent) || isAltShiftKeyStroke(keyEvent)) {
      return isMutableAltKeyStroke(keyEvent);
    } else if (isControlAltKeyStroke(keyEvent)) {
      return isMutableControlAltKeyStroke(keyEvent);
    } else if (isControlAltShiftKeyStroke(keyEvent)) {
      return isMutableControlAltShiftKeyStroke(keyEvent);
    }

    final int keyCode = keyEvent.getKeyCode();
    final boolean isMutableSingleKeyStroke = ALL_MUTABLE_JK_KEYS.contains(keyCode);

    // Warn about key codes that are neither known as mutable nor as non-mutable.
    if (!isMutableSingleKeyStroke && !NON_MUTABLE_JK_KEYS.contains(keyCode)) {
      HtmlEditorLogger.printWarning("Unknown, non-mutable key code [" + keyCode + "] detected.");
    }

    return isMutableSingleKeyStroke;
  }

  private static boolean isControlKeyStroke(final EditorKeyEvent keyEvent) {
    return keyEvent.isCtrlDown() && !keyEvent.isAltDown() && !keyEvent.isShiftDown();
  }

  private static boolean isControlShiftKeyStroke(final EditorKeyEvent keyEvent) {
    return keyEvent.isCtrlDown() && !keyEvent.isAltDown() && keyEvent.isShiftDown();
  }

  private static boolean isMutableControlKeyStroke(final EditorKeyEvent keyEvent) {
    final int keyCode = keyEvent.getKeyCode();
    return keyCode == 13
        || keyCode == 8
        || keyCode == 46;
  }

  private static boolean isAltKeyStroke(final EditorKeyEvent keyEvent) {
    return !keyEvent.isCtrlDown() && keyEvent.isAltDown() && !keyEvent.isShiftDown();
  }

  private static boolean isAltShiftKeyStroke(final EditorKeyEvent keyEvent) {
    return !keyEvent.isCtrlDown() && keyEvent.isAltDown() && keyEvent.isShiftDown();
  }

  private static boolean isMutableAltKeyStroke(final EditorKeyEvent keyEvent) {
    final int keyCode = keyEvent.getKeyCode();
    if (NON_MUTABLE_JK_KEYS.contains(keyCode)) {
      return false;
    }

    return keyCode != 8
        && keyCode != 46;
  }

  private static boolean isControlAltKeyStroke(final EditorKeyEvent keyEvent) {
    return keyEvent.isCtrlDown() && keyEvent.isAltDown() && !keyEvent.isShiftDown();
  }

  private static boolean isMutableControlAltKeyStroke(final EditorKeyEvent keyEvent) {
    final int keyCode = keyEvent.getKeyCode();
    if (NON_MUTABLE_JK_KEYS.contains(keyCode)) {
      return false;
    }
    if (JK_LETTERS.contains(keyCode)) {
      return false;
    }

    return keyCode != 219
        && keyCode != 221
        && keyCode != 220
        && keyCode != 13;
  }

  private static boolean isControlAltShiftKeyStroke(final EditorKeyEvent keyEvent) {
    return keyEvent.isAltDown() && keyEvent.isCtrlDown() && keyEvent.isShiftDown();
  }

  private static boolean isMutableControlAltShiftKeyStroke(final EditorKeyEvent keyEvent) {

    final Integer keyCode = keyEvent.getKeyCode();
    if (NON_MUTABLE_JK_KEYS.contains(keyCode)) {
      return false;
    }
    if (JK_LETTERS.contains(keyCode)) {
      return false;
    }

    return keyCode != 189 && keyCode != 13;
  }

  public static boolean isCollapsedTextRange(final EditorTextRange textRange) {
    return textRange.getStart() == textRange.getEnd();
  }

  public static EditorText getPreviousSection(final EditorText text) {
    EditorText previousText = text.getPrevious();

    while (previousText != EditorText.NULL_TEXT) {
      if (previousText.getType() == TextType.Section) {
        break;
      }
      previousText = previousText.getPrevious();
    }
    return previousText;
  }

  public static EditorText getNextSection(final EditorText text) {
    EditorText nextText = text.getNext();

    while (nextText != EditorText.NULL_TEXT) {
      if (nextText.getType() == TextType.Section) {
        break;
      }
      nextText = nextText.getNext();
    }
    return nextText;
  }

  private static boolean isMutableFormattingCommand(final EditorCommand command, final EditorTextRange range) {
    if (isCollapsedTextRange(range)) {
      return false;
    }

    return command == EditorCommand.BOLD
        || command == EditorCommand.UNDERLINE
        || command == EditorCommand.ITALIC;
  }

  private static boolean isMutableCommand(final EditorCommand command, final EditorKeyEvent keyEvent) {
    if (isMutableFormattingCommand(command, keyEvent.getSelection())) {
      return true;
    }

    return (command == EditorCommand.ENTER);
  }

  private static ImmutableSet<Integer> makeKeyCodeSet(final int... values) {
    final ImmutableSet.Builder<Integer> intArrayBuilder = ImmutableSet.builder();
    for (final int value : values) {
      intArrayBuilder.add(value);
    }
    return intArrayBuilder.build();
  }

  /**
   * Retrieves the Windows virtual key code for the key code of the given binding.
   *
   * @param keyBinding a KeyBinding containing the key code.
   * @return the Windows virtual key code; 13 for ENTER.
   */
  static int getKeyCodeFromBinding(final KeyBinding keyBinding) {
    final KeyCode keyCode = keyBinding.getCode();
    if (keyCode == KeyCode.ENTER) {
      return 13;
    }
    return KeyCodeMap.lookup(keyCode).getWindowsVirtualKeyCode();
  }

  private static void debugKeyEvent(final KeyEvent keyEvent) {
    if (KeyEvent.KEY_TYPED.equals(keyEvent.getEventType())) {
      HtmlEditorLogger.printDebug("Key " + keyEvent.getEventType().getName() + " event: " + keyEvent.getCharacter());
    } else {
      HtmlEditorLogger.printDebug("Key " + keyEvent.getEventType().getName() + " event: " + keyEvent.getCode().getName());
    }
  }

}
