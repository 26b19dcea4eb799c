/*
 * A callback that a dispatcher hands each delivered event of type E.
 */
package GuiUtilities.Event;

import java.util.EventObject;

public interface EventListener<E extends EventObject> {

  public void eventReceived(E event);
}
