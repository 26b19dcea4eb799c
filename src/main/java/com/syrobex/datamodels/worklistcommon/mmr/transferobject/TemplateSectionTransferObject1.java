/*
 * Copies a section's id and title; readResolve rebuilds the TemplateSection, whose constructor
 * throws NullPointerException if either field is still null, as after the no-argument constructor
 * alone.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateSection;

/**
 * Transfer form of a TemplateSection.
 */
public class TemplateSectionTransferObject1 {

    private String mId;
    private String mTitle;

    public TemplateSectionTransferObject1() {
    }

    public TemplateSectionTransferObject1(TemplateSection source) {
        mId = source.getId();
        mTitle = source.getTitle();
    }

    public TemplateSection readResolve() {
        return new TemplateSection(mId, mTitle);
    }
}
