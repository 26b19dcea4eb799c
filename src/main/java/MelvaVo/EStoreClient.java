/*
 * Downloads the text a remote store returns for a hardware ID and writes it to a local file.
 * fetchToFile builds a query URL with the encoded ID as the hwid parameter. openReader then checks
 * the response-type header and turns an ERROR value into LicenseNotFoundException carrying the
 * description header. Otherwise the body is copied line by line.
 */
package MelvaVo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class EStoreClient {

    private static final String ENCODING = "UTF-8";

    /**
     * The target file is truncated, each line is written back with the platform line separator,
     * and failures while closing are ignored.
     */
    public static void fetchToFile(final String hwid, final File fileToSave) throws IOException,
            LicenseNotFoundException {

        URL url = buildUrl(hwid);

        BufferedReader rd = null;
        PrintWriter out = null;
        try {

            rd = openReader(url);

            OutputStream fos = new FileOutputStream(fileToSave);
            out = new PrintWriter(fos, true);
            String line;
            while ((line = rd.readLine()) != null) {

                out.println(line);
            }
        } finally {
            // Each close has its own try, so a failure closing the reader still lets the writer
            // close.
            try {
                if (rd != null) {
                    rd.close();
                }
            } catch (Exception ignore) {}
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignore) {}
        }
    }

    // create URL for connection
    private static URL buildUrl(String eeHWID) throws UnsupportedEncodingException, MalformedURLException {

        // Both name and value are form-encoded, so an ID of A B becomes hwid=A+B.
        String query = encode("hwid") + "=" + encode(eeHWID);

        URL url = new URL(EStoreSettings.BASE_URL + "?" + query);
        return url;
    }

    /**
     * Encoding a string for safe use in a URL.
     */
    private static String encode(final String input) throws UnsupportedEncodingException {

        return URLEncoder.encode(input, ENCODING);
    }

    private static BufferedReader openReader(final URL url) throws IOException, ProtocolException,
            LicenseNotFoundException {

        Viewer.Util.Log.trace("Hitting E-Store with URL: " + url);

        URLConnection connection = url.openConnection();
        // Disabling caches makes every call reach the server instead of returning a cached
        // response.
        connection.setUseCaches(false);

        // A response type of ERROR means the e-store rejected the request
        String key = "Syrobex-response-type";
        String value = connection.getHeaderField(key);

        key = "Syrobex-response-description";
        String description = connection.getHeaderField(key);

        // A missing header counts as success, and the match ignores case.
        if (value != null && value.equalsIgnoreCase("ERROR")) {
            Viewer.Util.Log.error("Error returned by e-store for URL: " + url.toString() + ", Examplecorp-response-description:"
                    + description);
            throw new LicenseNotFoundException("Examplecorp-response-description:" + description);
        }

        InputStreamReader isr = new InputStreamReader(connection.getInputStream());
        BufferedReader rd = new BufferedReader(isr);
        return rd;
    }
}
