/*
 * Holds the property and the preferred width of one table column; MasterDetailPanel reads both
 * when it builds its tables.
 */
package GuiUtilities.Table;

import com.syrobex.datamodels.ModelProperty;

/**
 * One column of a data model table: the property shown and its preferred width.
 */
public class ColumnDescription {

  private final ModelProperty mColumnKey;
  /**
   * Pixel width handed to TableColumn.setPreferredWidth.
   */
  private final int mWidth;

  public ColumnDescription(ModelProperty columnKey, int width) {
    mColumnKey = columnKey;
    mWidth = width;
  }

  public ModelProperty getColumnKey() {
    return mColumnKey;
  }

  public int getWidth() {
    return mWidth;
  }
}
