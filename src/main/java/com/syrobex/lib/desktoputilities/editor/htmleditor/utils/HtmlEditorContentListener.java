/*
 * Receives key events from the editor page and sends each one through lists of handlers, and
 * passes undo/redo state on to the EditorState it wraps. The constructor registers one
 * ContentChangedEventListener in both the key-down and key-up lists, followed in key-down by the
 * F3 quick-text handler. Key press goes to a detector that notices a finished word and then calls
 * every word-typed handler, starting with auto-format. keyDown and keyPress stop at the first
 * handler that returns false, while keyUp always calls all of them. After destroy all four lists
 * are empty and events reach no handlers.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.utils;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorKeyEvent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorKeyListener;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorState;
import com.syrobex.lib.desktoputilities.editor.htmleditor.JavascriptHandle;
import com.syrobex.lib.desktoputilities.editor.htmleditor.KeyDownEventHandler;
import com.syrobex.lib.desktoputilities.editor.htmleditor.KeyPressedEventHandler;
import com.syrobex.lib.desktoputilities.editor.htmleditor.KeyUpEventHandler;
import com.syrobex.lib.desktoputilities.editor.htmleditor.WordTypedEventHandler;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.EditorText;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.EditorTextContent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.TextType;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.Word;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.Destroyable;

import java.util.Iterator;
import java.util.List;

import javafx.event.EventType;
import javafx.scene.input.KeyEvent;

public class HtmlEditorContentListener implements EditorKeyListener, EditorState, Destroyable {
    private final List<KeyDownEventHandler> mKeyDownEventHandlers = Lists.newLinkedList();
    private final List<KeyPressedEventHandler> mKeyPressedHandlers = Lists.newLinkedList();
    private final List<KeyUpEventHandler> mKeyUpEventHandlers = Lists.newLinkedList();
    /**
     * Package-private, unlike the other lists. It is filled by the constructor and by
     * addWordTypedHandler, and read by the key-press detector.
     */
    final List<WordTypedEventHandler> mWordTypedEventHandlers = Lists.newLinkedList();
    private final EditorListener mEditorListener;
    private final EditorState mEditorState;
    /**
     * Event type names as received in createKeyEvent, mapped to JavaFX types by getEventType.
     */
    private static final String UP_EVENT_TYPE = "up", PRESS_EVENT_TYPE = "press", DOWN_EVENT_TYPE = "down";

    public HtmlEditorContentListener(ShortcutQuickTextProvider shortcutQuickTextProvider, JavascriptHandle handle, EditorListener editorListener,
            EditorState editorState) {
        mEditorListener = editorListener;
        mEditorState = editorState;

        // The same instance goes into the key-down and key-up lists, so it sees both halves of
        // each keystroke.
        ContentChangedEventListener contentChangedEventListener = new ContentChangedEventListener(editorListener);
        mKeyDownEventHandlers.add(contentChangedEventListener);
        mKeyDownEventHandlers.add(EditorEventHandlers.createInsertQuickTextKeyHandler(shortcutQuickTextProvider, handle, editorListener));
        mKeyPressedHandlers.add(createWordTypedKeyPressHandler(handle));
        mKeyUpEventHandlers.add(contentChangedEventListener);
        mWordTypedEventHandlers.add(EditorEventHandlers.createAutoFormatHandler());
    }

    @Override
    public void destroy() {
        // Clears the lists only; the wrapped listener and state are still held.
        mKeyDownEventHandlers.clear();
        mKeyPressedHandlers.clear();
        mKeyUpEventHandlers.clear();
        mWordTypedEventHandlers.clear();
    }

    /**
     * The lists are LinkedLists, so adding the same handler twice makes it run twice, and remove
     * takes out only the first match.
     */
    public void addWordTypedHandler(WordTypedEventHandler handler) {
        mWordTypedEventHandlers.add(handler);
    }

    public void removeWordTypedHandler(WordTypedEventHandler handler) {
        mWordTypedEventHandlers.remove(handler);
    }

    public void addKeyUpHandler(KeyUpEventHandler handler) {
        mKeyUpEventHandlers.add(handler);
    }

    public void removeKeyUpHandler(KeyUpEventHandler handler) {
        mKeyUpEventHandlers.remove(handler);
    }

    public void onContentChanged() {
        mEditorListener.onContentChanged();
    }

    @Override
    public boolean keyDown(EditorKeyEvent keyDownEvent) {
        boolean handled = true;
        // The loop condition stops at the first false, so the result is true only when every
        // handler ran and returned true. For example, with results true, false, true the third
        // handler is never called and false is returned. An empty list returns true.
        for (Iterator<KeyDownEventHandler> iterator = mKeyDownEventHandlers.iterator(); iterator.hasNext() && handled;) {
            KeyDownEventHandler handler = iterator.next();
            handled = handled & handler.handleKeyDown(keyDownEvent);
        }
        return handled;
    }

    @Override
    public boolean keyPress(EditorKeyEvent keyPressedEvent) {
        boolean handled = true;
        for (Iterator<KeyPressedEventHandler> iterator = mKeyPressedHandlers.iterator(); iterator.hasNext() && handled;) {
            KeyPressedEventHandler handler = iterator.next();
            handled = handled & handler.handleKeyPressed(keyPressedEvent);
        }
        return handled;
    }

    @Override
    public void keyUp(EditorKeyEvent keyUpEvent) {
        // Key-up has no veto, so every registered handler runs in registration order.
        for (KeyUpEventHandler keyUpHandler : mKeyUpEventHandlers) {
            keyUpHandler.handleKeyUp(keyUpEvent);
        }
    }

    private KeyPressedEventHandler createWordTypedKeyPressHandler(final JavascriptHandle handle) {
        return new KeyPressedEventHandler() {

            @Override
            public boolean handleKeyPressed(EditorKeyEvent keyPressEvent) {
                TextType currentTextType = handle.getCurrentTextType();
                // Auto-format and spell checking are therefore limited to paragraph, field and
                // bullet text.
                if (currentTextType != TextType.Paragraph && currentTextType != TextType.Field && currentTextType != TextType.BulletItem) {
                    // Only run the word typed handlers
                    // if we are in a paragraph, field, or bullet element
                    return true;
                }

                EditorTextContent editorTextContent = handle.getEditorTextContent();
                // Without a selection there is no caret position to inspect, so the press is
                // ignored.
                if (editorTextContent.getEditorSelection() == null) {
                    return true;
                }

                if (!wasAWordTyped(keyPressEvent, editorTextContent)) {
                    return true;
                }

                // The current word is read once and the same Word object goes to every handler in
                // list order: auto-format first, then handlers added later.
                Word currentWord = editorTextContent.getCurrentWord();
                for (WordTypedEventHandler wordTypeHandler : mWordTypedEventHandlers) {
                    wordTypeHandler.handleWordTyped(currentWord);
                }
                // Word detection never vetoes the key press.
                return true;
            }
        };
    }

    /**
     * A word counts as finished when a whitespace character is typed right after a non-whitespace
     * character at the selection start. For example, with "cat" and the caret at index 3, typing a
     * space checks index 2 ('t') and returns true. With the caret at index 0, or after "cat " at
     * index 4, it returns false.
     */
    static boolean wasAWordTyped(EditorKeyEvent keyPressEvent, EditorTextContent editorTextContent) {
        char character = keyPressEvent.getCharacter();
        if (!Character.isWhitespace(character)) {
            return false;
        }

        int indexInStartText = editorTextContent.getEditorSelection().getIndexInStartText();
        if (indexInStartText == 0) {
            return false;
        }

        EditorText startText = editorTextContent.getEditorSelection().getStartText();
        Character previousChar = startText.getCharacterAtIndex(indexInStartText - 1);
        if (Character.isWhitespace(previousChar)) {
            return false;
        }

        DebugUtilities.printDebug("Word was typed: ch=" + startText.getCharacterAtIndex(indexInStartText - 1));
        return true;
    }

    public EditorKeyEvent createKeyEvent(int jsKeyCode, String character, int location, int keyCode, boolean altKey, boolean ctrlKey, boolean shiftKey, String type) {
        // An empty character string becomes char 0, which Character.isWhitespace rejects, so such
        // events never finish a word.
        char ch = character.isEmpty() ? ((char) 0) : character.charAt(0);
        return new EditorKeyEvent(jsKeyCode, ch, location, keyCode, altKey, ctrlKey, shiftKey, getEventType(type));
    }

    /**
     * "down" maps to KEY_PRESSED, "press" to KEY_TYPED and "up" to KEY_RELEASED. Any other value,
     * null included (the constants are compared first), is logged and rejected with
     * IllegalArgumentException.
     */
    private static EventType<KeyEvent> getEventType(String type) {
        if (DOWN_EVENT_TYPE.equals(type)) {
            return KeyEvent.KEY_PRESSED;
        } else if (PRESS_EVENT_TYPE.equals(type)) {
            return KeyEvent.KEY_TYPED;
        } else if (UP_EVENT_TYPE.equals(type)) {
            return KeyEvent.KEY_RELEASED;
        } else {
            String message = type + " is not a valid key event type";
            HtmlEditorLogger.printError(message);
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Undo and redo availability is passed straight on to the wrapped EditorState.
     */
    @Override
    public void setCanRedo(boolean canRedo) {
        mEditorState.setCanRedo(canRedo);
    }

    @Override
    public void setCanUndo(boolean canUndo) {
        mEditorState.setCanUndo(canUndo);
    }
}
