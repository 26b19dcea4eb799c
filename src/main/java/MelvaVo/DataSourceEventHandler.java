/*
 * Keeps a DataSourceTable's model in step with data source events. It acts only on
 * DataSourceEvents whose source equals the provider's focused data source. A SourceChangeEvent for
 * the name or description relabels the matching row and sorts the rows again. A
 * DataSourceAddedEvent reloads the full list from the provider.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import com.syrobex.viewer.datasource.DataSourceAddedEvent;
import com.syrobex.viewer.datasource.DataSourceEvent;
import com.syrobex.viewer.datasource.SourceChangeEvent;

import java.util.EventObject;

class DataSourceEventHandler implements EventListener {
   private DataSourceTableModel model;
   private DataSourceProvider provider;

   public DataSourceEventHandler(DataSourceTable table, DataSourceProvider provider) {
      this.model = (DataSourceTableModel) table.getModel();
      this.provider = provider;
   }

   @Override
   public void eventReceived(EventObject event) {

      if (!(event instanceof DataSourceEvent))
         return;

      // Events from any source other than the focused one are dropped, including additions.
      if (!(event.getSource().equals(provider.getFocusedDataSource())))
         return;

      if (event instanceof SourceChangeEvent) {
         handlePropertyChange((SourceChangeEvent) event);
      } else if (event instanceof DataSourceAddedEvent) {
         refreshDataSources();
      }
   }

   private void refreshDataSources() {
      model.setDataSources(provider.getDataSources());
   }

   private void handlePropertyChange(SourceChangeEvent event) {

      DataSourceRow row = model.findRow(event.getSource());
      // A source with no row in the model is ignored.
      if (row == null) {
         return;
      }
      // Changes to either property relabel the row from getName, so a description change alone
      // still resets the label to the name.
      if (event.getEvent().getPropertyName().equals("name")
            || event.getEvent().getPropertyName().equals("description")) {

         row.setLabel(event.getSource().getName());
         model.sortRows();
      }
   }
}
