/*
 * Puts a TableSorter between a JTable and its model and connects it to the header, so header
 * clicks sort the rows. It also maps the selected view rows back to rows of the model underneath.
 */
package GuiUtilities.Table;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table shown through a TableSorter, sorted by a click on a column header.
 */
public class SortableTable extends JTable {

  public SortableTable(TableModel model) {
    TableSorter sorter = new TableSorter(model);
    setModel(sorter);
    // Must come after setModel, so that the header belongs to this table when clicks look the
    // table up.
    sorter.setTableHeader(getTableHeader());
  }

  public TableSorter getSorter() {
    return (TableSorter) getModel();
  }

  /**
   * The selected rows as rows of the underlying model.
   */
  public int[] getSelectedUnderlyingModelRows() {
    // getSelectedRows returns a fresh array, so each view index is overwritten with its model
    // index in place; after a sort, view row 0 may map to model row 2.
    int[] rows = getSelectedRows();
    for (int i = 0; i < rows.length; i++) {
      rows[i] = getSorter().modelIndex(rows[i]);
    }
    return rows;
  }
}
