/*
 * Keeps the ClickView manager for a session in step with the preferences. The manager starts as an
 * unavailable placeholder and is replaced in the constructor once the URL is loaded. After that,
 * getManager rebuilds it whenever the preferences read now differ from the ones it was built with.
 * A working manager is created only when the preferences validate as available; otherwise an
 * unavailable manager carries the failing status.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.ClickViewManager;
import com.syrobex.worklist.integration.ClickViewManager.AvailabilityStatus;
import com.syrobex.worklist.integration.ClickViewManager.ClickViewPreferences;

public class ClickViewFeatureState extends ServerUrlPreference
{
    /**
     * The placeholder keeps the field non-null even before the constructor replaces it.
     */
    private ClickViewManager manager = new UnavailableClickViewManager(AvailabilityStatus.PREFERENCES_NOT_READ);

    public ClickViewFeatureState(ViewerSession p_session, String p_viewerPath, String p_featureName)
    {
        super(p_session, p_viewerPath, p_featureName);

        // loadUrl runs first, so the URL is in place before the preferences are read and the
        // manager is built.
        loadUrl();
        manager = createManager(ClickViewSettings.fromPreferences(getPreferenceNode()));
    }

    private ClickViewManager createManager(final ClickViewPreferences p_preferences)
    {
        AvailabilityStatus status = p_preferences.validate();
        if (status == AvailabilityStatus.AVAILABLE)
        {
            DebugUtilities.printDebug("Creating ClickViewManager for sesssion ID: %s", getSession().getSessionId());
            // The session user name and password are captured here; the manager keeps them until
            // it is rebuilt.
            return new ClickViewManagerImpl(p_preferences, getSession().getUsername(), getSession().getPassword());
        }
        return new UnavailableClickViewManager(status);
    }

    public ClickViewManager getManager()
    {
        ClickViewPreferences preferences = manager.getPreferences();
        ClickViewPreferences currentPreferences = ClickViewSettings.fromPreferences(getPreferenceNode());
        // Equal preferences reuse the existing manager; any difference, such as a new domain,
        // triggers a rebuild with the new values.
        if (!preferences.equals(currentPreferences))
        {
            manager = createManager(currentPreferences);
        }
        return manager;
    }
}
