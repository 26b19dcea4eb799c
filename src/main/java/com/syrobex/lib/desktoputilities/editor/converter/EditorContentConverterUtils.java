package com.syrobex.lib.desktoputilities.editor.converter;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorContent.EditorContentFactory;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContentHelper;

/**
 * Static entry points for converting editor content between report formats. Every method goes
 * through the same shared helper, so they differ only in the target type.
 */
public class EditorContentConverterUtils {

    /**
     * Built once when the class loads and shared by all conversions. It pairs the editor content
     * factory with the debug logger.
     */
    private static final TypedReportContentHelper<EditorContent> HELPER =
            new TypedReportContentHelper<>(new EditorContentFactory(), HtmlEditorLogger.DEBUG_LOGGER);

    private EditorContentConverterUtils() {
        // Util class
    }

    /**
     * @param editorContent to convert.
     * @return converted EditorContent.
     * @throws ContentConverterException if the content could not be converted or the content type is not supported.
     */
    public static EditorContent convertToRisFormat(final EditorContent editorContent) throws ContentConverterException {
        return HELPER.convertOrThrow(editorContent, ReportType.RIS_HTML);
    }

    /**
     * @param editorContent to convert.
     * @return converted EditorContent.
     * @throws ContentConverterException if the content could not be converted or the content type is not supported.
     */
    public static EditorContent convertToImsHtmlFormat(final EditorContent editorContent) throws ContentConverterException {
        return HELPER.convertOrThrow(editorContent, ReportType.IMS_HTML);
    }

    /**
     * @param editorContent to convert.
     * @return converted EditorContent.
     * @throws ContentConverterException if the content could not be converted or the content type is not supported.
     */
    public static EditorContent convertToCdaFormat(final EditorContent editorContent) throws ContentConverterException {
        return HELPER.convertOrThrow(editorContent, ReportType.CDA);
    }

    /**
     * @param editorContent to convert.
     * @param targetFormat  of content to convert to.
     * @return converted EditorContent.
     * @throws ContentConverterException if the content could not be converted or the content type is not supported.
     */
    public static EditorContent convertEditorContent(final EditorContent editorContent, final ReportType targetFormat)
            throws ContentConverterException {
        // Same path as the fixed-format methods, with the caller choosing the target type.
        // Failures surface as ContentConverterException, as in the other methods.
        return HELPER.convertOrThrow(editorContent, targetFormat);
    }
}
