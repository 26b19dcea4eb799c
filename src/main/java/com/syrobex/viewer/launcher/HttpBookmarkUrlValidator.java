/*
 * Probes a bookmark by requesting the data servlet path beneath its base URL and maps the outcome
 * to a ValidationResult: status 200, a non-HTTP scheme, a permission-denied socket error and an
 * unknown host each get their own result, and everything else is HTTP_NOT_OK.
 */
package com.syrobex.viewer.launcher;

import Viewer.Util.Log;

import com.syrobex.viewer.launcher.BookmarkDialog.BookmarkUrlValidator;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

/** A default validator that tries to connect to a given URL.
 * If the connection fails, or returns something other than 200 "OK" then it's
 * invalid, otherwise it's valid.
 */
public class HttpBookmarkUrlValidator implements BookmarkUrlValidator
{

    private static final String APPLICATION_PATH = "XmlDataServlet/XmlDataServlet.Execute"; //$NON-NLS-1$

    /**
     * {@inheritDoc}
     */
    @Override
    public ValidationResult validate(URL path)
    {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(path, APPLICATION_PATH);
            Log.trace("Validating the Bookmark url " + path.toExternalForm()); //$NON-NLS-1$
            URLConnection urlConnection = url.openConnection();
            if (!(urlConnection instanceof HttpURLConnection)) {
                return ValidationResult.NOT_HTTP;
            }
            connection = (HttpURLConnection) urlConnection;
            // Reading the status code sends the request, so connection failures surface here as
            // IOException.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) return ValidationResult.HTTP_OK;

            Log.error("Error while validating Bookmark: url path = " + url.toExternalForm() + " status code is "
                       + responseCode);
        } catch (IOException e) {
            if (isPermissionDenied(e)) {
                return ValidationResult.PERMISSION_DENIED;
            } else if (e.getClass() == UnknownHostException.class) {
                return ValidationResult.UNKNOWN_HOST;
            }
        } finally {
            if (connection != null) connection.disconnect();
        }
        // Reached for non-200 statuses and for I/O errors not matched above.
        return ValidationResult.HTTP_NOT_OK;
    }

    private boolean isPermissionDenied(IOException e)
    {
        return e instanceof SocketException && e.getMessage().contains("Permission denied");
    }
}
