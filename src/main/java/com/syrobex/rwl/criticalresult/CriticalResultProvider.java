/*
 * Holds result communications keyed by accession number: they are replaced in bulk, looked up one
 * at a time, listed, and counted as pending.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;

import java.util.List;
import java.util.Set;

public interface CriticalResultProvider {
	ResultCommunication getResultCommunication(String accessionNumber);

	void setResultCommunications(List<ResultCommunication> resultCommunications);

	Set<String> getAllAccessionNumbers();

	int getNumberPending();
}
