/*
 * One template row: its number, depth, parent relationship, multiplicity, requirement and child
 * rows, plus whether its condition holds for an instance.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.RelationshipType;

import java.util.List;

public interface ItemDescription {
    int getTemplateRow();

    int getNestingLevel();

    RelationshipType getRelationshipWithParent();

    ValueMultiplicity getValueMultiplicity();

    RequirementType getRequirementType();

    List<ItemDescription> getChildDescriptions();

    boolean meetsCondition(SrTemplateInstance srTemplate);
}
