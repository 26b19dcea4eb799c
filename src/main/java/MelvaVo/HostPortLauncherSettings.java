/*
 * Credential launcher settings that add a server host name and port to the inherited credentials.
 * The settings are stored in a preference node that the session's window manager looks up by name.
 * Values load lazily: the getters call ensureLoaded, which leads to loadVersion filling both
 * fields. Each setter writes every setting back at once through saveUserPreferences. The launcher
 * counts as configured only when the inherited credentials and both new values are present.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.CredentialLauncher;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

public class HostPortLauncherSettings extends CredentialLauncher {

    public static final String HOSTNAME_KEY = "hostname";
    public static final String PORT_KEY = "port";
    
    private final String nodeName;
    private final String displayName;
    private String hostName;
    private String portNumber;

    public HostPortLauncherSettings(final ViewerSession session, final String nodeName, final String displayName,
            final String featurePath) {
        super(session, featurePath);
        this.nodeName = nodeName;
        this.displayName = displayName;
    }

    /**
     * Null values are skipped, so a field that was never loaded or set does not overwrite what is
     * stored; the value already stored under the key is passed along with the new one.
     */
    private void putPreference(final PreferenceNodeManager nodeManager, final String key, final String value) {
        if (null != value) {
            nodeManager.put(key, value, nodeManager.get(key, null));
        }
    }

    @Override
    protected PreferenceNodeManager getPreferenceManager() {
        return getSession().getWindowManager().getPreferenceNode(nodeName);
    }

    @Override
    public void saveUserPreferences() {
        super.saveUserPreferences();
        final PreferenceNodeManager nodeManager = getPreferenceManager();
        putPreference(nodeManager, HOSTNAME_KEY, hostName);
        putPreference(nodeManager, PORT_KEY, portNumber);
    }

    @Override
    protected void loadVersion(final PreferenceNodeManager nodeManager) {
        super.loadVersion(nodeManager);
        hostName = nodeManager.get(HOSTNAME_KEY, null);
        // A port that was never saved defaults to 1200, while a missing host name stays null and
        // so keeps hasCredentials false.
        portNumber = nodeManager.get(PORT_KEY, "1200");
    }
    
    @Override
    protected String getDefaultClientPath() {
        // The display name doubles as the default client path.
        return displayName;
    }

    @Override
    public boolean hasCredentials() {
        return super.hasCredentials() && !StringCheck.isStringBlank(hostName) && !StringCheck.isStringBlank(portNumber);
    }

    String getHostName() {
        ensureLoaded();
        return hostName;
    }

    String getPortNumber() {
        ensureLoaded();
        return portNumber;
    }

    /**
     * Saves at once, so a caller that sets host and port one after the other causes two full
     * saves.
     */
    void setHostName(final String hostName) {
        this.hostName = hostName;
        saveUserPreferences();
    }

    void setPortNumber(final String portNumber) {
        this.portNumber = portNumber;
        saveUserPreferences();
    }

}
