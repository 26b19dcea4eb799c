/*
 * Holds the per-session SonoReview settings and state. This covers the server base URL and port
 * from the control file, the bearer token from the last authentication, the shared
 * SonoReviewClient, and a listener that closes worksheets when an order is deselected. The
 * listener is registered with the session in the constructor and removed in close, so it keeps
 * receiving workflow events until close runs.
 */
package com.syrobex.viewer.integration.sonoreview;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

public class SonoReviewSessionState extends ServerUrlPreference {
    private static final String portKey = "Port";
    private final SonoReviewClient actionClient;
    private final WorksheetCloseListener orderListener;
    /**
     * Written by SonoReviewClient after a successful AUTHENTICATE and read when worksheet request
     * headers are built.
     */
    private String token;

    public SonoReviewSessionState(ViewerSession session, String featurePath, String displayName) {
        super(session, featurePath, displayName);
        loadUrl();
        this.actionClient = new SonoReviewClient(this);
        this.orderListener = new WorksheetCloseListener(this);

        // Registration comes after both fields are assigned, so an event arriving straight away
        // already finds the client in place.
        session.addEventListener(WorkflowItemEvent.class, orderListener);
    }

    @Override
    public void close() {
        getSession().removeEventListener(WorkflowItemEvent.class, orderListener);
    }

    @Override
    public String getUrl() {
        // With ServerBaseURL B and Port 8080 this returns "B:8080/", and request endpoints are
        // appended to it directly.
        return getSetting("ServerBaseURL") + ":" + getPort() + "/";
    }

    public String getPort() {
        return getSetting(portKey);
    }

    private String getSetting(String settingName) {
        // Keys look like "KailoSonoReview-Port" in the MelvaVo3rdParty section.
        String settingReference = SonoReviewIntegration.featureName + "-" + settingName;
        String sonoReviewUrl = getSession().getControlFile().GetStringValue("InteleViewer3rdParty", settingReference);
        return sonoReviewUrl;
    }

    public SonoReviewClient getActionClient() {
        return actionClient;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public boolean hasValidUrl() {
        // The raw settings are checked because getUrl always contains the ":" and "/" it adds,
        // even when both settings are blank.
        final boolean validPort = !StringCheck.isStringBlank(getPort());
        return validPort && !StringCheck.isStringBlank(getSetting("ServerBaseURL"));
    }
}
