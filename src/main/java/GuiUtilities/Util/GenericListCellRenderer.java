/*
 * Renders a list entry as the label of a LabelValuePair, or as the value itself, with a fixed
 * padding border.
 */
package GuiUtilities.Util;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a list entry by its label when it is a label and value pair, else by its text, with some
 * room around it.
 */
public class GenericListCellRenderer extends DefaultListCellRenderer {

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {
    Object shown = value instanceof LabelValuePair ? ((LabelValuePair) value).getLabel() : value;
    // The superclass sets the text, colours and a focus border. The border is replaced afterwards,
    // so the padding always wins.
    super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    return this;
  }
}
