/*
 * Posts notifications through the shared error reporter for one session. It chooses the flagged or
 * plain reporting call by scanning the session's mainframes for the target key. Each report
 * carries a message built from the current date and hour, the notification key and the fixed
 * origin.
 */
package Viewer.Load;

import DateUtilities.DateStringBuilder;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ErrorReporter;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.text.MessageFormat;

/**
 * Post a notification to the mainframes
 */
public class ViewerNotificationPoster {

    private final ViewerSession session;
    private final String origin;
    private final String targetKey;

    public ViewerNotificationPoster(ViewerSession s, String origin, String targetKey) {
        // All three constructor arguments are required; a null makes checkNotNull throw
        // NullPointerException at construction.
        this.origin = Preconditions.checkNotNull(origin);
        this.targetKey = Preconditions.checkNotNull(targetKey);
        this.session = Preconditions.checkNotNull(s);
    }
    
    public void postNotification(String title, String content, Optional<Throwable> t, NotificationSeverity severity, 
                                 NotificationType type, String notificationKey) {
        EventQueueUtilities.ensureEventDispatcherThread();
        String formattedMessage = buildMessage(notificationKey);
        // Reported as flagged when any mainframe's session holds the series targetKey.
        if (hasTargetWindow()) { 
            ErrorReporter.getInstance().reportFlaggedOptional(session, title, content, t, formattedMessage, 
                    severity, type, notificationKey);
        } else {            
            ErrorReporter.getInstance().reportOptional(session, title, content, t, formattedMessage, 
                    severity, type, notificationKey);
        }
    }    
    
    private boolean hasTargetWindow() {
        // Stops at the first frame whose session holds the target; with no mainframes the result
        // is false.
        for (AbstractMainframe frame : session.getMainframes()) {
            if (frame.getViewerSession().hasSeries(targetKey)) {
                return true;
            }
        }        
        return false;
    }

    private String buildMessage(String notificationKey) {
        // For key "K" and origin "O", the result is the date-and-hour string, a space, "K", a
        // space, then "O".
        return MessageFormat.format("{0} {1} {2}", DateStringBuilder.getCurrentDateAndHour(), 
                                    notificationKey, origin);
    }
}
