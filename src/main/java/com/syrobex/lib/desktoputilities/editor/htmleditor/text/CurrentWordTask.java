/*
 * Work applied to the word at the caret, reporting whether it changed the document;
 * ReplaceCurrentWordTask swaps the word's text for a fixed replacement and then fires a
 * content-changed notice to its listener.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import com.syrobex.lib.desktoputilities.editor.EditorListener;

/**
 * Work done on the word at the caret.
 */
public interface CurrentWordTask {

    /**
     * @return true when the task changed the document
     */
    boolean doWithCurrentWord(MutableWord word);

    /**
     * Replaces the word at the caret, e.g. a quick text shortcut by the quick text's content, and
     * tells the listener that the content changed.
     */
    class ReplaceCurrentWordTask implements CurrentWordTask {
        private final EditorListener mListener;
        private final String mReplacement;

        public ReplaceCurrentWordTask(final EditorListener listener, final String replacement) {
            mListener = listener;
            mReplacement = replacement;
        }

        @Override
        public boolean doWithCurrentWord(final MutableWord word) {
            word.replace(mReplacement);
            // Told after the replacement, so the listener sees the document already changed.
            mListener.onContentChanged();
            // Always true: a replacement counts as a change even when the new text equals the old
            // one.
            return true;
        }
    }
}
