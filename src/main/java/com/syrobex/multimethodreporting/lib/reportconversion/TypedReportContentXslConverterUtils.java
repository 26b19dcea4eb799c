/*
 * Shared string helpers for the XSL-based converters. A converter calls makeXslSafe on its input,
 * then runTransformation with a classpath stylesheet. It then applies some of the escape,
 * unescape, newline and break helpers to the result. All methods are static, and the translators
 * are built anew on each call.
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

import HtmlUtilities.HtmlUtilities;
import HtmlUtilities.ReportFixer;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.syrobex.tools.lib.xsl.XslUtilities;
import com.sun.org.apache.xml.internal.utils.XMLChar;

import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.text.translate.AggregateTranslator;
import org.apache.commons.lang3.text.translate.CharSequenceTranslator;
import org.apache.commons.lang3.text.translate.EntityArrays;
import org.apache.commons.lang3.text.translate.LookupTranslator;
import org.apache.commons.lang3.text.translate.NumericEntityUnescaper;

public class TypedReportContentXslConverterUtils
{

    /**
     * Exact self-closed form that removeTrailingBrs looks for; other spellings such as "<br />"
     * are not matched there.
     */
    static final String BR = "<br/>";
    /**
     * The group captures attribute text that contains no slash and no ">". So "<br>" and "<br
     * class=x>" match, but an already closed "<br/>" does not.
     */
    private static final String BR_REGEX = "<br([^>/]*)>";
    private static final String NEW_LINE_REGEX = "(\\n|\\r)";
    /**
     * Anchored at the end, so only the final run of CR and LF is removed: "a\nb\r\n\n" becomes
     * "a\nb".
     */
    private static final String TERMINATING_NEW_LINE_REGEX = "[\\r\\n]*$";

    /**
     * Runs the stylesheet with no parameters.
     */
    static String runTransformation(String xml, byte[] xsl, String xslId, Function<String, Void> logger) throws ContentConverterException
    {
        return runTransformation(xml, xsl, xslId, logger, Optional.<ImmutableMap<String, Object>>absent());
    }

    static String runTransformation(String xml, byte[] xsl, String xslId, Function<String, Void> logger,
            Optional<ImmutableMap<String, Object>> optionalXslTransformerParameters)
            throws ContentConverterException
    {
        try
        {
            // The logger receives the full input and the full output, so report text appears in
            // whatever it writes to.
            logger.apply("Transforming report: " + xml);
            logger.apply("Using XSL file: " + xslId);
            String transformedConvertedResult = XslUtilities.transform(xml, XslUtilities.getXslSource(xsl, xslId), optionalXslTransformerParameters);
            // Turn escaped ampersands back into plain ones and drop doubled zero-width non-joiner entities
            transformedConvertedResult = StringUtils.replace(transformedConvertedResult, "&amp;", "&");
            transformedConvertedResult = StringUtils.replace(transformedConvertedResult, "&#x200c;#x200c;", "");
            logger.apply("Report after transformation: " + transformedConvertedResult);

            return transformedConvertedResult;
        }
        catch(TransformerException | IOException e)
        {
            // Both failure types are wrapped with the input text in the message, and no partial
            // result is returned.
            throw new ContentConverterException("Unexpected error while transforming report. Report was: " + xml, e);
        }
    }

    /**
     * Removes one trailing "<br/>" when the trimmed text ends in two of them separated by a single
     * LF: "x<br/>\n<br/> " becomes "x<br/>". Only one pass is made, so three such breaks leave
     * two. A CRLF between them doesn't match.
     */
    static String removeTrailingBrs(String html)
    {
        String possiblyPaddedContent = html.trim();

        // When the content ends with two <br/> tags, drop the last one
        if (possiblyPaddedContent.endsWith(BR + "\n" + BR))
        {
            possiblyPaddedContent = possiblyPaddedContent.substring(0, possiblyPaddedContent.length() - BR.length());
        }
        return possiblyPaddedContent.trim();
    }

    /**
     * Order matters. Named entities such as "&nbsp;" are turned into characters before every "&"
     * is escaped. For example "a &amp; b" becomes "a & b", then "a &#38; b". Escaping first would
     * turn entities into literal text. The body check ignores case.
     */
    public static String makeXslSafe(String html, Function<String, Void> logger)
    {
        String transformedReport = ReportFixer.stripXmlDeclarations(html);
        // An unclosed "<br>" is not well-formed XML, so breaks are closed before anything reaches
        // the parser.
        transformedReport = closeBrTags(transformedReport);
        transformedReport = unescapeHtml(transformedReport);
        if (!transformedReport.toLowerCase().contains("<body"))
        {
            logger.apply("body tag not found adding body");
            transformedReport = HtmlUtilities.addHtmlAndBodyTags(transformedReport);
        }
        // Every ampersand becomes the numeric character reference "&#38;"
        transformedReport = transformedReport.replaceAll("&", "&#38;");
        // Runs last, so characters produced by unescaping, such as a control character from
        // "&#1;", are also removed.
        transformedReport = stripInvalidXmlCharacters(transformedReport);

        return transformedReport;
    }

    public static String stripTerminatingNewLines(String s)
    {
        return s.replaceAll(TERMINATING_NEW_LINE_REGEX, "");
    }

    private static String closeBrTags(String html)
    {
        // "$1" keeps the captured attribute text: "<br style=x>" becomes "<br style=x/>".
        return html.replaceAll(BR_REGEX, "<br$1/>");
    }

    public static String unescapeHtml(String html)
    {
        // Unescapes ISO-8859-1 names, then HTML 4.0 extended names, then numeric references such
        // as "&#38;".
        CharSequenceTranslator translator =
                new AggregateTranslator(
                        new LookupTranslator(EntityArrays.ISO8859_1_UNESCAPE()),
                        new LookupTranslator(EntityArrays.HTML40_EXTENDED_UNESCAPE()),
                        new NumericEntityUnescaper());

        return translator.translate(html);
    }

    public static String escapeHtml(String html)
    {
        // The lookup tables cover only ISO-8859-1 and HTML 4.0 extended characters. So "&", "<",
        // ">" and quotes pass through and markup stays intact, while "é" becomes "&eacute;".
        CharSequenceTranslator translator =
                new AggregateTranslator(
                        new LookupTranslator(EntityArrays.ISO8859_1_ESCAPE()),
                        new LookupTranslator(EntityArrays.HTML40_EXTENDED_ESCAPE()));

        return translator.translate(html);
    }

    /**
     * Filters one char at a time with XMLChar.isValid. Tab, LF and CR are kept; other control
     * characters such as U+0001 are dropped.
     */
    private static String stripInvalidXmlCharacters(String html)
    {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < html.length(); i++)
        {
            char character = html.charAt(i);
            if (XMLChar.isValid(character))
            {
                stringBuilder.append((character));
            }
        }
        return stringBuilder.toString();
    }

    public static String stripNewLines(String html)
    {
        // Removes every CR and LF anywhere in the text, unlike stripTerminatingNewLines.
        return html.replaceAll(NEW_LINE_REGEX, "");
    }

}
