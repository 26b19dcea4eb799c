package Viewer.Util;

import GuiUtilities.Event.ExceptionHandler;
import GuiUtilities.Event.RebroadcastDispatcher;

import Viewer.Session.SessionExceptionHandler;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import java.util.EventObject;
import java.util.List;

/**
 * A global dispatcher that always handles exceptions itself.
 *
 * Known AWT errors are ignored. Other exceptions are passed to the exception
 * handler of the first {@link ViewerSession}, or logged when no session exists.
 */
public class ExceptionDispatcher extends RebroadcastDispatcher implements ExceptionHandler {
    private static final ExceptionDispatcher INSTANCE = new ExceptionDispatcher();

    private ExceptionDispatcher() {
        // Registers itself as its own handler, so exceptions rebroadcast by this dispatcher come
        // back into handleException.
        setExceptionHandler(this);
    }

    public static ExceptionDispatcher getInstance() {
        return INSTANCE;
    }

    @Override
    public void handleException(EventObject e, String message, Throwable throwable, Exception userData) {
        if (SessionExceptionHandler.isKnownAwtError(throwable)) {
            return;
        }
        List<ViewerSession> sessions = SessionManager.getInstance().getSessions();
        ViewerSession session = null;
        // Only the first session's handler sees the exception, even when several sessions are
        // open. With no sessions it is only logged.
        if (sessions.size() > 0) {
            session = sessions.get(0);
        }
        if (session != null) {
            session.getExceptionHandler().handleException(e, message, throwable, userData);
        } else {
            Log.logException(message, throwable);
        }
    }
}
