/*
 * One check that, given the template instance being built and a candidate item, answers whether
 * the item fits.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContentItem;

/**
 * Decides whether a content item fits a template row.
 */
public interface ContentItemDescriptionMatcher {

    boolean matches(SrTemplateInstance srTemplate, ContentItem item);
}
