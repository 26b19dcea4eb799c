/*
 * Holds reading slot groups in two forms, both built once in the constructor: the given groups as
 * they are, and for each group a copy keeping only rows that have no occupants or are occupied by
 * the current user. The state is always SUCCESS_STATE.
 */
package com.syrobex.rwl.readingslot;

import com.google.common.collect.ImmutableList;
import com.syrobex.readingslotservice.lib.AllocationGroupingCriterion;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class DefaultReadingSlotGroupModel implements ReadingSlotGroupModel {
    private final ImmutableList<ReadingSlotGroup> mUnfilteredGroups;
    private final ImmutableList<ReadingSlotGroup> mFilteredGroups;
    private final AllocationGroupingCriterion mGroupingCriterion;

    DefaultReadingSlotGroupModel(List<ReadingSlotGroup> readingSlotGroups, AllocationGroupingCriterion groupingCriterion) {
        // A null list fails here before the stream below uses it.
        mUnfilteredGroups = ImmutableList.copyOf(Objects.requireNonNull(readingSlotGroups));
        // Group order and ids are kept. A group whose rows are all filtered out stays in the list
        // with an empty row list.
        mFilteredGroups = readingSlotGroups.stream()
                .map(DefaultReadingSlotGroupModel::toUnoccupiedGroup)
                .collect(CollectorsUtils.toImmutableList());
        mGroupingCriterion = Objects.requireNonNull(groupingCriterion);
    }

    @Override
    public ImmutableList<ReadingSlotGroup> getFilteredGroups() {
        return mFilteredGroups;
    }

    @Override
    public ImmutableList<ReadingSlotGroup> getUnfilteredGroups() {
        return mUnfilteredGroups;
    }

    @Override
    public ReadingSlotGroupState getState() {
        return ReadingSlotGroupState.SUCCESS_STATE;
    }

    @Override
    public AllocationGroupingCriterion getGroupingCriterion() {
        return mGroupingCriterion;
    }

    /**
     * Example: rows that are free, held by the current user and held by someone else give a group
     * with only the first two.
     */
    private static ReadingSlotGroup toUnoccupiedGroup(ReadingSlotGroup group) {
            return new ReadingSlotGroup(group.getAllocationGroupId(),
                    group.getFormattedTitle(),
                    group.getReadingSlotRows().stream()
                    .filter(r -> r.getOccupants().isEmpty() || r.isOccupiedByCurrentUser())
                    .collect(Collectors.toList()));
    }
}
