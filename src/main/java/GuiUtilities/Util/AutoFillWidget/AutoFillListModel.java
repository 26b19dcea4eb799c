/*
 * Holds the popup entries of an auto-fill box as a combo box model, and fills them from a
 * MatchListInfo in list order.
 */
package GuiUtilities.Util.AutoFillWidget;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * The entries of an auto-fill box: the first list of matches followed by the second.
 */
class AutoFillListModel extends DefaultComboBoxModel {

  void updateMatchList(MatchListInfo matchList) {
    // The second list comes after the first, so index getFirstList().size() is the first entry of
    // the second list.
    List entries = new ArrayList(matchList.getFirstList());
    entries.addAll(matchList.getSecondList());
    // The old entries are removed before the new ones are added, so nothing from the previous
    // match stays.
    removeAllElements();
    for (Object entry : entries) {
      addElement(entry);
    }
  }

  boolean contains(String text) {
    // getIndexOf compares with equals, so only an exact entry counts.
    return getIndexOf(text) >= 0;
  }
}
