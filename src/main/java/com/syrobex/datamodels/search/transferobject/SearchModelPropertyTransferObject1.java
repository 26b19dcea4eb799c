/*
 * Carries a SearchModelProperty as its name, type and description strings, and rebuilds it from
 * them.
 */
package com.syrobex.datamodels.search.transferobject;

import DataModels.SearchFramework.SearchModelProperty;

/**
 * Transfer form of a SearchModelProperty.
 */
public class SearchModelPropertyTransferObject1 {

    private String mName;
    private String mType;
    private String mDescription;

    public SearchModelPropertyTransferObject1() {
    }

    public SearchModelPropertyTransferObject1(SearchModelProperty source) {
        mName = source.getName();
        mType = source.getType();
        mDescription = source.getDescription();
    }

    public SearchModelProperty readResolve() {
        // Three String arguments in a row: their order must stay name, type, description, or the
        // values land in the wrong places without any error.
        return new SearchModelProperty(mName, mType, mDescription);
    }
}
