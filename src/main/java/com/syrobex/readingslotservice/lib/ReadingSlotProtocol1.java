/*
 * Binds the reading slot service interface to its wire format by pairing each domain type with a
 * transfer class that copies it out and rebuilds it. Each transfer class shown takes the domain
 * object in its constructor and gives a domain object back from readResolve. Every field those
 * transfer classes hold, such as ReadingSlot, TimeRange or the identifier types, is itself a type
 * paired here. That covers every type reached from the service's parameters and return values. The
 * two exception types are listed as well, and one shared instance carries all of these
 * registrations.
 */
package com.syrobex.readingslotservice.lib;

import com.syrobex.datamodels.commonidentifiers.ReadingGroupId;
import com.syrobex.datamodels.commonidentifiers.ReadingSlotAllocationId;
import com.syrobex.datamodels.commonidentifiers.ReadingSlotId;
import com.syrobex.datamodels.commonidentifiers.transferobject.ReadingGroupIdTransferObject1;
import com.syrobex.datamodels.commonidentifiers.transferobject.ReadingSlotAllocationIdTransferObject1;
import com.syrobex.datamodels.commonidentifiers.transferobject.ReadingSlotIdTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.readingslotservice.lib.exception.ReadingSlotAllocationAlreadyOccupiedServiceException;
import com.syrobex.readingslotservice.lib.exception.ReadingSlotExceptionType;
import com.syrobex.readingslotservice.lib.exception.ReadingSlotServiceException;
import com.syrobex.readingslotservice.lib.transferobject.AllocationEntryGroupQueryResultTransferObject1;
import com.syrobex.readingslotservice.lib.transferobject.AllocationGroupingCriterionTransferObject1;
import com.syrobex.readingslotservice.lib.transferobject.PersonNameTransferObject1;
import com.syrobex.readingslotservice.lib.transferobject.ReadingGroupTransferObject1;
import com.syrobex.readingslotservice.lib.transferobject.ReadingSlotAllocationEntryGroupTransferObject1;
import com.syrobex.readingslotservice.lib.transferobject.ReadingSlotAllocationEntryTransferObject1;
import com.syrobex.readingslotservice.lib.transferobject.ReadingSlotAllocationTransferObject1;
import com.syrobex.readingslotservice.lib.transferobject.ReadingSlotExceptionTypeTransferObject1;
import com.syrobex.readingslotservice.lib.transferobject.ReadingSlotOccupantTransferObject1;
import com.syrobex.readingslotservice.lib.transferobject.ReadingSlotPolicyTransferObject1;
import com.syrobex.readingslotservice.lib.transferobject.ReadingSlotTransferObject1;
import com.syrobex.readingslotservice.lib.transferobject.TimeRangeTransferObject1;
import com.syrobex.readingslotservice.lib.transferobject.WorkloadMetricsTransferObject1;

/**
 * The type argument ties this protocol to ReadingSlotService1, which getServiceApi also returns.
 */
public class ReadingSlotProtocol1 extends AbstractApplicationProtocol<ReadingSlotService1> {
   /**
    * Returned by getMinorVersion; it is kept as a string rather than a number.
    */
   private static final String MINOR_VERSION = "0";
   /**
    * Built once when the class is initialised, so the registrations in the constructor run exactly
    * once per class loader.
    */
   private static final ReadingSlotProtocol1 INSTANCE = new ReadingSlotProtocol1();

   /**
    * The constructor is private, so getInstance is the only way to obtain the protocol. The
    * identifier types come first, then the domain types, each with its version 1 transfer class.
    */
   private ReadingSlotProtocol1() {
      addTransferClass(ReadingGroupId.class, ReadingGroupIdTransferObject1.class);
      addTransferClass(ReadingSlotId.class, ReadingSlotIdTransferObject1.class);
      addTransferClass(ReadingSlotAllocationId.class, ReadingSlotAllocationIdTransferObject1.class);

      // Enum-like types such as AllocationGroupingCriterion, ReadingSlotPolicy and
      // ReadingSlotExceptionType travel as a name only; their transfer classes resolve the name
      // back to an instance.
      addTransferClass(AllocationGroupingCriterion.class, AllocationGroupingCriterionTransferObject1.class);
      addTransferClass(AllocationEntryGroupQueryResult.class, AllocationEntryGroupQueryResultTransferObject1.class);
      addTransferClass(PersonName.class, PersonNameTransferObject1.class);
      addTransferClass(ReadingGroup.class, ReadingGroupTransferObject1.class);
      addTransferClass(ReadingSlot.class, ReadingSlotTransferObject1.class);
      addTransferClass(ReadingSlotAllocation.class, ReadingSlotAllocationTransferObject1.class);
      addTransferClass(ReadingSlotAllocationEntry.class, ReadingSlotAllocationEntryTransferObject1.class);
      addTransferClass(ReadingSlotAllocationEntryGroup.class, ReadingSlotAllocationEntryGroupTransferObject1.class);
      addTransferClass(ReadingSlotExceptionType.class, ReadingSlotExceptionTypeTransferObject1.class);
      addTransferClass(ReadingSlotOccupant.class, ReadingSlotOccupantTransferObject1.class);
      addTransferClass(ReadingSlotPolicy.class, ReadingSlotPolicyTransferObject1.class);
      addTransferClass(TimeRange.class, TimeRangeTransferObject1.class);
      addTransferClass(WorkloadMetrics.class, WorkloadMetricsTransferObject1.class);

      // The occupied exception extends ReadingSlotServiceException, yet it is registered on its
      // own line, as a separate entry.
      addException(ReadingSlotServiceException.class);
      addException(ReadingSlotAllocationAlreadyOccupiedServiceException.class);
   }

   @Override
   public Class<ReadingSlotService1> getServiceApi() {
      return ReadingSlotService1.class;
   }

   @Override
   public String getMinorVersion() {
      return MINOR_VERSION;
   }

   /**
    * Returns the same instance on every call.
    */
   public static ReadingSlotProtocol1 getInstance() {
      return INSTANCE;
   }
}
