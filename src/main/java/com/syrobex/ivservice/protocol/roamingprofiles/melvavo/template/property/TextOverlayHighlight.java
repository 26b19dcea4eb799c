/*
 * A global setting for overlay highlight mode under one fixed key. The value is the chosen
 * option's display text, so ALL_OVERLAYS writes "All Overlays" and DATE_AND_NAME_OVERLAYS writes
 * "Date and Patient Overlays".
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

public class TextOverlayHighlight implements Property {

    private final Option mOption;
    private final static String mKey = "/Gui/Overlay/Highlight Mode";

    public TextOverlayHighlight(Option overlay) {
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

    public enum Option {

        DATE_AND_NAME_OVERLAYS("Date and Patient Overlays"),
        ALL_OVERLAYS("All Overlays");

        private final String mValue;
        Option(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
