/*
 * Combo box of matchers for the filter editor; setItems gives it a fresh model each time, and each
 * UI update reapplies a custom renderer and a dimmed panel background.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class FilterComboBox extends JComboBox {
   public void setItems(List items) {
      // DefaultComboBoxModel selects the first item of a non-empty list.
      DefaultComboBoxModel dcbm = new DefaultComboBoxModel(new Vector(items));
      super.setModel(dcbm);
   }

   public void updateUI() {
      super.updateUI();
      this.setRenderer(new FilterComboRenderer(this));
      this.setBackground(ThemeUtils.dimIntensity((new JPanel()).getBackground(), 0.1F));
   }
}
