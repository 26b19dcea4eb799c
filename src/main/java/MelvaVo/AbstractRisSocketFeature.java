package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;

/**
 * Sends the messages of a RIS integration over a socket connection.
 * <p>
 * @see RisPreferenceExtender
 */
public abstract class AbstractRisSocketFeature extends AbstractRisFeature {

    /**
     * @param id          The integration's id.
     * @param messageBuilder Creates the text that gets sent by the communication service.
     */
    protected AbstractRisSocketFeature(String id, MessageBuilder messageBuilder, AckBuilder response) {
        super(id, messageBuilder, response);
    }

    /**
     * Adds a hostname and port preference to the Melvavo application.
     */
    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState launchState, ViewingFrame frame) {
        // The pane is titled with the integration id.
        String name = getId();
        ViewerSession session = frame.getSession();
        // The cast holds because AbstractRisFeature.createSessionState always returns
        // RisPreferences.
        RisPreferences risPrefs = (RisPreferences) launchState;
        return new RisPreferenceExtender(name, session, risPrefs);
    }

    @Override
    protected RisConnection createConnection(String remoteName, ViewerSession session, RisPreferences risPrefs) {
        // Builds the same connection as the inherited createConnection.
        return new RisConnection(remoteName, risPrefs, messageBuilder, ackBuilder);
    }

    @Override
    protected Optional<ThirdPartyMessageLauncher> wrapResult(RisConnection connection) {
        // The result is always present for socket features.
        return Optional.of(new ThirdPartyMessageLauncher(connection));
    }
}
