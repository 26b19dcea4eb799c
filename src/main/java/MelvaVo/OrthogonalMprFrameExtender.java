/*
 * Adds the orthogonal MPR action of one viewing frame to its 3D toolbar and to its 3D menu, 3D
 * context menu and 3D tools menu. It returns true only for the targets it extended. The button and
 * all menu items get their action from the one handler built for the frame.
 */
package MelvaVo;

import Viewer.Feature.ToolBarCategory;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.JToolBar;

public class OrthogonalMprFrameExtender extends FrameExtender {

	private final OrthoMprActionHandler actions;

	public OrthogonalMprFrameExtender(ViewingFrame frame) {
		super(frame.getSession());
		this.actions = new OrthoMprActionHandler(frame);
	}

	@Override
	public boolean extendToolBar(
			ToolBarCategory category, JToolBar toolBar) {
		if (category == ToolBarCategory.VIEW3D) {
			toolBar.add(createButton(actions.getOrthoMprAction()));
			return true;
		}
		return false;
	}

	@Override
	public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
		if(menuType == FeatureMenuType.VIEW3D_MENU){
			menu.add(createMenuItem(actions.getOrthoMprAction()));
			return true;
		} else if (menuType == FeatureMenuType.VIEW3D_CONTEXT_MENU || menuType == FeatureMenuType.VIEW3D_TOOLS_MENU) {
			menu.add(createMenuItem(actions.getOrthoMprAction()));
			return true;
		}
		return false;
	}

}
