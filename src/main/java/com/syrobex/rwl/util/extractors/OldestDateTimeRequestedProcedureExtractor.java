/*
 * Returns the earliest value of one configured date property across a requested procedure's
 * scheduled steps, or null when no step supplies one.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepProperty;

import java.util.Date;

public class OldestDateTimeRequestedProcedureExtractor implements WorklistRequestedProcedureExtractor {
	ScheduledProcedureStepProperty mDateProperty;

	public OldestDateTimeRequestedProcedureExtractor(ScheduledProcedureStepProperty prop) {
		mDateProperty = prop;
	}

	@Override
	public Date extractValue(WorklistRequestedProcedure pro) {
		// A null date only replaces a null result. Once a date is held, only a strictly earlier
		// date replaces it. For steps with null, 5 Jan and 3 Jan, the result goes null, then 5
		// Jan, then 3 Jan. With no steps the result stays null.
		Date oldestDate = null;
		for (WorklistScheduledProcedureStep sch : pro.getScheduledProcedureSteps()) {
			Date tempDate = (Date) sch.getProperty(mDateProperty);
			if (oldestDate != null) {
				if (tempDate == null || !tempDate.before(oldestDate)) {
					continue;
				}
			}
			oldestDate = tempDate;
		}
		return oldestDate;
	}

}
