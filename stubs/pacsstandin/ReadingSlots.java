/*
 * Stand-in for the PACS server's reading slot service (part of the PACS stand-in, see Worklists):
 * the reading slots of worklist.properties, each allocated for today's shifts, and the radiologists
 * who occupy them, kept in memory while the stand-in runs.
 */
package pacsstandin;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.commonidentifiers.ReadingGroupId;
import com.syrobex.datamodels.commonidentifiers.ReadingSlotAllocationId;
import com.syrobex.datamodels.commonidentifiers.ReadingSlotId;
import com.syrobex.readingslotservice.lib.AllocationEntryGroupQueryResult;
import com.syrobex.readingslotservice.lib.AllocationGroupingCriterion;
import com.syrobex.readingslotservice.lib.PersonName;
import com.syrobex.readingslotservice.lib.ReadingGroup;
import com.syrobex.readingslotservice.lib.ReadingSlot;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocation;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocationEntry;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocationEntryGroup;
import com.syrobex.readingslotservice.lib.ReadingSlotOccupant;
import com.syrobex.readingslotservice.lib.ReadingSlotPolicy;
import com.syrobex.readingslotservice.lib.ReadingSlotProtocol1;
import com.syrobex.readingslotservice.lib.TimeRange;
import com.syrobex.readingslotservice.lib.WorkloadMetrics;
import com.syrobex.readingslotservice.lib.exception.ReadingSlotAllocationAlreadyOccupiedServiceException;
import com.syrobex.readingslotservice.lib.exception.ReadingSlotServiceException;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Properties;
import java.util.Set;

public final class ReadingSlots
{
    private final Worklists mWorklists;
    private final List<String> mReaders;
    private final Map<ReadingSlotAllocationId, ReadingSlotAllocation> mAllocations = new LinkedHashMap<>();
    private final Map<ReadingSlotAllocationId, Set<String>> mOccupants = new LinkedHashMap<>();
    private final String mDate = LocalDate.now().toString();

    /**
     * {@code readingSlots = name|group/group, ...} are allocated for each of today's
     * {@code readingSlots.shifts = from-to, ...} (hours); {@code readingSlots.readers} are the
     * radiologists who read in them.
     */
    ReadingSlots(PacsStandIn server, Worklists worklists, Properties data)
    {
        mWorklists = worklists;
        mReaders = Arrays.asList(data.getProperty("readingSlots.readers", "").trim().split("\\s*,\\s*"));
        for (String slot : data.getProperty("readingSlots", "").trim().split("\\s*,\\s*"))
        {
            String[] parts = slot.split("\\|");
            List<ReadingGroup> groups = new ArrayList<>();
            for (String group : parts[1].split("/"))
            {
                groups.add(new ReadingGroup(new ReadingGroupId(group), group));
            }
            ReadingSlot readingSlot = new ReadingSlot(new ReadingSlotId(parts[0]), parts[0], ImmutableList.copyOf(groups));
            for (String shift : data.getProperty("readingSlots.shifts", "0-24").trim().split("\\s*,\\s*"))
            {
                String[] hours = shift.split("-");
                ReadingSlotAllocationId id = new ReadingSlotAllocationId(parts[0] + " " + mDate + " " + shift);
                mAllocations.put(id, new ReadingSlotAllocation(id, readingSlot, new TimeRange(hour(hours[0]), hour(hours[1]))));
                mOccupants.put(id, new LinkedHashSet<>());
            }
        }
        Worklists.serve(server, ReadingSlotProtocol1.getInstance(), this);
    }

    private java.time.Instant hour(String hour)
    {
        return LocalDate.parse(mDate).atStartOfDay(ZoneId.systemDefault()).plusHours(Integer.parseInt(hour)).toInstant();
    }

    /**
     * The radiologists who read in slots take one unoccupied allocation; the service is off for the
     * other users.
     */
    public ReadingSlotPolicy getReadingSlotPolicy()
    {
        return mReaders.contains(PacsStandIn.currentUser()) ? ReadingSlotPolicy.ForcedSingleUnoccupiedAllocation
                : ReadingSlotPolicy.DisabledUserNotRadiologist;
    }

    public AllocationEntryGroupQueryResult getAvailableAllocationEntryGroups()
    {
        List<ReadingSlotAllocationEntry> entries = new ArrayList<>();
        for (Map.Entry<ReadingSlotAllocationId, ReadingSlotAllocation> allocation : mAllocations.entrySet())
        {
            List<ReadingSlotOccupant> occupants = new ArrayList<>();
            for (String username : mOccupants.get(allocation.getKey()))
            {
                occupants.add(new ReadingSlotOccupant(username, new PersonName(
                        mWorklists.user(username).getPersonName().getFirstName(), mWorklists.user(username).getPersonName().getLastName())));
            }
            entries.add(new ReadingSlotAllocationEntry(allocation.getValue(), ImmutableList.copyOf(occupants),
                    new WorkloadMetrics(OptionalDouble.empty())));
        }
        return new AllocationEntryGroupQueryResult(AllocationGroupingCriterion.DATE,
                ImmutableList.of(new ReadingSlotAllocationEntryGroup(mDate, ImmutableList.copyOf(entries))));
    }

    /**
     * The current user leaves the allocations held before and occupies these, which no other user
     * may hold.
     */
    public void occupyReadingSlotAllocations(List<ReadingSlotAllocationId> ids) throws ReadingSlotServiceException
    {
        String user = PacsStandIn.currentUser();
        for (ReadingSlotAllocationId id : ids)
        {
            if (!mOccupants.containsKey(id))
            {
                throw new ReadingSlotServiceException("No reading slot allocation " + id);
            }
            if (mOccupants.get(id).stream().anyMatch(occupant -> !occupant.equals(user)))
            {
                throw new ReadingSlotAllocationAlreadyOccupiedServiceException(id + " is occupied by " + mOccupants.get(id));
            }
        }
        mOccupants.values().forEach(occupants -> occupants.remove(user));
        ids.forEach(id -> mOccupants.get(id).add(user));
        System.out.println("  " + user + " reads in " + ids);
    }
}
