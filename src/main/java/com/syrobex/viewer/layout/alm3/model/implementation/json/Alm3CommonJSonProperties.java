package com.syrobex.viewer.layout.alm3.model.implementation.json;

/**
 * N.B. While they are not identical, a number of properties are common between different Alm3 entity so they are all
 * listed here.
 */
public final class Alm3CommonJSonProperties {

    /**
     * These are case-sensitive JSON field names. Changing one changes the expected input for every
     * deserializer that imports it.
     */
    public static final String NAME = "Name";
    public static final String DESCRIPTION = "Description";
    public static final String UID = "UId";
    public static final String ITEM_TYPE = "Type";
    public static final String MATCH_TERM = "MatchTerm";

    private Alm3CommonJSonProperties() {
        // do not instantiate
    }

}
