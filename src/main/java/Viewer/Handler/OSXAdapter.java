/*
 * Registers About and Quit callbacks with java.awt.Desktop that call a given no-argument method by
 * reflection. Both callbacks share invoke, which makes the method accessible and logs any
 * reflective failure. Desktop.getDesktop throws on platforms without desktop support.
 */
package Viewer.Handler;

import Viewer.Util.Log;

import java.awt.Desktop;
import java.lang.reflect.Method;

/**
 * Hands the macOS application menu's About and Quit items to methods of the viewer, through the
 * desktop API of the running Java.
 */
public class OSXAdapter {

    /**
     * The method is called on the target, or statically when the target is null.
     */
    public static void setAboutHandler(final Object target, final Method handler) {
        Desktop.getDesktop().setAboutHandler(event -> invoke(target, handler));
    }

    /**
     * The method decides whether to quit, so the system request itself is always cancelled.
     */
    public static void setQuitHandler(final Object target, final Method handler) {
        Desktop.getDesktop().setQuitHandler((event, response) -> {
            invoke(target, handler);
            response.cancelQuit();
        });
    }

    private static void invoke(Object target, Method handler) {
        try {
            // Lets non-public methods be used as handlers.
            handler.setAccessible(true);
            // Called with no arguments, so the method must take none.
            handler.invoke(target);
        } catch (ReflectiveOperationException e) {
            Log.logException("Cannot run the macOS application menu handler " + handler.getName(), e);
        }
    }
}
