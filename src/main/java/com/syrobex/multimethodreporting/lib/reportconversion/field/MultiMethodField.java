/*
 * Holds a field's text content together with its metadata, and derives the metadata from how the
 * field is built: with a FieldId it becomes an HL7_FIELD, without one a CUSTOM field. Every public
 * constructor funnels into the private title/cue/content/id constructor, which builds a
 * MultiMethodFieldMetaData, and then into the metadata-plus-content constructor. Instances are
 * immutable; updateContent and updateAttributes return new objects.
 */
package com.syrobex.multimethodreporting.lib.reportconversion.field;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldId.IdContext;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.Attribute;

import java.util.Optional;

public class MultiMethodField implements FieldMetaData {

    private final MultiMethodFieldMetaData mMetaData;
    private final String mContent;

    public MultiMethodField(String title, String cue, String content) {
        this(title, cue, content, null);
    }

    public MultiMethodField(FieldId fieldId) {
        // Resolves a display name from the id and passes it as the content argument, which the
        // next constructor uses as title, cue and content alike. An id unknown to its table yields
        // the empty string for all three.
        this(Preconditions.checkNotNull(fieldId), computeDisplayName(fieldId));
    }

    public MultiMethodField(FieldId fieldId, String content) {
        this(content, content, content, Preconditions.checkNotNull(fieldId));
    }

    private MultiMethodField(String title, String cue, String content, FieldId fieldId) {
        this(new MultiMethodFieldMetaData(computeType(fieldId), Optional.ofNullable(fieldId), title,
                Optional.ofNullable(cue)), content);
    }

    private MultiMethodField(MultiMethodFieldMetaData mappedField, String content) {
        mMetaData = Preconditions.checkNotNull(mappedField);
        mContent = Preconditions.checkNotNull(content);
    }

    /**
     * IMS_HTML ids are looked up in Hl7Field and MMODAL ids in Attribute. For example, the MMODAL
     * id "dob" gives "Date of Birth", while an id unknown to its table gives an empty string.
     */
    private static String computeDisplayName(FieldId fieldId) {
        IdContext context = fieldId.getContext();
        if (context.equals(IdContext.IMS_HTML)) {
            return Hl7Field.findEnumForId(fieldId.getId()).map(Hl7Field::getDisplayName).orElse("");
        } else if (fieldId.getContext().equals(IdContext.MMODAL)) {
            Optional<Attribute> optional = Attribute.findAttributeFromId(fieldId.getId());
            return optional.map(Attribute::getDisplayName).orElse("");
        }
        DebugUtilities.printWarning("Unknown context: " + context.name());
        return "";
    }

    private static FieldType computeType(FieldId fieldId) {
        // A present id makes the field HL7_FIELD and null makes it CUSTOM, so fields built in this
        // class carry only these two types.
        return Optional.ofNullable(fieldId).map((id) -> FieldType.HL7_FIELD).orElse(FieldType.CUSTOM);
    }

    @Override
    public FieldType getType() {
        return mMetaData.getType();
    }

    @Override
    public Optional<FieldId> getId() {
        return mMetaData.getId();
    }

    @Override
    public Optional<String> getCue() {
        return mMetaData.getCue();
    }

    @Override
    public String getDisplayName() {
        return mMetaData.getDisplayName();
    }

    public String getContent() {
        return mContent;
    }

    public boolean isHl7Field() {
        return mMetaData.getType() == FieldType.HL7_FIELD;
    }

    /**
     * Update the content of this field.
     */
    public MultiMethodField updateContent(String content) {
        MultiMethodField updatedField;
        // HL7 fields keep their metadata, including id and type. Other fields are rebuilt from
        // display name and cue, where an absent cue is passed as null and becomes an empty
        // Optional again. Null content throws NullPointerException in either branch.
        if (isHl7Field()) {
            updatedField = new MultiMethodField(mMetaData, content);
        } else {
            updatedField = new MultiMethodField(getDisplayName(), getCue().orElse(null), content);
        }
        return updatedField;
    }

    /**
     * Update attributes is not allowed for HL7 fields
     * 
     * @throws IllegalArgumentException
     */
    public MultiMethodField updateAttributes(String title, String cue) throws IllegalArgumentException {
        MultiMethodField updatedField;
        if (isHl7Field()) {
            throw new IllegalArgumentException("Cannot update attributes for Hl7 fields");
        } else {
            updatedField = new MultiMethodField(title, cue, getContent());
        }
        return updatedField;
    }
}
