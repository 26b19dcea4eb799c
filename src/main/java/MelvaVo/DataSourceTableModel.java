/*
 * Table model holding a mixed list of DataSourceRow objects and FilterTableElement rows, where
 * each filter row sits directly below the selected row it belongs to. The list is guarded by this
 * model's monitor, and readers work on the array snapshot from getRows, so table events fire
 * outside the lock. addDataSource attaches two shared PropertyChangeListeners to each row.
 * FilterChangeListener inserts or removes the filter row through insertFilterRow and
 * removeFilterRow, and SelectionChangeListener calls notifyListeners, which relays selection
 * changes to the registered DataSourceListeners. Every structural change fires a full data-changed
 * event.
 */
package MelvaVo;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.datasource.DataSourcePriorityComparator;
import com.syrobex.viewer.datasource.DataSourceType;
import com.syrobex.viewer.dicomsearch.DicomSearches;
import com.syrobex.viewer.export.dicomdir.DicomDirDataSources;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DataSourceTableModel extends AbstractTableModel {
   /**
    * Types handed to the comparator that orders rows in sortRows.
    */
   private static final DataSourceType[] DATA_SOURCE_PROVIDERS = new DataSourceType[]{DataSourceManager.LOCAL_DATABASE_TYPE, IntelePacsFactory.dataSourceType, DicomSearches.dicomSourceType, DicomDirDataSources.DICOMDIR_SOURCE_TYPE};
   private List dataSources;
   private DataSourcePriorityComparator rowComparator;
   /**
    * At most one row-height animation is kept; starting a new insert or removal stops the previous
    * one first.
    */
   private RowHeightAnimator pendingTransition;
   DataSourceTable table;
   private List listeners = new ArrayList();
   /**
    * Held in fields so the same two listener instances are registered on every row.
    */
   private PropertyChangeListener rowChangeListener = new FilterChangeListener(this);
   private PropertyChangeListener selectionListener = new SelectionChangeListener(this);

   public DataSourceTableModel(DataSourceTable table, List sources) {
      this.table = table;
      this.dataSources = new ArrayList();
      this.rowComparator = new DataSourcePriorityComparator(DATA_SOURCE_PROVIDERS);
      this.setDataSources(sources);
   }

   public boolean isCellEditable(int row, int col) {
      // Only filter rows (TableElement values) are editable; DataSourceRow values never are.
      return this.getValueAt(row, col) instanceof TableElement ? ((TableElement)this.getValueAt(row, col)).isEditable() : false;
   }

   public String getColumnName(int col) {
      return "";
   }

   public int getColumnCount() {
      return 1;
   }

   public synchronized int getRowCount() {
      return this.dataSources.size();
   }

   public synchronized Object getValueAt(int rowIndex, int columnIndex) {
      // An index of -1 in either position gives null instead of an exception; other out-of-range
      // row indexes still throw from the list.
      return rowIndex != -1 && columnIndex != -1 ? this.dataSources.get(rowIndex) : null;
   }

   public List getDataSources() {
      // Filter rows are skipped, so the result lists only data sources, in current row order.
      List result = new ArrayList();
      Object[] rows = this.getRows();

      for(int i = 0; i < rows.length; ++i) {
         if (rows[i] instanceof DataSourceRow) {
            result.add(((DataSourceRow)rows[i]).getDataSource());
         }
      }

      return result;
   }

   public void sortRows() {
      synchronized(this) {
         // Sorting runs under the lock, but the change event fires after the lock is released.
         Collections.sort(this.dataSources, this.rowComparator);
      }

      this.fireRowsChanged();
   }

   public void fireRowsChanged() {
      this.fireTableDataChanged();
   }

   public synchronized Object[] getRows() {
      return this.dataSources.toArray(new Object[this.dataSources.size()]);
   }

   public int indexOfDataSource(DataSource dataSource) {
      Object[] rows = this.getRows();

      for(int i = 0; i < rows.length; ++i) {
         // Compared with equals against each row's data source; -1 when none matches.
         if (rows[i] instanceof DataSourceRow && ((DataSourceRow)rows[i]).getDataSource().equals(dataSource)) {
            return i;
         }
      }

      return -1;
   }

   public int indexOfRow(Object row) {
      Object[] rows = this.getRows();

      for(int i = 0; i < rows.length; ++i) {
         if (rows[i].equals(row)) {
            return i;
         }
      }

      return -1;
   }

   public void addDataSourceListener(DataSourceListener dsl) {
      // Duplicates are ignored, so a listener is notified once per change.
      if (!this.listeners.contains(dsl)) {
         this.listeners.add(dsl);
      }

   }

   public void addDataSource(DataSource dataSource) {
      DataSourceRow row = new DataSourceRow(dataSource);
      // Appended at the end first and placed by sortRows afterward; the new row starts unselected,
      // so attaching listeners after the insert misses no event.
      this.insertRow(row, this.getRowCount());
      if (row.hasFilters()) {
         // Only rows with matchers get the listener that adds and removes filter rows.
         row.addWeakPropertyListener("SELECTED", this.rowChangeListener);
      }

      row.addWeakPropertyListener("SELECTED", this.selectionListener);
      this.sortRows();
   }

   public void setDataSources(List sources) {
      synchronized(this) {
         // Captured before the list is replaced so those selections can be restored; during
         // construction the list is empty and nothing is restored.
         List selectedRows = this.getSelectedDataSources();
         this.dataSources = new ArrayList();
         Iterator it = sources.iterator();

         while(it.hasNext()) {
            Object o = it.next();
            if (!(o instanceof DataSource)) {
               // Rows added before a rejected element stay in the table.
               throw new IllegalArgumentException("Only accepts DataSource objects, received " + o);
            }

            this.addDataSource((DataSource)o);
         }

         it = selectedRows.iterator();

         while(it.hasNext()) {
            DataSource dataSource = (DataSource)it.next();
            DataSourceRow row = this.findRow(dataSource);
            if (row != null) {
               // Reselecting fires the SELECTED event again, so each restored row regains a filter
               // row, set to its default filter since the row object is new, and listeners hear
               // onDataSourceSelected for it.
               row.setSelected(true);
            }
         }

      }
   }

   public List getSelectedDataSources() {
      List result = new ArrayList();
      Iterator it = this.getSelectedRows().iterator();

      while(it.hasNext()) {
         DataSourceRow row = (DataSourceRow)it.next();
         result.add(row.getDataSource());
      }

      return result;
   }

   public List getSelectedRows() {
      List selectedRows = new ArrayList();
      Object[] rows = this.getRows();

      for(int i = 0; i < rows.length; ++i) {
         if (rows[i] instanceof DataSourceRow) {
            DataSourceRow row = (DataSourceRow)rows[i];
            if (row.isSelected()) {
               selectedRows.add(row);
            }
         }
      }

      return selectedRows;
   }

   public List getAllRows() {
      List allRows = new ArrayList();
      Object[] rows = this.getRows();

      for(int i = 0; i < rows.length; ++i) {
         if (rows[i] instanceof DataSourceRow) {
            allRows.add((DataSourceRow)rows[i]);
         }
      }

      return allRows;
   }

   void insertRow(Object row, int index) {
      synchronized(this) {
         this.dataSources.add(index, row);
      }

      // Every insert fires a full table-data-changed event, which in turn makes DataSourceTable
      // recompute its size.
      this.fireRowsChanged();
   }

   void removeRow(int index) {
      synchronized(this) {
         this.dataSources.remove(index);
      }

      this.fireRowsChanged();
   }

   DataSourceRow findRow(DataSource dataSource) {
      Object[] rows = this.getRows();

      for(int i = 0; i < rows.length; ++i) {
         if (rows[i] instanceof DataSourceRow) {
            DataSourceRow row = (DataSourceRow)rows[i];
            if (row.getDataSource().equals(dataSource)) {
               return row;
            }
         }
      }

      return null;
   }

   final void insertFilterRow(FilterTableElement element, int index, boolean useTransition) {
      if (this.pendingTransition != null) {
         this.pendingTransition.stop();
      }

      this.insertRow(element, index);
      // When the table is not showing, the row is just inserted, with no animation.
      if (useTransition && this.table.isShowing()) {
         this.pendingTransition = new RowHeightAnimator(TableAnimationType.SHOW, element, this.table, new Runnable() {
            public void run() {
               DataSourceTableModel.this.table.updatePreferredSize();
            }
         });
         this.pendingTransition.start();
      }

   }

   void removeFilterRow(final FilterTableElement element, boolean useTransition) {
      if (this.pendingTransition != null) {
         this.pendingTransition.stop();
      }

      Runnable removeRunnable = new Runnable() {
         public void run() {
            // The index is looked up when the runnable runs, not when the removal is requested,
            // because rows may move while the HIDE animation plays.
            int rowIndex = DataSourceTableModel.this.indexOfRow(element);
            DataSourceTableModel.this.removeRow(rowIndex);
         }
      };
      if (useTransition && this.table.isShowing()) {
         this.pendingTransition = new RowHeightAnimator(TableAnimationType.HIDE, element, this.table, removeRunnable);
         this.pendingTransition.start();
      } else {
         // Without animation the row is removed at once.
         removeRunnable.run();
      }

   }

   void notifyListeners(DataSource dataSource, boolean selected) {
      // Copies the listeners first, so a listener that registers another during notification does
      // not disturb the loop.
      DataSourceListener[] listenerList = (DataSourceListener[])this.listeners.toArray(new DataSourceListener[this.listeners.size()]);

      for(int i = 0; i < listenerList.length; ++i) {
         if (selected) {
            listenerList[i].onDataSourceSelected(dataSource);
         } else {
            listenerList[i].onDataSourceDeselected(dataSource);
         }
      }

   }
}
