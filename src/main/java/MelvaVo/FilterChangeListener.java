/*
 * Reacts to a row's SELECTED change by adding or removing the filter row directly beneath it, both
 * with animation.
 */
package MelvaVo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FilterChangeListener implements PropertyChangeListener {
   final DataSourceTableModel model;

   FilterChangeListener(DataSourceTableModel model) {
      this.model = model;
   }

   public void propertyChange(PropertyChangeEvent evt) {
      DataSourceRow source = (DataSourceRow)evt.getSource();
      if (source.hasFilters()) {
         int rowIndex = this.model.indexOfRow(source);
         // E.g. a row at index 2 gets its filter row at index 3.
         int filterRowIndex = rowIndex + 1;
         if (source.isSelected()) {
            this.model.insertFilterRow(new FilterTableElement(source), filterRowIndex, true);
         } else {
            // Deselection expects the filter row to still be at that index.
            FilterTableElement row = (FilterTableElement)this.model.getValueAt(filterRowIndex, 0);
            this.model.removeFilterRow(row, true);
         }
      } else {
         // Rows without matchers have no filter row, so only their own row is repainted.
         this.model.fireTableRowsUpdated(this.model.indexOfRow(source), this.model.indexOfRow(source));
      }

   }
}
