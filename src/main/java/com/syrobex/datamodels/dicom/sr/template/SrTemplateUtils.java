package com.syrobex.datamodels.dicom.sr.template;

import DataStructures.CollectionUtilities;
import DataStructures.Converter;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.CodeContentItem;
import com.syrobex.datamodels.dicom.sr.ContainerContentItem;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.ImageReferenceContentItem;
import com.syrobex.datamodels.dicom.sr.NumericContentItem;
import com.syrobex.datamodels.dicom.sr.ReferencedContentItem;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.SpatialCoordinatesContentItem;
import com.syrobex.datamodels.dicom.sr.TextContentItem;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DelayedTemplateItemDescription.SrTemplateDescriptionProvider;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is a collection of utility methods for helping to create and parse SR documents in the defined
 * templates.<br>
 * <br>
 * To use these methods, an import static should be used, such as:
 * <p>
 * {@code import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.*;}
 * </p>
 * <br>
 *
 */
public class SrTemplateUtils {
    /**
     * An item condition that always returns true.
     */
    public static final ItemDescriptionCondition TRUE_ITEM_CONDITION = new ItemDescriptionCondition() {
        // Both arguments are ignored, so any item passes. This is the condition used by every
        // builder that takes no explicit condition.
        public boolean test(SrDocument document, ContentItem contentItem) {
            return true;
        }
    };

    /**
     * Parse an SR instance against the specified template.
     * @param template The template used to parse the instance.
     * @param containerItem The container item that is the root of the SR instance.
     * @return The SR Template Instance
     */
    public static SrTemplateInstance parse(final SrTemplate template, final ContainerContentItem containerItem)
        throws SrTemplateParserException {
        // The container is wrapped as a document first, because the parser works on a document
        // rather than a bare container.
        return DefaultSrTemplateParser.parse(template, new DefaultSrDocument(containerItem));
    }

    /**
     * Get a single {@code SrTemplateInstance} that is mapped to the specified index in the SR Template Instance. If
     * no {@code SrTemplateInstance} was matched to the given index, {@code null} is returned. If more than one was
     * matched, a warning is logged and the first one is returned.
     * @param instance The current {@code SrTemplateInstance}
     * @param index The index of the child {@code SrTemplateInstance}
     * @return The child {@code SrTemplateInstance}
     */
    public static SrTemplateInstance getSubTemplateInstance(final SrTemplateInstance instance, final Enum index) {
        // Enum ids are turned into their ordinal. The same ordinal is the id given to item() and
        // template(), and it is the position used when logging. The order of the enum constants
        // must therefore match the order of the template's item descriptions.
        return getSubTemplateInstance(instance, index.ordinal());
    }

    /**
     * Get a single {@code SrTemplateInstance} that is mapped to the specified index in the SR Template Instance. If
     * no {@code SrTemplateInstance} was matched to the given index, {@code null} is returned. If more than one was
     * matched, a warning is logged and the first one is returned.
     * @param instance The current {@code SrTemplateInstance}
     * @param index The index of the child {@code SrTemplateInstance}
     * @return The child {@code SrTemplateInstance}
     */
    public static SrTemplateInstance getSubTemplateInstance(final SrTemplateInstance instance, final int index) {
        List<SrTemplateInstance> subs = instance.getSubTemplateInstances(index);
        // An empty row gives null rather than an exception, so callers must check for null.
        if (subs.isEmpty()) {
            return null;
        }
        // The empty case has already returned, so this fires only for two or more matches. The
        // first match is still returned.
        if (subs.size() != 1) {
            logSingleResultError(instance.getTemplate(), index);
        }
        return subs.get(0);
    }

    public static SpatialCoordinatesContentItem getSpatialCoordinates(final SrTemplateInstance instance,
        final int index) {
        // Returns null for an empty row, and the first item with a warning when there are several.
        return singleResult(getSpatialCoordinatesList(instance, index), instance.getTemplate(), index);
    }

