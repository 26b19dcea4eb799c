/*
 * Adapts a list of DataRecord rows to a read-only Swing table whose columns come from
 * TableColumnProperties entries, each giving a record key, header name and width; a cell is the
 * row's value for its column's key. Rows are sorted in place on up to three keys, with subclasses
 * supplying the default order through initSortOrder.
 */
package MelvaVo;

import com.syrobex.table.lib.TableColumnProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

abstract class PropertyTableModel extends DefaultTableModel {
   /**
    * Held by reference, not copied, so sorting, clearRows and setData change the caller's list;
    * each element must be a DataRecord for getValueAt.
    */
   protected List rows;
   /**
    * keys, fieldNames and widths are parallel lists: entry i describes model column i.
    */
   private List keys;
   private List fieldNames;
   private List widths;
   /**
    * Primary, second and third sort keys and their directions, all passed together to
    * RecordComparator.
    */
   protected String sortColumn;
   protected String secondSortColumn;
   protected String thirdSortColumn;
   protected boolean sortAscending = false;
   protected boolean secondSortAscending = false;
   protected boolean thirdSortAscending = false;

   /**
    * Column lists are built in the map's iteration order, so a LinkedHashMap such as the one
    * StudyRetrieveStatusFrame builds fixes the column order.
    */
   public PropertyTableModel(List rows, Map fieldDisplaySpecMap) {
      super(rows.size(), fieldDisplaySpecMap.size());
      this.rows = rows;

      this.keys = new ArrayList();
      this.fieldNames = new ArrayList();
      this.widths = new ArrayList();

      Iterator keyIterator = fieldDisplaySpecMap.keySet().iterator();

      while (keyIterator.hasNext()) {
         Object o = keyIterator.next();
         TableColumnProperties fds = (TableColumnProperties) fieldDisplaySpecMap.get(o);
         this.keys.add(fds.getKey());
         this.fieldNames.add(fds.getFieldName());
         this.widths.add(new Integer(fds.getColumnWidth()));
      }

   }

   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex) {
      String key = this.getKeyAt(columnIndex);
      return ((DataRecord)this.rows.get(rowIndex)).getValue(key);
   }

   @Override
   public String getColumnName(int index) {
      return (String)this.fieldNames.get(index);
   }

   public String getKeyAt(int index) {
      return (String)this.keys.get(index);
   }

   public int getColumnWidth(int index) {
      return (Integer)this.widths.get(index);
   }

   @Override
   public int getRowCount() {
      // rows is still null while the superclass constructor runs, so any row count asked for then
      // is 0.
      return this.rows == null ? 0 : this.rows.size();
   }

   public void clearRows() {
      this.rows.clear();
   }

   /**
    * The subclass default order is applied only when no primary column has been chosen yet.
    */
   protected void sortRows() {
      if (this.sortColumn == null) {
         this.initSortOrder();
      }

      // Sorting goes through a TreeSet, so rows the comparator ranks as equal are kept only once
      // in the rebuilt list.
      Set sortedSet = new TreeSet(new RecordComparator(this.sortColumn, this.sortAscending, this.secondSortColumn, this.secondSortAscending, this.thirdSortColumn, this.thirdSortAscending));
      sortedSet.addAll(this.rows);
      this.rows.clear();
      this.rows.addAll(sortedSet);
   }

   /**
    * Unlike sortRows this skips initSortOrder; with no primary column yet, the clicked column
    * becomes the primary key, ascending.
    */
   public void sortByColumn(int modelColumn) {
      String columnKey = this.getKeyAt(modelColumn);
      this.updateSortColumn(columnKey);
      Set sortedSet = new TreeSet(new RecordComparator(this.sortColumn, this.sortAscending, this.secondSortColumn, this.secondSortAscending, this.thirdSortColumn, this.thirdSortAscending));
      sortedSet.addAll(this.rows);
      this.rows.clear();
      this.rows.addAll(sortedSet);
   }

   public List getRows(int[] selectedRows) {
      List result = new ArrayList();

      for(int i = 0; i < selectedRows.length; ++i) {
         result.add(this.rows.get(selectedRows[i]));
      }

      return result;
   }
   /**
    * Each slot holds the element's current row index, or -1 when the element is not among the
    * rows.
    */
   public int[] getRowIndices(List elements) {
      int[] indexes = new int[elements.size()];
      Iterator iterator = elements.iterator();

      int i = 0;
      while(iterator.hasNext()) {
         Object element = iterator.next();
         indexes[i++] = this.rows.indexOf(element);
      }

      return indexes;
   }

   protected abstract void initSortOrder();

   /**
    * Clicking the current primary column flips its direction; a different column becomes primary
    * ascending and the old primary and second levels shift down, dropping the old third. Example:
    * PName asc, StuDate asc, then clicking Status gives Status asc, PName asc, StuDate asc.
    */
   private void updateSortColumn(String newSortColumn) {
      if (this.sortColumn == null) {
         this.sortColumn = newSortColumn;
         this.sortAscending = true;
      } else if (newSortColumn.equals(this.sortColumn)) {
         this.sortAscending = !this.sortAscending;
      } else {
         this.thirdSortColumn = this.secondSortColumn;
         this.secondSortColumn = this.sortColumn;
         this.thirdSortAscending = this.secondSortAscending;
         this.secondSortAscending = this.sortAscending;
         this.sortColumn = newSortColumn;
         this.sortAscending = true;
      }

   }

   public boolean isSortAscending() {
      return this.sortAscending;
   }

   public int getSortColumnIndex() {
      // Returns -1 when no primary column is set or it is not one of the column keys.
      return this.keys.indexOf(this.sortColumn);
   }

   public void fireColumnUpdated(int columnIndex) {
      for(int i = 0; i < this.getRowCount(); ++i) {
         this.fireTableCellUpdated(i, columnIndex);
      }

   }

   public int getKeyIndex(String key) {
      return this.keys.indexOf(key);
   }

   /**
    * Row contents and column lists are replaced in place, then sortRows re-sorts with the current
    * keys, or the subclass default if none is set.
    */
   public void setData(List patientData, Map fieldDisplaySpecMap) {
      this.rows.clear();
      this.rows.addAll(patientData);
      this.keys.clear();
      this.fieldNames.clear();
      this.widths.clear();

      Iterator keyIterator = fieldDisplaySpecMap.keySet().iterator();

      while(keyIterator.hasNext()) {
         Object o = keyIterator.next();
         TableColumnProperties fds = (TableColumnProperties)fieldDisplaySpecMap.get(o);
         this.keys.add(fds.getKey());
         this.fieldNames.add(fds.getFieldName());
         this.widths.add(new Integer(fds.getColumnWidth()));
      }

      this.sortRows();
   }

   public void selectRows(ListSelectionModel selectionModel, List rows) {
      selectionModel.clearSelection();

      int[] indexes = this.getRowIndices(rows);
      for(int i = 0; i < indexes.length; i++){
         // Rows not found in the model come back as -1 and are left unselected.
         if(indexes[i] != -1){
            selectionModel.addSelectionInterval(indexes[i],indexes[i]);
         }
      }
   }
}
