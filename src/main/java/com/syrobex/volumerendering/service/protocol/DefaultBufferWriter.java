/*
 * Sends each message over a Netty channel behind an eight-byte header holding the stream type id
 * and the content length, and refuses to send once the channel is no longer connected.
 */
package com.syrobex.volumerendering.service.protocol;

import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;

/**
 * Frames each message as ProtocolUtils.readVolumeRenderingMessage reads it: the 4-byte stream
 * type id, the 4-byte content length, then the content.
 */
public class DefaultBufferWriter implements BufferWriter {

  private final StreamType mStreamType;
  private final Channel mChannel;

  public DefaultBufferWriter(StreamType streamType, Channel channel) {
    mStreamType = streamType;
    mChannel = channel;
  }

  @Override
  public void write(ChannelBuffer message) throws IOException {
    if (!mChannel.isConnected()) {
      throw new IOException("The channel is closed.");
    }
    // Eight bytes hold the two ints written next, so a 10-byte message goes out as 18 bytes.
    ChannelBuffer header = ChannelBuffers.buffer(8);
    header.writeInt(mStreamType.getStreamTypeId());
    header.writeInt(message.readableBytes());
    // Header and content are joined so they go out in a single write.
    mChannel.write(ChannelBuffers.wrappedBuffer(header, message));
  }
}
