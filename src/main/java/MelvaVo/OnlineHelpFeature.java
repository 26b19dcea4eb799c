/*
 * Feature that provides online help and needs a PACS. Each session gets an OnlineHelpSessionState,
 * which registers the help action descriptor. Suitable frames get an OnlineHelpExtender.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.event.KeyEvent;

public class OnlineHelpFeature extends Feature {

    private static final String helpLabelText = OnlineHelpStrings.getLocalizedString("OnlineHelpFeature.OnlineHelp.Label");

    /**
     * Package-visible so OnlineHelpSessionState can register it; H is the mnemonic key, and label
     * and tooltip share one string.
     */
    static final ActionDescriptor helpActionDescriptor = new ActionDescriptor("ONLINE_HELP", helpLabelText,
            Icons.getIcon("document.png"), helpLabelText, KeyEvent.VK_H, false);

    public OnlineHelpFeature() {
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
        // Any AbstractMainframe gets the help extender; other frames get none.
        if (!(mainFrame instanceof AbstractMainframe)) {
            return null;
        }
        return new OnlineHelpExtender((AbstractMainframe)mainFrame);
    }

    @Override
    public String getName() {
        return OnlineHelpStrings.getLocalizedString("OnlineHelpFeature.OnlineHelp.Feature.Name");
    }

    @Override
    public boolean requiresPacs() {
        return true;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        // The help descriptor is registered as a side effect of creating this state.
        return new OnlineHelpSessionState(session);
    }

}
