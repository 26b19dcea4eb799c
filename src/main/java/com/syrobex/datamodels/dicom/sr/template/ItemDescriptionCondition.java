/*
 * Decides whether a template row applies to the instance being matched. meetsCondition reduces the
 * instance to its first content item and hands it to isSatisfied, which implementations override.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContentItem;

import java.util.List;

/**
 * The condition under which a template row applies. By default a row always applies; a condition
 * that depends on the item the row hangs under overrides isSatisfied.
 */
public interface ItemDescriptionCondition {

    /**
     * @param parent the first content item of the template being matched, or null when none has
     *            matched yet
     */
    default boolean isSatisfied(ContentItem parent) {
        return true;
    }

    /**
     * Applies isSatisfied to the first content item matched so far by the template instance.
     */
    default boolean meetsCondition(SrTemplateInstance srTemplate) {
        List<? extends ContentItem> content = srTemplate.getContent();
        // An instance with no content yet gives null, so every override of isSatisfied must accept
        // a null parent.
        return isSatisfied(content.isEmpty() ? null : content.get(0));
    }
}
