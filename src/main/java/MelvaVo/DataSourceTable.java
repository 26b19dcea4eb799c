/*
 * Single-column Swing table listing data sources, backed by a DataSourceTableModel built from the
 * provider's list. Each model row is either a DataSourceRow or a FilterTableElement; a
 * FilterTableElement sits directly beneath a selected row that has matchers, and its own editor
 * lets the user pick a filter. Selection and filter resets go through the model's findRow and act
 * on the row objects. Every model change recomputes row heights, column widths and the viewport
 * size from the renderers' preferred sizes. The constructor also registers a DataSourceEvent
 * handler with the shared ExceptionDispatcher.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Table.GenericTableCellRenderer;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceEvent;
import com.syrobex.viewer.datasource.SourceKey;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class DataSourceTable extends JTable {
   public static final int COLUMN_INDEX = 0;
   private TableMouseListener mouseListener = new TableMouseListener();
   private EventListener dataSourceListener;

   public DataSourceTable(DataSourceProvider provider) {
      this.setModel(new DataSourceTableModel(this, provider.getDataSources()));
      // Stops an open filter edit when the table loses focus, so a pending combo box choice is
      // committed through the editor's stopCellEditing.
      this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
      this.getColumnModel().getColumn(0).setCellRenderer(new GenericTableCellRenderer());
      this.addMouseListener(this.mouseListener);
      this.updatePreferredSize();
      this.dataSourceListener = new DataSourceEventHandler(this, provider);
      // The handler is registered by event class and is built with both this table and the
      // provider.
      Viewer.Util.ExceptionDispatcher.getInstance().addListener(DataSourceEvent.class, this.dataSourceListener);
   }

   public void tableChanged(TableModelEvent event) {
      // Any model event, including inserts and removals of filter rows, triggers a size
      // recomputation.
      super.tableChanged(event);
      this.updatePreferredSize();
   }

   public TableCellEditor getCellEditor(int row, int column) {
      // Filter rows carry their own editor; other values fall back to the table's default editor.
      return this.getValueAt(row, column) instanceof TableElement ? ((TableElement)this.getValueAt(row, column)).getEditor() : super.getCellEditor(row, column);
   }

   public void updateUI() {
      super.updateUI();
      // Replaced on every look-and-feel update, then renderers are reinstalled and the static
      // shared panels refreshed, because those panels are not part of this table's component tree.
      this.setUI(new FilterTableUI());
      Enumeration<TableColumn> columns = this.getColumnModel().getColumns();

      while(columns.hasMoreElements()) {
         TableColumn column = columns.nextElement();
         column.setCellRenderer(new GenericTableCellRenderer());
      }

      FilterTableElement.refreshAll();
   }

   public List getDataSources() {
      return ((DataSourceTableModel)this.getModel()).getDataSources();
   }

   public List getSelectionStates() {
      List selectionStates = new ArrayList();
      Iterator i = ((DataSourceTableModel)this.getModel()).getSelectedRows().iterator();

      while(i.hasNext()) {
         DataSourceRow row = (DataSourceRow)i.next();
         // Each selected row is paired with its current filter, which is null when the data source
         // has no matchers.
         selectionStates.add(new SourceKey(row.getDataSource(), row.getFilter()));
      }

      return selectionStates;
   }

   public List getSelectedDataSources() {
      return ((DataSourceTableModel)this.getModel()).getSelectedDataSources();
   }

   public void addDataSourceListener(DataSourceListener dsl) {
      ((DataSourceTableModel)this.getModel()).addDataSourceListener(dsl);
   }

   public void addDataSource(DataSource source) {
      ((DataSourceTableModel)this.getModel()).addDataSource(source);
   }

   public void setAllSelected(boolean selected) {
      Iterator i = ((DataSourceTableModel)this.getModel()).getDataSources().iterator();

      while(i.hasNext()) {
         DataSource dataSource = (DataSource)i.next();
         this.setSelected(selected, dataSource);
      }

   }

   public void setSelected(boolean selected, DataSource dataSource) {
      DataSourceRow row = ((DataSourceTableModel)this.getModel()).findRow(dataSource);
      if (row == null) {
         // Unknown data sources are rejected rather than ignored; rows already in the requested
         // state return without repainting.
         throw new IllegalArgumentException("DataSource " + dataSource.getName() + " cannot be found in the table. Cannot select it");
      } else if (row.isSelected() == selected) {
         return;
      } else {
         row.setSelected(selected);
         this.repaint();
      }
   }

   public void resetAllFilters() {
      Iterator i = ((DataSourceTableModel)this.getModel()).getDataSources().iterator();

      while(i.hasNext()) {
         DataSource dataSource = (DataSource)i.next();
         this.resetFilter(dataSource);
      }

   }

   public void resetFilter(DataSource dataSource) {
      DataSourceRow row = ((DataSourceTableModel)this.getModel()).findRow(dataSource);
      if (row == null) {
         throw new IllegalArgumentException("DataSource " + dataSource.getName() + " cannot be found in the table. Cannot reset its filter");
      } else {
         row.resetFilter();
      }
   }

   public int getRowPreferredHeight(int row, int padding) {
      // Starts from the table's default row height, so a row never gets shorter than that; e.g.
      // default 16, renderer preferred height 24 and padding 0 give 24.
      int prefHeight = this.getRowHeight();

      for(int column = 0; column < this.getColumnCount(); ++column) {
         TableCellRenderer renderer = this.getCellRenderer(row, column);
         if (renderer != null) {
            Component component = this.prepareRenderer(renderer, row, column);
            if (component != null) {
               // Validating lays out the renderer for the current value so its preferred height is
               // up to date.
               component.validate();
               prefHeight = Math.max(prefHeight, component.getPreferredSize().height + 2 * padding);
            }
         }
      }

      return prefHeight;
   }

   public int getColumnPreferredWidth(int column, int padding) {
      // Starts from the column's current width, so the result never shrinks below it; e.g. width
      // 75, renderer preferred width 120 and padding 1 give 122.
      int prefWidth = this.getColumnModel().getColumn(column).getWidth();

      for(int row = 0; row < this.getRowCount(); ++row) {
         TableCellRenderer renderer = this.getCellRenderer(row, column);
         if (renderer != null) {
            Component component = this.prepareRenderer(renderer, row, column);
            if (component != null) {
               prefWidth = Math.max(prefWidth, component.getPreferredSize().width + 2 * padding);
            }
         }
      }

      return prefWidth;
   }

   public void updatePreferredSize() {
      // The measuring runs inside a Runnable given to EventQueueUtilities.invokeNowOrLater; 5
      // extra pixels of height are added on top of the summed row heights.
      EventQueueUtilities.invokeNowOrLater(new Runnable() {
         public void run() {
            int height = DataSourceTable.this.getTotalRowHeight() + 5;
            int width = DataSourceTable.this.getTotalColumnWidth();
            Dimension dimension = new Dimension(width, height);
            DataSourceTable.this.setPreferredScrollableViewportSize(dimension);
         }
      });
   }

   void removeRow(int row) {
      ((DataSourceTableModel)this.getModel()).removeRow(row);
   }

   /**
    * Sums the columns' preferred widths with 1 pixel of padding per side, writing each back as
    * that column's preferred width; with one column measured at 122 the result is 122.
    */
   final int getTotalColumnWidth() {
      int columnWidth = 0;

      for(int col = 0; col < this.getColumnCount(); ++col) {
         int size = this.getColumnPreferredWidth(col, 1);
         this.getColumnModel().getColumn(col).setPreferredWidth(size);
         columnWidth += size;
      }

      return columnWidth;
   }

   final int getTotalRowHeight() {
      int height = 0;

      for(int row = 0; row < this.getRowCount(); ++row) {
         int rowHeight = this.getRowPreferredHeight(row, 0);
         // Row heights are written only where they changed; the sum over rows, e.g. 24 + 30 + 24 =
         // 78, becomes 83 in updatePreferredSize.
         if (this.getRowHeight(row) != rowHeight) {
            this.setRowHeight(row, rowHeight);
         }

         height += rowHeight;
      }

      return height;
   }
}
