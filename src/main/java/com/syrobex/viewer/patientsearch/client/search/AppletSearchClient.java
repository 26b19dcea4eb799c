/*
 * Runs searches against the server's search URL over HTTP POST and turns the pipe-separated text
 * reply into StudyRecord objects with attached SeriesRecord children. A caller sets a SearchQuery
 * through setRequest and then calls performSearch. That call opens the connection, posts the
 * query's parameters, checks the reply's content type for the relatedSeriesSearch action and hands
 * the reply reader to parseStudies. Afterwards getStudies, the inherited result code and error
 * message, and the session flags describe the outcome. queryProtocolVersion is a separate exchange
 * that reads only the version line. An exception during either request becomes result code 1 with
 * a shortened message and is not rethrown.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SeriesRecord;
import MelvaVo.ServerSearchSource;
import MelvaVo.StudyRecord;

import StringUtilities.StringJoin;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.SessionException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.patientsearch.lib.SeriesKey;
import com.syrobex.patientsearch.lib.StudyKey;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Posts search requests to the server's search URL and parses the line-based reply into
 * StudyRecord. Result codes set here are 0 success, 1 error, 2 no studies, 3 query too general
 * or too many results, 4 cancelled and 5 unsupported action.
 */
public class AppletSearchClient extends SearchClient {
    /**
     * Standard JDK networking properties, in milliseconds; as system properties they apply to the
     * whole JVM, not only to this client.
     */
    private static final String CONNECT_TIMEOUT_PROPERTY = "sun.net.client.defaultConnectTimeout";
    private static final String READ_TIMEOUT_PROPERTY = "sun.net.client.defaultReadTimeout";

    /**
     * A property holding this value is treated like an absent one and is replaced by the finite
     * default.
     */
    private static final String UNSET_TIMEOUT = "-1";

    /**
     * Compared exactly with the text of a "-1" error line; a match gives result code 3 instead of
     * 1.
     */
    public static final String TOO_GENERAL_MESSAGE = "Sorry, you must further constrain your query !";

    /**
     * Either of these two texts after a "-1" error line yields result code 2; the comparison is
     * exact, so any other wording falls back to code 1.
     */
    private static final String NO_STUDIES_MESSAGE = "No studies matching your criteria were found.";
    private static final String NO_STUDIES_MESSAGE_FR = "Aucune \u00c3\u00a9tude correspondant \u00c3\u00a0 vos crit\u00c3\u00a8res n'a \u00c3\u00a9t\u00c3\u00a9 trouv\u00c3\u00a9e.";

    /**
     * 300000 ms is five minutes, used only when the matching property is unset or "-1".
     */
    private static final String CONNECT_TIMEOUT_VALUE = "300000";
    private static final String READ_TIMEOUT_VALUE = "300000";

    private ServerSearchSource connectionInfo;

    private SearchQuery request;

    /**
     * Set by cancel() and reset at the start of each performSearch, so only a cancel arriving
     * while a search runs makes performSearch stop quietly.
     */
    private boolean cancelled;
    private List<StudyRecord> studies;
    /**
     * Set to true only from the text of a "-1" error line in handleErrorLine.
     */
    private boolean sessionExpired = false;
    private boolean badSessionId = false;
    private boolean restrictedAccess = false;

    private static final String PROTOCOL_VERSION_ACTION = "querySearchProtocolVersion";
    /**
     * The reply must carry this content type when the action is relatedSeriesSearch; any other
     * type is taken to mean the server lacks that action.
     */
    private static final String RESULTS_CONTENT_TYPE = "application/x-ims-search-results";

