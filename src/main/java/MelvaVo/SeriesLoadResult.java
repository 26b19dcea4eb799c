package MelvaVo;

import Viewer.StudyInfo.Series;

import com.archimed.dicom.DicomException;
import com.google.common.base.Optional;
import com.syrobex.lib.dicomtools.DicomObjectProvider;

import java.io.File;
import java.io.IOException;

/**
 * Contains all the data required to save a study to a directory and clean up temporary files.
 */
class SeriesLoadResult
{
   private final Series study;
   /**
    * Null when the filter rejected the series in StudyCacheLoader.loadStudy.
    */
   private final DicomObjectProvider provider;
   private final File targetDirectory;
   private final Optional<File> tempFile;


   /**
    * Creates a result that deletes tempFile, if present, once it has been stored.
    */
   SeriesLoadResult(Series study, DicomObjectProvider provider, File targetDirectory, Optional<File> tempFile)
   {
      this.study = study;
      this.provider = provider;
      this.targetDirectory = targetDirectory;
      this.tempFile = tempFile;
   }


   /**
    * Stores the objects into the targetDirectory and deletes temporary files used to generate the source.
    */
   public void storeAndCleanup() throws DicomException, IOException
   {
      try
      {
         DicomSeriesWriter.writeStudyToFolderWithProvider(study, provider, targetDirectory);
      }
      finally
      {
         // Runs even when writing throws, so the temporary source is removed in every case. The
         // result of delete() is not checked.
         if (tempFile.isPresent())
         {
            tempFile.get().delete();
         }
      }
   }
}
