/*
 * Fetches report templates by refreshing a required caching persister; the host name passed to
 * fetchReportTemplates is not used, and callers read the refreshed data through
 * getCachingPersister.
 */
package com.syrobex.rwl.multimethodreporting.template;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;

public class ReportTemplateFetcherImpl implements ReportTemplateFetcher {

	private final CachingPersister<MultiMethodReportTemplate> mCachingPersister;

	public ReportTemplateFetcherImpl(CachingPersister<MultiMethodReportTemplate> cachingPersister) {
		// Fails at construction with NullPointerException when no persister is given.
		mCachingPersister = Preconditions.checkNotNull(cachingPersister);
	}

	@Override
	public void fetchReportTemplates(String hostName) {
		mCachingPersister.refresh();
	}

	public CachingPersister<MultiMethodReportTemplate> getCachingPersister() {
		return mCachingPersister;
	}
}
