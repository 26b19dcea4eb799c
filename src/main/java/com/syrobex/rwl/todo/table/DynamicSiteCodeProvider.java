/*
 * Keeps a growing set of the site codes seen in the results of the periodic searcher it subscribes
 * to at construction. Codes are kept in the order first seen and are never removed, while search
 * starts and failures are ignored. getSiteCodes returns a read-only view, so callers see codes
 * added later without asking again.
 */
package com.syrobex.rwl.todo.table;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.desktoputilities.util.SiteCodeProvider;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class DynamicSiteCodeProvider implements SiteCodeProvider {
	final Set<String> mAllKnownSites = new LinkedHashSet<String>();
	
	private WorklistSearchListener<WorklistQueryResult> mWorklistSearchListener;

	public DynamicSiteCodeProvider(PeriodicWorklistItemSearcher<WorklistQueryResult> searcher) {
		mWorklistSearchListener = createListener();
		searcher.addWorklistSearchListener(mWorklistSearchListener);
	}
	
	private WorklistSearchListener<WorklistQueryResult> createListener() {
		return new WorklistSearchListener<WorklistQueryResult>() {

			@Override
			public void searchStarted() {
			}

			@Override
			public void handleSearchResults(WorklistItemSearchResult<WorklistQueryResult> searchResult) {
				WorklistQueryResult result = searchResult.getMatchResult().getResult();
				// Copying into a HashSet drops equal orders before their codes are read. Blank
				// codes are skipped, and a code already known is ignored by the set.
				for (WorklistOrder order: new HashSet<WorklistOrder>(result.getOrders())) {
					String siteCode = order.getProperty(WorklistOrder.SiteCode);
					if (StringCheck.isStringBlank(siteCode)) {
						continue;
					}
					mAllKnownSites.add(siteCode);
				}
			}

			@Override
			public void handleSearchFailure(Exception exception) {
			}
		};
	}

	@Override
	public Set<String> getSiteCodes() {
		return Collections.unmodifiableSet(mAllKnownSites);
	}

}
