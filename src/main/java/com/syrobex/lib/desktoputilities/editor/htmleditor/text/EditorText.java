/*
 * A node in a doubly linked list of the document's text pieces, each with its type, text, document
 * range and position in the list. NULL_TEXT ends the list on both sides: its previous and next are
 * itself, so walking off either end stays on it instead of reaching null.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import com.syrobex.lib.desktoputilities.editor.EditorTextRange;

/**
 * A piece of the editor's document, such as a section title, a paragraph or a field, linked to the
 * pieces before and after it.
 */
public interface EditorText {

    /**
     * Stands before the first and after the last piece. It is its own previous and next.
     */
    EditorText NULL_TEXT = new EditorText() {
        @Override
        public String getText() {
            return "";
        }

        @Override
        public TextType getType() {
            return TextType.Unknown;
        }

        @Override
        public EditorTextRange getRange() {
            return EditorTextRange.NULL_RANGE;
        }

        @Override
        public char getCharacterAtIndex(int i) {
            // Returns '\0' for any index, since the sentinel holds no characters.
            return '\0';
        }

        @Override
        public EditorText getPrevious() {
            return NULL_TEXT;
        }

        @Override
        public EditorText getNext() {
            return NULL_TEXT;
        }

        @Override
        public void setNext(EditorText next) {
        }

        @Override
        public int getIndex() {
            // -1 lies outside the real indexes, which count from 0.
            return -1;
        }
    };

    String getText();

    TextType getType();

    EditorTextRange getRange();

    char getCharacterAtIndex(int i);

    EditorText getPrevious();

    EditorText getNext();

    void setNext(EditorText next);

    int getIndex();
}
