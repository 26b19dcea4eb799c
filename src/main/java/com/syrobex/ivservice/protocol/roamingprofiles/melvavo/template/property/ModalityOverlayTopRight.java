/*
 * A top-right overlay setting for one modality: the base class collects the overlay fields, and
 * this class fills the modality into the key at construction, so MG gives /Modality/MG/Overlay Top
 * Right.
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.LogicalModality;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.TemplatePropertyUtils;

public class ModalityOverlayTopRight extends ModalityOverlay {
    private String mKey = "/Modality/<LogicalModality>/Overlay Top Right";


    public ModalityOverlayTopRight(LogicalModality logicalModality) {
        super(logicalModality);
        this.mKey = TemplatePropertyUtils.replaceLogicalModalityKey(mKey, logicalModality);
    }

    @Override
    public String getKey() {
        return mKey;
    }

}
