/*
 * Converts form fields between their CDA XML form and MultiMethodField objects. Reading parses the
 * XML into a DOM and collects its content nodes. Consecutive nodes that share the first node's mm
 * field attribute value are merged into the first. That attribute is then decoded as JSON, and the
 * field is built either from a recognized ims id or from the cue, title and enclosed text. Writing
 * builds a FormFieldDef through CdaFieldUtils and wraps it with the field content into an XML
 * fragment. Failures surface as the nested checked MultiMethodFieldFormatException.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldId;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldId.IdContext;
import com.syrobex.multimethodreporting.lib.reportconversion.field.MultiMethodField;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.Attribute;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.CdaFieldUtils;
import com.syrobex.rwl.integration.multimethodreporting.template.CdaXmlException;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalReportTemplateUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig.Feature;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MultiMethodFieldUtils {
    private static final String FIELD_ATTRIBUTE = "mm:field";

    public static boolean hasMModalFields(String content) {
        // Null or blank content returns false before the substring test runs.
        if (StringCheck.isStringBlank(content)) {
            return false;
        }
        //We assume only M*Modal content will have this literal
        return content.contains(FIELD_ATTRIBUTE);
    }

    /**
     * Returns null when the merged node has no field attribute; otherwise the ims path is tried
     * before the cue, title and text path. XML and XPath errors are wrapped here, while JSON
     * errors come from getFieldDataFromJson.
     */
    public static MultiMethodField getFieldFromXml(String xmlContent) throws MultiMethodFieldFormatException {
        try {
            Document contentDom = MultiMethodCdaUtils.createDom(xmlContent);
            List<Node> fieldNodes = MultiMethodCdaUtils.extractContentNodes(contentDom);

            // Split field content is rejoined first so that the text read below covers every
            // consecutive part of the field.
            Node fieldNode = mergeFieldNodes(fieldNodes);

            Node mmodalAttribute = MultiMethodCdaUtils.extractMmodalFieldAttribute(fieldNode);
            if (mmodalAttribute == null) {
                //No field defined
                return null;
            }

            String mmodalAttributeValue = mmodalAttribute.getNodeValue();
            // The attribute value is a JSON object whose FormFieldDef entry holds the string
            // properties read below.
            Map<String, Map<String, String>> data = getFieldDataFromJson(mmodalAttributeValue);
            Map<String, String> formFieldDef = data.get("FormFieldDef");

            String ims = formFieldDef.get("ims");
            // An ims value counts only if it is non-blank and Attribute recognizes it; the field
            // is then identified by that id alone and its text is never read.
            boolean imsIsValid = !StringCheck.isStringBlank(ims) && Attribute.findAttributeFromId(ims).isPresent();
            if (imsIsValid) {
                return new MultiMethodField(new FieldId(ims, IdContext.MMODAL));
            }

            String fieldCode = formFieldDef.get("cue");
            String fieldTitle = formFieldDef.get("title");

            String fieldValue = fieldNode.getTextContent().trim();
            // Example: text "{abc}" becomes "abc", and text shorter than two characters becomes an
            // empty string.
            String trimmedFieldValue = StringUtils.substring(fieldValue, 1, fieldValue.length() - 1); //Drops the first and last characters enclosing the value

            return new MultiMethodField(fieldTitle, fieldCode, trimmedFieldValue);
        }
        catch (CdaXmlException e) {
            throw new MultiMethodFieldFormatException("Failed to parse field XML", e);
        }
        catch (XPathExpressionException e) {
            throw new MultiMethodFieldFormatException("Failed to parse field XML", e);
        }
    }

    /**
     * Throws when CdaFieldUtils cannot produce a FormFieldDef for the field; showTitle and
     * showSeparator are passed straight to the fragment builder.
     */
    public static String convertToXml(MultiMethodField field, boolean showTitle, boolean showSeparator) throws MultiMethodFieldFormatException {
        Optional<String> maybeFormFieldDef = CdaFieldUtils.createFormFieldDef(field);
        if (!maybeFormFieldDef.isPresent()) {
            throw new MultiMethodFieldFormatException("Failed to generate FormFieldDef");
        }

        String xml = MultiModalReportTemplateUtils.createFieldCdsFragment(maybeFormFieldDef.get(), field.getContent(), showTitle, showSeparator);

        DebugUtilities.printDebug("Generated field xml: " + xml);

        return xml;
    }

    /**
     * Jackson reads the JSON into plain maps, and the nested String types are only assumed by the
     * unchecked cast, not verified. Parse errors, mapping errors and other I/O errors all become
     * MultiMethodFieldFormatException carrying the input text.
     */
    private static Map<String, Map<String, String>> getFieldDataFromJson(String json) throws MultiMethodFieldFormatException {
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            @SuppressWarnings("unchecked")
            Map<String, Map<String, String>> data = mapper.readValue(json, Map.class);

            return data;
        }
        catch (JsonParseException e) {
            throw new MultiMethodFieldFormatException("Failed to parse field data from JSON string: " + json, e);
        }
        catch (JsonMappingException e) {
            throw new MultiMethodFieldFormatException("Failed to parse field data from JSON string: " + json, e);
        }
        catch (IOException e) {
            throw new MultiMethodFieldFormatException("Failed to parse field data from JSON string: " + json, e);
        }
    }

    /**
     * Expects at least one node, since get(0) throws on an empty list. It appends the text of the
     * leading run of nodes whose field attribute value equals the first node's, starting with the
     * first node itself, and stops at the first mismatch. Example: values A, A, B, A merge the
     * first two nodes, and the last is ignored. setTextContent replaces the first node's children
     * with the joined text, so inner markup is dropped and the caller's DOM is changed.
     */
    private static Node mergeFieldNodes(List<Node> nodes) {
        Node firstFieldNode = nodes.get(0);
        if (nodes.size() == 1) { //Easy case
            return firstFieldNode;
        }

        StringBuilder fieldContentBuilder = new StringBuilder();
        DebugUtilities.printDebug("Merging " + nodes.size() + " content nodes for field.");

        Node firstFieldAttribute = MultiMethodCdaUtils.extractMmodalFieldAttribute(firstFieldNode);
        for (Node fieldNode : nodes) {
            Node fieldAttribute = MultiMethodCdaUtils.extractMmodalFieldAttribute(fieldNode);

            if (!firstFieldAttribute.getNodeValue().equals(fieldAttribute.getNodeValue())) {
                break;
            }

            fieldContentBuilder.append(fieldNode.getTextContent());
        }

        firstFieldNode.setTextContent(fieldContentBuilder.toString());
        return firstFieldNode;
    }

    /**
     * Thrown when a field cannot be read from or written to its XML or JSON form.
     */
    public static class MultiMethodFieldFormatException extends Exception {

        private static final long serialVersionUID = 1L;

        public MultiMethodFieldFormatException(String message) {
            super(message);
        }

        public MultiMethodFieldFormatException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
