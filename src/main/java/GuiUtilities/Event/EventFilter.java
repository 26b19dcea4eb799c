/*
 * A yes-or-no test applied to each event before it is acted on.
 */
package GuiUtilities.Event;

import java.util.EventObject;

public interface EventFilter<T extends EventObject> {

  public boolean acceptEvent(T message);
}
