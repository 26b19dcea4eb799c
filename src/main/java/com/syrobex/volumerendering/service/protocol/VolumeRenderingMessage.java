/*
 * Pairs a decoded stream type with the message content, as
 * ProtocolUtils.readVolumeRenderingMessage produces it for MessageDispatcher.
 */
package com.syrobex.volumerendering.service.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * One message of a volume rendering connection: the stream it belongs to and its content.
 */
public class VolumeRenderingMessage {

  private final StreamType mStreamType;
  private final ChannelBuffer mContent;

  public VolumeRenderingMessage(StreamType streamType, ChannelBuffer content) {
    mStreamType = streamType;
    mContent = content;
  }

  /**
   * Null for a stream type id that is not known.
   */
  public StreamType getStreamType() {
    return mStreamType;
  }

  /**
   * The buffer is returned as held, so a consumer that reads it moves this buffer's read index.
   */
  public ChannelBuffer getContent() {
    return mContent;
  }
}
