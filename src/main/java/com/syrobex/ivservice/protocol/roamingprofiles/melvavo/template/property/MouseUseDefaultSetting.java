package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.LogicalModality;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.TemplatePropertyUtils;

public class MouseUseDefaultSetting implements Property {

    private final MouseUseDefaultSetting$Option mOption;
    private final LogicalModality mLogicalModality;
    /**
     * Only the first "Default" changes, so "UseDefaultSettings" survives: CT gives
     * "/MouseCustomization/CT/UseDefaultSettings". UNKNOWN keeps the key unchanged.
     */
    private String mKey = "/MouseCustomization/Default/UseDefaultSettings";

    public MouseUseDefaultSetting(MouseUseDefaultSetting$Option option, LogicalModality logicalModality) {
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
