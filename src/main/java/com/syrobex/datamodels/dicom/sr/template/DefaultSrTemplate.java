/*
 * Immutable SR template made of an id, a name and a tree of item descriptions whose row numbers
 * are checked on construction. Rows must be numbered 1, 2, 3 and on in depth-first order, each
 * parent before its children. This lets a row number name one description, and getItemDescription
 * finds it by searching the tree.
 */
package com.syrobex.datamodels.dicom.sr.template;

import DataStructures.CollectionUtilities;

import java.util.Arrays;
import java.util.List;

public class DefaultSrTemplate implements SrTemplate {

    private final String mId;
    private final String mName;
    private final List<? extends ItemDescription> mItemDescriptions;

    public DefaultSrTemplate(String id, String name, ItemDescription... descriptions) {
        this(id, name, Arrays.asList(descriptions));
    }

    public DefaultSrTemplate(String id, String name, List<? extends ItemDescription> itemDescriptions) {
        // The check runs before any field is set, so a badly numbered tree throws
        // IllegalArgumentException and no template is made.
        checkItemDescriptions(itemDescriptions);
        mId = id;
        mName = name;
        mItemDescriptions = CollectionUtilities.finalList(itemDescriptions);
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public List<? extends ItemDescription> getItemDescriptions() {
        return mItemDescriptions;
    }

    @Override
    public ItemDescription getItemDescription(int templateRow) {
        return getItemDescription(getItemDescriptions(), templateRow);
    }

    private static ItemDescription getItemDescription(List<? extends ItemDescription> descriptions,
                                                      int templateRow) {
        // Depth-first search in which each description is tested before its children and the first
        // hit wins; null means no row has that number.
        for (ItemDescription itemDescription : descriptions) {
            if (itemDescription.getTemplateRow() == templateRow) {
                return itemDescription;
            }
            ItemDescription childItemDescription = getItemDescription(itemDescription.getChildDescriptions(),
                                                            templateRow);

            if (childItemDescription != null) {
                return childItemDescription;
            }

        }
        return null;
    }

    private void checkItemDescriptions(List<? extends ItemDescription> itemDescriptions) {
        recursiveCheckItemDescriptions(1, itemDescriptions);
    }

    private int recursiveCheckItemDescriptions(int templateRow,
                                               List<? extends ItemDescription> itemDescriptions) {
        for (ItemDescription description : itemDescriptions) {
            if (templateRow != description.getTemplateRow()) {
                throw new IllegalArgumentException(
                    "Item description has the wrong row number: Expected " + templateRow + " but found "
                        + description.getTemplateRow());
            }
            // Returns the next expected row after this description's whole subtree. For example,
            // row 1 with children 2 and 3 returns 4, so its next sibling must be row 4, and a
            // sibling numbered 2 would throw.
            templateRow = recursiveCheckItemDescriptions(templateRow + 1, description.getChildDescriptions());
        }
        return templateRow;
    }
}
