/*
 * A per-modality setting that says whether mouse customisation uses default settings. The value is
 * "true" or "false", and the key is specialised once, in the constructor.
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.LogicalModality;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.TemplatePropertyUtils;

public class MouseUseDefaultSetting implements Property {

    private final Option mOption;
    private final LogicalModality mLogicalModality;
    /**
     * Only the first Default is replaced: MR gives /MouseCustomization/MR/UseDefaultSettings,
     * while UNKNOWN leaves this key unchanged.
     */
    private String mKey = "/MouseCustomization/Default/UseDefaultSettings";

    public MouseUseDefaultSetting(Option option, LogicalModality logicalModality) {
        this.mOption = option;
        this.mLogicalModality = logicalModality;
        this.mKey = TemplatePropertyUtils.replaceDefaultKey(mKey, mLogicalModality);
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

        Option(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        private final String value;
    }
}
