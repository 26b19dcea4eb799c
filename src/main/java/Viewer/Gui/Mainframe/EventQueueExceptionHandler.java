/*
 * Passes every exception the profiling event queue reports to SessionExceptionHandler under one
 * fixed message, ignoring the reason text and the separate AWT exception argument.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.ExceptionHandler;

import Viewer.Session.SessionExceptionHandler;

import java.util.EventObject;

final class EventQueueExceptionHandler implements ExceptionHandler {

    EventQueueExceptionHandler() {
    }

    @Override
    public void handleException(EventObject event, String reason, Throwable recoveredError, Exception exceptionExceptionallyClonedByAWT) {
        SessionExceptionHandler.notifyException(event, "Uncaught exception in event queue", recoveredError);
    }
}
