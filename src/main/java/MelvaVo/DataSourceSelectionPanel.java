/*
 * Shows a DataSourceTable built from a DataSourceProvider inside a borderless scroll pane with a
 * WarningTitledBorder, plus an optional right-aligned action button below. The table holds the
 * selection state. This panel pushes the provider's selected list into it at construction and on
 * refresh, and reads selected rows back as SourceKeys mapped to their DataSources.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SourceKey;
import com.syrobex.viewer.dicomsearch.DicomSearchLocalization;

import org.apache.commons.collections.Transformer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * 
 * A DataSourceSelectionPanel enables a user to select attached DataSources.
 *
 */
public class DataSourceSelectionPanel extends JPanel {

   /**
    * Upper limit on the preferred width. Wider first-column content is cut to this value.
    */
   private static final int MAX_PREFERRED_WIDTH = 235;
   /**
    * Number of rows the preferred height is sized for, not a height in pixels.
    */
   private static final int ROW_HEIGHT = 10;

   private DataSourceTable table;
   private JScrollPane scrollPane;
   private DataSourceProvider provider;

   public DataSourceSelectionPanel(DataSourceProvider provider, Optional<Action> optionalAction) {
      table = new DataSourceTable(provider);
      scrollPane = new JScrollPane(table);
      scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
      this.setLayout(new BorderLayout());
      add(scrollPane, BorderLayout.CENTER);

      if (optionalAction.isPresent()) {
         JPanel buttonContainer = new JPanel();
         buttonContainer.setLayout(new FlowLayout(FlowLayout.RIGHT));

         buttonContainer.add(createActionButton(optionalAction.get()));
         add(buttonContainer, BorderLayout.SOUTH);
      }
      WarningTitledBorder border = new WarningTitledBorder(DicomSearchLocalization.getLocalizedString("DataSourceSelectionPanel.DataSources.Border.Label"),
            table, this);
      setBorder(border);
      setPreferredSize(computePreferredSize());

      setSelectedDataSources(provider.getSelectedDataSources());
      this.provider = provider;
   }

   /**
    * A null list leaves the selection untouched. Otherwise each data source in the table is
    * selected exactly when the list contains it, and list entries the table does not hold are
    * ignored.
    */
   public void setSelectedDataSources(List datasources) {

      if (datasources == null) {
         return;
      }

      for (DataSource dataSource : (List<DataSource>) table.getDataSources()) {
         setDataSourceSelected(datasources.contains(dataSource), dataSource);
      }
   }

   public void refresh() {
      setSelectedDataSources(provider.getSelectedDataSources());
   }

   public List getSelectedRows() {
      return table.getSelectionStates();
   }

   /**
    * Each element of the table's selection states is cast to SourceKey and replaced with its
    * DataSource.
    */
   public List getSelectedDataSources() {

      return CollectionUtilities.collect(getSelectedRows(), new Transformer() {
         public Object transform(Object object) {
            return ((SourceKey) object).getDataSource();
         }
      });
   }

   public void setDataSourceSelected(boolean isSelected, DataSource source) {
      table.setSelected(isSelected, source);
   }

   /**
    * true selects every row. false deselects every row and also resets all table filters.
    */
   public void setRowsEnabled(boolean b) {
      table.setAllSelected(b);
      if (!b) {
         table.resetAllFilters();
      }
   }

   private Dimension computePreferredSize() {
      // An empty table gives height 0. For example, a first row 20 pixels high and a first column
      // 300 pixels wide give 235 by 200.
      int rowHeight = (table.getRowCount() == 0) ? 0 : table.getRowPreferredHeight(0, 0);

      int columnWidth = table.getColumnPreferredWidth(0, 0);

      if (columnWidth > MAX_PREFERRED_WIDTH) {
         columnWidth = MAX_PREFERRED_WIDTH;
      }

      Dimension size = new Dimension(columnWidth, rowHeight * ROW_HEIGHT);
      return size;
   }

   private static JButton createActionButton(Action action) {
      JButton refreshButton = new JButton(action);
      refreshButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
      refreshButton.setMargin(new Insets(5, 5, 5, 5));
      return refreshButton;
   }
}
