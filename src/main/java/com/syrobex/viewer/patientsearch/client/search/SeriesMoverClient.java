/*
 * Talks to a series-mover service through POSTs to URLs built from the connection's base.
 * applyLocations sends every study and series UID in one moveStudyHere request and sets status 0,
 * or an error, from the first reply line. fetchLocations posts the keys of a map from series UID
 * to the SeriesRecord lists sharing it. parseLocationResponse then applies each "OK|" or "NA|"
 * line to the records under that UID. filterSeries builds a minimal StudyRecord and one
 * SeriesRecord per bare UID, runs the inherited loadLocations over them and returns the resulting
 * location objects in the caller's order.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.PacsSeriesLocation;
import MelvaVo.SeriesRecord;
import MelvaVo.SeriesStatus;
import MelvaVo.ServerSearchSource;
import MelvaVo.StudyRecord;

import StringUtilities.StringEncoder;
import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.datasource.SeriesAvailability;
import com.syrobex.viewer.datasource.SeriesSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SeriesMoverClient extends SeriesLocationLoader {
    /**
     * Joined with "_" and the user name, as in "IV_user1", and URL-encoded before being posted as
     * the identifier.
     */
    private static final String IDENTIFIER_PREFIX = "IV";

    private ServerSearchSource connectionInfo;

    public SeriesMoverClient(ServerSearchSource connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    @Override
    public void applyLocations(List studyList) {
        // An empty list sends nothing and leaves the status unchanged.
        if (studyList.isEmpty()) {
            return;
        }

        DebugUtilities.printTrace("In SeriesMoverClient.getOfflineStudies");

        Vector studyUIDs = new Vector();
        Vector seriesUIDs = new Vector();

        // Build the vectors for each series in each study
        for (Iterator i = studyList.iterator(); i.hasNext(); ) {
            StudyRecord study = (StudyRecord)i.next();
            String studyUID = study.getStudyInstanceUid();

            Map seriesMap = study.getSeriesMap();

            // Each series adds its study UID again, keeping the two lists parallel by position;
            // study A with s1 and s2 plus study B with s3 gives studyUid=A|A|B and
            // seriesUid=s1|s2|s3.
            for (Iterator j = seriesMap.keySet().iterator(); j.hasNext(); ) {
                String seriesUID = (String)j.next();
                studyUIDs.add(studyUID);
                seriesUIDs.add(seriesUID);
            }
        }

        StringBuffer postData = new StringBuffer();
        postData.append("&studyUid=");
        postData.append(StringJoin.vectorJoin(studyUIDs, "|"));
        postData.append("&seriesUid=");
        postData.append(StringJoin.vectorJoin(seriesUIDs, "|"));
        postData.append("&identifier=" + buildIdentifier());

        try {
            BufferedReader rdr = postForReader(connectionInfo.getSearchUrlFromBase("?action=moveStudyHere"),
                                               postData.toString());
            DebugUtilities.printTrace("Successfully opened connection.");

            String firstLine = rdr.readLine();
            if (firstLine == null) {
                failWithError("No data received from server.", "No data received from server.");
            } else if (!firstLine.startsWith("OK")) {
                StringBuffer data = new StringBuffer();
                data.append(firstLine.substring(firstLine.indexOf("|") + 1));
                String line;
                while ((line = rdr.readLine()) != null) {
                    data.append("\n");
                    data.append(line);
                }
                failWithError("Retrieving offline studies returned an error.",
                              "Retrieving offline studies returned an error. Data " +
                              "returned from server:\n" + data.toString());
            } else {
                DebugUtilities.printTrace("SeriesMoverServlet returned 'OK'.");
                setStatus(0);
            }
        } catch (Exception e) {
            // Exceptions, including connection failures, do not propagate; they go to
            // failWithException together with their message.
            failWithException("Internal error: " + e.getMessage(),
                    "Exception in SeriesMoverClient.getOfflineStudies", e);
        }
    }

    @Override
    protected boolean fetchLocations(Map seriesMap) throws IOException, ProtocolException {
        URL url = connectionInfo.getSearchUrlFromBase("?action=getSeriesLocation&returnIpAddress=true&returnImageFailureCount=true");

        StringBuffer postData = new StringBuffer();
        postData.append("&seriesUid=");
        postData.append(joinSeriesUids(seriesMap));
        postData.append("&identifier=" + buildIdentifier());

        // IOException from opening or posting reaches the caller; parsing problems are reported
        // through failWithError and a false return.
        BufferedReader seriesReader = postForReader(url, postData.toString());
        DebugUtilities.printTrace("Successfully opened connection to seriesMoverServlet. Now parsing location info");
        return parseLocationResponse(seriesMap, seriesReader);
    }

    private String buildIdentifier() {
        return StringEncoder.urlEncode(IDENTIFIER_PREFIX + "_" + connectionInfo.getUserName(),
                                       DebugManager.getDefault());
    }

    /**
     * Every line must start with "OK|" or "NA|". A bad first line is reported as a server error
     * using the text after its first '|'. A bad later line is a parse error, raised after earlier
     * lines were already applied. An empty reply counts as missing data. Each of these returns
     * false.
     */
    boolean parseLocationResponse(Map seriesMap, BufferedReader seriesReader) throws IOException {
        DebugUtilities.printTrace("Best locations returned by SeriesMoverServlet:");
        DebugUtilities.printTrace("STATUS|SERIESUID|HOST|ISOFFLINE");

        boolean firstLine = true;
        String line;
        while ((line = seriesReader.readLine()) != null) {

            if (firstLine && !line.startsWith("OK|") && !line.startsWith("NA|")) {
                String errorMsg = line.substring(line.indexOf('|') + 1);
                failWithError("Getting series locations returned an error: " + errorMsg,
                              "SeriesMover servlet returned an error getting series locations: " +
                              errorMsg + ". Aborting parsing.");
                return false;
            }

            if (!line.startsWith("OK|") && !line.startsWith("NA|")) {
                failWithError("Error parsing series location information.",
                              "Unable to parse data '" + line + "'. Aborting parsing.");
                return false;
            }

            applyLocationLine(seriesMap, line);
            firstLine = false;
        }

        if (firstLine) {
            failWithError("No data received from server.", "No data received from server. Aborting parsing.");
            return false;
        }

        return true;
    }

    private void applyLocationLine(Map seriesMap, String line) {
        // Fields are status, series UID, host, offline flag and an optional image failure count,
        // as in "OK|1.2.3|h1|true|4".
        List tokens = StringSplit.split(line, "|");
        String seriesUID = (String)tokens.get(1);
        List studies = (List)seriesMap.get(seriesUID);
        // A UID the request did not contain is reported, but only this line is skipped; parsing
        // continues and can still return true.
        if (studies == null) {
            failWithError("Data consistency error", "SeriesMover servlet returned result for series UID [" +
                                          seriesUID + "] but SeriesMoverClient does not know about " +
                                          "this series. Skipping this series.");
            return;
        }

        DebugUtilities.printTrace(line);
        if (line.startsWith("OK|")) {
            String host = (String)tokens.get(2);
            // Boolean.valueOf gives true only for "true" in any letter case; anything else counts
            // as online.
            boolean isOffline = Boolean.valueOf((String)tokens.get(3));
            // A missing fifth field means zero failures; a non-numeric one throws
            // NumberFormatException.
            int imageFailures = tokens.size() > 4 ? Integer.valueOf((String)tokens.get(4)) : 0;
            // The offline flag is used both as the retrieve-only flag and to choose OFFLINE or
            // ONLINE, so the example line gives an OFFLINE record with host h1 and 4 failures.
            applyLocation(studies, host, isOffline, isOffline ? SeriesStatus.OFFLINE : SeriesStatus.ONLINE, imageFailures);
        } else {
            // An "NA|" line clears the location and marks the series UNAVAILABLE and not offline.
            applyLocation(studies, null, false, SeriesStatus.UNAVAILABLE, 0);
        }
    }

    /**
     * Every SeriesRecord listed under the UID gets the same result. With a null host no location
     * object is built.
     */
    private void applyLocation(List<SeriesRecord> studies, String host, boolean retrieveOnly,
                               SeriesStatus locationStatus, int imageFailures) {
        for (SeriesRecord curStudy : studies) {
            // OFFLINE maps to NEARLINE availability; any status other than ONLINE or OFFLINE keeps
            // UNAVAILABLE.
            SeriesAvailability location =  SeriesSource.UNAVAILABLE;
            if (locationStatus == SeriesStatus.ONLINE) {
                location = SeriesSource.ONLINE;
            } else if (locationStatus == SeriesStatus.OFFLINE) {
                location = SeriesSource.NEARLINE;
            }
            PacsSeriesLocation seriesLocation = ((host == null) ? null : new PacsSeriesLocation(
                    curStudy.getSeriesInstanceUid(), host, location, imageFailures));
            curStudy.setOffline(retrieveOnly);
            curStudy.setSeriesLocation(seriesLocation);
            curStudy.setStatus(locationStatus);
        }
    }

    private static String joinSeriesUids(Map seriesInstanceUids) {
        StringBuffer joined = new StringBuffer();
        // Keys are joined in the map's iteration order with no trailing '|'; an empty map gives an
        // empty string.
        for (Iterator i = seriesInstanceUids.keySet().iterator(); i.hasNext(); ) {
            joined.append((String)i.next());
            if (i.hasNext()) {
                joined.append("|");
            }
        }

        return joined.toString();
    }

    @Override
    public List filterSeries(List seriesUids) {
        // Placeholder series are built only so that their locations can be looked up.
        Map uidMap = new HashMap();

        // Fields other than the series UID are not read by this method; only the records'
        // locations are returned.
        StudyRecord studyInfo = StudyRecord.fromString("one|two|three|four|five|six|seven|eight|nine|ten|");

        for (Iterator iter = seriesUids.iterator(); iter.hasNext(); ) {
            String seriesUid = (String)iter.next();

            SeriesRecord item = SeriesRecord.createSeries(seriesUid + "|two|three|1918/11/11 11:11|five|six|7|8|", studyInfo);

            List items = new ArrayList();
            items.add(item);

            // The map is keyed by what getSeriesInstanceUid returns, but the loop below looks
            // entries up by the caller's UID, so that accessor must return the leading field. If a
            // UID repeats, the later record replaces the earlier one, and both positions get its
            // location.
            uidMap.put(item.getSeriesInstanceUid(), items);
        }

        loadLocations(uidMap);

        // Status 1 after loadLocations gives null rather than a partial list.
        if (getStatus() == 1) {
            return null;
        }

        List locations = new ArrayList();

        for (Iterator i = seriesUids.iterator(); i.hasNext(); ) {
            String seriesUid = (String)i.next();
            // There is one entry per requested UID, in input order; it is null for a series
            // reported as "NA|", which builds no location.
            locations.add(((List<SeriesRecord>)uidMap.get(seriesUid)).get(0).getSeriesLocation());
        }

        return locations;
    }

    private BufferedReader postForReader(URL url, String postData) throws IOException, ProtocolException {
        DebugUtilities.printTrace("Posting to seriesMoverServlet the following URL: " + url +
                ", with Post data: " + postData);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        // The body is encoded with the platform default charset, and the reply below is decoded
        // the same way.
        connection.getOutputStream().write(postData.getBytes());
        InputStreamReader seriesRdr = new InputStreamReader(connection.getInputStream());
        BufferedReader seriesReader = new BufferedReader(seriesRdr);
        return seriesReader;
    }
}
