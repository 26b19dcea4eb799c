package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.LogicalModality;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.TemplatePropertyUtils;

public class MouseActiveTool implements Property {

    private final MouseActiveTool$Option mOption;
    private final LogicalModality mLogicalModality;
    /**
     * "Default" appears twice, and only the path segment is replaced: PT gives
     * "/MouseCustomization/PT/DefaultActiveTool". UNKNOWN leaves the key unchanged.
     */
    private String mKey = "/MouseCustomization/Default/DefaultActiveTool";

    public MouseActiveTool(MouseActiveTool$Option option, LogicalModality logicalModality) {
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
}
