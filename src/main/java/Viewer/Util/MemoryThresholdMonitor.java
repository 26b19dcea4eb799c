package Viewer.Util;

import com.syrobex.lib.logging.DebugManager;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

/**
 * Sets a usage threshold on the heap memory pools and logs a throttled warning when a pool crosses
 * it. Only one monitor is kept, in the static field, and install() creates it.
 */
public class MemoryThresholdMonitor {

  /**
   * Fraction of each pool's maximum used as its threshold. For example, a pool with a 1000 MB
   * maximum gets a 900 MB threshold.
   */
  private static final double THRESHOLD_FRACTION = 0.9d;

  private static MemoryThresholdMonitor installed = null;

  private final NotificationListener listener = new MemoryNotificationListener();
  private final NotificationEmitter emitter;

  private MemoryThresholdMonitor(MemoryMXBean memoryMXBean) {
    this.emitter = (NotificationEmitter) memoryMXBean;
    emitter.addNotificationListener(listener, null, null);
  }

  public void uninstall() {
    if (MemoryThresholdMonitor.installed == null) {
      return;
    }
    try {
      // A listener that was already removed is ignored.
      emitter.removeNotificationListener(listener);
    } catch (ListenerNotFoundException ex) {
    }
  }

  /**
   * Install a listener that fires a notification when a
   * threshold in the managed memory has been reached.
   */
  public synchronized static void install() {
    // install() is synchronized, so concurrent calls cannot create two monitors. Any later call
    // only logs a warning.
    if (MemoryThresholdMonitor.installed != null) {
      DebugManager.getDefault().printWarning("MemoryThresholdMonitor is already installed.");
      return;
    }
    MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();

    // The constructor casts the bean to NotificationEmitter, which this check makes valid.
    if (memoryMXBean == null || !(memoryMXBean instanceof NotificationEmitter)) {
      DebugManager.getDefault().printWarning("Cannot install memory threshold notification listener!");
      return;
    }
    // MemoryMXBean is a NotificationEmitter
    if (setUsageThresholds(THRESHOLD_FRACTION)) {
      // The listener is registered only if at least one heap pool accepted a threshold. Otherwise
      // no threshold notification could ever fire.
      installed = new MemoryThresholdMonitor(memoryMXBean);
    }
  }

  /**
   * Checks if the passed notification signals the pool exceeding its usage threshold.
   * Only in this case pass this notification over to a {@link Viewer.Util.ThrottledWarningLogger}.
   *
   * @param warningLogger the logger for the notifications
   * @param notification the notification thrown upon threshold exceeding
   */
  static void dispatchNotification(ThrottledWarningLogger warningLogger, Notification notification) {

    if (notification != null && (notification.getUserData() instanceof CompositeData)) {
      CompositeData cd = (CompositeData) notification.getUserData();
      MemoryNotificationInfo info = MemoryNotificationInfo.from(cd);
      String message = describeNotification(info);
      // The pool name and a ten-minute interval (10 * 60 * 1000 = 600000 ms) are handed to the
      // throttled logger.
      warningLogger.warnThrottled(info.getPoolName(), message, 10 * 60 * 1000L);
    } else {
      DebugManager.getDefault().printWarning(
              "Unknown notification type received by MemoryUsageMonitor class: "
              + ((notification == null) ? "null" : notification.getUserData().getClass()));
    }
  }

  /**
   * Sets an usage threshold on all eligible memory pools at the specified percentage of the maximum.
   * @param percentage the percentage of the maximum to use for calculating the threshold.
   * @return <tt>true</tt> if a threshold was set (at least for one pool), <tt>false</tt> otherwise.
   */
  private static boolean setUsageThresholds(double percentage) {
    boolean succeeded = false;
    for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
      // Only heap pools that support usage thresholds are changed. Non-heap pools keep their
      // current settings.
      if (pool.isUsageThresholdSupported() && pool.getType() == MemoryType.HEAP) {
        long upperThreshold = (long) (pool.getUsage().getMax() * percentage);
        pool.setUsageThreshold(upperThreshold);
        succeeded = true;
      }
    }
    return succeeded;
  }

  private static String describeNotification(MemoryNotificationInfo info) {
    StringBuffer sb = new StringBuffer();
    sb.append("Memory usage threshold reached (possible memory leak) for pool - ");
    sb.append(info.getPoolName()).append(" : ");
    sb.append(MemoryDiagnostics.formatUsage(info.getUsage()));
    return sb.toString();
  }
}
