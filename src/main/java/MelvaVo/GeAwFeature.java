/*
 * Registers the GE AW launch feature and builds its per-session state. createFeatureSessionState
 * creates a launch registry and a GeawConfig, traces how the configuration was judged, and only
 * when the config is usable logs in with a callback that stores the returned application list on
 * that config. The config is returned even when unusable, and createDefaultFrameExtender later
 * casts the launch state back to GeawConfig to build each frame's extender. updateSitePreferences
 * copies the two server URLs from the settings map into this feature's preference node.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.List;
import java.util.Map;

/** 
 * A feature that adds a menu item for the launch of the GE AW application.
 */
public class GeAwFeature
    extends LaunchFeature
{
    /**
     * One identifier serves as the feature path handed to the base class and as the id given to
     * each frame extender.
     */
    private static final String GEAW_ID = "GEAW";

    /**
     * Creates a GE AWServer integration feature.
     */
    public GeAwFeature()
    {
        super(GEAW_ID);
    }

    /** {@inheritDoc} */
    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState launchConfig, ViewingFrame frame)
    {
        // Relies on the launch state being the GeawConfig built in createFeatureSessionState; any
        // other state type would fail this cast.
        return new GeAwFrameExtender(GEAW_ID, frame, (GeawConfig)launchConfig);
    }

    /** {@inheritDoc} */
    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session)
    {
        // Each session gets its own registry, so launch ids are kept per session and shared by all
        // of that session's frames.
        GeAwLaunchRegistry registry = new GeAwLaunchRegistry();
        final GeawConfig config = new GeawConfig(getFeaturePath(), session, registry, getName());

        // Runs when the login reports the applications and fills the config, which is what later
        // lets menu managers build their tool lists.
        ApplicationsCallback callback = new ApplicationsCallback()
        {
            @Override
            public void onApplicationsLoaded(List<GeawApplication> applications)
            {
                DebugUtilities.printTrace("Obtained the list of applications from the GE AW Server.");
                config.setApplications(applications);
            }
        };

        // These three values are read only for the trace output below; the login further down uses
        // different service-URL getters.
        String geawPath = config.getApplicationPath();
        String pacsServerUrl = config.getPacsServerUrl();
        String geawServerUrl = config.getGeawServerUrl();

        Log.trace("==== Trying to determine if the GE AW integration feature is properly configured ===========");
        Log.trace("The user preferences GE AW integration application path is: " + geawPath);
        Log.trace("The user preferences GE AW integration application path" +
            (config.hasApplicationPath() ? " is " : " is not ") + "valid");
        Log.trace("The server GEAW configuration settings are: PACSServerUrl: " + pacsServerUrl +
            ", GEAWSServerServiceUrl: " + geawServerUrl);
        Log.trace("The server GEAW configuration settings" +
            (config.hasServerUrls() ? " are " : " are not ") + "valid.");
        Log.trace("The GEAW integration" + (config.isUsable() ? " is " : " is not ") +
            "properly configured.");
        Log.trace("----------------------------------------------------------------------------------------");

        // Login is attempted only when the config reports itself usable; otherwise the config
        // stays without applications.
        if (config.isUsable())
        {
            String geawDevicePath = config.getApplicationPath();
            String pacsWebServiceUrl = config.getPacsWebServiceUrl();
            String geawServiceUrl = config.getGeawServiceUrl();
            GeawLauncher.login(geawDevicePath, pacsWebServiceUrl, geawServiceUrl, session, callback);
        }
        else
        {
            DebugUtilities.printWarning("The GE AW integration is not properly configured. The integration " +
                "will be disabled.");
        }

        // The config is returned in both cases, so the session still holds a feature state when
        // the integration is disabled.
        return config;
    }

    /** {@inheritDoc} */
    @Override
    public void updateSitePreferences(PreferencesWrapper sitePreferences, Map settings)
    {
        // Base settings are written first, then the two GE AW server URLs are added under the
        // feature's own node.
        super.updateSitePreferences(sitePreferences, settings);

        PreferencesWrapper featureNode = sitePreferences.child(getFeaturePath());
        // Settings keys are the feature name, a dash and the preference name; Map.get yields null
        // when the key is absent.
        putIfPresent(featureNode, "PACSServerURL",
            settings.get(getFeatureName() + "-" + "PACSServerURL"));
        putIfPresent(featureNode, "GEAWServerURL",
            settings.get(getFeatureName() + "-" + "GEAWServerURL"));
    }

    /** {@inheritDoc} */
    @Override
    public String getName()
    {
        return "GE AW";
    }

    /** {@inheritDoc} */
    @Override
    public boolean requiresPacs()
    {
        // Unlike the DICOM directory feature, this one needs a PACS connection.
        return true;
    }
}
