/*
 * Preference model for a roaming template, identified by a RoamingTemplateIdentifier. The map
 * copying and revision handling come from AbstractProfileModel. Every constructor either passes
 * that identifier up or copies one from another RoamingTemplate.
 */
package com.syrobex.datamodels.userprofile;

import java.util.Map;

public class RoamingTemplate extends AbstractProfileModel {

    public RoamingTemplate(final RoamingTemplateIdentifier roamingTemplateIdentifier) {
        this(roamingTemplateIdentifier, null);
    }

    public RoamingTemplate(final RoamingTemplateIdentifier roamingTemplateIdentifier,
                           final Map templateMap) {
        // Without an explicit revision, the template starts at DEFAULT_REVISION_ID.
        this(roamingTemplateIdentifier, templateMap, DEFAULT_REVISION_ID);
    }

    public RoamingTemplate(final RoamingTemplateIdentifier templateIdentifier,
                           final Map templateMap,
                           final long profileRevisionId) {
        super(templateIdentifier, templateMap, profileRevisionId);
    }

    // Used for cloning
    public RoamingTemplate(final RoamingTemplate roamingTemplate) {
        // Copies the preference map and revision; the identifier instance is shared with the
        // source.
        super(roamingTemplate);
    }

    public RoamingTemplateIdentifier getRoamingTemplateIdentifier() {
        // The cast holds because every constructor stores a RoamingTemplateIdentifier or copies it
        // from another RoamingTemplate.
        return (RoamingTemplateIdentifier) mGenericIdentifier;
    }

    @Override
    public String toString() {
        return "RoamingTemplate [" + getRoamingTemplateIdentifier() + "], revision: " + getProfileRevisionId() +
                " contains " + this.size() + " keys.";
    }
}
