/*
 * Writes field metadata into an embedded FormFieldDef JSON object and reads the field id back out
 * of one. On the write path, createFormFieldDef calls getJsonContent, which serialises a
 * MultiMethodMappableField with Jackson; it then escapes the quotes and wraps the result under the
 * FormFieldDef key. On the read path, extractSyrobexFieldAttributeValue parses already-unescaped
 * JSON through extractJsonObject and returns the "ims" entry. Parse and serialisation failures are
 * wrapped in GrammarParserException.
 */
package com.syrobex.multimethodreporting.lib.reportconversion.field.cda;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldMetaData;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig.Feature;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;
import org.w3c.dom.DOMException;

public class CdaFieldUtils {

    /**
     * Top-level key written by createFormFieldDef and required by
     * extractSyrobexFieldAttributeValue.
     */
    public static final String FORM_FIELD_DEFINITION = "FormFieldDef";
    public static final String SYROBEX_FIELD_ATTRIBUTE_VALUE = "ims";

    /**
     * attributeValue must be plain JSON whose quotes are real quote characters, not &quot;
     * entities. Returns null when FormFieldDef has no "ims" key. This happens for fields
     * serialized without an id.
     */
    public static String extractSyrobexFieldAttributeValue(String mappingId, String attributeValue)
            throws GrammarParserException {
        // The exception thrown for a missing FormFieldDef is itself caught by the
        // GrammarParserException handler below, so callers receive it as the cause of a parsing
        // exception.
        try {
            Map<String, Object> attributeMap = extractJsonObject(attributeValue);
            Map<String, String> formFieldDef = (Map<String, String>) attributeMap.get(FORM_FIELD_DEFINITION);
            if (formFieldDef == null) {
                throw createGrammarException(mappingId, attributeValue,
                        "It does not contain the expected " + FORM_FIELD_DEFINITION, null);
            }
            // For example, {"FormFieldDef":{"cue":"custom","ims":"PatientName","title":"Patient
            // Name"}} returns "PatientName".
            return formFieldDef.get(SYROBEX_FIELD_ATTRIBUTE_VALUE);
        } catch (DOMException e) {
            throw createGrammarException(mappingId, attributeValue, "Received an exception while creating DOM document",
                    e);
        } catch (GrammarParserException e) {
            throw createGrammarException(mappingId, attributeValue, "Received an exception while parsing", e);
        }
    }

    public static <K, V> Map<K, V> extractJsonObject(String value) throws GrammarParserException {
        try {
            // A new mapper on each call reads the whole value as an untyped Map. All three Jackson
            // failure types are wrapped the same way, with the input in the message.
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return mapper.readValue(value, Map.class);
        } catch (JsonParseException e) {
            throw createGrammarException(value, e);
        } catch (JsonMappingException e) {
            throw createGrammarException(value, e);
        } catch (IOException e) {
            throw createGrammarException(value, e);
        }
    }

    /**
     * Metadata is encoded as json, then its quotes are escaped as &amp;quot; entities.
     */
    public static Optional<String> createFormFieldDef(FieldMetaData field) {
        try {
            String jsonContent = getJsonContent(field);
            // Turns every double quote, including any inside values, into &quot;. The reader
            // expects these entities turned back into quotes before parsing.
            String escapedJsonContent = jsonContent.replaceAll("\"", "&quot;");
            // The concatenation is never null, so the result is present whenever serialisation
            // succeeded; only a GrammarParserException gives empty.
            return Optional.ofNullable("{&quot;" + FORM_FIELD_DEFINITION + "&quot;:" + escapedJsonContent + "}");
        } catch (GrammarParserException e) {
            DebugUtilities.printException("Failed to generate " + FORM_FIELD_DEFINITION, e);
            return Optional.empty();
        }
    }

    public static String getJsonContent(FieldMetaData field) throws GrammarParserException {
        try {
            // An absent id becomes null and, with NON_NULL inclusion, drops the "ims" key
            // entirely. An absent cue or a blank display name becomes "custom". For a field with
            // id "PatientName", no cue and title "Patient Name", the output is
            // {"cue":"custom","ims":"PatientName","title":"Patient Name"}, with keys sorted
            // alphabetically.
            String id = field.getId().map(fieldId -> fieldId.getId()).orElse(null);
            String cue = field.getCue().orElse("custom");
            String displayName = StringCheck.isStringBlank(field.getDisplayName()) ? "custom" : field.getDisplayName();
            MultiMethodMappableField mmField = new MultiMethodMappableField(cue, displayName, id);
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(SerializationConfig.Feature.SORT_PROPERTIES_ALPHABETICALLY, true);
            mapper.getSerializationConfig().setSerializationInclusion(Inclusion.NON_NULL);
            return mapper.writeValueAsString(mmField);
        } catch (IOException e) {
            throw new GrammarParserException("Failed to generate M*Modal field Json.", e);
        }
    }

    public static String generateJsonExceptionMessage(String input) {
        return "Failed to parse JSON string: " + input;
    }

    public static GrammarParserException createGrammarException(String value, Exception e) {
        return new GrammarParserException(generateJsonExceptionMessage(value), e);
    }

    public static GrammarParserException createGrammarException(String mappingId, String attributeValue, String reason,
            Throwable cause) {
        // Produces, for example, "Unable to parse the M*Modal field X. It does not contain the
        // expected FormFieldDef. Attribute value: ...". A null cause selects the message-only
        // constructor.
        String errorMessage = "Unable to parse the M*Modal field " + mappingId + ". " + reason
                + ". Attribute value: " + attributeValue;
        if (cause == null) {
            return new GrammarParserException(errorMessage);
        } else {
            return new GrammarParserException(errorMessage, cause);
        }
    }

    public static class GrammarParserException extends Exception {

        public GrammarParserException(String message, Throwable cause) {
            super(message, cause);
        }

        public GrammarParserException(String message) {
            super(message);
        }
    }

    /**
     * The JSON keys come from the getter names: cue, title and ims. The "ims" key must stay equal
     * to SYROBEX_FIELD_ATTRIBUTE_VALUE, which the reader uses.
     */
    public static final class MultiMethodMappableField {

        private final String mCue;
        private final String mTitle;
        private final String mIms;

        /**
         * Argument order is cue, title, ims; getJsonContent passes the field id as ims.
         */
        MultiMethodMappableField(String cue, String title, String ims) {
            mCue = cue;
            mTitle = title;
            mIms = ims;
        }

        public String getCue() {
            return mCue;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getIms() {
            return mIms;
        }
    }
}
