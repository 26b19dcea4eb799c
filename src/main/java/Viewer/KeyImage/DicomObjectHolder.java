/*
 * Its one method yields the DICOM object; building it may throw DicomException, which callers must
 * handle.
 */
package Viewer.KeyImage;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

/**
 * Something built into a DICOM object, such as a key image presentation state or a measurement
 * report.
 */
public interface DicomObjectHolder
{
    DicomObject getDicomObject() throws DicomException;
}
