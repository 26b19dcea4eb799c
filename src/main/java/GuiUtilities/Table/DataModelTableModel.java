/*
 * Presents a list of data models as a Swing table model, one row per model and one column per
 * property. The column count, names and classes all come from the property array. A cell's value
 * is read from the row's model for the property at that column index. Rows are held in a private
 * copy, and only a subclass such as MutableDataModelTableModel changes them.
 */
package GuiUtilities.Table;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Shows a list of data models, one per row, with one column per property. The column name is the
 * property name, and the value is read from the row's model.
 */
public class DataModelTableModel extends AbstractTableModel {

  /**
   * Protected so subclasses can add and remove rows; any such change must fire the matching table
   * event.
   */
  protected final List mRows;
  private final ModelProperty[] mProperties;

  public DataModelTableModel(List rows, ModelProperty[] properties) {
    // Copies the list, so later changes to the caller's list never reach the table.
    mRows = new ArrayList(rows);
    mProperties = properties;
  }

  public DataModel getRow(int row) {
    return (DataModel) mRows.get(row);
  }

  public List getAllRows() {
    return Collections.unmodifiableList(mRows);
  }

  public ModelProperty getProperty(int column) {
    return mProperties[column];
  }

  @Override
  public int getRowCount() {
    return mRows.size();
  }

  @Override
  public int getColumnCount() {
    return mProperties.length;
  }

  @Override
  public String getColumnName(int column) {
    return mProperties[column].getName();
  }

  @Override
  public Class<?> getColumnClass(int column) {
    return mProperties[column].getValueClass();
  }

  @Override
  public Object getValueAt(int row, int column) {
    // Cell (r, c) is the value of property c in row model r.
    return getRow(row).getProperty(mProperties[column]);
  }
}
