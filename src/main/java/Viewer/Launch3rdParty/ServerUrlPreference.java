package Viewer.Launch3rdParty;

import StringUtilities.StringCheck;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

/**
 * Manages the user preferences for Linux and Windows launch from server URL.
 * e.g. Thin Client AW server URL.
 */
public abstract class ServerUrlPreference extends LaunchSessionState {
    /**
     * The key under which the URL is stored in the preference node.
     */
    public static final String SERVER_BASE_URL_KEY = "ServerBaseURL";

    private String          url;
    private final String    nodeName;

    /**
     * Initializes this preference with the injected node name.
     *
     * @param session session containing the preference.
     * @param nodeName name of the preference node
     * @param name name of the preference
     */
    public ServerUrlPreference(ViewerSession session, String nodeName, String name) {
        super(session, name);
        this.nodeName = nodeName;
    }

    /**
     * Helper method to get the preference node.
     */
    protected PreferenceNodeManager getPreferenceNode() {
        return getSession().getWindowManager().getPreferenceManager(nodeName);
    }


    @Override
    public void saveUserPreferences() {
        saveValue(getPreferenceNode(), SERVER_BASE_URL_KEY, url);
    }

    /**
     * Helper function to save a property.
     * Writes only if the value is not null.
     */
    protected void saveValue(PreferenceNodeManager node, String key, String value) {
        if (value != null) {
            node.put(key, value, node.get(key, null)); //node.get(key, null) passes the current value along.
        }
    }

    @Override
    protected void loadVersion(PreferenceNodeManager node) {
        super.loadVersion(node);
        // A missing key loads as null, unlike the empty default in ApplicationPathPreference.
        url = node.get(SERVER_BASE_URL_KEY, null);
    }

    protected void loadUrl() {
        loadVersion(getPreferenceNode());
    }

    /**
     * The node is reloaded before checking, so the stored URL is what gets validated.
     */
    public boolean hasValidUrl() {
        loadUrl();
        return areAllNonBlank(url);
    }

    public String getUrl() {
        loadUrl();
        return url;
    }

    /**
     * A null baseUrl is not written, so a later getUrl reloads and returns the previously stored
     * URL.
     */
    public void setUrl(String baseUrl) {
        this.url = baseUrl;
        saveUserPreferences();
    }

    public static boolean areAllNonBlank(String ... values) {
        if ( values == null || values.length == 0 ) {
            throw new IllegalArgumentException("Attempting to verify an empty list of preferences");
        }
        for (String value : values ) {
            if ( value == null || StringCheck.isStringBlank(value.trim())) {
                return false;
            }
        }
        return true;
    }

}
