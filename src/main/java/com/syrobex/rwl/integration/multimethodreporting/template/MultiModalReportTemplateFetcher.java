/*
 * Loads one author's report templates in the background. The task asks the supplier's provider for
 * the templates, retrying while the provider is not initialized. On success, the listener merges
 * templates that share a worktype and passes an immutable copy to the synchronizer. On failure,
 * the listener only logs, and the synchronizer is not called. Both fields are set once in the
 * constructor and never change.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.ImmutableList.copyOf;
import static com.syrobex.rwl.integration.multimethodreporting.template.MultiModalReportTemplateUtils.fetchReportTemplatesFromPacs;
import static com.syrobex.rwl.integration.multimethodreporting.template.MultiModalReportTemplateUtils.filterOverriddenTemplates;

import com.google.common.base.Supplier;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalTemplate;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.ReportTemplateSynchronizer;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcher;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Fetches the report templates from the PACS service.
 */
public class MultiModalReportTemplateFetcher implements ReportTemplateFetcher {

    /**
     * Together with the next constant: 8 attempts with a 45-second sleep after each
     * uninitialized-provider failure, up to 360 seconds before ServiceException.
     */
    private static final int FETCH_REPORT_TEMPLATES_RETRY_SLEEPTIME_IN_SECS = 45;
    private static final int FETCH_REPORT_TEMPLATES_RETRY_LIMIT = 8;

    final Supplier<ReportTemplateProvider3> mTemplateProvider;

    final ReportTemplateSynchronizer mTemplateSynchronizer;

    /**
     * Constructor.
     * @param templateProvider must not be null or else a {@code NullPointerException} will be thrown.
     * @param synchronizer must not be null or else a {@code NullPointerException} will be thrown.
     */
    public MultiModalReportTemplateFetcher(Supplier<ReportTemplateProvider3> templateProvider,
                                           ReportTemplateSynchronizer synchronizer) {
        mTemplateProvider = checkNotNull(templateProvider);
        mTemplateSynchronizer = checkNotNull(synchronizer);
    }

    @Override
    public void fetchReportTemplates(String authorId) {
        Callable<List<MultiModalTemplate>> callable = createTaskToFetchReportTemplates(authorId);
        // Each call starts an independent fetch. Nothing here stops two fetches from running and
        // synchronizing at once.
        CallableUtilities.execute(callable, createFetchReportTemplatesCallListener(authorId),
                                  Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * The provider is read from the supplier when the task runs, so a provider set later is still
     * used.
     */
    private Callable<List<MultiModalTemplate>> createTaskToFetchReportTemplates(final String authorId) {
        return new Callable<List<MultiModalTemplate>>() {

            @Override
            public List<MultiModalTemplate> call()
                    throws ServiceException {
                // Logged once per task. The retry attempts log from the utilities.
                DebugUtilities.printTrace("Trying to fetch templates from PACS for author id [" + authorId.toString()
                        + "]");
                return fetchReportTemplatesFromPacs(authorId, FETCH_REPORT_TEMPLATES_RETRY_LIMIT,
                    FETCH_REPORT_TEMPLATES_RETRY_SLEEPTIME_IN_SECS, mTemplateProvider.get());
            }
        };

    }

    private CallListener<List<MultiModalTemplate>> createFetchReportTemplatesCallListener(final String authorId) {
        // CallAdapter lets this listener override only success and exception handling.
        return new CallAdapter<List<MultiModalTemplate>>() {

            @Override
            public void handleSuccess(List<MultiModalTemplate> result) {

                DebugUtilities.printTrace("Successfully fetched templates from PACS, synchronizing...");

                // Merge templates sharing a worktype into a single template each.
                List<MultiMethodDictationTemplate> filteredTemplates = filterOverriddenTemplates(result);

                // The merged list comes from a HashMap, so its order does not follow the PACS
                // order. For example, a public and a private template for worktype X yield one
                // template with the private content and display name, whichever arrives first, and
                // the merged one is marked public.
                mTemplateSynchronizer.synchronizeTemplates(copyOf(filteredTemplates));
            }

            @Override
            public void handleException(Exception error) {
                // Only logged. The synchronizer keeps whatever templates it already had.
                DebugUtilities.printException("There was a problem getting the report templates from the PACS for " +
                        "the author " + authorId.toString() + ".", error);
            }
        };
    }

}
