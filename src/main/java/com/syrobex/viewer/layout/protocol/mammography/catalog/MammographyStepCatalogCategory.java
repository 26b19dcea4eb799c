/*
 * Category constants used to group mammography steps in the step catalog, each carrying the
 * display text returned by getLabel. The capture repository uses CAPTURED, ADDITIONNAL_VIEWS and
 * NO_PRIOR or PRIORS as a three-level path, and the information lookup names CAPTURED as the
 * preferred top category.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import com.syrobex.viewer.layout.protocol.catalog.Category;

public enum MammographyStepCatalogCategory implements Category<MammographyStepCatalogCategory> {

    NO_PRIOR("No Priors"),
    PRIORS("With Priors"),

    /**
     * This is the category the lookup asks the library to select first.
     */
    CAPTURED("Clipboard (Temporary Storage)"),

    STANDARD_VIEWS("Standard Views"),
    ADDITIONNAL_VIEWS("Additional Views"),
    IMPLANT_DISPLACED("Implant Displaced Views"),

    EIGHT_VIEWS("Eight Views"),
    FOUR_VIEWS("Four Views"),
    TWO_VIEWS("Two Views"),
    ONE_VIEW("One View"),

    FOUR_BY_TWO("4x2 Layouts"),
    TWO_BY_ONE("2x1 Layouts"),
    FOUR_BY_ONE("4x1 Layouts"),
    NON_UNIFORM("Non Uniform"),

    TOMOSYNTHESIS("Breast Tomosynthesis Views"),
    TOMOSYNTHESIS_IMPLANT_DISPLACED("Breast Tomosynthesis Implant Displaced Views"),

    GENERATED_2D("Generated 2D Views");

    private final String mLabel;

    private MammographyStepCatalogCategory(String label) {
        this.mLabel = label;
    }

    @Override
    public String getLabel() {
        return this.mLabel;
    }

}
