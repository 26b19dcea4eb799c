/*
 * Adds to an item description the value type of its item and a test of whether a candidate item
 * fits the row within the given template instance.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.ValueType;

/**
 * A template row that one content item fills.
 */
public interface ContentItemDescription extends ItemDescription {

    ValueType getValueType();

    boolean matches(SrTemplateInstance srTemplate, ContentItem candidateItem);
}
