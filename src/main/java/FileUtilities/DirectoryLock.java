package FileUtilities;

import DateUtilities.DateStringBuilder;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This class can be used to lock a directory from other processes.
 */
public class DirectoryLock
{
   private static final String LOCK_FILENAME = "imsdir.lck";
   /**
    * Access is guarded by the class lock: every caller is a synchronized static method. Values are
    * weak, so an unreferenced lock can be collected and leave a null entry behind. Keys compare by
    * File.equals, so a relative and an absolute path to the same directory are different keys.
    */
   private static final Map<File,WeakReference<DirectoryLock>> DIRECTORY_LOCK_MAP = new LinkedHashMap<File,WeakReference<DirectoryLock>>();

   private final File mDirectory;
   private final RandomAccessFile mLockHandle;
   private final FileLock mLock;
   /**
    * Records the creation stack trace, which finalize prints if the lock was never released.
    */
   private final Throwable mCaller = new Throwable("Synthetic Exception");

   /**
    * Creates an instance of {@link DirectoryLock} for the given directory, if
    * possible.
    * <p>
    * This method will attempt to lock the given directory with an internal JVM lock and a primary lock created
    * using FileLock.
    *
    * @param directory the directory to lock
    * @param message a message describing why the lock is being made, null permitted.
    * @return a {@link DirectoryLock} instance if the directory was successfully locked, else null
    * @throws IOException if <code>directory</code> is not an existing directory, or if any error condition has
    * been detected while attempting to lock the directory
    * @throws IllegalArgumentException if <code>directory</code> is null
    */
   public synchronized static DirectoryLock tryLock(File directory, String message) throws IOException
   {
      removeNullEntries();

      // Checked before the file lock, because FileChannel.tryLock throws
      // OverlappingFileLockException when this JVM already holds a lock on the file.
      if (lookupDirectoryLock(directory) != null)
      {
         // locked internally
         return null;
      }

      final DirectoryLock dirLock = tryFileLock(directory, message);
      if (dirLock == null)
      {
         // locked externally
         return null;
      }

      // A weak reference, so this map never keeps the lock alive by itself.
      DIRECTORY_LOCK_MAP.put(directory, new WeakReference<DirectoryLock>(dirLock));

      return dirLock;
   }

   /**
    * Returns a mutable snapshot of internally locked directories.
    */
   @VisibleForTesting
   synchronized static List<File> getLockedDirectories()
   {
      removeNullEntries();
      return new ArrayList<File>(DIRECTORY_LOCK_MAP.keySet());
   }

   /**
    * @return the {@link DirectoryLock} instance currently locking the directory, or null if the directory is not
    * internally locked
    */
   @VisibleForTesting
   synchronized static DirectoryLock lookupDirectoryLock(File directory)
   {
      final WeakReference<DirectoryLock> ref = DIRECTORY_LOCK_MAP.get(directory);
      if (ref == null)
      {
         return null;
      }
      return ref.get();
   }

   private synchronized static void removeLock(File dir)
   {
      DIRECTORY_LOCK_MAP.remove(dir);
   }

   /**
    * Not necessary to call {@link #removeLock} since this will not cause
    * memory leaks, but prevents the map from growing forever.
    * Removing them will not alter the state of any outstanding Director Locks.
    */
   private static void removeNullEntries()
   {
      for (Iterator<WeakReference<DirectoryLock>> it = DIRECTORY_LOCK_MAP.values().iterator();
            it.hasNext();)
      {
         if (it.next().get() == null)
         {
            it.remove();
         }
      }
   }

