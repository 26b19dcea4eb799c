/*
 * Extends ServerUrlPreference with three more values: the study mode, the authentication option
 * and the user name. The constructor registers a handler factory for each of the two versions and
 * then loads. loadVersion reads the extra values with their defaults, each setter stores at once
 * through saveUserPreferences, and each getter calls loadUrl before answering.
 */
package com.syrobex.viewer.integration.vitrea3d;

import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

/**
 * The Vitrea 3D settings of one viewer session: the server, the study mode, how the user
 * authenticates, and the Vitrea user name. Version 1 launches the thin client with a PACS-side
 * authentication option; version 2 launches Vitrea Core and Vitrea Advanced for a Vitrea user.
 */
public class Vitrea3DSession extends ServerUrlPreference {

    static final String STUDY_MODE_KEY = "StudyMode";
    static final String AUTHENTICATION_OPTION_KEY = "AuthenticationOption";
    static final String USER_KEY = Vitrea3DThinClientHandler.USER_PARAMETER;

    /**
     * Names of every preference the feature keeps, including the inherited server and version
     * keys.
     */
    public static final String[] PREFERENCE_NAMES = {
        SERVER_BASE_URL_KEY, VERSION_KEY, STUDY_MODE_KEY, AUTHENTICATION_OPTION_KEY, USER_KEY };

    private static final int THIN_CLIENT_VERSION = 1;
    private static final int LDAP_VERSION = 2;

    private String studyMode;
    private String authenticationOption;
    private String user;

    public Vitrea3DSession(ViewerSession session, String featurePath, String name,
        Vitrea3DHandlerFactory handlerFactory) {
        super(session, featurePath, name);
        registerVersion(THIN_CLIENT_VERSION, handlerFactory);
        registerVersion(LDAP_VERSION, new Vitrea3DLdapHandlerFactory());
        // The versions are registered first, so the stored version is honoured.
        loadUrl();
    }

    @Override
    protected void loadVersion(PreferenceNodeManager node) {
        super.loadVersion(node);
        // The study mode defaults to the name of the 2D mode; the option and the user have no
        // default and stay null.
        studyMode = node.get(STUDY_MODE_KEY, Vitrea3DThinClientHandler.StudyMode.MODE_2D.getModeName());
        authenticationOption = node.get(AUTHENTICATION_OPTION_KEY, null);
        user = node.get(USER_KEY, null);
    }

    @Override
    public void saveUserPreferences() {
        super.saveUserPreferences();
        saveValue(getPreferenceNode(), STUDY_MODE_KEY, studyMode);
        saveValue(getPreferenceNode(), USER_KEY, user);
    }

    public String getStudyMode() {
        loadUrl();
        return studyMode;
    }

    public void setStudyMode(String studyMode) {
        this.studyMode = studyMode;
        saveUserPreferences();
    }

    /**
     * A missing or unknown option is LDAP.
     */
    Vitrea3DThinClientAuthenticationOption getAuthenticationOption() {
        loadUrl();
        for (Vitrea3DThinClientAuthenticationOption option : Vitrea3DThinClientAuthenticationOption.values()) {
            // Compared with equals on the constant name, so letter case matters and a null option
            // matches nothing and falls through to LDAP.
            if (option.name().equals(authenticationOption)) {
                return option;
            }
        }
        return Vitrea3DThinClientAuthenticationOption.LDAP;
    }

    /**
     * @return the Vitrea user name, or null when none is set
     */
    public String getUser() {
        loadUrl();
        return user;
    }

    public void setUser(String user) {
        this.user = user;
        // Stored at once, together with the study mode and whatever the superclass saves.
        saveUserPreferences();
    }
}
