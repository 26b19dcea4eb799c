/*
 * Stores a client path, username and password in a preference node that the subclass supplies.
 * Each getter calls ensureLoaded, which runs onFirstLoad once and then reloads all three values
 * from preferences. Each setter changes its field and then saves all three at once, so in-memory
 * values and preferences stay in step.
 */
package Viewer.Launch3rdParty;

import StringUtilities.StringCheck;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

public abstract class CredentialLauncher extends LaunchSessionState {
	private boolean firstLoad = true;
	private String clientPath;
	private String username;
	private String password;
	
	public static final String CLIENT_PATH_KEY = "clientpath";
	public static final String USERNAME_KEY = "username";
	public static final String PASSWORD_KEY = "password";
	
	public CredentialLauncher(ViewerSession session, String version) {
		super(session, version);
	}
	
	private void putPreference(PreferenceNodeManager preferences, String key, String value) {
		if (value != null) {
			// Passes the currently stored value as the third argument. Null fields are skipped, so
			// a value that was never loaded or set does not overwrite what is stored.
			preferences.put(key, value, preferences.get(key, null));
		}
	}
	
	protected abstract PreferenceNodeManager getPreferenceManager();
	protected abstract String getDefaultClientPath();
	protected void onFirstLoad() {}
	
	@Override
	public void saveUserPreferences() {
		super.saveUserPreferences();
		PreferenceNodeManager preferences = getPreferenceManager();
		
		putPreference(preferences, CLIENT_PATH_KEY, clientPath); 
		putPreference(preferences, USERNAME_KEY, username); 
		putPreference(preferences, PASSWORD_KEY, password); 
	}
	
	@Override
	protected void loadVersion(PreferenceNodeManager preferences) {
		super.loadVersion(preferences);
		// If nothing is stored, the client path falls back to the subclass default; username and
		// password fall back to null.
		clientPath = preferences.get(CLIENT_PATH_KEY, getDefaultClientPath());
		username = preferences.get(USERNAME_KEY, null);
		password = preferences.get(PASSWORD_KEY, null);
	}

	protected void ensureLoaded() {
		// onFirstLoad runs only before the first reload, never on later calls.
		if (firstLoad) {
			onFirstLoad();
			firstLoad = false;
		}
		// Reloads on every call, so a getter reflects the stored preferences rather than any
		// earlier field value.
		loadVersion(getPreferenceManager());
	}
	
	public boolean hasCredentials() {
		ensureLoaded();
		// Returns true only when all three values are non-blank after reloading.
		return !StringCheck.isStringBlank(clientPath) && !StringCheck.isStringBlank(username)
				&& !StringCheck.isStringBlank(password);
	}
	public String getClientPath() {
		ensureLoaded();
		return clientPath;
	}
	public String getPassword() {
		ensureLoaded();
		return password;
	}
	public String getUsername() {
		ensureLoaded();
		return username;
	}
	
	public void setClientPath(String clientPath) {
		this.clientPath = clientPath;
		saveUserPreferences();
	}
	public void setPassword(String password) {
		this.password = password;
		saveUserPreferences();
	}
	public void setUsername(String username) {
		this.username = username;
		saveUserPreferences();
	}
	
	
}
