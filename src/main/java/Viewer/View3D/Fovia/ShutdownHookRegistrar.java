/*
 * Registers, when constructed, a JVM shutdown hook that ends the local server process through the
 * launcher; the launcher holds one static instance, so this happens once.
 */
package Viewer.View3D.Fovia;

import com.syrobex.lib.logging.DebugManager;

class ShutdownHookRegistrar {

    ShutdownHookRegistrar() {
        Thread hook = new Thread(new Runnable() {
            @Override
            public void run() {
                DebugManager.getDefault().printTrace("LocalVrsAppLauncher ShutdownHook invoked.");
                LocalVrsAppLauncher.stopProcess();
            }
        }, "LocalVrsAppLauncher_ShutdownHook");
        Runtime.getRuntime().addShutdownHook(hook);
    }
}
