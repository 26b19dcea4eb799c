package Viewer.DicomPrint;

import com.syrobex.datamodels.dicom.print.DicomPrintRepository;
import com.syrobex.lib.hessian.io.BurlapUtilities;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * This class persists a DicomPrintRepository object to the file system. It
 * holds the singleton repository, which is written back to disk whenever it
 * changes.
 */
public class DicomPrintRepositoryStore {
   private static final String FILE_PREFIX = "dicom_print";

   private static final DicomPrintRepositoryStore INSTANCE = new DicomPrintRepositoryStore();

   private DicomPrintRepository repository = null;

   private File directory = null;

   /**
    * Gets the singleton DICOM Print repository, loading it from disk if
    * necessary.
    * 
    * @return the DICOM Print repository, loaded from disk
    */
   public static DicomPrintRepository getRepository() {
      return INSTANCE.loadRepository();
   }

   /**
    * Saves the DICOM Print repository to disk.
    * 
    * @return true if the repository is saved successfully, otherwise false
    */
   public static boolean saveRepository() {
      return INSTANCE.writeRepositoryFile();
   }

   /**
    * This method can only load the repository if it is not already loaded. This
    * prevents the repository on disk from ever overwriting an in memory
    * version.
    * 
    * @return the loaded or existing repository.
    */
   private synchronized DicomPrintRepository loadRepository() {
      // Loads at most once per run, so later calls never let the file overwrite the in-memory
      // repository. A missing or unreadable file yields the sample repository instead.
      if (repository == null) {
         repository = readRepositoryFile();
         if (repository == null) {
            repository = DicomPrintRepository.createSampleRepository();
         }
         // Registered only on first load; from then on every property change rewrites the whole
         // file.
         repository.addPropertyChangeListener(new RepositoryChangeListener(this));
      }
      return repository;
   }

   /**
    * Writes the DICOM Print repository object out to a file in the storage
    * directory.
    * 
    * @return true if the write was successful; otherwise false.
    */
   synchronized boolean writeRepositoryFile() {
      Debug debug = DebugManager.getDefault();
      File file = getRepositoryFile();
      debug.printDebug("Writing DICOM Print repository to " + file);

      ZipOutputStream outputStream = null;
      try {
         // The file is a zip with one entry, dicom_print.xml, holding the Burlap-serialized
         // repository.
         outputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
         outputStream.putNextEntry(new ZipEntry(getEntryName()));
         BurlapUtilities.writeObject(DicomPrintProtocol1.getInstance(), outputStream, repository);
         // Closed here rather than only in finally, so a failure while finishing the zip is
         // reported as false; closeQuietly then only matters on the error path.
         outputStream.close();
      } catch (IOException e) {
         debug.printException("Could not write DICOM Print repository to" + file, e);
         return false;
      } finally {
         closeQuietly(outputStream);
      }
      return true;
   }

   private File getRepositoryFile() {
      if (directory == null) {
         // Resolved once and cached; the file is dicom_print.zip in the viewer install directory.
         directory = DicomStorageUtilities.getViewerInstallDir();
      }
      return new File(directory, FILE_PREFIX + ".zip");
   }

   private String getEntryName() {
      return FILE_PREFIX + ".xml";
   }

   /**
    * Returns with the stream positioned to read from the repository entry.
    * 
    * @param inputStream
    *           the Zip file's input stream
    * @param file
    *           the Zip file
    * @return true on success
    * @throws IOException
    */
   private boolean seekRepositoryEntry(ZipInputStream inputStream, File file) throws IOException {
      ZipEntry origEntry = null;
      // Skips any other entries; on true the stream is positioned at the start of the repository
      // entry's data.
      do {
         origEntry = inputStream.getNextEntry();
      } while (origEntry != null && !getEntryName().equals(origEntry.getName()));
      if (origEntry == null) {
         Debug debug = DebugManager.getDefault();
         debug.printError("Zip file " + file + " does not contain " + getEntryName());
      }

      return origEntry != null;
   }

   /**
    * Loads the DICOM Print repository from disk.
    */
   private synchronized DicomPrintRepository readRepositoryFile() {
      Debug debug = DebugManager.getDefault();
      File file = getRepositoryFile();
      debug.printDebug("Reading DICOM Print repository from file " + file);

      ZipInputStream inputStream = null;
      // Every failure below returns null, which loadRepository replaces with the sample
      // repository. An unsupported protocol version is dropped without logging; a missing file
      // only logs a warning.
      try {
         inputStream = new ZipInputStream(new FileInputStream(file));

         // Position to read from the repository file
         if (!seekRepositoryEntry(inputStream, file)) {
            return null;
         }

         return (DicomPrintRepository)BurlapUtilities.readObject(DicomPrintProtocol1.getInstance(), inputStream);
      } catch (UnsupportedProtocolException e) {
         return null;
      } catch (FileNotFoundException e) {
         debug.printWarning("Could not find " + file);
         return null;
      } catch (IOException e) {
         debug.printException("Could not read DICOM Print repository from " + file, e);
         return null;
      } finally {
         closeQuietly(inputStream);
      }
   }

   /**
    * Close errors are swallowed so they cannot replace the result or exception of the try block.
    */
   private void closeQuietly(OutputStream closeable) {
      if (closeable != null) {
         try {
            closeable.close();
         } catch (IOException e) {
            // ignore exceptions thrown in finally block
         }
      }
   }

   private void closeQuietly(InputStream closeable) {
      if (closeable != null) {
         try {
            closeable.close();
         } catch (IOException e) {
            // ignore exceptions thrown in finally block
         }
      }
   }

   /**
    * Declares no fields or methods and has no behaviour of its own.
    */
   static class AccessConstructorTag {
   }
}
