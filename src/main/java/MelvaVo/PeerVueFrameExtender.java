/*
 * Adds the workspace launcher's entries to the viewing frame: menu entries only for MENU_TYPE_14,
 * and a toolbar button only after the base extender has extended the toolbar.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.JToolBar;

class PeerVueFrameExtender extends QiVueFrameExtender
{

   private final PeerVueWorkspaceLauncher launcher;

   public PeerVueFrameExtender(ViewingFrame frame, VendorIntegrationLauncher handler)
   {
      super(frame, handler);
      // The handler must be a PeerVueWorkspaceLauncher, or the cast throws.
      launcher = (PeerVueWorkspaceLauncher)handler;
   }

   @Override
   public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu)
   {
      if ( menuType != FeatureMenuType.MENU_TYPE_14 )
      {
         return false;
      }
      return launcher.addToMenu(menu);
   }

   @Override
   public boolean extendToolBar(ToolBarCategory category, JToolBar toolbar)
   {
      // If the base class declined this category, no button is added.
      if ( !super.extendToolBar(category, toolbar) ) {
         return false;
      }

      ToolBarActionDropDownButton t = launcher.createToolBarButton();
      // A null button from the launcher leaves the toolbar as the base class extended it and
      // reports false.
      if ( t == null )
      {
         return false;
      }
      toolbar.add(t);
      return true;
   }
}
