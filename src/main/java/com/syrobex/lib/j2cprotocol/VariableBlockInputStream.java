/*
 * Presents a block-framed body as a plain stream. Whenever the current block is used up,
 * nextBlockIfNeeded reads the next length header. Reads never cross a block boundary, and once the
 * zero marker has been read every read returns -1. If the underlying stream ends inside a block,
 * an EOFException is thrown instead of reporting end of stream.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream written by {@link VariableBlockOutputStream}: blocks of a 2-byte unsigned length
 * and data, up to a zero length, which reads as the end of the stream. Closing reads up to the end
 * marker, so the underlying stream is left at the next message; it is not closed.
 */
public class VariableBlockInputStream extends InputStream {

   private final DataInputStream mInput;
   /**
    * The data bytes left in the current block; 0 means the next read must first take a length
    * header.
    */
   private int mRemainingInBlock = 0;
   private boolean mEnded = false;
   private long mBytesRead = 0;

   public VariableBlockInputStream(InputStream input) {
      mInput = input instanceof DataInputStream ? (DataInputStream) input : new DataInputStream(input);
   }

   @Override
   public int read() throws IOException {
      if (!nextBlockIfNeeded()) {
         return -1;
      }
      int b = mInput.read();
      if (b < 0) {
         throw new java.io.EOFException("Stream ended inside a block");
      }
      mRemainingInBlock--;
      mBytesRead++;
      return b;
   }

   @Override
   public int read(byte[] bytes, int offset, int length) throws IOException {
      // A zero-length request returns 0 without touching the underlying stream, even after the end
      // marker.
      if (length == 0) {
         return 0;
      }
      if (!nextBlockIfNeeded()) {
         return -1;
      }
      // The read is capped at what remains in the block, so the next length header is never taken
      // as data. A short read simply returns fewer bytes.
      int count = mInput.read(bytes, offset, Math.min(length, mRemainingInBlock));
      if (count < 0) {
         throw new java.io.EOFException("Stream ended inside a block");
      }
      mRemainingInBlock -= count;
      mBytesRead += count;
      return count;
   }

   @Override
   public int available() throws IOException {
      // Reports at most the rest of the current block, because the bytes after it begin with a
      // header.
      return mEnded ? 0 : Math.min(mRemainingInBlock, mInput.available());
   }

   @Override
   public void close() throws IOException {
      // Reads and discards until -1. If the marker has already been read the loop stops at once,
      // so calling close again does no harm.
      byte[] skip = new byte[4096];
      while (read(skip, 0, skip.length) >= 0) {
         // drain to the end marker
      }
   }

   /** Data bytes read so far, without block lengths. */
   public long getBytesRead() {
      return mBytesRead;
   }

   private boolean nextBlockIfNeeded() throws IOException {
      while (!mEnded && mRemainingInBlock == 0) {
         // For example, a header of 0x0100 means 256 data bytes follow. readUnsignedShort throws
         // EOFException if the stream ends at a header.
         int length = mInput.readUnsignedShort();
         if (length == 0) {
            mEnded = true;
         }
         mRemainingInBlock = length;
      }
      return !mEnded;
   }
}
