/*
 * Drives a search followed by a subclass-defined load step. search() takes a client from
 * createSearchClient and wraps its study list in a read-only view. It maps the client's result
 * code to one of the subclass's message methods and always calls loadSeries with the studies,
 * which may be null. search() never starts the client's search, so createSearchClient must return
 * a client whose search has finished. Every other accessor reads state set by search(), so it must
 * run first. appendError gathers later problems into one newline-separated message.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SearchFieldConfig;
import MelvaVo.StudyRecord;

import com.syrobex.lib.logging.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@Deprecated
public abstract class SearchLoader {

    private final com.syrobex.lib.logging.Debug debug;
    private final SearchFieldConfig context;

    private SearchClient searchClient;

    private List studies;

    private List loadedData;


    private String errorMessage;


    protected SearchLoader(SearchFieldConfig context, com.syrobex.lib.logging.Debug debug) {
        this.context = context;
        this.debug = debug;
    }



    public final void search() {
        searchClient = createSearchClient();
        List list = searchClient.getStudies();
        if (list != null) {
            // The unmodifiable view wraps the client's list rather than copying it.
            studies = Collections.unmodifiableList(list);
        } else {
            studies = null;
        }

        // Only codes -1 to 5 are accepted; any other code throws before loadSeries runs.
        switch (searchClient.getResultCode()) {
        case -1:
            errorMessage = getFailureMessage();
            break;

        case 0:
            reportSuccess();
            break;

        case 1:
            errorMessage = getTooGeneralMessage();
            break;

        case 2:
            errorMessage = getNoStudiesMessage();
            break;

        case 3:
            errorMessage = getTooManyResultsMessage();
            break;

        case 4:
            errorMessage = getBadSessionMessage();
            break;

        case 5:
            errorMessage = getUnsupportedActionMessage();
            break;

        default:
            throw new IllegalStateException("Unknown result code " +
                                            searchClient.getResultCode());
        }

        // Runs for every handled code, failures included, so loadSeries must accept a null list.
        loadedData = loadSeries(studies);
    }

    public boolean hasLoadableData() {
        // Each failing check after the first appends its reason, so repeated calls add the same
        // line again.
        if (!isSearchSuccessful()) {
            return false;
        } else if (studies == null || studies.isEmpty()) {
            appendError("Did not find any related series");
            return false;
        } else if (loadedData == null || loadedData.isEmpty()) {
            appendError("Did not find any data to load");
            return false;
        }

        return true;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    protected final void reportSuccess() {
        getDebug().printDebug(
            "Search succeeded: related study list = " + studies);
    }

    protected void checkSearchSucceeded() {
        if (studies == null) {
            throw new IllegalStateException(
                "attempt to load studies after failed search");
        }
    }

    public final List getAllSeries() {
        if (studies == null) {
            return null;
        }

        List result = new ArrayList();
        // Series of all studies are concatenated in study order; the method returns null rather
        // than an empty list when the search produced no studies.
        for (Iterator i = studies.iterator(); i.hasNext();) {
            StudyRecord study = (StudyRecord) i.next();
            result.addAll(study.getSeriesMap().values());
        }

        return result;
    }

    public final List getLoadedData() {
        // Throws NullPointerException if search() has not run, since loadedData is then null.
        return Collections.<Object>unmodifiableList(loadedData);
    }

    protected final com.syrobex.lib.logging.Debug getDebug() {
        return debug;
    }

    protected final SearchFieldConfig getContext() {
        return context;
    }

    protected final String getUserName() {
        return searchClient.getErrorMessage();
    }

    protected final boolean isSearchSuccessful() {
        return searchClient.getResultCode() == 0;
    }

    protected abstract String getFailureMessage();

    protected abstract String getTooGeneralMessage();

    protected abstract String getNoStudiesMessage();

    protected abstract String getBadSessionMessage();

    protected abstract String getTooManyResultsMessage();

    protected abstract String getUnsupportedActionMessage();

    protected abstract SearchClient createSearchClient();

    protected abstract List loadSeries(List studies);

    protected final void appendError(String message) {
        // "A" followed by "B" gives "A\nB"; the first call also fills the null message left by a
        // successful search.
        if (errorMessage == null) {
            errorMessage = message;
        } else {
            errorMessage = errorMessage + "\n" + message;
        }
    }



}
