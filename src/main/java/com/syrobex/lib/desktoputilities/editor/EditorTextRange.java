/*
 * Immutable pair of positions with value-based equals and hashCode, so ranges can serve as map or
 * set keys.
 */
package com.syrobex.lib.desktoputilities.editor;

/**
 * A range of character positions, from start to end.
 */
public class EditorTextRange implements TextRange {

    /**
     * Stands for no range, e.g. when an edit could not be made.
     */
    public static final EditorTextRange NULL_RANGE = new EditorTextRange(-1, -1);

    private final int mStart;
    private final int mEnd;

    public EditorTextRange(int start, int end) {
        mStart = start;
        mEnd = end;
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }

    /**
     * True from the start up to and including the end, so a caret just after the last character
     * is in the range.
     */
    public boolean containsPosition(int position) {
        // Both ends are inclusive: range [3, 7] contains 3 and 7 but not 8, and NULL_RANGE
        // contains only −1.
        return position >= mStart && position <= mEnd;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null, and a subclass instance with equal ends counts as equal.
        if (!(obj instanceof EditorTextRange)) {
            return false;
        }
        EditorTextRange other = (EditorTextRange) obj;
        return mStart == other.mStart && mEnd == other.mEnd;
    }

    @Override
    public int hashCode() {
        // Example: [2, 5] hashes to 31 × 2 + 5 = 67.
        return 31 * mStart + mEnd;
    }

    @Override
    public String toString() {
        return "[" + mStart + ", " + mEnd + "]";
    }
}
