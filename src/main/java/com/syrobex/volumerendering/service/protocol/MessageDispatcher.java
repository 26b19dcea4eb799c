/*
 * Sits in a Netty pipeline and splits each received buffer into framed messages with
 * ProtocolUtils. For each message it asks the ConsumerProvider for the session of its stream type
 * and passes the content to that session's consumer.
 */
package com.syrobex.volumerendering.service.protocol;

import com.syrobex.lib.logging.DebugManager;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * Hands each framed message of a connection to the session of its stream type.
 */
public class MessageDispatcher extends SimpleChannelUpstreamHandler {

  /**
   * Gives the session registered for a stream type, or null.
   */
  public interface ConsumerProvider {
    StreamSession getStreamSession(StreamType streamType);
  }

  private final ConsumerProvider mConsumerProvider;

  public MessageDispatcher(ConsumerProvider consumerProvider) {
    mConsumerProvider = consumerProvider;
  }

  @Override
  public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
    // The pipeline must deliver ChannelBuffer messages here; anything else fails the cast.
    ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
    // A frame may hold several messages; a message for an unknown or closed stream is dropped.
    while (buffer.readable()) {
      VolumeRenderingMessage message = ProtocolUtils.readVolumeRenderingMessage(buffer);
      // An unknown stream type id yields a null type, which is dropped without asking the
      // provider.
      StreamSession session = message.getStreamType() == null ? null
          : mConsumerProvider.getStreamSession(message.getStreamType());
      if (session == null) {
        DebugManager.getDefault().printWarning("Dropped a message for stream: " + message.getStreamType());
      } else {
        session.getMessageConsumer().consume(message.getContent());
      }
    }
  }
}
