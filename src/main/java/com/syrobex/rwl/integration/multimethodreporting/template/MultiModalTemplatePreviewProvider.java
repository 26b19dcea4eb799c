/*
 * Builds read-only previews for every template in the held collection. When IMS templates are in
 * use, each template's base content is used as is. Otherwise each template's content is labelled
 * CDA and converted to IMS HTML, and a template whose conversion throws is logged and left out.
 * Templates are visited in the collection's iteration order, and that order is kept in the
 * returned immutable list.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.CdaToImsHtmlConverter;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;
import com.syrobex.multimethodreporting.lib.reportconversion.ConvertibleReportContent;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContentConverter;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplates;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplatePreview;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplatePreviewProvider;

import java.io.IOException;
import java.util.List;

public class MultiModalTemplatePreviewProvider implements ReportTemplatePreviewProvider {
    private final MultiMethodDictationTemplates mTemplates;
    private final boolean mUseImsTemplates;

    /**
     * Builds a MultiModalTemplatePreviewProvider.
     *
     * @param templates      the collection of M*Modal templates.
     * @param useImsTemplates if true, the base template content is used for the previews without any
     *                        conversion.
     */
    public MultiModalTemplatePreviewProvider(MultiMethodDictationTemplates templates, boolean useImsTemplates) {
        mTemplates = Preconditions.checkNotNull(templates);
        mUseImsTemplates = Preconditions.checkNotNull(useImsTemplates);
    }

    @Override
    public List<MultiMethodTemplatePreview> getTemplatePreviews() throws IOException {
        // One converter is built per call and reused for every template in that call's loop.
        TypedReportContentConverter<ConvertibleReportContent> cdaToImsHtmlConverter =
                CdaToImsHtmlConverter.buildCdaToImsHtmlConverter();
        ImmutableList.Builder<MultiMethodTemplatePreview> templatePreviews = ImmutableList.builder();
        for (MultiMethodDictationTemplate template : mTemplates.getTemplates()) {
            if (mUseImsTemplates) {
                templatePreviews.add(generateImsTemplatePreview(template));
            } else {
                // If the conversion fails, the template is ignored
                Optional<MultiMethodTemplatePreview> templatePreview = generatePreview(template, cdaToImsHtmlConverter);
                if (templatePreview.isPresent()) {
                    templatePreviews.add(templatePreview.get());
                }
            }
        }
        // The list is empty when the collection has no templates or every conversion fails.
        return templatePreviews.build();
    }

    private static MultiMethodTemplatePreview generateImsTemplatePreview(MultiMethodDictationTemplate template) {
        return new MultiMethodTemplatePreview(template.getDescriptor(), template.getBaseTemplateContent());
    }

    private static Optional<MultiMethodTemplatePreview> generatePreview(MultiMethodDictationTemplate template,
                                             TypedReportContentConverter<ConvertibleReportContent> converter) {
        try {
            // Whatever string this helper returns is labelled CDA below, so the converter always
            // treats it as CDA input.
            String cdaContent = MultiMethodDictationTemplate.getTemplateContentWithFallbackToBaseTemplateContent(template);
            String html = converter.convert(new ConvertibleReportContent(cdaContent, ReportType.CDA)).getContent();
            return Optional.of(new MultiMethodTemplatePreview(template.getDescriptor(), html));
        } catch (ContentConverterException e) {
            DebugUtilities.printException("Failed to convert template [" + template.getTemplateId()
                            + "]. This template will not be used by the template matcher.", e);
            return Optional.absent();
        }
    }
}
