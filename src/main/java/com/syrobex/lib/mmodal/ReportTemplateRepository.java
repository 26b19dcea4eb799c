/*
 * Fetches report templates from a document model repository and caches the worktypes that
 * repository offers. Each retrieveDocuments call first refreshes the cached worktype list, then
 * asks the worktype provider which worktypes apply. If none apply it returns an empty list;
 * otherwise it hands them to the report template retriever. That retriever must be set through
 * setReportTemplateRetriever before any call that has worktypes to fetch. listAvailableWorktypes
 * hands out copies of the cached list, and retrieveChecksum reads the repository's checksum as an
 * int.
 */
package com.syrobex.lib.mmodal;

import TimeUtilities.StopWatch;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.report.store.MultiModalDocumentProviderException;
import com.syrobex.lib.mmodal.report.store.ReportTemplateRetriever;
import com.syrobex.lib.mmodal.report.store.WorktypeProvider;
import com.mmodal.cds.service.context.DocumentModelRepository;
import com.mmodal.cds.service.vocab.CodedValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Repository responsible for interacting with the M*Modal Report Template API.
 */
public class ReportTemplateRepository extends MultiModalDocumentRepository<MultiModalTemplate> {

    private final WorktypeProvider mWorktypeProvider;
    private final DocumentModelRepository mRepository;
    /**
     * Volatile because it is assigned through the setter but read inside retrieveDocuments,
     * possibly on another thread.
     */
    private volatile ReportTemplateRetriever mReportTemplateRetriever;

    /**
     * Replaced as a whole list on each retrieval rather than modified in place. It starts empty,
     * so listAvailableWorktypes returns an empty copy until the first retrieval.
     */
    private volatile Collection<CodedValue> mAvailableWorktypes;

    public ReportTemplateRepository(final DocumentModelRepository repository, final Owner owner, final WorktypeProvider worktypeProvider, final String description) {
        super(owner, description);
        this.mRepository = repository;
        this.mWorktypeProvider = worktypeProvider;
        mAvailableWorktypes = Lists.newArrayList();
    }

    /**
     * Report templates are only retrieved when at least one worktype is provided for this repository.
     */
    @Override
    public Collection<MultiModalTemplate> retrieveDocuments() throws MultiModalDocumentProviderException {
        // The refresh runs before the empty-worktype and retriever checks, so the cache is updated
        // even when no templates are fetched. If the refresh throws, the previous list stays
        // cached.
        mAvailableWorktypes = retrieveAvailableWorktypes();

        // The provider's answer, not the cached available list, decides whether templates are
        // fetched.
        final Collection<CodedValue> worktypes = mWorktypeProvider.retrieveWorktypes(mRepository);

        if (worktypes.isEmpty()) {
            DebugUtilities.printTrace(getDescription() + " does not have access to any report templates.");
            return new ArrayList<MultiModalTemplate>();
        }

        // Checked only after the empty case, so a repository without worktypes works without a
        // retriever.
        if (mReportTemplateRetriever == null) {
            throw new IllegalStateException("You must set a report template retriever for this repository.");
        }

        final StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
        stopWatch.start();

        DebugUtilities.printDebug("Received " + worktypes.size() + " worktype(s) from report template repository " +
                getDescription() + ". Fetching the report template content...");

        // The owner passed here is the one given at construction.
        final Collection<MultiModalTemplate> reportTemplates =
                mReportTemplateRetriever.retrieveTemplates(worktypes, mRepository, getOwner());

        DebugUtilities.printDebug("Report templates successfully retrieved for report template repository " + getDescription() + " in " +
                stopWatch.getCumulativeTimeUiString());
        return reportTemplates;
    }

    public void setReportTemplateRetriever(final ReportTemplateRetriever reportTemplateRetriever) {
        this.mReportTemplateRetriever = reportTemplateRetriever;
    }

    public Collection<CodedValue> listAvailableWorktypes() {
        // Returns a copy so callers can modify the result without touching the cache, which may be
        // a fixed-size Arrays.asList view.
        return new ArrayList<CodedValue>(mAvailableWorktypes);
    }

    /**
     * Retrieves the checksum for the report templates.
     *
     * @return the checksum for the report templates.
     * @throws MultiModalCommunicationException if the checksum cannot be retrieved.
     */
    public int retrieveChecksum() throws MultiModalCommunicationException {
        try {
            // Converts whatever getCheckSum returns to text and trims it first, so " 42 " yields
            // 42. A non-numeric value throws NumberFormatException, which the catch below wraps.
            return Integer.parseInt(String.valueOf(mRepository.getCheckSum()).trim());
        } catch (Exception e) {
            // The helper only builds the exception, so it is thrown here.
            throw handleWebServiceExceptions(e);
        }
    }

    /**
     * Retrieves the available worktypes from this repository.
     *
     * @return the worktypes.
     * @throws MultiModalDocumentProviderException if there is an error retrieving the worktypes.
     */
    Collection<CodedValue> retrieveAvailableWorktypes() throws MultiModalDocumentProviderException {
        try {
            final StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
            stopWatch.start();
            DebugUtilities.printDebug("Retrieving available worktypes for " + getDescription() + ".");

            final CodedValue[] worktypeCodes = mRepository.listAvailableWorktypes();
            List<CodedValue> availableWorktypes = new ArrayList<CodedValue>();
            // A null array from the repository is treated as no worktypes and leaves the empty
            // list in place.
            if (worktypeCodes != null) {
                availableWorktypes = Arrays.asList(worktypeCodes);
            }

            DebugUtilities.printDebug(availableWorktypes.size() + " available worktypes for " + getDescription() + " retrieved in " +
                    stopWatch.getCumulativeTimeUiString() + ".");
            return availableWorktypes;
        } catch (Exception e) {
            // Any failure, including runtime exceptions, is wrapped with this repository's
            // description.
            final String description = "Unable to retrieve available worktypes for " + getDescription() + ".";
            throw new MultiModalDocumentProviderException(description, e);
        }
    }

    private MultiModalCommunicationException handleWebServiceExceptions(final Exception e) throws MultiModalCommunicationException {
        return new MultiModalCommunicationException("There was an error using the CDS web service", e);
    }

}
