package MelvaVo;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class WorkspacePopupMenu extends JPopupMenu {
   
   public WorkspacePopupMenu(String label) {
      super(label);
      // The label is shown as a titled border around the menu items.
      setBorder(BorderFactory.createTitledBorder(getLabel()));
   }

   // Refreshes the look and feel of the menu before each showing.
   @Override
   public void show(Component invoker, int x, int y) {
      SwingUtilities.updateComponentTreeUI(this);
      super.show(invoker, x, y);
   }
}
