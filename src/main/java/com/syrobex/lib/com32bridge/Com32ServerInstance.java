package com.syrobex.lib.com32bridge;

import com.syrobex.lib.com32bridge.ezjcom.Com32Server;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;

import ezjcom.JComException;
import ezjcom.JComVariant;

import org.apache.commons.lang.ArrayUtils;

/**
 * This is the class that is used to create 3rd party connections and invoke 3rd party methods
 * and property methods. It should be accessed through {@link AbstractCom32ServerObject} and
 * {@link AbstractCom32ServerEventObject} objects.
 */
public final class Com32ServerInstance {

    /**
     * Both fields are null until the first getInstance call, which creates them together.
     */
    private static Com32Server mInstance;
    private static Com32ServerEvents mListener;

    /**
     * Call this method in your code to ensure that COM32Server get stopped properly.
     */
    public static void shutdownCom32Server() throws JComException {
        // Unlike getInstance, this returns silently off Windows.
        if (!PlatformUtilities.isWindows()) {
            return;
        }

        // If no server was started yet, there is nothing to shut down.
        // mInstance is not cleared afterwards, so later calls reuse this Com32Server object.
        if (mInstance == null) {
            return;
        }
        getInstance().removeJComEventListener(mListener);

        // JComException is ignored, and UnsatisfiedLinkError is only traced; any other error
        // propagates.
        try {
            DebugUtilities.printDebug("Running force shutdown of Com32Server");
            getInstance().getICom32Server().shutdown();
        } catch (JComException ignored) {
            // Failures during shutdown are ignored
        } catch (UnsatisfiedLinkError e) {
            DebugUtilities.printTrace("Error in Comre32Server shutdown, this "
                    + "is expected when no connection have been done with the Com32ServerInstance. For instance this happens when you are "
                    + "using MMR or no dictation system.");
        }
    }

    /**
     * Call this method to tell the framework that all connections to 3rd parties should be cleared.
     */
    static void clearAllConnections() throws JComException {
        getInstance().getICom32Server().clearAllConnections();
    }

    /**
     * Call this method to invoke methods on 3rd party libraries with no parameters.
     */
    static JComVariant invokeMethod0(final AbstractCom32ServerObject serverObject,
                                     final String methodName) throws JComException {
        return getInstance().getICom32Server().invokeMethod0(serverObject.getCoClassIid(), methodName);
    }

    /**
     * Call this method to invoke methods on 3rd party libraries with one parameter.
     */
    static JComVariant invokeMethod1(final AbstractCom32ServerObject serverObject,
                                     final String methodName,
                                     final JComVariant param0) throws JComException {
        return getInstance().getICom32Server().invokeMethod1(serverObject.getCoClassIid(), methodName, param0);
    }

    /**
     * Call this method to invoke methods on 3rd party libraries with two parameters.
     */
    static JComVariant invokeMethod2(final AbstractCom32ServerObject serverObject, final String methodName,
                                     final JComVariant param0, final JComVariant param1) throws JComException {
        return getInstance().getICom32Server().invokeMethod2(serverObject.getCoClassIid(), methodName, param0,
                param1);
    }

    /**
     * Call this method to invoke methods on 3rd party libraries with any number of parameters.
     * The parameter array is reversed in place before being passed on.
     */
    static JComVariant invokeMethodN(final AbstractCom32ServerObject serverObject, final String methodName,
                                     final JComVariant[] params) throws JComException {
        // The server receives arguments last-first: {a, b, c} is sent as {c, b, a}. The caller's
        // array stays reversed afterwards.
        ArrayUtils.reverse(params);
        return getInstance().getICom32Server().invokeMethodN(serverObject.getCoClassIid(), methodName, params);
    }

    /**
     * Call this method to get a property on a 3rd party class.
     */
    static JComVariant getProperty(final AbstractCom32ServerObject serverObject,
                                   final String propertyName) throws JComException {
        return getInstance().getICom32Server().getProperty(serverObject.getCoClassIid(), propertyName);
    }

