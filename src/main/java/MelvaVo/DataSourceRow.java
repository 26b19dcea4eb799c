/*
 * Wraps one DataSource as a row of the source table, holding its selection flag, its current
 * matcher (the filter) and its label. The constructor picks the first matcher as the default
 * filter and derives the label. After that, setSelected is the only change that notifies anyone:
 * it fires a "SELECTED" event through changeSupport, and the table model's listeners turn that
 * event into filter-row inserts and selection callbacks. Rendering goes through one static panel
 * shared by every row and rebound to whichever row is being painted.
 */
package MelvaVo;

import com.syrobex.datamodels.AdvancedPropertyChangeSupport;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceMatcher;
import com.syrobex.viewer.datasource.DataSourceOwner;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

public class DataSourceRow implements DataSourceOwner, TableCellRenderer {
   public static final String SELECTED_PROPERTY = "SELECTED";
   /**
    * Shared by all rows; being static it sits in no component tree, so look-and-feel changes reach
    * it only through updateRendererUi.
    */
   private static DataSourceRowPanel rendererComponent = new DataSourceRowPanel();
   private DataSource dataSource;
   private boolean selected;
   private DataSourceMatcher filter;
   private String label;
   private AdvancedPropertyChangeSupport changeSupport = new AdvancedPropertyChangeSupport(this);

   public DataSourceRow(DataSource source) {
      if (source == null) {
         throw new IllegalArgumentException("DataSource is null");
      } else {
         this.dataSource = source;
         this.applyDefaultFilter();
         this.setLabel(this.getDisplayName(this.dataSource));
      }
   }

   public static void updateRendererUi() {
      SwingUtilities.updateComponentTreeUI(rendererComponent);
   }

   private String getDisplayName(DataSource source) {
      String sourceName = source.getIdentifier();
      // A null, empty or whitespace-only identifier falls back to the type's name, e.g. an
      // identifier of "  " yields the type name.
      if (sourceName == null || sourceName.trim().length() == 0) {
         sourceName = source.getType().getName();
      }

      return sourceName;
   }

   private void applyDefaultFilter() {
      // With no matchers the filter stays null.
      if (this.hasFilters()) {
         this.setFilter(this.dataSource.getMatchers().get(0));
      }

   }

   private void firePropertySelected(boolean isSelected) {
      // Only called after the flag has flipped, so the old value is always the inverse of the new
      // one and the event is never dropped as a no-change.
      this.changeSupport.firePropertyChange(new PropertyChangeEvent(this, "SELECTED", !isSelected, isSelected));
   }

   public void addWeakPropertyListener(String propertyName, PropertyChangeListener listener) {
      this.changeSupport.addWeakPropertyChangeListener(propertyName, listener);
   }

   public void removePropertyListener(PropertyChangeListener listener) {
      this.changeSupport.removePropertyChangeListener(listener);
   }

   public boolean isSelected() {
      return this.selected;
   }

   public void setSelected(boolean selected) {
      // Setting the same value again fires nothing.
      if (selected != this.selected) {
         this.selected = selected;
         this.firePropertySelected(selected);
      }

   }

   public DataSource getDataSource() {
      return this.dataSource;
   }

   public DataSourceMatcher getFilter() {
      return this.filter;
   }

   public void setFilter(DataSourceMatcher filter) {
      this.filter = filter;
   }

   public boolean hasFilters() {
      return this.getDataSource().getMatchers() != null && this.getDataSource().getMatchers().size() != 0;
   }

   public String getDisplayText() {
      String displayName = this.getLabel();
      if (this.hasFilters()) {
         // E.g. label "Archive" with a filter keyed "All" shows "Archive [All]"; rows without
         // matchers show the bare label.
         displayName = displayName + " [" + this.getFilter().getKey() + "]";
      }

      return displayName;
   }

   public String getLabel() {
      return this.label;
   }

   public void setLabel(String name) {
      this.label = name;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // The panel is bound to this row right before the table paints it, so its content reflects
      // only the last row rendered.
      rendererComponent.bindRow(this);
      return rendererComponent;
   }

   public void resetFilter() {
      // Puts the filter back to the first matcher, discarding any choice made in the filter
      // editor.
      if (this.hasFilters()) {
         this.applyDefaultFilter();
      }

   }
}
