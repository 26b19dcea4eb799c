/*
 * Forwards the table listener's double-click hook to the owning search pane's masterDoubleClick,
 * reached through the detail panel's searchPane field.
 */
package GuiUtilities.Util;

import GuiUtilities.Table.TableMouseListener;

import javax.swing.JPopupMenu;

class MasterDetailTableMouseListener extends TableMouseListener {

  final MasterDetailPanelWithMouseListeners listeners;

  MasterDetailTableMouseListener(MasterDetailPanelWithMouseListeners listeners, JPopupMenu popup) {
    super(popup);
    this.listeners = listeners;
  }

  @Override
  protected void mouseDoubleClicked() {
    listeners.searchPane.masterDoubleClick();
  }
}
