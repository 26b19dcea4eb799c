/*
 * Static front for one Debug logger: each level method forwards its message to that logger. The
 * logger is made when the class loads; it prints to stdout with thread ids under the warning,
 * trace and profile keys, and it becomes the global default. setDebug can later swap in another
 * logger for this class alone.
 */
package Viewer.Util;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

public class Log {
  private static final String ALL_KEYS = "ALL";
  private static final String DEFAULT_KEYS = "WARNING|TRACE|PROFILE";

  private static Debug debug = new Debug("MelvaVo", "stdout", DEFAULT_KEYS);
  /**
   * Only setDebugEnabled(true) changes this flag, and it starts false even though warning, trace
   * and profile messages already print.
   */
  private static boolean debugEnabled = false;

  static {
    // The static block runs after the field initializers above it, so debug is already built here.
    debug.setPrintThreadId(true);
    DebugManager.setGlobalDefault(debug);
  }

  public static Debug getDebug() {
    return debug;
  }

  /**
   * One-way: false is ignored, so debug logging cannot be turned back off. Enabling switches on
   * all keys.
   */
  public static void setDebugEnabled(boolean enable) {
    if (enable) {
      debug.resetKeys(ALL_KEYS);
      debugEnabled = enable;
    }
  }

  public static boolean isDebugEnabled() {
    return debugEnabled;
  }

  public static void debug(String message) {
    debug.printDebug(message);
  }

  public static void trace(String message) {
    debug.printTrace(message);
  }

  public static void warning(String message) {
    debug.printWarning(message);
  }

  public static void error(String message) {
    debug.printError(message);
  }

  public static void logException(String message, Throwable t) {
    debug.printException(message, t);
  }
  
  /**
   * Replaces only Log's logger. The global default and debugEnabled are left unchanged.
   */
  public static void setDebug( com.syrobex.lib.logging.Debug d ) {
    debug = d;
  }
}
