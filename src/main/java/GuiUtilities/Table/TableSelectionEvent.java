/*
 * Event object whose source is the table whose selection has settled.
 */
package GuiUtilities.Table;

import java.util.EventObject;

import javax.swing.JTable;

/**
 * Sent when the selection of a table has settled; the source is the table.
 */
public class TableSelectionEvent extends EventObject {

  public TableSelectionEvent(JTable table) {
    super(table);
  }
}
