package com.syrobex.twl.template;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateUtils;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.CachingPersisterBuilder;
import com.syrobex.lib.desktoputilities.persistence.Fetcher;
import com.syrobex.lib.desktoputilities.persistence.FetcherImpl;
import com.syrobex.lib.desktoputilities.persistence.PersistenceUtils;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.cache.Cache;
import com.syrobex.lib.desktoputilities.persistence.cache.SynchronizedCache;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService2;
import com.syrobex.twl.dataservice.TranscriptionistDataService;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Handles the initialization and wiring for a CachingPersister<MultiMethodReportTemplate>.
 */
public class ReportTemplateCachingPersisterBuilder implements
    CachingPersisterBuilder<MultiMethodReportTemplate, String> {

    /**
     * This wraps the fetch callable in a FetcherImpl whose error callback only logs.
     */
    private static final FetcherBuilder DEFAULT_FETCHER_BUILDER = new FetcherBuilder() {
        @Override
        public Fetcher<MultiMethodReportTemplate> buildFetcher(TranscriptionistDataService dataService, String userName) {
            Callable<List<MultiMethodReportTemplate>> getDataTask =
                createFetchReportTemplateCallable(dataService, userName);
            return new FetcherImpl<MultiMethodReportTemplate>(getDataTask,
                (Throwable e) -> handleException(e));
        }
    };

    private final TranscriptionistDataService mTranscriptionistDataService;
    private final Cache<MultiMethodReportTemplate> mSharedTemplateCache;
    private final FetcherBuilder mReportTemplateFetcherBuilder;

    /**
     * Public constructor, uses the default fetcher builder.
     *
     * @param transcriptionistDataService the TranscriptionistDataService to interact with
     */
    public ReportTemplateCachingPersisterBuilder(TranscriptionistDataService transcriptionistDataService) {
        this(transcriptionistDataService, DEFAULT_FETCHER_BUILDER);
    }

    /**
     * Package-private constructor for testing.
     *
     * @param transcriptionistDataService the TranscriptionistDataService to interact with
     * @param reportTemplateFetcherBuilder the FetcherBuilder to use to create Fetchers
     */
    @VisibleForTesting
    ReportTemplateCachingPersisterBuilder(TranscriptionistDataService transcriptionistDataService,
        FetcherBuilder reportTemplateFetcherBuilder) {
        mTranscriptionistDataService = transcriptionistDataService;
        // One shared cache per builder is passed to every ReportTemplateCache it creates, so
        // SHARED templates are held once across all users built here.
        mSharedTemplateCache =
            SynchronizedCache.createCache(MultiMethodReportTemplateUtils.EXTRACT_TEMPLATE_ID_FUNCTION);
        mReportTemplateFetcherBuilder = reportTemplateFetcherBuilder;
    }

    /**
     * Build a CachingPersister<MultiMethodReportTemplate> using the given user name.
     *
     * @param userName the String to use
     * @return the CachingPersister<MultiMethodReportTemplate> built
     */
    @Override
    public CachingPersister<MultiMethodReportTemplate> buildCachingPersister(String userName) {
        Fetcher<MultiMethodReportTemplate> fetcher =
            mReportTemplateFetcherBuilder.buildFetcher(mTranscriptionistDataService, userName);
        TranscriptionistReportTemplateService2 templateService2 =
            mTranscriptionistDataService.getTemplateService2();

        // Without template service version 2, edits go to NULL_PERSISTER. Fetching still uses the
        // version 1 service, so templates can load but not be saved.
        @SuppressWarnings("unchecked")
        Persister<MultiMethodReportTemplate> reportTemplatePersister =
                (Persister<MultiMethodReportTemplate>) Persister.NULL_PERSISTER;
        if (templateService2 != null) {
            reportTemplatePersister = new ReportTemplatePersister(templateService2, userName);
        } else {
            DebugUtilities.printWarning("Template Service version 2 not supported, IMS templates will not be available");
        }

        // Each call gets its own ReportTemplateCache, which keeps a private cache for this user
        // and the builder's common shared cache.
        CachingPersister<MultiMethodReportTemplate> persister =
                PersistenceUtils.createCachingPersister(
                        fetcher,
                        reportTemplatePersister,
                        new ReportTemplateCache(mSharedTemplateCache));

        DebugUtilities.printDebug("Running refresh() on template CachingPersister");
        // The refresh is started before returning, so every persister built here has already
        // requested its templates.
        persister.refresh();

        return persister;
    }

    /**
     * Creates a callable that fetches the report templates for the given user.
     *
     * @param transcriptionistDataService the TranscriptionistDataService to use
     * @param userName the user whose templates are fetched
     * @return a Callable that loads the report templates, or an empty list if the service is missing
     */
    static Callable<List<MultiMethodReportTemplate>> createFetchReportTemplateCallable(
        final TranscriptionistDataService transcriptionistDataService, final String userName) {

        // A missing service yields an empty list, so the fetcher sees no templates rather than an
        // error. A ServiceException and other exceptions propagate out of call().
        return () -> {
            List<MultiMethodReportTemplate> result;
            try {
                DebugUtilities.printTrace("Retrieving report templates for user " + userName);
                TranscriptionistReportTemplateService1 service = transcriptionistDataService.getTemplateService();
                if (service == null) {
                    DebugUtilities.printTrace("Report template service not available on current PACS, "
                        + "returning empty template list");
                    result = Lists.newArrayList();
                } else {
                    result = service.getReportTemplates(userName);
                    DebugUtilities.printTrace("Retrieved " + result.size()
                        + " templates from the service for user " + userName);
                }

            } catch (ServiceException e) {
                DebugUtilities.printException("Failed to load report templates from service", e);
                throw e;
            }
            return result;
        };
    }

    /**
     * This only logs; the exception is not rethrown to the fetcher's caller.
     */
    static void handleException(Throwable exception) {
        DebugUtilities.printException("Error fetching multi method templates", exception);
    }

    /**
     * Interface used by the builder to support dependency injection for testing.
     */
    interface FetcherBuilder {
        /**
         * This lets tests supply their own fetcher in place of DEFAULT_FETCHER_BUILDER.
         */
        Fetcher<MultiMethodReportTemplate> buildFetcher(TranscriptionistDataService dataService, String userName);
    }
}
