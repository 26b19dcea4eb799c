/*
 * Coordinates filter operations between an in-memory FiltersModel and repository tasks run on a
 * TaskExecutor. Each changing operation starts the matching task, and the model is changed only in
 * that task's success handler, so the model follows the repository rather than leading it. Lookups
 * such as getAllFilters, filterExists and getEquivalentFilter read the model directly and start no
 * task. With WorklistFiltersModel, loading all filters clears the selection, so loadSelected
 * belongs after loadFilters. Static factories wire a fresh WorklistFiltersModel to
 * FilterRepositoryTasks and build a progress-dialog executor.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.filtering.FilterRepositoryTasks.FilterUpdate;
import com.syrobex.lib.desktoputilities.util.task.ProgressDialogExecutor;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.table.filtering.FilterDefinition;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;
import com.syrobex.tools.lib.concurrent.task.TaskExecutor;
import com.syrobex.tools.lib.concurrent.task.TaskFuture;
import com.syrobex.tools.lib.concurrent.task.TaskFutures;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;

import java.awt.Component;
import java.util.Collection;
import java.util.Set;

public class WorklistFilterManager implements FilterManager {

    /**
     * Package-private shared state: every success handler writes here, and the listeners added
     * through addFilterManagerListener are notified from this model.
     */
    final FiltersModel mFiltersModel;

    private final TaskExecutor mTaskExecutor;

    /**
     * Each task is fetched once from FilterRepositoryTasks, and the same task object is given a
     * handler and an input on every call before it is executed.
     */
    private final ExecutableTask<Void, Collection<FilterItem>> mLoadAllFiltersTask;
    private final ExecutableTask<Void, Collection<FilterItem>> mFetchFiltersTask;
    private final ExecutableTask<Void, Set<FilterItem>> mRetrieveSelectedFiltersTask;
    private final ExecutableTask<FilterItem, FilterItem> mAddFilterTask;
    private final ExecutableTask<FilterItem, FilterItem> mRemoveFilterTask;
    private final ExecutableTask<FilterItem, FilterItem> mShareFilterTask;
    private final ExecutableTask<FilterItem, FilterItem> mUnshareFilterTask;
    private final ExecutableTask<Set<FilterItem>, Void> mSaveSelectedFiltersTask;
    private final ExecutableTask<FilterUpdate, FilterUpdate> mUpdateFilterItemTask;

    public WorklistFilterManager(final FiltersModel filtersModel, final TaskExecutor taskExecutor,
                                 final FilterRepositoryTasks filterRepositoryTasks)
    {
        mFiltersModel = filtersModel;
        mTaskExecutor = taskExecutor;

        mLoadAllFiltersTask = filterRepositoryTasks.getLoadAllFiltersTask();
        mFetchFiltersTask = filterRepositoryTasks.getRetrieveAllFiltersTask();
        mRetrieveSelectedFiltersTask = filterRepositoryTasks.getRetrieveSelectedFiltersTask();
        mAddFilterTask = filterRepositoryTasks.getAddFilterTask();
        mRemoveFilterTask = filterRepositoryTasks.getRemoveFilterTask();
        mShareFilterTask = filterRepositoryTasks.getShareFilterTask();
        mUnshareFilterTask = filterRepositoryTasks.getUnshareFilterTask();
        mSaveSelectedFiltersTask = filterRepositoryTasks.getSaveSelectedFiltersTask();
        mUpdateFilterItemTask = filterRepositoryTasks.getUpdateFilterTask();
    }

    @Override
    public TaskFuture<Collection<FilterItem>> loadFilters() {
        // Requires the event dispatch thread and runs with the synchronous executor rather than
        // mTaskExecutor, so the model's addAll and its listener events run on that thread as part
        // of this call.
        EventQueueUtilities.ensureEventDispatcherThread();
        return mLoadAllFiltersTask
                .onSuccess(mFiltersModel::addAll)
                .executeWith(TaskExecutor.SYNCHRONOUS_EXECUTOR);
    }

    @Override
    public TaskFuture<Set<FilterItem>> loadSelected() {
        // Replaces the model's selection with whatever the repository returns; calling this before
        // loadFilters lets the later addAll clear that selection again.
        final TaskResultHandler<Set<FilterItem>> handler = new TaskResultHandler<Set<FilterItem>>() {
            @Override
            public void handle(final Set<FilterItem> selected) {
                mFiltersModel.setSelectedFilters(selected);
            }
        };
        return mRetrieveSelectedFiltersTask.onSuccess(handler).executeWith(mTaskExecutor);
    }

    @Override
    public TaskFuture<FilterItem> addFilter(final FilterItem filterItem) {
        // An item already in the model is reported as added through an already-succeeded future;
        // the repository is not called, the handler never runs and no filterAdded event fires.
        if (mFiltersModel.contains(filterItem)) {
            return TaskFutures.succeededFutureFor(filterItem, mAddFilterTask.getTaskContext());
        }

        final TaskResultHandler<FilterItem> handler = new TaskResultHandler<FilterItem>() {
            @Override
            public void handle(final FilterItem result) {
                // Adds the caller's item, not the task result, so the model holds exactly the
                // object that was passed in.
                mFiltersModel.add(filterItem);
            }
        };

        return mAddFilterTask.onSuccess(handler)
            .setInput(filterItem)
            .executeWith(mTaskExecutor);
    }

    @Override
    public void addFilterManagerListener(final FiltersModelListener listener) {
        mFiltersModel.addListener(listener);
    }

    @Override
    public Set<FilterItem> getAllFilters() {
        return mFiltersModel.getAllFilters();
    }

    @Override
    public Set<FilterItem> getSelectedFilters() {
        return mFiltersModel.getSelectedFilters();
    }

    @Override
    public TaskFuture<FilterItem> removeFilter(final FilterItem filterItem) {
        // Removing an item the model does not hold likewise succeeds at once without a repository
        // call.
        if (!mFiltersModel.contains(filterItem)) {
            return TaskFutures.succeededFutureFor(filterItem, mRemoveFilterTask.getTaskContext());
        }

        final TaskResultHandler<FilterItem> handler = new TaskResultHandler<FilterItem>() {
            @Override
            public void handle(final FilterItem result) {
                // Unselecting comes before removal, but unselectFilter only starts a save task;
                // the selection change arrives when that task succeeds, which may be after remove
                // has fired filterRemoved.
                unselectFilter(filterItem);
                mFiltersModel.remove(filterItem);
            }
        };

        return mRemoveFilterTask.onSuccess(handler)
            .setInput(filterItem)
            .executeWith(mTaskExecutor);
    }

    /**
     * Does nothing for an unselected item; otherwise, with a selection of {A, B}, removing A calls
     * selectFilters({B}), which persists and then applies the smaller selection.
     */
    final void unselectFilter(final FilterItem filterItem) {
        if (!mFiltersModel.isFilterSelected(filterItem)) {
            return;
        }
        // A copy is needed because the model hands out an unmodifiable view of its selection.
        final Set<FilterItem> selectedCopy = Sets.newHashSet(mFiltersModel.getSelectedFilters());
        selectedCopy.remove(filterItem);
        selectFilters(selectedCopy);
    }

    @Override
    public TaskFuture<FilterItem> shareFilter(final FilterItem filterItem) {

        // No contains check here; whatever item the task returns replaces the passed item in the
        // model and in its selection.
        return mShareFilterTask
            .onSuccess(createReplaceFilterResultHandler(filterItem))
            .setInput(filterItem)
            .executeWith(mTaskExecutor);
    }

    @Override
    public TaskFuture<FilterItem> unshareFilter(final FilterItem filterItem) {
        return mUnshareFilterTask
            .onSuccess(createReplaceFilterResultHandler(filterItem))
            .setInput(filterItem)
            .executeWith(mTaskExecutor);
    }

    /**
     * The old item is captured when the handler is created, so the model swaps exactly the item
     * the caller passed for the task's result.
     */
    private TaskResultHandler<FilterItem> createReplaceFilterResultHandler(final FilterItem oldFilterItem) {
        return new TaskResultHandler<FilterItem>() {
            @Override
            public void handle(final FilterItem newFilterItem) {
                mFiltersModel.replaceItem(oldFilterItem, newFilterItem);
            }
        };
    }

    @Override
    public void selectFilters(final Set<FilterItem> filters) {
        if (mFiltersModel.getSelectedFilters().equals(filters)) {  // No need to refetch.
            return;
        }

        final TaskResultHandler<Void> handler = new TaskResultHandler<Void>() {
            @Override
            public void handle(final Void result) {
                // The model takes the full requested set, while the repository receives only the
                // known items; requesting {A, X} with X unknown saves {A} but selects {A, X}.
                mFiltersModel.setSelectedFilters(filters);
            }
        };

        // The future is not returned, so callers learn of completion only through the
        // filtersSelected event.
        mSaveSelectedFiltersTask.onSuccess(handler)
            .setInput(findKnownFilters(filters))
            .executeWith(mTaskExecutor);
    }

    private Set<FilterItem> findKnownFilters(final Set<FilterItem> filters) {
        // Keeps only requested items the model also holds, copied into a new mutable set.
        return Sets.newHashSet(CollectionUtilities.intersection(filters, mFiltersModel.getAllFilters()));
    }

    @Override
    public boolean filterExists(final FilterItem filter) {
        return mFiltersModel.contains(filter);
    }

    @Override
    public FilterItem getEquivalentFilter(final Set<? extends FilterDefinition> filterDefinitions) {
        // Scans in the model's iteration order and returns the first item whose definitions equal
        // the given set, ignoring name and scope; returns null when none match.
        for (final FilterItem filterItem : mFiltersModel.getAllFilters()) {
            final Set<? extends FilterDefinition> definitions = filterItem.getTableFilterDefinition()
                .getFilterDefinitions();
            if (definitions.equals(filterDefinitions)) {
                return filterItem;
            }
        }
        return null;
    }

    @Override
    public TaskFuture<FilterUpdate> renameFilter(final FilterItem originalFilter, final String newName) {
        // Both checks throw at once rather than through the future; since the original is among
        // all filters, renaming a filter to its own current name also throws.
        if (!filterExists(originalFilter)) {
            throw new IllegalArgumentException("Cannot rename unknown filter " + originalFilter);
        }
        for (final FilterItem filterItem : mFiltersModel.getAllFilters()) {
            if (filterItem.getName().equals(newName)) {
                throw new IllegalArgumentException("Cannot rename filter " + originalFilter
                    + " because name " + newName + " already exists.");
            }
        }

        // The new item keeps the original's definitions and scope, so only the name differs.
        final TableFilterDefinition tableFilterDefinition = new TableFilterDefinition(newName,
            originalFilter.getTableFilterDefinition().getFilterDefinitions());
        final FilterItem updatedFilter = new FilterItem(tableFilterDefinition, originalFilter.getScope());
        final FilterUpdate filterUpdate = new FilterUpdate.Builder()
            .setOriginalFilter(originalFilter)
            .setUpdatedFilter(updatedFilter)
            .build();
        final TaskResultHandler<FilterUpdate> handler = new TaskResultHandler<FilterUpdate>() {
            @Override
            public void handle(final FilterUpdate result) {
                // Uses the pair carried in the task's result, not the locally built update.
                mFiltersModel.rename(result.mOriginalFilter, result.mUpdatedFilter);
            }
        };
        return mUpdateFilterItemTask.onSuccess(handler)
            .setInput(filterUpdate)
            .executeWith(mTaskExecutor);
    }

    /**
     * Each call builds its own model, so managers made here never share filters or listeners.
     */
    public static FilterManager createWorklistFilterManager(final FilterRepository filterRepository,
                                                            final TaskExecutor taskExecutor)
    {
        final WorklistFiltersModel filtersModel = new WorklistFiltersModel();
        final FilterRepositoryTasks filterRepositoryTasks = new FilterRepositoryTasks(filterRepository);
        return new WorklistFilterManager(filtersModel, taskExecutor, filterRepositoryTasks);
    }

    @VisibleForTesting
    static TaskExecutor createWorklistFilterManagerTaskFactory(final Component parentComponent,
                                                               final UserPromptInterface userPromptInterface,
                                                               final Invoker invoker)
    {
        // Wraps tasks in a progress dialog titled with the localized worklist-filters string; the
        // invoker is a parameter so tests can supply their own.
        return new ProgressDialogExecutor(userPromptInterface,
            FilteringLocalization.getString("WorklistFilterManager.WorklistFilters.DialogTitle"),
            250, false, parentComponent, invoker);
    }

    public static TaskExecutor createWorklistFilterManagerTaskFactory(final Component parentComponent,
                                                                      final UserPromptInterface userPromptInterface)
    {
        // Production overload that fixes the invoker to the event-thread invoker.
        return createWorklistFilterManagerTaskFactory(parentComponent, userPromptInterface,
            Invoker.EVENT_THREAD_INVOKER);
    }

}
