/*
 * Maps a file into memory once, at construction, and keeps that single buffer for the object's
 * lifetime. getByteBuffer hands out the buffer, flush forces its changes to disk, and delete
 * removes the backing file. The constructor makes any missing parent directories, opens the file
 * in a mode that matches the map mode, maps bytes 0 to size, and then closes the RandomAccessFile
 * at once, because a mapping stays valid after its channel is closed.
 */
package com.syrobex.lib.memory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A file mapped into memory, so its content survives the process (for example audio being
 * recorded). The file is made, or grown, to the size asked for; an existing file keeps its
 * content.
 */
public class MemoryMappedBuffer {

   private final File mFile;
   private final MappedByteBuffer mByteBuffer;

   /**
    * @param file the backing file
    * @param mode how to map it (READ_ONLY needs an existing file of at least {@code size} bytes)
    * @param size bytes to map
    * @param deleteOnExit whether the file goes when the JVM ends
    */
   public MemoryMappedBuffer(File file, FileChannel.MapMode mode, long size, boolean deleteOnExit) throws IOException {
      mFile = file;
      File parent = file.getAbsoluteFile().getParentFile();
      // The second isDirectory check covers the directory being made by someone else between the
      // first check and mkdirs, which then returns false.
      if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
         throw new IOException("Cannot create directory " + parent);
      }
      // The RandomAccessFile mode must permit the map mode: READ_WRITE and PRIVATE need "rw", and
      // "rw" creates the file if it is missing.
      String accessMode = mode == FileChannel.MapMode.READ_ONLY ? "r" : "rw";
      try (RandomAccessFile access = new RandomAccessFile(file, accessMode)) {
         // Mapping a writable channel past the file's current length grows the file to size bytes;
         // bytes already there keep their content.
         mByteBuffer = access.getChannel().map(mode, 0, size);
      }
      if (deleteOnExit) {
         file.deleteOnExit();
      }
   }

   public MappedByteBuffer getByteBuffer() {
      return mByteBuffer;
   }

   public File getFile() {
      return mFile;
   }

   /** Writes changes to the file. */
   public void flush() {
      mByteBuffer.force();
   }

   /**
    * Deletes the file. The mapping lives until it is garbage collected, so on some systems the
    * file only goes then.
    */
   public boolean delete() {
      return mFile.delete();
   }

   @Override
   public String toString() {
      return "MemoryMappedBuffer[" + mFile + ", " + mByteBuffer.capacity() + " bytes]";
   }
}
