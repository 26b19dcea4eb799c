/*
 * Tests two occupancy rules for reading slot rows against the user id "me". A selection is valid
 * only when it is non-empty and every row in it is either free or held by the user alone. The
 * dialog check looks at every group and passes only when each row the user occupies has no other
 * occupant and at least one such row exists. Rows differ only in their id and their list of
 * occupants.
 */
package com.syrobex.rwl.readingslot;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import com.syrobex.rwl.readingslot.table.ReadingSlotRow;

import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.OptionalDouble;

import org.junit.jupiter.api.Test;

class ReadingSlotOccupationUtilsTest {

    private static final String ME = "me";

    /**
     * Each occupant id is used as both parts of the person name. Every row has a one-hour
     * allocation starting at the epoch, no reading groups and no workload value, so only the id
     * and the occupants vary.
     */
    private static ReadingSlotRow row(String id, String... occupants) {
        ImmutableList.Builder<ReadingSlotOccupant> builder = ImmutableList.builder();
        for (String occupant : occupants) {
            builder.add(new ReadingSlotOccupant(occupant, new PersonName(occupant, occupant)));
        }
        ReadingSlotAllocation allocation = new ReadingSlotAllocation(new ReadingSlotAllocationId(id),
            new ReadingSlot(new ReadingSlotId(id), "Seat " + id, ImmutableList.of()),
            new TimeRange(Instant.EPOCH, Instant.EPOCH.plusSeconds(3600)));
        return new ReadingSlotRow(new ReadingSlotAllocationEntry(allocation, builder.build(),
            new WorkloadMetrics(OptionalDouble.empty())));
    }

    @Test
    void aSelectionMayOnlyHoldFreeSeatsOrSeatsHeldByTheUserAlone() {
        // A free seat plus a seat held by "me" alone is valid.
        assertTrue(ReadingSlotOccupationUtils.isValidAllocationSelection(ME, Arrays.asList(row("1"), row("2", ME))));
        // Seat 2 is shared with "other", which spoils the whole selection even though seat 1 is
        // free.
        assertFalse(ReadingSlotOccupationUtils.isValidAllocationSelection(ME, Arrays.asList(row("1"), row("2", ME, "other"))));
        // A seat held by someone else alone is invalid.
        assertFalse(ReadingSlotOccupationUtils.isValidAllocationSelection(ME, Collections.singletonList(row("1", "other"))));
        // An empty selection is invalid, not vacuously true.
        assertFalse(ReadingSlotOccupationUtils.isValidAllocationSelection(ME, Collections.emptyList()));
    }

    @Test
    void theDialogMayCloseOnlyWhenEverySeatOfTheUserIsHisAlone() {
        // Row 2 belongs to "other" alone, but it does not count, because only the rows the user
        // occupies are checked.
        ReadingSlotGroup exclusive = new ReadingSlotGroup("A", Arrays.asList(row("1", ME), row("2", "other")));
        ReadingSlotGroup shared = new ReadingSlotGroup("B", Arrays.asList(row("3", ME, "other")));

        assertTrue(ReadingSlotOccupationUtils.isAllSelfOccupiedRowsOnlyOccupiedBySelf(ME, Arrays.asList(exclusive)));
        assertFalse(ReadingSlotOccupationUtils.isAllSelfOccupiedRowsOnlyOccupiedBySelf(ME, Arrays.asList(exclusive, shared)));
        // "nobody" occupies no row, and the expected false shows that having no rows of one's own
        // does not count as all of them being exclusive.
        assertFalse(ReadingSlotOccupationUtils.isAllSelfOccupiedRowsOnlyOccupiedBySelf("nobody", Arrays.asList(exclusive)));
    }
}
