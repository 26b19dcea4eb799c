/*
 * Declares report text tagged with its ReportType, plus a factory that builds such content for
 * each of four types. Converters use the factory to wrap their output.
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

public interface TypedReportContent
{
    /**
     * Same text RisToImsHtmlXslConverter returns for blank input.
     */
    public static final String EMPTY_CONTENT = "<P><BR/></P>";

    ReportType getType();

    String getContent();

    public interface TypedReportContentFactory<T extends TypedReportContent>
    {
        T newImsHtmlContent(String content);

        T newCdaContent(String content);

        T newRisHtmlContent(String content);

        T newStringContent(String content);
    }
}
