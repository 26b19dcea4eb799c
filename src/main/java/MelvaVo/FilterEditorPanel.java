/*
 * Panel holding the filter combo box, painted with a gray tree-style connector at its left so the
 * filter row reads as a child of the data source row above. Its methods pass straight through to
 * the combo box, and setElement loads a FilterTableElement's matchers and current filter for
 * rendering.
 */
package MelvaVo;

import com.syrobex.viewer.datasource.DataSourceMatcher;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JPanel;

class FilterEditorPanel extends JPanel {
   private static final int TREE_INDENT = 20;
   private FilterComboBox comboBox = new FilterComboBox();

   public FilterEditorPanel() {
      // The 22 px gap keeps the combo box to the right of the connector
      // drawn below.
      this.setLayout(new FlowLayout(FlowLayout.LEFT, 22, 0));
      this.add(this.comboBox);
   }

   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      g.setColor(Color.GRAY);
      // Draws an L shape: for a height of 30, a vertical line at x 10 from 0 to 15, then a
      // horizontal line at y 15 from x 10 to 20.
      g.drawLine(10, 0, 10, this.getHeight() / 2);
      g.drawLine(10, this.getHeight() / 2, TREE_INDENT, this.getHeight() / 2);
   }

   public void setItems(List items) {
      this.comboBox.setItems(items);
   }

   public void setSelectedItem(Object item) {
      this.comboBox.setSelectedItem(item);
   }

   public DataSourceMatcher getSelectedFilter() {
      // Any non-matcher item would fail this cast.
      return (DataSourceMatcher)this.comboBox.getSelectedItem();
   }

   public void addItemListener(ItemListener listener) {
      this.comboBox.addItemListener(listener);
   }

   public void removeItemListener(ItemListener listener) {
      this.comboBox.removeItemListener(listener);
   }

   public void setElement(FilterTableElement ftElement) {
      this.setItems(ftElement.getRow().getDataSource().getMatchers());
      this.setSelectedItem(ftElement.getRow().getFilter());
   }
}
