/*
 * Reads one requested-procedure property from every procedure of an order. extractValues hands
 * subclasses the raw collection, and extractValue joins it into one string with ", ". The reverse
 * flag, fixed at construction, only flips the order of the collected values before they are joined
 * or returned.
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure.RequestedProcedureProperty;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

public class RequestedProcedurePropertyOrderExtractor implements WorklistOrderComparableExtractor {

    private final ModelProperty mModelProperty;
    private final boolean mReverse;

    public RequestedProcedurePropertyOrderExtractor(RequestedProcedureProperty modelProperty) {
        mModelProperty = modelProperty;
        mReverse = false;
    }

    public RequestedProcedurePropertyOrderExtractor(RequestedProcedureProperty modelProperty, boolean reverse) {
        mModelProperty = modelProperty;
        mReverse = reverse;
    }

    @Override
    public Comparable<?> extractValue(WorklistOrder order) {
        Collection<Object> values = extractValues(order);

        // Null here means the order has no procedure collection, and it is passed on as null
        // rather than joined into text.
        if (values == null) {
            return null;
        }

        return StringJoin.collectionJoin(values, ", ");
    }

    /**
     * Subclasses such as DictationDateExtractor call this to get typed values instead of text. It
     * returns null when the order has no procedure collection.
     */
    protected Collection<Object> extractValues(WorklistOrder order) {
        Collection<WorklistRequestedProcedure> requestedProcedureCollection = order.getRequestedProcedures();

        if (requestedProcedureCollection == null) {
            return null;
        }

        LinkedHashSet<Object> collectValues = ExtractorUtilities.collectNonNullDistinctValues(mModelProperty,
                requestedProcedureCollection);

        // Reversing copies the set into a list, so callers get a List in this case and the set
        // otherwise. Values collected as A, B, C are joined as "C, B, A".
        if (mReverse) {
            ArrayList<Object> list = new ArrayList<Object>(collectValues);
            Collections.reverse(list);
            return list;
        }

        return collectValues;
    }
}
