/*
 * Table value for the filter row shown under a selected DataSourceRow. It is always editable,
 * which makes DataSourceTable use the shared FilterCellEditor, and it renders through one static
 * FilterEditorPanel rebound on each paint. refreshAll pushes look-and-feel changes to these static
 * components and to DataSourceRow's renderer.
 */
package MelvaVo;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceOwner;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FilterTableElement implements TableElement, DataSourceOwner, TableCellRenderer {
   private static FilterEditorPanel editorPanel = new FilterEditorPanel();
   private static FilterCellEditor editor = new FilterCellEditor();
   private DataSourceRow row;

   public FilterTableElement(DataSourceRow row) {
      this.row = row;
   }

   public DataSourceRow getRow() {
      return this.row;
   }

   public TableCellEditor getEditor() {
      return editor;
   }

   public boolean isEditable() {
      return true;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // Rebinds the shared panel to this element immediately before it is painted.
      editorPanel.setElement(this);
      return editorPanel;
   }

   public DataSource getDataSource() {
      return this.getRow().getDataSource();
   }

   public static void refreshAll() {
      SwingUtilities.updateComponentTreeUI(editorPanel);
      editor.refreshUi();
      DataSourceRow.updateRendererUi();
   }
}
