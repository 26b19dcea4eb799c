/*
 * Loads the studies found by a related-series search. createSearchClient builds a
 * RelatedSeriesSearch from a copy of the given series UIDs and the teaching-case flag and runs it
 * at once. The studies it yields then pass through loadSeries and the overridable filterResults.
 * The remaining methods supply the localized message for each failure outcome the base loader
 * reports.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.PatientSearchMessages;
import MelvaVo.SearchFieldConfig;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the server for the series related to the given series UIDs and loads the studies found.
 * Subclasses may keep only some of the studies.
 */
@Deprecated
public class SeriesLoader extends SearchLoader {

    protected final List<String> seriesUids;
    private final boolean includeTeachingCase;

    public SeriesLoader(SearchFieldConfig context, List<String> seriesUids, boolean includeTeachingCase, Debug debug) {
        super(context, debug);
        // Copied, so later changes to the caller's list do not alter the search request.
        this.seriesUids = new ArrayList<String>(seriesUids);
        this.includeTeachingCase = includeTeachingCase;
    }

    @Override
    protected SearchClient createSearchClient() {
        SearchClient client = getContext().createSearchClient();
        client.setRequest(new RelatedSeriesSearch(seriesUids, includeTeachingCase));
        try {
            // The search runs here, before the client is returned; an IOException is only logged,
            // and the client is still returned for the base loader to read.
            client.execute();
        } catch (IOException e) {
            DebugUtilities.printException("Related series search failed", e);
        }
        return client;
    }

    @Override
    protected List loadSeries(List studies) {
        // A null study list gives an empty list rather than null, and filterResults is not called.
        if (studies == null) {
            return new ArrayList();
        }
        return filterResults(studies);
    }

    /**
     * The studies to load; all of them unless a subclass says otherwise.
     */
    protected List filterResults(List studies) {
        return studies;
    }

    @Override
    protected String getFailureMessage() {
        return PatientSearchMessages.localize("SeriesLoader.Failure.Message");
    }

    @Override
    protected String getTooGeneralMessage() {
        return PatientSearchMessages.localize("SeriesLoader.TooGeneral.Message");
    }

    @Override
    protected String getNoStudiesMessage() {
        return PatientSearchMessages.localize("SeriesLoader.NoStudies.Message");
    }

    @Override
    protected String getBadSessionMessage() {
        return PatientSearchMessages.localize("SeriesLoader.BadSession.Message");
    }

    @Override
    protected String getTooManyResultsMessage() {
        return PatientSearchMessages.localize("SeriesLoader.TooManyResults.Message");
    }

    @Override
    protected String getUnsupportedActionMessage() {
        return PatientSearchMessages.localize("SeriesLoader.UnsupportedAction.Message");
    }
}
