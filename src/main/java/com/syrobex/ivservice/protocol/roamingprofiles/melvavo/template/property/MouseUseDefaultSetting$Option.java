package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

public enum MouseUseDefaultSetting$Option {
    /**
     * getValue returns lowercase "true" or "false", the exact text written as the value.
     */
    TRUE("true"),
    FALSE("false");

    MouseUseDefaultSetting$Option(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    private final String value;
}
