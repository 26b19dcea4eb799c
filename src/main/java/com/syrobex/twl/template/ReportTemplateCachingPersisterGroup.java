package com.syrobex.twl.template;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.CachingPersisterBuilder;

import java.util.Map;

/**
 * Helper class that keeps track of all the requested cache persisters.
 */
public class ReportTemplateCachingPersisterGroup {

    /**
     * This holds one persister per user name, built on first request. Entries are never removed,
     * and a null name is accepted as a key.
     */
    private final Map<String, CachingPersister<MultiMethodReportTemplate>> mPersisters = Maps.newHashMap();
    private final CachingPersisterBuilder<MultiMethodReportTemplate, String> mCacheBuilder;

    /**
     * Constructor.
     *
     * @param cacheBuilder the builder to use to build the CachingPersister instances
     */
    public ReportTemplateCachingPersisterGroup(
            CachingPersisterBuilder<MultiMethodReportTemplate, String> cacheBuilder) {
        mCacheBuilder = cacheBuilder;
    }

    /**
     * Get the CachingPersister for the given user name.
     *
     * @param userName the String to use
     * @return the CachingPersister requested
     */
    public CachingPersister<MultiMethodReportTemplate> getCachingPersisterFor(String userName) {
        // Only the first request for a user builds the persister, and so triggers its initial
        // refresh. Later calls return the same instance.
        if (mPersisters.containsKey(userName)) {
            return mPersisters.get(userName);
        }

        CachingPersister<MultiMethodReportTemplate> cache = mCacheBuilder.buildCachingPersister(userName);
        mPersisters.put(userName, cache);
        return cache;
    }
}
