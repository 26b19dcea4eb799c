/*
 * Shows one check box per label and value pair and reports the values of the checked boxes. The
 * two lists are filled together in the constructor, so a box and its value share an index; every
 * later method walks the boxes in that order.
 */
package GuiUtilities.Util;

import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A check box for each label and value pair; the selection is the values of the boxes checked.
 */
public class CheckBoxGroupPanel extends JPanel {

  /**
   * The boxes in the order the pairs were given. Index i here always belongs with index i in
   * mValues.
   */
  private final List<JCheckBox> mCheckBoxes = new ArrayList<JCheckBox>();
  /**
   * The value of each box, kept apart from the box itself. Duplicates are kept, so two pairs with
   * equal values both show up in the selection when both are checked.
   */
  private final List<Object> mValues = new ArrayList<Object>();

  public CheckBoxGroupPanel(LabelValuePair[] pairs) {
    for (LabelValuePair pair : pairs) {
      JCheckBox checkBox = new JCheckBox(pair.getLabel());
      mCheckBoxes.add(checkBox);
      mValues.add(pair.getValue());
      // The boxes go into the panel's current layout, which is the default one until setGridLayout
      // is called.
      add(checkBox);
    }
  }

  /**
   * Lays the boxes out with the given layout, in their order.
   */
  public void setGridLayout(LayoutManager layout) {
    // The boxes are cleared before the layout changes and then added back in list order, so each
    // box appears exactly once. revalidate lets the new layout take effect.
    removeAll();
    setLayout(layout);
    for (JCheckBox checkBox : mCheckBoxes) {
      add(checkBox);
    }
    revalidate();
  }

  public void selectAll(boolean selected) {
    for (JCheckBox checkBox : mCheckBoxes) {
      checkBox.setSelected(selected);
    }
  }

  public Collection getSelection() {
    List<Object> selection = new ArrayList<Object>();
    // The selection follows box order, not the order in which the boxes were checked. With nothing
    // checked it is an empty list, never null.
    for (int i = 0; i < mCheckBoxes.size(); i++) {
      if (mCheckBoxes.get(i).isSelected()) {
        selection.add(mValues.get(i));
      }
    }
    return selection;
  }
}
