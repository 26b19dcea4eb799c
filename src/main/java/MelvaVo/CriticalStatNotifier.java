/*
 * Connects one viewing frame to the system event bus for critical-stat study notifications and
 * keeps the frame's notification list in step with them. The constructor subscribes to three bus
 * event types and adds frame listeners. The frame-closed listener removes all of them again, so
 * neither the bus nor the frame keeps calling this object after the frame closes. Bus events
 * arrive through receive: new critical-stat events are re-fired on the frame, clear events dismiss
 * critical-stat notifications from the main pane, and open events start an order through the
 * search frame's opener when their source is this notifier's owner. Workflow-flag and layout
 * events on the frame dismiss new-series-arrival notifications.
 */
package MelvaVo;

import DataStructures.GuavaToJavaUtils;

import GuiUtilities.Event.EventListener;

import Viewer.Event.WorkflowFlagEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.PrioritizedNotification;
import Viewer.Gui.Mainframe.SearchFrameUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.LayoutEvent;
import Viewer.Layout.NewSeriesArrivalEvent;

import com.syrobex.lib.desktoputilities.actors.SystemEventBus;
import com.syrobex.lib.desktoputilities.notification.event.ClearCriticalStatStudyEvent;
import com.syrobex.lib.desktoputilities.notification.event.CriticalStatStudyEvent;
import com.syrobex.lib.desktoputilities.notification.event.NotificationEvent;
import com.syrobex.lib.desktoputilities.notification.event.OpenCriticalStatStudyEvent;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;

import java.util.EventObject;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public class CriticalStatNotifier extends FrameExtender implements EventReceiver
{
    /**
     * Bus event types this notifier subscribes to and unsubscribes from; receive handles exactly
     * these three types and ignores anything else.
     */
    private static final Class<?>[] NOTIFICATION_EVENTS = { CriticalStatStudyEvent.class,
        ClearCriticalStatStudyEvent.class, OpenCriticalStatStudyEvent.class };

    /**
     * Matches notifications carrying a critical-stat study event; passed to dismissNotifications
     * when the bus reports a clear.
     */
    private static final Function<PrioritizedNotification, Boolean> isCriticalStatEvent =
        notification -> notification.event instanceof CriticalStatStudyEvent;
    /**
     * Matches notifications carrying a new-series-arrival event; used whenever a workflow-flag or
     * layout event reaches the frame.
     */
    private static final Function<PrioritizedNotification, Boolean> isLayoutEvent =
        notification -> notification.event instanceof NewSeriesArrivalEvent;

    final ViewingFrame frame;
    private final EventListener<NotificationEvent> notificationListener;
    private final EventListener<? extends EventObject> eventListener;
    private final SystemEventBus.Subscriber subscriber;
    /**
     * Compared with the source of open events in openCriticalCase, which calls equals on it, hence
     * the non-null requirement in the constructor.
     */
    private final Object owner;

    CriticalStatNotifier(final ViewingFrame frame, Object owner)
    {
        super(frame.getSession());
        this.frame = frame;
        this.owner = Objects.requireNonNull(owner);
        subscriber = SystemEventBus.Subscriber.DEFAULT;
        notificationListener = new NotificationForwarder(this);
        // The event object itself is ignored; any workflow-flag or layout event only triggers the
        // dismissal of new-series notifications.
        eventListener = object -> applyToViewer(isLayoutEvent);
        // Registration runs last, so every listener field is already assigned before the frame or
        // bus can call back.
        registerListeners();
    }

    private void registerListeners()
    {
        // Closing the frame runs unregisterListeners, the only place these registrations are
        // undone.
        frame.addFrameClosedListener(this::unregisterListeners);
        frame.addListener(NotificationEvent.class, notificationListener);
        frame.addListener(WorkflowFlagEvent.class, eventListener);
        frame.addListener(LayoutEvent.class, eventListener);
        subscriber.subscribe(this, NOTIFICATION_EVENTS);
    }

    private void unregisterListeners(final ViewingFrame closedFrame)
    {
        // Uses the same listener instances and type array as registerListeners, so each removal
        // matches its earlier addition; the closed-frame argument is not used.
        subscriber.unsubscribe(this, NOTIFICATION_EVENTS);
        frame.removeListener(NotificationEvent.class, notificationListener);
        frame.removeListener(WorkflowFlagEvent.class, eventListener);
        frame.removeListener(LayoutEvent.class, eventListener);
    }

    @Override
    public void receive(Object object)
    {
        if (object instanceof CriticalStatStudyEvent)
        {
            // A new critical-stat event is re-fired on the frame, where listeners registered for
            // that event type can pick it up.
            frame.fireEvent((EventObject) object);
        }
        else if (object instanceof ClearCriticalStatStudyEvent)
        {
            // A clear dismisses every notification on the main pane whose event is a critical-stat
            // study event.
            applyToViewer(isCriticalStatEvent);
        }
        else if (object instanceof OpenCriticalStatStudyEvent)
        {
            openCriticalCase((OpenCriticalStatStudyEvent) object);
        }
    }

    private void openCriticalCase(OpenCriticalStatStudyEvent event)
    {
        // Open events reach every subscribed notifier; each one acts only when the event source
        // equals its own owner and returns otherwise.
        if (!owner.equals(event.mSource))
        {
            return;
        }

        // The opener comes from the display options of the session's search frame and is converted
        // from a Guava Optional to a java.util Optional.
        Optional<OrderOpener> opener = GuavaToJavaUtils.guavaToJavaOptional(SearchFrameUtilities.getDisplayOptions(
            frame.getSession()
                .getSearchFrame()).getOrderOpener());
        // Without an opener the request is only logged as a warning and nothing is opened.
        if (!opener.isPresent())
        {
            DebugUtilities.printWarning("CriticalCaseNotification: No WorklistOpenFunctions. Cannot open case from this viewing frame. This means a user clicked on a load study button and nothing happened."
                + "Is this frame connected to another PACS than the one the worklist is connected to? See IP-95694.");
        }

        opener.ifPresent(orderOpener -> {
            DebugUtilities.printTrace("CriticalCaseNotification: Opening " + event.mOrderId
                + " from critical case notification.");
            // The order id, patient name and closing-tab listener are all taken from the event.
            orderOpener.openForDictation(event.mOrderId, event.mPatientName, event.mClosingTabListener);
        });
    }

    private void applyToViewer(Function<PrioritizedNotification, Boolean> updateStatus)
    {
        // Does nothing when the frame has no main pane; otherwise the pane dismisses the
        // notifications selected by the given function.
        frame.getMainPane()
            .ifPresent(v -> v.dismissNotifications(updateStatus));
    }
}
