/*
 * A global setting that picks the measurement tool's unit under one fixed key. The value is the
 * option's text, so MM writes "mm" and CM writes "cm"; a null option throws only when getValue
 * runs.
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

public class MeasurementToolUnit implements Property {

    private final Option mOption;
    private final static String  mKey = "/Gui/Tools/Measurement Tool Units";

    public MeasurementToolUnit(Option option) {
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


    public enum Option {

        MM("mm"),
        CM("cm");

        public String getValue() {
            return mValue;
        }

        private final String mValue;
        Option(String value) {
            mValue = value;
        }
    }
}
