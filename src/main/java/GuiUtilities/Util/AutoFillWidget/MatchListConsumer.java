/*
 * Receives a match result from a MatchListProducer.
 */
package GuiUtilities.Util.AutoFillWidget;

/**
 * Receives the matches a producer found.
 */
public interface MatchListConsumer {

  void updateMatchList(MatchListInfo matchList);
}
