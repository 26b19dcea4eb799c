package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.LogicalModality;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.TemplatePropertyUtils;

public class ModalityAutoLinkedStacking implements Property {

    private final ModalityAutoLinkedStacking$Option mOption;
    private final LogicalModality mLogicalModality;
    /**
     * This initializer runs before the constructor body, which then overwrites it with the
     * resolved key.
     */
    private String mKey = "/Modality/<LogicalModality>/Show 3D Cursor";

    public ModalityAutoLinkedStacking(ModalityAutoLinkedStacking$Option option, LogicalModality logicalModality) {
        this.mOption = option;
        this.mLogicalModality = logicalModality;
        // CT gives "/Modality/CT/Show 3D Cursor", and UNKNOWN gives "/Modality/Show 3D Cursor". A
        // null modality throws here.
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
}
