/*
 * A template table whose fourth column shows check icons and is given a wider preferred width; all
 * other column setup comes from TemplateTable.configureColumns, which runs first.
 */
package MelvaVo;

import javax.swing.table.TableColumn;

public class MonitorCountTemplateTable extends TemplateTable {
  public MonitorCountTemplateTable(CategoryOptions model) {
    super(model);
  }

  @Override
  protected void configureColumns() {
    super.configureColumns();
    // Column index 3 needs a model with at least four columns.
    TableColumn managedColumn = getColumnModel().getColumn(3);
    managedColumn.setCellRenderer(new CheckIconRenderer());
    managedColumn.setPreferredWidth(250);
  }

  static class AccessConstructorTag {
  }
}
