/*
 * Lets a cell value render itself. A value that is a TableCellRenderer or a Component stands in
 * for the usual label, and anything else falls through to the default text rendering.
 */
package GuiUtilities.Table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell whose value is itself a component or a renderer: such a value draws itself, and
 * any other value is shown as text.
 */
public class GenericTableCellRenderer extends DefaultTableCellRenderer {

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
    // The value is passed to itself as the value argument. This check comes first, so a value that
    // is both a renderer and a component is always treated as a renderer.
    if (value instanceof TableCellRenderer) {
      return ((TableCellRenderer) value).getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
          column);
    }
    if (value instanceof Component) {
      return (Component) value;
    }
    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  }
}
