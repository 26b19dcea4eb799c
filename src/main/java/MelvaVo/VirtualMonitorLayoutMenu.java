/*
 * Popup menu of fixed grid layouts labelled "1 x 1" to "1 x 6". Each item is bound to a
 * LayoutChangeAction for its grid under the shared CHANGE-VIRTUAL-MONITOR-LAYOUT command and shows
 * a black grid icon.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class VirtualMonitorLayoutMenu extends JPopupMenu {

   private static final int maxColumns = 6;

   public VirtualMonitorLayoutMenu(ViewingFrame mainFrame) {
      super(Messages.get("VirtualMonitorLayoutMenu.Menu.Label"));
      setBorder(BorderFactory.createTitledBorder(Messages.get("VirtualMonitorLayoutMenu.Border.Title")));
      addGridItems("CHANGE-VIRTUAL-MONITOR-LAYOUT", this, mainFrame);
   }

   /**
    * The loop runs from 1 to maxColumns inclusive, so the constructor adds six items.
    */
   private static void addGridItems(String actionCommand, JComponent component, ViewingFrame mainFrame) {
      for (int y = 1; y <= maxColumns; y++) {
         component.add(createGridItem(actionCommand, new Grid(1, y), "1 x " + y, mainFrame));
      }
   }

   private static ScalableMenuItem createGridItem(String actionCommand, Grid grid, String label, ViewingFrame mainFrame) {
      return new ScalableMenuItem(actionCommand, label, GridUtils.createBlackIcon(grid), 0, new LayoutChangeAction(mainFrame, grid));
   }

   /**
    * Refreshes the look and feel of the menu tree before each display.
    */
   @Override
   public void show(Component invoker, int x, int y) {
      SwingUtilities.updateComponentTreeUI(this);
      super.show(invoker, x, y);
   }
}
