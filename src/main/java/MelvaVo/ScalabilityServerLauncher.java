/*
 * Application path settings for a scalability server that also keep a PACS name, saved and loaded
 * alongside the path in the same preference node. Once markStarted has been called, close asks
 * IntelliSpaceCommands to shut the portal down using the path and the PACS name. Before that,
 * close does nothing.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

public class ScalabilityServerLauncher extends ApplicationPathPreference {

    public static final String PACS_NAME_KEY = "PacsName";
    private static String SERVICE_NAME = "ScalabilityServer";
    private String pacsName;
    private String serverUrl;
    private boolean started;

    public ScalabilityServerLauncher(final String nodeName, final ViewerSession session, final String featurePath) {
        super(nodeName, session, featurePath);
    }

    /**
     * True only when both the application path and the PACS name are non-blank; reading the PACS
     * name loads the stored values first.
     */
    public boolean getPreferenceNode() {
        return !StringCheck.isStringBlank(getApplicationPath()) && !StringCheck.isStringBlank(getPacsName());
    }

    @Override
    protected void saveApplicationPath(final PreferenceNodeManager nodeManager) {
        super.saveApplicationPath(nodeManager);
        // The PACS name is saved right after the inherited path, so both are written in one save.
        saveValue(nodeManager, PACS_NAME_KEY, pacsName);
    }

    @Override
    protected void loadVersion(final PreferenceNodeManager nodeManager) {
        super.loadVersion(nodeManager);
        pacsName = nodeManager.get(PACS_NAME_KEY, null);
    }

    @Override
    public void close() {
        if (!started) {
            return;
        }
        // The started flag is not cleared here, so a second close call repeats the shutdown
        // request.
        IntelliSpaceCommands.shutDownPortal(getApplicationPath(), pacsName);
    }

    public String getPacsName() {
        loadApplicationPath();
        return pacsName;
    }

public void setPacsName(String pacsName) {
        this.pacsName = pacsName;
        saveUserPreferences();
    }

public String getPortalName() {
    // Read from the control file section "MelvaVo3rdParty" under the key
    // "IntelliSpacePortal-ScalabilityServer".
    return getSession().getControlFile().GetStringValue("InteleViewer3rdParty", "IntelliSpacePortal-" + SERVICE_NAME);
}

public void markStarted() {
    started = true;
}
}
