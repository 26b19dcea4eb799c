/*
 * Returns the path of a fixed-name subdirectory of java.io.tmpdir, used for memory-mapped files.
 */
package com.syrobex.lib.memory;

import java.io.File;

/**
 * Where memory-mapped scratch files go.
 */
public final class MemoryMappedUtils {

   static final String DIRECTORY_NAME = "syrobex-mapped";

   private MemoryMappedUtils() {
   }

   /** The path of a directory under the system temporary directory, made if needed. */
   public static String getTempDir() {
      File directory = new File(System.getProperty("java.io.tmpdir"), DIRECTORY_NAME);
      // The mkdirs result is not checked, so the path comes back whether or not the directory
      // exists.
      directory.mkdirs();
      return directory.getPath();
   }
}
