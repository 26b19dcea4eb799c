/*
 * Holds the GE AW integration state of one session and notifies two groups of listeners. Server
 * URLs are read from the preference manager of nodeName on every call, so a change applies at
 * once; the application path comes from ApplicationPathPreference. Status listeners hear of
 * application path changes straight away, and of registry changes later on the event thread,
 * because the constructor registers this object with the registry. Applications listeners hear
 * each time setApplications stores a new list, which also marks the state as loaded.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Session.ViewerSession;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

/**
 * Session state of the GE AW integration: the application path from the user preferences, the
 * PACS and GE AW server URLs from the site preferences, the applications listed at login and the
 * launch registry of the session.
 */
public class GeawConfig
    extends ApplicationPathPreference
    implements ConfigChangeListener
{
    static final String PACS_SERVER_URL_KEY = "PACSServerURL";
    static final String GEAW_SERVER_URL_KEY = "GEAWServerURL";

    private final String nodeName;
    private final GeAwLaunchRegistry registry;
    private final List<StatusListener> statusListeners = new ArrayList<StatusListener>();
    private final List<ApplicationsListener> applicationsListeners = new ArrayList<ApplicationsListener>();
    private List<GeawApplication> applications = new ArrayList<GeawApplication>();
    /**
     * False until setApplications first runs; nothing sets it back to false.
     */
    private boolean loaded = false;

    public GeawConfig(String nodeName, ViewerSession session, GeAwLaunchRegistry registry, String name)
    {
        super(nodeName, session, name);
        this.nodeName = nodeName;
        this.registry = registry;
        registry.addListener(this);
    }

    public GeAwLaunchRegistry getRegistry()
    {
        return registry;
    }

    private String getServerSetting(String key)
    {
        // Returns null when the key is missing, which hasServerUrls treats like a blank value.
        return getSession().getWindowManager().getPreferenceManager(nodeName).get(key, null);
    }

    public String getPacsServerUrl()
    {
        return getServerSetting(PACS_SERVER_URL_KEY);
    }

    public String getGeawServerUrl()
    {
        return getServerSetting(GEAW_SERVER_URL_KEY);
    }

    /** The web service of the PACS that GE AW reads the studies from: the configured PACS server URL. */
    public String getPacsWebServiceUrl()
    {
        return getPacsServerUrl();
    }

    /** The service of the GE AW server: the configured GE AW server URL. */
    public String getGeawServiceUrl()
    {
        return getGeawServerUrl();
    }

    public boolean hasApplicationPath()
    {
        return hasValidApplicationPath();
    }

    public boolean hasServerUrls()
    {
        // Both URLs must be non-blank, and a value of only whitespace counts as blank.
        return !StringUtils.isBlank(getPacsServerUrl()) && !StringUtils.isBlank(getGeawServerUrl());
    }

    /** Whether the integration is configured well enough to log in and launch. */
    public boolean isUsable()
    {
        return hasApplicationPath() && hasServerUrls();
    }

    @Override
    public void setApplicationPath(String applicationPath)
    {
        super.setApplicationPath(applicationPath);
        // Runs on the caller's thread, unlike the notifications that come from the registry.
        fireStatusChanged();
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public List<GeawApplication> getApplications()
    {
        // Returns the stored list itself, not a copy.
        return applications;
    }

    /** Stores the applications listed by the GE AW server and notifies the applications listeners. */
    public void setApplications(List<GeawApplication> applications)
    {
        // The list is copied, so later changes the caller makes to its own list do not alter the
        // stored applications.
        this.applications = new ArrayList<GeawApplication>(applications);
        loaded = true;
        // Iterating over a copy lets a listener add or remove listeners while it is being
        // notified, without a ConcurrentModificationException.
        for (ApplicationsListener listener : new ArrayList<ApplicationsListener>(applicationsListeners))
        {
            listener.onApplicationsChanged();
        }
    }

    public void addApplicationsListener(ApplicationsListener listener)
    {
        applicationsListeners.add(listener);
    }

    public void removeApplicationsListener(ApplicationsListener listener)
    {
        applicationsListeners.remove(listener);
    }

    public void addStatusListener(StatusListener listener)
    {
        statusListeners.add(listener);
    }

    public void removeStatusListener(StatusListener listener)
    {
        statusListeners.remove(listener);
    }

    /** A launch has ended: the registered launches may have changed. */
    @Override
    public void onConfigChange()
    {
        // Posted to the event dispatch thread so status listeners can update Swing components.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                fireStatusChanged();
            }
        });
    }

    final void fireStatusChanged()
    {
        for (StatusListener listener : new ArrayList<StatusListener>(statusListeners))
        {
            listener.onStatusChanged();
        }
    }
}
