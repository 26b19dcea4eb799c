/*
 * Per-session state for online help: registers the help action descriptor and tracks two flags,
 * whether help is open and whether it is loaded. Both flags start false.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

public class OnlineHelpSessionState extends FeatureSessionState {

    private boolean helpOpen;
    private boolean helpLoaded;

    public OnlineHelpSessionState(ViewerSession session) {
        super(session);
        // Registered in the help category once for each session state created.
        session.getActionRegistry().registerDescriptor(OnlineHelpFeature.helpActionDescriptor, ActionCategories.help);
    }

    public boolean isHelpOpen() {
        return helpOpen;
    }

    public void setHelpOpen(boolean helpOpened) {
        helpOpen = helpOpened;
    }

    public boolean isHelpLoaded() {
        return helpLoaded;
    }

    public void setHelpLoaded(boolean helpLoaded) {
        this.helpLoaded = helpLoaded;
    }

}
