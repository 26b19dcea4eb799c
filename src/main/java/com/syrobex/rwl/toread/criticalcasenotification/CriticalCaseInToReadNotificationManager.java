/*
 * Defines a component that receives worklist orders and may publish a critical-case notification,
 * together with factories that choose an implementation from site configuration. The public create
 * builds a searcher supplier from the data service and passes it to the testable create. The
 * testable create calls that supplier only when a critical-notification priority is configured;
 * otherwise it returns the shared no-op DISABLED instance. Callers feed orders through
 * handleOrders, ask for a new search with refresh, and call dispose when finished.
 */
package com.syrobex.rwl.toread.criticalcasenotification;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.actors.SystemEventBus;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.List;
import java.util.function.Supplier;

public interface CriticalCaseInToReadNotificationManager {

	void handleOrders(List<WorklistOrder> orders);

	void dispose();

	void refresh();

	public static CriticalCaseInToReadNotificationManager create(
			final SiteConfiguration siteConfiguration,
			final WorklistDataService worklistDataService,
			final SessionIdTracker sessionIdTracker,
			final LocalOrderStateTracker stateTracker,
			final WorklistDataServiceUser user,
			final OrderClosingTabListener tabListener) {
		// The searcher is passed as a supplier so nothing is built when the feature is off, and
		// the DEFAULT publisher is filled in for production use.
		return create(
				siteConfiguration,
				sessionIdTracker,
				stateTracker,
				user,
				tabListener,
				SystemEventBus.Publisher.DEFAULT,
				DefaultCriticalCaseInToReadNotificationManager.createCriticalCaseNotificationTriggerSearcher(
						worklistDataService, user, siteConfiguration));
	}

	@VisibleForTesting
	static CriticalCaseInToReadNotificationManager create(
			final SiteConfiguration siteConfiguration,
			final SessionIdTracker sessionIdTracker,
			final LocalOrderStateTracker stateTracker,
			final WorklistDataServiceUser user,
			final OrderClosingTabListener tabListener,
			final SystemEventBus.Publisher publisher,
			final Supplier<PeriodicWorklistItemSearcher<WorklistQueryResult>> searcher) {
		// This check must come before searcher.get(): the supplier from the public create calls
		// get() on this same priority, which would throw if it were absent.
		if (siteConfiguration.getPriorityForCriticalNotification().isPresent()) {
			return new DefaultCriticalCaseInToReadNotificationManager(
					siteConfiguration,
					stateTracker,
					sessionIdTracker,
					user,
					publisher,
					tabListener,
					searcher.get());

		} else {
			return DISABLED;
		}
	}

	/**
	 * One stateless instance is shared by every caller when the feature is off, so calling dispose
	 * on it any number of times has no effect.
	 */
	final static CriticalCaseInToReadNotificationManager DISABLED =
			new DisabledCriticalCaseInToReadNotificationManager();

	/**
	 * Null-object implementation whose three methods do nothing, so callers never need to check
	 * whether the feature is enabled.
	 */
	static class DisabledCriticalCaseInToReadNotificationManager implements CriticalCaseInToReadNotificationManager {
		DisabledCriticalCaseInToReadNotificationManager() {
		}

		@Override
		public void handleOrders(final List<WorklistOrder> orders) {
			// do nothing
		}

		@Override
		public void refresh() {
			// do nothing
		}

		@Override
		public void dispose() {
			// do nothing
		}
	}
}
