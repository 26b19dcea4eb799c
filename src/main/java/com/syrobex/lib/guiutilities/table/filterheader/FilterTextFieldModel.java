/*
 * Wraps a text document and two flags, and derives the background and hint state from the current
 * text. Every document event runs the single listener, which then asks useActiveBackground and
 * shouldShowHint.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * State of a filter text field: the field shows the active background once it holds a filter,
 * and the hint while it is empty. The listener runs on each change of the text.
 */
class FilterTextFieldModel {

    private final Document mDocument;
    private final boolean mFiltersEnabled;
    private final boolean mShowHint;
    private final String mHintTip;
    private Runnable mListener;

    FilterTextFieldModel(Document document, boolean filtersEnabled, boolean showHint, String hintTip) {
        mDocument = document;
        mFiltersEnabled = filtersEnabled;
        mShowHint = showHint;
        mHintTip = hintTip;
        // Attribute changes (changedUpdate) fire as well as inserts and removals.
        mDocument.addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                fireChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fireChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireChanged();
            }
        });
    }

    void setListener(Runnable listener) {
        mListener = listener;
        // Runs at once so a new listener applies the current state without waiting for an edit.
        fireChanged();
    }

    boolean useActiveBackground() {
        return mFiltersEnabled && !isEmpty();
    }

    boolean shouldShowHint() {
        return mShowHint && isEmpty();
    }

    String getHintTip() {
        return mHintTip;
    }

    private boolean isEmpty() {
        try {
            // Whitespace-only text counts as empty: "  " shows the hint and no active background.
            return mDocument.getText(0, mDocument.getLength()).trim().isEmpty();
        } catch (BadLocationException e) {
            // If reading fails, only a zero length counts as empty, so whitespace then counts as
            // text.
            return mDocument.getLength() == 0;
        }
    }

    private void fireChanged() {
        if (mListener != null) {
            mListener.run();
        }
    }
}
