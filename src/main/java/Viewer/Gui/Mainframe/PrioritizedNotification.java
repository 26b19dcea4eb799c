/*
 * Pairs a notification event with a supplier of its component, and orders pairs so that higher
 * event priority sorts first.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.lib.desktoputilities.notification.event.NotificationEvent;

import java.util.function.Supplier;

import javax.swing.JComponent;

public class PrioritizedNotification implements Comparable {

    final Supplier<JComponent> componentSupplier;
    public final NotificationEvent event;

    PrioritizedNotification(Supplier<JComponent> componentSupplier, NotificationEvent event) {
        this.componentSupplier = componentSupplier;
        this.event = event;
    }

    /**
     * The comparison is reversed. For example, priorities 5 and 2 give -1, so 5 comes before 2 in
     * an ascending sort; equal priorities give 0.
     */
    public int compareByPriority(PrioritizedNotification o) {
        if (this.event.getPriority() > o.event.getPriority())
        {
            return -1;
        }

        if (this.event.getPriority() < o.event.getPriority())
        {
            return 1;
        }
        return 0;
    }

    @Override
    public int compareTo(Object o) {
        // Because of the cast, comparing with any other type throws ClassCastException.
        return compareByPriority((PrioritizedNotification)o);
    }
}
