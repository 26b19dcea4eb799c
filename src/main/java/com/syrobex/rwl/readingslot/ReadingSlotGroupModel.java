/*
 * Read-only view of loaded reading slot groups, filtered and unfiltered, with a load state and a
 * grouping criterion; createEmptyModel supplies a model with no groups in a given state.
 */
package com.syrobex.rwl.readingslot;

import com.google.common.collect.ImmutableList;
import com.syrobex.readingslotservice.lib.AllocationGroupingCriterion;

public interface ReadingSlotGroupModel {

    public static enum ReadingSlotGroupState {
        ERROR_STATE_LOAD,
        ERROR_STATE_TIMEOUT,
        ERROR_STATE_EMPTY,
        SUCCESS_STATE;
    }

    ImmutableList<ReadingSlotGroup> getFilteredGroups();

    ImmutableList<ReadingSlotGroup> getUnfilteredGroups();

    ReadingSlotGroupState getState();

    AllocationGroupingCriterion getGroupingCriterion();

    /**
     * Any state but SUCCESS_STATE counts, so ERROR_STATE_EMPTY is an error too, while EMPTY itself
     * reports no error.
     */
    default boolean isErrorState() {
        return getState() != ReadingSlotGroupState.SUCCESS_STATE;
    }

    /**
     * Shared success model with no groups; calling getGroupingCriterion on it throws.
     */
    public static ReadingSlotGroupModel EMPTY = createEmptyModel(ReadingSlotGroupState.SUCCESS_STATE);

    public static ReadingSlotGroupModel createEmptyModel(final ReadingSlotGroupState state) {
        return new ReadingSlotGroupModel() {
            @Override
            public ImmutableList<ReadingSlotGroup> getFilteredGroups() {
                return ImmutableList.of();
            }

            @Override
            public ImmutableList<ReadingSlotGroup> getUnfilteredGroups() {
                return ImmutableList.of();
            }

            @Override
            public ReadingSlotGroupState getState() {
                return state;
            }

            // Every empty model throws here, EMPTY included, and EMPTY's state is success, so
            // isErrorState alone doesn't guard this call.
            @Override
            public AllocationGroupingCriterion getGroupingCriterion() {
                throw new IllegalStateException("Not implemented, should not be called");
            }
        };
    }


}
