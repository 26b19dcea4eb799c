/*
 * Static factories for caching quick-text persisters, plus a helper that merges a stored quick
 * text with its PACS counterpart. Each caching persister wraps a fetcher and a persister with a
 * synchronized cache keyed by an id extractor, and keeps items ordered by the quick-text name
 * comparator.
 */
package com.syrobex.lib.desktoputilities.quicktext;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextUtilities;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.Fetcher;
import com.syrobex.lib.desktoputilities.persistence.PersistenceUtils;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.cache.SynchronizedCache;

public final class QuickTextPersisterUtils
{

	public static <Q extends QuickText> CachingPersister<Q> createCachingQuickTextPersister(
			Fetcher<Q> fetcher, Persister<Q> persister)
	{
		// Keys the cache by the standard quick-text id function.
		return createCachingQuickTextPersister(fetcher, persister,
				QuickTextUtilities.getIdFunction());
	}

	public static <Q extends QuickText> CachingPersister<Q> createCachingQuickTextPersister(
			Fetcher<Q> fetcher, Persister<Q> persister, Function<Q, ?> idExtractor)
	{
		return PersistenceUtils.createSortedCachingPersister(fetcher, persister,
				SynchronizedCache.createCache(idExtractor), QuickTextUtilities.createNameComparator());
	}

	public static MultiMethodQuickText preserveNewFieldsOnOldPacs(MultiMethodQuickText persistedText,
			MultiMethodQuickText pacsText)
	{
		// Keeps the persisted text but takes the revision id and id from the PACS text.
		return MultiMethodQuickTextBuilder.from(persistedText).setRevisionId(pacsText.getRevisionId())
				.setId(pacsText.getId()).build();

	}
}
