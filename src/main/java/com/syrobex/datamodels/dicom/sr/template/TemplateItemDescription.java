/*
 * Adds one accessor to ItemDescription, yielding the template whose rows stand in for this row.
 */
package com.syrobex.datamodels.dicom.sr.template;

/**
 * A template row that includes another template, whose rows are matched in its place.
 */
public interface TemplateItemDescription extends ItemDescription {

    SrTemplate getTemplate();
}
