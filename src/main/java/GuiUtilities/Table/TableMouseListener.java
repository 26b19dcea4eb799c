/*
 * A mouse listener for tables with a popup menu and a double-click action. Subclasses supply
 * mouseDoubleClicked.
 */
package GuiUtilities.Table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Shows the popup menu on a popup click, selecting the clicked row first when it is not selected,
 * and hands a left double click to mouseDoubleClicked.
 */
public abstract class TableMouseListener extends MouseAdapter {

  private final JPopupMenu mPopup;

  public TableMouseListener(JPopupMenu popup) {
    mPopup = popup;
  }

  protected abstract void mouseDoubleClicked();

  @Override
  public void mouseClicked(MouseEvent e) {
    if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
      mouseDoubleClicked();
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // Popup triggers come on press on some platforms and on release on others, so both are
    // checked.
    maybeShowPopup(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    maybeShowPopup(e);
  }

  private void maybeShowPopup(MouseEvent e) {
    // No popup is shown for a missing or empty menu.
    if (!e.isPopupTrigger() || mPopup == null || mPopup.getComponentCount() == 0) {
      return;
    }
    if (e.getComponent() instanceof JTable) {
      JTable table = (JTable) e.getComponent();
      int row = table.rowAtPoint(e.getPoint());
      // A row that is already selected keeps the whole selection, so the menu acts on every
      // selected row; a click on an unselected row selects only that row. A click below the last
      // row gives -1 and leaves the selection alone.
      if (row >= 0 && !table.isRowSelected(row)) {
        table.setRowSelectionInterval(row, row);
      }
    }
    mPopup.show(e.getComponent(), e.getX(), e.getY());
  }
}
