/*
 * A global setting under a fixed key that controls linking viewports to thumbnails. The value is
 * the chosen option's lowercase text, "true" or "false", returned as it stands on every call.
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

public class LinkViewportToThumbnail implements Property {

    private final Option mOption;
    public static String mKey = "/Gui/Link Viewports to Thumbnails";

    public LinkViewportToThumbnail(Option option) {
        mOption = option;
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
        TRUE("true"),
        FALSE("false");

        private final String mValue;
        Option(String value) {

            mValue = value;
        }
        public String getValue() {
            return mValue;
        }
    }
}
