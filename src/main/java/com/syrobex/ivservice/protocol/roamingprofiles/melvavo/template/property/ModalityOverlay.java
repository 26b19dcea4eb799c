/*
 * The base for overlay settings whose value is a list of overlay fields. Options are appended in
 * call order, duplicates included, and getValue() maps each one to its text and passes the texts
 * with "|" to StringJoin.listJoin. Subclasses supply the key.
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

import StringUtilities.StringJoin;

import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.LogicalModality;

import java.util.ArrayList;
import java.util.List;

public abstract class ModalityOverlay implements Property {

    /**
     * Additions are never removed, and the order they were made in is the order of the fields in
     * the value.
     */
    private final List<Option> mOptions = new ArrayList<>();
    private final LogicalModality mLogicalModality;

    public ModalityOverlay(LogicalModality logicalModality) {
        mLogicalModality = logicalModality;
    }

    public void addOption(Option option) {
        this.mOptions.add(option);
    }

    public void addOptions(List<Option> options) {
        this.mOptions.addAll(options);
    }

    @Override
    abstract public String getKey();

    @Override
    public String getValue() {
        ArrayList<String> modalityOverlays = new ArrayList<>();
        // A fresh list is built on each call, so the joined value reflects options added up to
        // that moment.
        mOptions.forEach(option -> modalityOverlays.add(option.getValue()));
        return StringJoin.listJoin(modalityOverlays, "|");
    }

    public enum Option {
        INSTITUTION_NAME("InstitutionName"),

        PATIENT_NAME("PatientName"),

        PATIENT_BIRTHDATE("PatientBirthdate"),

        /**
         * This option writes PatientInfo, a text that does not follow the constant's name.
         */
        PATIENT_SEX_AGE("PatientInfo"),

        PATIENT_ID("PatientID"),

        IMAGE_COMMENTS("ImageComments");

        private final String mValue;

        Option(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
