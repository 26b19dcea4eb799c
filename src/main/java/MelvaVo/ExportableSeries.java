/*
 * Contract for a series or presentation state that can be exported to a file; the profile writer
 * uses its file name, group key and date.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public interface ExportableSeries {

   void setFile(File destination);

   String getFileName();

   void export(String prefix, ViewerSession session) throws DicomException, IOException;

   boolean isExportable();

   String getGroupKey();

   Date getDate();
}
