/*
 * Forwards worklist order lookups to a WorklistServices5 service, choosing between the report and
 * no-report service calls from a flag, timing the set-based lookup and logging its duration and
 * result count.
 */
package com.syrobex.viewer.datasource;

import TimeUtilities.StopWatch;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklist.integration.StudyDateFieldProvider;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.util.List;
import java.util.Set;

/**
 * Facade that forwards the worklist searches
 *
 * 
 */
public class RisOrderSearcher implements WorklistOrderSource
{
	private final WorklistServices5 service;
	private final boolean withReports;
	private final StudyDateFieldProvider dateFieldProvider;

	public RisOrderSearcher(final WorklistServices5 service, final boolean withReports, final StudyDateFieldProvider dateFieldProvider)
	{
		// The service is required; the date field provider is stored as given and may be null.
		this.service = Preconditions.checkNotNull(service);
		this.withReports = withReports;
		this.dateFieldProvider = dateFieldProvider;
	}

	@Override
	public List<WorklistOrder> getOrdersByStudyUids(final Set<String> studyUIDs) throws ServiceException
	{
		// The set-based lookup goes through fetchOrders, passing the inverse of the withReports
		// flag.
		return fetchOrders(studyUIDs, !withReports);
	}

	@Override
	public List<WorklistOrder> getOrdersByStudyUidList(final List<String> studyUIDs) throws ServiceException
	{
		return service.getOrdersByAccessionNumbersWithoutReports(studyUIDs);
	}

	@Override
	public StudyDateFieldProvider getStudyDateFieldProvider()
	{
		return dateFieldProvider;
	}

	private List<WorklistOrder> fetchOrders(final Set<String> patientIDs, final boolean withReport) throws ServiceException
	{
		final StopWatch watch = new StopWatch().start();
		// The set is copied into an immutable list for the service call; Guava's copyOf rejects
		// null elements with a NullPointerException, and the list follows the set's iteration
		// order.
		final List<WorklistOrder> orders = withReport
				? service.getOrdersByPatientIds(ImmutableList.copyOf(patientIDs))
				: service.getOrdersByPatientIdsWithoutReports(ImmutableList.copyOf(patientIDs));

		final long timeElapsed = watch.getElapsedTime();
		// Logs the elapsed milliseconds from the stopwatch together with the ids and the number of
		// orders returned.
		DebugUtilities.printTrace("IntelePacsRisSearcher: get orders(" + (withReport ? "withReport" : "withoutReport") + ") for patientIDs" + patientIDs + " took " + timeElapsed + " ms (count=" + orders.size() + ")");
		return orders;
	}
}
