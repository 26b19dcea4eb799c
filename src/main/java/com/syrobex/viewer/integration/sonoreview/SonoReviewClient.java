/*
 * Sends one request to the SonoReview service and turns the outcome into a boolean. sendRequest
 * gets a connection suited to the action from SonoReviewRequests and reads the body. It treats the
 * call as a success only when the JSON carries a "success" field whose value is not "false". A
 * successful AUTHENTICATE stores the response's "token" header in the shared session state, where
 * later worksheet requests read it for their bearer header. I/O failures are logged and reported
 * to the user instead of being thrown.
 */
package com.syrobex.viewer.integration.sonoreview;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ErrorReporter;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Optional;

public class SonoReviewClient {

    private final SonoReviewSessionState sessionState;

    public SonoReviewClient(SonoReviewSessionState sessionState) {
        this.sessionState = sessionState;
    }

    /**
     * Only AUTHENTICATE is accepted; any other action throws IllegalArgumentException before a
     * connection is opened, because the worksheet actions need an accession number and a patient
     * ID.
     */
    public boolean authenticate(SonoReviewAction action) {
        if (action != SonoReviewAction.AUTHENTICATE) {
            throw new IllegalArgumentException(
                    "Must be used only for SonoReview actions that don't need other parameters");
        }
        return sendRequest(action, null, null);
    }

    public boolean sendRequest(SonoReviewAction action, String accessionNumber, String patientId) {
        HttpURLConnection connection = null;
        try {
            switch (action) {
                case AUTHENTICATE:
                    connection = SonoReviewRequests.createAuthenticateConnection(sessionState, action);
                    break;
                case OPEN_WORKSHEET:
                case CLOSE_WORKSHEET:
                    connection = SonoReviewRequests.createConnection(sessionState, action, accessionNumber, patientId);
                    break;
                default:
                    break;
            }

            String response = SonoReviewRequests.readResponse(connection);
            Optional<String> successField = SonoReviewRequests.readJsonField(response, "success");

            // A body with no "success" field counts as a failure, the same as "false"; any other
            // value, such as "true", counts as a success.
            if (!successField.isPresent() || successField.get().equals("false")) {
                DebugUtilities.printError("SonoReview " + action + " failed: " + response);
                return false;
            }

            if (action == SonoReviewAction.AUTHENTICATE) {
                // The header is read here, before the finally block disconnects; OPEN_WORKSHEET
                // and CLOSE_WORKSHEET requests later take this token from sessionState.
                sessionState.setToken(connection.getHeaderField("token"));
            }

            return true;
        } catch (IOException ioException) {
            String errorMessage = decorateMessage(
                    "Please ensure the SonoReview application is running before using this functionality."
                    + System.lineSeparator() + "An error occured while loading [" + action.getEndpoint() + "]");
            DebugUtilities.printException(errorMessage, ioException);
            // Logging happens on the calling thread, while the user-facing report is handed to the
            // event queue.
            EventQueueUtilities.invokeNowOrLater(() -> {
                ErrorReporter.getInstance().reportMessageFlagged(sessionState.getSession(),
                        errorMessage);
            });
            return false;
        } finally {
            // Runs on success, failure and exception alike; the connection is still null only when
            // creating it threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Prefixes the message with the session state's feature name and " - ", so the user can tell
     * which integration produced it.
     */
    private String decorateMessage(String message) {
        return sessionState.getFeatureName() + " - " + message;
    }

}
