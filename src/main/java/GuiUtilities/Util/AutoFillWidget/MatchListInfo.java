/*
 * Holds a match result as two lists, the first ranked ahead of the second.
 */
package GuiUtilities.Util.AutoFillWidget;

import java.util.Collections;
import java.util.List;

/**
 * The matches for a typed string: the preferred ones first, then the others.
 */
public interface MatchListInfo {

  /**
   * Shared result with two empty lists, for when there is nothing to match.
   */
  MatchListInfo EMPTY = new MatchListInfo() {
    public List getFirstList() {
      return Collections.EMPTY_LIST;
    }

    public List getSecondList() {
      return Collections.EMPTY_LIST;
    }
  };

  List getFirstList();

  List getSecondList();
}
