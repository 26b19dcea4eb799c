/*
 * Lists the distinct lock owners across an order's requested procedures by full name, joined with
 * "; ", or returns an empty string when no procedure has a lock owner.
 */
package com.syrobex.rwl.util.extractors;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Collection;
import java.util.Set;

public class LockOwnerPropertyExtractor implements WorklistOrderComparableExtractor
{
    @Override
    public String extractValue(final WorklistOrder order)
    {
        return extractOwner(order);
    }

    /**
     * Static, so it is shared by extractValue and by callers that have no extractor instance.
     */
    public static String extractOwner(final WorklistOrder order)
    {
        final Set<WorklistUser> owners = extractOwnerWorklistUser(order);
        if (owners.isEmpty())
        {
            return "";
        }

        // Maps each owner to its full name before joining.
        final Collection<String> ownerNames = CollectionUtilities.collect(owners, new Function<WorklistUser, String>()
        {
            @Override
            public String apply(final WorklistUser value)
            {
                return value.getFullName();
            }
        });
        return StringJoin.collectionJoin(ownerNames, "; ");
    }

    /**
     * Collects the non-null, distinct LockOwner values of the requested procedures, so an owner
     * locking several procedures appears once.
     */
    public static Set<WorklistUser> extractOwnerWorklistUser(final WorklistOrder order)
    {
        final Collection<WorklistRequestedProcedure> requestedProcedures = order.getRequestedProcedures();
        return ExtractorUtilities.collectNonNullDistinctValues(WorklistRequestedProcedure.LockOwner, requestedProcedures);
    }

}
