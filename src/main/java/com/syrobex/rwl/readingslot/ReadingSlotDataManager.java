/*
 * Wraps the reading slot service in background tasks: one path sends a set of allocation ids to be
 * occupied, the other fetches the available allocation entry groups and turns them into a group
 * model. Each entry becomes a row through a caller-supplied mapper, and each group gets a title
 * from the formatter using a 1-based index. Query results reach the listener through the
 * event-thread invoker. A second background task waits on the query's future; if the query does
 * not finish within the given milliseconds, that task cancels the query and runs a timeout
 * callback.
 */
package com.syrobex.rwl.readingslot;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.commonidentifiers.ReadingSlotAllocationId;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.readingslotservice.lib.AllocationEntryGroupQueryResult;
import com.syrobex.readingslotservice.lib.AllocationGroupingCriterion;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocationEntry;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocationEntryGroup;
import com.syrobex.rwl.dataservice.ReadingSlotService;
import com.syrobex.rwl.readingslot.table.ReadingSlotRow;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ReadingSlotDataManager {

    private final ReadingSlotService mReadingSlotService;

    public ReadingSlotDataManager(ReadingSlotService readingSlotService) {
        mReadingSlotService = readingSlotService;
    }

    /**
     * Sets no listener or invoker, so the caller attaches both to the returned controller, as the
     * dialog controller does.
     */
    public TaskController<Void> occupyReadingSlotAllocations(Set<ReadingSlotAllocationId> allocationIds) {
        return CallableUtilities.executeAsync(() -> {
            occupyReadingSlotAllocationsImpl(allocationIds);
            return null;
        });
    }

    /**
     * Returns nothing: the model or the failure arrives only through callListener, and onTimeout
     * runs in addition if the query outlives timeoutMS.
     */
    public void getReadingSlotAllocations(CallListener<ReadingSlotGroupModel> callListener, Function<ReadingSlotAllocationEntry, ReadingSlotRow> mapper, ReadingSlotTabTitleFormatter.TabFormatter filter, Runnable onTimeout, long timeoutMS) {
        executeAsync(() -> queryReadingSlotAllocations(mapper, filter), callListener, onTimeout, timeoutMS);
    }

    private static <V> TaskController<V> executeAsync(Callable<V> callable, CallListener<V> callListener) {
        return CallableUtilities.executeAsync(callable).addCallListener(callListener).setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * The watcher is given the query's own controller as the future to wait on, so it starts only
     * after the query task exists.
     */
    private static <V> TaskController<V> executeAsync(Callable<V> callable, CallListener<V> callListener, Runnable onTimeout, long timeoutMS) {
        final var controller = executeAsync(callable, callListener);
        runOnTimeout(onTimeout, timeoutMS, controller);
        return controller;
    }

    @VisibleForTesting
    static <V> TaskController<Void> runOnTimeout(Runnable runnable, long timeoutMS, Future<V> future) {
        // Only a TimeoutException from get acts; any other exception is ignored and runnable does
        // not run. On timeout the query is cancelled with interruption before runnable runs, and
        // both happen in the handler invoked through the event-thread invoker.
        return executeAsync(() -> {
                    future.get(timeoutMS, TimeUnit.MILLISECONDS);
                    return null;
                },
                new CallAdapter<Void>() {
                    @Override
                    public void handleException(Exception e) {
                        if (!(e instanceof TimeoutException)) {
                            return;
                        }
                        future.cancel(true);
                        runnable.run();
                    }
                });
    }

    /**
     * Service errors propagate as ServiceException; a SINGLE_GROUP result with more than one group
     * fails validation with IllegalStateException instead of producing a model.
     */
    @VisibleForTesting
    ReadingSlotGroupModel queryReadingSlotAllocations(Function<ReadingSlotAllocationEntry, ReadingSlotRow> mapper, ReadingSlotTabTitleFormatter.TabFormatter filter) throws ServiceException {
        AllocationEntryGroupQueryResult result = mReadingSlotService.getReadingSlotService1().getAvailableAllocationEntryGroups();
        List<ReadingSlotGroup> groups = toReadingSlotGroups(mapper, filter, result);
        validateGroups(groups, result.getAllocationGroupingCriterion());

        return new DefaultReadingSlotGroupModel(groups, result.getAllocationGroupingCriterion());
    }

    private static void validateGroups(List<ReadingSlotGroup> groups, AllocationGroupingCriterion criterion) {
        // An empty list passes, and any criterion other than SINGLE_GROUP skips the check; with
        // SINGLE_GROUP, one group passes and two throw.
        if (groups.size() == 0 || !AllocationGroupingCriterion.SINGLE_GROUP.equals(criterion)) {
            return;
        }

        Preconditions.checkState(groups.size() == 1, "Must have only one reading slot with AllocationGroupingCriterion " + AllocationGroupingCriterion.SINGLE_GROUP);
    }

    private static List<ReadingSlotGroup> toReadingSlotGroups(Function<ReadingSlotAllocationEntry, ReadingSlotRow> mapper, ReadingSlotTabTitleFormatter.TabFormatter filter, AllocationEntryGroupQueryResult result) {
        // Counter starting at 1, so three groups receive titles built with 1, 2 and 3 in the order
        // the result lists them.
        AtomicInteger index = new AtomicInteger(1);
        List<ReadingSlotGroup> groups = new ArrayList<>();
        for (ReadingSlotAllocationEntryGroup entryGroup : result.getEntryGroups()) {
            final var criterion = result.getAllocationGroupingCriterion();
            final var groupId = entryGroup.getAllocationGroupId();
            final var title = filter.call(index.getAndIncrement(), criterion, groupId);
            groups.add(new ReadingSlotGroup(groupId, title, toReadingSlotRows(entryGroup.getAllocationEntries(), mapper)));
        }

        return groups;
    }

    @VisibleForTesting
    void occupyReadingSlotAllocationsImpl(Set<ReadingSlotAllocationId> allocationIds) throws ServiceException {
        // The set is copied into a list in the set's iteration order before the call.
        mReadingSlotService.getReadingSlotService1().occupyReadingSlotAllocations(ImmutableList.copyOf(allocationIds));
    }

    private static List<ReadingSlotRow> toReadingSlotRows(List<ReadingSlotAllocationEntry> allocationEntries, Function<ReadingSlotAllocationEntry, ReadingSlotRow> mapper) {
        // One row per entry, in the entries' order.
        return allocationEntries.stream().map(mapper).collect(Collectors.toList());
    }
}
