/*
 * Adds row changes to DataModelTableModel. Each change fires the matching insert or delete event,
 * so a wrapping TableSorter rebuilds its row order and the table repaints.
 */
package GuiUtilities.Table;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.List;

/**
 * A data model table whose rows can be added and removed.
 */
public class MutableDataModelTableModel extends DataModelTableModel {

  public MutableDataModelTableModel(List rows, ModelProperty[] properties) {
    super(rows, properties);
  }

  public void appendRow(DataModel model) {
    mRows.add(model);
    // The new row is the last one: with three rows after the append, rows 2 to 2 are reported as
    // inserted.
    fireTableRowsInserted(mRows.size() - 1, mRows.size() - 1);
  }

  public void deleteRow(int row) {
    // The argument is an int, so the row at that index is removed, not a matching object.
    mRows.remove(row);
    fireTableRowsDeleted(row, row);
  }

  public int indexOf(DataModel model) {
    return mRows.indexOf(model);
  }
}
