/*
 * Keeps the shared outcome of a search. Subclasses run the search in performSearch and report
 * through setResultCode and setErrorMessage. Callers start the search with execute and then read
 * the code, the message and the studies. The request object is kept by the subclass behind
 * getRequest and setRequest.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.StudyRecord;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Runs a search request on a server and keeps its outcome: a result code, an error message and the
 * studies found. The code is -1 until a search has run.
 */
public abstract class SearchClient {

    private int resultCode = -1;
    private String errorMessage;

    /**
     * A search failure that is not about the session.
     */
    public static class SearchClientException extends Exception {

        /**
         * OTHER covers every failure that is not restricted access; each type carries a fixed
         * English description.
         */
        public enum FailureType {
            RESTRICTED_ACCESS("Access to this study is restricted."),
            OTHER("The search failed.");

            private final String description;

            FailureType(String description) {
                this.description = description;
            }

            public String getDescription() {
                return description;
            }
        }

        private final FailureType failureType;

        public SearchClientException(FailureType failureType, String message) {
            super(message);
            this.failureType = failureType;
        }

        public FailureType getFailureType() {
            return failureType;
        }
    }

    protected abstract SearchParameters buildRequest(Set studyInstanceUids, boolean noExtendSession);

    public abstract void performSearch();

    public abstract void cancel() throws IOException;

    public abstract SearchQuery getRequest();

    public abstract void setRequest(SearchQuery request);

    /**
     * Null after a failed or cancelled search.
     */
    public abstract List<StudyRecord> getStudies();

    public void execute() throws IOException {
        // Runs the search on the calling thread; the outcome is read afterwards from the getters.
        performSearch();
    }

    public int getResultCode() {
        return resultCode;
    }

    protected void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    protected void setErrorMessage(String errorMessage) {
        // The message is kept until a subclass sets it again, so a later success does not clear
        // it.
        this.errorMessage = errorMessage;
    }
}
