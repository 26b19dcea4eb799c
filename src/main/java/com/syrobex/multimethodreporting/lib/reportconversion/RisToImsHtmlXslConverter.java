/*
 * Converts RIS HTML into IMS HTML by making the input XML-safe and running one stylesheet with no
 * parameters. The stylesheet's output is returned as is, with no post-processing. Debug output
 * records both the input and the result.
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContent.TypedReportContentFactory;

public class RisToImsHtmlXslConverter<T extends TypedReportContent> extends AbstractTypedReportContentConverter<T>
{
    private static final String LOAD_RIS_REPORT_XSL = "com/syrobex/multimethodreporting/lib/reportconversion/resources/xsl/risHtmlToImsHtml.xsl";

    public RisToImsHtmlXslConverter(
            TypedReportContentFactory<T> contentFactory,
            Function<String, Void> logger)
    {
        super(ReportType.RIS_HTML, ReportType.IMS_HTML, contentFactory, logger);
    }

    @Override
    public T doConversion(T content) throws ContentConverterException
    {
        DebugUtilities.printDebug("RisToImsHtmlXslConverter converting: \n" + content.getContent());
        if (StringCheck.isStringBlank(content.getContent()))
        {
            // Blank input becomes a single paragraph holding one break, the same text as
            // TypedReportContent.EMPTY_CONTENT, instead of an empty string.
            return getContentFactory().newImsHtmlContent("<P><BR/></P>");
        }

        // makeXslSafe adds html and body tags when they are missing, so bare fragments can still
        // be transformed.
        String transformedReport = TypedReportContentXslConverterUtils.makeXslSafe(content.getContent(), getLogger());
        transformedReport = TypedReportContentXslConverterUtils.runTransformation(transformedReport,
                getXslSourceBytes(LOAD_RIS_REPORT_XSL),
                LOAD_RIS_REPORT_XSL,
                getLogger());

        DebugUtilities.printDebug("RisToImsHtmlXslConverter produced: \n" + transformedReport);
        return getContentFactory().newImsHtmlContent(transformedReport);
    }
}
