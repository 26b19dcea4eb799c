/*
 * Returns true for every element it is called for without reading anything from the stream.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.TagReadListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Leaves the element it is added for (the icon image sequence) out of a read; the reader skips
 * its value.
 */
public class SkipIconImageTagReadListener implements TagReadListener {

    @Override
    public boolean tagRead(int dname, int headerLength, long length, InputStream in) throws IOException {
        return true;
    }
}
