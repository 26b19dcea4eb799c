/*
 * Button action that adds one more criteria row to its panel on every click; no limit on the
 * number of rows is kept here.
 */
package GuiUtilities.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds a search row.
 */
class MoreFieldsListener implements ActionListener {

  private final SearchCriteriaPanel mPanel;

  MoreFieldsListener(SearchCriteriaPanel panel) {
    mPanel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    mPanel.addRow();
  }
}
