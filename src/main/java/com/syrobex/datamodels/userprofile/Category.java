/*
 * Named category that registers itself with EnumInstanceMap on construction. getCategoryByName
 * constructs one only when the lookup returns null. Equality is identity, since equals is not
 * overridden.
 */
package com.syrobex.datamodels.userprofile;

import com.syrobex.tools.lib.EnumInstanceMap;

public class Category {

    private final String mName;

    private Category(final String name) {
        mName = name;
        EnumInstanceMap.register(mName, this);
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return EnumInstanceMap.toString(this);
    }

    public static Category getCategoryByName(final String categoryName) {
        Category category = EnumInstanceMap.lookup(Category.class, categoryName);
        if (null == category) {
            category = new Category(categoryName);
        }
        return category;
    }
}
