/*
 * Words of editor text that know their caret range and neighbours, with EMPTY_WORD as the shared
 * sentinel for no word.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import com.syrobex.lib.desktoputilities.editor.EditorTextRange;

public interface Word extends EditorText {
    /**
     * WordImpl answers this by delegating to EditorTextRange.containsPosition on its range.
     */
    boolean isWordAtPosition(int caretPosition);

    void capitalize();

    @Override
    Word getPrevious();

    /**
     * Callers test for this by identity. Its previous and next are itself, its index is -1 and its
     * range is null. Its setNext ignores its argument, so the first WordImpl can link to it
     * without failing.
     */
    MutableWord EMPTY_WORD = new MutableWord() {

        @Override
        public boolean isWordAtPosition(final int caretPosition) {
            return false;
        }

        @Override
        public String getText() {
            return "";
        }

        @Override
        public void capitalize() {
        }

        @Override
        public void replace(final String text) {
        }

        @Override
        public TextType getType() {
            return TextType.Word;
        }

        @Override
        public EditorTextRange getRange() {
            return null;
        }

        @Override
        public char getCharacterAtIndex(int i) {
            return '\0';
        }

        @Override
        public Word getPrevious() {
            return Word.EMPTY_WORD;
        }

        @Override
        public void setNext(final EditorText next) {
        }

        @Override
        public EditorText getNext() {
            return Word.EMPTY_WORD;
        }

        @Override
        public int getIndex() {
            return -1;
        }
    };
}
