/*
 * Builds the immutable description of a report field that the XSL templates read: a type string,
 * an optional FieldId, a display name and an optional cue derived from that name. The static
 * factories resolve an incoming identifier through Hl7Field and Attribute lookups. A recognised
 * HL7 attribute yields type HL7_FIELD with a FieldId in the MMODAL or IMS_HTML context, and the
 * technologist draft marker yields a TECHNOLOGIST_DRAFT_FIELD entry. Anything else falls back to a
 * custom field with an empty type and no id. Display names for HL7 and custom fields have one
 * surrounding bracket pair stripped before they are stored.
 */
package com.syrobex.multimethodreporting.lib.reportconversion.field.xsl;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldId;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldId.IdContext;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldType;
import com.syrobex.multimethodreporting.lib.reportconversion.field.Hl7Field;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.Attribute;

import java.util.Optional;

/**
 * Collection of metadata for all our types of fields used inside our xsl files.
 */
public class XslFieldMetaData
{
    /**
     * Matches one "[" at the very start or one "]" at the very end, so with replaceAll "[Heart
     * rate]" becomes "Heart rate", while "[[x]]" loses only the outer pair and gives "[x]".
     */
    private static final String FIELD_DELIMITER_REGEX = "(^\\[|\\]$)";
    private final String mType;
    private final Optional<FieldId> mId;
    private final String mDisplayName;
    private final Optional<String> mCue;

    public XslFieldMetaData(final String type, final FieldId id, final String displayName)
    {
        this(type, id, displayName, computeCue(displayName));
    }

    /**
     * A null or blank display name gives no cue; otherwise the cue is the display name exactly as
     * passed, which for factory-built entries is the already stripped name.
     */
    private static Optional<String> computeCue(final String displayName)
    {
        if (StringCheck.isStringBlank(displayName))
        {
            return Optional.empty();
        }
        return Optional.of(displayName);
    }

    public XslFieldMetaData(final String type, final FieldId id, final String displayName, final Optional<String> cue)
    {
        mType = type;
        // A null id is stored as an empty Optional, so mId itself is never null; getId turns the
        // empty case back into null for the XSL caller.
        mId = Optional.ofNullable(id);
        mDisplayName = displayName;
        mCue = cue;
    }

    @AccessedFromXsl(templates = "cdaToImsHtml.xsl")
    public String getType()
    {
        return mType;
    }

    @AccessedFromXsl(templates = "cdaToImsHtml.xsl")
    public String getId()
    {
        // Custom fields have no id, so XSL callers get null here, and createImsFieldStart then
        // leaves out the data-attribute.
        return mId.map(id -> id.getId()).orElse(null);
    }

    @AccessedFromXsl(templates = "cdaToImsHtml.xsl")
    public String getDisplayName()
    {
        return mDisplayName;
    }

    public Optional<String> getCue()
    {
        return mCue;
    }

