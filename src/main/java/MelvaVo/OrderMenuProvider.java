/*
 * Supplies an order menu's roster actions, its popup menu and its default action.
 */
package MelvaVo;

import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public interface OrderMenuProvider {
   List<RosterAction> getActions();

   JPopupMenu createPopupMenu();

   Action getDefaultAction();
}
