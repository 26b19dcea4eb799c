/*
 * Converts IMS HTML into RIS HTML. The input is made XML-safe and passed through a cleanup
 * stylesheet without parameters. The result is then entity-escaped, stripped of html and body
 * wrapper tags, trimmed of a doubled trailing break and flattened to one line. Blank input
 * short-circuits to empty RIS content. Input and output are printed through the debug utility.
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

import HtmlUtilities.HtmlUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContent.TypedReportContentFactory;

public class ImsHtmlToRisXslConverter<T extends TypedReportContent> extends AbstractTypedReportContentConverter<T>
{
    private static final String REPORT_CLEANUP_XSL = "com/syrobex/multimethodreporting/lib/reportconversion/resources/xsl/imsHtmlToRisHtml.xsl";

    public ImsHtmlToRisXslConverter(TypedReportContentFactory<T> contentFactory, Function<String, Void> logger)
    {
        super(ReportType.IMS_HTML, ReportType.RIS_HTML, contentFactory, logger);
    }

    @Override
    public T doConversion(T content) throws ContentConverterException
    {
        String cleanedContent;

        DebugUtilities.printDebug("ImsHtmlToRisXslConverter converting: \n" + content.getContent());

        if (StringCheck.isStringBlank(content.getContent()))
        {
            return getContentFactory().newRisHtmlContent("");
        }
        else
        {
            cleanedContent = TypedReportContentXslConverterUtils.makeXslSafe(content.getContent(), getLogger());
            cleanedContent = TypedReportContentXslConverterUtils.runTransformation(cleanedContent,
                    getXslSourceBytes(REPORT_CLEANUP_XSL),
                    REPORT_CLEANUP_XSL,
                    getLogger());

            // encode special characters as HTML entities after the XSL
            cleanedContent = TypedReportContentXslConverterUtils.escapeHtml(cleanedContent);
            // Escaping runs before tag stripping. escapeHtml leaves angle brackets alone, so the
            // wrapper tags are still recognisable here.
            cleanedContent = HtmlUtilities.stripHtmlAndBodyTags(cleanedContent);
            // Must run before line breaks are removed, because it looks for "<br/>\n<br/>" at the
            // end of the text.
            cleanedContent = TypedReportContentXslConverterUtils.removeTrailingBrs(cleanedContent);
            // Every CR and LF goes, so the RIS result is a single line: "<p>a</p>\n<p>b</p>"
            // becomes "<p>a</p><p>b</p>".
            cleanedContent = cleanedContent.replaceAll("\n|\r", "");
            DebugUtilities.printDebug("ImsHtmlToRisXslConverter produced: \n" + cleanedContent);
            return getContentFactory().newRisHtmlContent(cleanedContent);
        }
    }
}
