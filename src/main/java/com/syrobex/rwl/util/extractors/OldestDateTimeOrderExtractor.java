/*
 * Makes order extractors that pick the smallest date among either the scheduled procedure steps or
 * the requested procedures of an order. The two factory methods pair a date-reading function for
 * the given property with the matching function that lists an order's items. The private
 * constructor passes both, together with a MinItemSelector over dates, to the
 * DateTimeOrderExtractor base class.
 */
package com.syrobex.rwl.util.extractors;

import DataStructures.ItemSelector.MinItemSelector;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure.RequestedProcedureProperty;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepProperty;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;

import java.util.Collection;
import java.util.Date;

public class OldestDateTimeOrderExtractor<T> extends DateTimeOrderExtractor<T> {

	/**
	 * The per-step date reader comes from WorklistOrderUtils for the given step property. The item
	 * function is the shared scheduled-step extractor.
	 */
	public static OldestDateTimeOrderExtractor<WorklistScheduledProcedureStep> extractorFromScheduledStep(
			ScheduledProcedureStepProperty prop) {
		return new OldestDateTimeOrderExtractor<WorklistScheduledProcedureStep>(WorklistOrderUtils.getScheduledProcedureStepDateExtractor(prop),
				WorklistOrderUtils.SCHEDULED_PROCEDURE_STEP_EXTRACTOR);
	}

	/**
	 * Same as the step variant, but it reads the given requested-procedure property from each
	 * requested procedure of the order.
	 */
	public static OldestDateTimeOrderExtractor<WorklistRequestedProcedure> extractorFromRequestedProcedure(
			RequestedProcedureProperty prop) {
		return new OldestDateTimeOrderExtractor<WorklistRequestedProcedure>(WorklistOrderUtils.getRequestedProcedureDateExtractor(prop),
				WorklistOrderUtils.REQUESTED_PROCEDURE_EXTRACTOR);
	}

	/**
	 * The constructor is private, so instances come only from the two factories, which keep the
	 * date function and item function typed to the same item kind.
	 */
	private OldestDateTimeOrderExtractor(Function<T, Date> dateFunction,
			Function<WorklistOrder, Collection<T>> itemsFunction) {
		super(dateFunction, itemsFunction, new MinItemSelector<Date>());
	}
}
