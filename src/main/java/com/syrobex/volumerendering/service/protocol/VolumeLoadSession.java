/*
 * Base for sessions on the volume-loading stream, which route each incoming message by a leading
 * int load id. The MessageConsumer forwards messages to readMessage. That method hands the rest of
 * the message to the QueuingChannelBufferReader registered in mLoads for the id, or otherwise to
 * consumeVolumeLoadMessage, a hook that by default logs and drops it. Outgoing data goes through a
 * writer bound to IV_VOLUME_LOADING on the given channel, and destroy closes every registered
 * reader.
 */
package com.syrobex.volumerendering.service.protocol;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

public abstract class VolumeLoadSession implements StreamSession {

  /**
   * Message tags declared for subclasses; this class reads none of them.
   */
  protected static final byte VOLUME_PARAMETERS_MESSAGE_TAG = 0x01;
  protected static final byte VOLUME_IMAGE_DATA_MESSAGE_TAG = 0x02;
  protected static final byte VOLUME_LOAD_PROGRESS_MESSAGE_TAG = 0x03;
  protected static final byte VOLUME_LOAD_FINISHED_TAG = 0x04;
  protected static final byte VOLUME_LOAD_REQUEST_TAG = 0x05;
  protected static final byte VOLUME_LOAD_CANCELED_TAG = 0x06;
  /**
   * Byte sizes of a double (8) and a float (4), for sizing message fields.
   */
  protected static final int DOUBLE = Double.SIZE / Byte.SIZE;
  protected static final int FLOAT = Float.SIZE / Byte.SIZE;
  /**
   * Maps load ids to their readers in a concurrent map, so the map can be changed and read from
   * several threads. Nothing here removes entries, destroy included.
   */
  protected final Map<Integer, QueuingChannelBufferReader> mLoads = Maps.newConcurrentMap();
  private final BufferWriter mBufferWriter;
  private final MessageConsumer mMessageConsumer;

  public VolumeLoadSession(Channel channel) {
    this.mBufferWriter = new DefaultBufferWriter(StreamType.IV_VOLUME_LOADING, channel);
    this.mMessageConsumer = createMessageConsumer();
  }

  final void readMessage(ChannelBuffer stream) {
    // The id is consumed here, so a reader or the hook sees only the bytes after it.
    Integer loadId = stream.readInt();
    QueuingChannelBufferReader bufferReader = mLoads.get(loadId);
    if (bufferReader != null) {
      bufferReader.getMessageConsumer().consume(stream);
    } else {
      try {
        consumeVolumeLoadMessage(loadId, stream);
      } catch (UnsupportedEncodingException e) {
        DebugManager.getDefault().printException("Unable to consume new load message: ", e);
      }
    }
  }

  /**
   * Called for ids that have no reader. An encoding failure raised by an override is logged by
   * readMessage rather than propagated.
   */
  protected void consumeVolumeLoadMessage(Integer loadId, ChannelBuffer stream) throws UnsupportedEncodingException {
    DebugManager.getDefault().printWarning("Dropped data stream message of length: " + stream.readableBytes() + ", loadId:" + loadId);
  }

  @Override
  public void destroy() {
    // Closing a reader wakes any read blocked on its queue, which then returns -1.
    for (QueuingChannelBufferReader pending : mLoads.values()) {
      pending.close();
    }
  }

  @Override
  public MessageConsumer getMessageConsumer() {
    return mMessageConsumer;
  }

  @Override
  public void init() {
  };

  @Override
  public StreamType getStreamType() {
    return StreamType.IV_VOLUME_LOADING;
  }

  protected BufferWriter getBufferWriter() {
    return mBufferWriter;
  }

  private MessageConsumer createMessageConsumer() {
    return new MessageConsumer() {

      @Override
      public void consume(ChannelBuffer message) {
        VolumeLoadSession.this.readMessage(message);
      }
    };
  }
}
