/*
 * InteleRIS integration that delivers messages by writing them to a file named inteleris.txt in
 * the user's home directory. Messages pass through unchanged because the formatter returns its
 * message argument, and no acknowledgement builder is given to the parent. wrapResult wraps each
 * connection it receives in a ThirdPartyMessageLauncher.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.io.File;

public class InteleRisLauncher
extends AbstractThirdPartyIntegration<ThirdPartySessionState, MessageWriterFileConnection> {
    private static final String featureName2 = "InteleRIS";

    public InteleRisLauncher() {
        super(featureName2, InteleRisLauncher.createIdentityFormatter(), null);
    }

    private static MessageBuilder createIdentityFormatter() {
        return new MessageBuilder(){

            @Override
            public String buildMessage(String prefix, String message) {
                return message;
            }
        };
    }

    @Override
    protected MessageWriterFileConnection createConnection(String prefix, ViewerSession vs, ThirdPartySessionState sessionState) {
        // Built from the user.home system property on each call, e.g. /home/u/inteleris.txt on a
        // Unix-like system.
        File file = new File(System.getProperty("user.home") + File.separator + "inteleris.txt");
        MessageWriterFileConnection msgWriterFileConnection = new MessageWriterFileConnection(featureName2, sessionState, this.messageBuilder, this.ackBuilder, file);
        return msgWriterFileConnection;
    }

    @Override
    protected ThirdPartySessionState createSessionState(ViewerSession vs, PreferenceNodeInterface prefNode, String prefix, MessageBuilder messageBuilder, AckBuilder ackBuilder2) {
        return new ThirdPartySessionState(vs, prefNode, featureName2, this.messageBuilder, this.ackBuilder, this.getName());
    }

    @Override
    public String getName() {
        return featureName2;
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState lss, ViewingFrame vf) {
        return null;
    }

    @Override
    protected Optional<ThirdPartyMessageLauncher> wrapResult(MessageWriterFileConnection config) {
        return Optional.of(new ThirdPartyMessageLauncher(config));
    }

}
