/*
 * Abstract query panel. A subclass builds a Match from its fields and calls fireSearchEvent, which
 * hands the match to the single registered listener.
 */
package GuiUtilities.Util;

import DataModels.SearchFramework.Match;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The query half of a search pane: it builds a match from its fields and hands it to the listener
 * when a search is asked for.
 */
public abstract class QueryPanel extends JPanel {

  /**
   * Runs the searches that a query panel asks for.
   */
  public interface PerformSearchListener {
    void performSearch(Match match);
  }

  /**
   * Only one listener is held; setting another replaces it, and while it is null fireSearchEvent
   * does nothing.
   */
  private PerformSearchListener mPerformSearchListener;

  public void setPerformSearchListener(PerformSearchListener listener) {
    mPerformSearchListener = listener;
  }

  protected void fireSearchEvent(Match match) {
    if (mPerformSearchListener != null) {
      mPerformSearchListener.performSearch(match);
    }
  }

  /**
   * Clears the fields back to their starting values.
   */
  public void reset() {
  }

  protected abstract JButton getSearchButton();
}
