package com.syrobex.rwl.integration.multimethodreporting.template;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickTextUtilities;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalTemplate;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.multimethodreporting.lib.QuickTextQueryParams;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.TemplateContentProductionStrategy.TemplateContentProductionStrategyType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public final class MultiModalReportTemplateUtils {

    /**
     * The worktype is passed as both the first and the fourth constructor argument. The document
     * content is passed as both base content and current content, and the public flag is carried
     * over.
     */
    public static final Function<MultiModalTemplate, MultiMethodDictationTemplate> FROM_MULTI_MODAL_TEMPLATE =
        new Function<MultiModalTemplate, MultiMethodDictationTemplate>() {

        @Override
        public MultiMethodDictationTemplate apply(MultiModalTemplate input) {
            return new MultiMethodDictationTemplate(input.getWorktype(), input.getDisplayName(),
                    input.getDocumentModel().getContent(), input.getWorktype(),
                    Optional.of(input.getDocumentModel().getContent()), input.isPublic(),
                    TemplateContentProductionStrategyType.MULTIMODAL_BACKWARD_COMPATIBLE);
        }
    };

    /**
     * This function filters private templates that override public ones to prevent duplicates.
     * @param originalTemplates template list that may have duplicates
     * @return list of templates with duplicates having private ones overriding public ones completely.
     */
    public static List<MultiMethodDictationTemplate> filterOverriddenTemplates(
            List<MultiModalTemplate> originalTemplates) {

        // Holds one entry per worktype. It is a HashMap, so the returned order does not follow the
        // input order.
        Map<String, MultiMethodDictationTemplate> templateMap = new HashMap<>();
        for (MultiModalTemplate modalTemplate : originalTemplates) {
            String worktype = modalTemplate.getWorktype();
            MultiMethodDictationTemplate internalModel = templateMap.get(worktype);
            // Folds each template into the entry already stored for its worktype, if there is one.
            templateMap.put(worktype, combine(modalTemplate, internalModel));
        }

        return Lists.newArrayList(templateMap.values());

    }

    /**
     * A private template replaces the name and content, while a public one keeps the existing
     * entry's. For worktype "CT", public P then private Q, or Q then P, both yield Q's name and
     * content. With two private templates the later one wins; with two public ones the first one's
     * content stays. The first template of a worktype is converted unchanged.
     */
    private static MultiMethodDictationTemplate combine(MultiModalTemplate templateModal,
                                                        MultiMethodDictationTemplate existingInternalModel) {
        if (existingInternalModel == null) {
            return FROM_MULTI_MODAL_TEMPLATE.apply(templateModal);
        }

        String updatedBaseTemplate  = templateModal.isPublic() ?
            MultiMethodDictationTemplate.getTemplateContentWithFallbackToBaseTemplateContent(existingInternalModel) :
            templateModal.getDocumentModel().getContent();

        String updatedDisplayName = templateModal.isPublic() ? existingInternalModel.getDisplayName() :
            templateModal.getDisplayName();

        return new MultiMethodDictationTemplate(templateModal.getWorktype(), updatedDisplayName,
            updatedBaseTemplate, templateModal.getWorktype(), Optional.of(updatedBaseTemplate), true,
            TemplateContentProductionStrategyType.MULTIMODAL_BACKWARD_COMPATIBLE);

    }

    /**
     * Returns a CDS fragment that simply represents a static block of text.
     * @param formattedText some text the fragment will represent.
     *
     * @return the CDS fragment that simply represents a static block of text.
     */
    public static String createSimpleCdsFragment(String formattedText) {

        // Escapes markup characters so the text cannot open or close elements; "a<b" becomes
        // "a&lt;b".
        String escapedText = StringEscapeUtils.escapeXml(formattedText);

        String cdsDoc = "<content>" + escapedText + "</content>";

        return MultiModalQuickTextUtilities.createCdsFormatQuickText(cdsDoc);

    }

    /**
     * Returns a CDS fragment that represents a field block. The fragment will eventually be displayed as the
     * value parameter, in square brackets.
     * @param fieldName       the name of the field the fragment represents
     * @param fieldValue      the value the field should contain after the quick text is applied
     * @param leadingBlank    if true a space will be placed before the display
     * @param trailingBlank   if true a space will be placed after the display
     *
     * @return a CDS fragment that represents a field block.
     */
    public static String createFieldCdsFragment(String fieldName, String fieldValue,
                                                boolean leadingBlank, boolean trailingBlank) {

        // Field values and names are escaped separately. The name sits inside a double-quoted
        // attribute, so its quotes must be escaped too.
        String escapedValue = StringEscapeUtils.escapeXml(fieldValue);

        StringBuilder cdsBuilder = new StringBuilder();

        if (leadingBlank) {
            // The blank is its own content element, outside the field's element, so it is not part
            // of the field value.
            cdsBuilder.append("<content> </content>");
        }

        // Example: name "size", value "2 cm", leading blank only gives <content>
        // </content><content mm:field="size">[2 cm]</content>, which createCdsFormatQuickText then
        // wraps.
        cdsBuilder.append("<content mm:field=\"");
        cdsBuilder.append(StringEscapeUtils.escapeXml(fieldName));
        cdsBuilder.append("\">").append("[").append(escapedValue).append("]").append("</content>");

        if (trailingBlank) {
            cdsBuilder.append("<content> </content>");
        }

        return MultiModalQuickTextUtilities.createCdsFormatQuickText(cdsBuilder.toString());

    }

    /**
     * Tries to retrieve the multi-modal report templates from the PACS server.
     * @param authorId the author whose report templates are fetched.
     * @param retriesLeft number of attempts left before giving up.
     * @param retrySleepTimeInSecs seconds to wait before retrying when the provider is not initialized.
     * @param templateProvider must not be null or else a {@code NullPointerException} will be thrown.
     * @return The list of report templates stored in the PACS associated with the specified author.
     * @throws ServiceException if the retry limit is reached or the {@link ReportTemplateProvider3} fails.
     */
    public static List<MultiModalTemplate> fetchReportTemplatesFromPacs(String authorId, int retriesLeft,
            int retrySleepTimeInSecs, ReportTemplateProvider3 templateProvider)
            throws ServiceException {

        return fetchDocsFromPacs(authorId, retriesLeft, retrySleepTimeInSecs,
                createTemplateDocumentFetcher(templateProvider));
    }

    private static DocumentFetcher<MultiModalTemplate> createTemplateDocumentFetcher(
            final ReportTemplateProvider3 templateProvider) {
        return new DocumentFetcher<MultiModalTemplate>() {

            @Override
            public List<MultiModalTemplate> fetchDocuments(String authorId)
                    throws ServiceException, ReportTemplateProviderNotInitializedException {
                return templateProvider.getReportTemplates(authorId);
            }

            @Override
            public String getDocumentType() {
                return "report templates";
            }
        };

    }

    /**
     * Tries to retrieve the multi-modal quick texts from the PACS server.
     * @param authorId the author whose quick texts are fetched.
     * @param retriesLeft number of attempts left before giving up.
     * @param retrySleepTimeInSecs seconds to wait before retrying when the provider is not initialized.
     * @param templateProvider must not be null or else a {@code NullPointerException} will be thrown.
     * @param isFetchedFromMmodal whether the quick texts are queried from M*Modal instead of the cache.
     * @return The list of quick texts stored in the PACS associated with the specified author.
     * @throws ServiceException if the retry limit is reached or the {@link ReportTemplateProvider3} fails.
     */
    public static List<MultiModalQuickText> fetchQuickTextsFromPacs(String authorId, int retriesLeft,
            int retrySleepTimeInSecs, ReportTemplateProvider3 templateProvider, boolean isFetchedFromMmodal)
            throws ServiceException {

        return fetchDocsFromPacs(authorId, retriesLeft, retrySleepTimeInSecs,
                createQuickTextDocumentFetcher(templateProvider, isFetchedFromMmodal));
    }

    private static DocumentFetcher<MultiModalQuickText> createQuickTextDocumentFetcher(
            final ReportTemplateProvider3 templateProvider,
            final boolean isFetchedFromMmodal) {

        return new DocumentFetcher<MultiModalQuickText>() {

            @Override
            public List<MultiModalQuickText> fetchDocuments(String authorId)
                    throws ServiceException, ReportTemplateProviderNotInitializedException {

                // When true, the query goes through QuickTextQueryParams; when false, it uses the
                // plain per-author call.
                if (isFetchedFromMmodal) {
                    QuickTextQueryParams params = new QuickTextQueryParams(authorId, true);
                    return templateProvider.getQuickTextsWithParams(params);
                }
                else {
                return templateProvider.getQuickTexts(authorId);
            }

            }

            @Override
            public String getDocumentType() {
                return "quick texts";
            }
        };

    }

    /**
     * retriesLeft counts attempts, and zero or less throws without trying. With 8, each failed
     * attempt is followed by a wait, so 8 misses block the calling thread for 8 × 45 = 360 s
     * before ServiceException. Only the not-initialized exception is retried; a ServiceException
     * from the provider propagates at once. The shown callers run this inside a Callable passed to
     * CallableUtilities.execute.
     */
    private static <T> List<T> fetchDocsFromPacs(String authorId, int retriesLeft, int retrySleepTimeInSecs,
            DocumentFetcher<T> documentFetcher) throws ServiceException {

        DebugUtilities.printTrace("Fetching the " + documentFetcher.getDocumentType() + " from the PACS for author "
                                  + authorId + "...");

        if (retriesLeft <= 0) {
            throw new ServiceException("Unable to fetch the " + documentFetcher.getDocumentType() + " from the PACS." +
                                       " Retry limit reached.");
        }

        try {

            return documentFetcher.fetchDocuments(authorId);

        } catch (ReportTemplateProviderNotInitializedException e) {

            DebugUtilities.printWarning("Unable to fetch the " + documentFetcher.getDocumentType() + " from the PACS " +
                                        "because the document store is not initialized yet. Retrying in " +
                                        retrySleepTimeInSecs + " seconds.");
            try {
                // The product is an int, so the wait stays in range only up to 2,147,483 seconds.
                Thread.sleep(retrySleepTimeInSecs * 1000);
            } catch (InterruptedException e1) {
                // Ignore InterruptedException
            }

            // Recursion depth is bounded by retriesLeft.
            return fetchDocsFromPacs(authorId, retriesLeft - 1, retrySleepTimeInSecs, documentFetcher);
        }

    }

    /**
     * Lets one retry loop serve both report templates and quick texts. getDocumentType only feeds
     * log and error messages.
     */
    interface DocumentFetcher<T> {

        List<T> fetchDocuments(String authorId) throws ServiceException,
            ReportTemplateProviderNotInitializedException;

        String getDocumentType();
    }

}
