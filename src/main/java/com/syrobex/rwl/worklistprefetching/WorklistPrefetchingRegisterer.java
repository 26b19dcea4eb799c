package com.syrobex.rwl.worklistprefetching;

import com.syrobex.lib.desktoputilities.searching.RefreshableSearcher;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;

/**
 * Used to register an OrderFinder, starting the processes keeping its worklist prefetched. Several order finders can
 * be registered.
 * 
 */
public interface WorklistPrefetchingRegisterer
{

    /**
     * Each call registers one more finder; several finders can be registered through the same
     * registerer.
     */
    void register(OrderFinder inOrderFinder, RefreshableSearcher inOrderSearcher, CachedLocalImageCountProvider inLocalImageCountProvider);

}
