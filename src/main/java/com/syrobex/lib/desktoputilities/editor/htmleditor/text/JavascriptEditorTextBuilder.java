/*
 * Collects the document that the page's script describes and wraps it in an EditorTextContent.
 * startContent resets the builder, and each addText appends a BasicEditorText linked to the text
 * before it. setSelection resolves its text indexes against the texts added so far, and build
 * hands over the list, the selection and the handle. The calls must follow that order, since
 * setSelection finds only texts already added.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import com.syrobex.lib.desktoputilities.annotations.AccessedFromJavascript;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.htmleditor.JavascriptHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the editor page describe its document to Java: the page starts a content, adds each piece
 * of text in document order, sets the selection and returns what {@link #build()} gives.
 */
public class JavascriptEditorTextBuilder {
    private final JavascriptHandle mHandle;
    /**
     * Replaced rather than cleared by startContent, so a list already passed to build is never
     * emptied by the builder.
     */
    private List<EditorText> mTexts = new ArrayList<EditorText>();
    /**
     * Null until setSelection runs for the current content; build passes it on as it is.
     */
    private Selection mSelection;

    public JavascriptEditorTextBuilder(final JavascriptHandle handle) {
        mHandle = handle;
    }

    @AccessedFromJavascript(scripts = "EditorMain.js")
    public void startContent() {
        mTexts = new ArrayList<EditorText>();
        mSelection = null;
    }

    /**
     * @param type the text type's name, e.g. "Paragraph"
     * @param start the document position of the text's first character
     * @param end the document position just after its last character
     */
    @AccessedFromJavascript(scripts = "EditorMain.js")
    public void addText(final String type, final String text, final int start, final int end) {
        // The first text gets NULL_TEXT as its previous, so getPrevious never returns null.
        EditorText previous = mTexts.isEmpty() ? EditorText.NULL_TEXT : mTexts.get(mTexts.size() - 1);
        BasicEditorText editorText =
                new BasicEditorText(TextType.typeForString(type), text, start, end, previous, mTexts.size());
        // Links the previous text forward; for the first text this calls setNext on NULL_TEXT,
        // which ignores it.
        previous.setNext(editorText);
        mTexts.add(editorText);
    }

    /**
     * @param startTextIndex index, in the order added, of the text the selection starts in
     */
    @AccessedFromJavascript(scripts = "EditorMain.js")
    public void setSelection(final int startTextIndex, final int indexInStartText, final int endTextIndex,
            final int indexInEndText) {
        // An index outside the texts added resolves to NULL_TEXT instead of throwing; e.g. with
        // three texts, 3 or -1 gives NULL_TEXT.
        mSelection = new Selection(getText(startTextIndex), indexInStartText, getText(endTextIndex), indexInEndText);
    }

    @AccessedFromJavascript(scripts = "EditorMain.js")
    public EditorTextContent build() {
        return new EditorTextContent(mTexts, mSelection, mHandle);
    }

    private EditorText getText(final int index) {
        return index >= 0 && index < mTexts.size() ? mTexts.get(index) : EditorText.NULL_TEXT;
    }

    private static class BasicEditorText implements EditorText {
        private final TextType mType;
        private final String mText;
        private final EditorTextRange mRange;
        private final EditorText mPrevious;
        private final int mIndex;
        /**
         * Stays NULL_TEXT for the last text added, since only the next addText sets it.
         */
        private EditorText mNext = EditorText.NULL_TEXT;

        BasicEditorText(final TextType type, final String text, final int start, final int end,
                final EditorText previous, final int index) {
            mType = type;
            // A null text becomes empty, so getText never returns null and charAt has a string to
            // work on.
            mText = text == null ? "" : text;
            mRange = new EditorTextRange(start, end);
            mPrevious = previous;
            mIndex = index;
        }

        @Override
        public String getText() {
            return mText;
        }

        @Override
        public TextType getType() {
            return mType;
        }

        @Override
        public EditorTextRange getRange() {
            return mRange;
        }

        @Override
        public char getCharacterAtIndex(final int i) {
            // Throws StringIndexOutOfBoundsException for an index outside the text, unlike
            // NULL_TEXT, which returns '\0'.
            return mText.charAt(i);
        }

        @Override
        public EditorText getPrevious() {
            return mPrevious;
        }

        @Override
        public EditorText getNext() {
            return mNext;
        }

        @Override
        public void setNext(final EditorText next) {
            mNext = next;
        }

        @Override
        public int getIndex() {
            return mIndex;
        }

        @Override
        public String toString() {
            return mType + " " + mRange + " [" + mText + "]";
        }
    }
}
