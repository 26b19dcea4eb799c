package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

public enum DuplicateThumbnail$Option {

    /**
     * getValue returns lowercase "true" or "false", the exact text written as the value.
     */
    TRUE("true"),
    FALSE("false");

    private final String value;

    DuplicateThumbnail$Option(String value) {

        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
