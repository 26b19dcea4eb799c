/*
 * Chains dispatchers: once registered as a listener on one dispatcher, it fires each event it
 * receives, unchanged, to its own listeners.
 */
package GuiUtilities.Event;

import java.util.EventObject;

/**
 * A dispatcher that is also a listener: each event it receives from another dispatcher is fired
 * again to its own listeners.
 */
public class RebroadcastDispatcher extends EventDispatcher implements EventListener<EventObject> {

  @Override
  public void eventReceived(EventObject event) {
    fireEvent(event);
  }
}
