package com.syrobex.worklist.integration;

import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;
import com.syrobex.worklistservice.lib.WorklistServices5;

/**
 * Interface that can be implemented by a 'container object' that initializes and provides access to generic low-level
 * workflow integration components.
 */
public interface WorklistDataServiceContainer
{
	/**
	 * @return The WorklistServices5 instance associated with the container.
	 */
	WorklistServices5 getWorklistServices5();

	/**
	 * @return The OrderLinkingService2 instance associated with the container.
	 */
	OrderLinkingService2 getOrderLinkingService2();

	/**
	 * Gets the <code>StudyDateFieldProvider</code>.
	 *
	 * @return the date field provider.
	 */
	StudyDateFieldProvider getStudyDateFieldProvider();
}
