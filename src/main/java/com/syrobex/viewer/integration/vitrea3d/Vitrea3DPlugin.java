/*
 * Registers the Vitrea 3D thin-client launch feature and creates its per-session state. It wires a
 * session-backed facade lookup into the handler factory, so the authentication option chosen in
 * each session decides how launches are authenticated.
 */
package com.syrobex.viewer.integration.vitrea3d;

import Viewer.Feature.FeatureSessionState;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Session.ViewerSession;

public class Vitrea3DPlugin extends LaunchFeature {

    private static final String DISPLAY_NAME = "Vitrea 3D Thin Client";
    private static final String PLUGIN_ID = "Vitrea3DThinClient";

    public Vitrea3DPlugin() {
        super(PLUGIN_ID);
    }

    @Override
    public String getName() {
        return DISPLAY_NAME;
    }

    @Override
    public String[] getPreferenceKeys() {
        return Vitrea3DSession.PREFERENCE_NAMES;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        // The viewer's base URL, username and session-id provider are the values that the
        // generic-user credential fetch later uses.
        Vitrea3DSessionFacadeLookup sessionFacadeLookup =
            new Vitrea3DSessionFacadeLookup(session.getBaseUrl(), session.getUsername(), session.getSessionIdProvider());
        Vitrea3DHandlerFactory handlerFactory = new Vitrea3DHandlerFactory(sessionFacadeLookup);
        return new Vitrea3DSession(session, getFeaturePath(), getName(), handlerFactory);
    }

}
