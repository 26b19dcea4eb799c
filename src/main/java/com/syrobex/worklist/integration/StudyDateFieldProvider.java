package com.syrobex.worklist.integration;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.StudyDateField;

/**
 * <code>StudyDateFieldProvider</code> is responsible for providing the correct study date fields that should be
 * displayed for a given order.
 */
public interface StudyDateFieldProvider
{
	/**
	 * This method retrieves the correct date field that should be utilized for the <code>workflowOrder</code>
	 * 
	 * @param workflowOrder
	 *            the order.
	 * @return the desired date field that should be used as the study date.
	 */
	StudyDateField getStudyDateField(WorklistOrder workflowOrder);
}
