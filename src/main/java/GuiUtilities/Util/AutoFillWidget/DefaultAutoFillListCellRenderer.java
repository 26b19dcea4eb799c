/*
 * Default renderer for auto-fill entries. It draws the usual list label, applies the box's list
 * color to unselected entries, and, when the box emphasizes matches, makes the first occurrence of
 * the typed text bold using HTML.
 */
package GuiUtilities.Util.AutoFillWidget;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an entry of the match list; with emphasis on, the part that matches the typed text is in
 * bold.
 */
class DefaultAutoFillListCellRenderer extends DefaultListCellRenderer {

  private final AutoFillBox mBox;

  /**
   * @param box the box whose typed text and settings the entries are shown against
   * @param consumer the consumer of the matches shown, the box itself
   */
  DefaultAutoFillListCellRenderer(AutoFillBox box, MatchListConsumer consumer) {
    mBox = box;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {
    // Lets the superclass set the text, colors and border first, so only the changes below differ.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // Selected entries keep the selection foreground.
    if (!isSelected && mBox.mListColor != null) {
      setForeground(mBox.mListColor);
    }
    String text = value == null ? "" : value.toString();
    String typed = mBox.getText();
    if (mBox.getEmphasizeMatch() && typed != null && !typed.isEmpty()) {
      // The first occurrence is found without regard to case. With "ar" typed, "Mark" becomes
      // "M<b>ar</b>k", keeping the entry's own case.
      int start = text.toLowerCase().indexOf(typed.toLowerCase());
      if (start >= 0) {
        setText("<html>" + escape(text.substring(0, start)) + "<b>" + escape(text.substring(start, start + typed.length()))
            + "</b>" + escape(text.substring(start + typed.length())) + "</html>");
      }
    }
    // Entries without the typed text keep the plain text set by the superclass.
    return this;
  }

  /**
   * The ampersand is replaced first, so the ampersands of the entities added afterwards are not
   * escaped again.
   */
  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
