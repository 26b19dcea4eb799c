/*
 * Caches the editor's text pieces and selection, and finds the word under the caret. A
 * CurrentWordTask can act on that word. When the task reports a change, the cache is dropped and
 * the next getter call fetches a fresh copy through the handle's getEditorTextContent. Spell-check
 * requests go straight to the handle.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.editor.htmleditor.JavascriptHandle;

import java.util.List;

public class EditorTextContent {
    private List<EditorText> mEditorTexts;
    private Selection mEditorSelection;
    private final JavascriptHandle mHandle;
    /**
     * Set to true by the constructor; only invalidate clears it, and only initialize sets it back.
     */
    private boolean mIsInitialized = false;

    public EditorTextContent(final List<EditorText> editorTexts, final Selection editorSelection, final JavascriptHandle handle) {
        mEditorTexts = editorTexts;
        mHandle = handle;
        mEditorSelection = editorSelection;
        mIsInitialized = true;
    }

    public List<EditorText> getEditorTexts() {
        if (!mIsInitialized) {
            initialize();
        }
        return mEditorTexts;
    }

    public Selection getEditorSelection() {
        if (!mIsInitialized) {
            initialize();
        }
        return mEditorSelection;
    }

    public void executeCurrentWordTask(final CurrentWordTask currentWordTask) {
        MutableWord word = getMutableCurrentWord();

        // Throws IllegalArgumentException when no word covers the caret, before the task runs.
        Preconditions.checkArgument(word != Word.EMPTY_WORD, "can't replace an empty word with a quick text");

        // A true result means the document changed, so the cached texts and selection are dropped
        // and reloaded on next access.
        if (currentWordTask.doWithCurrentWord(word)) {
            invalidate();
        }
    }

    // Drops the cached content so it is fetched again from the editor on next access.
    private void invalidate() {
        mIsInitialized = false;
        mEditorTexts = null;
        mEditorSelection = null;
    }

    private void initialize() {
        // The returned object is built by the constructor and so is already initialized, which
        // means reading from it does not call back into the handle.
        EditorTextContent content = mHandle.getEditorTextContent();

        mEditorTexts = content.getEditorTexts();
        mEditorSelection = content.getEditorSelection();

        mIsInitialized = true;
    }

    /**
     * Re-checks the spelling after a word was typed. Blank words have nothing to check.
     */
    public void spellCheck(final Word word) {
        if (word.getText().trim().isEmpty()) {
            return;
        }
        mHandle.checkDocumentSpelling();
    }

    /**
     * Re-checks the spelling after text was erased: the misspelling mark of the text at the caret
     * may no longer apply.
     */
    public void spellCheck() {
        mHandle.removeMisspelledTagInCurrentNode();
        mHandle.checkDocumentSpelling();
    }

    public Word getCurrentWord() {
        return getMutableCurrentWord();
    }

    /**
     * Adds the start text's offset to the caret's index within that text to get an absolute
     * position, e.g. start text "foo bar" at 100 with the caret at index 5 gives words at 100-103
     * and 104-107, and position 105 selects "bar".
     */
    private MutableWord getMutableCurrentWord() {
        EditorText editorText = getEditorSelection().getStartText();
        int startIndex = editorText.getRange().getStart();
        List<MutableWord> words = EditorTextUtils.getWords(editorText.getText(), startIndex, mHandle);
        int indexInText = getEditorSelection().getIndexInStartText();

        return EditorTextUtils.getWordAtPosition(words, startIndex + indexInText);
    }
}
