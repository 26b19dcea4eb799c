/*
 * Collects the viewer's log files plus any caller-given files and streams them as a zip archive in
 * the body of an HTTP POST to the server's XmlDataServlet execute endpoint. The reply becomes a
 * success flag and a user-facing message. A static probe queries the availableActions path so
 * callers can tell whether the server lists the upload action. uploadFiles drives the work: it
 * builds the URL from the session fields, writeZip adds each file through addFileToZip while
 * advancing the progress meter, and readUploadResponse records the status. The volatile cancelled
 * flag, set by cancel, is polled between steps and before each zip entry.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import HttpUtilities.UriBuilder;

import Viewer.Util.Log;
import Viewer.Util.ViewerLogFileUtils;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Takes all Log Files that can be found, and submits them to the server
 */
public class LogFileUploadClient {

    private static final String AVAILABLE_ACTIONS_PATH = "/XmlDataServlet/availableActions";

    private static final String EXECUTE_PATH = "XmlDataServlet/XmlDataServlet.Execute";
    private static final String UPLOAD_ACTION = "uploadLogFiles";

    private static final String ACTION_PARAM = "action";
    private static final String USERNAME_PARAM = "username";
    private static final String SID_PARAM = "SID";
    private static final String CLIENT_ID_PARAM = "clientId";
    private static final String REMOTE_HOST_PARAM = "remoteHostIP";
    private static final String APPLICATION_NAME_PARAM = "applicationName";
    private static final String AUTOMATIC_UPLOAD_PARAM = "automaticUpload";

    /**
     * Size limits used by addFileToZip: a file above 100 MB keeps its first 1 MB and its last 100
     * MB.
     */
    private static final long ONE_MEGABYTE = 1024 * 1024;
    private static final long HUNDRED_MEGABYTES = 100 * ONE_MEGABYTE;
    /**
     * The remaining 0.8 of the meter is split evenly across the zip entries in writeZip.
     */
    private static final double UPLOAD_PROGRESS_BASE = 0.2; // Progress reported before the files are written
    private URL serverUrl;
    private String userName;
    private String sid;
    private String clientId;
    private String applicationName;
    /**
     * Starts as 503 and is overwritten only by readUploadResponse.
     */
    private int responseCode;
    private String responseMessage;
    /**
     * Volatile because cancel may be called while another thread runs uploadFiles. Only the
     * constructor sets it to false, so after a cancel every later uploadFiles call returns false
     * at once.
     */
    private volatile boolean cancelled = false;
    /**
     * Set by writeZip when it starts writing to the connection, and reset at the start of each
     * uploadFiles call.
     */
    private boolean uploadStarted;
    private final boolean automaticUpload;

    public LogFileUploadClient(URL serverUrl, String userName, String sid, String clientId, String applicationName) {
        this(serverUrl, userName, sid, clientId, applicationName, false);
    }

    public LogFileUploadClient(URL serverUrl, String userName, String sid, String clientId, String applicationName, boolean automaticUpload) {
        this.serverUrl = serverUrl;
        this.userName = userName;
        this.sid = sid;
        this.clientId = clientId;
        this.applicationName = applicationName;
        // Until a response is read, the code reports service unavailable, and the message says the
        // upload has not started.
        this.responseCode = HttpURLConnection.HTTP_UNAVAILABLE;
        this.cancelled = false;
        this.uploadStarted = false;
        this.responseMessage = LogFileUploadMessages.getMessage("LogFileUploadClient.UploadNotStarted.Message");
        this.automaticUpload = automaticUpload;
    }

    public boolean upload(ProgressMeter meter) {
        // Uploads only the files found by ViewerLogFileUtils, with no extras.
        return uploadFiles(meter, Lists.<File>newArrayList());
    }
    
