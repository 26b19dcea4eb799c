/*
 * Contract for a one-way converter between two report types. TypedReportContentHelper uses
 * getOutputContentType to pick among the converters registered for an input type, then calls
 * convert.
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContent.TypedReportContentFactory;

public interface TypedReportContentConverter<T extends TypedReportContent>
{
    T convert(T typedReportContent) throws ContentConverterException;

    ReportType getInputContentType();

    ReportType getOutputContentType();

    TypedReportContentFactory<T> getContentFactory();

    Function<String, Void> getLogger();
}
