/*
 * Wraps one TemplateCategory for a separator; the label is read from the category on each call, so
 * it is always that category's fixed label.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

/**
 * What a category separator shows.
 */
public class TemplateCategorySeparatorModel {

    private final TemplateCategory mTemplateCategory;

    public TemplateCategorySeparatorModel(TemplateCategory templateCategory) {
        mTemplateCategory = templateCategory;
    }

    public TemplateCategory getTemplateCategory() {
        return mTemplateCategory;
    }

    public String getLabel() {
        return mTemplateCategory.getLabel();
    }
}
