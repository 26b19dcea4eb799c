/*
 * Wraps another table cell editor and passes every TableCellEditor call through to it unchanged,
 * returning its result. Listener registration also goes to the delegate, so the delegate holds all
 * editing state and listeners.
 */
package Viewer.Preferences;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

class DelegatingCellEditor implements TableCellEditor {

   /**
    * Set once in the constructor and never replaced. A null delegate makes every method throw
    * NullPointerException.
    */
   private final TableCellEditor delegate;

   public DelegatingCellEditor(final TableCellEditor delegate) {
      this.delegate = delegate;
   }

   public void cancelCellEditing() {
      delegate.cancelCellEditing();
   }

   public boolean stopCellEditing() {
      return delegate.stopCellEditing();
   }

   public Object getCellEditorValue() {
      return delegate.getCellEditorValue();
   }

   public boolean isCellEditable(final EventObject anEvent) {
      return delegate.isCellEditable(anEvent);
   }

   public boolean shouldSelectCell(final EventObject anEvent) {
      return delegate.shouldSelectCell(anEvent);
   }

   public void addCellEditorListener(final CellEditorListener l) {
      delegate.addCellEditorListener(l);
   }

   public void removeCellEditorListener(final CellEditorListener l) {
      delegate.removeCellEditorListener(l);
   }

   public Component getTableCellEditorComponent(final JTable table,
      final Object value, final boolean isSelected, final int row, final int column) {
      return delegate.getTableCellEditorComponent(table, value, isSelected, row, column);
   }

}
