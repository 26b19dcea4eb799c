/*
 * Filter pipeline whose sort controller drives a MultiColumnSorter rather than a single-column
 * sort. Two maps from column to order are set at construction. Fixed-order columns have their
 * incoming sort keys rewritten to the pinned order, and a header toggle does not flip them.
 * Permanently sorted columns are handed to each sorter the controller creates. The controller
 * creates the sorter lazily on the first setSortKeys or toggleSortOrder.
 */
package com.syrobex.lib.guiutilities.table.filtering;

import DataStructures.CollectionUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.SortController;
import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.decorator.Sorter;

public class MultiColumnPipeline extends FilterPipeline {

    /**
     * Column index to the only order that column may be sorted in.
     */
    final Map<Integer, SortOrder> mFixedSortOrderColumns;
    final Map<Integer, SortOrder> mPermanentlySortedColumns;

    public MultiColumnPipeline(Filter[] filters) {
        this(filters, Collections.<Integer, SortOrder>emptyMap());
    }

    public MultiColumnPipeline(Filter[] filters, Map<Integer, SortOrder> fixedSortOrderColumns) {
        this(filters, fixedSortOrderColumns, Collections.<Integer, SortOrder>emptyMap());
    }

    public MultiColumnPipeline(Filter[] filters, Map<Integer, SortOrder> fixedSortOrderColumns,
            Map<Integer, SortOrder> permanentlySortedColumns) {
        super(filters);
        mFixedSortOrderColumns = CollectionUtilities.finalMap(fixedSortOrderColumns);
        mPermanentlySortedColumns = CollectionUtilities.finalMap(permanentlySortedColumns);
    }

    @Override
    protected SortController createDefaultSortController() {
        return new MultiColumnSorterController(this);
    }

    @Override
    protected MultiColumnSorter getSorter() {
        return (MultiColumnSorter)super.getSorter();
    }

    public Map<Integer, SortOrder> getPermanentlySortedColumns() {
        return mPermanentlySortedColumns;
    }

    class MultiColumnSorterController extends SorterBasedSortController {
        private final MultiColumnPipeline pipeline;

        MultiColumnSorterController(MultiColumnPipeline pipeline) {
            // Qualified superclass constructor call: SorterBasedSortController is an inner class
            // of FilterPipeline, so this binds the given pipeline as its enclosing instance.
            pipeline.super();
            this.pipeline = pipeline;
        }

        @Override
        public void setSortKeys(List<? extends SortKey> keys) {
            // The sorter is created before the null check, so even a null key list leaves a sorter
            // installed.
            if (pipeline.getSorter() == null) {
                pipeline.setSorter(createDefaultSorter());
            }
            if (keys == null) {
                return;
            }
            // Example: with fixed {2: DESCENDING}, an incoming key (ASCENDING, 2) becomes
            // (DESCENDING, 2); keys for other columns pass through unchanged.
            List<SortKey> fixedKeys = new ArrayList<SortKey>();
            for (SortKey key : keys) {
                if (pipeline.mFixedSortOrderColumns.containsKey(key.getColumn())) {
                    fixedKeys.add(new SortKey(pipeline.mFixedSortOrderColumns.get(key.getColumn()), key.getColumn()));
                } else {
                    fixedKeys.add(key);
                }
            }
            // Keys are merged into the sorter's existing priorities rather than replacing them.
            pipeline.getSorter().addSortKeys(fixedKeys);
        }

        /**
         * The comparator is used only when a sorter must be created. With a sorter present, a
         * click on column 4, not yet sorted, makes setColumnIndex put it on top as DESCENDING, and
         * toggle then flips it, so the first click yields ASCENDING and a second click flips it
         * back.
         */
        public void toggleSortOrder(int using, Comparator comparator) {
            if (pipeline.getSorter() != null) {
                pipeline.getSorter().setColumnIndex(using);
                if (!pipeline.mFixedSortOrderColumns.containsKey(using)) {
                    pipeline.getSorter().toggle();
                }
            } else {
                SortOrder order = pipeline.mFixedSortOrderColumns.containsKey(using)
                        ? pipeline.mFixedSortOrderColumns.get(using) : SortOrder.ASCENDING;
                pipeline.setSorter(createDefaultSorter(new SortKey(order, using, comparator)));
                pipeline.getSorter().setColumnIndex(using);
            }

            // Listeners are notified in both branches, even when a fixed column kept its order.
            pipeline.fireSortOrderChanged();
        }

        @Override
        public List<? extends SortKey> getSortKeys() {
            // With no sorter yet, reads report no keys and every column as UNSORTED.
            if (pipeline.getSorter() == null) {
                return Collections.<SortKey>emptyList();
            } else {
                return pipeline.getSorter().getSortKeys();
            }
        }

        @Override
        public SortOrder getSortOrder(int column) {
            MultiColumnSorter multiColumnSorter = pipeline.getSorter();
            if (multiColumnSorter == null) {
                return SortOrder.UNSORTED;
            }
            return multiColumnSorter.getSortOrder(column);
        }

        /**
         * Factory method to create and return the sorter for
         * use with this controller.
         *
         * This implementation returns a multi-column sorter using the
         * pipeline's permanently sorted columns.
         *
         * @return a sorter for use with this controller.
         */
        protected Sorter createDefaultSorter() {
            return new MultiColumnSorter(pipeline.mPermanentlySortedColumns);
        }
    }

}
