/*
 * Sums up an order's impressions as one state. No list or an empty list gives NONE, any alert
 * impression gives IMPRESSION_DISCREPANCY, and otherwise the result is IMPRESSION.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.ImpressionState;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.List;

public class ImpressionStateExtractor implements WorklistOrderComparableExtractor
{
    @Override
    public ImpressionState extractValue(final WorklistOrder order)
    {
        List<WorklistImpression> impressions = (List<WorklistImpression>)order.getProperty(WorklistOrder.ImpressionList);
        if (impressions == null || impressions.isEmpty())
        {
            return ImpressionState.NONE;
        }
        // Stops at the first alert, since one alert decides the result.
        for (WorklistImpression impression : impressions)
        {
            if (impression.isAlert())
            {
                return ImpressionState.IMPRESSION_DISCREPANCY;
            }
        }
        return ImpressionState.IMPRESSION;
    }

}