    public Optional<FieldId> getFieldId()
    {
        return mId;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // All four fields take part in hashCode and equals; type, display name and cue are stored
        // as passed and may be null, hence the null checks.
        result = prime * result + ((mCue == null) ? 0 : mCue.hashCode());
        result = prime * result + ((mDisplayName == null) ? 0 : mDisplayName.hashCode());
        result = prime * result + ((mId == null) ? 0 : mId.hashCode());
        result = prime * result + ((mType == null) ? 0 : mType.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final XslFieldMetaData other = (XslFieldMetaData) obj;
        if (mCue == null)
        {
            if (other.mCue != null)
            {
                return false;
            }
        }
        else if (!mCue.equals(other.mCue))
        {
            return false;
        }
        if (mDisplayName == null)
        {
            if (other.mDisplayName != null)
            {
                return false;
            }
        }
        else if (!mDisplayName.equals(other.mDisplayName))
        {
            return false;
        }
        if (mId == null)
        {
            if (other.mId != null)
            {
                return false;
            }
        }
        else if (!mId.equals(other.mId))
        {
            return false;
        }
        if (mType == null)
        {
            if (other.mType != null)
            {
                return false;
            }
        }
        else if (!mType.equals(other.mType))
        {
            return false;
        }
        return true;
    }

    public static XslFieldMetaData createMModalMetaData(final FieldType type, final String hl7Field, final String name)
    {
        if (FieldType.TECHNOLOGIST_DRAFT_FIELD.equals(type))
        {
            return createTechnologistDraftField(name, IdContext.MMODAL);
        }

        // Converts the HL7 field id to the matching Attribute id, or to null if either lookup
        // fails; a null id makes the two-argument overload fall back to a custom field.
        final String attributeId = Hl7Field.findEnumForId(hl7Field).flatMap(Attribute::findAttributeFromHl7Field).map(Attribute::getId).orElse(null);
        // orElse evaluates its argument eagerly, so createCustomFieldMetaData runs, and
        // checkNotNull rejects a null name, even when the HL7 branch is taken. Only the
        // technologist draft path accepts a null name. A null type, or one failing IS_HL7_FIELD,
        // gives a custom field.
        return Optional.ofNullable(type)
            .filter(FieldType.IS_HL7_FIELD)
            .map(fieldType -> createMModalMetaData(attributeId, name))
            .orElse(createCustomFieldMetaData(name));
    }

    @VisibleForTesting
    static XslFieldMetaData createMModalMetaData(final String id, final String nameId)
    {
        // Keeps the id as given rather than the resolved field's own id, and uses the MMODAL
        // context; an id Attribute cannot resolve falls back to a custom field named by nameId.
        return Optional.ofNullable(id)
            .flatMap(Attribute::findHl7FieldFromId)
            .map(field -> createHl7FieldMetaData(id, nameId, IdContext.MMODAL))
            .orElse(createCustomFieldMetaData(nameId));
    }

    public static XslFieldMetaData createHl7FieldMetaData(final String attributeId, final String name)
    {
        // The draft marker is recognised by comparing with the enum constant's name, before any
        // Attribute lookup.
        if (FieldType.TECHNOLOGIST_DRAFT_FIELD.name().equals(attributeId))
        {
            return createTechnologistDraftField(name, IdContext.IMS_HTML);
        }

        // Unlike the MMODAL variant, the stored id comes from the resolved field's getId, in the
        // IMS_HTML context.
        return Optional.ofNullable(attributeId)
            .flatMap(Attribute::findHl7FieldFromId)
            .map(field -> createHl7FieldMetaData(field.getId(), name, IdContext.IMS_HTML))
            .orElse(createCustomFieldMetaData(name));
    }

    private static XslFieldMetaData createHl7FieldMetaData(final String id, final String displayName, final IdContext context)
    {
        return new XslFieldMetaData(FieldType.HL7_FIELD.name(), new FieldId(id, context), getDisplayName(displayName));
    }

    private static XslFieldMetaData createCustomFieldMetaData(final String name)
    {
        // Custom fields get an empty type and no id, so generateFieldType in XslFieldUtils emits
        // only the "field" class for them.
        return new XslFieldMetaData("", null, removeFieldDelimiter(Preconditions.checkNotNull(name)));
    }

    private static XslFieldMetaData createTechnologistDraftField(final String displayText, final FieldId.IdContext idContext)
    {
        // The draft entry's id is the enum name itself, and its display text is kept without
        // trimming or bracket removal.
        return new XslFieldMetaData(FieldType.TECHNOLOGIST_DRAFT_FIELD.name(), new FieldId(FieldType.TECHNOLOGIST_DRAFT_FIELD.name(), idContext),
                displayText);
    }

    private static String getDisplayName(final String name)
    {
        return removeFieldDelimiter(name);
    }

    private static String removeFieldDelimiter(final String nameWithDelimiter)
    {
        // Trims first so that the anchored regex still finds the brackets when the name is padded
        // with whitespace.
        return nameWithDelimiter.trim().replaceAll(FIELD_DELIMITER_REGEX, "");
    }
}
