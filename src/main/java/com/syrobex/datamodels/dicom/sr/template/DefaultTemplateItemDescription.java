/*
 * Represents a row that includes another template: row number, nesting level, relationship,
 * multiplicity, requirement and condition go to AbstractItemDescription, and only the included
 * template is kept here. The child list passed up is always empty, so DefaultSrTemplateParser
 * reads no children below this row and instead matches the included template's rows at the same
 * level.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.RelationshipType;

import java.util.Collections;

/**
 * A row that includes a given template. An included template has no children of its own.
 */
public class DefaultTemplateItemDescription extends AbstractItemDescription implements TemplateItemDescription {
    private final SrTemplate mTemplate;

    public DefaultTemplateItemDescription(int templateRow,
                                          int nestingLevel,
                                          RelationshipType relationshipWithParent,
                                          ValueMultiplicity valueMultiplicity,
                                          RequirementType requirementType,
                                          SrTemplate template,
                                          ItemDescriptionCondition condition) {
        super(templateRow, nestingLevel, relationshipWithParent, valueMultiplicity, requirementType,
              Collections.<ItemDescription>emptyList(), condition);
        mTemplate = template;
    }

    @Override
    public SrTemplate getTemplate() {
        return mTemplate;
    }

    @Override
    public String toString() {
        // For example, row 3 gives "3 INCLUDE TID " followed by the template's id, its
        // multiplicity and its requirement type, each separated by a blank.
        return getTemplateRow() + " INCLUDE TID " + mTemplate.getId() + " " + getValueMultiplicity() + " "
            + getRequirementType();
    }
}
