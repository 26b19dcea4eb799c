package MelvaVo;

import HttpUtilities.UriBuilder;

import StringUtilities.StringCheck;

import com.syrobex.viewer.im.model.InstantMessagingOrder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utility class for managing melvavo:// URL's and the accompanying URLStreamHandler
 */
public class OrderUrls {

    public static final String SCHEME = "melvavo";
    public static final String HOST = "order";
    private static final String OPEN_PATH = "open";

    /**
     * Register the URLStreamHandler for melvavo:// URL's
     */
    public static void registerUrlHandler() {
        // URL.setURLStreamHandlerFactory may be called at most once per JVM; a second call throws
        // an Error, so this method must run only once.
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            public URLStreamHandler createURLStreamHandler(String protocol) {
                if (!protocol.equals(SCHEME)) {
                    // Returning null for other protocols lets the JVM fall back to its built-in
                    // handlers for http, file and the rest.
                    return null;
                }
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        // connecting to these URLs does nothing
                        return new URLConnection(u) {
                            @Override
                            public void connect() throws IOException {
                            }
                        };
                    }
                };
            }
        });
    }

    public static boolean isOrderUrl(URL url) {
        if (url == null) { return false; }
        return url.getProtocol().equals(SCHEME) && url.getHost().equals(HOST);
    }

    public static boolean isOpenUrl(URL url) {
        if (!isOrderUrl(url))
            return false;
        // The path must be exactly /open; a trailing slash, as in /open/, fails the check.
        return url.getPath().equals("/" + OPEN_PATH);
    }

    public static URL buildOrderUrl(InstantMessagingOrder order) throws MalformedURLException {
        String patientName = order.getRecipient();

        UriBuilder urlBuilder = new UriBuilder(SCHEME + "://" + HOST, "/" + OPEN_PATH);
        urlBuilder.addParameter("pacsIdentifier", order.getBody());
        urlBuilder.addParameter("patientId", order.getSubject());
        urlBuilder.addParameter("accessionNumber", order.getAccountId());
        // A blank patient name is left out of the URL entirely, and parseOrderUrl then restores it
        // as an empty string.
        if (!StringCheck.isStringBlank(patientName))
            urlBuilder.addParameter("patientName", patientName);

        // Any failure from getUrl is reported as a MalformedURLException built from its cause's
        // message, with a hint that the melvavo handler may not be registered.
        try {
            return urlBuilder.getUrl();
        } catch (Throwable ex) {
            throw new MalformedURLException(ex.getCause().getMessage() + ": is the MelvaVo protocol handler installed ? ");
        }
    }

    public static InstantMessagingOrder parseOrderUrl(URL url) throws MalformedURLException {
        if (!isOrderUrl(url)) {
            // A URL that is not an order URL throws IllegalArgumentException here; bad query data
            // throws MalformedURLException instead.
            throw new IllegalArgumentException("The url must be in the format " + SCHEME + "://" + HOST + "/");
        }

        try {
            Map<String, String> params = parseQueryParameters(url);
            String accessionNumber = params.get("accessionNumber");
            String patientId = params.get("patientId");
            String patientName = getPatientName(params);
            String pacsIdentifier = params.get("pacsIdentifier");
            // Parameters other than patientName come through as null when absent. The constructor
            // order is accession number, patient id, patient name, then PACS identifier.
            return new InstantMessagingOrder(accessionNumber, patientId, patientName, pacsIdentifier);
        } catch (MalformedURLException ex) {
            throw ex;
        } catch (UnsupportedEncodingException ex) {
            throw new MalformedURLException(ex.getMessage());
        }
    }

    private static String getPatientName(Map<String, String> params) {
        String patientName = params.get("patientName");
        if (patientName == null)
            patientName = "";
        return patientName;
    }

    /**
     * Parse query parameters into a String->String map
     */
    private static Map<String, String> parseQueryParameters(URL url) throws MalformedURLException, UnsupportedEncodingException {
        Map<String, String> ret = new LinkedHashMap<String, String>();
        String query = url.getQuery();
        if (query == null) {
            throw new MalformedURLException(
                    "Cannot find order query parameters in " + url + ". " + "The url must be in the format " +
                            SCHEME + "://" + HOST + "/" + OPEN_PATH + "?param=value");
        }
        // Splits on & and then each pair on =; for example a=1&b=x%20y gives a mapped to 1 and b
        // mapped to "x y". A repeated key overwrites the earlier value but keeps its first
        // position in the LinkedHashMap.
        String[] pairs = query.split("\\&");

        for (int i = 0; i < pairs.length; i++) {
            // The limit -1 keeps trailing empty strings, so a= gives an empty value; a piece with
            // no = at all, such as a, fails the length check.
            String[] pair = pairs[i].split("\\=", -1);
            if (pair.length < 2) {
                throw new MalformedURLException("Invalid query parameter '" + pairs[i] + "' in " + url);
            }
            // URLDecoder also turns + into a space, so name=A+B decodes to "A B".
            ret.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
        }
        return ret;
    }
}
