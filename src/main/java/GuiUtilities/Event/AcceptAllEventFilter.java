/*
 * An event filter that lets every event through, whatever its type.
 */
package GuiUtilities.Event;

import java.util.EventObject;

final class AcceptAllEventFilter implements EventFilter<EventObject> {
  @Override
  public boolean acceptEvent(EventObject message) {
    return true;
  }
}
