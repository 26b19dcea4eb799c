/*
 * Moves the Fovia stream's bytes between two processes on one machine through two memory-mapped
 * ring files in the temp directory, one for each direction. The server flag chooses the files so
 * that each side reads what the other writes. The reader and writer poll the ring positions and
 * sleep a millisecond when there is nothing to read or no room to write. Messages that arrive over
 * the connection are only logged. Both processes must use the same name and opposite server flags.
 */
package com.syrobex.volumerendering.service.protocol;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.volumerendering.service.protocol.FoviaSession.BlockingCommunicationChannelProvider;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Carries the Fovia stream between two processes of one machine through two memory-mapped files
 * named after the connection, one for each direction. Each file is a ring: the write position at
 * byte 0, the read position at byte 4, then the data.
 */
public class MappedByteBufferCommunicationChannelProvider implements BlockingCommunicationChannelProvider {

  /**
   * Data bytes in each ring. Each file is HEADER + CAPACITY bytes, and positions run from 0 to
   * CAPACITY - 1.
   */
  private static final int CAPACITY = 4 * 1024 * 1024;
  private static final int HEADER = 8;
  private static final int WRITE_POSITION = 0;
  private static final int READ_POSITION = 4;
  private static final long WAIT_MS = 1;

  private final MappedByteBuffer mIncoming;
  private final MappedByteBuffer mOutgoing;
  private final AtomicBoolean mIsClosed = new AtomicBoolean(false);

  /**
   * @param server whether this is the service's end; the two ends read each other's output
   */
  public MappedByteBufferCommunicationChannelProvider(String name, boolean server) throws IOException {
    File directory = new File(System.getProperty("java.io.tmpdir"));
    MappedByteBuffer toServer = map(new File(directory, name + ".toServer"));
    MappedByteBuffer toClient = map(new File(directory, name + ".toClient"));
    // With server true, reads come from .toServer and writes go to .toClient; a client swaps the
    // two.
    mIncoming = server ? toServer : toClient;
    mOutgoing = server ? toClient : toServer;
  }

  private static MappedByteBuffer map(File file) throws IOException {
    try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
      // The file is marked for deletion when the JVM exits. The mapping stays valid after the file
      // handle closes.
      file.deleteOnExit();
      // Mapping read-write extends a shorter file to HEADER + CAPACITY bytes.
      return raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, HEADER + CAPACITY);
    }
  }

  private final BufferReader mReader = new BufferReader() {
    @Override
    public int read(ByteBuffer destination) {
      int available;
      // Polls until the writer has advanced. Closing the reader or interrupting the thread ends
      // the wait with -1.
      while ((available = available(mIncoming)) == 0) {
        if (mIsClosed.get() || !pause()) {
          return -1;
        }
      }
      int readPosition = mIncoming.getInt(READ_POSITION);
      // Reads at most what is there: with 100 bytes available and 40 free in destination, 40 are
      // copied and 60 stay for the next call.
      int count = Math.min(available, destination.remaining());
      for (int i = 0; i < count; i++) {
        // Indexes wrap with % CAPACITY, so a read starting at CAPACITY - 2 takes two bytes from
        // the end and the rest from the start of the data.
        destination.put(mIncoming.get(HEADER + (readPosition + i) % CAPACITY));
      }
      // The read position is published only after the copy, so the writer does not reuse those
      // bytes before they are read.
      mIncoming.putInt(READ_POSITION, (readPosition + count) % CAPACITY);
      return count;
    }

    @Override
    public boolean peek() throws IOException {
      // peek fails once the reader is closed, while read still drains bytes that are already
      // there.
      if (mIsClosed.get()) {
        throw new IOException("The channel is closed.");
      }
      return available(mIncoming) > 0;
    }

    @Override
    public void close() {
      mIsClosed.set(true);
    }
  };

  private final BufferWriter mWriter = new BufferWriter() {
    @Override
    public void write(ChannelBuffer message) throws IOException {
      // Large messages go out in pieces: each pass copies as much as fits, then waits for the
      // reader to make room.
      while (message.readable()) {
        int free;
        // One byte stays free, so that a full ring can be told from an empty one.
        while ((free = CAPACITY - 1 - available(mOutgoing)) == 0) {
          if (mIsClosed.get() || !pause()) {
            throw new IOException("The channel is closed.");
          }
        }
        int writePosition = mOutgoing.getInt(WRITE_POSITION);
        int count = Math.min(free, message.readableBytes());
        for (int i = 0; i < count; i++) {
          mOutgoing.put(HEADER + (writePosition + i) % CAPACITY, message.readByte());
        }
        // Publishing the write position last lets the reader see the new bytes only once all of
        // them are in place.
        mOutgoing.putInt(WRITE_POSITION, (writePosition + count) % CAPACITY);
      }
    }
  };

  private static int available(MappedByteBuffer ring) {
    // Adding CAPACITY before the modulo keeps the result non-negative after the writer wraps: with
    // write at 10 and read at CAPACITY - 5, the result is 15.
    return (ring.getInt(WRITE_POSITION) - ring.getInt(READ_POSITION) + CAPACITY) % CAPACITY;
  }

  /**
   * @return false when interrupted
   */
  private static boolean pause() {
    try {
      Thread.sleep(WAIT_MS);
      return true;
    } catch (InterruptedException e) {
      // The interrupt flag is set again so that callers further up still see it.
      Thread.currentThread().interrupt();
      return false;
    }
  }

  @Override
  public BufferReader getReader() {
    return mReader;
  }

  @Override
  public BufferWriter getWriter() {
    return mWriter;
  }

  /**
   * The stream's bytes do not travel over the connection, so a message that does is dropped.
   */
  @Override
  public MessageConsumer getMessageConsumer() {
    return message -> DebugManager.getDefault().printWarning(
        "Dropped a Fovia stream message of length " + message.readableBytes() + " on a mapped channel.");
  }

  @Override
  public void close() {
    // Closing the reader sets the shared flag that the writer's wait also checks.
    mReader.close();
  }
}
