/*
 * Returns the order's assignee name in title case for sorting and display, or an empty string when
 * the order has no assignee.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

public class AssigneeExtractor implements WorklistOrderComparableExtractor {

    @Override
    public String extractValue(final WorklistOrder order) {
        WorklistPersonName assignee = (WorklistPersonName)order.getProperty(WorklistOrder.Assignee);
        // A missing assignee gives "" rather than null, so the value is still comparable.
        if (assignee == null) {
            return "";
        }
        return ExtractorUtilities.toTitleCase(assignee);
    }

}
