/*
 * Gives subclasses a single lookup, getResultCommunication, backed by the CriticalResultProvider
 * fixed at construction.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.worklist.WorklistOrder;

/**
 * Base of the critical result column extractors: finds the result communication of an order, by
 * its accession number, in the provider.
 */
public abstract class ResultCommunicationExtractor {

	private final CriticalResultProvider mCriticalResultProvider;

	protected ResultCommunicationExtractor(CriticalResultProvider criticalResultProvider) {
		mCriticalResultProvider = criticalResultProvider;
	}

	/**
	 * Null when the order has no result communication.
	 */
	protected ResultCommunication getResultCommunication(WorklistOrder order) {
		// The lookup key is only the accession number, so two orders sharing one get the same
		// communication. A null order throws NullPointerException.
		return mCriticalResultProvider.getResultCommunication(order.getAccessionNumber());
	}
}
