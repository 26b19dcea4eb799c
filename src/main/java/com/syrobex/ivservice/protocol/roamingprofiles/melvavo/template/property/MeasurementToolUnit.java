package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

/**
 * Writes "mm" or "cm" under one fixed GUI key; a null option fails only in getValue.
 */
public class MeasurementToolUnit implements Property {

    private final MeasurementToolUnit$Option mOption;
    private final static String  mKey = "/Gui/Tools/Measurement Tool Units";

    public MeasurementToolUnit(MeasurementToolUnit$Option option) {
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
