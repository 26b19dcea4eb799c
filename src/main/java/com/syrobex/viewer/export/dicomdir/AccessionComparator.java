/*
 * Orders series headers by their study accession numbers, delegating to that value's compareTo.
 * The raw compare casts both arguments, so any input that is not a SeriesHeader throws
 * ClassCastException.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Comparator;

final class AccessionComparator implements Comparator {

    public int compareAccession(SeriesHeader sh1, SeriesHeader sh2) {
        return sh1.getStudyAccessionNumber().compareTo(sh2.getStudyAccessionNumber());
    }

    @Override
    public int compare(Object x, Object y) {
        return compareAccession((SeriesHeader) x, (SeriesHeader) y);
    }
}
