/*
 * Static helpers that XSL templates call while converting between CDA and IMS HTML. On the CDA
 * side, a field's attribute value is pulled from the node data and resolved into XslFieldMetaData.
 * It is then rendered as an opening span with CSS classes and an optional data-attribute, then the
 * field text without brackets, then a closing span. createImsFieldStart and createImsFieldEnd must
 * be emitted as a pair, because the start leaves its outer span open. In the other direction,
 * createFormFieldDef maps a type, attribute id and label to a CDA form field definition, and the
 * cleanup methods strip brackets left at a field's edges.
 */
package com.syrobex.multimethodreporting.lib.reportconversion.field.xsl;

import com.google.common.base.Strings;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldType;
import com.syrobex.multimethodreporting.lib.reportconversion.field.MultiMethodFieldMetaData;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.CdaFieldUtils;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.CdaFieldUtils.GrammarParserException;

import org.apache.commons.lang.StringUtils;

/**
 * Utilities for all the fields that are used inside our xsl files
 */
public class XslFieldUtils
{
    private static final String FIELD_START_DECORATOR = "[";
    private static final String FIELD_END_DECORATOR = "]";

    /**
     * The opening and closing brackets sit in their own header and footer spans, nested inside the
     * field span that createImsFieldStart opens and createImsFieldEnd closes.
     */
    private static final String IMS_FIELD_HEADER = "<span class=\"fieldHeader\">" + FIELD_START_DECORATOR + "</span>";
    private static final String IMS_FIELD_FOOTER = "<span class=\"fieldFooter\">" + FIELD_END_DECORATOR + "</span>";

    @AccessedFromXsl(templates = "cdaToImsHtml.xsl")
    public static XslFieldMetaData parseCdaJson(final String data, final String path, final String fieldTag) throws GrammarParserException
    {
        // fieldTag names the attribute read from data; the value is treated as an attribute id and
        // path becomes the display name, so an unknown id yields a custom field named after path.
        final String fieldName = CdaFieldUtils.extractSyrobexFieldAttributeValue(fieldTag, data);
        return XslFieldMetaData.createHl7FieldMetaData(fieldName, path);
    }

    @AccessedFromXsl(templates = "imsHtmlToCda.xsl")
    public static String createFormFieldDef(final String type, final String attributeId, final String label)
    {
        // An unrecognised type string, or a definition CdaFieldUtils cannot build, makes this
        // return null to the XSL caller instead of throwing.
        return FieldType.from(type)
            .map(fieldType -> XslFieldMetaData.createMModalMetaData(fieldType, attributeId, label))
            .map(MultiMethodFieldMetaData::new)
            .flatMap(CdaFieldUtils::createFormFieldDef)
            .orElse(null);
    }

    @AccessedFromXsl(templates = "cdaToImsHtml.xsl")
    public static String createImsFieldStart(final String data) throws GrammarParserException
    {
        // An empty path gives an empty display name and no cue; only the type and id are used
        // here.
        final XslFieldMetaData fieldMetaData = parseCdaJson(data, "", "mm:field");
        final String type = generateFieldType(fieldMetaData);
        final String id = fieldMetaData.getId();

        final StringBuilder sb = new StringBuilder();
        sb.append("<span class=\"" + type + "\"");
        // Custom fields have no id and get class "field" alone. For an HL7 field with id X the
        // result is <span class="field HL7_FIELD" data-attribute="X"> followed by the header span.
        if (!Strings.isNullOrEmpty(id))
        {
            sb.append(" data-attribute=\"" + id + "\"");
        }
        sb.append(">" + IMS_FIELD_HEADER);

        return sb.toString();
    }

    /**
     * This method is used inside xsl files.
     */
    @AccessedFromXsl(templates = "cdaToImsHtml.xsl")
    public static String createImsFieldEnd()
    {
        return IMS_FIELD_FOOTER + "</span>";
    }

