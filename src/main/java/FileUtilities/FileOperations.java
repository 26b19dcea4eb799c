/*
 * Static file utilities: stream copying in bounded blocks, file and directory copy, move and
 * delete, interruptible saving, and the creation and write-check of directories. Most delete, move
 * and create methods report success by a boolean and attempt every item even after a failure.
 * copyDirectory, saveFile and the creating methods that end in MayThrow throw IOException instead.
 * The bounded copy loop is the core the file and string readers share.
 */
package FileUtilities;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.Interruptor;
import com.syrobex.tools.lib.PlatformUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Collection;

/**
 * File and directory operations that report failure by their result rather than by throwing,
 * where the callers only need to know whether it worked.
 */
public final class FileOperations
{
   /**
    * The platform line separator, read once when the class is loaded.
    */
   public static final String LINE_SEPARATOR = System.getProperty("line.separator");

   /**
    * 64 KiB, the default copy block for the methods that create their own buffer.
    */
   private static final int BUFFER_SIZE = 64 * 1024;

   private FileOperations()
   {
   }

   /** Copies the stream to the end; returns the bytes copied. Neither stream is closed. */
   public static long copy(InputStream in, OutputStream out) throws IOException
   {
      return copy(in, out, new byte[BUFFER_SIZE]);
   }

   public static long copy(InputStream in, OutputStream out, byte[] buffer) throws IOException
   {
      return copy(in, out, buffer, Long.MAX_VALUE);
   }

   /** Copies at most maxBytes of the stream; returns the bytes copied. */
   public static long copy(InputStream in, OutputStream out, long maxBytes) throws IOException
   {
      return copy(in, out, new byte[BUFFER_SIZE], maxBytes);
   }

   private static long copy(InputStream in, OutputStream out, byte[] buffer, long maxBytes) throws IOException
   {
      long total = 0;
      // Copies until end of stream or until maxBytes is reached; Long.MAX_VALUE in effect means no
      // limit.
      while (total < maxBytes)
      {
         // Each read asks for at most what is left, so the limit is never passed; the cast is in
         // range because the minimum never exceeds the buffer length. Example: a limit of 100 with
         // a 65536-byte buffer reads at most 100 bytes.
         int read = in.read(buffer, 0, (int) Math.min(buffer.length, maxBytes - total));
         if (read < 0)
         {
            break;
         }
         out.write(buffer, 0, read);
         total += read;
      }
      return total;
   }

