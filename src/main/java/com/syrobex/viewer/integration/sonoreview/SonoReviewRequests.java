/*
 * Builds the HTTP exchanges with the SonoReview service and reads their results. createConnection
 * joins the session's base URL, the action's endpoint and a query string. It sets an Authorization
 * header: Basic credentials for AUTHENTICATE and a Bearer token for the worksheet actions.
 * readResponse then sends the request and collects the body, and readJsonField pulls one top-level
 * field out of that body as text. These helpers keep no state of their own; the token they send
 * comes from the session state that SonoReviewClient updates.
 */
package com.syrobex.viewer.integration.sonoreview;

import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Optional;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public final class SonoReviewRequests {

    public static HttpURLConnection createAuthenticateConnection(SonoReviewSessionState sessionState,
            SonoReviewAction action) throws IOException {
        // This is the same guard as in SonoReviewClient.authenticate: only AUTHENTICATE passes,
        // because it is the one action that needs no accession or patient values.
        if (action != SonoReviewAction.AUTHENTICATE) {
            throw new IllegalArgumentException(
                    "Must be used only for SonoReview actions that don't need other parameters");
        }

        return createConnection(sessionState, action, null, null);
    }

    public static HttpURLConnection createConnection(SonoReviewSessionState sessionState, SonoReviewAction action,
            String accessionNumber, String patientId) throws IOException {
        String basicAuth = buildAuthorizationHeader(sessionState, action);
        String queryPath = buildQuery(action, accessionNumber, patientId);

        // Example: with base URL B and port 8080, getUrl gives "B:8080/", so OPEN_WORKSHEET for A1
        // and P1 opens "B:8080/api/worksheet/open?accession=A1&patientid=P1".
        URL url = new URL(sessionState.getUrl() + action.getEndpoint() + queryPath);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // Declares a request body of exactly zero bytes.
        connection.setFixedLengthStreamingMode(0);
        connection.setRequestProperty("Authorization", basicAuth);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Content-Type", "application/application-json");
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);

        return connection;
    }

    /**
     * AUTHENTICATE gets an empty query. The worksheet actions append their two values as given;
     * for example, CLOSE_WORKSHEET with A1 and P1 yields
     * "?accession=A1&patientid=P1&autosave=true".
     */
    static String buildQuery(SonoReviewAction action, String accessionNumber, String patientId) {
        String queryPath = new String();
        switch (action) {
            case AUTHENTICATE:
                break;
            case OPEN_WORKSHEET:
                queryPath = "?" + "accession=" + accessionNumber + "&patientid=" + patientId;
                break;
            case CLOSE_WORKSHEET:
                queryPath = "?" + "accession=" + accessionNumber + "&patientid=" + patientId + "&autosave=true";
                break;
            default:
                break;
        }
        return queryPath;
    }

    /**
     * For AUTHENTICATE, the viewer session's "username:password" is Base64-encoded from bytes in
     * the platform default charset. The worksheet actions instead send the token stored by the
     * last successful authentication.
     */
    static String buildAuthorizationHeader(SonoReviewSessionState sessionState, SonoReviewAction action) {
        String basicAuth = new String();
        switch (action) {
            case AUTHENTICATE:
                String auth = sessionState.getSession().getUsername() + ":" + sessionState.getSession().getPassword();
                byte[] encodeAuth = Base64.getEncoder().encode((auth.getBytes()));
                String authHeader = new String(encodeAuth);
                basicAuth = "Basic " + authHeader;
                break;
            case OPEN_WORKSHEET:
            case CLOSE_WORKSHEET:
                basicAuth = "Bearer " + sessionState.getToken();
                break;
            default:
                break;
        }
        return basicAuth;
    }

    public static String readResponse(HttpURLConnection connection) throws IOException {
        // getResponseCode sends the request and waits for the status. For error statuses
        // getErrorStream then returns the error body, which is read instead, because
        // getInputStream would throw on those statuses.
        connection.getResponseCode();
        InputStream errorStream = connection.getErrorStream();
        InputStream inputStream = (errorStream != null) ? errorStream : connection.getInputStream();
        StringBuilder response = new StringBuilder();
        if (inputStream != null) {
            try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"))) {
                String responseLine = null;
                while ((responseLine = br.readLine()) != null) {
                    // Each line is trimmed and the lines are joined with no separator, so a
                    // multi-line body becomes one compact string.
                    response.append(responseLine.trim());
                }
            }
        }

        return response.toString();
    }

    public static Optional<String> readJsonField(String json, String fieldName) throws IOException {
        // A null or empty body or field name gives an empty result, which SonoReviewClient treats
        // as a failed request.
        if (Strings.isNullOrEmpty(json) || Strings.isNullOrEmpty(fieldName)) {
            return Optional.empty();
        }

        ObjectMapper mapper = new ObjectMapper();
        JsonNode rootNode = mapper.readTree(json);
        // Only a top-level field of the root object is looked up; nested objects are not searched.
        JsonNode fieldNode = rootNode.get(fieldName);
        if (fieldNode == null) {
            return Optional.empty();
        }
        // asText turns any node into text, so a JSON boolean true becomes "true" and a JSON null
        // becomes "null".
        String value = fieldNode.asText();
        return Optional.ofNullable(value);
    }
}