    /**
     * The assumption is that each field will be wrapped within its own tags. Having both the open and closed tags will
     * be considered a single-node field.
     * <p>
     * This method is used inside xsl files.
     */
    @AccessedFromXsl(templates = "cdaToImsHtml.xsl")
    public static boolean isSingleNodeField(final String text)
    {
        if (Strings.isNullOrEmpty(text))
        {
            return false;
        }

        // trim surrounding white space (if any)
        final String trimmedText = StringUtils.trim(text);
        // Only the outer characters count, so "[]" is a single-node field, while "a [b] c", with
        // brackets only inside, is not.
        return trimmedText.startsWith(FIELD_START_DECORATOR) && trimmedText.endsWith(FIELD_END_DECORATOR);
    }

    @AccessedFromXsl(templates = "cdaToImsHtml.xsl")
    public static String createImsFieldFromSingleNodeField(final String text, final String data) throws GrammarParserException
    {
        // Preserve any leading or trailing whitespace (if any)
        final StringBuilder sb = new StringBuilder();
        // Expects text that passes isSingleNodeField: everything before the first "[" and after
        // the last "]" is copied around the generated spans. Example: "  [Heart rate] " gives "
        // ", the start span, "Heart rate", the end span, then " ".
        sb.append(getLeadingWhiteSpace(text));
        sb.append(createImsFieldStart(data));
        sb.append(removeFieldBrackets(text));
        sb.append(createImsFieldEnd());
        sb.append(getTrailingWhiteSpace(text));
        return sb.toString();
    }

    /**
     * This method will remove any unwanted brackets from within a field.
     * <p>
     * This method is used inside xsl files.
     */
    @AccessedFromXsl(templates = "imsHtmlToRisHtml.xsl")
    public static String cleanupImsFieldHeader(final String text)
    {
        return cleanupImsFieldDecorator(text, FIELD_START_DECORATOR);
    }

    /**
     * This method will remove any unwanted brackets from within a field.
     * <p>
     * This method is used inside xsl files.
     */
    @AccessedFromXsl(templates = "imsHtmlToRisHtml.xsl")
    public static String cleanupImsFieldFooter(final String text)
    {
        return cleanupImsFieldDecorator(text, FIELD_END_DECORATOR);
    }

    private static String cleanupImsFieldDecorator(final String text, final String decorator)
    {
        // Null, empty or whitespace-only text becomes an empty string.
        if (StringUtils.isBlank(text))
        {
            return "";
        }
        // A lone bracket is dropped entirely. Otherwise at most one bracket is removed, from the
        // start if present, else from the end, so cleanupImsFieldHeader gives "abc" for both
        // "[abc" and "abc[".
        if (decorator.equals(text))
        {
            return "";
        }
        if (text.startsWith(decorator))
        {
            return StringUtils.removeStart(text, decorator);
        }
        if (text.endsWith(decorator))
        {
            return StringUtils.removeEnd(text, decorator);
        }
        return text;
    }

    private static String getLeadingWhiteSpace(final String text)
    {
        return StringUtils.substring(text, 0, text.indexOf(FIELD_START_DECORATOR));
    }

    private static String getTrailingWhiteSpace(final String text)
    {
        return StringUtils.substring(text, text.lastIndexOf(FIELD_END_DECORATOR) + 1, text.length());
    }

    private static String removeFieldBrackets(final String text)
    {
        // Trims before testing so padded text still loses exactly one leading "[" and one trailing
        // "]".
        String fieldText = StringUtils.trim(text);
        if (fieldText.startsWith(FIELD_START_DECORATOR))
        {
            fieldText = fieldText.substring(1);
        }
        if (fieldText.endsWith(FIELD_END_DECORATOR))
        {
            fieldText = fieldText.substring(0, fieldText.length() - 1);
        }
        return fieldText;
    }

    private static String generateFieldType(final XslFieldMetaData fieldMetaData)
    {
        // The result is a space-separated class list: "field", plus the type name when one is set,
        // for example "field HL7_FIELD".
        String type = "field";
        if (!Strings.isNullOrEmpty(fieldMetaData.getType()))
        {
            type += " " + fieldMetaData.getType();
        }
        return type;
    }

}