   public static void copyFile(File source, File destination) throws IOException
   {
      try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination))
      {
         copy(in, out);
      }
      // Set after the try block has closed the output, so the copy keeps the source's modification
      // time rather than the time of the write.
      destination.setLastModified(source.lastModified());
   }

   public static void copyDirectory(File source, File destination) throws IOException
   {
      copyDirectory(source, destination, null);
   }

   /** Copies the files and folders the filter accepts (all with a null filter), recursively. */
   public static void copyDirectory(File source, File destination, FileFilter filter) throws IOException
   {
      // listFiles gives null when the source is not a directory or cannot be read; a directory the
      // filter rejects is neither copied nor descended into.
      File[] children = source.listFiles(filter);
      if (children == null)
      {
         throw new IOException("Cannot list " + source);
      }
      // Created before any child is copied, so an empty source still leaves an empty destination
      // directory.
      createDirectoryMayThrow(destination);
      for (File child : children)
      {
         File target = new File(destination, child.getName());
         if (child.isDirectory())
         {
            copyDirectory(child, target, filter);
         }
         else
         {
            copyFile(child, target);
         }
      }
   }

   /**
    * Writes the stream to the file, asking the interruptor between blocks whether to stop.
    *
    * @throws InterruptedIOException when interrupted; the partial file is deleted
    */
   public static void saveFile(File file, InputStream in, Interruptor interruptor) throws IOException
   {
      byte[] buffer = new byte[BUFFER_SIZE];
      try (OutputStream out = new FileOutputStream(file))
      {
         int read;
         while ((read = in.read(buffer)) >= 0)
         {
            // Checked after each read and before the write, so a block read just before the
            // interrupt is dropped.
            if (interruptor.isInterrupted())
            {
               throw new InterruptedIOException(interruptor.getInterruptReason());
            }
            out.write(buffer, 0, read);
         }
      }
      catch (InterruptedIOException e)
      {
         // Only an interrupt deletes the partial file; any other IOException leaves what was
         // written.
         file.delete();
         throw e;
      }
   }

   public static byte[] readFile(File file) throws IOException
   {
      try (InputStream in = new FileInputStream(file))
      {
         // Sized from the file length as a first capacity; the buffer still grows if the file is
         // longer.
         ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
         copy(in, out);
         return out.toByteArray();
      }
   }

   public static String readStringFromInputStream(InputStream in, String charsetName) throws IOException
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      copy(in, out);
      // An unknown charset name throws an unchecked exception after the whole stream has been
      // read.
      return new String(out.toByteArray(), Charset.forName(charsetName));
   }

   public static void writeStringToFile(String text, File file) throws IOException
   {
      // Written in the platform default charset, unlike readStringFromInputStream, which takes the
      // charset by name.
      try (Writer writer = new OutputStreamWriter(new FileOutputStream(file)))
      {
         writer.write(text);
      }
   }

   public static boolean exists(String path)
   {
      return path != null && new File(path).exists();
   }

   /** Renames the file, or copies it and deletes the source where renaming fails. */
   public static boolean moveFile(File source, File destination)
   {
      // Renaming can fail, for example across file systems, so copying and then deleting is the
      // fallback.
      if (source.renameTo(destination))
      {
         return true;
      }
      try
      {
         copyFile(source, destination);
      }
      catch (IOException e)
      {
         DebugUtilities.printException("Cannot move " + source + " to " + destination, e);
         // Removes the partial copy so that a failed move leaves only the source.
         destination.delete();
         return false;
      }
      // If the source cannot be deleted the result is false, though the destination holds a full
      // copy.
      return source.delete();
   }

   /** Renames the file, first deleting a file already at the destination. */
   public static boolean forceRename(File source, File destination)
   {
      // Fails without renaming when an existing destination cannot be deleted.
      if (destination.exists() && !destination.delete())
      {
         return false;
      }
      return source.renameTo(destination);
   }

   /** Deletes the directory at the path with all it holds; true if it is gone (or the path is null). */
   public static boolean removeDirectory(String path)
   {
      return path == null || removeDirectory(new File(path));
   }

   /** Deletes the directory with all it holds; true if it is gone. */
   public static boolean removeDirectory(File directory)
   {
      if (directory == null || !directory.exists())
      {
         return true;
      }
      // Contents go first because a directory must be empty to be deleted; if anything remains,
      // delete returns false.
      removeDirectoryContents(directory);
      return directory.delete();
   }

   public static boolean removeDirectories(File[] directories)
   {
      boolean removed = true;
      for (File directory : directories)
      {
         // The non-short-circuit &= tries every directory even after one fails.
         removed &= removeDirectory(directory);
      }
      return removed;
   }

   /** Deletes all that the directory holds; true if it all went. */
   public static boolean removeDirectoryContents(File directory)
   {
      return removeDirectoryContents(directory, null);
   }

   /** Deletes the files and folders in the directory that the filter accepts, folders whole. */
   public static boolean removeDirectoryContents(File directory, FileFilter filter)
   {
      // The filter applies only at this level; each accepted folder is deleted whole, everything
      // in it included. A directory that cannot be listed gives false.
      File[] children = directory.listFiles(filter);
      if (children == null)
      {
         return false;
      }
      boolean removed = true;
      for (File child : children)
      {
         removed &= child.isDirectory() ? removeDirectory(child) : child.delete();
      }
      return removed;
   }

   /** Deletes each of the files; true if all went. */
   public static boolean deleteFiles(Collection<File> files)
   {
      boolean deleted = true;
      for (File file : files)
      {
         // A file that no longer exists counts as deleted.
         deleted &= !file.exists() || file.delete();
      }
      return deleted;
   }

   /** Creates the directory and those above it; true if it exists afterwards. */
   public static boolean createDirectory(File directory)
   {
      // isDirectory is checked again because mkdirs returns false when another process created the
      // directory in between.
      return directory.isDirectory() || directory.mkdirs() || directory.isDirectory();
   }

   public static boolean createDirectory(String path)
   {
      return createDirectory(new File(path));
   }

   /** Creates the directory and those above it, and returns it. */
   public static File createDirectoryMayThrow(File directory) throws IOException
   {
      if (!createDirectory(directory))
      {
         throw new IOException("Cannot create directory " + directory);
      }
      return directory;
   }

   public static File createDirectoryMayThrow(File parent, String name) throws IOException
   {
      return createDirectoryMayThrow(new File(parent, name));
   }

   /** Creates a new directory with a name not yet used in the parent. */
   public static File createUniqueTempDirectory(File parent, String prefix, String suffix) throws IOException
   {
      createDirectoryMayThrow(parent);
      String end = (suffix == null) ? "" : "." + suffix;
      // System.nanoTime and the attempt number make each name new; mkdir fails on an existing
      // name, so a returned directory was created by this call. It gives up after 10000 attempts.
      for (int attempt = 0; attempt < 10000; attempt++)
      {
         File directory = new File(parent, prefix + System.nanoTime() + "_" + attempt + end);
         if (directory.mkdir())
         {
            return directory;
         }
      }
      throw new IOException("Cannot create a temporary directory in " + parent);
   }

   /** Creates a new directory with a name not yet used in the system temporary folder. */
   public static File createUniqueTempDirectory(String prefix, String suffix) throws IOException
   {
      return createUniqueTempDirectory(getSystemTempDir(), prefix, suffix);
   }

   public static File createTempDir(String prefix, String suffix) throws IOException
   {
      return createUniqueTempDirectory(prefix, suffix);
   }

   public static File getSystemTempDir()
   {
      return new File(System.getProperty("java.io.tmpdir"));
   }

   /** True if a file can be created in the directory. */
   public static boolean canWriteDirectory(File directory)
   {
      if (directory == null || !directory.isDirectory())
      {
         return false;
      }
      try
      {
         // Creating and deleting a real file shows whether the directory accepts new files,
         // whatever its flags say.
         File probe = File.createTempFile("write", ".tmp", directory);
         probe.delete();
         return true;
      }
      catch (IOException e)
      {
         return false;
      }
   }

   /**
    * True if the directory can be written. Windows does not report folder permissions through the
    * file's write flag, so there a file is created to find out.
    */
   public static boolean canWriteDirectoryOSSpecific(File directory)
   {
      // Elsewhere the directory's own write flag is trusted; a null or missing directory gives
      // false on both paths.
      if (PlatformUtilities.isWindows())
      {
         return canWriteDirectory(directory);
      }
      return directory != null && directory.isDirectory() && directory.canWrite();
   }
}
