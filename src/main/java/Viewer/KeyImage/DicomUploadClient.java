package Viewer.KeyImage;

import com.archimed.dicom.DicomException;
import com.syrobex.dicomupload.UrlConstants;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.Timer;

import org.apache.commons.lang.ArrayUtils;

import Viewer.Util.Log;

/**
 * Uploads a set of DICOM objects as one ZIP archive in a single POST; subclasses supply the count,
 * entry names and entry bytes.
 */
public abstract class DicomUploadClient implements Cancellable {
    /**
     * Share of the progress meter given to writing the archive; 1.0 is passed only when the server
     * answers 201.
     */
    static double uploadProgressWeight = 0.4;
    private URL url;
    private String servicePath;
    private String aeTitle;
    private String uploadKey;

    private int responseCode;
    private String responseMessage;
    private String responseBody;

    private String errorMessage;

    protected volatile boolean cancelled = false;

    private HttpURLConnection connection;

    private UploadState uploadState = UploadState.PRE_UPLOAD;

    ProgressMeter progressMeter;
    private int uploadedCount;

    protected DicomUploadClient(URL url, String servicePath, String aeTitle, String uploadKey) {
        this.url = url;
        this.servicePath = servicePath;
        this.aeTitle = aeTitle;
        this.uploadKey = uploadKey;
        this.responseCode = HttpURLConnection.HTTP_UNAVAILABLE;
        this.responseMessage = "";
        this.responseBody = "";
        this.errorMessage = "";
        this.cancelled = false;
        this.progressMeter = ProgressMeter.NULL_PROGRESS_METER;
    }

    public void setProgressMeter(ProgressMeter progressMeter){
        this.progressMeter = progressMeter;
    }

    /**
     * @return the number of objects to be uploaded
     */
    abstract int getObjectCount();

    /**
     * @return the number of objects actually uploaded
     */
    public int getUploadedCount() {
        return uploadedCount;
    }

