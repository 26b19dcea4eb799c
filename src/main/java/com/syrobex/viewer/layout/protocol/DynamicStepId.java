/*
 * Lists the kinds of dynamic protocol step, each with a display title: either the title given, or
 * the constant name with underscores replaced by spaces, so CATCH_ALL gives "CATCH ALL".
 */
package com.syrobex.viewer.layout.protocol;

public enum DynamicStepId {
    CATCH_ALL,
    KEY_IMAGES("Key Images"),
    OVERALL_OVERVIEW("All Images"),
    CLINICAL_OVERVIEW("Clinical Overview"),
    NON_CLINICAL_OVERVIEW("Non Clinical"),
    ADDITIONAL_OVERVIEW("Additional Images"),
    MAMMOGRAPHY_CATCH_ALL,
    FOUR_BY_TWO_ADDITIONAL_VIEWS;

    private final String mTitle;

    private DynamicStepId(){
        mTitle = name().replaceAll("_", " ");
    }

    private DynamicStepId(String title){
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

}
