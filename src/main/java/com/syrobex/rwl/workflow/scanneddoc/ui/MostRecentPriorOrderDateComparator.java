/*
 * Sorts worklist orders by study date for the prior-order drop-down, reading each order's date
 * through a study-date extractor and comparing the two values.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.extractors.StudyDateExtractor;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Comparator;
import java.util.Date;

class MostRecentPriorOrderDateComparator implements Comparator<WorklistOrder> {

    private final WorklistOrderComparableExtractor mStudyDateExtractor = new StudyDateExtractor();

    public MostRecentPriorOrderDateComparator() {}

    // Orders without a study date come first, the rest from most recent to oldest.
    @Override
    public int compare(WorklistOrder priorOrderEntry1, WorklistOrder priorOrderEntry2) {
        Date date1 = (Date) mStudyDateExtractor.extractValue(priorOrderEntry1);
        Date date2 = (Date) mStudyDateExtractor.extractValue(priorOrderEntry2);
        if (date1 == null) {
            return date2 == null ? 0 : -1;
        } else if (date2 == null) {
            return 1;
        }
        // The arguments are swapped so that later dates sort first. For example, if date1 is
        // earlier than date2, date2.compareTo(date1) is positive and date1 is placed after date2.
        return date2.compareTo(date1);
    }

}
