/*
 * Base for looking up where the series of search results live. loadLocations runs the subclass's
 * fetchLocations and turns its outcome into a status and an error message, which callers read
 * afterwards through getStatus and getErrorMessage. Subclasses record their own failures through
 * failWithError or failWithException, and both set the status to 1.
 */
package com.syrobex.viewer.patientsearch.client.search;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

/**
 * Finds where the series of search results can be loaded from. The status is 0 after success and
 * 1 after a failure, whose message getErrorMessage gives.
 */
public abstract class SeriesLocationLoader {

    private int status;
    private String errorMessage;

    /**
     * Asks for the studies of the list to be made available here.
     */
    public abstract void applyLocations(List studies);

    /**
     * Looks up the locations of the series in the map, keyed by series UID, and sets them on the
     * series listed under each UID.
     *
     * @return true when every location was applied
     */
    protected abstract boolean fetchLocations(Map seriesMap) throws IOException, ProtocolException;

    /**
     * The location of each series UID, in the order given; null when the lookup fails.
     */
    public abstract List filterSeries(List seriesUids);

    public void loadLocations(Map seriesMap) {
        try {
            // The status is set to 0 only on a true result; on false it is left as it was, so any
            // failure a subclass recorded stands.
            if (fetchLocations(seriesMap)) {
                setStatus(0);
            }
        } catch (Exception e) {
            // Any exception, checked or not, gives status 1, with the exception's message appended
            // to the error text.
            failWithException("Error getting series locations: " + e.getMessage(),
                "Exception while getting series locations", e);
        }
    }

    public int getStatus() {
        return status;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    protected void failWithError(String message, String debugMessage) {
        status = 1;
        errorMessage = message;
        DebugUtilities.printError(debugMessage);
    }

    protected void failWithException(String message, String debugMessage, Exception e) {
        status = 1;
        errorMessage = message;
        DebugUtilities.printException(debugMessage, e);
    }
}
