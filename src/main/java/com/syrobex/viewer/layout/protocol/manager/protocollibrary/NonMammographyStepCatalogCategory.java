/*
 * Defines the categories used to group steps in the catalog, each holding the fixed display label
 * that getLabel returns.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import com.syrobex.viewer.layout.protocol.catalog.Category;

public enum NonMammographyStepCatalogCategory implements Category<NonMammographyStepCatalogCategory> {
   NO_PRIOR("No Priors"), PRIORS("With Priors"),
   GENERIC_STEPS("Generic"), CUSTOM_STEPS("Custom"), STEPS("Steps"),
   PUBLIC_STEPS("Shared"), PRIVATE_STEPS("Private");

    /**
     * Holds the label text, which differs from the constant name; for example, PUBLIC_STEPS shows
     * as "Shared".
     */
    private final String mLabel;

    NonMammographyStepCatalogCategory(String label) {
        mLabel = label;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }
}