    public static List<SpatialCoordinatesContentItem> getSpatialCoordinatesList(final SrTemplateInstance instance,
        final int index) {
        // The element type is not checked here. It comes from the caller's declared list type, so
        // a row holding other item kinds fails with ClassCastException when an element is used.
        return instance.getContent(index);
    }

    public static ReferencedImageIdentifier getReferencedImageIdentifier(final SrTemplateInstance instance,
        final int rIndex, final int nonRIndex) {
        // The R row wins whenever it yields a non-null identifier. The other row is read only when
        // the R row is empty or its first identifier is null.
        ReferencedImageIdentifier id = getRReferencedImageIdentifier(instance, rIndex);
        if (id != null) {
            return id;
        } else {
            return getReferencedImageIdentifier(instance, nonRIndex);
        }
    }

    public static ReferencedImageIdentifier getRReferencedImageIdentifier(final SrTemplateInstance instance,
        final int index) {
        // Reads only the R row; getReferencedImageIdentifier combines it with the other row.
        return singleResult(getRReferencedImageIdentifiers(instance, index), instance.getTemplate(), index);
    }

    public static List<ReferencedImageIdentifier> getRReferencedImageIdentifiers(final SrTemplateInstance instance,
        final int index) {
        List<ReferencedContentItem> rContents = instance.getContent(index);
        if (rContents.isEmpty()) {
            // The shared empty list is immutable, so callers must copy it before adding to it.
            return Collections.emptyList();
        } else {
            List<ReferencedImageIdentifier> results = new ArrayList<ReferencedImageIdentifier>();
            for (ReferencedContentItem rContentItem : rContents) {
                // Every referenced item in this row must point to an image reference. Any other
                // kind throws ClassCastException, and nothing is returned for the row.
                ImageReferenceContentItem imageContent = (ImageReferenceContentItem) rContentItem
                    .getReferencedContentItem();
                results.add(imageContent.getReferencedImageIdentifier());
            }
            return results;
        }
    }

    public static ReferencedImageIdentifier getReferencedImageIdentifier(final SrTemplateInstance instance,
        final int index) {
        // Reads the image items of the row directly, with no reference step.
        return singleResult(getReferencedImageIdentifiers(instance, index), instance.getTemplate(), index);
    }

    public static List<ReferencedImageIdentifier> getReferencedImageIdentifiers(final SrTemplateInstance instance,
        final int index) {
        List<ImageReferenceContentItem> contents = instance.getContent(index);
        if (contents.isEmpty()) {
            // The same immutable empty list is returned for a row with no image references.
            return Collections.emptyList();
        } else {
            List<ReferencedImageIdentifier> results = new ArrayList<ReferencedImageIdentifier>();
            for (ImageReferenceContentItem contentItem : contents) {
                results.add(contentItem.getReferencedImageIdentifier());
            }
            return results;
        }
    }

    public static String getString(final SrTemplateInstance instance, final int index) {
        return singleResult(getStrings(instance, index), instance.getTemplate(), index);
    }

    /**
     * Only text items are read; their values are the strings returned.
     */
    public static List<String> getStrings(final SrTemplateInstance instance, final int index) {
        Converter<String, TextContentItem> stringConverter = new Converter<String, TextContentItem>() {
            public <N extends String> N convert(final TextContentItem object) {
                // The cast to N is unchecked. It is only sound because N can only be String here.
                return (N) object.getTextValue();
            }
        };
        return CollectionUtilities.collect(instance.getContent(index), stringConverter);
    }

    public static Double getDouble(final SrTemplateInstance instance, final Enum index) {
        return getDouble(instance, index.ordinal());
    }

    /**
     * The result is boxed so that an empty row can return null. Unboxing it straight into a double
     * throws NullPointerException.
     */
    public static Double getDouble(final SrTemplateInstance instance, final int index) {
        return singleResult(getDoubles(instance, index), instance.getTemplate(), index);
    }

