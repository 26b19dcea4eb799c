/*
 * Logs every XMPP packet sent or received on Smack connections to the debug manager. The singleton
 * holds one ConnectionCreationListener, and setEnabled adds it to or removes it from
 * XMPPConnection's static list of creation listeners. Only connections created while it is
 * registered get packet listeners, and removing it does not detach listeners already added to
 * existing connections. Each such connection gets two listeners, one for incoming and one for
 * outgoing packets, each behind a filter that accepts everything. Each packet is printed as XML
 * with its extensions, and a packet with an error is printed again as an error.
 */
package com.syrobex.viewer.im.xmpp;

import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;

import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

public class ChatPacketDebugger {
    /**
     * Created lazily by getInstance on first call and reused afterwards.
     */
    private static ChatPacketDebugger instance;

    /**
     * Built once in the constructor, so enabling and disabling always add and remove the same
     * object.
     */
    private ConnectionCreationListener connectionListener;

    private ChatPacketDebugger() {
        connectionListener = this.createConnectionListener();
    }

    /**
     * The first call creates the instance; later calls return that same object.
     */
    public static ChatPacketDebugger getInstance() {
        if (instance == null) {
            instance = new ChatPacketDebugger();
        }
        return instance;
    }

    public void setEnabled(final boolean enable) {
        if (enable) {
            XMPPConnection.addConnectionCreationListener(this.connectionListener);
        } else {
            XMPPConnection.removeConnectionCreationListener(this.connectionListener);
        }
    }

    /*
     * Create a listener for every new connection
     */
    private ConnectionCreationListener createConnectionListener() {
        return new ConnectionCreationListener() {
            @Override
            public void connectionCreated(final XMPPConnection connection) {
                // Runs when Smack creates a connection, before any of its traffic reaches the
                // listeners added below.
                ChatPacketDebugger.debug(connection.getConnectionID(), "New XMPPConnection created");
                // The "received" and "sent" labels are the only difference between the two log
                // lines for a packet.
                connection.addPacketListener(
                        ChatPacketDebugger.this.createPacketListener(connection.getConnectionID(), "received"),
                        ChatPacketDebugger.this.createPacketFilter());
                connection.addPacketWriterListener(
                        ChatPacketDebugger.this.createPacketListener(connection.getConnectionID(), "sent"),
                        ChatPacketDebugger.this.createPacketFilter());

            }
        };
    }

    /**
     * Puts the class tag in front of the message and prints it at debug level through the default
     * DebugManager.
     */
    static void debug(final String connectionId, final String msg) {
        DebugManager.getDefault().printDebug("(ChatPacketDebugger): " + msg);
    }

    private PacketListener createPacketListener(final String connectionId, final String type) {
        return new PacketListener() {

            @Override
            public void processPacket(final Packet packet) {
                // Copying the extensions into an ArrayList makes them print in list form through
                // its toString.
                ChatPacketDebugger.debug(connectionId, "Packet " + type + ": " + packet.toXML()
                        + " with extensions: " + new ArrayList<PacketExtension>(packet.getExtensions()));
                // A packet with an error is logged twice: once at debug level above and once at
                // error level here.
                if (packet.getError() != null) {
                    DebugManager.getDefault().printError("(ChatPacketDebugger): " + packet.toXML());
                }
            }

        };
    }

    private void logMessage(final String connectionId, final Message msg) {
        ChatPacketDebugger.debug(connectionId, "Chat message received from: " + msg.getFrom() + ", ThreadID: "
                + msg.getThread() + ", body: " + msg.getBody());
    }

    /**
     * Accepts every packet, so both listeners see all traffic on the connection.
     */
    final PacketFilter createPacketFilter() {
        return new PacketFilter() {
            @Override
            public boolean accept(final Packet packet) {
                return true;
            }
        };
    }

}
