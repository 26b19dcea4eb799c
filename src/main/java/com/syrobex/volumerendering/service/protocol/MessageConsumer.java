/*
 * Declares the callback that gets each message's content for one stream.
 */
package com.syrobex.volumerendering.service.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Takes the content of each message of one stream, in arrival order.
 */
public interface MessageConsumer {

  void consume(ChannelBuffer message);
}
