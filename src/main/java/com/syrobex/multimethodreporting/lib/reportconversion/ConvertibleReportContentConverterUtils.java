package com.syrobex.multimethodreporting.lib.reportconversion;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.logging.DebugUtilities;

/**
 * Static conversion entry points backed by one shared helper for ConvertibleReportContent.
 */
public class ConvertibleReportContentConverterUtils {

    public static final Function<String, Void> DEBUG_LOGGER = new Function<String,Void>() {
        @Override
        public Void apply(String input){
            DebugUtilities.printDebug(input);
            return null;
        }
    };

    private static final TypedReportContentHelper<ConvertibleReportContent> HELPER;

    static{
        // The helper is built once at class load and logs to debug output.
        HELPER = new TypedReportContentHelper<ConvertibleReportContent>(new ConvertibleReportContent.ConvertibleReportContentFactory(), DEBUG_LOGGER);
    }

    /**
     * Static-only class; no instances.
     */
    private ConvertibleReportContentConverterUtils() { }

    public static ConvertibleReportContent convertToRisFormat(ConvertibleReportContent toConvert)
            throws ContentConverterException{
        return HELPER.convertOrThrow(toConvert, ReportType.RIS_HTML);
    }

    public static ConvertibleReportContent convertToImsHtmlFormat(ConvertibleReportContent toConvert)
            throws ContentConverterException{
        return HELPER.convertOrThrow(toConvert, ReportType.IMS_HTML);
    }

    /**
     * Converts content from an editor to the given reporting editor type.
     *
     * @param toConvert The actual content and the type of content it currently is.
     * @param desiredType The target type of the content.
     * @return The content converted to the target type.
     */
    public static ConvertibleReportContent convertEditorContent(ConvertibleReportContent toConvert,
            ReportType desiredType) throws ContentConverterException{
        // Same call as convertToRisFormat and convertToImsHtmlFormat, but the target type comes
        // from the caller.
        return HELPER.convertOrThrow(toConvert, desiredType);
    }
}
