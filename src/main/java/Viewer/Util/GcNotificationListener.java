/*
 * Reacts to garbage-collection notifications from one collector. It logs a warning when the time
 * spent collecting since the previous notification reaches 200 ms, and a per-pool warning when a
 * pool stays above 90% of its max after the collection.
 */
package Viewer.Util;

import com.sun.management.GarbageCollectionNotificationInfo;
import com.sun.management.GcInfo;

import java.lang.management.GarbageCollectorMXBean;
import java.util.Map;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

class GcNotificationListener implements NotificationListener {

  private final ThrottledWarningLogger warningLogger;
  private final GarbageCollectorMXBean collector;
  /**
   * The collector's cumulative collection time at the previous notification; it starts at 0, so
   * the first notification counts all time accumulated so far.
   */
  private long lastCollectionTimeMs = 0;

  GcNotificationListener(GarbageCollectorMXBean collector, ThrottledWarningLogger warningLogger) {
    this.warningLogger = warningLogger;
    this.collector = collector;
  }

  @Override
  public void handleNotification(Notification notification, Object o) {
    if (notification.getType().equals(GarbageCollectionNotificationInfo.GARBAGE_COLLECTION_NOTIFICATION)) {
      GarbageCollectionNotificationInfo info = GarbageCollectionNotificationInfo.from((CompositeData) notification.getUserData());

      long totalCollectionTime = collector.getCollectionTime();

      // Example: totals of 1200 then 1450 ms give 250 ms, which reports a long pass; notifications
      // of other types leave this value unchanged.
      long lastCollectionTime = totalCollectionTime - lastCollectionTimeMs;
      lastCollectionTimeMs = totalCollectionTime;

      reportLongGcPass(lastCollectionTime);

      reportHighMemoryUsage(info.getGcInfo());
    }
  }

  private void reportHighMemoryUsage(GcInfo gcInfo) {
    Map<String, String> pools = GcMonitor.findHighUsagePools(gcInfo, 0.9);
    if (!pools.isEmpty()) {
      for (String pool : pools.keySet()) {
        StringBuffer sb = new StringBuffer();
        sb.append("High Memory Usage - ");
        sb.append(pools.get(pool));
        // The key includes the pool name, and the interval passed is 60,000 ms.
        warningLogger.warnThrottled("High Memory Usage for " + pool, sb.toString(),
            60 * 1000);
      }
    }
  }

  private void reportLongGcPass(long collectionTime) {
    if (collectionTime >= 200) {
      StringBuffer sb = new StringBuffer();
      sb.append("Long GC pass for collector ").append(collector.getName());
      sb.append(" : ").append(collectionTime).append(" ms");
      warningLogger.warn(sb.toString());
    }
  }
}
