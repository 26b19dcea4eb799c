/*
 * A label showing a fixed title followed by a bracketed count. For example, size 3 shows "Title
 * (3)" and size -1 shows "Title (?)". Until the first call it shows the bare title.
 */
package com.syrobex.rwl.tosign;

import javax.swing.JLabel;

/**
 * The title of the web To Sign tab, followed by the number of reports waiting to be signed.
 */
class ToSignTabHeader extends JLabel {

    private final String mTitle;

    ToSignTabHeader(String title) {
        super(title);
        mTitle = title;
    }

    /**
     * A negative size means the count could not be read, and shows as a question mark.
     */
    void setSigningWorklistSize(int size) {
        setText(mTitle + " (" + (size < 0 ? "?" : String.valueOf(size)) + ")");
    }
}
