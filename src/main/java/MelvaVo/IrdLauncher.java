/*
 * IRD RIS feature built on AbstractRisFeature with the open-report message builder and the
 * matching open-report acknowledgement builder. Creating a session's feature state first registers
 * the "View in IRD RIS" action under the utilities category, then defers to the parent. Frames get
 * an IrdRisFrameExtender backed by that session state. wrapResult returns absent, so no
 * ThirdPartyMessageLauncher is produced for a connection.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

public class IrdLauncher
extends AbstractRisFeature {
    public static final String ACTION_ID = "view-order-IrdRis";
    private static final String actionTitle = "IRD View Details";
    private static final String actionLabel = "View in IRD RIS";
    private static final String iconName = "ird_ris.png";
    static final ActionDescriptor viewDetailsAction = new ActionDescriptor(ACTION_ID, "IRD View Details", Icons.getIcon(iconName), actionLabel, 0, false);
    private static final String featureName3 = "Ird";

    public IrdLauncher() {
        super(featureName3, new OpenReportMessageBuilder(), new AckOpenReportPayloadBuilder());
    }

    @Override
    public String getName() {
        return featureName3;
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState lss, ViewingFrame vf) {
        ViewerSession vs = vf.getSession();
        // The session's state for this feature must implement RisPreferences, or this cast throws
        // ClassCastException.
        return new IrdRisFrameExtender(vf, (RisPreferences)vs.getFeatureSession(this));
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession vs) {
        vs.getActionRegistry().registerDescriptor(viewDetailsAction, ActionCategories.utilities);
        return super.createFeatureSessionState(vs);
    }

    @Override
    protected Optional<ThirdPartyMessageLauncher> wrapResult(RisConnection ris) {
        return Optional.absent();
    }

}
