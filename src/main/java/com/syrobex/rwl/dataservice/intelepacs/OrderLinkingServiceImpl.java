/*
 * Serves order-linking queries through clients created per call from the session. At construction
 * it records whether the service object it was given implements version 2. Single-item queries
 * work with any version 1 client. Batch and predefined-linking queries need version 2 and pass
 * through createOrderLinkingService2Client, which checks both the recorded flag and the new
 * client's type. isVersionSupported reports that same flag to callers.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.orderlinkingservice.lib.OrderLinkingClient;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService1;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

import java.util.List;

class OrderLinkingServiceImpl implements OrderLinkingService2 {

	private final SessionInfoProvider mSessionInfoProvider;
	/**
	 * Fixed at construction and never re-evaluated, so it decides version 2 support for the
	 * object's whole lifetime.
	 */
	private final boolean mVersion2Supported;

	public OrderLinkingServiceImpl(OrderLinkingService1 orderLinkingService, SessionInfoProvider sessionInfoProvider) {
		Preconditions.checkNotNull(orderLinkingService);
		Preconditions.checkNotNull(sessionInfoProvider);
		mSessionInfoProvider = sessionInfoProvider;
		// The passed service is used only for this type test and is not kept. Every query builds
		// its own client instead.
		mVersion2Supported = orderLinkingService instanceof OrderLinkingService2;
		if (!mVersion2Supported) {
			DebugUtilities.printTrace("OrderLinkingService2 is not available. Long Term Parked information will not be available.");
		}
	}

	@Override
	public List<WorkflowItemId> queryLinkingInformation(final WorkflowItemId workflowItemId) throws WorklistQueryServiceException, ServiceException {
		// Uses the client as returned, typed as version 1, so this method works whether or not
		// version 2 is supported.
		return OrderLinkingClient.createOrderLinkingServiceClient(
				mSessionInfoProvider.getBaseUrl(),
				mSessionInfoProvider.getUsername(),
				mSessionInfoProvider.getSessionId()).queryLinkingInformation(workflowItemId);
	}

	@Override
	public List<List<WorkflowItemId>> queryLinkingInformationBatch(final List<WorkflowItemId> workflowItemIds)
			throws WorklistQueryServiceException, ServiceException {
		return createOrderLinkingService2Client().queryLinkingInformationBatch(workflowItemIds);
	}

	@Override
	public List<List<WorkflowItemId>> queryPredefinedLinking(final List<WorkflowItemId> workflowItemId)
			throws WorklistQueryServiceException, ServiceException {
		return createOrderLinkingService2Client().queryPredefinedLinking(workflowItemId);
	}

	/**
	 * There are two gates. The constructor flag fails fast without creating a client. The type
	 * check on the new client catches one that does not implement version 2 even though the flag
	 * said it would. Both raise UnsupportedProtocolException.
	 */
	private OrderLinkingService2 createOrderLinkingService2Client() throws UnsupportedProtocolException, ServiceException {
		if (!mVersion2Supported) {
			throw new UnsupportedProtocolException("OrderLinkingService2 not supported.");
		}
		final OrderLinkingService1 client = OrderLinkingClient.createOrderLinkingServiceClient(mSessionInfoProvider.getBaseUrl(),
				mSessionInfoProvider.getUsername(), mSessionInfoProvider.getSessionId());
		if (!(client instanceof OrderLinkingService2)) {
			throw new UnsupportedProtocolException("OrderLinkingService2 not supported.");
		}
		return (OrderLinkingService2) client;
	}

	/**
	 * Version 1 is always true and version 2 follows the constructor flag. Any other number, such
	 * as 0 or 3, gives false.
	 */
	public boolean isVersionSupported(final int version) {
		if (version == 1) {
			return true;
		} else if (version == 2) {
			return mVersion2Supported;
		}
		return false;
	}
}
