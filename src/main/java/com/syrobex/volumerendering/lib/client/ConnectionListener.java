/*
 * Callback from the connection request handler once the service has answered with a valid
 * connection id.
 */
package com.syrobex.volumerendering.lib.client;

import java.util.UUID;

import org.jboss.netty.channel.ChannelStateEvent;

/**
 * Told when a connection to a volume rendering service is set up, with the id the service gave it.
 */
public interface ConnectionListener {

    void channelConnected(ChannelStateEvent e, UUID connectionId);
}
