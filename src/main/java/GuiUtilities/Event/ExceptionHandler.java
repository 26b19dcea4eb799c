/*
 * Defines the callback for an exception raised while an event is handled, plus a default handler
 * that rethrows it.
 */
package GuiUtilities.Event;

import java.util.EventObject;

/**
 * Handles an exception thrown while an event was handled.
 */
public interface ExceptionHandler {

  /**
   * Throws the exception on: a runtime exception or error as it is, any other wrapped.
   */
  ExceptionHandler THROWING_HANDLER = new ExceptionHandler() {
    @Override
    public void handleException(EventObject event, String reason, Throwable exception, Exception firedBy) {
      if (exception instanceof RuntimeException) {
        throw (RuntimeException) exception;
      }
      if (exception instanceof Error) {
        throw (Error) exception;
      }
      // A checked exception is wrapped in an unchecked one, with the reason as its message, so it
      // can leave handleException, which declares no throws.
      throw new RuntimeException(reason, exception);
    }
  };

  /**
   * @param event the event being handled
   * @param reason what was being done, or null
   * @param exception the exception thrown
   * @param firedBy where the event was fired from, or null
   */
  void handleException(EventObject event, String reason, Throwable exception, Exception firedBy);
}
