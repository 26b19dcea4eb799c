/*
 * Holds the result of matching one template against content. For each template row it keeps either
 * the content items that matched it or the sub-template instances that matched it, both keyed by
 * row number. getContent(row) prefers directly matched items and otherwise flattens the content of
 * the sub-template instances at that row. getContent() joins these for the template's top-level
 * rows only, in template order.
 */
package com.syrobex.datamodels.dicom.sr.template;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.sr.ContentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DefaultSrTemplateInstance implements SrTemplateInstance {

    private final SrTemplate mTemplate;
    private final Map<Integer, List<ContentItem>> mContentByTemplateRow;
    private final Map<Integer, List<SrTemplateInstance>> mSubTemplateInstancesByTemplateRow;

    public DefaultSrTemplateInstance(SrTemplate srTemplate,
                                     Map<Integer, List<ContentItem>> contentByTemplateRow,
                                     Map<Integer, List<SrTemplateInstance>> subTemplateInstancesByTemplateRow) {
        mTemplate = srTemplate;
        mContentByTemplateRow = CollectionUtilities.finalMap(contentByTemplateRow);
        mSubTemplateInstancesByTemplateRow = CollectionUtilities.finalMap(subTemplateInstancesByTemplateRow);
    }

    @Override
    public SrTemplate getTemplate() {
        return mTemplate;
    }

    @Override
    public List<SrTemplateInstance> getSubTemplateInstances(int templateRow) {
        // A row with nothing recorded gives an empty list rather than null.
        if (!mSubTemplateInstancesByTemplateRow.containsKey(templateRow)) {
            return Collections.emptyList();
        } else {
            return mSubTemplateInstancesByTemplateRow.get(templateRow);
        }
    }

    @Override
    public List<? extends ContentItem> getContent() {
        List<ContentItem> content = new ArrayList<ContentItem>();
        // Child rows are not visited here, so content matched to a nested row is reached only
        // through getContent(row).
        for (ItemDescription id : mTemplate.getItemDescriptions()) {
            content.addAll(getContent(id.getTemplateRow()));
        }
        return content;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ContentItem> List<T> getContent(int templateRow) {
        // Directly matched items win, so when a row is recorded in both maps its sub-template
        // instances are ignored. The cast is unchecked: asking for a narrower item type than was
        // stored fails only when an element is used.
        if (mContentByTemplateRow.containsKey(templateRow)) {
            return (List<T>) (List<?>) mContentByTemplateRow.get(templateRow);
        }

        // A row with no record in either map gives a new empty list.
        List<T> content = new ArrayList<>();
        if (mSubTemplateInstancesByTemplateRow.containsKey(templateRow)) {
            for (SrTemplateInstance subTemplateInstance : mSubTemplateInstancesByTemplateRow.get(templateRow)) {
                content.addAll((List<T>) (List<?>) subTemplateInstance.getContent());
            }
        }
        return content;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("TID "
            + mTemplate.getId() + " " + mTemplate.getName());
        List<Integer> rows = new ArrayList<Integer>();
        rows.addAll(mContentByTemplateRow.keySet());
        rows.addAll(mSubTemplateInstancesByTemplateRow.keySet());
        Collections.sort(rows);
        // When no row has any result the whole string is empty, header included.
        if (rows.isEmpty()) {
            return "";
        }
        for (int row : rows) {
            Object y = null;
            if (mContentByTemplateRow.containsKey(row)) {
                y = mContentByTemplateRow.get(row);
            } else if (mSubTemplateInstancesByTemplateRow.containsKey(row)) {
                y = mSubTemplateInstancesByTemplateRow.get(row);
            }
            result.append("\n" + row + " = "
                + y);
        }

        return result.toString();
    }
}
