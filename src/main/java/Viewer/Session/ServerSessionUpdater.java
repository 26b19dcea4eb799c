/*
 * Session listener that asks the server's data servlet to extend a session when it opens and to
 * kill it when it closes. Both events follow one path: resolve the servlet URL against the
 * request's base URL, build a query with action, username, session id and client id, POST it, and
 * read the first reply line. Any reply other than "OK", an empty reply or a connection failure
 * reaches the listener's caller as IOException.
 */
package Viewer.Session;

import HttpUtilities.UriBuilder;

import MelvaVo.ConnectionInfo;

import Viewer.Util.Log;

import com.syrobex.lib.logging.DebugManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A session listener that handles server session extension and termination.
 *
 */
public class ServerSessionUpdater implements SessionListener {
    private static final String SERVLET_PATH = "/XmlDataServlet/XmlDataServlet.Execute";
    /**
     * Applied to both connecting and reading, so an unresponsive server fails after about five
     * seconds in each phase.
     */
    private static final int TIMEOUT_MS = 5000;
    private static final String ACTION_PARAM = "action";
    private static final String USERNAME_PARAM = "username";
    private static final String SID_PARAM = "SID";
    private static final String CLIENT_ID_PARAM = "clientId";

    private static final String EXTEND_SESSION = "extendSession";
    private static final String KILL_SESSION = "killSession";

    /**
     * Identifies this client in every request; fixed at construction.
     */
    private final String clientId;

    public ServerSessionUpdater(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public void onSessionOpening(ConnectionInfo request) throws IOException {
        DebugManager.getDefault().printTrace("Extending server session: " + request);
        URL servletUrl = buildServletUrl(request.getBaseUrl());
        postQuery(servletUrl, buildQuery(request, EXTEND_SESSION));
    }

    @Override
    public void onSessionClosing(ConnectionInfo request) throws IOException {
        DebugManager.getDefault().printTrace("Killing server session: " + request);
        URL servletUrl = buildServletUrl(request.getBaseUrl());
        postQuery(servletUrl, buildQuery(request, KILL_SESSION));
    }

    /**
     * The query is sent as the POST body; PrintWriter encodes it with the platform default
     * charset. The body is closed before readReply, which is what makes the request go out and the
     * reply get read.
     */
    private static void postQuery(URL url, String query) throws IOException {
        // The query carries the session id, so it is kept out of the trace
        DebugManager.getDefault().printTrace(
                String.format("Posting to XmlDataServlet: URL=[%s]", url.toExternalForm()));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        PrintWriter out = new PrintWriter(connection.getOutputStream());
        out.print(query);
        out.flush();
        out.close();
        readReply(connection);
    }

    private static void readReply(HttpURLConnection connection) throws IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "ISO-8859-1"));
            // Only the first line of the reply is examined.
            String response = in.readLine();
            if (response == null) {
                throw new IOException("XmlDataServlet returned an empty response");
            }
            if (!response.equals("OK")) {
                // A reply such as "a|b|c" splits into three tokens and counts as a formatted
                // error, while "failure" gives one token and counts as unrecognized; both throw
                // IOException carrying the full line.
                String[] tokens = response.split("\\|");
                if (tokens.length != 3) {
                    // This is the case only if the output is not a formatted error
                    throw new IOException("XmlDataServlet returned an unrecognized reply: " + response);
                }
                // This is a formatted error
                throw new IOException("XmlDataServlet was unable to handle the request: " + response);
            }
            Log.trace("XmlDataServlet returned ok.");
        } finally {
            if (in != null) in.close();
        }
    }

    /**
     * Parameter encoding is left to UriBuilder; the session id is part of this query, which is why
     * postQuery keeps the query out of its trace.
     */
    private String buildQuery(ConnectionInfo request, String action) {
        UriBuilder builder = new UriBuilder();
        builder.addParameter(ACTION_PARAM, action);
        builder.addParameter(USERNAME_PARAM, request.getUsername());
        builder.addParameter(SID_PARAM, request.getSessionId());
        builder.addParameter(CLIENT_ID_PARAM, clientId);
        return builder.getQuery();
    }

    private static URL buildServletUrl(URL url) {
        try {
            return new URL(url, SERVLET_PATH);
        } catch (MalformedURLException e) {
            // MalformedURLException is wrapped unchecked, so it is not one of the IOExceptions the
            // listener methods declare.
            throw new RuntimeException(e);
        }
    }
}
