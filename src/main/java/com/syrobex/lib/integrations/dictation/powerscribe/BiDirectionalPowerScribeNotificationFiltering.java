package com.syrobex.lib.integrations.dictation.powerscribe;

import com.google.common.collect.ImmutableSet;
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities;

import java.util.HashSet;
import java.util.Set;

/**
 * Filters out PowerScribe notifications that were previously registered to be ignored.
 */
public class BiDirectionalPowerScribeNotificationFiltering {
    /**
     * These three statuses are one group. Ignoring any of them suppresses the next incoming one of
     * any of them for that uniqueId.
     */
    public static final ImmutableSet<ReportNotification2> MARK_AS_DICTATED_NOTIFICATIONS = ImmutableSet
            .of(ReportNotification2.APPROVED, ReportNotification2.SIGNED, ReportNotification2.SENT_TO_EDITOR);
    public static final ImmutableSet<ReportNotification2> DELETE_NOTIFICATIONS = ImmutableSet
            .of(ReportNotification2.DELETED);
    public static final ImmutableSet<ReportNotification2> CLOSE_NOTIFICATIONS = ImmutableSet
            .of(ReportNotification2.CLOSED);
    public static final ImmutableSet<ReportNotification2> OPEN_NOTIFICATIONS = ImmutableSet
            .of(ReportNotification2.OPENED);
    public static final ImmutableSet<ReportNotification2> READ_ONLY_NOTIFICATION = ImmutableSet
            .of(ReportNotification2.READ_ONLY);

    /**
     * Entries are keyed by uniqueId and notification. Adding the same pair twice stores one entry,
     * and a single filter call consumes it.
     */
    private final Set<PowerScribeIgnorableEvent> mPowerscribeEventsToIgnore = new HashSet<>();

    /**
     * @param uniqueId
     *            The UniqueId associated with the notification.
     * @param notification
     *            Is the event notification that we are searching for.
     * @return For a MarkAsDictated notification (APPROVED, SIGNED or SENT_TO_EDITOR), True if any
     *         MarkAsDictated notification was previously added for the uniqueId; all of them are removed.
     *         For all other notifications it will return True if it is found and it previously was added,
     *         else it will return False.
     *         The notification is removed from the list.
     */
    public synchronized boolean filterNotification(int uniqueId, ReportNotification2 notification) {
        // Removes every mark-as-dictated entry for the uniqueId and returns true if at least one
        // was present.
        if (MARK_AS_DICTATED_NOTIFICATIONS.contains(notification)) {
            boolean notificationRemoved = false;
            for (ReportNotification2 notificationToIgnore : MARK_AS_DICTATED_NOTIFICATIONS) {
                PowerScribeIgnorableEvent eventToIgnore = new PowerScribeIgnorableEvent(uniqueId, notificationToIgnore);
                if (mPowerscribeEventsToIgnore.remove(eventToIgnore)) {
                    notificationRemoved = true;
                }
            }
            return notificationRemoved;
        } else if (ReportNotification2.CREATED.equals(notification)) {
            // CREATED notifications are matched with a uniqueId of -1.
            PowerScribeIgnorableEvent event = new PowerScribeIgnorableEvent(-1, ReportNotification2.CREATED);
            // The incoming uniqueId is ignored. To suppress a CREATED notification, register it
            // with -1.
            return mPowerscribeEventsToIgnore.remove(event);
        } else {
            PowerScribeIgnorableEvent event = new PowerScribeIgnorableEvent(uniqueId, notification);
            // Each registration suppresses one matching notification only.
            return mPowerscribeEventsToIgnore.remove(event);
        }
    }

    /**
     * @param uniqueId
     *            The UniqueId associated with the notification.
     * @param notification
     *            is the event notification that we are saving to ignore.
     */
    public synchronized void addNotificationToIgnore(int uniqueId, ReportNotification2 notification) {
        PowerScribeIgnorableEvent eventToIgnore = new PowerScribeIgnorableEvent(uniqueId, notification);
        BiDirectionalPowerscribeDictationSystemUtilities.printTrace("Adding PowerScribe event to ignore: " + eventToIgnore);
        mPowerscribeEventsToIgnore.add(eventToIgnore);

    }

    /**
     * @param uniqueId
     *            The UniqueId associated with the notification.
     * @param notifications
     *            are the event notifications that we are saving to ignore.
     */
    public synchronized void addNotificationToIgnore(int uniqueId, Set<ReportNotification2> notifications) {
        for (ReportNotification2 notification : notifications) {
            addNotificationToIgnore(uniqueId, notification);
        }
    }

    /**
     * Equality and hash use both the id and the notification, so they stay consistent as a set
     * key. A null notification is allowed.
     */
    static class PowerScribeIgnorableEvent {

        private final ReportNotification2 mNotification;
        private final int mMroId;

        public PowerScribeIgnorableEvent(int mroId, ReportNotification2 reportNotification) {
            mMroId = mroId;
            mNotification = reportNotification;

        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + mMroId;
            result = prime * result + ((mNotification == null) ? 0 : mNotification.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Exact class match, so a subclass instance never equals this one.
            if (getClass() != obj.getClass()) {
                return false;
            }
            PowerScribeIgnorableEvent other = (PowerScribeIgnorableEvent) obj;
            if (mMroId != other.mMroId) {
                return false;
            }
            if (mNotification == null) {
                if (other.mNotification != null) {
                    return false;
                }
            } else if (!mNotification.equals(other.mNotification)) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return mNotification + ": " + mMroId;
        }
    }

}
