/*
 * Turns IMS HTML report content into CDA text by running one bundled XSL stylesheet. A snippetType
 * parameter tells the stylesheet whether the input is a quick text or a template. The static
 * builders choose the parameter map and a content factory. doConversion then prepares the HTML
 * with the shared XSL utilities, transforms it, cleans the result and wraps it through the factory
 * as CDA content. The only state the class adds is one final field holding an immutable parameter
 * map.
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.multimethodreporting.lib.reportconversion.ConvertibleReportContent.ConvertibleReportContentFactory;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContent.TypedReportContentFactory;

public class ImsHtmlToCdaConverter<T extends TypedReportContent> extends AbstractTypedReportContentConverter<T>
{
    /**
     * Removed from the transform output together with its leading space, so no stray separator
     * remains. replaceAll treats it as a regex, but it holds no metacharacters, so it matches
     * literally.
     */
    private static final String EMPTY_XMLNS_ATTRIBUTE = " xmlns=\"\"";
    private static final String XSL_SNIPPET_TYPE_PARAM = "snippetType";
    private static final String XSL_SNIPPET_TYPE_QT_VALUE = "quicktext";
    private static final String XSL_SNIPPET_TYPE_TEMPLATE_VALUE = "template";
    /**
     * Classpath path of the stylesheet. It is read into bytes by getXslSourceBytes and also passed
     * as the id that runTransformation logs.
     */
    private static final String IMS_HTML_TO_CDA_XSL = "com/syrobex/multimethodreporting/lib/reportconversion/resources/xsl/imsHtmlToCda.xsl";

    /**
     * Passed unchanged to every transformation. The builders and the two-argument constructor set
     * a one-entry map. The three-argument constructor accepts whatever a subclass gives, including
     * absent, which runs the stylesheet with no parameters.
     */
    private final Optional<ImmutableMap<String, Object>> mOptionalXslTransformerParameters;

    /**
     * Used by the static builders; it takes the inherited default logger.
     */
    private ImsHtmlToCdaConverter(
            TypedReportContentFactory<T> contentFactory,
            Optional<ImmutableMap<String, Object>> optionalXslTransformerParameters)
    {
        this(contentFactory, DEFAULT_LOGGER, optionalXslTransformerParameters);
    }

    protected ImsHtmlToCdaConverter(
            TypedReportContentFactory<T> contentFactory,
            Function<String, Void> logger,
            Optional<ImmutableMap<String, Object>> xslTransformerParameters)
    {
        super(ReportType.IMS_HTML, ReportType.CDA, contentFactory, logger);
        mOptionalXslTransformerParameters = xslTransformerParameters;
    }

    protected ImsHtmlToCdaConverter(
            TypedReportContentFactory<T> contentFactory,
            Function<String, Void> logger)
    {
        super(ReportType.IMS_HTML, ReportType.CDA, contentFactory, logger);
        // Without explicit parameters, a subclass gets the quick text behaviour.
        mOptionalXslTransformerParameters = getQuickTextConverterParameters();
    }

    public static TypedReportContentConverter<ConvertibleReportContent> buildImsHtmlToCdaQuickTextConverter()
    {
        return buildImsHtmlToCdaQuickTextConverter(new ConvertibleReportContentFactory());
    }

    public static TypedReportContentConverter<ConvertibleReportContent> buildImsHtmlToCdaTemplateConverter()
    {
        return buildImsHtmlToCdaTemplateConverter(new ConvertibleReportContentFactory());
    }

    /**
     * Variants with a caller-supplied factory. Quick text and template converters differ only in
     * the snippetType value sent to the stylesheet.
     */
    public static <T extends TypedReportContent> TypedReportContentConverter<T> buildImsHtmlToCdaQuickTextConverter(TypedReportContentFactory<T> contentFactory)
    {
        return new ImsHtmlToCdaConverter<T>(contentFactory, getQuickTextConverterParameters());
    }

    public static <T extends TypedReportContent> TypedReportContentConverter<T> buildImsHtmlToCdaTemplateConverter(TypedReportContentFactory<T> contentFactory)
    {
        return new ImsHtmlToCdaConverter<T>(contentFactory, getTemplateConverterParameters());
    }

    private static Optional<ImmutableMap<String, Object>> getQuickTextConverterParameters()
    {
        return Optional.<ImmutableMap<String, Object>>of(ImmutableMap.<String, Object>of(XSL_SNIPPET_TYPE_PARAM, XSL_SNIPPET_TYPE_QT_VALUE));
    }

    private static Optional<ImmutableMap<String, Object>> getTemplateConverterParameters()
    {
        return Optional.<ImmutableMap<String, Object>>of(ImmutableMap.<String, Object>of(XSL_SNIPPET_TYPE_PARAM, XSL_SNIPPET_TYPE_TEMPLATE_VALUE));
    }

    @Override
    protected T doConversion(T content) throws ContentConverterException
    {
        // Blank input skips the stylesheet and yields empty CDA content rather than a transformed
        // empty document.
        if (StringCheck.isStringBlank(content.getContent()))
        {
            return getContentFactory().newCdaContent("");
        }

        // The input is made XML-parseable first, then its line breaks are dropped so they don't
        // reach the stylesheet as text. The parameter map selects quick text or template handling.
        String transformedCda = TypedReportContentXslConverterUtils.runTransformation(
                TypedReportContentXslConverterUtils.stripNewLines(TypedReportContentXslConverterUtils.makeXslSafe(content.getContent(),
                        getLogger())),
                getXslSourceBytes(IMS_HTML_TO_CDA_XSL),
                IMS_HTML_TO_CDA_XSL,
                getLogger(),
                mOptionalXslTransformerParameters);
        // The output's own line breaks are stripped before the br tags are rewritten, so the only
        // breaks left are the " \r\n" pairs inserted below. Entities are unescaped back to
        // characters after the transform.
        transformedCda = TypedReportContentXslConverterUtils.unescapeHtml(
                TypedReportContentXslConverterUtils.stripNewLines(
                transformedCda.replaceAll(EMPTY_XMLNS_ATTRIBUTE, "")));

        // A <br> directly after a closing </content> tag is moved inside the content as a space and line break
        transformedCda = transformedCda.replaceAll("</content><br\\s*/?>", " \r\n</content>");
        // Replace all other br's with a space and line break
        transformedCda = transformedCda.replaceAll("<br\\s*/?>", " \r\n");

        // By here "a</content><br/>b<br>c" has become "a \r\n</content>b \r\nc". The
        // content-specific replacement must run before the general one, or its br would already be
        // gone.
        return getContentFactory().newCdaContent(transformedCda);
    }
}
