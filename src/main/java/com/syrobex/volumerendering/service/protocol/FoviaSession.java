/*
 * Gives a volume rendering connection its FOVIA_STREAM stream and builds a native stream object
 * over the provider's reader and writer when first needed. Subclasses get the native pointer
 * through getCustomSimpleStreamPtr, which creates the stream with the configured buffer sizes on
 * first use. destroy frees the native stream and then closes the provider. Incoming messages go to
 * the provider's consumer.
 */
package com.syrobex.volumerendering.service.protocol;

/**
 * The stream between the Fovia renderer and a volume rendering service. The renderer's stream
 * plug-in (the native MelvaVoJNI library) reads and writes it through a native "custom simple
 * stream" made over this session's reader and writer.
 */
public abstract class FoviaSession implements StreamSession {

  /**
   * The two ends of the stream's bytes, and the consumer that the stream's incoming messages go
   * to.
   */
  public interface BlockingCommunicationChannelProvider {

    BufferReader getReader();

    BufferWriter getWriter();

    MessageConsumer getMessageConsumer();

    void close();
  }

  private final BlockingCommunicationChannelProvider mChannelProvider;
  /**
   * These sizes are passed to the native stream only when it is created.
   */
  private final int mReadBufferSize;
  private final int mWriteBufferSize;
  /**
   * 0 until the native plug-in asks for the stream.
   */
  private long mCustomSimpleStreamPtr;

  protected FoviaSession(BlockingCommunicationChannelProvider channelProvider, int readBufferSize,
      int writeBufferSize) {
    mChannelProvider = channelProvider;
    mReadBufferSize = readBufferSize;
    mWriteBufferSize = writeBufferSize;
  }

  @Override
  public StreamType getStreamType() {
    return StreamType.FOVIA_STREAM;
  }

  @Override
  public MessageConsumer getMessageConsumer() {
    return mChannelProvider.getMessageConsumer();
  }

  @Override
  public void destroy() {
    // The native stream is deleted first, so it no longer holds the reader and writer when the
    // provider closes them.
    deleteCustomSimpleStream();
    mChannelProvider.close();
  }

  /**
   * The native stream over this session, made on the first call.
   */
  protected final synchronized long getCustomSimpleStreamPtr() {
    // Being synchronized with deleteCustomSimpleStream means two threads cannot both create a
    // native stream.
    if (mCustomSimpleStreamPtr == 0) {
      mCustomSimpleStreamPtr = createCustomSimpleStream(mChannelProvider.getReader(), mChannelProvider.getWriter(),
          mReadBufferSize, mWriteBufferSize);
    }
    return mCustomSimpleStreamPtr;
  }

  protected final synchronized void deleteCustomSimpleStream() {
    if (mCustomSimpleStreamPtr != 0) {
      deleteCustomSimpleStream(mCustomSimpleStreamPtr);
      // Resetting to 0 makes a second delete do nothing and lets the next getCustomSimpleStreamPtr
      // create a fresh stream.
      mCustomSimpleStreamPtr = 0;
    }
  }

  private static native long createCustomSimpleStream(BufferReader reader, BufferWriter writer, int readBufferSize,
      int writeBufferSize);

  private static native void deleteCustomSimpleStream(long customSimpleStreamPtr);
}
