/*
 * A per-modality setting for the active mouse tool. Its only option, STACK, writes the value
 * STACK, and the key is specialised once, in the constructor.
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.LogicalModality;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.TemplatePropertyUtils;

public class MouseActiveTool implements Property {

    private final Option mOption;
    private final LogicalModality mLogicalModality;
    /**
     * Only the first Default is replaced: PT gives /MouseCustomization/PT/DefaultActiveTool, while
     * UNKNOWN leaves the key exactly as written here.
     */
    private String mKey = "/MouseCustomization/Default/DefaultActiveTool";

    public MouseActiveTool(Option option, LogicalModality logicalModality) {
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
        STACK("STACK");

        public String getValue() {
            return mValue;
        }

        private final String mValue;

        Option(String value) {
            this.mValue = value;
        }
    }
}