    /**
     * Returns true only when the server answers 201 Created. An early cancel or an empty file list
     * returns false without moving the meter to 1 or logging the result. I/O failures, including
     * an unresolvable local host address, are caught, set the error message and still end at 1.
     * The connection is disconnected on every path where it was opened.
     */
    public boolean uploadFiles(ProgressMeter meter, List<File> additionalFiles) {
        meter.advanceMeter(0);
        uploadStarted = false;
        boolean result = false;
        HttpURLConnection connection = null;
        List<File> files = null;
        try {
            if (cancelled) {
                responseMessage = LogFileUploadMessages.getMessage("LogFileUploadClient.UploadingLogFilesSussfullyCancelled.Message");
                return false;
            }

            // Copies into a new list so the extra files can be appended without touching the
            // caller's list.
            files = Lists.newArrayList(ViewerLogFileUtils.getLogFiles());
            files.addAll(additionalFiles);

            // This check also keeps writeZip from dividing by zero when it computes the per-file
            // progress step.
            if (files.isEmpty()) {
                responseMessage = LogFileUploadMessages.getMessage("LogFileUploadClient.NoLogFilesFound.Message");
                return false;
            }
            if (cancelled) {
                responseMessage = LogFileUploadMessages.getMessage("LogFileUploadClient.UploadingLogFilesSucessfullyCancelled.Message");
                return false;
            }
            meter.advanceMeter(UPLOAD_PROGRESS_BASE);

            //url
            URL url = buildUploadUrl();
            // the query holds the session id, so it is left out of the log
            Log.trace("Open Connection to " + url.getProtocol() + "://" + url.getAuthority() + url.getPath());
            // No request is sent yet; the settings below must be applied before the output stream
            // is requested.
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/zip");
            // A chunk length of 0 lets HttpURLConnection pick its default chunk size, so the zip
            // streams out without buffering the whole body for a Content-Length.
            connection.setChunkedStreamingMode(0);
            if (cancelled) {
                responseMessage = LogFileUploadMessages.getMessage("LogFileUploadClient.UploadingLogFilesSucessfullyCancelled.Message");
                return false;
            }

            //open outputStream and write data
            writeZip(meter, connection.getOutputStream(), files);
            // A cancel seen here means writeZip may have stopped after fewer entries and closed a
            // partial archive; the response is then not read.
            if (cancelled) {
                responseMessage = LogFileUploadMessages.getMessage("LogFileUploadClient.UploadCancelled.Message");
                return false;
            }

            //result
            result = readUploadResponse(connection);
        } catch (UnknownHostException ex) {
            // Thrown by InetAddress.getLocalHost in buildUploadUrl when the local address cannot
            // be resolved.
            responseMessage = LogFileUploadMessages.getMessage("LogFileUploadClient.ErrorWhileUploadingLogFiles.Message");
            DebugManager.getDefault().printException("Could not determine local IP address", ex);
        } catch (IOException ex) {
            responseMessage = LogFileUploadMessages.getMessage("LogFileUploadClient.ErrorWhileUploadingLogFiles.Message");
            DebugManager.getDefault().printException("Error uploading log files", ex);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached after a response was read or an exception was caught, not after the early
        // returns above.
        meter.advanceMeter(1);
        Log.trace("Result sucess = " + result + " Response message: " + responseMessage);
        return result;
    }

    /**
     * Stops the upload when it is in progress.
     */
    public void cancel() {
        Log.trace("Log files upload cancelled by the user");
        cancelled = true;
    }

    /**
     * Check on the server if the UploadLogFiles action is supported
     * 
     * @return <b>true</b> if the server lists the upload action
     */
    public static boolean isUploadSupported(URL baseUrl) {
        // Any probe failure yields an empty list, so errors and non-200 statuses report the action
        // as unsupported.
        List<String> availableActions = fetchAvailableActions(baseUrl);
        return availableActions.contains(UPLOAD_ACTION);
    }

    /**
     * Sends a plain request to availableActions and returns the server's lines only on 200. Other
     * statuses and any exception are logged and end in an empty list.
     */
    private static List<String> fetchAvailableActions(URL baseUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = buildAvailableActionsUrl(baseUrl);
            Log.debug("Verifying if Log Files can be uploaded to server:  " + url.toExternalForm());

            connection = (HttpURLConnection) url.openConnection();

            int responseCode = connection.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    return readAvailableActions(connection.getInputStream());
                case HttpURLConnection.HTTP_NOT_FOUND:
                    //The server does not offer the service
                    Log.trace(url.toExternalForm() + " not found ");
                    break;
                default:
                    //An error when querying the server for available actions
                    Log.trace(url.toExternalForm() + " status code is " + responseCode);
                    break;
            }
        } catch (Exception ex) {
            Log.trace("Error while querying XmlDataServlet AvailableActions: " + ex);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return Collections.emptyList();
    }

    private boolean readUploadResponse(HttpURLConnection connection) throws IOException {
        // Blocks until the server's status line arrives, which also completes the chunked request.
        responseCode = connection.getResponseCode();
        Log.trace("XmlDataServlet response code: " + responseCode + ", responseMessage " + connection.getResponseMessage());
        // 201 is the only success status, and its body, decoded as ISO-8859-1, becomes the message
        // shown to the user.
        if (responseCode == HttpURLConnection.HTTP_CREATED) {
            responseMessage = FileOperations.readStringFromInputStream(connection.getInputStream(), "ISO-8859-1");
            return true;
        } else if (responseCode == HttpURLConnection.HTTP_OK) {
            // HTTP_OK signals a rejected request
            responseMessage = LogFileUploadMessages.getMessage("LogFileUploadClient.BadRequest.Message");
        } else {
            //BAD request
            if ("text/plain".equals(connection.getContentType())) {
                // Plain-text error bodies come from the error stream, because getInputStream
                // throws for 4xx and 5xx statuses.
                responseMessage = FileOperations.readStringFromInputStream(connection.getErrorStream(), "ISO-8859-1");
            } else {
                responseMessage = LogFileUploadMessages.getMessage("LogFileUploadClient.ErrorUploadingLogFiles.Message");
            }
        }
        return false;
    }

    private static URL buildAvailableActionsUrl(URL baseUrl) {
        // The probe URL carries no query parameters.
        return new UriBuilder(baseUrl, AVAILABLE_ACTIONS_PATH).getUrl();
    }

