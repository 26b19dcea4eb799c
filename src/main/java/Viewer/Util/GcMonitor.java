/*
 * Attaches one GcNotificationListener to each garbage collector bean that can emit notifications,
 * all sharing one warning logger. It also provides the pool check those listeners use to find
 * memory pools still nearly full after a collection.
 */
package Viewer.Util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;
import com.sun.management.GcInfo;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.List;
import java.util.Map;

import javax.management.NotificationEmitter;
import javax.management.NotificationListener;

/**
 * Tools that register hooks to the jvm garbage collector and log/report various
 * information related to memory usage.
 * 
 */
public class GcMonitor {

  private static final long LONG_GC_MS = 200;
  private static final double HIGH_USAGE_RATIO = 0.9;
  private static List<NotificationListener> monitors = Lists.newArrayList();

  public static synchronized void installMonitors() {
    // A second call logs a warning and returns, so listeners are never registered twice;
    // synchronized keeps two threads from both seeing the list empty.
    if (!monitors.isEmpty()) {
      DebugManager.getDefault().printWarning("GC monitors already installed.");
      return;
    }

    List<GarbageCollectorMXBean> collectors = ManagementFactory.getGarbageCollectorMXBeans();
    ThrottledWarningLogger warningLogger = new ThrottledWarningLogger();
    for (GarbageCollectorMXBean gcBean : collectors) {
      if (gcBean instanceof NotificationEmitter) {
        NotificationEmitter emitter = (NotificationEmitter) gcBean;
        NotificationListener monitor = new GcNotificationListener(gcBean, warningLogger);
        emitter.addNotificationListener(monitor, null, null);
        monitors.add(monitor);
      }
    }
  }

  static Map<String, String> findHighUsagePools(GcInfo gcInfo, double usageThreshold) {
    Map<String, String> map = Maps.newHashMap();
    for (Map.Entry<String, MemoryUsage> entry : gcInfo.getMemoryUsageAfterGc().entrySet()) {
      // A negative max means the pool has no defined limit and is skipped. Example at threshold
      // 0.9: max 1000 and used 950 is flagged since 950 > 900, while used 900 is not.
      if (entry.getValue().getMax() >= 0
          && entry.getValue().getUsed() > (usageThreshold * entry.getValue().getMax())) {
        StringBuffer sb = new StringBuffer();
        sb.append("[ Pool ");
        sb.append(entry.getKey()).append(" - high memory usage after GC: ");
        sb.append(MemoryDiagnostics.formatUsage(entry.getValue()));
        sb.append(" ]");
        // Keyed by pool name, with a readable message built from the formatted usage as the value.
        map.put(entry.getKey(), sb.toString());
      }
    }
    return map;
  }
}
