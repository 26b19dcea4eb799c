/*
 * Joins an order's CC physician names, as formatted by ExtractorUtilities, into one " |
 * "-separated string, or returns an empty string when there are none.
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Collection;

public class CCPhysicianExtractor implements WorklistOrderComparableExtractor
{
 	@Override
    public Comparable<String> extractValue(final WorklistOrder order)
 	{
        final Collection<String> ccNames = extractCCPhysicianNames(order);

 	    // If there are no CC physicians, return an empty string
 	    if (ccNames.isEmpty())
 	    {
 	        return "";
 	    }

 	    // Separate each value with a bar character
 	    String valueStr = StringJoin.collectionJoin(ccNames, " | ");
 	    return valueStr;
 	}

    /**
     * Public and static, so the same formatted names can be obtained without an extractor
     * instance.
     */
    public static Collection<String> extractCCPhysicianNames(final WorklistOrder order)
    {
        Collection<WorklistPersonName> ccPhysicianNames = (Collection<WorklistPersonName>)order.getProperty(WorklistOrder.CCPhysicianNames);
        return ExtractorUtilities.extractFormattedWorklistPersonNames(ccPhysicianNames);
    }
}
