/*
 * Builds one ExecutableTask per filter repository operation when constructed, and hands out those
 * same instances through getters. Every task closes over the same FilterRepository and wraps one
 * repository call, labelled with an action name and an item name. Tasks that change a filter
 * return either their input or the repository's result, so the caller keeps the affected item once
 * the task completes. FilterUpdate carries the original and updated filter together through the
 * update task. Its package-private Builder rejects a missing half before any task runs.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.google.common.base.Preconditions;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;
import com.syrobex.tools.lib.concurrent.task.Task;
import com.syrobex.tools.lib.concurrent.task.TaskExecutors;
import com.syrobex.tools.lib.concurrent.task.VoidResultTask;

import java.util.Collection;
import java.util.Set;

public class FilterRepositoryTasks {

    /**
     * Read tasks take a Void input, so they run without an argument and only produce filters.
     */
    private final ExecutableTask<Void, Collection<FilterItem>> mLoadAllFiltersTask;
    private final ExecutableTask<Void, Collection<FilterItem>> mRetrieveAllFiltersTask;
    private final ExecutableTask<Void, Set<FilterItem>> mRetrieveSelectedFiltersTask;

    /**
     * Per-filter tasks take one FilterItem and yield a FilterItem, so callers can chain on the
     * affected item.
     */
    private final ExecutableTask<FilterItem, FilterItem> mAddFilterTask;
    private final ExecutableTask<FilterItem, FilterItem> mRemoveFilterTask;
    private final ExecutableTask<FilterItem, FilterItem> mShareFilterTask;
    private final ExecutableTask<FilterItem, FilterItem> mUnshareFilterTask;

    /**
     * Takes the whole selection as its input and yields nothing.
     */
    private final ExecutableTask<Set<FilterItem>, Void> mSaveSelectedFiltersTask;

    private final ExecutableTask<FilterUpdate, FilterUpdate> mUpdateFilterTask;

    /**
     * Each task is created eagerly here and only captures the repository. A null repository is
     * therefore not caught now; it fails only when a task executes and dereferences it.
     */
    public FilterRepositoryTasks(final FilterRepository repository) {
        mLoadAllFiltersTask = createLoadAllFiltersTask(repository);
        mRetrieveAllFiltersTask = createRetrieveAllFiltersTask(repository);
        mRetrieveSelectedFiltersTask = createRetrieveSelectedFiltersTask(repository);

        mAddFilterTask = createAddFilterTask(repository);
        mRemoveFilterTask = createRemoveFilterTask(repository);
        mShareFilterTask = createShareFilterTask(repository);
        mUnshareFilterTask = createUnshareFilterTask(repository);

        mSaveSelectedFiltersTask = createSaveSelectedFiltersTask(repository);
        mUpdateFilterTask = createUpdateFilterTask(repository);
    }

    /**
     * Each getter returns the instance built in the constructor, so every caller shares one task
     * object per operation.
     */
    public ExecutableTask<Void, Collection<FilterItem>> getLoadAllFiltersTask() {
        return mLoadAllFiltersTask;
    }

    public ExecutableTask<Void, Collection<FilterItem>> getRetrieveAllFiltersTask() {
        return mRetrieveAllFiltersTask;
    }

    public ExecutableTask<Void, Set<FilterItem>> getRetrieveSelectedFiltersTask() {
        return mRetrieveSelectedFiltersTask;
    }

    public ExecutableTask<FilterItem, FilterItem> getAddFilterTask() {
        return mAddFilterTask;
    }

    public ExecutableTask<FilterItem, FilterItem> getRemoveFilterTask() {
        return mRemoveFilterTask;
    }

    public ExecutableTask<FilterItem, FilterItem> getShareFilterTask() {
        return mShareFilterTask;
    }

    public ExecutableTask<FilterItem, FilterItem> getUnshareFilterTask() {
        return mUnshareFilterTask;
    }

    public ExecutableTask<Set<FilterItem>, Void> getSaveSelectedFiltersTask() {
        return mSaveSelectedFiltersTask;
    }

    public ExecutableTask<FilterUpdate, FilterUpdate> getUpdateFilterTask() {
        return mUpdateFilterTask;
    }

    /**
     * Calls loadFilters, unlike the fetch task below, which calls getAllFilters.
     */
    private static ExecutableTask<Void, Collection<FilterItem>> createLoadAllFiltersTask(final FilterRepository repository) {
        return TaskExecutors.<Void, Collection<FilterItem>>newExecutableTask(input -> repository.loadFilters())
                .setActionName("load")
                .setItemName("worklist filters");
    }

    private static ExecutableTask<Void, Collection<FilterItem>> createRetrieveAllFiltersTask(final FilterRepository filterRepository) {
        return TaskExecutors.newExecutableTask(new Task<Void, Collection<FilterItem>>() {

            @Override
            public Collection<FilterItem> execute(Void input) throws Exception {
                return filterRepository.getAllFilters();
            }
        }).setActionName("fetch").setItemName("worklist filters");
    }

    private static ExecutableTask<Void, Set<FilterItem>> createRetrieveSelectedFiltersTask(final FilterRepository filterRepository) {
        return TaskExecutors.newExecutableTask(new Task<Void, Set<FilterItem>>() {

            @Override
            public Set<FilterItem> execute(Void input) throws Exception {
                return filterRepository.retrieveSelectedFilters();
            }
        }).setActionName("fetch").setItemName("selected worklist filters");
    }

    private static ExecutableTask<FilterItem, FilterItem> createAddFilterTask(final FilterRepository filterRepository) {
        return TaskExecutors.newExecutableTask(new Task<FilterItem, FilterItem>() {

            @Override
            public FilterItem execute(FilterItem filter) throws Exception {
                // System filters are not sent to the repository but are still returned unchanged.
                // The result alone cannot tell a skipped system filter from one that was added.
                if (filter.getTableFilterDefinition().isSystemFilter()) {
                    return filter;
                }
                filterRepository.addFilterItem(filter);
                return filter;
            }
        }).setActionName("add").setItemName("worklist filter");
    }

    private static ExecutableTask<FilterItem, FilterItem> createRemoveFilterTask(final FilterRepository filterRepository) {
        return TaskExecutors.newExecutableTask(new Task<FilterItem, FilterItem>() {

            @Override
            public FilterItem execute(FilterItem filter) throws Exception {
                // Returns the argument, not anything from the repository, once removal finishes.
                filterRepository.removeFilterItem(filter);
                return filter;
            }
        }).setActionName("remove").setItemName("worklist filter");
    }

    private static ExecutableTask<FilterItem, FilterItem> createShareFilterTask(final FilterRepository filterRepository) {
        return TaskExecutors.newExecutableTask(new Task<FilterItem, FilterItem>() {

            @Override
            public FilterItem execute(FilterItem filter) throws Exception {
                // Returns the repository's result rather than the input, so callers should use
                // this returned item after sharing.
                return filterRepository.promoteToPublic(filter);
            }
        }).setActionName("share").setItemName("worklist filter");
    }

    private static ExecutableTask<FilterItem, FilterItem> createUnshareFilterTask(final FilterRepository filterRepository) {
        return TaskExecutors.newExecutableTask(new Task<FilterItem, FilterItem>() {

            @Override
            public FilterItem execute(FilterItem filter) throws Exception {
                // As with sharing, the repository's returned item replaces the input for callers.
                return filterRepository.demoteToPrivate(filter);
            }
        }).setActionName("unshare").setItemName("worklist filter");
    }

    private static ExecutableTask<Set<FilterItem>, Void> createSaveSelectedFiltersTask(final FilterRepository filterRepository) {
        // VoidResultTask lets executeInternal return nothing while the task still yields Void.
        return TaskExecutors.newExecutableTask(new VoidResultTask<Set<FilterItem>>() {

            @Override
            protected void executeInternal(Set<FilterItem> input) throws Exception {
                filterRepository.saveSelectedFilters(input);
            }
        }).setActionName("save").setItemName("selected worklist filters");
    }

    private static ExecutableTask<FilterUpdate, FilterUpdate> createUpdateFilterTask(final FilterRepository filterRepository) {
        return TaskExecutors.newExecutableTask(new Task<FilterUpdate, FilterUpdate>() {

            @Override
            public FilterUpdate execute(FilterUpdate input) throws Exception {
                // Both halves go to the repository in one call. The same FilterUpdate is returned
                // so completion handlers see both the old and the new item.
                filterRepository.updateFilterItem(input.mOriginalFilter, input.mUpdatedFilter);
                return input;
            }
        }).setActionName("update").setItemName("worklist filter");
    }

    /**
     * Immutable pair of a filter and its replacement. Fields are public and final, while the
     * constructor is package-private, so outside code reads updates but does not build them.
     */
    public static class FilterUpdate {

        public final FilterItem mOriginalFilter;
        public final FilterItem mUpdatedFilter;

        FilterUpdate(FilterItem originalFilter, FilterItem updatedFilter) {
            mOriginalFilter = originalFilter;
            mUpdatedFilter = updatedFilter;
        }

        static class Builder {

            private FilterItem mOriginalFilter;
            private FilterItem mUpdatedFilter;

            Builder setOriginalFilter(FilterItem originalFilter) {
                mOriginalFilter = originalFilter;
                return this;
            }

            Builder setUpdatedFilter(FilterItem updatedFilter) {
                mUpdatedFilter = updatedFilter;
                return this;
            }

            /**
             * The original is checked first, then the updated filter. For example, setting only
             * the original throws NullPointerException on the updated filter, and no FilterUpdate
             * is built.
             */
            FilterUpdate build() {
                return new FilterUpdate(Preconditions.checkNotNull(mOriginalFilter), Preconditions.checkNotNull(mUpdatedFilter));
            }
        }
    }
}
