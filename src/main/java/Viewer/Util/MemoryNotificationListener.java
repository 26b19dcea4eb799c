/*
 * Receives JMX memory notifications and passes only usage-threshold-exceeded ones to
 * MemoryThresholdMonitor, which reuses one logger instance for every notification this listener
 * gets.
 */
package Viewer.Util;

import java.lang.management.MemoryNotificationInfo;

import javax.management.Notification;
import javax.management.NotificationListener;

class MemoryNotificationListener implements NotificationListener {

  private final ThrottledWarningLogger warningLogger = new ThrottledWarningLogger();

  @Override
  public void handleNotification(Notification notification, Object handback) {
    if (MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED.equals(notification.getType())) {
      MemoryThresholdMonitor.dispatchNotification(warningLogger, notification);
    }
  }

}
