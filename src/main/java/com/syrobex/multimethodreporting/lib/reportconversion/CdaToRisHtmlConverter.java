/*
 * Converts CDA to RIS HTML in two stages, first CDA to IMS HTML and then IMS HTML to RIS, using
 * this converter's factory and logger for both.
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

public class CdaToRisHtmlConverter<T extends TypedReportContent> extends AbstractTypedReportContentConverter<T> 
{

    public CdaToRisHtmlConverter(TypedReportContent.TypedReportContentFactory<T> factory, Function<String, Void> logger){
        super(ReportType.CDA, ReportType.RIS_HTML, factory, logger);
    }

    @Override
    protected T doConversion(T input) throws ContentConverterException{
        // The call goes through convert, so the input checks run again. New converters are built
        // on every call, so their XSL caches do not carry over between conversions.
        T ims = new CdaToImsHtmlConverter<T>(getContentFactory(), getLogger()).convert(input);
        return new ImsHtmlToRisXslConverter<T>(getContentFactory(), getLogger()).convert(ims);
    }
}
