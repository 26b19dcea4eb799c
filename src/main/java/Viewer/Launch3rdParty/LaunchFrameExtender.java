/*
 * Adds a launch handler's entries to a ViewingFrame. Menus are extended only for MENU_TYPE_14 and
 * toolbars only for the VIEW3D category. For any other menu or category the methods return false;
 * otherwise they return the handler's own result.
 */
package Viewer.Launch3rdParty;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.JToolBar;
import Viewer.Feature.ToolBarCategory;

/**
 * A baseclass for FrameExtenders using the LaunchFeature
 *
 *
 */
public class LaunchFrameExtender extends FrameExtender {
	private final Launch3rdPartyHandler launcher;
	
	public LaunchFrameExtender(ViewingFrame mainFrame, Launch3rdPartyHandler launcher){
		super(mainFrame.getSession());
		this.launcher = launcher;
	}
	
	@Override
	public boolean extendMenu(MenuType menu, MinimalMenuInterface mmi) {
		if (menu != FeatureMenuType.MENU_TYPE_14) {
			return false;
		}
		return launcher.addToMenu(mmi);
	}

	@Override
	public boolean extendToolBar(ToolBarCategory tool, JToolBar jtb) {
		if (tool != ToolBarCategory.VIEW3D) {
			return false;
		}
		
		// Returns whatever the handler reports about adding its toolbar entry.
		return launcher.addToToolBar(jtb);
	}

	public Launch3rdPartyHandler getLauncher() {
		return launcher;
	}
}
