/*
 * Connects the Fovia stream to a Netty channel. Outgoing bytes are framed as FOVIA_STREAM messages
 * by a DefaultBufferWriter. Incoming messages are fed through the reader's message consumer into a
 * bounded queue that the same reader drains.
 */
package com.syrobex.volumerendering.service.protocol;

import com.syrobex.volumerendering.service.protocol.FoviaSession.BlockingCommunicationChannelProvider;

import org.jboss.netty.channel.Channel;

/**
 * Carries the Fovia stream over the connection's channel: written bytes go out as FOVIA_STREAM
 * messages, and received ones queue up for the reader.
 */
public class DefaultCommunicationChannelProvider implements BlockingCommunicationChannelProvider {

  /**
   * Messages received but not read yet; the connection waits once this many are queued.
   */
  private static final int QUEUE_CAPACITY = 1024;

  private final QueuingChannelBufferReader mReader = new QueuingChannelBufferReader(QUEUE_CAPACITY);
  private final BufferWriter mWriter;

  public DefaultCommunicationChannelProvider(Channel channel) {
    mWriter = new DefaultBufferWriter(StreamType.FOVIA_STREAM, channel);
  }

  @Override
  public BufferReader getReader() {
    return mReader;
  }

  @Override
  public BufferWriter getWriter() {
    return mWriter;
  }

  @Override
  public MessageConsumer getMessageConsumer() {
    // The consumer belongs to the reader returned by getReader, so dispatched messages become the
    // bytes that its reads return.
    return mReader.getMessageConsumer();
  }

  @Override
  public void close() {
    // Only the reader is closed; the writer holds nothing but the stream type and the channel.
    mReader.close();
  }
}
