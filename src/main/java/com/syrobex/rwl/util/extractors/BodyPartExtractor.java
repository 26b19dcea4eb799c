/*
 * Turns an order's body part list into one comma-separated string. Blank entries are dropped, the
 * rest are trimmed and duplicates removed, and the result is sorted.
 */
package com.syrobex.rwl.util.extractors;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class BodyPartExtractor implements WorklistOrderComparableExtractor
{
    @Override
    public String extractValue(final WorklistOrder worklistOrder)
    {
        final Collection<String> bodyparts = this.extractBodyPartsList(worklistOrder);
        final String bodypartsString = StringJoin.collectionJoin(bodyparts, ", ");
        return bodypartsString;
    }

    /**
     * A missing property gives an empty list, which joins to an empty string.
     */
    public Collection<String> extractBodyPartsList(final WorklistOrder worklistOrder)
    {
        final Collection<String> bodyparts = (Collection<String>)worklistOrder.getProperty(WorklistOrder.BodyPartList);
        if (bodyparts == null)
        {
            return Collections.emptyList();
        }

        // The set removes duplicates after trimming, so " Knee" and "Knee " collapse into one
        // entry.
        final Collection<String> noBlankBodyparts = new HashSet<String>();
        for (final String bodypart : bodyparts)
        {
            if (!StringCheck.isStringBlank(bodypart))
            {
                noBlankBodyparts.add(bodypart.trim());
            }
        }

        // Sorting gives a stable order to the values gathered in the unordered HashSet.
        return CollectionUtilities.sort(noBlankBodyparts);
    }
}
