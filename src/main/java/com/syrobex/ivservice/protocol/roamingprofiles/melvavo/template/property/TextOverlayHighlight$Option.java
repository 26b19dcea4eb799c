package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

public enum TextOverlayHighlight$Option {

    /**
     * The quoted text, spaces included, is the value written, not the constant name.
     */
    DATE_AND_NAME_OVERLAYS("Date and Patient Overlays"),
    ALL_OVERLAYS("All Overlays");

    private final String mValue;
    TextOverlayHighlight$Option(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
