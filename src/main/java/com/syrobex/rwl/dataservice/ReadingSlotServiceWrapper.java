/*
 * Implements ReadingSlotService1 by asking the provider for the current service on every call.
 * Policy queries are answered from the policy fetched at construction. Both constructor arguments
 * must be non-null.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.datamodels.commonidentifiers.ReadingSlotAllocationId;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.readingslotservice.lib.AllocationEntryGroupQueryResult;
import com.syrobex.readingslotservice.lib.ReadingSlotPolicy;
import com.syrobex.readingslotservice.lib.ReadingSlotService1;

import java.util.List;
import java.util.Objects;

class ReadingSlotServiceWrapper implements ReadingSlotService1 {

    private final ServiceProvider<ReadingSlotService1> mServiceProvider;
    private final ReadingSlotPolicy mReadingSlotPolicy;

    public ReadingSlotServiceWrapper(
            ServiceProvider<ReadingSlotService1> serviceProvider, ReadingSlotPolicy readingSlotPolicy) {
        this.mServiceProvider = Objects.requireNonNull(serviceProvider);
        this.mReadingSlotPolicy = Objects.requireNonNull(readingSlotPolicy);
    }

    @Override
    public AllocationEntryGroupQueryResult getAvailableAllocationEntryGroups() throws ServiceException {
        return getService().getAvailableAllocationEntryGroups();
    }

    @Override
    public void occupyReadingSlotAllocations(List<ReadingSlotAllocationId> allocationIds)
            throws ServiceException {
        getService().occupyReadingSlotAllocations(allocationIds);
    }

    /**
     * Fetched on each call rather than stored, so each request uses whatever service the provider
     * returns at that moment. A ServiceException from the provider reaches the caller.
     */
    private ReadingSlotService1 getService() throws ServiceException {
        return mServiceProvider.getService();
    }

    /**
     * Returns the policy fetched at construction; it is never refreshed here.
     */
    @Override
    public ReadingSlotPolicy getReadingSlotPolicy() {
        return mReadingSlotPolicy;
    }
}
