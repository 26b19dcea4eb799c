/*
 * Combines a private template cache that each instance creates for itself with a shared cache that
 * is passed in and may be used by other instances. Writes are routed by the template's sharing
 * scope, reads consult the private cache before the shared one, and events from both caches reach
 * this cache's own listeners through one forwarding listener per inner cache. Replacing content
 * and destroying must run on the event dispatch thread.
 */
package com.syrobex.twl.template;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateUtils;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.persistence.cache.Cache;
import com.syrobex.lib.desktoputilities.persistence.cache.CacheListener;
import com.syrobex.lib.desktoputilities.persistence.cache.CacheListenerSupport;
import com.syrobex.lib.desktoputilities.persistence.cache.SynchronizedCache;

import java.util.Optional;
import java.util.Set;

/**
 * A report template cache that combines a per-user private cache with a shared cache. Templates are routed to one
 * or the other according to their sharing scope, and events from both are forwarded to this cache's listeners.
 */
public class ReportTemplateCache implements Cache<MultiMethodReportTemplate> {

    /**
     * Keyed by template ID. Each instance creates its own, so it holds only this instance's
     * PRIVATE templates.
     */
    private final Cache<MultiMethodReportTemplate> mUserPrivateCache;
    /**
     * Kept in a field so the same instance can be detached and reattached in setValues.
     */
    private final CacheListener<MultiMethodReportTemplate> mUserPrivateCacheListener;
    /**
     * Holds SHARED templates. This class does not destroy it, and other instances may hold the
     * same cache.
     */
    private final Cache<MultiMethodReportTemplate> mSharedCache;
    private final CacheListener<MultiMethodReportTemplate> mSharedCacheListener;
    /**
     * Receives every event forwarded from the two inner caches. External listeners are registered
     * here, not on the inner caches.
     */
    private final CacheListenerSupport<MultiMethodReportTemplate> mCacheListenerSupport;

    /**
     * Create an instance with the given sharedCache.
     *
     * @param sharedCache the shared cache
     */
    ReportTemplateCache(Cache<MultiMethodReportTemplate> sharedCache) {
        mUserPrivateCache = SynchronizedCache.createCache(MultiMethodReportTemplateUtils.EXTRACT_TEMPLATE_ID_FUNCTION);
        mSharedCache = sharedCache;
        mCacheListenerSupport = new CacheListenerSupport<>();
        mSharedCacheListener = createCacheListener(mCacheListenerSupport);
        mSharedCache.addCacheListener(mSharedCacheListener);
        mUserPrivateCacheListener = createCacheListener(mCacheListenerSupport);
        mUserPrivateCache.addCacheListener(mUserPrivateCacheListener);
    }

    /**
     * @see Cache#getValues()
     */
    @Override
    public synchronized Set<MultiMethodReportTemplate> getValues() {
        // Returns a Guava union view over the two sets as returned. A template that is equal in
        // both sets appears once.
        return Sets.union(mUserPrivateCache.getValues(), mSharedCache.getValues());
    }

    /**
     * @see Cache#getItem(Object)
     */
    @Override
    public Optional<MultiMethodReportTemplate> getItem(Object key) {
        // The private cache is checked first, so a private template hides a shared one with the
        // same key.
        Optional<MultiMethodReportTemplate> userTemplate = mUserPrivateCache.getItem(key);
        if (userTemplate.isPresent()) {
            return userTemplate;
        }
        return mSharedCache.getItem(key);
    }

    /**
     * @see Cache#setValues(Set)
     */
    @Override
    public void setValues(Set<MultiMethodReportTemplate> values) {
        EventQueueUtilities.ensureEventDispatcherThread();

        Set<MultiMethodReportTemplate> userPrivateValues = Sets.newHashSet();
        Set<MultiMethodReportTemplate> sharedValues = Sets.newHashSet();

        // Every template is sorted before either cache is changed. An unknown scope therefore
        // throws with both caches untouched, and a null scope fails at equals.
        for (MultiMethodReportTemplate template : values) {
            SharingScope sharingScope = template.getSharingScope();
            if (sharingScope.equals(SharingScope.PRIVATE)) {
                userPrivateValues.add(template);
            } else if (sharingScope.equals(SharingScope.SHARED)) {
                sharedValues.add(template);
            } else {
                throw new IllegalArgumentException("Unknown sharing scope: " + sharingScope);
            }
        }

        // The listeners are detached while both caches are replaced, so that a single
        // contentReplaced event is fired afterwards.
        synchronized (this) {
            mUserPrivateCache.removeCacheListener(mUserPrivateCacheListener);
            mSharedCache.removeCacheListener(mSharedCacheListener);

            // The shared cache is replaced first, then the private one. For example, 2 PRIVATE and
            // 3 SHARED templates leave 2 in the private cache and 3 in the shared one.
            mSharedCache.setValues(sharedValues);
            mUserPrivateCache.setValues(userPrivateValues);

            mSharedCache.addCacheListener(mSharedCacheListener);
            mUserPrivateCache.addCacheListener(mUserPrivateCacheListener);
        }

        // Fired outside the lock, so listeners run without holding this object's monitor.
        mCacheListenerSupport.fireContentReplaced();
    }

