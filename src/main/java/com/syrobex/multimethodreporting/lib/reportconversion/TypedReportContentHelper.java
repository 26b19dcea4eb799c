/*
 * Routes report content to a converter by its current type and the requested target type. The
 * constructor registers a fixed set of single-step converters, keyed by input type and sharing one
 * factory and logger. Every public conversion method goes through convertOrThrow, which returns
 * the content untouched when it already has the target type. No chaining is done: STRING content
 * asked for RIS_HTML finds only StringToImsHtmlConverter, whose output is IMS_HTML, so the request
 * throws.
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContent.TypedReportContentFactory;

public class TypedReportContentHelper<T extends TypedReportContent>
{
    /**
     * Several converters may share an input type, as the two CDA converters do. Lookup then
     * chooses among them by output type.
     */
    private final Multimap<ReportType, TypedReportContentConverter<T>> mConverters = HashMultimap.create();

    public TypedReportContentHelper(TypedReportContentFactory<T> contentFactory,
            Function<String, Void> logger)
    {
        // Checked up front because the converters use the factory and logger during conversion, so
        // a null fails at construction rather than mid-conversion.
        Preconditions.checkNotNull(contentFactory);
        Preconditions.checkNotNull(logger);

        // CDA input converters
        mConverters.put(ReportType.CDA, new CdaToImsHtmlConverter<T>(contentFactory, logger));
        mConverters.put(ReportType.CDA, new CdaToRisHtmlConverter<T>(contentFactory, logger));

        // RIS HTML input converter
        mConverters.put(ReportType.RIS_HTML, new RisToImsHtmlXslConverter<T>(contentFactory, logger));

        // IMS HTML input converter
        mConverters.put(ReportType.IMS_HTML, new ImsHtmlToRisXslConverter<T>(contentFactory, logger));

        // String input converter
        mConverters.put(ReportType.STRING, new StringToImsHtmlConverter<T>(contentFactory, logger));
    }

    public T convertToRisFormat(T typedReportContent) throws ContentConverterException
    {
        return convertOrThrow(typedReportContent, ReportType.RIS_HTML);
    }

    public T convertToImsHtmlFormat(T typedReportContent) throws ContentConverterException
    {
        return convertOrThrow(typedReportContent, ReportType.IMS_HTML);
    }

    public T convertEditorContent(T typedReportContent, ReportType targetReportType) throws ContentConverterException
    {
        return convertOrThrow(typedReportContent, targetReportType);
    }

    public T convertOrThrow(T typedReportContent, ReportType targetReportType) throws ContentConverterException
    {
        ReportType actualReportType = typedReportContent.getType();

        // A same-type request returns the same object, without copying it or passing it through a
        // converter.
        if (actualReportType.equals(targetReportType))
        {
            return typedReportContent;
        }

        TypedReportContentConverter<T> converter = getConverter(actualReportType, targetReportType);

        if (converter != null)
        {
            return converter.convert(typedReportContent);
        }

        throw new ContentConverterException("No converter found that can convert content from input format: " + actualReportType
                + " to output format: " + targetReportType);
    }

    /**
     * Returns null when no converter registered for inFormat produces outFormat; convertOrThrow
     * turns that into an exception. If two converters matched, HashMultimap iteration order would
     * decide which one is returned.
     */
    private TypedReportContentConverter<T> getConverter(ReportType inFormat, ReportType outFormat)
    {
        for (TypedReportContentConverter<T> converter : mConverters.get(inFormat))
        {
            if (converter.getOutputContentType().equals(outFormat))
            {
                return converter;
            }
        }

        return null;
    }
}
