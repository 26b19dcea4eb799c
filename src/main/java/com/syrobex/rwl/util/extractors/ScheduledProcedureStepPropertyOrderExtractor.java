/*
 * Collects one scheduled-procedure-step property across all steps of all requested procedures of
 * an order and joins the values into one string. Every procedure's steps feed a single shared set,
 * so a value repeated across procedures appears once. The separator is ", " unless the
 * two-argument constructor supplies another.
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepProperty;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ScheduledProcedureStepPropertyOrderExtractor implements WorklistOrderComparableExtractor {

    private static final String COMMA_SEPARATOR = ", ";
    private final ModelProperty mModelProperty;
    /**
     * Placed between the values by collectionJoin; the one-argument constructor fills it with
     * COMMA_SEPARATOR.
     */
    private final String mValueSeparator;

    public ScheduledProcedureStepPropertyOrderExtractor(ScheduledProcedureStepProperty modelProperty) {
        this(modelProperty, COMMA_SEPARATOR);
    }

    public ScheduledProcedureStepPropertyOrderExtractor(ScheduledProcedureStepProperty modelProperty,
            String valueSeparator) {
        mModelProperty = modelProperty;
        mValueSeparator = valueSeparator;
    }

    @Override
    public String extractValue(WorklistOrder order) {
        Collection<WorklistRequestedProcedure> reqs = order.getRequestedProcedures();

        // An order without a procedure collection gives null. An order whose procedures yield no
        // values gives whatever collectionJoin returns for an empty set.
        if (reqs == null) {
            return null;
        }

        // The HashSet merges duplicates across procedures but keeps no order, so the order of
        // values in the joined text does not follow procedure or step order.
        Set<Object> values = new HashSet<Object>();

        for (WorklistRequestedProcedure req : reqs) {
            Collection<WorklistScheduledProcedureStep> scheduledSteps = req.getScheduledProcedureSteps();
            values.addAll(ExtractorUtilities.collectNonNullDistinctValues(mModelProperty, scheduledSteps));
        }

        return StringJoin.collectionJoin(values, mValueSeparator);
    }
}
