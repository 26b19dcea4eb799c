/*
 * Renders the reviewer of an order's dictation request as username plus person name, but only for
 * reviewed reports.
 */
package com.syrobex.rwl.util.extractors;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.DictationRequestData;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

public class SecondReaderExtractor implements WorklistOrderComparableExtractor {

    @Override
    public Comparable<?> extractValue(WorklistOrder order) {
        Optional<DictationRequestData> possibleDictationRequestData = order.getDictationRequestData();

        // Orders without dictation request data give an empty string, as do orders whose report
        // class is anything other than REVIEWED_REPORT, so the column always gets a comparable
        // value.
        if (!possibleDictationRequestData.isPresent()) {
            return "";
        }

        if (!possibleDictationRequestData.get().getDictationRequestReportClass()
                .equals(DictationRequestReportClass.REVIEWED_REPORT)) {
            return "";
        }

        // Username and person name are passed separately, and renderPersonWithUsername decides how
        // they are combined.
        return ExtractorUtilities.renderPersonWithUsername(possibleDictationRequestData.get().getReviewerUsername(),
                possibleDictationRequestData.get().getReviewerPersonName());
    }

}
