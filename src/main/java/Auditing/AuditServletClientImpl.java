/*
 * Sends audit messages to a remote servlet as one POST per message. The constructor resolves the
 * servlet path against the base URL once. postAuditMessage turns the message fields and the fixed
 * source into query parameters, and postHttp sends them. postHttp only logs the outcome, so
 * callers never see a failure.
 */
package Auditing;

import HttpUtilities.HttpClient;
import HttpUtilities.UriBuilder;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class AuditServletClientImpl implements AuditServletClient {
    private static final String SERVLET_PATH = "/Auditing/Auditing.AuditServlet";

    private static final String USER_ID_KEY = "USER_ID_KEY";
    private static final String USER_ID_VALUE = "USER_ID_VALUE";
    private static final String PATIENT_ID_KEY = "PATIENT_ID_KEY";
    private static final String PATIENT_ID_VALUE = "PATIENT_ID_VALUE";
    private static final String ACTION = "ACTION";
    private static final String SOURCE = "SOURCE";

    private final URL mUrl;
    private final String mSource;

    public AuditServletClientImpl(final URL baseUrl, final String source) {
        try {
            // The leading slash makes the path absolute, so any path in baseUrl is dropped and
            // only its protocol, host and port are kept.
            mUrl = new URL(baseUrl, SERVLET_PATH);
        } catch (final MalformedURLException ex) {
            throw new IllegalStateException(ex.toString());
        }

        mSource = Objects.requireNonNull(source);
    }

    @Override
    public void postAuditMessage(final AuditMessage message) {
        final UriBuilder builder = new UriBuilder();
        builder.addParameter(USER_ID_KEY, message.userIdKey);
        builder.addParameter(USER_ID_VALUE, message.userIdValue);
        // The object id is sent under the PATIENT_ID parameter names whatever its key is, for
        // example a study or series UID.
        builder.addParameter(PATIENT_ID_KEY, message.objectIdKey);
        builder.addParameter(PATIENT_ID_VALUE, message.objectIdValue);
        builder.addParameter(ACTION, message.action.getHttpName());
        builder.addParameter(SOURCE, mSource);
        postHttp(builder);
    }

    private void postHttp(final UriBuilder builder) {
        final Debug debug = DebugManager.getDefault();
        final String query = builder.getQuery();
        try {
            final String response = HttpClient.sendPostRequest(mUrl, query);
            // Only the exact reply OK counts as success. Any other reply is logged as a warning
            // and not thrown.
            if (response.equals("OK")) {
                debug.printTrace("Audit message successfully sent");
            } else {
                debug.printWarning("Audit failed: server response = " + response);
            }
        } catch (final IOException ex) {
            debug.printException("Error sending remote audit to " + mUrl, ex);
        }
    }
}
