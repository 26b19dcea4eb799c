/*
 * Default matcher for a DefaultContentItemDescription: it ignores the template instance and
 * accepts an item exactly when its value type and concept name fit the description.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContentItem;

class DefaultContentItemMatcher implements ContentItemDescriptionMatcher {

    private final DefaultContentItemDescription mDescription;

    DefaultContentItemMatcher(DefaultContentItemDescription description) {
        mDescription = description;
    }

    @Override
    public boolean matches(SrTemplateInstance srTemplate, ContentItem item) {
        return DefaultContentItemDescription.matchesValueTypeAndConceptName(mDescription, item);
    }
}
