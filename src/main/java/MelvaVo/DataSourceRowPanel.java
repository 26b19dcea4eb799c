/*
 * Shows one data source row as a checkbox beside a label. bindRow copies the label, tooltip and
 * selection from a DataSourceRow, then picks an icon by data source type. IntelePacsFactory's type
 * gets the PACS icon, the local database type gets the local icon, and any other type gets the
 * remote icon. An exception while choosing or loading the icon is logged, and the label keeps the
 * icon it already had.
 */
package MelvaVo;

import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;

import Viewer.Util.Log;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A DataSourceRowPanel represents a single DataSourceRow.  It enables
 * a user to select/deselect that particular datasource from which to
 * search. 
 * 
 */
class DataSourceRowPanel extends JPanel {
   private static final String LOCAL_ICON_FILE = "status_local.png";
   private static final String REMOTE_ICON_FILE = "status_remote.png";
   private static final String PACS_ICON_FILE = "pacs_small.png";

   private JCheckBox selectionBox;
   private JLabel nameLabel;

   public DataSourceRowPanel() {
      super();
      selectionBox = new JCheckBox();
      nameLabel = new JLabel();
      setLayout(new BorderLayout());
      add(selectionBox, BorderLayout.WEST);
      add(nameLabel, BorderLayout.CENTER);
   }

   /**
    * Overwrites the text, tooltip and checkbox on every call, so one panel can be bound to
    * different rows in turn.
    */
   public void bindRow(DataSourceRow row) {
      nameLabel.setText(row.getLabel());
      setToolTipText(row.getDisplayText());
      selectionBox.setSelected(row.isSelected());

      updateIcon(row);
   }

   private void updateIcon(DataSourceRow row) {
      // Starts empty so the warning can still name the file. It stays empty if the failure happens
      // before a type matches.
      String icon = "";
      try {
         if (row.getDataSource().getType().equals(IntelePacsFactory.dataSourceType)) {
            icon = PACS_ICON_FILE;
         } else if (row.getDataSource().getType().equals(DataSourceManager.LOCAL_DATABASE_TYPE)) {
            icon = LOCAL_ICON_FILE;
         } else {
            icon = REMOTE_ICON_FILE;
         }

         nameLabel.setIcon(Icons.getIcon(icon));
      } catch (Exception e) {
         Log.warning("Cannot load icon image " + icon + " for DataSource row panel." + "No icon will be displayed.");
      }
   }
}
