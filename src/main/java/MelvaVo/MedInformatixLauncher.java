/*
 * Defines the MedInformatix RIS feature on top of AbstractRisFeature. The feature holds one
 * CloseChartMessageBuilder and no ack builder. Each time a session state is created, that
 * builder's stripper is replaced with one built from the new session's postfix identifiers, so the
 * builder cannot build until the first session state exists. Frames get a
 * MedInformatixFrameExtender. buildOrderMessage offers a standalone way to build a message without
 * touching the shared builder.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class MedInformatixLauncher extends AbstractRisFeature {

    public static final String VIEW_ORDER_ID = "view-order-MedinformatixRis";
    private static final String MENU_LABEL = "View in MedInformatix";
    private static final String DETAILS_TITLE = "MedInformatix View Details";
    private static final String ICON_NAME = "medinformatix_ris.png";
    static final ActionDescriptor VIEW_ACTION = new ActionDescriptor(VIEW_ORDER_ID, DETAILS_TITLE, Icons.getIcon(ICON_NAME), MENU_LABEL,
            0, false);

    static final String DISPLAY_NAME = "MedInformatix";
    static final String FEATURE_KEY = "Medinformatix";
    /**
     * Joined as FEATURE_KEY + "-" + POST_FIX_KEY, giving the control-file key
     * Medinformatix-PostFixIdentifiers.
     */
    static final String POST_FIX_KEY = "PostFixIdentifiers";

    public MedInformatixLauncher() {
        super(FEATURE_KEY, new CloseChartMessageBuilder(), null);
    }

    @Override
    public String getName() {
        return DISPLAY_NAME;
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState sessionState, ViewingFrame frame) {
        // The cast fails with ClassCastException if the feature session found for this feature is
        // not a MedInformatixSessionState.
        MedInformatixSessionState medinformatixSession = (MedInformatixSessionState) frame.getSession().getFeatureSession(this);
        return new MedInformatixFrameExtender(frame, medinformatixSession);
    }

    static String buildOrderMessage(String studyInstanceId, String accessionNumber, MedInformatixSessionState session) {
        CloseChartMessageBuilder builder = new CloseChartMessageBuilder();
        builder.setStripper(new PostFixStripper(session.getPostFixIdentifiers()));
        // The builder's output already ends in a newline, so the returned message ends in two.
        return builder.buildMessage(studyInstanceId, accessionNumber) + "\n";
    }

    @Override
    protected Optional<ThirdPartyMessageLauncher> wrapResult(RisConnection connection) {
        return Optional.absent();
    }

    @Override
    protected RisPreferences createSessionState(ViewerSession session, PreferenceNodeInterface parent, String name,
            MessageBuilder messageBuilder, AckBuilder ackBuilder) {
        // uses the builders held by the feature, not the ones passed in
        MedInformatixSessionState result = new MedInformatixSessionState(session, parent, name, this.messageBuilder, this.ackBuilder, getName());
        PostFixStripper stripper = new PostFixStripper(result.getPostFixIdentifiers());
        ((CloseChartMessageBuilder) this.messageBuilder).setStripper(stripper);
        return result;
    }

}
