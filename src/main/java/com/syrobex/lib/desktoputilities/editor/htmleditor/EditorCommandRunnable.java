/*
 * Maps editor commands to actions on a CustomHtmlEditorSkin: each constant is a ready-made command
 * whose run method forwards to one skin operation and reports a boolean result. Every constant
 * extends AbstractEditorCommandRunnable, which fixes at construction whether the command counts as
 * mutating. Most commands return true outright, while backspace, delete, the arrow keys and the
 * ctrl-left command pass on the skin's own result instead. The constants keep no state beyond that
 * flag, so one instance serves every call.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldType;

import javafx.event.EventType;
import javafx.scene.input.KeyEvent;

public interface EditorCommandRunnable {
  /**
   * The event is read only by the enter, backspace, delete, arrow and ctrl-left commands; all the
   * others ignore it and act on the skin alone.
   */
  boolean run(CustomHtmlEditorSkin skin, KeyEvent event);

  /**
   * Comes from the flag passed to AbstractEditorCommandRunnable: true for toggle section, cut,
   * paste, enter, both list toggles, backspace, delete and insert field, and false for the rest,
   * undo and redo included.
   */
  boolean isMutatingCommand();

  /**
   * Swallows the keystroke: it calls nothing on the skin, still returns true, and is non-mutating.
   */
  EditorCommandRunnable BLOCKED_KEY_STROKE_COMMAND_RUNNABLE = new AbstractEditorCommandRunnable(false) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      // Do nothing.
      return true;
    }

  };
  EditorCommandRunnable NAVIGATE_TO_NEXT_SECTION_RUNNABLE = new AbstractEditorCommandRunnable(false) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      skin.selectNextSection();
      return true;
    }

  };
  EditorCommandRunnable NAVIGATE_TO_PREVIOUS_SECTION_RUNNABLE = new AbstractEditorCommandRunnable(false) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      skin.selectPreviousSection();
      return true;
    }

  };
  EditorCommandRunnable TOGGLE_SECTION_RUNNABLE = new AbstractEditorCommandRunnable(true) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      skin.toggleSection();
      return true;
    }

  };
  EditorCommandRunnable DEBUG_DOM_RUNNABLE = new AbstractEditorCommandRunnable(false) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      skin.debugDom();
      return true;
    }

  };
  EditorCommandRunnable DEBUG_CLEANED_DOM_RUNNABLE = new AbstractEditorCommandRunnable(false) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      skin.debugCleanedDom();
      return true;
    }

  };
  EditorCommandRunnable PRINT_DOM_TREE_RUNNABLE = new AbstractEditorCommandRunnable(false) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      skin.printDomTree();
      return true;
    }

  };
  EditorCommandRunnable CUT_RUNNABLE = new AbstractEditorCommandRunnable(true) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      skin.cut();
      return true;
    }

  };
  EditorCommandRunnable COPY_RUNNABLE = new AbstractEditorCommandRunnable(false) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      skin.copy();
      return true;
    }

  };
  EditorCommandRunnable PASTE_RUNNABLE = new AbstractEditorCommandRunnable(true) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      skin.paste();
      return true;
    }

  };
  EditorCommandRunnable ENTER_RUNNABLE = new AbstractEditorCommandRunnable(true) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      // Unlike most commands, this one hands the whole event to the skin.
      skin.handleEnterEvent(event);
      return true;
    }

  };
  EditorCommandRunnable TOGGLE_ORDERED_LIST_RUNNABLE = new AbstractEditorCommandRunnable(true) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      skin.toggleOrderedList();
      return true;
    }

  };
  EditorCommandRunnable TOGGLE_UNORDERED_LIST_RUNNABLE = new AbstractEditorCommandRunnable(true) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      skin.toggleUnorderedList();
      return true;
    }

  };
  EditorCommandRunnable BACKSPACE_RUNNABLE = new AbstractEditorCommandRunnable(true) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      // The Ctrl modifier state is passed to the skin, and the skin's answer becomes the command's
      // result rather than a fixed true.
      final boolean selectionDeleted = skin.handleBackSpaceEvent(event.isControlDown());
      return selectionDeleted;
    }

  };
  EditorCommandRunnable DELETE_RUNNABLE = new AbstractEditorCommandRunnable(true) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      // Same pattern as backspace, using the skin's delete handler.
      final boolean selectionDeleted = skin.handleDeleteEvent(event.isControlDown());
      return selectionDeleted;
    }

  };
  EditorCommandRunnable INSERT_FIELD_RUNNABLE = new AbstractEditorCommandRunnable(true) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      // Always inserts a field of type CUSTOM, and the two remaining arguments are left null.
      skin.insertField(FieldType.CUSTOM, null, null);
      return true;
    }

  };
  EditorCommandRunnable UNDO_RUNNABLE = new AbstractEditorCommandRunnable(false) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      skin.undo();
      return true;
    }

  };
  EditorCommandRunnable REDO_RUNNABLE = new AbstractEditorCommandRunnable(false) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      skin.redo();
      return true;
    }

  };
  EditorCommandRunnable SELECT_NEXT_FIELD_RUNNABLE = new AbstractEditorCommandRunnable(false) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      skin.selectNextField();
      return true;
    }

  };
  EditorCommandRunnable SELECT_PREVIOUS_FIELD_RUNNABLE = new AbstractEditorCommandRunnable(false) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      skin.selectPreviousField();
      return true;
    }

  };
  /**
   * Each arrow constant gets its own instance from navigationKeyPressed, but all four behave
   * alike. Which key was pressed is told apart at run time from the event's key code.
   */
  EditorCommandRunnable LEFT_ARROW_RUNNABLE = navigationKeyPressed();
  EditorCommandRunnable RIGHT_ARROW_RUNNABLE = navigationKeyPressed();
  EditorCommandRunnable UP_ARROW_RUNNABLE = navigationKeyPressed();
  EditorCommandRunnable DOWN_ARROW_RUNNABLE = navigationKeyPressed();
  EditorCommandRunnable CTRL_LEFT_RUNNABLE = new AbstractEditorCommandRunnable(false) {

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
      final EventType<KeyEvent> keyEventType = event.getEventType();
      // The skin is called only for KEY_PRESSED. Any other event type, such as KEY_RELEASED,
      // returns true without touching the skin.
      if (KeyEvent.KEY_PRESSED.equals(keyEventType)) {
        return skin.handleCtrlLeftEvent();
      }
      return true;
    }

  };

  /**
   * Builds a non-mutating command that reports the skin's navigation result.
   */
  static AbstractEditorCommandRunnable navigationKeyPressed() {
    return new AbstractEditorCommandRunnable(false) {

      @Override
      public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
        // KeyCode.getName gives the key's display name, for example "Left" for the left arrow, and
        // that string is what the skin receives.
        return skin.handleNavigationKeyPressed(event.getCode().getName());
      }

    };
  }

  /**
   * Shared base for all constants: it stores the mutating flag once, so subclasses only supply
   * run. The constructor is package-private, so subclasses can only be declared in this package.
   */
  abstract class AbstractEditorCommandRunnable implements EditorCommandRunnable {

    private final boolean mMutatingCommand;

    AbstractEditorCommandRunnable(final boolean mutatingCommand) {
      mMutatingCommand = mutatingCommand;
    }

    @Override
    public boolean isMutatingCommand() {
      return mMutatingCommand;
    }

  }

}
