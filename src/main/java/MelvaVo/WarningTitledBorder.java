/*
 * Titled border that draws a 16-pixel warning icon after its title once no data source is left
 * selected, and hides the icon again on any selection. It learns of changes through the table's
 * DataSourceListener registration and repaints the wrapped panel whenever the flag changes.
 */
package MelvaVo;

import com.syrobex.viewer.datasource.DataSource;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class WarningTitledBorder extends TitledBorder {
   DataSourceTable table;
   /**
    * Starts hidden even if nothing is selected yet.
    */
   private boolean warningVisible = false;
   private JPanel panel;
   private int warningX;
   private DataSourceListener filterListener = new DataSourceListener() {
      public void onDataSourceSelected(DataSource dataSource) {
         WarningTitledBorder.this.setWarning(false);
      }

      public void onDataSourceDeselected(DataSource dataSource) {
         if (WarningTitledBorder.this.table.getSelectionStates().size() == 0) {
            WarningTitledBorder.this.setWarning(true);
         }

      }
   };

   public WarningTitledBorder(String title, DataSourceTable table, JPanel panel) {
      super(title);
      this.table = table;
      this.panel = panel;
      this.table.addDataSourceListener(this.filterListener);
   }

   private int getTitleWidth() {
      FontRenderContext frc = new FontRenderContext(null, false, false);
      // The title's drawn width plus 20 pixels; e.g. a visual width of 83.6 gives 83 + 20 = 103.
      return (int)this.panel.getFont().createGlyphVector(frc, this.getTitle()).getVisualBounds().getWidth() + 20;
   }

   public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      super.paintBorder(c, g, x, y, width, height);
      if (this.hasWarning()) {
         // Zero marks the position as not yet measured; once set, it is kept.
         if (this.warningX == 0) {
            this.warningX = this.getTitleWidth();
         }

         g.drawImage(Icons.getScaledIcon("warning.png", 16, 16).getImage(), this.warningX, 0, 16, 16, null);
      }

   }

   public boolean hasWarning() {
      return this.warningVisible;
   }

   final void setWarning(boolean value) {
      this.warningVisible = value;
      this.panel.repaint();
   }
}
