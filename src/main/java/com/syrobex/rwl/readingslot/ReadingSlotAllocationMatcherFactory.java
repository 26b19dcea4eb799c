/*
 * Chooses, from a reading slot policy, how two allocations are judged to be the same.
 * ForcedSingleUnoccupiedAllocation compares allocation ids.
 * ForcedSingleUnoccupiedAllocationVariedShifts compares the ids of the allocations' reading slots.
 * Any other policy is rejected.
 */
package com.syrobex.rwl.readingslot;

import com.syrobex.readingslotservice.lib.ReadingSlotAllocation;
import com.syrobex.readingslotservice.lib.ReadingSlotPolicy;

public class ReadingSlotAllocationMatcherFactory {
    public interface ReadingSlotAllocationMatcher {
        boolean matchs(ReadingSlotAllocation firstAllocation, ReadingSlotAllocation secondAllocation);
    }

    public static ReadingSlotAllocationMatcher createReadingSlotAllocationMatcher(ReadingSlotPolicy readingSlotPolicy) {
        if (ReadingSlotPolicy.ForcedSingleUnoccupiedAllocation.equals(readingSlotPolicy)) {
            return new ReadingSlotAllocationMatcher() {
                @Override
                public boolean matchs(ReadingSlotAllocation firstAllocation, ReadingSlotAllocation secondAllocation) {
                    return firstAllocation.getAllocationId().equals(secondAllocation.getAllocationId());
                }
            };
        } else if (ReadingSlotPolicy.ForcedSingleUnoccupiedAllocationVariedShifts.equals(readingSlotPolicy)) {
            return new ReadingSlotAllocationMatcher() {
                @Override
                public boolean matchs(ReadingSlotAllocation firstAllocation, ReadingSlotAllocation secondAllocation) {
                    // Two different allocations of the same reading slot match under this policy.
                    return firstAllocation.getReadingSlot().getReadingSlotId().equals(secondAllocation.getReadingSlot().getReadingSlotId());
                }
            };
        } else {
            // A null policy also ends here, since the equals checks above are called on the
            // constants.
            throw new IllegalStateException("Unsupported reading slot policy " + readingSlotPolicy);
        }
    }
}
