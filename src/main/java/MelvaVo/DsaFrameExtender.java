/*
 * Attaches one DsaController to a frame and offers its single action as a menu item in both the
 * main menu and the context menu; it adds nothing to the toolbar.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * FrameExtender that extends frame menus with DSA specific features.
 */
public class DsaFrameExtender extends FrameExtender {
  private final DsaController controller;

  public DsaFrameExtender(ViewingFrame frame) {
    super(frame.getSession());
    // Creating the controller also registers its frame and session listeners.
    controller = new DsaController(frame);
  }

  @Override
  public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
    return false;
  }

  @Override
  public boolean extendMenu(MenuType type, MinimalMenuInterface menu) {
    // Both menus get items built from the same Action, so enabling or disabling it shows in both
    // places.
    if (type == FeatureMenuType.MAIN_MENU) {
      Action action = controller.getAction();
      menu.add(createMenuItem(action));
      return true;
    }

    if (type == FeatureMenuType.CONTEXT_MENU) {
      Action action = controller.getAction();
      menu.add(createMenuItem(action));
      return true;
    }

    return false;
  }
}
