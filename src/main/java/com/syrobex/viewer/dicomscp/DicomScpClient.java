package com.syrobex.viewer.dicomscp;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.control.AdvancedLayoutChecker;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.MultiMap;

/** Provides a client class which allows the viewer to communicate with the DICOM SCP Service
 */
public class DicomScpClient extends AdvancedLayoutChecker {

    /**
     * Always non-null, because the constructor substitutes a default connection for null.
     */
    private final ScpConnection connection;

    public DicomScpClient() {
        this(null);
    }

    /** Constructor used by unit tests so that a custom ScpConnection can be passed.
     * @param aConnection The connection to the DICOM SCP Service to use with this client.
     *                    If {@code null}, a default will be created with default settings.
     */
    DicomScpClient(ScpConnection aConnection) {
        // The no-arg constructor and every *Default helper arrive here with null and get a
        // DefaultScpConnection.
        if (aConnection != null) {
            connection = aConnection;
        } else {
            connection = new DefaultScpConnection();
        }
    }

    /** Returns the current time on the DICOM SCP Service.
     *
     * @return current time of the service
     * @throws IOException If the DICOM Service couldn't be reached
     */
    public static long getCurrentTime(ScpConnection connection) throws IOException {
        // Every static helper builds a fresh client, and each exchange connects and disconnects on
        // its own.
        return new DicomScpClient(connection).parseStatusResponse().getCurrentTime();
    }

    /** Returns the current time on the DICOM SCP Service using a default connection.
     *
     * @return current time of the service
     * @throws IOException If the DICOM Service couldn't be reached
     */
    public static long getCurrentTimeDefault() throws IOException {
        return getCurrentTime(null);
    }

