/*
 * Fetches a report viewer XML document with one blocking request in its constructor and keeps the
 * parsed root for getReportData. For HTTP URLs it checks the status code and the declared major
 * schema version first, then unmarshals the body with JAXB and checks that the header and order
 * list exist. Each failure is a distinct exception type, so an instance only exists with complete
 * data.
 */
package DrariNix.RisDataClient;

import ReportViewerXml.ReportViewerRoot;

import XmlSchema.XmlSchema;

import com.syrobex.lib.logging.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

/**
 * Reads the reports of a patient from the report viewer query URL of the server.
 */
public class RisDataClient
{
    /** The major version of the report viewer schema this client reads. */
    public static final int SUPPORTED_MAJOR_VERSION = 1;

    /**
     * Set once in the constructor and never null once construction returns.
     */
    private final ReportViewerRoot mReportData;

    /**
     * Fetches and reads the reports at the URL.
     *
     * @throws AuthenticationException if the server refuses the session
     * @throws IncompatibleSchemaException if the server sends another major version of the schema
     * @throws RisDataException if the answer is not a report viewer document
     * @throws IOException if the server cannot be reached
     */
    public RisDataClient(String url, Debug debug) throws IOException, RisDataException
    {
        debug.printTrace("Requesting report data from " + url);
        URLConnection connection = new URL(url).openConnection();
        // Connections that are not HTTP, such as file URLs, skip the status check altogether.
        if (connection instanceof HttpURLConnection)
        {
            // Reading the response code sends the request and waits for the answer.
            int code = ((HttpURLConnection) connection).getResponseCode();
            // HTTP 401 and 403 become AuthenticationException, and any other code but 200 becomes
            // a plain RisDataException.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN)
            {
                throw new AuthenticationException("Report viewer server refused the session (HTTP " + code + ")");
            }
            if (code != HttpURLConnection.HTTP_OK)
            {
                throw new RisDataException("Report viewer server answered HTTP " + code);
            }
        }
        String major = connection.getHeaderField(XmlSchema.HttpHeaderConstants.MAJOR_SCHEMA_VERSION);
        // A missing header is accepted; the value is trimmed, so " 1 " passes, while "2" or "1.0"
        // is rejected before any parsing.
        if (major != null && !major.trim().equals(String.valueOf(SUPPORTED_MAJOR_VERSION)))
        {
            throw new IncompatibleSchemaException("Report viewer schema version " + major + " is not supported; "
                + SUPPORTED_MAJOR_VERSION + " is");
        }
        // The body stream is closed on every path; an IOException while reading propagates as it
        // is, and only JAXB errors are wrapped.
        try (InputStream in = connection.getInputStream())
        {
            // Unmarshalling with the declared type binds the root element to ReportViewerRoot
            // whatever that element is named.
            mReportData = JAXBContext.newInstance(ReportViewerRoot.class).createUnmarshaller()
                .unmarshal(new StreamSource(in), ReportViewerRoot.class).getValue();
        }
        catch (JAXBException e)
        {
            throw new RisDataException("Cannot read the report data from " + url, e);
        }
        // Checked after parsing, because a well-formed document may still lack these elements, and
        // later code reads both without null checks.
        if (mReportData.getReportViewerHeader() == null || mReportData.getOrderList() == null)
        {
            throw new RisDataException("The report data from " + url + " lacks its header or its orders");
        }
    }

    public ReportViewerRoot getReportData()
    {
        return mReportData;
    }
}
