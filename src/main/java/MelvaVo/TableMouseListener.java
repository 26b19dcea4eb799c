/*
 * Toggles the selection flag of a data source row on a left click, then repaints the table; clicks
 * below the rows or on rows holding any other value are ignored.
 */
package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Clicking a data source row of the table selects that source for searching, or deselects it.
 * Filter rows are left to their own editor.
 */
class TableMouseListener extends MouseAdapter {

   @Override
   public void mouseClicked(MouseEvent e) {
      // Right and middle clicks never change the selection.
      if (!SwingUtilities.isLeftMouseButton(e)) {
         return;
      }
      JTable table = (JTable) e.getComponent();
      int row = table.rowAtPoint(e.getPoint());
      // rowAtPoint gives -1 for a click below the last row, which must not reach getValueAt.
      if (row < 0) {
         return;
      }
      // The row comes from rowAtPoint in view coordinates, and getValueAt takes view coordinates
      // too, so the two agree even when the table is sorted.
      Object value = table.getValueAt(row, DataSourceTable.COLUMN_INDEX);
      if (value instanceof DataSourceRow) {
         DataSourceRow sourceRow = (DataSourceRow) value;
         sourceRow.setSelected(!sourceRow.isSelected());
         // Repaints so the toggled selection shows at once; no model event is fired here.
         table.repaint();
      }
   }
}
