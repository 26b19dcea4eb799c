/*
 * Filters each insert through the acceptor, then cuts it to the room that is left before
 * PlainDocument stores it.
 */
package com.syrobex.lib.guiutilities.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain document that holds at most the given number of characters, all accepted by the
 * acceptor. Rejected characters are dropped from inserted text, and what would pass the limit is
 * cut off.
 */
public class FixedLengthPlainDocument extends PlainDocument {

    /**
     * A limit of zero or less leaves no room, so every insert is dropped.
     */
    private final int mMaximumLength;
    private final Acceptor mAcceptor;

    public FixedLengthPlainDocument(int maximumLength) {
        this(maximumLength, Acceptor.ACCEPT_ALL);
    }

    public FixedLengthPlainDocument(int maximumLength, Acceptor acceptor) {
        mMaximumLength = maximumLength;
        mAcceptor = acceptor;
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        // A null insert changes nothing.
        if (text == null) {
            return;
        }
        StringBuilder accepted = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (mAcceptor.accept(c)) {
                accepted.append(c);
            }
        }
        // Room is counted from the current length, so with limit 10 and 8 characters present,
        // pasting abcde inserts only ab.
        int room = mMaximumLength - getLength();
        // A full document, or text with no accepted character, changes nothing and raises no
        // error.
        if (room <= 0 || accepted.length() == 0) {
            return;
        }
        // Only the leading accepted characters are kept, whatever the offset.
        super.insertString(offset, accepted.length() > room ? accepted.substring(0, room) : accepted.toString(),
                attributes);
    }
}