    /**
     * @see Cache#deleteItem(Object)
     */
    @Override
    public void deleteItem(MultiMethodReportTemplate item) {
        Preconditions.checkArgument(item != null, "Cannot delete a null item from the cache");

        // The throw is deferred until after the synchronized block, so the exception is raised
        // without holding the lock. An unknown scope changes neither cache.
        boolean foundSharingScope = true;
        SharingScope sharingScope = item.getSharingScope();
        synchronized (this) {
            if (sharingScope.equals(SharingScope.PRIVATE)) {
                // The inner cache's own event reaches this cache's listeners through the
                // forwarding listener while this lock is held.
                mUserPrivateCache.deleteItem(item);
            } else if (sharingScope.equals(SharingScope.SHARED)) {
                mSharedCache.deleteItem(item);
            } else {
                foundSharingScope = false;
            }
        }
        if (!foundSharingScope) {
            throw new IllegalArgumentException("Unknown sharing scope: " + sharingScope);
        }
    }

    /**
     * @see Cache#addItem(Object)
     */
    @Override
    public void addItem(MultiMethodReportTemplate item) {
        Preconditions.checkArgument(item != null, "Cannot add a null item from the cache");

        // Follows the same pattern as deleteItem: route by scope under the lock, and throw for an
        // unknown scope after the lock is released.
        boolean foundSharingScope = true;
        SharingScope sharingScope = item.getSharingScope();
        synchronized (this) {
            if (sharingScope.equals(SharingScope.PRIVATE)) {
                mUserPrivateCache.addItem(item);
            } else if (sharingScope.equals(SharingScope.SHARED)) {
                mSharedCache.addItem(item);
            } else {
                foundSharingScope = false;
            }
        }
        if (!foundSharingScope) {
            throw new IllegalArgumentException("Unknown sharing scope: " + sharingScope);
        }
    }

    /**
     * @see Cache#addCacheListener(CacheListener)
     */
    @Override
    public void addCacheListener(CacheListener<MultiMethodReportTemplate> listener) {
        mCacheListenerSupport.addCacheListener(listener);
    }

    /**
     * @see Cache#removeCacheListener(CacheListener)
     */
    @Override
    public void removeCacheListener(CacheListener<MultiMethodReportTemplate> listener) {
        mCacheListenerSupport.removeCacheListener(listener);
    }

    /**
     * @see Cache#destroy()
     */
    @Override
    public void destroy() {
        EventQueueUtilities.ensureEventDispatcherThread();

        mUserPrivateCache.destroy();
        // The shared cache is only detached, not destroyed, so its contents stay available to any
        // other cache built on it.
        mSharedCache.removeCacheListener(mSharedCacheListener);
    }

    /**
     * A static method, so each listener captures only the support object and no reference to this
     * cache. Every callback forwards its event unchanged.
     */
    private static CacheListener<MultiMethodReportTemplate> createCacheListener(
        final CacheListenerSupport<MultiMethodReportTemplate> listenerSupport) {

        return new CacheListener<MultiMethodReportTemplate>() {
            @Override
            public void contentReplaced() {
                listenerSupport.fireContentReplaced();
            }

            @Override
            public void itemAdded(MultiMethodReportTemplate template) {
                listenerSupport.fireItemAdded(template);
            }

            @Override
            public void itemUpdated(MultiMethodReportTemplate oldTemplate, MultiMethodReportTemplate newTemplate) {
                listenerSupport.fireItemUpdated(oldTemplate, newTemplate);
            }

            @Override
            public void itemDeleted(MultiMethodReportTemplate template) {
                listenerSupport.fireItemDeleted(template);
            }
        };
    }
}
