/*
 * Reading loop for a PacketReceiver. It blocks on the object stream, drops keep-alives, routes
 * calls to the listener and responses to the sender, and stops on a disconnect packet,
 * cancellation or a stream failure. Unless the receiver was cancelled, the listener is told of the
 * end so the connection closes.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketException;

// this runs on its own thread
class ReceiverTask implements Runnable {

    final PacketReceiver receiver;

    ReceiverTask(PacketReceiver aReceiever) {
        receiver = aReceiever;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void run() {
        Thread.currentThread().setName("PacketReceiever thread.");
        try {
            Serializable packet = null;
            while (true) {
                packet = (Serializable) receiver.mIn.readObject();
                // A packet read after cancellation is discarded rather than dispatched.
                if (receiver.mCancelled) {
                    DebugManager.getDefault().printTrace("User cancelled PacketReceiever.");
                    return;
                }

                if (packet instanceof KeepAlive) {
                    continue;
                } else if (packet instanceof Call) {
                    // The listener hands calls off to another thread, so this thread is soon back
                    // reading.
                    receiver.mPacketListener.receiveCall((Call) packet);
                } else if (packet instanceof Response) {
                    // Responses go to the sender, the side that issued the matching requests.
                    receiver.mPacketSender.receiveResponse((Response) packet);
                } else if (packet instanceof Disconnect) {
                    // A disconnect packet is reported directly. That closes the connection, which
                    // cancels the receiver, so the null report at the end is skipped.
                    handleDisconnect((Disconnect) packet);
                    break;
                } else if (packet instanceof ProtocolPacket) {
                    // Other protocol packets are logged and ignored, so an unrecognised packet
                    // type does not end the connection.
                    DebugManager.getDefault()
                            .printTrace("Unknown ProtocolPacket subclass: " + packet.getClass().getName());
                } else {
                    // Any other object stops the reader with an unchecked exception.
                    throw new IllegalStateException("Unexepected class type: " + packet.getClass().getCanonicalName()
                            + ". Expecting class type: " + Action.class.getCanonicalName());
                }
            }

        } catch (SocketException e) {
            // SocketException is an IOException, so it must be caught first. This branch is how
            // the loop ends once internalClose closes the socket under it.
            DebugManager.getDefault().printTrace("Socket was closed.");
        } catch (IOException e) {
            // Exceptions happen when the connection is unexpectedly closed:
            if (!receiver.mCancelled) {
                DebugManager.getDefault().printException("Client detected the server disconnected!", e);
            }
        } catch (ClassNotFoundException e) {
            DebugManager.getDefault().printException("Client is referencing some class I've not heard of.", e);
        }
        // Reached after a disconnect packet or after the stream ended or failed. A requested close
        // has already cancelled the receiver, so the listener is notified only when the end was
        // not requested on this side.
        if (!receiver.mCancelled) {
            handleDisconnect(null);
        }
    }

    private void handleDisconnect(Disconnect aDisconnect) {
        receiver.mPacketListener.receiveDisconnect(aDisconnect);
    }
}
