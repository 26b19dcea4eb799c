/*
 * Wraps plain text as IMS HTML, one paragraph per non-blank line, after escaping HTML special
 * characters.
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContent.TypedReportContentFactory;

import org.apache.commons.lang.StringEscapeUtils;

public class StringToImsHtmlConverter<T extends TypedReportContent> extends AbstractTypedReportContentConverter<T>
{
    public StringToImsHtmlConverter(
            TypedReportContentFactory<T> contentFactory,
            Function<String, Void> logger)
    {
        super(ReportType.STRING, ReportType.IMS_HTML, contentFactory, logger);
    }

    @Override
    protected T doConversion(T content) throws ContentConverterException
    {
        // Escaping first means the added p tags are the only markup: "a<b" ends up as "a&lt;b"
        // inside its paragraph.
        String htmlContent = StringEscapeUtils.escapeHtml(content.getContent());
        // Splitting only on LF leaves any CR inside the line. "x\n\ny" gives "<p>x</p><p>y</p>",
        // and text that is entirely blank yields "".
        String[] lines = htmlContent.split("\\n");

        final StringBuilder sb = new StringBuilder();
        for (String line : lines)
        {
            if (!StringCheck.isStringBlank(line))
            {
                sb.append("<p>").append(line).append("</p>");
            }
        }

        htmlContent = sb.toString();
        return getContentFactory().newImsHtmlContent(htmlContent);
    }
}