    /**
     * @return <code>getResultCount()</code>, that is, the number of uploaded objects
     */
    public int upload() {
        // A cancel issued before upload() starts makes it return at once. The flag is cleared only
        // after this check, and each later state change is another point where a cancel stops the
        // upload.
        if (transitionTo(UploadState.CONNECTING)) {
            return getResultCount();
        }
        cancelled = false;
        try {
            URL fullURL = UrlConstants.buildUrl(url, servicePath, aeTitle, uploadKey);
            Log.trace("Connecting to: " + fullURL);
            connection = (HttpURLConnection) fullURL.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/zip");
            // Chunk size 0 selects the default chunk size, so the archive is streamed instead of
            // being buffered in memory to compute a Content-Length.
            connection.setChunkedStreamingMode(0);
            if (transitionTo(UploadState.UPLOADING)) {
                return getResultCount();
            }
            long startTime = System.currentTimeMillis();
            writeArchive(connection.getOutputStream());
            long uploadTime = System.currentTimeMillis() - startTime;
            if (transitionTo(UploadState.WAITING_FOR_RESPONSE)) {
                return getResultCount();
            }
            // The listener is given 1.5 times the measured upload time, e.g. 3000 ms after a 2000
            // ms upload. The timer fires every 500 ms while getResponseCode blocks and is stopped
            // in the finally below.
            Timer indefiniteTimer = new Timer(500, new UploadProgressListener(this, (long) (1.5 * uploadTime)));
            indefiniteTimer.start();
            try {
                responseCode = connection.getResponseCode();
                responseMessage = connection.getResponseMessage();
                Log.debug("HTTP response line: " + Integer.toString(responseCode) + " " + responseMessage);
                Log.debug("Reponse content type: " + connection.getContentType());
                responseBody = "";
                errorMessage = "";
                // Access the response and deal with possible exceptional returns
                if (responseCode == HttpURLConnection.HTTP_CREATED) {
                    responseBody = readStream(connection.getInputStream());
                    Log.debug("Got success response; body = " + responseBody);
                    try {
                        uploadedCount = Integer.parseInt(responseBody);
                    } catch (NumberFormatException nfe) {
                        Log.logException("Response code is HTTP_CREATED, but number of images is not an integer", nfe);
                    }
                    progressMeter.advanceMeter(1.0);
                } else if ("text/plain".equals(connection.getContentType())) {
                    // a plain text error body is kept as the error message
                    errorMessage = readStream(connection.getErrorStream());
                    Log.error("Got error response; body = " + errorMessage);
                } else {
                    // for an unexpected error, log the response line and content
                    // but keep a generic error message
                    errorMessage = "Error uploading to PACS server";
                    Log.error("Unexpected response trying to access the DicomUpload servlet: " + responseCode + " " +
                            responseMessage + ": \n" + readStream(connection.getErrorStream()));
                }
            } finally {
                indefiniteTimer.stop();
            }
        } catch (UnknownHostException uhe) {
            errorMessage = "Could not find the DicomUpload server";
            Log.logException(errorMessage, uhe);
        } catch (MalformedURLException mue) {
            errorMessage = "Invalid DicomUpload server URL";
            Log.logException(errorMessage, mue);
        } catch (IOException ioe) {
            errorMessage = "Output error writing DICOM objects";
            Log.logException(errorMessage, ioe);
        } catch (DicomException de) {
            errorMessage = "Error writing DICOM objects";
            Log.logException(errorMessage, de);
        } finally {
            // Disconnects on every exit path, including failures after the connection was opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The result is the same either way; cancellation only keeps the state from reaching
        // COMPLETED.
        if (transitionTo(UploadState.COMPLETED)) {
            return getResultCount();
        }
        return getResultCount();
    }
    private int getResultCount() {
        return uploadedCount;
    }

    /**
     * Returns true, without changing state, once cancelled; callers then return immediately.
     */
    private synchronized boolean transitionTo(UploadState newState) {
        if (cancelled) {
            return true;
        }
        uploadState = newState;
        return false;
    }

    public synchronized UploadState getUploadState() {
        return uploadState;
    }

    /**
     * The steps of an upload, in the order they are reached.
     */
    public enum UploadState {
        PRE_UPLOAD,
        CONNECTING,
        UPLOADING,
        WAITING_FOR_RESPONSE,
        COMPLETED
    }

    private static final UploadState[] stateOrder = new UploadState[]{
            UploadState.PRE_UPLOAD,
            UploadState.CONNECTING,
            UploadState.UPLOADING,
            UploadState.WAITING_FOR_RESPONSE,
            UploadState.COMPLETED,
    };

    /**
     * Compares positions in stateOrder, e.g. UPLOADING is at or before WAITING_FOR_RESPONSE but
     * not at or before CONNECTING.
     */
    public synchronized boolean isAtOrBefore(UploadState test) {
        return ArrayUtils.indexOf(stateOrder, uploadState) <= ArrayUtils.indexOf(stateOrder, test);
    }

    /**
     * Returns "" for a null stream, since getErrorStream can return null. Lines are joined with
     * "\n ", so "a" and "b" become "a\n b". On a read error, whatever was read so far is returned.
     */
    private String readStream(InputStream inputStream) {
        StringBuffer buffer = new StringBuffer();

        if (inputStream == null) {
            Log.trace("No HttpURLConnection inputDataStream or errorStream");
            return buffer.toString();
        }

        InputStream istream = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        String line;

        try {
            while ((line = in.readLine()) != null) {
                if (buffer.length() > 0) {
                    buffer.append("\n ");
                }
                buffer.append(line);
            }
            in.close();
        } catch (IOException e) {
            Log.trace("No HttpURLConnection inputDataStream or errorStream");
        }

        return buffer.toString();
    }

    /**
     * Returns the name of the ZIP archive entry for the given object. Names should be unique within
     * the archive; a duplicate entry name leads to an exception.
     * @param objectIndex 0-based index of the object for which to get a name; always less than the return value of getObjectCount()
     * @return the entry name
     * @throws DicomException if something goes wrong accessing the DICOM object
     * @throws IOException if something goes wrong preparing the entry
     */
    protected abstract String getEntryName(int objectIndex) throws DicomException, IOException;

    /**
     * Write an entry to the ZIP archive.
     * @param archive the archive being created
     * @param objectIndex the 0-based object index to write (always less than the return value of getObjectCount())
     * @throws DicomException if something goes wrong handling the DICOM object (reading or writing)
     * @throws IOException if something goes wrong writing to the archive
     */
    protected abstract void writeEntry(OutputStream archive, int objectIndex) throws DicomException, IOException;

    /**
     * Write the archive, one entry per object, advancing the progress meter as entries are written.
     * Stops early if the upload is cancelled.
     * @param outputStream the stream to which it writes
     * @throws IOException if for whatever reason output fails
     * @throws DicomException if a DICOM object cannot be read or written
     */
    private void writeArchive(OutputStream outputStream) throws IOException, DicomException {
        ZipOutputStream archive = new ZipOutputStream(outputStream);
        progressMeter.advanceMeter(0);
        int count = getObjectCount();
        // A cancel takes effect between entries; the archive is still closed afterwards so the
        // request body ends.
        for (int i = 0; (i < count) && !cancelled; ++i) {
            String name = getEntryName(i);
            Log.trace("Writing " + name);
            archive.putNextEntry(new ZipEntry(name));
            writeEntry(archive, i);
            archive.closeEntry();
            // Values passed with count 4: 0.0, 0.1, 0.2 and 0.3 for the entries, then 0.4 after
            // the loop.
            progressMeter.advanceMeter(uploadProgressWeight * i / count);
        }
        progressMeter.advanceMeter(uploadProgressWeight);
        // Closing the ZipOutputStream writes the central directory and closes the connection's
        // output stream, which ends the request body before the response is read.
        archive.close();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Needs both a 201 and a server count equal to getObjectCount(), so a partial store is not a
     * success.
     */
    public boolean isSuccessful() {
        return HttpURLConnection.HTTP_CREATED == getResponseCode()
                && uploadedCount == getObjectCount();
    }

    int getResponseCode() {
        return responseCode;
    }

    String getResponseMessage() {
        return responseMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    String getResponseBody() {
        return responseBody;
    }

}
