/*
 * Keeps one java.util.Properties set that is loaded from, and stored back to, a single file, with
 * each subclass supplying the check that runs after a load. load reads the file into the shared
 * Properties and then calls validate, so the check sees what was just read. Subclasses read and
 * change values through getProperties between calls. storeNewFile writes that same set to a
 * temporary file in the target's directory and then renames it onto the target through
 * FileOperations.forceRename.
 */
package FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Properties kept in a file. Subclasses say which keys the file must hold.
 */
public abstract class PropertiesFile
{
   /** The file lacks properties that it must hold. */
   public static class MissingPropertiesException extends Exception
   {
      private static final long serialVersionUID = 1L;

      public MissingPropertiesException(String message)
      {
         super(message);
      }
   }

   private final File mFile;
   private final String mTitle;
   /**
    * The same Properties object is reused by every load, and Properties.load adds entries without
    * clearing, so a key from an earlier load stays even if the file no longer holds it.
    */
   private final Properties mProperties = new Properties();

   /**
    * @param title written as the comment at the top of the file
    */
   protected PropertiesFile(File file, String title)
   {
      mFile = file;
      mTitle = title;
   }

   /**
    * @throws MissingPropertiesException if the file lacks properties it must hold
    */
   protected abstract void validate() throws MissingPropertiesException;

   public File getFile()
   {
      return mFile;
   }

   public boolean hasFile()
   {
      // False both when nothing exists at the path and when the path names a directory.
      return mFile.isFile();
   }

   protected Properties getProperties()
   {
      return mProperties;
   }

   /** Reads the file, then checks that it holds what it must. */
   public void load() throws IOException, MissingPropertiesException
   {
      // A missing file makes FileInputStream throw FileNotFoundException, an IOException, so
      // validate is not reached.
      try (InputStream in = new FileInputStream(mFile))
      {
         mProperties.load(in);
      }
      // Runs only after a complete read and after the stream is closed; any read failure skips it.
      validate();
   }

   /**
    * Writes the properties to a new file beside the file, then puts it in the file's place, so
    * that the file is never left half written.
    */
   public void storeNewFile() throws IOException
   {
      // getAbsoluteFile comes first because a bare name such as "app.properties" has a null
      // parent, and createTempFile would then use the system temporary directory instead of the
      // target's directory.
      File parent = mFile.getAbsoluteFile().getParentFile();
      // createTempFile requires a prefix of at least three characters, so a target named with
      // fewer throws IllegalArgumentException here.
      File newFile = File.createTempFile(mFile.getName(), ".new", parent);
      try (OutputStream out = new FileOutputStream(newFile))
      {
         mProperties.store(out, mTitle);
      }
      if (!FileOperations.forceRename(newFile, mFile))
      {
         // The temporary file is removed so that it does not remain beside the target.
         newFile.delete();
         throw new IOException("Cannot replace " + mFile);
      }
   }
}