    public static List<Double> getDoubles(final SrTemplateInstance instance, final int index) {
        Converter<Double, NumericContentItem> doubleConverter = new Converter<Double, NumericContentItem>() {
            public <N extends Double> N convert(final NumericContentItem object) {
                // Each numeric value is converted with Double.valueOf, one result per item in the
                // row.
                return (N) Double.valueOf(object.getNumericValue());
            }
        };
        return CollectionUtilities.collect(instance.getContent(index), doubleConverter);
    }

    public static CodeSequence getUnits(final SrTemplateInstance instance, final int index) {
        return singleResult(getAllUnits(instance, index), instance.getTemplate(), index);
    }

    public static List<CodeSequence> getAllUnits(final SrTemplateInstance instance, final int index) {
        Converter<CodeSequence, NumericContentItem> unitsConverter = new Converter<CodeSequence, NumericContentItem>() {
            public <N extends CodeSequence> N convert(final NumericContentItem object) {
                // The units are the code sequence of each numeric item, not its concept name.
                return (N) object.getMeasurementUnits();
            }
        };
        return CollectionUtilities.collect(instance.getContent(index), unitsConverter);
    }

    public static CodeSequence getCodeSequence(final SrTemplateInstance instance, final Enum index) {
        return getCodeSequence(instance, index.ordinal());
    }

    public static CodeSequence getCodeSequence(final SrTemplateInstance instance, final int index) {
        return singleResult(getCodeSequences(instance, index), instance.getTemplate(), index);
    }

    public static List<CodeSequence> getCodeSequences(final SrTemplateInstance instance, final int index) {
        Converter<CodeSequence, CodeContentItem> codeSequenceConverter = new Converter<CodeSequence, CodeContentItem>() {
            public <N extends CodeSequence> N convert(final CodeContentItem object) {
                // Takes the coded value of each item. Use getConceptNames for the item's name
                // instead.
                return (N) object.getCode();
            }
        };
        return CollectionUtilities.collect(instance.getContent(index), codeSequenceConverter);
    }

    public static CodeSequence getConceptName(final SrTemplateInstance instance, final int index) {
        return singleResult(getConceptNames(instance, index), instance.getTemplate(), index);
    }

    public static List<CodeSequence> getConceptNames(final SrTemplateInstance instance, final int index) {
        Converter<CodeSequence, ContentItem> conceptNameConverter = new Converter<CodeSequence, ContentItem>() {
            public <N extends CodeSequence> N convert(final ContentItem object) {
                // This accepts any ContentItem, so it works on rows of every value type.
                return (N) object.getConceptName();
            }
        };
        return CollectionUtilities.collect(instance.getContent(index), conceptNameConverter);
    }

    /**
     * Created a TemplateItemDescription to be used in a definition of an SR template. This uses the default
     * parameters of null RelationshipType and a true item condition.
     */
    public static TemplateItemDescription template(final Enum id, final int conceptNameDefn,
        final SrTemplateInclude include, final SrTemplate template,
        final ValueMultiplicity multiplicity, final RequirementType requirementType) {
        // Delegates with the enum ordinal as the row id.
        return template(id.ordinal(), conceptNameDefn, include, template, multiplicity, requirementType);
    }

    /**
     * Created a TemplateItemDescription to be used in a definition of an SR template. This uses the default
     * parameters of null RelationshipType and a true item condition.
     */
    public static TemplateItemDescription template(final int id, final int conceptNameDefn,
        final SrTemplateInclude include, final SrTemplate template,
        final ValueMultiplicity multiplicity, final RequirementType requirementType) {
        // The include argument is not passed further down this chain.
        return template(id, conceptNameDefn, (RelationshipType) null, include, template, multiplicity, requirementType);
    }

