/*
 * Asks the server to render reports as PDF and saves the reply to the file. export sends every
 * setting as a URL-encoded form posted to the service path, checks the HTTP status, then copies
 * the response body into the file byte for byte. The public constructors differ only in where the
 * session ID comes from and whether the accession is given now or later through setAccession.
 */
package DrariNix.Export;

import HttpUtilities.UriBuilder;

import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * Has the server render reports as PDF and writes what it sends to the file.
 */
public class RemoteReportExporter implements ReportExporter
{
    /** The report export service of the server, relative to its base URL. */
    public static final String DEFAULT_SERVICE_PATH = "/ReportViewer/ReportViewer.ExportServlet";
    public static final String DEFAULT_SERVICE_NAME = "exportReport";

    private final URL mBaseUrl;
    private final String mUsername;
    private final Supplier<String> mSessionId;
    private final String mServicePath;
    private final String mServiceName;
    /**
     * Each action is sent as its own availableAction parameter, so an empty list sends none.
     */
    private final List<String> mAvailableActions;
    private String mAccession;
    private boolean mIncludeHistory = true;
    private boolean mIncludeImpressions = true;
    private boolean mIncludeKeyImages = false;
    private boolean mPrintAll = false;

    /** An exporter of the report of the accession, with the server's own export service. */
    public RemoteReportExporter(URL baseUrl, String username, SessionIdProvider sessionIdProvider, String accession)
    {
        // Takes the session ID through the provider at export time rather than now, so a renewed
        // session is picked up.
        this(baseUrl, username, sessionIdProvider::getSessionId, DEFAULT_SERVICE_PATH, DEFAULT_SERVICE_NAME,
            Collections.<String>emptyList());
        mAccession = accession;
    }

    /**
     * An exporter through the named service at the path; the accession is set before exporting.
     *
     * @param availableActions the actions the service offers, sent along so it knows the client's
     */
    public RemoteReportExporter(URL baseUrl, String username, SessionIdTracker sessionIdTracker, String servicePath,
        String serviceName, List<String> availableActions)
    {
        this(baseUrl, username, sessionIdTracker::getSessionId, servicePath, serviceName, availableActions);
    }

    private RemoteReportExporter(URL baseUrl, String username, Supplier<String> sessionId, String servicePath,
        String serviceName, List<String> availableActions)
    {
        mBaseUrl = baseUrl;
        mUsername = username;
        mSessionId = sessionId;
        mServicePath = servicePath;
        mServiceName = serviceName;
        mAvailableActions = availableActions;
    }

    public void setAccession(String accession)
    {
        mAccession = accession;
    }

    @Override
    public void setIncludeHistory(boolean includeHistory)
    {
        mIncludeHistory = includeHistory;
    }

    @Override
    public void setIncludeImpressions(boolean includeImpressions)
    {
        mIncludeImpressions = includeImpressions;
    }

    @Override
    public void setIncludeKeyImages(boolean includeKeyImages)
    {
        mIncludeKeyImages = includeKeyImages;
    }

    @Override
    public void setPrintAll(boolean printAll)
    {
        mPrintAll = printAll;
    }

    @Override
    public void export(File pdfFile) throws IOException
    {
        UriBuilder request = new UriBuilder();
        request.addParameter("action", mServiceName);
        request.addParameter("username", mUsername);
        // The supplier is read here, on each export, not when the exporter is built.
        request.addParameter("SID", mSessionId.get());
        request.addParameter("accession", mAccession);
        request.addParameter("includeHistory", String.valueOf(mIncludeHistory));
        request.addParameter("includeImpressions", String.valueOf(mIncludeImpressions));
        request.addParameter("includeKeyImages", String.valueOf(mIncludeKeyImages));
        request.addParameter("printAll", String.valueOf(mPrintAll));
        for (String action : mAvailableActions)
        {
            request.addParameter("availableAction", action);
        }

        URLConnection connection = new URL(mBaseUrl, mServicePath).openConnection();
        // Allowing output makes an HTTP connection send a POST with the form as its body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The body is finished and closed before the response is asked for.
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(request.getQuery().getBytes(StandardCharsets.UTF_8));
        }
        if (connection instanceof HttpURLConnection)
        {
            // Asking for the status code waits for the server's reply; any code but 200 throws
            // before the file is opened, so this method writes nothing to it.
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("Report export failed: HTTP " + code);
            }
        }
        // Connections that are not HTTP skip the status check and go straight to copying.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(pdfFile))
        {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of stream; a zero-byte read just loops again.
            while ((read = in.read(buffer)) >= 0)
            {
                out.write(buffer, 0, read);
            }
        }
    }
}
