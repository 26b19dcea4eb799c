/*
 * Keeps one shared Com32CernerVdiServer in static state, so every caller uses the same server.
 * connect creates and connects it once, and disconnect tears it down. The open methods run a
 * single search on a one-slot bounded executor and wait for it, logging any failure instead of
 * throwing.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import ezjcom.JComException;

import java.util.concurrent.Callable;

/**
 * Sends accession number and patient id searches to Cerner VDI through a
 * Com32 server object.
 */
public class CernerVdiSupport {
    /**
     * Stays null until connect; the open methods test this field rather than the connected flag.
     */
    static Com32CernerVdiServer server = null;
    private static boolean connected = false;
    /**
     * Bound of one, so at most one search runs at a time.
     */
    private static final BoundedExecutor executor = new BoundedExecutor(1);
    
    public static void connect() {
        if (connected) {
            return;
        }
        
        server = new Com32CernerVdiServer();
        
        try {
            server.connect();
            // Set only after connect succeeds; on failure the error is logged and the flag stays
            // false.
            connected = true;
        } catch (JComException ioe) {
            DebugUtilities.printException("CernerVDIInvoker failed to connect to Com32Server.", ioe);
        }
    }
    
    public static void disconnect() {
        if (!connected) {
            return;
        }
        
        try {
            server.disconnect();
            connected = false;
        } catch (JComException ioe) {
            DebugUtilities.printException("CernerVDIInvoker failed to disconnect from Com32Server.", ioe);
        }
        server = null;
    }
    
    public static boolean isConnected() {
        return connected;
    }

    /**
     * Returns quietly when no server has been created.
     */
    public static void openByAccessionNumber(final String accessionNumber) {
        if (server == null) {
            return;
        }
        
        runAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                DebugUtilities.printTrace("CernerVDI: Sending accession search for acc. num.: " + accessionNumber);
                server.searchByAccessionNumber(accessionNumber);
                return null;
            }
            
        }, "Failed to open order in Cerner VDI");
    }

    public static void openByPatientId(final String patientId) {
        if (server == null) {
            return;
        }
        
        runAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                DebugUtilities.printTrace("CernerVDI: Sending accession search for patient id: " + patientId);
                server.searchByPatientId(patientId);
                return null;
            }
            
        }, "Failed to open order in Cerner VDI");
    }

    /**
     * get() blocks the caller until the search finishes. Any throwable, including a failure inside
     * the search wrapped by the future, is logged with errorMessage and not rethrown.
     */
    private static void runAsync(Callable<Void> search, String errorMessage) {
        try {
            CallableUtilities.executeAsync(search, executor).get();
        } catch (Throwable e) {
            DebugUtilities.printException("Cannot Communicate with Cerner VDI: " + errorMessage, e);
        }
    }
}