    /**
     * Created a TemplateItemDescription to be used in a definition of an SR template. This uses the default
     * parameter of a true item condition.
     */
    public static TemplateItemDescription template(final Enum id, final int conceptNameDefn,
        final RelationshipType relationshipType, final SrTemplateInclude include,
        final SrTemplate template, final ValueMultiplicity multiplicity, final RequirementType requirementType) {
        return template(id.ordinal(), conceptNameDefn, relationshipType, include, template, multiplicity,
            requirementType);
    }

    /**
     * Created a TemplateItemDescription to be used in a definition of an SR template. This uses the default
     * parameter of a true item condition.
     */
    public static TemplateItemDescription template(final int id, final int conceptNameDefn,
        final RelationshipType relationshipType, final SrTemplateInclude include,
        final SrTemplate template, final ValueMultiplicity multiplicity, final RequirementType requirementType) {
        return template(id, conceptNameDefn, relationshipType, include, template, multiplicity, requirementType,
            TRUE_ITEM_CONDITION);
    }

    /**
     * Created a TemplateItemDescription to be used in a definition of an SR template.
     */
    public static TemplateItemDescription template(final Enum id, final int conceptNameDefn,
        final RelationshipType relationshipType, final SrTemplateInclude include,
        final SrTemplate template, final ValueMultiplicity multiplicity, final RequirementType requirementType,
        final ItemDescriptionCondition itemCondition) {
        return template(id.ordinal(), conceptNameDefn, relationshipType, include, template, multiplicity,
            requirementType, itemCondition);
    }

    /**
     * Created a TemplateItemDescription to be used in a definition of an SR template.
     */
    public static TemplateItemDescription template(final int id, final int conceptNameDefn,
        final RelationshipType relationshipType, final SrTemplateInclude include,
        final SrTemplate template, final ValueMultiplicity multiplicity, final RequirementType requirementType,
        final ItemDescriptionCondition itemCondition) {
        // The constructor takes multiplicity and requirement type before the template, which is a
        // different order from this method's parameters.
        return new DefaultTemplateItemDescription(id, conceptNameDefn, relationshipType, multiplicity, requirementType,
            template, itemCondition);
    }

    /**
     * Create a TemplateItemDescription to be used in a definition of an SR template where the referenced template
     * is supplied by a provider.
     */
    public static TemplateItemDescription template(final Enum id, final int conceptNameDefn,
        final RelationshipType relationshipType, final SrTemplateInclude include,
        final SrTemplateDescriptionProvider templateProvider, final ValueMultiplicity multiplicity,
        final RequirementType requirementType) {
        return template(id.ordinal(), conceptNameDefn, relationshipType, include, templateProvider, multiplicity,
            requirementType);
    }

    /**
     * Create a TemplateItemDescription to be used in a definition of an SR template where the referenced template
     * is supplied by a provider.
     */
    public static TemplateItemDescription template(final int id, final int conceptNameDefn,
        final RelationshipType relationshipType, final SrTemplateInclude include,
        final SrTemplateDescriptionProvider templateProvider, final ValueMultiplicity multiplicity,
        final RequirementType requirementType) {
        // The referenced template is not taken here; the provider supplies it. This form always
        // uses the true condition, and no overload accepts a custom one.
        return new DelayedTemplateItemDescription(id, conceptNameDefn, relationshipType, multiplicity, requirementType,
            templateProvider, TRUE_ITEM_CONDITION);
    }

    /**
     * Create a ItemDescription to be used in a definition of an SR template. This otherwise has default values of
     * null RelationshipType, a null code sequence list, and a true item condition.
     */
    public static ItemDescription item(final int id, final int conceptNameDefn, final ValueType valueType,
        final ValueMultiplicity multiplicity, final RequirementType requirementType,
        final ItemDescription... children) {
        // The cast is required because a bare null would match both the CodeSequence and the List
        // overloads. The null list is passed on as is, unlike the overloads with a
        // RelationshipType, which turn a missing code into an empty list.
        return item(id, conceptNameDefn, valueType, (List<CodeSequence>) null, multiplicity, requirementType, children);
    }

