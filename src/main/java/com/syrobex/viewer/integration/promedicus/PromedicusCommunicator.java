/*
 * Static gateway to the Pro Medicus COM server, shared across the viewer. connect attaches a
 * PromedicusComServer to a running instance and disconnect releases it. Every other call goes
 * through execute, which does nothing while disconnected. Otherwise execute submits the COM call
 * to the executor, blocks until it finishes and wraps any failure in PromedicusException.
 */
package com.syrobex.viewer.integration.promedicus;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public class PromedicusCommunicator {

    // the com32 server instance, initialized with the classId
    static PromedicusComServer comServer = null;
    /**
     * True only after connectToActiveInstance succeeded and until a successful disconnect.
     */
    private static boolean connected = false;

    /**
     * Created with a bound of 1; every COM call is submitted here rather than run on the caller's
     * thread.
     */
    private final static ExecutorService executor = BoundedExecutor.createExecutorService(1);

    public static void connect() {
        if (connected) {
            return;
        }
        DebugManager.getDefault().printTrace("Load of PromedicusCommunicator.");
        comServer = new PromedicusComServer();
        try {
            // On failure the new wrapper stays in comServer but connected remains false, so the
            // next connect builds a fresh one and tries again.
            comServer.connectToActiveInstance();
            connected = true;
        } catch (ezjcom.JComException exc) {
            DebugManager.getDefault().printException("PromedicusCommunicator failed to connect to Com32Server.", exc);
        }
    }

    public static void disconnect() {
        if (!connected) {
            return;
        }
        DebugManager.getDefault().printTrace("Unload of PromedicusCommunicator.");
        try {
            // State is cleared only when disconnect succeeds; after an exception connected stays
            // true, so a later call can retry.
            comServer.disconnect();
            comServer = null;
            connected = false;
        } catch (ezjcom.JComException exc) {
            DebugManager.getDefault().printException("SpeechMikeController failed to disconnect from Com32Server.", exc);
        }
    }

    public static boolean isRisRunning() throws PromedicusException
    {
        Boolean running = execute(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return comServer.isRisRunning();
            }
        });
        // execute returns null when disconnected, so this reports false rather than throwing.
        return Boolean.TRUE.equals(running);
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setPatientId(final String patientId) throws PromedicusException {
        execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                comServer.setPatientId(patientId);
                return null;
            }
        });
    }
    public static void setAccessionNumber(final String accessionNumber) throws PromedicusException {
        execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                comServer.setAccessionNumber(accessionNumber);
                return null;
            }
        });
    }
    public static void doRisAction(final String action, final String param1, final String param2,
        final String param3) throws PromedicusException
    {
        execute(new Callable<Object>() {
        @Override
            public Object call() throws Exception {
                comServer.doRisAction(action, param1, param2, param3);
                return null;
            }
        });
    }

    private static <T> T execute(Callable<T> callable) throws PromedicusException {
        if (!connected) {
            return null;
        }
        try {
            // get blocks until the callable finishes; an ExecutionException carrying the server's
            // PromedicusException as its cause is wrapped again, and so is an interruption.
            return executor.submit(callable).get();
        } catch (Throwable e) {
            throw new PromedicusException("Cannot Communicate Pro Medicus: ", e);
        }
    }
}
