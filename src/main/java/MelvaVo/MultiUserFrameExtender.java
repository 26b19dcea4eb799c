/*
 * Builds the switch-users action for a frame and adds it to the File menu only.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Handler.SwitchUsersHandler;

import javax.swing.Action;

public class MultiUserFrameExtender extends FrameExtender {

    private final AbstractMainframe mainFrame;
    private final Action switchUsersAction;

    public MultiUserFrameExtender(AbstractMainframe mainFrame) {
        super(mainFrame.getSession());
        this.mainFrame = mainFrame;
        // Uses the descriptor id registered by MultiUserFeature; the handler performs the switch.
        switchUsersAction = this.mainFrame.createAction("SWITCH-USERS", new SwitchUsersHandler());
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface mmi) {
        // Returns true only when an item was added, which is for the File menu.
        if (menuType == FeatureMenuType.FILE) {
            mmi.add(new ScalableMenuItem(switchUsersAction));
            return true;
        }

        return false;
    }

}