    /**
     * Create a ItemDescription to be used in a definition of an SR template. This otherwise has default values of
     * null RelationshipType, a null code sequence list, and a true item condition.
     */
    public static ItemDescription item(final Enum id, final int conceptNameDefn, final ValueType valueType,
        final ValueMultiplicity multiplicity, final RequirementType requirementType,
        final ItemDescription... children) {
        return item(id.ordinal(), conceptNameDefn, valueType, (List<CodeSequence>) null, multiplicity,
            requirementType, children);
    }

    /**
     * Create a ItemDescription to be used in a definition of an SR template. This otherwise has default values of an
     * empty code sequence list and a true item condition.
     */
    public static ItemDescription item(final Enum id, final int conceptNameDefn,
        final RelationshipType relationshipType, final ValueType valueType,
        final ValueMultiplicity multiplicity, final RequirementType requirementType,
        final ItemDescription... children) {
        return item(id.ordinal(), conceptNameDefn, relationshipType, valueType, multiplicity, requirementType,
            children);
    }

    /**
     * Create a ItemDescription to be used in a definition of an SR template. This otherwise has default values of an
     * empty code sequence list and a true item condition.
     */
    public static ItemDescription item(final int id, final int conceptNameDefn,
        final RelationshipType relationshipType, final ValueType valueType,
        final ValueMultiplicity multiplicity, final RequirementType requirementType,
        final ItemDescription... children) {
        // The CodeSequence cast selects the overload below, which maps null to an empty list.
        // Without the cast, null would also fit the List and ContentItemDescriptionMatcher
        // overloads and the call would not compile.
        return item(id, conceptNameDefn, relationshipType, valueType, (CodeSequence) null, multiplicity,
            requirementType, children);
    }

    /**
     * Create a ItemDescription to be used in a definition of an SR template. This otherwise has default values of
     * null RelationshipType and a true item condition.
     */
    public static ItemDescription item(final Enum id, final int conceptNameDefn, final ValueType valueType,
        final CodeSequence codeSequence, final ValueMultiplicity multiplicity, final RequirementType requirementType,
        final ItemDescription... children) {
        return item(id.ordinal(), conceptNameDefn, valueType, codeSequence, multiplicity, requirementType, children);
    }

    /**
     * Create a ItemDescription to be used in a definition of an SR template. This otherwise has default values of
     * null RelationshipType and a true item condition.
     */
    public static ItemDescription item(final int id, final int conceptNameDefn, final ValueType valueType,
        final CodeSequence codeSequence, final ValueMultiplicity multiplicity, final RequirementType requirementType,
        final ItemDescription... children) {
        return item(id, conceptNameDefn, valueType, CollectionUtilities.finalList(codeSequence), multiplicity,
            requirementType, children);
    }

    /**
     * Create a ItemDescription to be used in a definition of an SR template. This otherwise has default values of
     * null RelationshipType and a true item condition.
     */
    public static ItemDescription item(final int id, final int conceptNameDefn, final ValueType valueType,
        final List<CodeSequence> codeSequenceDefns, final ValueMultiplicity multiplicity,
        final RequirementType requirementType, final ItemDescription... children) {
        return item(id, conceptNameDefn, (RelationshipType) null, valueType, codeSequenceDefns, multiplicity,
            requirementType, children);
    }

    /**
     * Create a ItemDescription to be used in a definition of an SR template. This otherwise has default values of
     * a true item condition.
     */
    public static ItemDescription item(final Enum id, final int conceptNameDefn,
        final RelationshipType relationshipType, final ValueType valueType,
        final CodeSequence codeSequenceDefn, final ValueMultiplicity multiplicity,
        final RequirementType requirementType, final ItemDescription... children) {
        return item(id.ordinal(), conceptNameDefn, relationshipType, valueType, codeSequenceDefn, multiplicity,
            requirementType, children);
    }

