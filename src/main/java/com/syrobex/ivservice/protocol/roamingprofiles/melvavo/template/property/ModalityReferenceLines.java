/*
 * A per-modality boolean setting for enabling reference lines. The modality is fixed into the key
 * at construction, and the value is the option's text, "true" or "false".
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.LogicalModality;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.TemplatePropertyUtils;

public class ModalityReferenceLines implements Property {

    private final Option mOption;
    private final LogicalModality mLogicalModality;
    /**
     * Field initializers run before the constructor body, so the constructor can replace this
     * placeholder key. For example, XRAY gives /Modality/X-ray/Reference Lines Enabled and UNKNOWN
     * gives /Modality/Reference Lines Enabled.
     */
    private String mKey = "/Modality/<LogicalModality>/Reference Lines Enabled";

    public ModalityReferenceLines(Option option, LogicalModality logicalModality) {
        this.mOption = option;
        this.mLogicalModality = logicalModality;
        this.mKey = TemplatePropertyUtils.replaceLogicalModalityKey(mKey, mLogicalModality);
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

        public String getValue() {
            return mValue;
        }

        private final String mValue;

        Option(String value) {
            this.mValue = value;
        }
    }
}
