/*
 * Adds a check-box menu item that toggles automatic login to one menu type of a main frame. The
 * constructor builds the AUTO-LOGIN action around an AutoLoginHandler and seeds its checked state
 * from whether the server bookmark for the session's base URL holds stored credentials. extendMenu
 * then wraps that action in a menu item, enabled only when the session has both a username and a
 * password.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import StringUtilities.StringCheck;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Session.ViewerSession;

import javax.swing.Action;

public class AutoLoginFrameExtender extends FrameExtender {
	private final AbstractMainframe mainFrame;
	private final Action autoLoginAction;

	public AutoLoginFrameExtender(AbstractMainframe layerFrame) {
		super(layerFrame.getSession());
		this.mainFrame = layerFrame;
		autoLoginAction = mainFrame.createAction("AUTO-LOGIN", new AutoLoginHandler(this.mainFrame));
		// SwingSelectedKey is the Action key a check-box item reads for its checked state, so the
		// item opens checked when credentials are already saved.
		autoLoginAction.putValue("SwingSelectedKey", 
				AutoLoginHandler.isAutoLoginEnabled(getSession().getBaseUrl()));
	}

	@Override
	public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
		// Returns true only for MENU_TYPE_29, after adding the item; any other menu type is left
		// untouched and gets false.
		if (menuType == FeatureMenuType.MENU_TYPE_29) {
			ScalableCheckBoxMenuItem scalableCheckBoxMenuItem = new ScalableCheckBoxMenuItem(autoLoginAction);
			ViewerSession session = mainFrame.getSession();
			// if username or password are blank then automatic login cannot be used, disable menu item
			scalableCheckBoxMenuItem.setEnabled(!StringCheck.isStringBlank(session.getUsername()) && 
					!StringCheck.isStringBlank(session.getPassword()));
			menu.add(scalableCheckBoxMenuItem);
			return true;
		}
		return false;
	}

}
