package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

public enum ModalityAutoLinkedStacking$Option {
    /**
     * getValue returns lowercase "true" or "false", the exact text written as the value.
     */
    TRUE("true"),
    FALSE("false");

    public String getValue() {
        return mValue;
    }

    private final String mValue;

    ModalityAutoLinkedStacking$Option(String value) {
        mValue = value;
    }
}