    /**
     * Create a ItemDescription to be used in a definition of an SR template. This otherwise has default values of
     * a true item condition.
     */
    public static ItemDescription item(final int id, final int conceptNameDefn,
        final RelationshipType relationshipType, final ValueType valueType,
        final CodeSequence codeSequenceDefn, final ValueMultiplicity multiplicity,
        final RequirementType requirementType, final ItemDescription... children) {
        List<CodeSequence> codeSequenceDefns;
        // A missing code becomes an empty list, so descriptions built through this path never hold
        // a null code list.
        if (codeSequenceDefn == null) {
            codeSequenceDefns = CollectionUtilities.finalList();
        } else {
            codeSequenceDefns = CollectionUtilities.finalList(codeSequenceDefn);
        }
        return item(id, conceptNameDefn, relationshipType, valueType, codeSequenceDefns, multiplicity, requirementType,
            children);
    }

    /**
     * Create a ItemDescription to be used in a definition of an SR template. This otherwise has default values of
     * a true item condition.
     */
    public static ItemDescription item(final Enum id, final int conceptNameDefn,
        final RelationshipType relationshipType, final ValueType valueType,
        final List<CodeSequence> codeSequenceDefn, final ValueMultiplicity multiplicity,
        final RequirementType requirementType, final ItemDescription... children) {
        return item(id.ordinal(), conceptNameDefn, relationshipType, valueType, codeSequenceDefn, multiplicity,
            requirementType, children);
    }

    /**
     * Create a ItemDescription to be used in a definition of an SR template.
     */
    public static ItemDescription item(final int id, final int conceptNameDefn,
        final RelationshipType relationshipType, final ValueType valueType,
        final List<CodeSequence> codeSequenceDefns, final ValueMultiplicity multiplicity,
        final RequirementType requirementType, final ItemDescription... children) {
        // Children are wrapped in a list built from the varargs. Passing no children gives an
        // empty list.
        return new DefaultContentItemDescription(id, conceptNameDefn, relationshipType, valueType,
            codeSequenceDefns, multiplicity, requirementType, CollectionUtilities.finalList(children),
            TRUE_ITEM_CONDITION);
    }

    /**
     * Create a ItemDescription to be used in a definition of an SR template. This allows for a custom
     * ContentItemDescriptionMatcher to be specified.
     */
    public static ItemDescription item(final int id, final int conceptNameDefn,
        final RelationshipType relationshipType, final ValueType valueType,
        final ContentItemDescriptionMatcher matcher, final ValueMultiplicity multiplicity,
        final RequirementType requirementType, final ItemDescription... children) {
        // No code sequence defn list.
        return new DefaultContentItemDescription(id, conceptNameDefn, relationshipType, valueType, null, multiplicity,
            requirementType, CollectionUtilities.finalList(children),
            TRUE_ITEM_CONDITION, matcher);
    }

    /**
     * Returns null for an empty list. With more than one result it logs a warning and returns the
     * first, so extra matches are never an error.
     */
    private static <T> T singleResult(final List<T> results, final SrTemplate template, final int index) {
        if (results.isEmpty()) {
            return null;
        } else if (results.size() > 1) {
            logSingleResultError(template, index);
        }
        return results.get(0);
    }

    private static void logSingleResultError(final SrTemplate template, final int index) {
        // The index is used as a position in the template's description list. A row id that is not
        // a valid position throws IndexOutOfBoundsException here, and only when a row has more
        // than one result.
        DebugManager.getDefault().printWarning("Expected one sub template instance for " + template
            + " row " + index + ": " + template.getItemDescriptions().get(index));
    }

    /**
     * Marks a template row that includes another template (the INCLUDE of a DICOM SR template).
     */
    public enum SrTemplateInclude {
        INCLUDE
    }
}
