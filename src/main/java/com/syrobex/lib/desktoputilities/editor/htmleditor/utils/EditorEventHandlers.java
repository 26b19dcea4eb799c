/*
 * Builds the editor's key and word handlers as anonymous objects from static factories, for the
 * handler lists that HtmlEditorContentListener runs. Capitalisation and spell checking react to a
 * finished word, a second spell check runs after Delete or Backspace, and F3 swaps the word under
 * the caret for matching quick text. The spell-check handlers defer their work to the FX thread
 * with Platform.runLater and read the editor content only when that task runs. The F3 key-down
 * handler returns true on every path, so it never stops the handlers after it in a key-down chain.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.utils;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextUtilities;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorKeyEvent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.JavascriptHandle;
import com.syrobex.lib.desktoputilities.editor.htmleditor.KeyDownEventHandler;
import com.syrobex.lib.desktoputilities.editor.htmleditor.KeyUpEventHandler;
import com.syrobex.lib.desktoputilities.editor.htmleditor.WordTypedEventHandler;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.CurrentWordTask.ReplaceCurrentWordTask;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.EditorTextContent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.EditorTextUtils;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.TextType;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.Word;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.sun.javafx.webkit.KeyCodeMap;

import javafx.application.Platform;
import javafx.scene.input.KeyCode;

public class EditorEventHandlers {
    private EditorEventHandlers() {
    }

    /**
     * The handler gets the word already cut out by the key-press detector and capitalises it in
     * place when EditorTextUtils decides it needs it.
     */
    public static WordTypedEventHandler createAutoFormatHandler() {
        return new WordTypedEventHandler() {

            @Override
            public void handleWordTyped(Word word) {
                HtmlEditorLogger.printDebug("Checking if word: [" + word.getText() + "] needs to be capitalized.");
                if (EditorTextUtils.needsCapitalization(word)) {
                    word.capitalize();
                }
            }
        };
    }

    /**
     * The word passed in is captured by the deferred task and checked against content read later,
     * so text typed in between is part of what the check sees.
     */
    public static WordTypedEventHandler createSpellingCheckHandler(final JavascriptHandle handle) {
        return new WordTypedEventHandler() {

            @Override
            public void handleWordTyped(final Word word) {
                // Spell checking runs later on the FX thread, the only one that may call the page,
                // so the key event returns at once. The content and selection are read when the
                // task runs, not when the word was typed.
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        EditorTextContent textContent = handle.getEditorTextContent();
                        // The page content may not be available when the task runs; in that case
                        // the check is skipped.
                        if (textContent == null) {
                            return;
                        }
                        // Spell checking only runs when the selection is a plain caret (start
                        // equals end); with a range selected it is skipped.
                        if (!textContent.getEditorSelection().isSelectionBetweenSamePositions()) {
                            HtmlEditorLogger.printTrace("there is a non-cursor selection, spellcheck cannot be performed");
                            return;
                        }
                        textContent.spellCheck(word);
                    }
                });
            }
        };
    }

    public static KeyUpEventHandler createCharacterDeletedEventHandler(final JavascriptHandle handle) {
        return new KeyUpEventHandler() {

            @Override
            public void handleKeyUp(EditorKeyEvent event) {
                // Only Delete and Backspace trigger this handler, and it runs on key-up, so the
                // character is already gone when the deferred check runs.
                if (characterErased(event)) {
                    Platform.runLater(new Runnable() {

                        @Override
                        public void run() {
                            if (!handle.getEditorTextContent().getEditorSelection().isSelectionBetweenSamePositions()) {
                                HtmlEditorLogger.printTrace("there is a non-cursor selection, spell check cannot be performed");
                                return;
                            }
                            // The no-argument spellCheck is not tied to one word, unlike the
                            // word-typed handler above.
                            handle.getEditorTextContent().spellCheck();
                        }
                    });
                }
            }
        };
    }

    /**
     * Compares the event's key code with the Windows virtual key codes that KeyCodeMap gives for
     * DELETE and BACK_SPACE, so the event code must use that numbering.
     */
    static boolean characterErased(EditorKeyEvent event) {
        int keyCode = event.getKeyCode();
        int deleteKeyCode = KeyCodeMap.lookup(KeyCode.DELETE).getWindowsVirtualKeyCode();
        int backspaceKeyCode = KeyCodeMap.lookup(KeyCode.BACK_SPACE).getWindowsVirtualKeyCode();
        return keyCode == deleteKeyCode || keyCode == backspaceKeyCode;
    }

    public static KeyDownEventHandler createInsertQuickTextKeyHandler(final ShortcutQuickTextProvider provider, final JavascriptHandle handle, final EditorListener listener) {
        return new KeyDownEventHandler() {

            @Override
            public boolean handleKeyDown(EditorKeyEvent keyDownEvent) {
                // This test uses the JavaFX KeyCode value for F3, not the Windows virtual code
                // used in characterErased. Every early exit returns true, meaning "not consumed,
                // keep going".
                if (keyDownEvent.getKeyCode() != KeyCode.F3.getCode()) {
                    return true;
                }

                // F3 with any modifier (Alt, Ctrl or Shift) is ignored, so only the bare key
                // inserts quick text.
                if (keyDownEvent.isAltDown()) {
                    return true;
                }

                if (keyDownEvent.isCtrlDown()) {
                    return true;
                }

                if (keyDownEvent.isShiftDown()) {
                    return true;
                }

                // Quick text is inserted only in paragraph text, a narrower set than the
                // word-typed check allows (paragraph, field, bullet item).
                if (handle.getCurrentTextType() != TextType.Paragraph) {
                    return true;
                }

                EditorTextContent editorTextContent = handle.getEditorTextContent();
                String currentWord = editorTextContent.getCurrentWord().getText();
                // The text of the word under the caret is the lookup key; if the provider has
                // nothing for it, the key passes through unchanged.
                Optional<? extends QuickText> quickText = provider.getQuickText(currentWord);
                if (!quickText.isPresent()) {
                    return true;
                }
                HtmlEditorLogger.printTrace("replacing text for word [" + currentWord + "], with text from quick text with id ["
                        + QuickTextUtilities.getQuickTextUniqueId(quickText.get()) + "]");
                // The replacement goes through a task on the content, with the listener handed
                // along so the change can be reported.
                editorTextContent.executeCurrentWordTask(new ReplaceCurrentWordTask(listener, quickText.get().getContent()));
                return true;
            }
        };
    }
}
