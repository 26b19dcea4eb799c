/*
 * Describes a template row that stands for one content item, adding a value type and a list of
 * allowed concept names to the shared row data. A pluggable matcher decides whether a given
 * content item fits the row. When no matcher is given, a DefaultContentItemMatcher is built around
 * this description, and it compares value type and concept name. The static helpers hold the
 * matching rules so that matchers in this package can reuse them.
 */
package com.syrobex.datamodels.dicom.sr.template;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.ReferencedContentItem;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;

import java.util.Collections;
import java.util.List;

public class DefaultContentItemDescription extends AbstractItemDescription implements ContentItemDescription {

    private final ValueType mValueType;
    private final List<CodeSequence> mConceptNames;
    private final ContentItemDescriptionMatcher mMatcher;

    public DefaultContentItemDescription(int templateRow,
                                         int nestingLevel,
                                         RelationshipType relationshipWithParent,
                                         ValueType valueType,
                                         List<CodeSequence> conceptNames,
                                         ValueMultiplicity valueMultiplicity,
                                         RequirementType requirementType,
                                         List<ItemDescription> childDescriptions,
                                         ItemDescriptionCondition condition) {
        // Shorthand for the full constructor with no matcher, so the default value-type and
        // concept-name check applies.
        this(templateRow, nestingLevel, relationshipWithParent, valueType, conceptNames, valueMultiplicity,
             requirementType, childDescriptions, condition, null);
    }

    public DefaultContentItemDescription(int templateRow,
                                         int nestingLevel,
                                         RelationshipType relationshipWithParent,
                                         ValueType valueType,
                                         List<CodeSequence> conceptNames,
                                         ValueMultiplicity valueMultiplicity,
                                         RequirementType requirementType,
                                         List<ItemDescription> childDescriptions,
                                         ItemDescriptionCondition condition,
                                         ContentItemDescriptionMatcher matcher) {

        super(templateRow, nestingLevel, relationshipWithParent, valueMultiplicity, requirementType,
              childDescriptions, condition);
        mValueType = valueType;
        // A null list of concept names is stored as an empty list, so the row then matches only
        // items that have no concept name.
        mConceptNames = conceptNames == null ? Collections.<CodeSequence>emptyList() : CollectionUtilities.finalList(conceptNames);
        // The default matcher only keeps a reference to this description and reads its value type
        // and concept names when matches is called, and both fields are set by then.
        mMatcher = matcher == null ? defaultContentItemMatcher(this) : matcher;
    }

    @Override
    public ValueType getValueType() {
        return mValueType;
    }

    @Override
    public boolean matches(SrTemplateInstance srTemplate, ContentItem candidateItem) {
        return mMatcher.matches(srTemplate, candidateItem);
    }

    @Override
    public String toString() {
        // Joins row number, relationship ("(none)" when the row has no parent relationship), value
        // type, concept names, multiplicity and requirement with single spaces.
        return getTemplateRow() + " "
            + (getRelationshipWithParent() == null ? "(none)" : getRelationshipWithParent())
            + " " + getValueType() + " " + mConceptNames + " " + getValueMultiplicity() + " "
            + getRequirementType();
    }

    static boolean matchesByReference(DefaultContentItemDescription contentItemDescription,
                                      ContentItem item) {

        // A referenced item matches when its target is unresolved (null) or when the target's
        // value type equals this row's; an item that is not a ReferencedContentItem never matches
        // here.
        if (item instanceof ReferencedContentItem) {
            ReferencedContentItem rci = (ReferencedContentItem) item;
            return (rci.getReferencedContentItem() == null)
                || (rci.getReferencedContentItem()
                       .getValueType() == contentItemDescription.getValueType());
        } else {
            return false;
        }
    }

    static boolean matchesValueTypeAndConceptName(
        DefaultContentItemDescription contentItemDescription,
        ContentItem item) {

        // The value types must be identical first. Then an item without a concept name fits only a
        // row that lists none, and an item with one fits when the row's list contains it by
        // equals, so a row listing two codes accepts either code.
        if (contentItemDescription.getValueType() != item.getValueType()) {
            return false;
        } else if (item.getConceptName() == null) {
            return contentItemDescription.mConceptNames.isEmpty();
        } else {
            return contentItemDescription.mConceptNames.contains(item.getConceptName());
        }
    }

    private static ContentItemDescriptionMatcher defaultContentItemMatcher(
        DefaultContentItemDescription contentItemDescription) {
        return new DefaultContentItemMatcher(contentItemDescription);
    }
}
