/*
 * Identifies a template by name, category and application context alone, with no user part, and
 * relies on the base class for equality, hashing and text. Its fields are final, so renaming
 * builds a new identifier through changeName.
 */
package com.syrobex.datamodels.userprofile;

/**
 * Names a roaming template: a shared set of preferences that user profiles can be based on.
 */
public class RoamingTemplateIdentifier extends GenericIdentifier {
    private static final long serialVersionUID = 1L;

    public RoamingTemplateIdentifier(final String templateName, final Category category,
                                     final ApplicationContext applicationContext) {
        super(templateName, category, applicationContext);
    }

    public String getTemplateName() {
        return getName();
    }

    /**
     * The identifier of the template under another name, in the same category and application.
     */
    public RoamingTemplateIdentifier changeName(final String templateName) {
        return new RoamingTemplateIdentifier(templateName, getCategory(), getApplicationContext());
    }
}