    private URL buildUploadUrl() throws UnknownHostException {
        // All credentials and metadata go into the query string; the POST body carries only the
        // zip.
        UriBuilder builder = new UriBuilder(serverUrl, EXECUTE_PATH);
        builder.addParameter(ACTION_PARAM, UPLOAD_ACTION);
        builder.addParameter(USERNAME_PARAM, userName);
        builder.addParameter(SID_PARAM, sid);
        builder.addParameter(CLIENT_ID_PARAM, clientId);
        // Resolved on each call; an UnknownHostException propagates to uploadFiles.
        builder.addParameter(REMOTE_HOST_PARAM, InetAddress.getLocalHost().getHostAddress());
        builder.addParameter(APPLICATION_NAME_PARAM, applicationName);
        builder.addParameter(AUTOMATIC_UPLOAD_PARAM, String.valueOf(automaticUpload));
        return builder.getUrl();
    }

    private static List<String> readAvailableActions(InputStream stream) {
        List<String> availableActions = new ArrayList<String>();
        try {
            // Splits on "\n" only. Arrays.asList gives a fixed-size list, and a read error leaves
            // the empty list created above.
            String availableActionsString = FileOperations.readStringFromInputStream(stream, "ISO-8859-1");
            //each line represents one action
            availableActions = Arrays.asList(availableActionsString.split("\n"));
        } catch (Exception ex) {
            Log.trace("Error while Reading AvailableActions response: " + ex);
        }
        return availableActions;
    }

    /**
     * Write log files to the output when files need to be uploaded.
     * Notify user about the progress of this upload.
     */
    private void writeZip(ProgressMeter meter, OutputStream outStream, List<File> files) throws IOException {
        // Set before any bytes are written, so callers can tell the upload reached the network
        // stage even if it later fails or is cancelled.
        uploadStarted = true;
        ZipOutputStream zipOutput = null;
        try {
            zipOutput = new ZipOutputStream(outStream);

            // Example with 4 files: the step is 0.8 / 4 = 0.2, so the meter reports 0.4, 0.6, 0.8
            // and 1.0 after each entry.
            double progressStep = (1.0 - UPLOAD_PROGRESS_BASE) / (double) files.size();

            int fileCount = 0;
            UniqueFileNameGenerator uniqueFileNameGenerator = new UniqueFileNameGenerator();

            for (File f : files) {
                // A cancel stops before the next entry, and the finally block still closes the zip
                // with the entries written so far.
                if (cancelled) {
                    return;
                }
                // One generator instance serves the whole archive, so whatever state it keeps
                // spans all entries.
                String fileEntryName = uniqueFileNameGenerator.generateUniqueFileName(f);
                Log.trace("Uploading " + f.getAbsolutePath() + " as " + fileEntryName);
                zipOutput.putNextEntry(new ZipEntry(fileEntryName));
                addFileToZip(zipOutput, f);
                zipOutput.closeEntry();
                fileCount++;
                meter.advanceMeter(UPLOAD_PROGRESS_BASE + progressStep * (double) fileCount);
            }
        } finally {
            if (zipOutput != null) {
                // Closing the zip writes its central directory and closes the connection's output
                // stream, which ends the chunked request body.
                zipOutput.close();
            }
        }
    }

    private void addFileToZip(ZipOutputStream out, File file) throws IOException {
        // Opened before the try, so a missing file throws from here without the trace line below.
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        long bytesCopied;
        try {
            if (file.length() > HUNDRED_MEGABYTES) {
                // only copy the first megabyte and the last 100MB of a log with file size > 100MB
                FileOperations.copy(in, out, ONE_MEGABYTE);
                // Example: for a 250 MB file, 1 MB is copied, 149 MB skipped, the cut marker
                // written, and then the final 100 MB copied.
                in.skip(file.length() - HUNDRED_MEGABYTES - ONE_MEGABYTE);
                // Turned into bytes with the platform default charset by getBytes.
                String cutLine = new String("\n...LOG CUT......LOG CUT......LOG CUT.......LOG CUT.......\n");
                FileOperations.copy(new BufferedInputStream(new ByteArrayInputStream(cutLine.getBytes())), out);
            }
            bytesCopied = FileOperations.copy(in, out, HUNDRED_MEGABYTES);
            if (bytesCopied < file.length()) {
                // Integer division reports whole megabytes, so 262,144,000 bytes is logged as 250.
                Log.trace(file + " size is " + file.length() / ONE_MEGABYTE + " MB, truncated to " + (HUNDRED_MEGABYTES / ONE_MEGABYTE) + " MB");
            }
        } catch (IOException ex) {
            Log.trace("Failed to add file: " + file.getAbsolutePath() + " to zip output." );
            // Rethrown so the IOException handler in uploadFiles sets the error message.
            throw ex;
        } finally {
            in.close();
        }
    }

    /**
     * Holds the last status text: either a localized message or the body the server sent back.
     */
    public String getResponseMessage() {
        return responseMessage;
    }

    public boolean isUploadStarted() {
        return uploadStarted;
    }

    public boolean isCancelled() {
        return cancelled;
    }

}
