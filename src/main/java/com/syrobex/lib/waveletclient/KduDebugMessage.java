/*
 * Routes Kakadu codec errors and warnings, prefixed with "Kakadu: ", to the Debug set through
 * initializeErrorHandling, and uses the default Debug while none is set.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

/**
 * Where messages of the Kakadu codec go: errors and warnings are printed to the Debug given at
 * start-up (the default one until then).
 */
public final class KduDebugMessage {

   private static volatile Debug sDebug;

   private KduDebugMessage() {
   }

   public static void initializeErrorHandling(Debug debug) {
      sDebug = debug;
   }

   static Debug getDebug() {
      // Read once into a local, so the null check and the return see the same value even if
      // another thread sets sDebug meanwhile.
      Debug debug = sDebug;
      return debug != null ? debug : DebugManager.getDefault();
   }

   public static void error(String message) {
      getDebug().printError("Kakadu: " + message);
   }

   public static void warning(String message) {
      getDebug().printWarning("Kakadu: " + message);
   }
}
