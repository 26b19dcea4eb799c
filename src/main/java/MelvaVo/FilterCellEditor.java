/*
 * Cell editor for filter rows: one FilterEditorPanel is loaded with the edited row's matchers and
 * current filter. The chosen matcher is written straight to the DataSourceRow through applyFilter,
 * both on each combo selection and when editing stops. The value from getCellEditorValue is not
 * what stores the filter, because DataSourceTableModel leaves setValueAt as AbstractTableModel's
 * no-op.
 */
package MelvaVo;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class FilterCellEditor extends AbstractCellEditor implements TableCellEditor {
   private FilterEditorPanel panel = new FilterEditorPanel();
   private FilterTableElement currentElement;

   public FilterCellEditor() {
      this.panel.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent event) {
            // The filter is applied for each new choice and not for
            // the old one being deselected.
            if (event.getStateChange() == ItemEvent.SELECTED) {
               FilterCellEditor.this.applyFilter();
            }

         }
      });
   }

   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      if (!(value instanceof FilterTableElement)) {
         throw new IllegalArgumentException("Only accepts FilterTableElement, received " + value);
      } else {
         // Remembered so that later combo selections are applied to this element's row.
         this.currentElement = (FilterTableElement)value;
         this.panel.setItems(this.currentElement.getRow().getDataSource().getMatchers());
         this.panel.setSelectedItem(this.currentElement.getRow().getFilter());
         return this.panel;
      }
   }

   public boolean stopCellEditing() {
      // Applies the current choice before ending the edit, and always reports success.
      this.applyFilter();
      super.stopCellEditing();
      return true;
   }

   final void applyFilter() {
      if (this.currentElement != null) {
         this.currentElement.getRow().setFilter(this.panel.getSelectedFilter());
      }

   }

   public Object getCellEditorValue() {
      return this.panel.getSelectedFilter();
   }

   public void refreshUi() {
      SwingUtilities.updateComponentTreeUI(this.panel);
   }
}
