package com.syrobex.lib.desktoputilities.notification.event;

import java.util.EventObject;
import java.util.Objects;
import java.util.Optional;

/**
 * Base class for notification events.
 * Subclasses can provide details of the event.
 */
public abstract class NotificationEvent extends EventObject {
    private final int mPriority;
    private final NotificationType mType;

    /**
     * EventObject throws IllegalArgumentException when source is null.
     */
    public NotificationEvent(Object source, int priority, NotificationType type) {
        super(source);
        this.mPriority = priority;
        this.mType = type;
    }

    /**
     * Called when the user acknowledges this event
     */
    public void acknowledged(Object source) {
    }

    /**
     * Called when the user dismisses this event
     */
    public void dismissed() {
    }

    /**
     * An internationalization key that identifies the title text of the event.
     */
    public abstract String getTitleKey();

    /**
     * The priority of this notification event.
     */
    public final int getPriority() {
        return mPriority;
    }

    /**
     * INFO or WARNING
     */
    public final NotificationType getType() {
        return mType;
    }

    /**
     * A string image filename associated with this event (or empty if none)
     */
    public Optional<String> getImageIconFilename() {
        return Optional.empty();
    }

    /**
     * An internationalization key for the button text associated with this event (or empty if none)
     */
    public Optional<String> getButtonKey() {
        return Optional.empty();
    }

    /**
     * Returns true if the given event is of the same class as this one.
     */
    public boolean isDuplicate(NotificationEvent newEvent) {
        // A null argument throws NullPointerException rather than returning false.
        Objects.requireNonNull(newEvent);

        // Only the exact runtime class counts. Field values are ignored, and a subclass instance
        // is not a duplicate.
        return newEvent.getClass().equals(this.getClass());
    }

    @Override
    public String toString() {
        return "NotificationEvent";
    }

    /**
     * The types of notifications.
     */
    public enum NotificationType {
        INFO, WARNING
    }
}
