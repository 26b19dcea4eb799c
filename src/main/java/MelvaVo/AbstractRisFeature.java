/*
 * Supplies the RIS-specific parts of a third-party integration. The session state is a
 * RisPreferences built from the feature's own builders, and each connection is a RisConnection on
 * that state. Site settings run the parent's update first, then copy a hostname and port into the
 * feature's preference node.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Map;

/**
 * Base for RIS integrations configured with a hostname and a port.
 */
public abstract class AbstractRisFeature extends AbstractThirdPartyIntegration<RisPreferences, RisConnection> {
    static final String risHostnameKey = "RisHostname";
    static final String risPortKey = "RisPort";

    protected AbstractRisFeature(String id, MessageBuilder messageBuilder, AckBuilder response) {
        super(id, messageBuilder, response);
    }

    @Override
    protected RisConnection createConnection(String remoteName, ViewerSession session, RisPreferences sessionState) {
        return new RisConnection(remoteName, sessionState, messageBuilder, ackBuilder);
    }

    @Override
    protected RisPreferences createSessionState(ViewerSession session, PreferenceNodeInterface node, String thirdPartyName,
            MessageBuilder messageBuilder, AckBuilder ackBuilder) {
        // The name and builder arguments are ignored: the state gets this feature's builders, and
        // getName() as its id.
        return new RisPreferences(session, node, thirdPartyName, this.messageBuilder, this.ackBuilder, getName());
    }

    @Override
    public void updateSitePreferences(PreferencesWrapper sitePrefs, Map settings) {
        super.updateSitePreferences(sitePrefs, settings);
        PreferencesWrapper prefs = sitePrefs.child(getPreferenceNodeName());
        // A settings key is the integration id, a dash and the key name, so an id of
        // SoftInformatique reads SoftInformatique-RisHostname and SoftInformatique-RisPort.
        setSitePreference(prefs, risHostnameKey, settings.get(getId() + "-" + risHostnameKey));
        setSitePreference(prefs, risPortKey, settings.get(getId() + "-" + risPortKey));
    }
}