    /** Queries the server's status and returns whether it was able to reach it or not.
     * @param connection This connection will be used to communicate with the DS.
     * @return true if the connection was successful, false otherwise.
     */
    public static boolean isServerReachable(ScpConnection connection) {
        // Only reachability is tested. Any reply counts as reachable, even a status of ERROR,
        // while any IOException, including a malformed reply, counts as unreachable.
        boolean result = false;
        try {
            queryStatus(connection);
            result = true;
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /** Queries the server's status and returns whether it was able to reach it or not.
     * @return true if the connection was successful, false otherwise.
     */
    public static boolean isServerReachableDefault() {
        return isServerReachable(null);
    }

    /** Returns the status report of the DICOM SCP Service.
     * @param connection This connection will be used to communicate with the DS.
     *
     * @return the current status of the service.
     * @throws IOException If the DICOM SCP Service couldn't be reached
     */
    public static ServerStatusReport queryStatus(ScpConnection connection) throws IOException {
        return new DicomScpClient(connection).parseStatusResponse();
    }

    /** Returns the status report of the DICOM SCP Service using a default connection.
     *
     * @return the current status of the service.
     * @throws IOException If the DICOM SCP Service couldn't be reached
     */
    public static ServerStatusReport queryStatusDefault() throws IOException {
        return queryStatus(null);
    }

    /**
     * Every field is optional in the reply. Absent times and rebuild status stay null, and an
     * absent or unrecognized server status becomes UNKNOWN.
     */
    private ServerStatusReport parseStatusResponse() throws IOException {

        ServerStatusReport statusReport;
        MultiMap response = exchangeMessage(DicomServiceMessageType.STATUS,
            Collections.EMPTY_LIST, true);
        // Records the key being parsed as a long so the error can quote its value; a startupTime
        // of "abc" gives "Was expecting a long. Received: abc".
        String currentKey = null;
        try {
            Long startupTime = null;
            Long currentTime = null;
            String databaseRebuildStatus = null;
            DicomScpServerStatus serverStatus = DicomScpServerStatus.UNKNOWN;

            if (response.containsKey(DicomServiceResponseKey.STARTUP_TIME.toString())) {
                currentKey = DicomServiceResponseKey.STARTUP_TIME.toString();
                startupTime = new Long(getFirstValue(currentKey, response));
            }
            if (response.containsKey(DicomServiceResponseKey.CURRENT_TIME.toString())) {
                currentKey = DicomServiceResponseKey.CURRENT_TIME.toString();
                currentTime = new Long(getFirstValue(currentKey, response));
            }
            if (response.containsKey(DicomServiceResponseKey.DATABASE_REBUILD_STATUS.toString())) {
                // Kept as raw text; only the two time fields are parsed as numbers.
                databaseRebuildStatus = getFirstValue(
                    DicomServiceResponseKey.DATABASE_REBUILD_STATUS.toString(), response);
            }
            if (response.containsKey(DicomServiceResponseKey.DICOM_SCP_SERVER_STATUS.toString())) {
                serverStatus = DicomScpServerStatus.getDicomScpServerStatus(getFirstValue(
                    DicomServiceResponseKey.DICOM_SCP_SERVER_STATUS.toString(), response));
            }
            statusReport = new ServerStatusReport(startupTime, currentTime, databaseRebuildStatus,
                serverStatus);

        } catch (NumberFormatException e) {
            throw new ProtocolException("Was expecting a long. Received: "
                + getFirstValue(currentKey, response));
        }

        return statusReport;
    }

    /** Returns the first value of the list associated with the given {@code key} in the
     * provided multimap.
     * @param key the key for which we want the first value
     * @param response the multimap containing all values
     * @return the first entry for {@code key} or null if there were none.
     */
    static String getFirstValue(String key, MultiMap response) {
        // Assumes the multimap stores a List of Strings per key, and that a present list has at
        // least one entry.
        List values = (List) response.get(key);
        if (values == null) {
            return null;
        }
        return (String) values.get(0);
    }

    /** Sends the command to the DicomScpService to rebuild the local database.
     */
    public static void rebuildDatabase() {
        rebuildDatabase(null);
    }

    /** Sends the command to the DicomScpService to rebuild the local database.
     * @param connection This connection will be used to communicate with the DS.
     */
    public static void rebuildDatabase(ScpConnection connection) {

        try {
            // Sent without waiting for a reply. A failure is only logged, and the caller gets no
            // signal.
            new DicomScpClient(connection).sendMessage(DicomServiceMessageType.REBUILD_DATABASE);
        } catch (ProtocolException e) {
            DebugManager.getDefault().printException("Unable to send the "
                + DicomServiceMessageType.REBUILD_DATABASE + " command.", e);
        }
    }

    /** Sends the command to the DicomScpService to restart the storescu.
     */
    public static void storeScu() {
        storeScu(null);
    }

    /** Sends the command to the DicomScpService to restart the storescu.
     * @param connection This connection will be used to communicate with the DS.
     */
    public static void storeScu(ScpConnection connection) {

        try {
            new DicomScpClient(connection).sendMessage(DicomServiceMessageType.STORE_SCU);
        } catch (ProtocolException e) {
            DebugManager.getDefault().printException("Unable to send the " + DicomServiceMessageType.STORE_SCU
                + " command.", e);
        }
    }

    /** Sends the command to the DicomScpService to restart itself.
     * @return A boolean value indicating whether an error occured. If true, no error occurred
     */
    public static boolean restartService() {
        return restartService(null);
    }

    /** Sends the command to the DicomScpService to restart itself.
     * @param connection This connection will be used to communicate with the DS.
     * @return A boolean value indicating whether an error occured. If true, no error occurred
     */
    public static boolean restartService(ScpConnection connection) {

        try {
            // true means the command was written, not that the service restarted, since no reply
            // is read.
            new DicomScpClient(connection).sendMessage(DicomServiceMessageType.RESTART);
        } catch (ProtocolException e) {
            DebugManager.getDefault().printException("Unable to send the "
                + DicomServiceMessageType.RESTART + " command.", e);
            return false;
        }

        return true;
    }

    /** Sends the command to the DicomScpService to import the filenames from a dicomdir and to
     * attach them to the series uids.
     * @param filenames The files (or dicomdirs) to add to the database
     * @param seriesUids The series uids to which we attach the previously provided filenames
     * @return A boolean value indicating whether an error occured. If true, no error occurred
     */
    public static boolean importDicomdir(List<File> filenames, List<String> seriesUids) {
        return importDicomdir(null, filenames, seriesUids);
    }

    /** Sends the command to the DicomScpService to import the filenames from a dicomdir and to
     * attach them to the series uids.
     * @param connection This connection will be used to communicate with the DS.
     * @param filenames The files (or dicomdirs) to add to the database
     * @param seriesUids The series uids to which we attach the previously provided filenames
     * @return A boolean value indicating whether an error occured. If true, no error occurred
     */
    public static boolean importDicomdir(ScpConnection connection, List<File> filenames, List<String> seriesUids) {

        // All Filename entries come before all SeriesInstanceUid entries, and files are sent as
        // absolute paths. Empty lists send the bare command.
        List<String> subMsgs = new ArrayList<String>();
        for (File filename : filenames) {
            subMsgs.add(DicomServiceResponseKey.FILENAME_KEY + "=" + filename.getAbsolutePath());
        }
        for (String seruid : seriesUids) {
            subMsgs.add(DicomServiceResponseKey.SERIES_INSTANCE_UID_KEY + "=" + seruid);
        }

        try {
            new DicomScpClient(connection).sendMessage(DicomServiceMessageType.IMPORT_DICOMDIR, subMsgs);
        } catch (ProtocolException e) {
            DebugManager.getDefault().printException("Unable to send the "
                + DicomServiceMessageType.IMPORT_DICOMDIR + " command.", e);
            return false;
        }
        return true;
    }

    /** Sends the command to the DicomScpService to reload its configuration files.
     * @return A boolean value indicating whether an error occured. If true, no error occurred
     */
    public static boolean reloadConfig() {
        return reloadConfig(null);
    }

    /** Sends the command to the DicomScpService to reload its configuration files.
     * @param connection This connection will be used to communicate with the DS.
     * @return A boolean value indicating whether an error occured. If true, no error occurred
     */
    public static boolean reloadConfig(ScpConnection connection) {

        try {
            new DicomScpClient(connection).sendMessage(DicomServiceMessageType.RELOAD_CONFIG);
        } catch (ProtocolException e) {
            DebugManager.getDefault().printException("Unable to send the "
                + DicomServiceMessageType.RELOAD_CONFIG + " command.", e);
            return false;
        }

        return true;
    }

    private void sendMessage(DicomServiceMessageType message) throws ProtocolException {

        sendMessage(message, Collections.EMPTY_LIST);
    }

    private void sendMessage(DicomServiceMessageType message,
        List<String> subMsgs) throws ProtocolException {

        // Passing false skips reading the reply, so this returns right after writing.
        exchangeMessage(message, subMsgs, false);
    }

    /** A sub-message line of the protocol: the key, '=' and the value. */
    static String buildSubMessage(String key, String value) {
        return key + "=" + value;
    }

    public ScpConnection getConnection() {
        return connection;
    }

    /** This method is responsible for sending the given {@code DicomServiceMessageType}
     * and receive the appropriate response.
     *
     * @param messageType the message to send
     * @param subMsgs A list of submessages which can be attached to the specific message
     * @return A MultiMap representing the response if {@code isRequestingResponse} is true,
     *         otherwise {@code null}.
     */
    MultiMap exchangeMessage(DicomServiceMessageType messageType, List<String> subMsgs,
        boolean isRequestingResponse) throws ScpCommunicationException {

        // The order is connect, write, flush, then read only if a reply is wanted. The flush must
        // come before the read, or the command can stay in the writer's buffer while the client
        // blocks waiting for a reply.
        Debug theDebug = DebugManager.getDefault();
        PrintWriter writer = null;

        try {
            try {
                connection.connect();
                theDebug.printTrace("Sending " + messageType + " to DICOM service. Follow logs from DicomScp found"
                    + " in " + new File(DicomStorageUtilities.getLogDirectory(), "DicomScp.log").getAbsolutePath());
                // A PrintWriter over a raw stream encodes with the platform default charset, as
                // does the reader below.
                writer = new PrintWriter(connection.getOutputStream());
                writeMessage(writer, messageType, subMsgs);
                writer.flush();
            } catch (IOException e) {
                throw new ScpCommunicationException("Unable to send message to the DICOM service", e);
            }

            // Callers that pass false always get null.
            if (!isRequestingResponse) {
                return null;
            }

            try {
                return readResponse(new BufferedReader(new InputStreamReader(connection.getInputStream())));
            } catch (IOException e) {
                throw new ScpCommunicationException("Unable to read the response for " + messageType + " from the DICOM service", e);
            }
        } finally {
            // Runs on every path, including failures, so the connection is always released.
            // Closing the writer also closes the connection's output stream. A failure here is
            // logged, not thrown, so it never replaces an exception already in flight or a
            // response being returned.
            try {
                if (writer != null) {
                    writer.close();
                }
                connection.disconnect();
            } catch (IOException e) {
                theDebug.printException("Unable to close Dicom service connection", e);
            }
        }
    }

}
