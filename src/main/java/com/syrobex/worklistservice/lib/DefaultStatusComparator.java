/*
 * Orders status strings by their place in the transition sequence of the Hl7OrderStatusConfig
 * given at construction. Every public comparison funnels into the static compareStatuses. That
 * method delegates to the config only when both statuses are in the sequence; otherwise it throws
 * UnknownStatusException, quoting the full sequence.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.util.OrderStatusUtilities.StatusComparator;
import com.syrobex.datamodels.worklist.util.OrderStatusUtilities.UnknownStatusException;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;

public final class DefaultStatusComparator implements StatusComparator 
{
	private final Hl7OrderStatusConfig mOrderStatusConfig;
	
	public DefaultStatusComparator(Hl7OrderStatusConfig orderStatusConfig)
	{
		mOrderStatusConfig = orderStatusConfig;
	}
	
	@Override
	public int compareStatuses(String thisStatus, String thatStatus) throws UnknownStatusException {
		return compareStatuses(thisStatus, thatStatus, mOrderStatusConfig);
	}

	@Override
	public int compareWithCompletedStatus(String thisStatus) throws UnknownStatusException {
		// Compares against the config's completed status; the sign of the result follows the
		// config's compareStatus.
		return compareStatuses(thisStatus, mOrderStatusConfig.statusCompleted());
	}

	@Override
	public int compareWithReportAvailableStatus(String thisStatus) throws UnknownStatusException {
		return compareStatuses(thisStatus, mOrderStatusConfig.statusReportAvailable());
	}
	
	/**
	 * Static and package-visible, so it works with any config; its return value is exactly what
	 * statusConfig.compareStatus gives.
	 */
	static int compareStatuses(String thisStatus, String thatStatus, Hl7OrderStatusConfig statusConfig) throws UnknownStatusException
	{
		boolean thisStatusInTransitionSequence = statusConfig.isContainedInTransitionSequence(thisStatus);
		boolean thatStatusInTransitionSequence = statusConfig.isContainedInTransitionSequence(thatStatus);

		if (thisStatusInTransitionSequence && thatStatusInTransitionSequence)
		{
			return statusConfig.compareStatus(thisStatus, thatStatus);
		}
		else
		{
			// Names thisStatus by default and switches to thatStatus when that one is unknown, so
			// if both are unknown the message names only thatStatus.
			String unknownStatus = thisStatus;
			if (thatStatusInTransitionSequence == false)
			{
				unknownStatus = thatStatus;
			}
			throw new UnknownStatusException("Status " + unknownStatus + " is unknown to the PACS state transition sequence: "
					+ statusConfig.getTransitionSequence());
		}
	}
}
