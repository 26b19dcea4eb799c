/*
 * Collects writes in a 65535-byte array and emits the array as one block when it fills, on flush
 * and on close. close also adds the zero end marker, and only once. Because a zero length ends the
 * stream, an empty block is never written. The byte count includes every 2-byte header and the
 * marker.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a stream of unknown length inside a message as blocks: each block is a 2-byte unsigned
 * length and that many bytes, and a zero length ends the stream. Closing writes the end marker
 * and flushes, but leaves the underlying stream open.
 */
public class VariableBlockOutputStream extends OutputStream {

   /**
    * The largest value a 2-byte unsigned length can hold, so a full buffer always fits under one
    * header.
    */
   static final int MAXIMUM_BLOCK_LENGTH = 65535;

   private final DataOutputStream mOutput;
   private final byte[] mBlock = new byte[MAXIMUM_BLOCK_LENGTH];
   private int mBlockLength = 0;
   private long mBytesWritten = 0;
   private boolean mClosed = false;

   public VariableBlockOutputStream(OutputStream output) {
      mOutput = output instanceof DataOutputStream ? (DataOutputStream) output : new DataOutputStream(output);
   }

   @Override
   public void write(int b) throws IOException {
      checkOpen();
      // The block is sent as soon as the buffer is full, so mBlockLength never runs past the
      // array.
      mBlock[mBlockLength++] = (byte) b;
      if (mBlockLength == mBlock.length) {
         writeBlock();
      }
   }

   @Override
   public void write(byte[] bytes, int offset, int length) throws IOException {
      checkOpen();
      while (length > 0) {
         // For example, writing 100,000 bytes into an empty buffer fills 65535 bytes and sends
         // them as a block. The other 34,465 stay buffered until more data, a flush or a close.
         int count = Math.min(length, mBlock.length - mBlockLength);
         System.arraycopy(bytes, offset, mBlock, mBlockLength, count);
         mBlockLength += count;
         offset += count;
         length -= count;
         if (mBlockLength == mBlock.length) {
            writeBlock();
         }
      }
   }

   /** Sends the bytes buffered so far as a block. */
   @Override
   public void flush() throws IOException {
      // Skipped when the buffer is empty, because a zero-length block would read as the end of the
      // stream.
      if (mBlockLength > 0) {
         writeBlock();
      }
      mOutput.flush();
   }

   @Override
   public void close() throws IOException {
      // A repeated close writes nothing, so the end marker appears exactly once.
      if (mClosed) {
         return;
      }
      if (mBlockLength > 0) {
         writeBlock();
      }
      // The zero end marker, which the reading side treats as end of stream.
      mOutput.writeShort(0);
      mBytesWritten += 2;
      mOutput.flush();
      mClosed = true;
   }

   /** Bytes put on the underlying stream, including block lengths. */
   public long getBytesWritten() {
      return mBytesWritten;
   }

   private void writeBlock() throws IOException {
      mOutput.writeShort(mBlockLength);
      mOutput.write(mBlock, 0, mBlockLength);
      // Counts the header as well as the data; a full block adds 65537 bytes.
      mBytesWritten += 2 + mBlockLength;
      mBlockLength = 0;
   }

   private void checkOpen() throws IOException {
      if (mClosed) {
         throw new IOException("Stream closed");
      }
   }
}
