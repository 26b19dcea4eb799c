/*
 * Holds the per-session Birads state. It reads the server base URL from the session control file
 * under a "Birads-" prefixed key, and it keeps the automatic-open flag in a feature-specific child
 * of a preference node. It also owns the web launcher that opens worksheets. The constructor
 * registers an order listener for workflow item events on the session, and close removes it, so
 * close must run to detach it. The privilege check is static and logs its outcome.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class BiradsFeatureState extends LaunchSessionState
{
    private static final String AUTOMATIC_OPEN_KEY = "AutomaticOpen";
    private static final String SERVER_BASE_URL_KEY = "ServerBaseURL";

    /**
     * Used only to supply the feature path that locates the feature's own preference node.
     */
    private final BiradsLauncher urlSource;
    private final BiradsWebLauncher launcher;
    private final BiradsOrderListener layoutListener;

    public BiradsFeatureState(ViewerSession p_session, BiradsLauncher p_urlSource)
    {
        super(p_session, "Birads");
        urlSource = p_urlSource;
        // Passing this lets the launcher reach the session and the server URL when it builds
        // worksheet URLs.
        launcher = new BiradsWebLauncher(this);

        layoutListener = new BiradsOrderListener(this);
        // Registered here and removed only in close; if close is never called, the listener stays
        // attached to the session.
        p_session.addListener(WorkflowItemEvent.class, layoutListener);
    }

    @Override
    public void close()
    {
        getSession().removeListener(WorkflowItemEvent.class, layoutListener);
    }

    public static boolean hasPrivilege(ViewerSession p_session)
    {
        // The result is also traced to the debug log, for example "Birads: User has privilege to
        // use Birads.".
        boolean hasPrivilege = p_session.getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.BIRADS);
        String verb = hasPrivilege ? "has" : "does not have";
        DebugUtilities.printTrace("Birads: User " + verb + " privilege to use " + "Birads" + ".");
        return hasPrivilege;
    }

    public boolean isServerConfigured()
    {
        // A missing value and an empty string both count as not configured.
        Optional<String> serverUrl = getServerBaseUrl();
        if (!serverUrl.isPresent())
        {
            return false;
        }
        return !StringCheck.isStringEmpty(serverUrl.get());
    }

    public Optional<String> getServerBaseUrl()
    {
        String namespacedKey = namespacedKey(SERVER_BASE_URL_KEY);
        // Looks up the key "Birads-ServerBaseURL" in the third-party section of the control file;
        // a null result becomes an absent Optional.
        String url = getSession().getControlFile().GetStringValue("InteleViewer3rdParty", namespacedKey);
        return Optional.fromNullable(url);
    }

    public boolean isAutomaticOpenEnabled()
    {
        return isAutomaticOpen(getPreferenceNode());
    }

    private PreferenceNodeInterface getPreferenceNode()
    {
        return getSession().getPreferenceManager().getUserPreferenceNode();
    }

    public boolean isAutomaticOpen(PreferenceNodeInterface p_preferenceNode)
    {
        PreferenceNodeInterface featurePreferenceNode = getFeaturePreferenceNode(p_preferenceNode);
        // Defaults to false when the key has never been written, so manual launch is the initial
        // state.
        return featurePreferenceNode.getBoolean(AUTOMATIC_OPEN_KEY, false);
    }

    /**
     * Writes under the feature's child of whichever node is passed, such as the user node or the
     * node a preference pane edits.
     */
    public void setAutomaticOpen(PreferenceNodeInterface p_preferenceNode, boolean p_isAutomatic)
    {
        PreferenceNodeInterface featurePreferenceNode = getFeaturePreferenceNode(p_preferenceNode);
        boolean isAutomatic = isAutomaticOpen(featurePreferenceNode);
        featurePreferenceNode.putBoolean(AUTOMATIC_OPEN_KEY, p_isAutomatic, isAutomatic);
    }

    private PreferenceNodeInterface getFeaturePreferenceNode(PreferenceNodeInterface p_preferenceNode)
    {
        // The child path comes from the url source, so the flag lives under the feature's own node
        // rather than directly on the given node.
        return p_preferenceNode.preferenceNodeInterface(urlSource.getFeaturePath());
    }

    private static String namespacedKey(String key)
    {
        // For example, "ServerBaseURL" becomes "Birads-ServerBaseURL", which keeps Birads keys
        // apart from other entries in the shared section.
        return "Birads-" + key;
    }

    public BiradsWebLauncher getLauncher()
    {
        return launcher;
    }
}
