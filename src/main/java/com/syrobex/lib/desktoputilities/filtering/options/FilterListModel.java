/*
 * Keeps filter list items in two ordered groups, public and private, and shows them to a Swing
 * list as one sequence with the public group first. Content is set in bulk through rebuildContent,
 * which splits items with the public-item predicate. Reordering works only inside one group. Each
 * change ends with refresh, so views reload every row. A multiple-interval selection model is
 * created here for the list to use.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.filtering.FilterItem;
import com.syrobex.lib.desktoputilities.filtering.FilterUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

class FilterListModel extends AbstractListModel<FilterListItem> implements FilterItemContainerModel {
    private final List<FilterListItem> mPrivateFilters = new ArrayList<>();
    private final List<FilterListItem> mPublicFilters = new ArrayList<>();
    private final ListSelectionModel mSelectionModel;

    public FilterListModel(Collection<FilterListItem> filters) {
        // The lists are filled before the selection model is assigned, so rebuildContent must not
        // depend on mSelectionModel.
        rebuildContent(filters);

        mSelectionModel = new DefaultListSelectionModel();
        mSelectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    public ListSelectionModel getSelectionModel() {
        return mSelectionModel;
    }

    @Override
    public int getSize() {
        return getAllFilters().size();
    }

    @Override
    public List<FilterListItem> getAllFilters() {
        return CollectionUtilities.union(mPublicFilters, mPrivateFilters);
    }

    @Override
    public void setAllFilters(List<FilterListItem> items) {
        rebuildContent(items);
    }

    public void refresh() {
        // Marks the whole range from 0 to the last row as changed instead of working out which
        // rows moved.
        fireContentsChanged(this, 0, getSize() - 1);
    }

    public ImmutableList<FilterItem> getContent() {
        // Lists.transform gives a lazy view, so copying it here returns a snapshot that later
        // moves or rebuilds do not change.
        return ImmutableList.copyOf(extractFilterItems(getAllFilters()));
    }

    public void moveUp(FilterListItem item) {
        // The item's group decides which list is searched, so the index lookup never crosses
        // groups.
        if (isPublic(item)) {
            moveUp(item, mPublicFilters);
        }
        else {
            moveUp(item, mPrivateFilters);
        }
    }

    public void moveDown(FilterListItem item) {
        if (isPublic(item)) {
            moveDown(item, mPublicFilters);
        }
        else {
            moveDown(item, mPrivateFilters);
        }
    }

    /**
     * We do not support transitioning items from PublicFilters to PrivateFilters and vice-versa.
     * Hence, the target index must belong to the owner list (the list where the source index is valid).
     */
    public void moveElement(int sourceIndex, int targetIndex) {
        // Invalid indexes, ignore move.
        if (!isIndexValid(sourceIndex) || !isIndexValid(targetIndex)) {
            return;
        }

        // The target's group picks the list, and the inner call checks the source against that
        // same list. With 2 public and 3 private items, moving 3 to 4 becomes private 1 to 2,
        // while moving 0 to 3 gives private source -2 and is ignored.
        if (targetIndex < mPublicFilters.size()) {
            moveElement(sourceIndex, targetIndex, mPublicFilters);
        }
        else {
            moveElement(getPrivateIndex(sourceIndex), getPrivateIndex(targetIndex), mPrivateFilters);
        }
    }

    @Override
    public FilterListItem getElementAt(int index) {
        if (!isIndexValid(index)) {
            return null;
        }

        if (index < mPublicFilters.size()) {
            return mPublicFilters.get(index);
        }

        // Takes away the public offset. With 2 public items, index 3 maps to private index 1.
        index = index - mPublicFilters.size();
        return index >= 0 ? mPrivateFilters.get(index) : null;
    }

    private void moveUp(FilterListItem item, List<FilterListItem> filters) {
        int index = filters.indexOf(item);

        // Item not present in the list.
        if (index < 0) {
            return;
        }

        // Going up means a lower index, so the first item cannot move.
        int targetIndex = index - 1;

        // Already on top.
        if (targetIndex < 0) {
            return;
        }

        moveElement(index, targetIndex, filters);
    }

    private void moveDown(FilterListItem item, List<FilterListItem> filters) {
        int index = filters.indexOf(item);

        // Item not present in the list.
        if (index < 0) {
            return;
        }

        // Going down means a higher index, so the last item cannot move.
        int targetIndex = index + 1;

        // Already at bottom.
        if (targetIndex >= filters.size()) {
            return;
        }

        moveElement(index, targetIndex, filters);
    }

    private void rebuildContent(Collection<FilterListItem> items) {
        mPrivateFilters.clear();
        mPublicFilters.clear();

        // Private items are the input without the public ones, and they keep their input order.
        // Both lists are cleared first, so nothing from earlier content stays.
        ArrayList<FilterListItem> publicItems = CollectionUtilities.filter(items, IS_PUBLIC_LIST_ITEM);
        List<FilterListItem> privateItems = new ArrayList<>(items);
        privateItems.removeAll(publicItems);

        mPrivateFilters.addAll(privateItems);
        mPublicFilters.addAll(publicItems);

        refresh();
    }

    private static boolean isPublic(FilterListItem item) {
        return IS_PUBLIC_LIST_ITEM.apply(item);
    }

    /**
     * Accepts 0 up to size minus 1, so any index is false on an empty list.
     */
    private static boolean isIndexValid(int index, List<FilterListItem> list) {
        return index >= 0 && index < list.size();
    }

    private boolean isIndexValid(int index) {
        return isIndexValid(index, getAllFilters());
    }

    private int getPrivateIndex(int index) {
        return index - mPublicFilters.size();
    }

    private void moveElement(int sourceIndex, int targetIndex, List<FilterListItem> filters) {
        // Invalid indexes, ignore move.
        if (!isIndexValid(sourceIndex, filters) || !isIndexValid(targetIndex, filters)) {
            return;
        }

        // Removing first shifts later items down, so the item lands at targetIndex in the final
        // list. For [A,B,C], moving 0 to 2 gives [B,C,A].
        filters.add(targetIndex, filters.remove(sourceIndex));
        refresh();
    }

    public static List<FilterItem> extractFilterItems(List<FilterListItem> values) {
        return Lists.transform(values, new Function<FilterListItem, FilterItem>() {
                @Override
                public FilterItem apply(FilterListItem input) {
                    return input.getFilterItem();
                }
            });
    }

    /**
     * Checks the wrapped FilterItem with the shared public predicate, so list items and filter
     * items are split by the same rule.
     */
    private static final Predicate<FilterListItem> IS_PUBLIC_LIST_ITEM = new Predicate<FilterListItem>() {
        @Override
        public boolean apply(FilterListItem input) {
            return FilterUtilities.IS_PUBLIC_PREDICATE.apply(input.getFilterItem());
        }
    };
}
