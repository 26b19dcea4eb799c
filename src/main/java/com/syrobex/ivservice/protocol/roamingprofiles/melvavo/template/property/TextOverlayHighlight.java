package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

/**
 * One fixed GUI key; the value is the option's display text, such as "All Overlays".
 */
public class TextOverlayHighlight implements Property {

    private final TextOverlayHighlight$Option mOption;
    private final static String mKey = "/Gui/Overlay/Highlight Mode";

    public TextOverlayHighlight(TextOverlayHighlight$Option overlay) {
        mOption = overlay;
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
