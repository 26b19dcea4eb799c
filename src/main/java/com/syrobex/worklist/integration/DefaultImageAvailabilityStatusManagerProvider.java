/*
 * Keeps one ImageAvailabilityStatusManager per UniversalWorkflowItemId, creating each lazily from
 * the supplied factory on first request. Both methods call ensureEventDispatcherThread before
 * touching the plain HashMap.
 */
package com.syrobex.worklist.integration;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Supplier;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.HashMap;
import java.util.Map;

public class DefaultImageAvailabilityStatusManagerProvider implements ImageAvailabilityStatusManagerProvider
{
    private final Map<UniversalWorkflowItemId, ImageAvailabilityStatusManager> mImageAvailabilityStatusManagers = new HashMap<UniversalWorkflowItemId, ImageAvailabilityStatusManager>();
    private final Supplier<ImageAvailabilityStatusManager> mFactory;

    public DefaultImageAvailabilityStatusManagerProvider(final Supplier<ImageAvailabilityStatusManager> factory)
    {
        mFactory = factory;
    }

    /**
     * Repeated calls with an equal id return the same manager instance, so status and listeners
     * accumulate per workflow item.
     */
    @Override
    public ImageAvailabilityStatusManager getImageAvailabilityStatusManager(final UniversalWorkflowItemId universalWorkflowItemId)
    {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (!mImageAvailabilityStatusManagers.containsKey(universalWorkflowItemId)) {
            mImageAvailabilityStatusManagers.put(universalWorkflowItemId, mFactory.get());
        }

        return mImageAvailabilityStatusManagers.get(universalWorkflowItemId);
    }

    /**
     * After removal, the next get for that id builds a fresh manager with no statuses,
     * once-offline orders or listeners.
     */
    @Override
    public void removeImageAvailabilityStatusManager(final UniversalWorkflowItemId universalWorkflowItemId)
    {
        EventQueueUtilities.ensureEventDispatcherThread();

        mImageAvailabilityStatusManagers.remove(universalWorkflowItemId);
    }
}