    /**
     * Call this method to set a property on a 3rd party class.
     */
    static void putProperty(final AbstractCom32ServerObject serverObject,
                            final String propertyName, final JComVariant comVariant) throws JComException {
        getInstance().getICom32Server().putProperty(serverObject.getCoClassIid(), propertyName, comVariant);
    }

    static void createConnectionToThirdPartyObject(final AbstractCom32ServerObject serverObject,
                                                   final AbstractCom32ServerEventObject<?> eventObject,
                                                   final boolean connectToActive) throws JComException {
        // Connecting goes through getInstance first, which guarantees mListener is set before it
        // is used below.
        if (connectToActive) {
            connectToActiveInstance(serverObject);
        } else {
            connectToInterface(serverObject);
        }

        if (eventObject != null) {
            // This check runs after the connection is already made, so a mismatch throws with the
            // connection left open.
            if (!eventObject.getCoClassIid().equals(serverObject.getCoClassIid())) {
                throw new IllegalStateException("CoClass ID for event object does not "
                        + "match invoker class");
            }

            // Callbacks are registered before subscribing, so events arriving right after
            // registration find their handler.
            mListener.addClassDefinition(eventObject.getComClassMethodDefinition());
            registerToInterfaceEvents(serverObject, eventObject);
        }
    }

    static void removeConnectionToThirdPartyObject(final AbstractCom32ServerObject serverObject,
                                                   final AbstractCom32ServerEventObject<?> eventObject) throws
            JComException {
        // Disconnecting goes through getInstance, so mListener is set before the removal below.
        disconnectFromInterface(serverObject);

        if (eventObject != null) {
            mListener.removeClassDefinition(eventObject.getComClassMethodDefinition());
        }
    }

    private static void connectToInterface(final AbstractCom32ServerObject serverObject) throws JComException {
        getInstance().getICom32Server().connectToInterface(serverObject.getCoClassIid(),
                serverObject.getInterfaceIid());
    }

    private static void connectToActiveInstance(final AbstractCom32ServerObject serverObject) throws JComException {
        getInstance().getICom32Server().connectToActiveInstance(serverObject.getCoClassIid(),
                serverObject.getInterfaceIid());
    }

    private static void registerToInterfaceEvents(final AbstractCom32ServerObject serverObject,
                                                  AbstractCom32ServerEventObject<?> eventObject) throws JComException {
        getInstance().getICom32Server().registerToInterfaceEvents(serverObject.getCoClassIid(),
                eventObject.getEventIid());

    }

    private static void disconnectFromInterface(final AbstractCom32ServerObject serverObject) throws JComException {
        getInstance().getICom32Server().disconnectFromInterface(serverObject.getCoClassIid());
    }

    /**
     * Windows only. Synchronised so that concurrent first calls create a single server and
     * listener.
     */
    private static synchronized Com32Server getInstance() throws JComException {
        if (!PlatformUtilities.isWindows()) {
            throw new JComException("Communication with Com32Server is only supported under windows.");
        }

        if (mInstance != null) {
            return mInstance;
        }

        // Any server already reachable is shut down first so this process starts from a fresh one.
        shutdownExistingCom32ServerInstanceIfAny();
        Com32Server instance = new Com32Server();

        Com32ServerEvents listener = new Com32ServerEvents();

        instance.connect();
        // Clears connections left on the server before any new ones are made.
        instance.getICom32Server().clearAllConnections();
        instance.addJComEventListener(listener);

        mListener = listener;
        mInstance = instance;
        return mInstance;
    }

    /**
     * This method simply issues a shutdown for any existing Com32Server instance.
     */
    private static void shutdownExistingCom32ServerInstanceIfAny() {
        // Every Throwable is swallowed, including the ordinary case where no server is running.
        try {
            Com32Server instance = new Com32Server();
            instance.connect();
            instance.getICom32Server().shutdown();
        } catch (final Throwable e) {
            // Any failure here is ignored
        }
    }


    private Com32ServerInstance() {
    }

}
