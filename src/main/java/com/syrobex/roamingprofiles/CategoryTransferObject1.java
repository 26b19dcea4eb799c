/*
 * Transfer form of a Category that carries only its name.
 */
package com.syrobex.roamingprofiles;

import com.syrobex.datamodels.userprofile.Category;

/**
 * Only the category's name is kept; readResolve looks the Category up again by that name, so the
 * instance that arrives is the one registered under it.
 */
public class CategoryTransferObject1 {

    private String mName;

    /**
     * Leaves mName null until it is filled in.
     */
    @SuppressWarnings("unused")
    public CategoryTransferObject1() {
    }

    public CategoryTransferObject1(final Category category) {
        mName = category.getName();
    }

    /**
     * The result is whatever getCategoryByName returns for the carried name, including when no
     * category is registered under it.
     */
    public Category readResolve() {
        return Category.getCategoryByName(mName);
    }
}