    public AppletSearchClient(ServerSearchSource connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    public boolean isSessionExpired() {
        return sessionExpired;
    }

    public boolean isBadSessionId() {
        return badSessionId;
    }


    public boolean isRestrictedAccess() {
        return restrictedAccess;
    }


    @Override
    public void cancel() throws IOException {
        // Code 4 and a null study list stand even if performSearch later returns early, because
        // performSearch checks the flag only after the reply headers arrive and in its exception
        // handler.
        cancelled = true;
        setResultCode(4);
        studies = null;
        setErrorMessage("Cancelled search");
    }


    /**
     * Sets the connect and read timeout on the defaults on the JVM for URLConnections to a
     * finite value. If a timeout has already been set, it is not overriden.
     */
    private static void applyTimeoutProperties() {
        // Runs at the start of each request, so the defaults are in place before that request's
        // connection is opened.
        String connectTimeout = System.getProperty(CONNECT_TIMEOUT_PROPERTY);
        if ((connectTimeout == null) ||
            connectTimeout.equals(UNSET_TIMEOUT)      ) {
            DebugUtilities.printTrace("Setting system property " + CONNECT_TIMEOUT_PROPERTY +
                                      " to " + CONNECT_TIMEOUT_VALUE + " (was " + connectTimeout + ")");
            System.setProperty(CONNECT_TIMEOUT_PROPERTY, CONNECT_TIMEOUT_VALUE);
        }

        String readTimeout = System.getProperty(READ_TIMEOUT_PROPERTY);
        if ((readTimeout == null) ||
            readTimeout.equals(UNSET_TIMEOUT)      ) {
            DebugUtilities.printTrace("Setting system property " + READ_TIMEOUT_PROPERTY + " to " +
                                      READ_TIMEOUT_VALUE + " (was " + readTimeout + ")");
            System.setProperty(READ_TIMEOUT_PROPERTY, READ_TIMEOUT_VALUE);
        }
    }


    @Override
    protected SearchParameters buildRequest(Set studyInstanceUids, boolean noExtendSession) {
        // Every UID goes into one EQUALS criterion, joined with backslashes in the set's iteration
        // order; {"1.2", "3.4"} may yield "1.2\3.4", and an empty set gives an empty value.
        String value = StringJoin.arrayJoin(studyInstanceUids.toArray(), "\\");

        SearchParameters request = new SearchParameters();
        request.addCriteria(new SearchCriterion(value, "EQUALS", "sf0", "comparator0"));
        request.setDateSelect(-1);
        request.setNoExtendSession(noExtendSession);

        return request;
    }

    /**
     * Queries the server for the version of the search protocol that it supports.
     *
     * @return the version of the search protocol supported; may be an empty optional if the server
     *             did not respond or responded with something unparseable
     */
    public OptionalInt queryProtocolVersion() {
        // Used as the host in the error message when the failure happens before the URL is built.
        String host = "???";
        HttpURLConnection connection = null;

        try {
            applyTimeoutProperties();

            // The action is sent twice: in the query string that carries the user name and session
            // id, and again as "&Action=" in the posted body.
            URL url = connectionInfo.getSearchUrl(buildQueryString(PROTOCOL_VERSION_ACTION));
            host = url.getHost();
            connection = openPostConnection(url);
            StringBuilder postData = new StringBuilder();
            postData.append("&Action=").append(PROTOCOL_VERSION_ACTION);

            long startTime = System.currentTimeMillis();
            connection.getOutputStream().write(postData.toString().getBytes());

            DebugUtilities.printTrace(MessageFormat.format(
                    "Posting to " + PROTOCOL_VERSION_ACTION + " the following URL: {0}, with Post data: {1}",
                    withoutQuery(url), postData));

            logElapsedTime(startTime);

            // Only the first reply line is read; the finally block disconnects whether parsing
            // succeeds or fails.
            return parseProtocolVersion(getResponseReader(connection));

        } catch (Exception e) {
            // Failures do not propagate: the result code becomes 1 with a shortened message and
            // the caller gets an empty optional, the same as for an unparseable reply.
            reportConnectionError(host, e);
            return OptionalInt.empty();

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void reportConnectionError(String host, Exception e) {
        setResultCode(1);

        String errorMessage = e.toString();

        // Long texts are cut to 97 characters plus "...", so the detail part is at most 100
        // characters; a 150-character exception text keeps only its first 97.
        if (errorMessage.length() > 100) {
            setErrorMessage("Error connecting to server: " + host + "\n" + errorMessage.substring(0, 97) +
                                "...");
        } else {
            setErrorMessage("Error connecting to server: " + host + "\n" + errorMessage);
        }

        DebugUtilities.printException("Error in SearchClient: ", e);
    }


    private static BufferedReader getResponseReader(HttpURLConnection connection) throws IOException {
        // No charset is given, so the reply is decoded with the platform default charset.
        InputStreamReader rdr = new InputStreamReader(connection.getInputStream());

        return new BufferedReader(rdr);
    }


    private static HttpURLConnection openPostConnection(URL url) throws IOException, ProtocolException {
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setDoInput(true);
        // Output must be enabled before getOutputStream can send the POST body; with caching off,
        // each search reaches the server.
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");

        return connection;
    }


    /**
     * Returns the URL text without its query string, which carries the session id.
     */
    private static String withoutQuery(URL url) {
        String text = url.toString();
        int queryStart = text.indexOf('?');
        // A URL without '?' is returned whole.
        return queryStart < 0 ? text : text.substring(0, queryStart);
    }


    @Override
    public void performSearch() {
        String host = "???";
        HttpURLConnection connection = null;

        try {
            applyTimeoutProperties();

            // These flags start false for each search; cancelled is reset too, so a cancel() made
            // before this point has no effect on this run.
            cancelled = false;
            sessionExpired = false;
            badSessionId = false;

            // buildAppletQuery dereferences the request, so setRequest must come first; with no
            // request the exception is caught below and reported as code 1.
            URL url = connectionInfo.getSearchUrl(buildAppletQuery());
            host = url.getHost();
            connection = openPostConnection(url);

            StringBuilder postData = new StringBuilder();
            postData.append(buildPostData());

            long startTime = System.currentTimeMillis();
            connection.getOutputStream().write(postData.toString().getBytes());

            DebugUtilities.printTrace("Posting to appletsearch the following URL: " + withoutQuery(url) +
                                      ", with Post data: " + postData);

            String actionName = getActionName();
            // Reading the content type waits for the reply headers, so the cancellation check
            // below runs only after the server has answered.
            String contentType = connection.getContentType();
            // Only relatedSeriesSearch is checked; other actions accept any content type. A
            // mismatch gives code 5 and no studies, and the body is never read.
            if ("relatedSeriesSearch".equals(actionName) &&
                (!RESULTS_CONTENT_TYPE.equals(contentType))) {
                String errorMessage = "Server does not support the relatedSeriesSearch search action.";
                setResultCode(5);
                setErrorMessage(errorMessage);
                studies = null;
                DebugUtilities.printWarning("Search action was [" + actionName +
                                            "], expected content type [" + RESULTS_CONTENT_TYPE +
                                            "] but got content type [" + contentType + "] instead. " +
                                            errorMessage);
                return;
            }

            // If cancel() ran meanwhile, it has already set code 4 and cleared studies, so
            // returning here leaves those values intact.
            if (cancelled) {
                DebugUtilities.printTrace("Search client cancelled. Aborting search.");
                return;
            }

            logElapsedTime(startTime);

            // parseStudies sets the result code itself; its null return on a server error line or
            // inconsistent data becomes the study list.
            studies = parseStudies(getResponseReader(connection));

        } catch (Exception e) {

           // An exception thrown after cancel() keeps the cancel's code 4 and message instead of
           // being reported as a connection error.
           if (cancelled) {
               DebugUtilities.printTrace("Search client cancelled. Aborting search.");
               return;
           }

           reportConnectionError(host, e);
           studies = null;

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void logElapsedTime(long startTime) {
        // Timing runs from just before the body was written; only strictly more than 5000 ms is a
        // warning, so 5000 ms logs as trace and 5001 ms as a warning.
        long elapsedTime = System.currentTimeMillis() - startTime;
        long warnTime = 5000;

        String logString = ">> Search input stream received after " + elapsedTime +
                           " ms. Now parsing data";

        if (elapsedTime > warnTime) {
            DebugUtilities.printWarning(logString);
        } else {
            DebugUtilities.printTrace(logString);
        }
    }

    /**
     * Reads the response from a search-protocol-version query and tries to parse the version
     * number. This method may consume the entire response stream.
     *
     * @param responseReader the reader for the server's response
     * @return the version of the search protocol supported; may be an empty optional if the server
     *             responded with something unparseable
     * @throws IOException if thrown while reading from the response stream
     */
    private static OptionalInt parseProtocolVersion(BufferedReader responseReader) throws IOException {
        // Only the first line is examined; "supportedSearchProtocolVersion=3" splits into
        // ["supportedSearchProtocolVersion", "3"] and yields 3.
        String line = responseReader.readLine();
        if (line == null) {
            return OptionalInt.empty();
        } else if (!line.startsWith("supportedSearchProtocolVersion=")) {
            return OptionalInt.empty();
        }

        ImmutableList<String> parts = ImmutableList.copyOf(Splitter.on("=").split(line));
        if (parts.size() < 2) {
            return OptionalInt.empty();
        }

        // Only the second part is used, so "supportedSearchProtocolVersion=3=4" yields 3, while an
        // empty or padded value such as " 3" fails parseInt and gives an empty optional.
        return parseVersionNumber(parts.get(1));
    }


    /**
     * "Safely" converts the given text into an int.
     *
     * @param text the text to parse, which may or may not be a number
     * @return the number if text could be parsed, otherwise an empty optional
     */
    private static OptionalInt parseVersionNumber(String text) {
        try {
            return OptionalInt.of(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return OptionalInt.empty();
        }
    }

    List<StudyRecord> parseStudies(BufferedReader dataReader) throws IOException {
        // Stays true only when the reply has no lines at all, which gives code 1 below.
        boolean didntGetResults = true;
        // These default keys apply when the reply has no key header lines; the first line is then
        // parsed as a study.
        List<String> studyKeys = StudyKey.STUDY_KEYS_UNVERSIONED;
        List<String> seriesKeys = SeriesKey.SERIES_KEYS_UNVERSIONED;
        String s;

        List<StudyRecord> studies = new ArrayList<StudyRecord>();

        while ((s = dataReader.readLine()) != null) {

            if (didntGetResults) {
                didntGetResults = false;

                // First, check for search failures.
                if (s.startsWith("-")) {
                    // A leading "-" marks a server error only on the first line; handleErrorLine
                    // sets the code and message, and the whole result is null.
                    handleErrorLine(s);
                    return null;
                }

                // Key headers, if present, are the first two lines.
                List<String> keys = StudyKey.parseKeys(s);

                // If study keys were found, use them and parse the series keys from the next line;
                // otherwise this line is already a study and the default keys apply.
                if (!keys.isEmpty()) {
                    studyKeys = keys;

                    // The series key line must follow directly. A line that yields no series keys
                    // aborts parsing with an IOException, which performSearch reports as code 1.
                    String seriesLine = dataReader.readLine();

                    seriesKeys = SeriesKey.parseKeys(seriesLine);
                    if (seriesKeys.isEmpty()) {
                        throw new IOException("Unable to parse series keys from [" + seriesLine + "]");
                    }

                    continue;
                }
            }

            // A line is a study only when its series count is positive. Lines with a count of 0,
            // or with no '|' at all, are skipped without reading series lines.
            int numSeries = parseSeriesCount(s);

            if (numSeries > 0) {
                StudyRecord curStudy = new StudyRecord(studyKeys, s);
                studies.add(curStudy);

                // Exactly numSeries following lines belong to this study: a count of 2 makes the
                // next two lines its series, and the line after them is read as the next study.
                for (int i = 0; i < numSeries; i++) {
                    String seriesLine = dataReader.readLine();
                    // A reply that ends early yields code 1 and null, discarding studies already
                    // parsed.
                    if (seriesLine == null) {
                        setResultCode(1);
                        setErrorMessage("Data consistency error");
                        DebugUtilities.printError("Expected " + numSeries + " series for study with UID [" +
                                                  curStudy.getValue("StuInsUID") + " but only obtained " +
                                                  i + ".");
                        return null;
                    }
                    curStudy.addSeries(new SeriesRecord(seriesKeys, seriesLine, curStudy));
                }
            }
        }

        // A reply made only of the two key header lines ends here with code 0 and an empty list.
        if (didntGetResults) {
            setResultCode(1);
            setErrorMessage("No data received from server");
            DebugUtilities.printError(getErrorMessage() + " (returning null)");
            return null;
        } else {
            setResultCode(0);
        }

        return studies;
    }

    private void handleErrorLine(String errorLine) {

        // Both branches take the message from index 3, which needs a two-character code and one
        // separator: "-1|text" gives "text".
        if (errorLine.startsWith("-1")) {
            DebugUtilities.printTrace("First line starts with -1: Search returned [" +
                                      errorLine.substring(3) + "]. Returning null.");
            String errorMessage = errorLine.substring(3);
            setErrorMessage(errorMessage);

            // The three flags are tested independently against the same message text.
            if (isSessionExpiredMessage(errorLine)) {
                sessionExpired = true;
            }
            if (isBadSessionIdMessage(errorLine)) {
                badSessionId = true;
            }
            if (isRestrictedAccessMessage(errorLine)) {
                restrictedAccess = true;
            }
            // Any other "-1" message keeps the general error code 1.
            int type = 1;
            if (TOO_GENERAL_MESSAGE.equals(errorMessage)) {
                type = 3;
            } else if (NO_STUDIES_MESSAGE.equals(errorMessage) || NO_STUDIES_MESSAGE_FR.equals(errorMessage)) {
                type = 2;
            }
            setResultCode(type);
        } else if (errorLine.startsWith("-2")) {
            DebugUtilities.printTrace("First line starts with -2: Search would have returned too many results. Returning null.");
            setResultCode(3);
            setErrorMessage(errorLine.substring(3));
        }
    }



    private boolean isRestrictedAccessMessage(String errorLine) {
        return errorLine.substring(3).equals(SearchClient.SearchClientException.FailureType.RESTRICTED_ACCESS.getDescription());
    }



    private boolean isSessionExpiredMessage(String errorLine) {
        return errorLine.substring(3).equals(SessionException.SESSION_EXPIRED.getDescription());
    }

    private boolean isBadSessionIdMessage(String errorLine) {
        return errorLine.substring(3).equals(SessionException.BAD_SESSION_ID.getDescription());
    }

    private int parseSeriesCount(String seriesCountLine) {
        // StringTokenizer drops empty fields, so the count is the third non-empty '|'-separated
        // field: "s|t|2|x" yields 2. A non-numeric field throws NumberFormatException, which ends
        // the search with code 1.
        StringTokenizer tok = new StringTokenizer(seriesCountLine, "|");

        if (tok.countTokens() > 1) {
            tok.nextToken();
            tok.nextToken();
            return Integer.parseInt(tok.nextToken());
        }
        return -1;
    }


    private String buildQueryString(String action) {
        StringBuilder ret = new StringBuilder();

        // Values are appended exactly as given and are not URL-encoded here.
        ret.append("?UserName=" + connectionInfo.getUserName());
        ret.append("&SID=" + connectionInfo.getSessionId());
        ret.append("&Action=" + action);
        return ret.toString();
    }


    protected String buildAppletQuery() {
        return buildQueryString(request.getActionName());
    }

    protected String buildPostData() {
        StringBuilder ret = new StringBuilder();
        // The body is the query's parameter string unchanged, such as "&seriesUids=..." for a
        // related series search.
        ret.append(request.getParameters());
        return ret.toString();
    }

    @Override
    public SearchQuery getRequest() {
        return request;
    }

    @Override
    public void setRequest(SearchQuery request) {
        this.request = request;
    }

    @Override
    public List<StudyRecord> getStudies() {
        // Null after a failure, a cancellation, an unsupported action, or before any search has
        // run.
        return studies;
    }

    protected String getActionName() {
        return request.getActionName();
    }

}
