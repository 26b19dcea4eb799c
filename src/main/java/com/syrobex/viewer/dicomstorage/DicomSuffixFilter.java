/*
 * Accepts file names that end in the given suffix and whose text before it is dotted numeric.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.FilenameFilter;

class DicomSuffixFilter implements FilenameFilter {
    private final String suffix;

    DicomSuffixFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String name) {
        if (!name.endsWith(suffix)) {
            return false;
        }
        // now the name is like "1.2.3.4.dcm" or "1.2.3.4.dcm.new"
        // extract the "1.2.3.4"
        String truncatedName = name.substring(0, name.indexOf(suffix));
        // Example: "1.2.3.dcm" leaves "1.2.3" and is accepted, while "x.dcm" is rejected.
        return DiskCleanThread.isDottedNumeric(truncatedName);
    }
}
