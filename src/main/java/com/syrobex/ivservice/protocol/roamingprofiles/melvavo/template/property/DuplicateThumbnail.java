package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

/**
 * Global GUI key with no modality part; the value is the option's "true" or "false" string.
 */
public class DuplicateThumbnail implements Property {

    private final DuplicateThumbnail$Option mOption;
    private static String mKey = "/Gui/Duplicate Thumbnails";

    public DuplicateThumbnail(DuplicateThumbnail$Option option) {
        this.mOption = option;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public String getValue() {
        return mOption.getValue();
    }
}
