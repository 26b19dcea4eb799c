/*
 * Checks that the occupant extractor shows a row's single occupant by name. The row is built from
 * a seat with an empty reading group list, a one-hour allocation starting at the epoch and no
 * workload value, so the occupant is the only data that can appear.
 */
package com.syrobex.rwl.readingslot.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.commonidentifiers.ReadingSlotAllocationId;
import com.syrobex.datamodels.commonidentifiers.ReadingSlotId;
import com.syrobex.readingslotservice.lib.PersonName;
import com.syrobex.readingslotservice.lib.ReadingSlot;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocation;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocationEntry;
import com.syrobex.readingslotservice.lib.ReadingSlotOccupant;
import com.syrobex.readingslotservice.lib.TimeRange;
import com.syrobex.readingslotservice.lib.WorkloadMetrics;

import java.time.Instant;
import java.util.OptionalDouble;

import org.junit.jupiter.api.Test;

class ReadingSlotExtractorFactoryTest {

    @Test
    void aSeatWithoutReadingGroupsShowsItsOccupant() {
        ReadingSlotAllocation allocation = new ReadingSlotAllocation(new ReadingSlotAllocationId("1"),
            new ReadingSlot(new ReadingSlotId("1"), "Seat 1", ImmutableList.of()),
            new TimeRange(Instant.EPOCH, Instant.EPOCH.plusSeconds(3600)));
        ReadingSlotRow row = new ReadingSlotRow(new ReadingSlotAllocationEntry(allocation,
            ImmutableList.of(new ReadingSlotOccupant("alee", new PersonName("Ann", "Lee"))),
            new WorkloadMetrics(OptionalDouble.empty())));

        // The login id "alee" does not show up; the extracted value's toString joins the
        // PersonName parts "Ann" and "Lee" with a space to give "Ann Lee".
        assertEquals("Ann Lee", ReadingSlotExtractorFactory.buildReadingSlotOccupantExtractor().extractValue(row).toString());
    }
}
