/*
 * Builds date extractors that return the latest date from an order's scheduled procedure steps or
 * requested procedures. A MaxItemSelector is fixed as the selector, so callers choose only which
 * date property is read.
 */
package com.syrobex.rwl.util.extractors;

import DataStructures.ItemSelector.MaxItemSelector;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure.RequestedProcedureProperty;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepProperty;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Collection;
import java.util.Date;

public class LatestDateTimeOrderExtractor<T> extends DateTimeOrderExtractor<T> {

    /**
     * Private, so instances come only from the two static factories below.
     */
    private LatestDateTimeOrderExtractor(Function<T, Date> dateExtractor,
            Function<WorklistOrder, Collection<T>> dateContainersProvider) {
        // MaxItemSelector makes the parent return the greatest, that is the latest, date.
        super(dateExtractor, dateContainersProvider, new MaxItemSelector<Date>());
    }

    /**
     * Reads the given date property from each scheduled procedure step of the order, using the
     * steps provided by SCHEDULED_PROCEDURE_STEP_EXTRACTOR.
     */
    public static WorklistOrderComparableExtractor extractorFromScheduledStep(ScheduledProcedureStepProperty dateProperty) {
        return new LatestDateTimeOrderExtractor<WorklistScheduledProcedureStep>(WorklistOrderUtils.getScheduledProcedureStepDateExtractor(dateProperty),
                WorklistOrderUtils.SCHEDULED_PROCEDURE_STEP_EXTRACTOR);
    }

    /**
     * Reads the given date property from each requested procedure of the order, using the
     * procedures provided by REQUESTED_PROCEDURE_EXTRACTOR.
     */
    public static WorklistOrderComparableExtractor extractorFromRequestedProcedure(RequestedProcedureProperty dateProperty) {
        return new LatestDateTimeOrderExtractor<WorklistRequestedProcedure>(WorklistOrderUtils.getRequestedProcedureDateExtractor(dateProperty),
                WorklistOrderUtils.REQUESTED_PROCEDURE_EXTRACTOR);
    }
}
