/*
 * Finds the matches for a string and sends them to a consumer, either within the call or later.
 */
package GuiUtilities.Util.AutoFillWidget;

/**
 * Finds the matches for a typed string and hands them to the consumer, at once or later.
 */
public interface MatchListProducer {

  void sendMatchString(String matchString, MatchListConsumer consumer);
}
