/*
 * Turns pushed network buffers into a blocking, pull-style byte stream. Producers hand buffers to
 * the MessageConsumer, whose consume copies each one into a bounded queue. A reader thread calls
 * read, which takes buffers from the queue, fills the destination and keeps any leftover bytes for
 * the next call. close marks the reader closed and enqueues an empty buffer, so a read blocked on
 * take wakes and returns -1.
 */
package com.syrobex.volumerendering.service.protocol;

import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Reads data from the blocking queue of the channel buffers.
 */
public class QueuingChannelBufferReader implements BufferReader {

  private static final int MAX_OFFER_WAIT_TIME_SEC = 30;
  private final BlockingQueue<ChannelBuffer> mMessages;
  private final MessageConsumer mMessageConsumer;
  /**
   * Remainder of a buffer that did not fit into the previous destination; read drains it before
   * taking from the queue.
   */
  private ChannelBuffer mUnconsumedBuffer;
  private AtomicBoolean mIsClosed = new AtomicBoolean(false);

  public QueuingChannelBufferReader(int capacity) {
    mMessages = new ArrayBlockingQueue<ChannelBuffer>(capacity);
    mMessageConsumer = createMessageConsumer();
  }

  @Override
  public int read(ByteBuffer destination) {
    if (mIsClosed.get()) {
      return -1;
    }
    int requestedCount = destination.remaining();
    final int originalLimit = destination.limit();
    int retrievedCount = 0;
    // The loop blocks only when nothing is held back and the queue is empty. After each chunk it
    // stops once the queue is empty, so a call can return fewer bytes than requested. With 10
    // bytes requested and buffers of 4 and 8 queued, it copies 4, then 6 of the 8, keeps the other
    // 2 and returns 10.
    while (retrievedCount < requestedCount) {
      try {
        ChannelBuffer nextBuffer = mUnconsumedBuffer != null ? mUnconsumedBuffer : mMessages.take();
        if (mIsClosed.get()) {
          return -1;
        }
        final int availableCount = Math.min(nextBuffer.readableBytes(), destination.remaining());
        // Narrowing the limit makes readBytes copy exactly availableCount bytes, because it fills
        // the destination up to its limit. The original limit is restored right after.
        destination.limit(availableCount + destination.position());
        nextBuffer.readBytes(destination);
        retrievedCount += availableCount;
        destination.limit(originalLimit);
        mUnconsumedBuffer = nextBuffer.readableBytes() > 0 ? nextBuffer : null;
      } catch (InterruptedException e) {
        // An interrupt ends the read with -1, the same as a closed reader.
        return -1;
      }
      if (mMessages.isEmpty()) {
        break;
      }
    }
    return retrievedCount;
  }

  final void offer(ChannelBuffer buffer) {
    try {
      // The copy detaches the queued bytes from the caller's buffer. If the queue stays full for
      // 30 seconds, IllegalStateException is raised; an interrupt is only logged and the message
      // is lost.
      if (!mMessages.offer(buffer.copy(), MAX_OFFER_WAIT_TIME_SEC, TimeUnit.SECONDS)) {
        String errorMessage = "Unable to add new message to a bounded message queue.";
        DebugManager.getDefault().printError(errorMessage);
        throw new IllegalStateException(errorMessage);
      }
    } catch (InterruptedException e) {
      DebugManager.getDefault().printException("Unable to queue new message.", e);
    }
  }

  @Override
  public void close() {
    if (!mIsClosed.compareAndSet(false, true)) {
      return;
    }
    // The empty buffer wakes a reader blocked in take, which then sees the closed flag.
    mMessages.offer(ChannelBuffers.EMPTY_BUFFER);
  }

  @Override
  public boolean peek() throws IOException {
    if (mIsClosed.get()) {
      throw new IOException("The channel is closed.");
    }
    // Only the queue is checked, not any bytes held back in mUnconsumedBuffer.
    return !mMessages.isEmpty();
  }

  public MessageConsumer getMessageConsumer() {
    return mMessageConsumer;
  }

  private MessageConsumer createMessageConsumer() {
    return new MessageConsumer() {

      @Override
      public void consume(ChannelBuffer message) {
        offer(message);
      }
    };

  }
}
