/*
 * Holds VistaWeb connection settings on top of ServerUrlPreference. The server URL is kept through
 * the base class. A flag chooses between the site's shared credentials and the user's own name,
 * site code and DUZ. loadVersion reads the user values from the preference node and
 * saveUserPreferences writes them back. The shared values are not held in fields: they are read
 * from the same node on every getter call. The four getShared... getters pick their source from
 * useSiteConfigs, and hasCredentials checks all four together.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

/**
 * VistaWeb settings: the server URL and the VistaWeb credentials. The site may configure shared
 * credentials (the Shared... keys); a user who does not use them keeps his own name, site code and
 * DUZ. The user's SSN is never stored: it is kept in memory until the viewer exits.
 */
public class VistaWebSettings extends ServerUrlPreference {

    static final String USE_SITE_CONFIGS_KEY = "UseSiteConfigs";
    static final String SHARED_USER_NAME_KEY = "SharedUserName";
    static final String SHARED_SITE_CODE_KEY = "SharedUserSiteCode";
    static final String SHARED_DUZ_KEY = "SharedUserDuz";
    static final String SHARED_SSN_KEY = "SharedUserSsn";
    /**
     * The user keys are left out of SHARED_SETTING_KEYS, while USE_SITE_CONFIGS_KEY is in that
     * list and is also written per user by saveUserPreferences.
     */
    static final String USER_NAME_KEY = "UserName";
    static final String SITE_CODE_KEY = "UserSiteCode";
    static final String DUZ_KEY = "UserDuz";

    /**
     * The keys a site can set, as "VistaWeb-&lt;key&gt;" in its site preferences.
     */
    public static final String[] SHARED_SETTING_KEYS = {
        SERVER_BASE_URL_KEY, USE_SITE_CONFIGS_KEY, SHARED_USER_NAME_KEY, SHARED_SITE_CODE_KEY, SHARED_DUZ_KEY,
        SHARED_SSN_KEY
    };

    private boolean useSiteConfigs;
    private String userName;
    private String userSiteCode;
    private String userDuz;
    /**
     * Only storeCredentialKey sets it; loadVersion does not read it and saveUserPreferences does
     * not write it.
     */
    private String userSsn;

    public VistaWebSettings(ViewerSession session, String featurePath, String name) {
        super(session, featurePath, name);
        loadUrl();
    }

    @Override
    protected void loadVersion(PreferenceNodeManager node) {
        super.loadVersion(node);
        // Absent keys fall back to false and null, so a user with nothing saved uses their own
        // credentials, all of them unset.
        useSiteConfigs = node.getBoolean(USE_SITE_CONFIGS_KEY, false);
        userName = node.get(USER_NAME_KEY, null);
        userSiteCode = node.get(SITE_CODE_KEY, null);
        userDuz = node.get(DUZ_KEY, null);
    }

    @Override
    public void saveUserPreferences() {
        super.saveUserPreferences();
        PreferenceNodeManager node = getPreferenceNode();
        // The flag is written as the text "true" or "false"; null user values are passed to
        // saveValue as they are.
        saveValue(node, USE_SITE_CONFIGS_KEY, Boolean.toString(useSiteConfigs));
        saveValue(node, USER_NAME_KEY, userName);
        saveValue(node, SITE_CODE_KEY, userSiteCode);
        saveValue(node, DUZ_KEY, userDuz);
    }

    public String getServerUrl() {
        return getUrl();
    }

    /**
     * Kept until saveUserPreferences writes it.
     */
    public void setServerUrl(String serverUrl) {
        setUrl(serverUrl);
    }

    public boolean isUseSiteConfigs() {
        return useSiteConfigs;
    }

    public void setUseSiteConfigs(boolean useSiteConfigs) {
        this.useSiteConfigs = useSiteConfigs;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSiteCode(String userSiteCode) {
        this.userSiteCode = userSiteCode;
    }

    public void setUserDuz(String userDuz) {
        this.userDuz = userDuz;
    }

    /**
     * Keeps the SSN in memory only; an empty value clears it.
     */
    public void storeCredentialKey(String ssn) {
        // Example: null and "" both leave userSsn null; any other string, even one of spaces, is
        // kept as given.
        this.userSsn = (ssn == null || ssn.isEmpty()) ? null : ssn;
    }

    /**
     * The credentials in use: the site's shared ones while site configuration is chosen, the
     * user's own otherwise.
     */
    public String getSharedUserName() {
        // With useSiteConfigs true, the value is read from the preference node on each call, and
        // an absent key yields null.
        return useSiteConfigs ? siteValue(SHARED_USER_NAME_KEY) : userName;
    }

    public String getSharedUserSiteCode() {
        return useSiteConfigs ? siteValue(SHARED_SITE_CODE_KEY) : userSiteCode;
    }

    public String getSharedUserDuz() {
        return useSiteConfigs ? siteValue(SHARED_DUZ_KEY) : userDuz;
    }

    public String getSharedUserSsn() {
        return useSiteConfigs ? siteValue(SHARED_SSN_KEY) : userSsn;
    }

    /**
     * True when every credential in use is set.
     */
    public boolean hasCredentials() {
        // nonNull turns each null into an empty string, so the check always receives four strings
        // and a missing value counts the same as an empty one.
        return areAllNonBlank(nonNull(getSharedUserName()), nonNull(getSharedUserSiteCode()),
                nonNull(getSharedUserDuz()), nonNull(getSharedUserSsn()));
    }

    /**
     * Reads the node that saveUserPreferences writes to; the null default marks a key the node
     * lacks.
     */
    private String siteValue(String key) {
        return getPreferenceNode().get(key, null);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
