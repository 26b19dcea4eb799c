/*
 * Declares the send side of one stream, one message per write call.
 */
package com.syrobex.volumerendering.service.protocol;

import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Sends messages of one stream to the other end of the connection.
 */
public interface BufferWriter {

  void write(ChannelBuffer message) throws IOException;
}
