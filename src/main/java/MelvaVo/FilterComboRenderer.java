/*
 * Renders each matcher in the filter combo box as a label showing its key, and paints the list's
 * selection colors itself.
 */
package MelvaVo;

import com.syrobex.viewer.datasource.DataSourceMatcher;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class FilterComboRenderer extends JLabel implements ListCellRenderer {
   private JComboBox comboBox;

   public FilterComboRenderer(JComboBox comboBox) {
      this.comboBox = comboBox;
      // Opaque so the background colors set below are painted.
      this.setOpaque(true);
   }

   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // Null and any non-matcher value are rejected with an exception.
      if (!(value instanceof DataSourceMatcher)) {
         throw new IllegalArgumentException("Cannot render " + value + ", only accepts DataSourceFilter");
      } else {
         this.setText(((DataSourceMatcher)value).getKey());
         this.setToolTipText(this.getText());
         // The combo box's tooltip follows whichever item was rendered last.
         this.comboBox.setToolTipText(this.getText());
         if (isSelected) {
            this.setBackground(list.getSelectionBackground());
            this.setForeground(list.getSelectionForeground());
         } else {
            this.setBackground(list.getBackground());
            this.setForeground(list.getForeground());
         }

         return this;
      }
   }
}
