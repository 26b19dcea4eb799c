/*
 * Immutable base for one row of an SR template: it keeps the row's number, depth, parent
 * relationship, multiplicity, requirement, child rows and condition, and answers the
 * ItemDescription getters from these fields. Subclasses add what the row describes, and
 * meetsCondition is handed straight to the condition object.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.RelationshipType;

import java.util.Collections;
import java.util.List;

public abstract class AbstractItemDescription implements ItemDescription {

    private final int mTemplateRow;
    private final int mNestingLevel;
    private final RelationshipType mRelationshipWithParent;
    private final ValueMultiplicity mValueMultiplicity;
    private final RequirementType mRequirementType;
    private final List<ItemDescription> mChildDescriptions;
    private final ItemDescriptionCondition mCondition;

    public AbstractItemDescription(int templateRow,
                                   int nestingLevel,
                                   RelationshipType relationshipWithParent,
                                   ValueMultiplicity valueMultiplicity,
                                   RequirementType requirementType,
                                   List<ItemDescription> childDescriptions,
                                   ItemDescriptionCondition condition) {
        mTemplateRow = templateRow;
        mNestingLevel = nestingLevel;
        mRelationshipWithParent = relationshipWithParent;
        mValueMultiplicity = valueMultiplicity;
        mRequirementType = requirementType;
        // The list is wrapped as a read-only view, not copied, so callers cannot change children
        // through getChildDescriptions, but later changes to the passed list still show through; a
        // null list throws NullPointerException here.
        mChildDescriptions = Collections.unmodifiableList(childDescriptions);
        mCondition = condition;
    }

    @Override
    public int getTemplateRow() {
        return mTemplateRow;
    }

    @Override
    public int getNestingLevel() {
        return mNestingLevel;
    }

    @Override
    public RelationshipType getRelationshipWithParent() {
        return mRelationshipWithParent;
    }

    @Override
    public ValueMultiplicity getValueMultiplicity() {
        return mValueMultiplicity;
    }

    @Override
    public RequirementType getRequirementType() {
        return mRequirementType;
    }

    @Override
    public List<ItemDescription> getChildDescriptions() {
        return mChildDescriptions;
    }

    @Override
    public boolean meetsCondition(SrTemplateInstance srTemplate) {
        // The condition is not checked at construction, so a description built without one fails
        // with NullPointerException only when this is called.
        return mCondition.meetsCondition(srTemplate);
    }
}
