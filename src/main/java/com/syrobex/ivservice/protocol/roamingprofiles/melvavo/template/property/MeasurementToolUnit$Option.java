package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

public enum MeasurementToolUnit$Option {

    /**
     * The lowercase unit strings are the values written, not the constant names.
     */
    MM("mm"),
    CM("cm");

    public String getValue() {
        return mValue;
    }

    private final String mValue;
    MeasurementToolUnit$Option(String value) {
        mValue = value;
    }
}
