/*
 * Reads this launcher's settings from a fixed section of the session's control file, with every
 * key prefixed by NorthStarLauncher.NAME. The server URL and user name are returned as stored. The
 * password is stored as an encrypted hex string and is decrypted on every call.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.encryption.DecryptionException;
import com.syrobex.tools.lib.encryption.EncryptionUtils;

public class NorthStarSessionState extends ServerUrlPreference {

	private static final String USER_NAME_KEY = "SharedUserName";
	private static final String PASSWORD_KEY = "SharedPassword";
	private static final String SERVER_URL_KEY = "ServerBaseURL";

	public NorthStarSessionState(ViewerSession session, String featurePath) {
		super(session, featurePath, NorthStarLauncher.DISPLAY_NAME);
	}
	
	@Override
	public String getUrl() {
		return readSetting(SERVER_URL_KEY);
	}
	
	public String getUserName() {
		return readSetting(USER_NAME_KEY);
	}

	public String getPassword() {
		String encryptedPassword = readSetting(PASSWORD_KEY);
		try {
			return EncryptionUtils.decryptHexString(encryptedPassword);
		} catch (DecryptionException e) {
			DebugManager.getDefault()
					.printException("Error decrypting TeraRecon NorthStar password.", e);
		}
		// Reached only when decryption throws; the error is logged and an empty password is sent
		// instead.
		return "";
	}

	private String readSetting(String setting) {
		// Example: SERVER_URL_KEY becomes "NorthStar-ServerBaseURL".
		String settingName = prefixedKey(setting);
		return getSession().getControlFile().GetStringValue("InteleViewer3rdParty",
				settingName);
	}
	
	private static String prefixedKey(String key) {
		return NorthStarLauncher.NAME + "-" + key;
	}
}
