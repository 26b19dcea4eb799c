/*
 * Relays a row's SELECTED change to the model's DataSourceListeners, passing the row's data source
 * and the new selection value.
 */
package MelvaVo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SelectionChangeListener implements PropertyChangeListener {
   final DataSourceTableModel model;

   SelectionChangeListener(DataSourceTableModel model) {
      this.model = model;
   }

   public void propertyChange(PropertyChangeEvent evt) {
      this.model.notifyListeners(((DataSourceRow)evt.getSource()).getDataSource(), (Boolean)evt.getNewValue());
   }
}
