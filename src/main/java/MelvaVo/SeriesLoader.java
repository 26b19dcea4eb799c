package MelvaVo;

import Viewer.StudyInfo.Series;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.DicomObjectProvider;

import java.io.File;
import java.io.IOException;

/**
 * Interface to convert a series to a DicomObjectProvider.
 */
public interface SeriesLoader
{
   /**
    * Loads the series using the directory provided.
    */
   DicomObjectProvider loadSeries(Series series, File destinationDirectory) throws DicomException, IOException;
}
