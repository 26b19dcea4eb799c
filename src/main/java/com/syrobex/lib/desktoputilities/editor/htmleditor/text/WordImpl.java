/*
 * One word of editor text, holding its absolute range, its predecessor and successor, and the
 * handle through which changes are written back. Words form a doubly linked chain that is built in
 * order: each constructor registers itself as the next of the previous word. capitalize and
 * replace update the cached text and push the edit through the handle.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.htmleditor.JavascriptHandle;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;

import org.apache.commons.lang.StringUtils;

public class WordImpl implements MutableWord {

    private EditorTextRange mWordRange;
    private String mText;
    private final Word mPreviousWord;
    private final JavascriptHandle mJavascriptHandle;
    private final int mIndex;
    /**
     * Stays EMPTY_WORD until the following word is constructed; setNext allows setting it only
     * once.
     */
    private Word mNextWord = Word.EMPTY_WORD;

    public WordImpl(final int wordStart, final int wordEnd, final String text, final JavascriptHandle handle, final Word previousWord, final int index) {
        mIndex = index;
        mWordRange = new EditorTextRange(wordStart, wordEnd);
        mText = text;
        // Must be assigned before the setNext call below, because setNext checks that this word's
        // previous is the receiver.
        mPreviousWord = previousWord;
        mJavascriptHandle = handle;
        previousWord.setNext(this);
    }

    @Override
    public String getText() {
        return mText;
    }

    @Override
    public TextType getType() {
        return TextType.Word;
    }

    @Override
    public boolean isWordAtPosition(final int position) {
        return mWordRange.containsPosition(position);
    }

    @Override
    public void capitalize() {
        if (StringCheck.isStringBlank(mText)) {
            return;
        }

        if (Character.isUpperCase(mText.charAt(0))) {
            return;
        }

        HtmlEditorLogger.printTrace("Capitalizing [" + getText() + "]");

        mText = StringUtils.capitalize(mText);
        // Only the first character is rewritten, e.g. "hello" at 20-25 sends "H" for range 20-21;
        // the length is unchanged, so the word keeps its range.
        EditorTextRange newRange = new EditorTextRange(mWordRange.getStart(), mWordRange.getStart() + 1);
        String newText = mText.substring(0, 1);

        mJavascriptHandle.replaceTextInRange(newText, newRange);
    }

    @Override
    public Word getPrevious() {
        return mPreviousWord;
    }

    @Override
    public String toString() {
        return "WordImpl [Text=" + mText + ", WordRange=" + mWordRange + "]";
    }

    @Override
    public void replace(final String quickText) {
        // Blank input throws IllegalArgumentException, and identical text leaves the editor
        // untouched.
        Preconditions.checkArgument(!StringCheck.isStringBlank(quickText), "You probably meant to call deleteContent.");

        if (mWordRange == null) {
            return;
        }

        if (StringCheck.stringsEqual(quickText, mText)) {
            return;
        }
        HtmlEditorLogger.printTrace("replacing word: " + this + " with [" + quickText + "]");

        mText = quickText;
        // The handle returns where the new text now sits, and its length can differ from the old
        // word's, so later calls target the updated range.
        mWordRange = mJavascriptHandle.replaceHtmlInRange(quickText, mWordRange);
    }

    @Override
    public EditorTextRange getRange() {
        return mWordRange;
    }

    @Override
    public char getCharacterAtIndex(final int i) {
        // Throws StringIndexOutOfBoundsException for an index outside the cached text.
        return mText.charAt(i);
    }

    @Override
    public Word getNext() {
        return mNextWord;
    }

    @Override
    public void setNext(final EditorText next) {
        // A second call throws IllegalStateException; the link and type checks throw
        // IllegalArgumentException, with the previous-link check running first.
        Preconditions.checkState(mNextWord == Word.EMPTY_WORD, "next word already set");
        Preconditions.checkArgument(next.getPrevious() == this, "the word passed in as 'next' should be have 'this' as its previous word");
        Preconditions.checkArgument(next instanceof Word, "next word must be of type word");

        mNextWord = (Word) next;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }
}
