package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

public enum LinkViewportToThumbnail$Option {
    /**
     * getValue returns lowercase "true" or "false", the exact text written as the value.
     */
    TRUE("true"),
    FALSE("false");

    private final String mValue;
    LinkViewportToThumbnail$Option(String value) {

        mValue = value;
    }
    public String getValue() {
        return mValue;
    }
}
