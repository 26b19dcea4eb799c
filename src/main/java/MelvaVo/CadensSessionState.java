/*
 * Holds the Cadens settings for one session. The thin client path lives in the base class's
 * application path, while the heavy client path, user name and Base64-encoded password are kept
 * here and saved and loaded alongside the base class's values. The password is held only in
 * encoded form: getPassword decodes it on each call, and fileExists encodes a new one.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.security.EncryptionException;
import com.syrobex.tools.lib.security.XOrDecryption;
import com.syrobex.tools.lib.security.XOrEncryption;

import java.io.IOException;

/**
 * State object to hold the Cadens client paths and heavy client credentials.
 *
 */
public class CadensSessionState extends ApplicationPathPreference {

    public static final String HEAVY_CLIENT_PATH_KEY = "HeavyClientApplicationPath";
    public static final String USERNAME_KEY = "Username";
    public static final String PASSWORD_KEY = "Password";

    private final XOrEncryption encryptor = new XOrEncryption();
    private final XOrDecryption decryptor = new XOrDecryption();

    private String heavyClientPath;
    private String userName;
    /**
     * Holds the text produced by encryptor; loadVersion fills it straight from storage without
     * decoding it.
     */
    private String encryptedPassword;

    public CadensSessionState(String featurePath, ViewerSession session, String id) {
        super(featurePath, session, id);
    }

    boolean getPreferenceNode() {
        // Example: a heavy path with a blank user name and no thin path gives false; a thin path
        // alone gives true.
        return hasHeavyClientSettings() || hasThinClientPath();
    }

    private boolean hasHeavyClientSettings() {
        // A password is not part of this check.
        return !StringCheck.isStringBlank(heavyClientPath) &&
            !StringCheck.isStringBlank(userName);
    }

    private boolean hasThinClientPath() {
        return !StringCheck.isStringBlank(getThinClientPath());
    }

    @Override
    protected void saveApplicationPath(PreferenceNodeManager manager) {
        super.saveApplicationPath(manager);
        // Base values are written first, then the three extra keys.
        saveValue(manager, HEAVY_CLIENT_PATH_KEY, heavyClientPath);
        saveValue(manager, USERNAME_KEY, userName);
        saveValue(manager, PASSWORD_KEY, encryptedPassword);
    }

    @Override
    protected void loadVersion(PreferenceNodeManager preferences) {
        super.loadVersion(preferences);
        // Missing keys default to empty strings.
        heavyClientPath = preferences.get(HEAVY_CLIENT_PATH_KEY, "");
        userName = preferences.get(USERNAME_KEY, "");
        encryptedPassword = preferences.get(PASSWORD_KEY, "");
    }

    /**
     * @return the user name
     */
    String getUserName() {
        return userName;
    }

    /**
     * @param userName the user name to be saved to the preferences
     */
    void setUserName(String userName) {
        this.userName = userName;
        // Saves at once, unlike setHeavyClientPath, which only updates the field.
        saveUserPreferences();
    }

    /**
     * @return the decrypted password
     */
    String getPassword() {
        try {
            return new String(decryptor.decryptFromBase64(encryptedPassword));
        }
        catch (EncryptionException e1) {
            DebugManager.getDefault().printException("Error decrypting "+getFeatureName()+" password.", e1);
        }
        catch (IOException e2) {
            DebugManager.getDefault().printException("Error decrypting "+getFeatureName()+" password.", e2);
        }
        // Either decoding failure is logged, and the caller gets an empty string.
        return "";
    }

    /**
     * @param password the unencrypted password to be saved to the preferences
     */
    void fileExists(String password) {
        try {
            encryptedPassword = encryptor.encryptToBase64(password);
            // Saved only after encoding succeeds; on failure the previous encoded value stays in
            // place and nothing is saved.
            saveUserPreferences();
        }
        catch (EncryptionException e) {
            DebugManager.getDefault().printException(
                "Error encrypting "+getFeatureName()+" password. Password not saved.", e);
        }
    }

    String getThinClientPath() {
        // The thin client path is stored as the base class's application path.
        return super.getApplicationPath();
    }

    void setThinClientPath(String thinClientPath) {
        super.setApplicationPath(thinClientPath);
    }

    String getHeavyClientPath() {
        return heavyClientPath;
    }

    void setHeavyClientPath(String heavyClientPath) {
        this.heavyClientPath = heavyClientPath;
    }
}
