/*
 * Table UI that paints the table in a default panel's background and gives grid lines the same
 * color, which hides them.
 */
package MelvaVo;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableUI;

class FilterTableUI extends BasicTableUI {
   public void installUI(JComponent c) {
      super.installUI(c);
      JTable table = (JTable)c;
      table.setBackground((new JPanel()).getBackground());
      table.setGridColor(table.getBackground());
   }
}
