/*
 * Base for launch features that pair a ThirdPartySessionState with an AbstractMessageSender. For
 * each viewer session it builds the state from the feature's preference node, creates the sender
 * from that state, then hands the sender and an optional order listener back to the state.
 * Subclasses supply the three factory methods and fix the concrete state and sender types through
 * the type parameters.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.Map;

public abstract class AbstractThirdPartyIntegration<SessionState extends ThirdPartySessionState, Communicator extends AbstractMessageSender>
        extends LaunchFeature {

    protected final MessageBuilder messageBuilder;
    protected final AckBuilder ackBuilder;

    protected AbstractThirdPartyIntegration(final String name, final MessageBuilder messageBuilder,
            final AckBuilder ackBuilder) {
        super(name);
        this.messageBuilder = messageBuilder;
        this.ackBuilder = ackBuilder;
    }

    protected abstract SessionState createSessionState(ViewerSession session, PreferenceNodeInterface preferences,
            String featureName, MessageBuilder messageBuilder, AckBuilder ackBuilder);

    protected abstract Communicator createConnection(String featureName, ViewerSession session,
            SessionState sessionState);

    protected abstract Optional<ThirdPartyMessageLauncher> wrapResult(Communicator communicator);

    @Override
    public FeatureSessionState createFeatureSessionState(final ViewerSession session) {
        PreferenceNodeManager preferences = session.getWindowManager()
                .getFeatureNodeManager(getFeaturePath());
        final String featureName = getName();
        // The state must exist before the sender, because createConnection receives it and senders
        // read their retry settings from it.
        SessionState sessionState = createSessionState(session, preferences, featureName, messageBuilder, ackBuilder);
        Communicator communicator = createConnection(featureName, session, sessionState);
        // setCommunicator accepts only one call per state, and subscribes the wrapped listener to
        // workflow events when wrapResult returns one.
        sessionState.setCommunicator(communicator, wrapResult(communicator));
        return sessionState;
    }

    @Override
    public void updateSitePreferences(final PreferencesWrapper preferences, @SuppressWarnings("rawtypes") final Map map) {
        final PreferencesWrapper prefs = preferences.child(getFeaturePath());
        setSitePreference(prefs, AbstractMessageSender.RETRY_KEY,
                map.get(getFeatureName() + "-" + AbstractMessageSender.RETRY_KEY));
        setSitePreference(prefs, AbstractMessageSender.WAIT_RETRY_MILLIS_KEY,
                map.get(getFeatureName() + "-" + AbstractMessageSender.WAIT_RETRY_MILLIS_KEY));
    }

    /**
     * The preference node of this integration.
     */
    protected String getPreferenceNodeName() {
        return getFeaturePath();
    }

    /**
     * The integration's id, which prefixes its site settings.
     */
    protected String getId() {
        return getFeatureName();
    }

    protected static void setSitePreference(final PreferencesWrapper preferences, final String key, final Object value) {
        putIfPresent(preferences, key, value);
    }
}
