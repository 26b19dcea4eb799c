/*
 * Defers finding the included template until getTemplate is called, by asking the stored provider
 * on every call. The row passes an empty child list to AbstractItemDescription, because its rows
 * come from the provided template.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.RelationshipType;

import java.util.Collections;

/**
 * A row that includes a template asked from a provider when it is used, so a template can include
 * itself.
 */
public class DelayedTemplateItemDescription extends AbstractItemDescription implements TemplateItemDescription {

    /**
     * Supplies the included template once it exists.
     */
    public interface SrTemplateDescriptionProvider {
        /**
         * Called on each getTemplate of a delayed row. Nothing in this class keeps the result.
         */
        SrTemplate getTemplate();
    }

    private final SrTemplateDescriptionProvider mTemplateProvider;

    public DelayedTemplateItemDescription(int templateRow,
                                          int nestingLevel,
                                          RelationshipType relationshipWithParent,
                                          ValueMultiplicity valueMultiplicity,
                                          RequirementType requirementType,
                                          SrTemplateDescriptionProvider templateProvider,
                                          ItemDescriptionCondition condition) {
        // Children are always empty. The included template's rows take the place of nested items.
        super(templateRow, nestingLevel, relationshipWithParent, valueMultiplicity, requirementType,
              Collections.<ItemDescription>emptyList(), condition);
        mTemplateProvider = templateProvider;
    }

    @Override
    public SrTemplate getTemplate() {
        // No caching, so a provider that can only answer after this row is built is asked only
        // when matching reaches it.
        return mTemplateProvider.getTemplate();
    }

    @Override
    public String toString() {
        // Never calls the provider, so printing does not trigger the lookup. For example, row 3
        // prints "3 INCLUDE (delayed) ONE_TO_N UserOption".
        return getTemplateRow() + " INCLUDE (delayed) " + getValueMultiplicity() + " " + getRequirementType();
    }
}