   private static DirectoryLock tryFileLock(File directory, String message) throws IOException
   {
      // Note these exception conditions are user-error, not dynamic errors encountered while attempting
      // to lock the directory
      if (directory == null) throw new IllegalArgumentException("Cannot lock non-directory: "+directory);
      if (!directory.isDirectory()) throw new IOException("Could not get a lock, directory does not exist: " + directory);

      final File lockFile = new File(directory, LOCK_FILENAME);
      // Opening in "rw" mode creates the lock file if it does not exist.
      final RandomAccessFile lockHandle = new RandomAccessFile(lockFile, "rw");
      // Stays true on every failure path so the handle is closed. Ownership passes to the
      // DirectoryLock only on success.
      boolean releaseHandle = true;
      try
      {
         // Returns immediately with null if another process holds the lock; it does not block.
         final FileLock lock = lockHandle.getChannel().tryLock();

         if (lock == null || !lock.isValid())
         {
            return null;
         }

         final DirectoryLock dirLock = new DirectoryLock(directory, lockHandle, lock);
         // Write failures are swallowed, so the lock is returned even if the message could not be
         // written.
         dirLock.writeInitialMessage(message);
         // "Success!!!"
         releaseHandle = false;

         return dirLock;
      }
      finally
      {
         if (releaseHandle)
         {
            lockHandle.close();
         }
      }
   }

   private DirectoryLock(File directory, RandomAccessFile lockHandle, FileLock lock)
   {
      mDirectory = Objects.requireNonNull(directory);
      mLockHandle = Objects.requireNonNull(lockHandle);
      mLock = Objects.requireNonNull(lock);
   }

   public File getDirectory() {
      return mDirectory;
   }

   public boolean lockForDirectory( File directory) {
      return mLock.isValid() && mDirectory.equals(directory);
   }

   public File getLockFile()
   {
      return new File(mDirectory, LOCK_FILENAME);
   }

   private void writeMessageLine(String msg)
   {
      try
      {
         // writeBytes keeps only the low byte of each char, so characters above 0xFF are not
         // written as-is.
         mLockHandle.writeBytes(msg + FileOperations.LINE_SEPARATOR);
      }
      catch (IOException e)
      {
         // cannot write, continue
      }
   }

   private void writeInitialMessage(String message)
   {
      try
      {
         // Truncates the file so it only holds lines from the current holder.
         mLockHandle.setLength(0);

         writeMessageLine("# DirectoryLock generated at " + DateStringBuilder.getCurrentDateTimeIso());
         if (message != null)
         {
            writeMessageLine("# " + message);
         }

      }
      catch (IOException e)
      {
         // cannot write, continue
      }
   }

   /**
    * See {@link #release()}
    */
   @Override
   protected void finalize() throws Throwable
   {
      // A channel still open here means release() was never called.
      if (mLockHandle.getChannel().isOpen())
      {
         DebugUtilities.printException("Finalizing valid " + this + ", created in following context", mCaller);
      }
      releaseInternal();

      super.finalize();
   }

   /**
    * Releases the lock, if present.
    * <p>
    * It is not necessary to call this method, and can normally
    * be avoided in favour of having the object eventually
    * garbage collected (which will release the lock).
    * <p>
    * However, this method can be used to eliminate uncertainty in exactly when
    * the lock is released.
    */
   public synchronized void release()
   {
      releaseInternal();
   }

   private void releaseInternal()
   {
      // The open-channel check makes release repeatable. Later calls, including from finalize, do
      // nothing.
      if (mLockHandle.getChannel().isOpen())
      {
         try
         {
            writeMessageLine("# DirectoryLock released at " + DateStringBuilder.getCurrentDateTimeIso());

            // closing the lockHandle releases the lock as well
            mLockHandle.close();
         }
         catch (IOException e)
         {
            DebugUtilities.printException("Error closing lock file " + this + ": " + e.toString(), e);
            // Continue to the next statements which will try to remove the lock
         }

         // Runs even if closing failed, so the directory can be locked again within this JVM.
         removeLock(mDirectory);
      }
   }

   @Override
   public String toString()
   {
      return getClass().getName() + " for " + mDirectory + " [" +mLock+ "]";
   }

}
