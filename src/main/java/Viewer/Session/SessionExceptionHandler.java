/*
 * Routes exceptions to the viewer session they belong to. handleException logs the exception, and
 * the origin trace when one is given, then raises a major internal notification through the
 * session's notifier. notifyException is the static entry point: it drops two known AWT
 * NullPointerExceptions, then uses the session of the frame behind the event, else the first open
 * session, else only logs.
 */
package Viewer.Session;

import DateUtilities.DateStringBuilder;

import GuiUtilities.Event.ExceptionHandler;

import MelvaVo.EventSourceFrames;

import Notification.NotificationType;
import Notification.Notifier;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Util.Log;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.List;

/**
 * Session bound exception handler.
 * <p>
 * Sets logging and notifying to the session-bound Notifier.
 *
 */
public class SessionExceptionHandler implements ExceptionHandler {

    /**
     * Set by the package-private constructor and never replaced.
     */
    private ViewerSession session;

    SessionExceptionHandler(ViewerSession session) {
        this.session = session;
    }

    @Override
    public void handleException(EventObject source, String msg, Throwable t, Exception origin) {
        String cmd = "";
        if (source instanceof ActionEvent) {
            cmd = ((ActionEvent) source).getActionCommand();
            // Only ActionEvent sources add their command, e.g. "open" appends " (handling action
            // open)"; for other events cmd stays empty.
            msg += " (handling action " + cmd + ")";
        }
        Log.logException(msg, t);
        if (origin != null) {
            Log.logException("Event fired with the following stack trace:", origin);
        }
        try {
            // The tag joins the date-and-hour value, the exception class, the fixed "IV_1" and the
            // command. The same exception class from the same command within one date-and-hour
            // value therefore yields the same tag, which is passed as the key to
            // notifyMajorOnlyOnce.
            String tag = "";
            tag += DateStringBuilder.getCurrentDateAndHour() + " ";
            tag += t.getClass().getName() + " ";
            tag += "IV_1" + " ";
            tag += cmd;
            session.getNotifier2().notifyMajorOnlyOnce(tag, msg+": "+t+"\n"+Notifier.getContext(session.getUsername(), t),
                    NotificationType.INTERNAL, "IV_1");
        } catch (Throwable tt) {
            Log.logException("Error notifying about previous exception", tt);
        }
    }

    public static void notifyException(EventObject target, String msg, Throwable t) {
        if (isKnownAwtError(t)) return;
        
        AbstractMainFrame f = EventSourceFrames.getBaseFrame(target);
        ViewerSession session = null;
        if (f != null && f.getSession() != null) {
            session = f.getSession();
        } else {
            // Fallback when the event has no frame with a session: the first session from the
            // manager is used, and with more than one the message says the choice was arbitrary.
            List sessions = SessionManager.getInstance().getSessions();
            if (sessions.size() > 0) {
                session =  (ViewerSession)sessions.get(0);
                if (sessions.size() > 1) {
                    msg += " (notifying to arbitrary server because multiple viewer sessions found)";
                }
            }
        }
        if (session != null) {
            // No origin trace is passed on this path.
            session.getExceptionHandler().handleException(target, msg, t, null);
        } else {
            Log.logException(msg, t);
        }
    }

    /**
     * Tells whether the throwable is a known, harmless NullPointerException raised inside AWT/Swing internals.
     *
     * @param t Throwable thrown.
     * @return True if the throwable is known as a Java bug/error.
     */
    public static boolean isKnownAwtError(Throwable t) {
        // Only NullPointerExceptions with at least two stack frames can match. Since && binds
        // tighter than ||, the top two frames must match one of the two prefix pairs, in that
        // order.
        if (t instanceof NullPointerException) {
            StackTraceElement[] stack = t.getStackTrace();
            if (stack == null || stack.length < 2)
                return false;
            StackTraceElement next1 = stack[0];
            StackTraceElement next2 = stack[1];
            if (next1 != null && next2 != null)
                return
                    next1.toString().startsWith("sun.awt.image.OffScreenImageSource.sendPixels") &&
                    next2.toString().startsWith("sun.awt.image.OffScreenImageSource.produce") ||
                    next1.toString().startsWith("javax.swing.SwingUtilities.computeIntersection") &&
                    next2.toString().startsWith("javax.swing.RepaintManager.paintDirtyRegions");
            else
                return false;
        } else return false;
    }

}
