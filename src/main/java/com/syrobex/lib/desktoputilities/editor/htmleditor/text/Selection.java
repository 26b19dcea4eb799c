/*
 * Immutable pair of endpoints, each a piece of EditorText and an index in it, as the page's script
 * reports its selection.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

/**
 * The editor's selection: where it starts and ends, as a piece of text and a position in it.
 */
public class Selection {
    private final EditorText mStartText;
    private final int mIndexInStartText;
    private final EditorText mEndText;
    private final int mIndexInEndText;

    public Selection(final EditorText startText, final int indexInStartText, final EditorText endText,
            final int indexInEndText) {
        mStartText = startText;
        mIndexInStartText = indexInStartText;
        mEndText = endText;
        mIndexInEndText = indexInEndText;
    }

    public EditorText getStartText() {
        return mStartText;
    }

    public int getIndexInStartText() {
        return mIndexInStartText;
    }

    public EditorText getEndText() {
        return mEndText;
    }

    public int getIndexInEndText() {
        return mIndexInEndText;
    }

    /**
     * True for a caret: the selection starts and ends at the same place.
     */
    public boolean isSelectionBetweenSamePositions() {
        // Compares the texts by identity, so both ends must be the same EditorText object; e.g.
        // start and end at index 4 of one paragraph form a caret, while equal indexes in two
        // different pieces do not.
        return mStartText == mEndText && mIndexInStartText == mIndexInEndText;
    }

    @Override
    public String toString() {
        // Prints each end as the text's own toString, an @ and the index.
        return "Selection [" + mStartText + "@" + mIndexInStartText + " - " + mEndText + "@" + mIndexInEndText + "]";
    }
}
