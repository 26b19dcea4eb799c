/*
 * Adds an online help item to the help menu of a main frame and keeps it hidden until online help
 * is known to be available. The item's action opens online help for the frame. Availability is
 * cached in the session's OnlineHelpSessionState: the first menu build starts an asynchronous
 * check, and later builds read the stored result instead.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Handler.BaseActionHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class OnlineHelpExtender extends FrameExtender {

    final AbstractMainframe mainFrame;
    private final Action onlineHelpAction;

    public OnlineHelpExtender(AbstractMainframe mainFrame) {
        super(mainFrame.getSession());
        this.mainFrame = mainFrame;
        // One action instance per extender, shared by every menu item it builds.
        onlineHelpAction = this.mainFrame.createAction("ONLINE_HELP", createActionHandler());
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
        // Returns true only after adding the item to the help menu; other menu types are left
        // untouched.
        if (menuType == FeatureMenuType.HELP_MENU) {
            OnlineHelpSessionState state = this.getSession().getSessionState(OnlineHelpSessionState.class);
            JMenuItem menuItem = this.createMenuItem();
            // isHelpOpen is set once a check has finished, so the stored isHelpLoaded decides
            // visibility without a new check.
            if (state.isHelpOpen()) {
                menuItem.setVisible(state.isHelpLoaded());
            } else {
                menuItem.setVisible(false);
                // Stays hidden until the asynchronous check reports that online help is available
                CallAdapter<Boolean> adapter = createVisibilityAdapter(state, menuItem);
                OnlineHelpUtil.checkOnlineHelpAsync(mainFrame.getSession(), adapter);
            }
            menu.add(menuItem);
            return true;
        } else {
            return false;
        }
    }

    private ScalableMenuItem createMenuItem() {
        return new ScalableMenuItem(onlineHelpAction);
    }

    private ActionHandler createActionHandler() {
        return new BaseActionHandler() {

            @Override
            public void executeAction(ActionEvent e) {
                OnlineHelpUtil.showOnlineHelp(mainFrame);
            }
        };
    }

    private static CallAdapter<Boolean> createVisibilityAdapter(final OnlineHelpSessionState oHSessionState, final JMenuItem menuItem) {
        return new CallAdapter<Boolean>() {

            @Override
            public void handleSuccess(Boolean result) {
                boolean visible = result;
                // Stores the result for later menu builds and updates this item in place, since it
                // was added hidden.
                oHSessionState.setHelpLoaded(visible);
                menuItem.setVisible(visible);
            }

            @Override
            public void handleFinally() {
                // Marks the check as done even when it did not succeed; the item then stays
                // hidden, and later builds use whatever isHelpLoaded holds.
                oHSessionState.setHelpOpen(true);
            }
        };
    }
}
