/*
 * Groups template items by the category that a TemplateCategoryStrategy computes for each
 * template, and keeps one inner model per category for the multi-table. setContent, which runs on
 * the event dispatch thread, clears the model, buckets the items, orders the buckets as my
 * templates, global templates, then other users' templates, and wraps each bucket in its own list
 * model and table model. All of these share the one table structure. The single registered
 * listener is then told, so it can rebuild its tables. Categories with no templates get no inner
 * model.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MultiTemplateTableModel extends GenericMultiTableModel<TemplateListTableStructure, MultiTemplateInnerTableModel> {

    private final TemplateCategoryStrategy mCategoryStrategy;
    private MultiTemplateTableModelListener mListener;

    public MultiTemplateTableModel(TemplateListTableStructure tableStructure, TemplateCategoryStrategy categoryStrategy) {
        super(tableStructure);
        mCategoryStrategy = categoryStrategy;
    }

    public void setContent(Collection<TemplateItem> templateCollection) {
        // Content is replaced only on the event dispatch thread, the same thread fireModelChanged
        // checks before calling the listener.
        EventQueueUtilities.ensureEventDispatcherThread();
        clear();
        Multimap<TemplateCategory, TemplateItem> templatesByCategory = buildTemplatesByCategory(templateCollection, mCategoryStrategy);
        List<Map.Entry<TemplateCategory, Collection<TemplateItem>>> templatesByCategorySorted = sortTemplatesByCategory(templatesByCategory.asMap());

        for (Map.Entry<TemplateCategory, Collection<TemplateItem>> entry : templatesByCategorySorted) {
            TemplateCategory category = entry.getKey();
            // Lists.newArrayList copies the category's values into a list, and TemplateListModel
            // then makes its own immutable copy.
            TemplateListTableModel tableModel = createTableModel(Lists.newArrayList(entry.getValue()));
            MultiTemplateInnerTableModel innerModel = new MultiTemplateInnerTableModel(category, tableModel);
            addInnerModel(innerModel);
        }
        fireModelChanged();
    }

    List<MultiTemplateInnerTableModel> getInnerTableModels() {
        return getInnerModels();
    }

    /**
     * A second call throws IllegalStateException, even when it passes the same listener again.
     */
    void setListener(MultiTemplateTableModelListener listener) {
        if (mListener != null) {
            throw new IllegalStateException("Listener already set !");
        }
        mListener = listener;
    }

    /**
     * Uses the same strategy that setContent uses for grouping, so it gives the category under
     * which that strategy places the item.
     */
    public TemplateCategory getTemplateCategory(TemplateItem item) {
        return mCategoryStrategy.computeCategory(item.getTemplate());
    }

    private static List<Map.Entry<TemplateCategory, Collection<TemplateItem>>> sortTemplatesByCategory(Map<TemplateCategory, Collection<TemplateItem>> templatesByCategory) {
        ArrayList<Map.Entry<TemplateCategory, Collection<TemplateItem>>> sortedList = Lists.newArrayList(templatesByCategory.entrySet());
        // A category missing from CATEGORY_SORT_ORDER makes the comparator throw
        // IllegalArgumentException. With a single group, Collections.sort makes no comparison, so
        // an unranked category passes unchecked.
        Collections.sort(sortedList, TemplateCategoryComparator.INSTANCE);
        return sortedList;
    }

    private void fireModelChanged() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // With no listener the change is not announced. MultiTemplateTable covers content set
        // before it attached by calling handleModelChanged itself.
        if (mListener != null) {
            mListener.modelChanged();
        }
    }

    private TemplateListTableModel createTableModel(List<TemplateItem> rows) {
        TemplateListModel listModel = new TemplateListModel(rows);
        // Every inner table model gets this model's one table structure, so all category tables
        // have the same columns.
        return new TemplateListTableModel(listModel, getTableStructure());
    }

    private static Multimap<TemplateCategory, TemplateItem> buildTemplatesByCategory(Collection<TemplateItem> templates,
        TemplateCategoryStrategy categoryStrategy) {
        // A HashMultimap keeps each category's items in a hash set. Equal items in one category
        // collapse to one, and item order within a category is not kept. For example, items A
        // (mine), B (global) and C (mine) give MY: {A, C} and GLOBAL: {B}.
        Multimap<TemplateCategory, TemplateItem> templatesByCategory = HashMultimap.create();
        for (TemplateItem item : templates) {
            templatesByCategory.put(categoryStrategy.computeCategory(item.getTemplate()), item);
        }
        return templatesByCategory;
    }

    /**
     * Told each time the model's content is replaced.
     */
    public interface MultiTemplateTableModelListener {

        /**
         * Called on the event dispatch thread after setContent has added every new inner model.
         */
        void modelChanged();
    }

    /**
     * Orders map entries by category rank: MY_TEMPLATES 0, GLOBAL_TEMPLATES 1,
     * OTHER_USER_TEMPLATES 2. For example, entries for OTHER_USER_TEMPLATES and MY_TEMPLATES sort
     * MY_TEMPLATES first because 0 < 2.
     */
    private static class TemplateCategoryComparator implements Comparator<Map.Entry<TemplateCategory, Collection<TemplateItem>>> {
        private TemplateCategoryComparator() {
        }

        static final TemplateCategoryComparator INSTANCE = new TemplateCategoryComparator();
        /**
         * Filled once by the static block below, where index++ hands out ranks 0, 1 and 2 in
         * insertion order.
         */
        private static Map<TemplateCategory, Integer> CATEGORY_SORT_ORDER = Maps.newHashMap();

        static {
            int index = 0;
            CATEGORY_SORT_ORDER.put(TemplateCategory.MY_TEMPLATES, index++);
            CATEGORY_SORT_ORDER.put(TemplateCategory.GLOBAL_TEMPLATES, index++);
            CATEGORY_SORT_ORDER.put(TemplateCategory.OTHER_USER_TEMPLATES, index++);
        }

        @Override
        public int compare(Map.Entry<TemplateCategory, Collection<TemplateItem>> entry1, Map.Entry<TemplateCategory, Collection<TemplateItem>> entry2) {
            // Checking first turns a missing rank into an IllegalArgumentException that names the
            // category, instead of a NullPointerException from unboxing the null that get returns.
            checkCategory(entry1.getKey(), entry2.getKey());
            return CATEGORY_SORT_ORDER.get(entry1.getKey()).compareTo(CATEGORY_SORT_ORDER.get(entry2.getKey()));
        }

        private static void checkCategory(TemplateCategory category1, TemplateCategory category2) {
            if (!CATEGORY_SORT_ORDER.containsKey(category1)) {
                throw new IllegalArgumentException("sort order not defined for category: " + category1);
            }
            if (!CATEGORY_SORT_ORDER.containsKey(category2)) {
                throw new IllegalArgumentException("sort order not defined for category: " + category2);
            }
        }
    }
}
