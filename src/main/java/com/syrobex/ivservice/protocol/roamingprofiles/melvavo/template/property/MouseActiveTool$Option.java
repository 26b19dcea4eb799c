package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

public enum MouseActiveTool$Option {
    /**
     * STACK is the only option, and the value written is the string "STACK".
     */
    STACK("STACK");

    public String getValue() {
        return mValue;
    }

    private final String mValue;

    MouseActiveTool$Option(String value) {
        this.mValue = value;
    }
}
