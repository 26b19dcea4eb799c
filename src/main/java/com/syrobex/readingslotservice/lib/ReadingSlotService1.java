/*
 * Remote API of the reading slot service: query the available allocation entry groups, occupy
 * allocations by id, and read the policy. Of the three, only getReadingSlotPolicy declares no
 * ServiceException.
 */
package com.syrobex.readingslotservice.lib;

import com.syrobex.datamodels.commonidentifiers.ReadingSlotAllocationId;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface ReadingSlotService1 {
   /**
    * Returns the available reading slot allocation entry groups.
    */
   AllocationEntryGroupQueryResult getAvailableAllocationEntryGroups() throws ServiceException;

   void occupyReadingSlotAllocations(List<ReadingSlotAllocationId> readingSlotAllocationIds) throws ServiceException;

   ReadingSlotPolicy getReadingSlotPolicy();
}
