/*
 * Represents one connected client channel and owns the stream sessions opened on it. The
 * constructor builds an event recorder from the connection id and session name, wraps it in a
 * Logger, and registers the instance in a static concurrent map keyed by connection id, so static
 * lookups can find it from the id alone. establishedConnection asks the factory for the sessions,
 * indexes them by stream type and initialises each. close unregisters the instance, destroys every
 * session, closes the channel and logs the closure; exception logs the cause and then closes.
 */
package com.syrobex.volumerendering.service.lib;

import com.google.common.collect.Maps;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.volumerendering.lib.logging.Logger;
import com.syrobex.volumerendering.lib.logging.NetworkMessage;
import com.syrobex.volumerendering.service.protocol.MessageDispatcher;
import com.syrobex.volumerendering.service.protocol.StreamSession;
import com.syrobex.volumerendering.service.protocol.StreamType;

import java.util.Map;
import java.util.UUID;

import org.jboss.netty.channel.Channel;

public class ServerConnection {
    private final UUID mConnectionId;
    private final Channel mChannel;
    private final StreamSessionFactory mObjectFactory;
    private final Logger mLogger;

    /**
     * Registry of live connections shared by all instances; a concurrent map lets registration,
     * lookup and closeAll iteration run on different threads.
     */
    private static Map<UUID, ServerConnection> mServerConnections = Maps.newConcurrentMap();

    /**
     * Holds at most one session per stream type; a second session of the same type from the
     * factory replaces the first in the map.
     */
    final Map<StreamType, StreamSession> mStreamSessions = Maps.newConcurrentMap();

    public ServerConnection(final UUID connectionId, final String sessioName, final Channel channel,
            final StreamSessionFactory objectFactory) {
        mConnectionId = connectionId;
        mChannel = channel;
        mObjectFactory = objectFactory;

        EventRecorder recorder = mObjectFactory.createEventRecorder(connectionId.toString(), sessioName);
        mLogger = new Logger(recorder);

        // From this point the instance can be found through getSession and getLogger by its id.
        mServerConnections.put(mConnectionId, this);
    }
    
    public StreamSession getStreamSession(StreamType type) {
    	return mStreamSessions.get(type);
    }
    
    public UUID getConnectionId() {
        return mConnectionId;
    }

    public Logger getLogger() {
        return mLogger;
    }

    /**
     * Looks up a registered connection; an id not in the registry leaves connection null, and the
     * call then throws NullPointerException.
     */
    static public Logger getLogger(final UUID connectionId) {
        ServerConnection connection = getSession(connectionId);
        return connection.getLogger();
    }

    static public ServerConnection getSession(final UUID connectionId) {
        return mServerConnections.get(connectionId);
    }

    /**
     * The provider reads the live map on each call, so sessions added later by
     * establishedConnection are visible, and unknown types give null.
     */
    public MessageDispatcher.ConsumerProvider getMessageConsummers() {
        return new MessageDispatcher.ConsumerProvider() {
            @Override
            public StreamSession getStreamSession(final StreamType streamType) {
                return mStreamSessions.get(streamType);
            }
        };
    }

    public void establishedConnection() {
    	for (StreamSession s : mObjectFactory.createSessions(mChannel, mConnectionId)) {
    		mStreamSessions.put(s.getStreamType(), s);
    		// Each session is in the map before init runs, so it can already be found by its type
    		// while initialising.
    		s.init();
    	}
    }

    public void close() {
        // The two-argument remove deletes the entry only while it still maps to this instance, so
        // closing an old connection cannot unregister a newer one with the same id.
        mServerConnections.remove(mConnectionId, this);
    	for (StreamSession s : mStreamSessions.values()) {
    		s.destroy();
    	}
        mChannel.close();
        mLogger.log("7a152f4f-4e58-4b34-949a-cb8783ea4907", NetworkMessage.TCP_CONNECTION_CLOSED, mConnectionId.toString());
    }

    public void exception(final Throwable cause) {
    	mLogger.log("6c9ff1ad-0bda-44d3-a464-d4312c44ae77", NetworkMessage.SERVER_CONNECTION_EXCEPTION, cause, mConnectionId.toString());
        // The cause is logged before close, so it is recorded even if closing the sessions or
        // channel fails.
        close();
    }


    public static void closeAll() {
        // Each close removes its own entry while this loop walks the concurrent map's values.
        for (ServerConnection connection : mServerConnections.values()) {
            connection.close();
        }
    }
}
