/*
 * Popup menu for choosing how views are linked. It holds any items added by the frame's
 * VIEW_LINK_MODE extension, then a cycle action, a separator, and auto and manual linked-stacking
 * radio items. Each time it opens, it refreshes its look and feel and marks the auto item from the
 * session's current link mode.
 */
package MelvaVo;

import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MinimalJPopupMenuAdaptor;

import Viewer.Feature.FeatureMenuType;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewLinkMode;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ViewLinkModeMenu extends JPopupMenu {

   private final ViewingFrame mainFrame;
   private final Action viewLinkAction;
   private final Action manualLinkAction;
   private final Action autoLinkAction;

   public ViewLinkModeMenu(ViewingFrame mainFrame) {
      super(Messages.get("ViewLinkModeMenu.ViewLinkMode.Menu.Label"));
      this.mainFrame = mainFrame;
      viewLinkAction = this.mainFrame.createAction("CYCLE-LINK-MODE");
      autoLinkAction = this.mainFrame.createAction(ViewLinkMode.AUTO_LINKED_STACKING.getActionCommand());
      manualLinkAction = this.mainFrame.createAction(ViewLinkMode.MANUAL_LINKED_STACKING.getActionCommand());
      ActionGroup actionGroup = new ActionGroup();
      actionGroup.add(autoLinkAction);
      actionGroup.add(manualLinkAction);
      buildMenuItems();
   }

   @Override
   public void setEnabled(boolean enable) {
      super.setEnabled(enable);
      viewLinkAction.setEnabled(enable);
      manualLinkAction.setEnabled(enable);
      autoLinkAction.setEnabled(enable);
   }

   private void buildMenuItems() {
      extendMenu();
      add(new ScalableMenuItem(viewLinkAction));
      addSeparator();
      add(new ScalableRadioButtonMenuItem(autoLinkAction));
      add(new ScalableRadioButtonMenuItem(manualLinkAction));
   }

   private void extendMenu() {
      mainFrame.extendMenu(FeatureMenuType.VIEW_LINK_MODE, new MinimalJPopupMenuAdaptor(this), false);
   }

   /**
    * Only the auto action's selected flag is written: true for AUTO_LINKED_STACKING and false for
    * any other mode.
    */
   void selectLinkMode(ViewLinkMode linkMode) {
      autoLinkAction.putValue(Action.SELECTED_KEY, linkMode == ViewLinkMode.AUTO_LINKED_STACKING);
   }

   /**
    * The selection is synced from the session just before the menu is shown, so it reflects
    * link-mode changes made while the menu was closed.
    */
   @Override
   public void show(Component invoker, int x, int y) {
      SwingUtilities.updateComponentTreeUI(this);
      selectLinkMode(mainFrame.getViewingSession().getLinkMode());
      super.show(invoker, x, y);
   }
}
