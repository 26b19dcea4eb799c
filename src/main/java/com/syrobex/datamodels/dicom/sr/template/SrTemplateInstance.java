/*
 * Content matched to a template, read as a whole, for each template row, or as the sub-template
 * instances at a row.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContentItem;

import java.util.List;

public interface SrTemplateInstance {
    SrTemplate getTemplate();

    List<? extends ContentItem> getContent();

    <T extends ContentItem> List<T> getContent(int templateRow);

    List<SrTemplateInstance> getSubTemplateInstances(int templateRow);
}
