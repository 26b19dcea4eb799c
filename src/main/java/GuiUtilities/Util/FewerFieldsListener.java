/*
 * Removes the last row of the search panel when its action fires.
 */
package GuiUtilities.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes the last search row.
 */
class FewerFieldsListener implements ActionListener {

  private final SearchCriteriaPanel mPanel;

  FewerFieldsListener(SearchCriteriaPanel panel) {
    mPanel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    mPanel.removeRow();
  }
}
