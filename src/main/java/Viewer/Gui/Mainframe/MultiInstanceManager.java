/*
 * Decides at startup whether to forward arguments to a running instance or to become the listening
 * instance. Under an access lock it reads the connection file. With no record it starts the
 * server, which listens on an arbitrary port with a random key and publishes both through the
 * connection file. With a valid record it sends the display-device arguments plus that key to the
 * recorded port. forwardToExistingInstance returns true when a server started, when a forward
 * could not be delivered, or when the file is unreadable or has a bad magic number. It returns
 * false when the forward was delivered or the server socket could not be created.
 */
package Viewer.Gui.Mainframe;

import Viewer.Util.Log;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.MultiUserSessionInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiInstanceManager {
    static final String multiInstanceName = "com.syrobex.multi-instance";
    private static MultipleInvocationsServer server;

    /**
     * If there is a server present forward the command line to the server and exit. Otherwise if no one is behind the server
     * (yet), then perform launch startup.
     */
    static boolean forwardToExistingInstance(InitialisationParameters params) {
        LockHandle lock = ConnectionFile.createAccessLockHandle();
        // A failed acquire is logged and ignored, so the connection file may then be read without
        // the lock.
        if (!lock.acquire()) {
            Log.error("Could not acquire the access lock.. Continuing anyway...");
        }
        ConnectionInfo info = null;
        try {
            try {
                info = ConnectionFile.readConnectionInfo();
                // A record with an invalid magic number returns true without starting a server or
                // forwarding.
                if (info != null && !ConnectionFile.hasValidMagic(info)) {
                    DebugUtilities.printError("Could not read the connection file.. Magic number is wrong: " + info.getMagicNumber());
                    return true;
                }
            } catch (IOException ex) {
                DebugUtilities.printException("Could not read the connection file.. Breaking...", ex);
                lock.release();
                return true;
            }
            // No record means no running instance; startServer runs while the access lock is still
            // held, so the new record is written before the lock is released.
            if (null == info) {
                return startServer();
            }
        } finally {
            // Released on every path before forwarding, so sending happens outside the lock.
            lock.release();
        }
        return sendArgsWithAuthKey(params, info);
    }

    /**
     * Returns the negation of the send result, so true means the other instance could not be
     * reached. With token 4242 the argument "-authenticationKey:4242" is appended after the
     * display devices.
     */
    private static boolean sendArgsWithAuthKey(InitialisationParameters params, ConnectionInfo info) {
        List<String> arguments = new ArrayList<String>(Arrays.asList(params.getDisplayDevices()));
        // -- This is a lack of encapsulation on the
        // command-line interface that
        // is ugly. InitialisatonParameters should have a getter for this
        // argument instead
        arguments.add("-authenticationKey:" + Integer.toString(info.getAuthenticationToken()));
        return !CommandLineClient.sendCommandLine(arguments.toArray(new String[arguments.size()]), info.getPort());
    }

    /**
     * Null until startServer has run.
     */
    static MultipleInvocationsServer getServer() {
        return server;
    }

    /**
     * Port and key are written to the connection file before the thread starts, so a later
     * instance that reads the file can reach this server and pass its key check. On IOException
     * the shared lock is released and false returned.
     */
    static boolean startServer() {
        server = new MultipleInvocationsServer();
        try {
            server.initialize(true);
            ConnectionFile.writeConnectionInfo(
                    ConnectionFile.createInfo(server.getLocalPort(), server.getAuthKey()));
            ConnectionFile.acquireSharedLock();
            Log.trace("Starting multiple invocation server thread");
            server.start();
            return true;
        } catch (IOException ex) {
            Log.warning("Unable to create socket on arbitrary port");
            ConnectionFile.releaseSharedLock();
            return false;
        }
    }

    public static boolean isMultiUserMode() {
        return MultiUserSessionInfo.isMultiUserMode();
    }
}
