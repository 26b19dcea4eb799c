/*
 * Callbacks for the dispatch of one AWT event, covering before, success, failure and end, plus a
 * main-pump supplier.
 */
package GuiUtilities.Event;

import java.awt.AWTEvent;
import java.util.function.Supplier;

public interface EventQueueInterceptor {
  void beforeDispatch(AWTEvent event);

  void dispatchSucceeded(AWTEvent event, boolean completedNormally);

  void dispatchFailed(AWTEvent event, Throwable throwable);

  void dispatchEnded(AWTEvent event);

  void setIsMainEventPumpSupplier(Supplier<Boolean> isMainEventPump);
}
