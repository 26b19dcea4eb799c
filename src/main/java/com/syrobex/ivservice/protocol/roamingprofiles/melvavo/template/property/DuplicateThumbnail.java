/*
 * A global switch for duplicate thumbnails: the key is one fixed path shared by all instances, and
 * the value is the option's text, "true" or "false".
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

public class DuplicateThumbnail implements Property {

    private final Option mOption;
    private static String mKey = "/Gui/Duplicate Thumbnails";

    public DuplicateThumbnail(Option option) {
        this.mOption = option;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public String getValue() {
        // A null option passed to the constructor surfaces only here, as a NullPointerException.
        return mOption.getValue();
    }

    public enum Option {

        TRUE("true"),
        FALSE("false");

        private final String value;

        Option(String value) {

            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
