/*
 * Draws each popup list entry with the box's own cell renderer, adding only the divider line
 * before the entry at index mBox.mBreak.
 */
package GuiUtilities.Util.AutoFillWidget;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * The renderer of the popup list: it hands each entry to the box's renderer, and draws a line
 * above the first of the second list of matches.
 */
class AutoFillListCellRenderer implements ListCellRenderer {

  private final AutoFillBox mBox;

  AutoFillListCellRenderer(AutoFillBox box) {
    mBox = box;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {
    // The box's renderer is always used, so changing mCellRenderer changes all entries.
    Component component = mBox.mCellRenderer.getListCellRendererComponent(list, value, index, isSelected,
        cellHasFocus);
    // The line is drawn only when the break falls below the first entry, so there is no line at
    // the top of the list, and only components that accept a border get one.
    if (component instanceof JComponent && index == mBox.mBreak && index > 0) {
      ((JComponent) component).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, list.getForeground()));
    }
    return component;
  }
}
