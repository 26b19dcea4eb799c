/*
 * Static helpers that list files by regular expression filters, sort them by modification time,
 * keep or prune the newest, and walk directory trees. Directories that cannot be listed are
 * treated as empty, never as errors.
 */
package FileUtilities;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Lists files by name patterns and modification time.
 */
public final class ListFiles
{
   private ListFiles()
   {
   }

   /** Accepts the directories whose names match the regular expression. */
   public static FileFilter createDirectoryFilter(String regex)
   {
      // The pattern is compiled once per filter, and matches() requires the whole file name to
      // match, not just a part.
      final Pattern pattern = Pattern.compile(regex);
      return new FileFilter()
      {
         @Override
         public boolean accept(File file)
         {
            return file.isDirectory() && pattern.matcher(file.getName()).matches();
         }
      };
   }

   /**
    * Like createDirectoryFilter, but it accepts only regular files.
    */
   private static FileFilter createFileFilter(String regex)
   {
      final Pattern pattern = Pattern.compile(regex);
      return new FileFilter()
      {
         @Override
         public boolean accept(File file)
         {
            return file.isFile() && pattern.matcher(file.getName()).matches();
         }
      };
   }

   /**
    * The files of the directory that the filter accepts, by modification time: oldest first, or
    * newest first. Empty when the directory cannot be listed.
    */
   public static File[] listDateSortedFiles(File directory, FileFilter filter, boolean oldestFirst)
   {
      File[] files = directory.listFiles(filter);
      if (files == null)
      {
         return new File[0];
      }
      // Sorted by lastModified; reversed() turns it newest first. Files with equal times keep the
      // order listFiles gave them.
      Comparator<File> byTime = Comparator.comparingLong(File::lastModified);
      Arrays.sort(files, oldestFirst ? byTime : byTime.reversed());
      return files;
   }

   /** The files of the directory whose names match the regular expression, sorted by time. */
   public static File[] listDateSortedFiles(File directory, String regex, boolean oldestFirst)
   {
      return listDateSortedFiles(directory, createFileFilter(regex), oldestFirst);
   }

   /** The newest files of the directory whose names match, at most max of them, newest first. */
   public static List<File> findMostRecentFiles(File directory, String regex, int max)
   {
      File[] files = listDateSortedFiles(directory, regex, false);
      // The subList view is copied into a new list, so it does not depend on the array. Example:
      // max 3 over 5 files gives the 3 newest; max 0 gives an empty list.
      return new ArrayList<File>(Arrays.asList(files).subList(0, Math.min(max, files.length)));
   }

   /** Deletes the oldest files of the directory whose names match, keeping the newest maxKept. */
   public static void cleanUpOldFiles(File directory, String regex, int maxKept)
   {
      File[] files = listDateSortedFiles(directory, regex, false);
      // The list is newest first, so the indices from maxKept on are the older files. Example:
      // maxKept 2 with 5 files deletes the 3 oldest; failed deletes are ignored.
      for (int i = maxKept; i < files.length; i++)
      {
         files[i].delete();
      }
   }

   /** The files that the filter accepts in each of the directories. */
   public static File[] listFiles(File[] directories, FileFilter filter)
   {
      List<File> result = new ArrayList<File>();
      if (directories != null)
      {
         for (File directory : directories)
         {
            // A directory that cannot be listed adds nothing; results follow the order of the
            // directories given.
            File[] files = directory.listFiles(filter);
            if (files != null)
            {
               result.addAll(Arrays.asList(files));
            }
         }
      }
      return result.toArray(new File[result.size()]);
   }

   /** The files and directories under the directory, at every depth. */
   public static List<File> getAllFiles(File directory)
   {
      // Each directory is listed before its own contents, so parents always come before their
      // children in the result.
      File[] children = directory.listFiles();
      if (children == null)
      {
         return Collections.emptyList();
      }
      List<File> result = new ArrayList<File>();
      for (File child : children)
      {
         result.add(child);
         if (child.isDirectory())
         {
            result.addAll(getAllFiles(child));
         }
      }
      return result;
   }
}
