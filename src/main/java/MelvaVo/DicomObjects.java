/*
 * Copies a DICOM object with DicomObjectCopier and stores new bytes under the PIXEL_DATA key of
 * the copy, so the caller's object keeps its own pixel data. A DicomException raised by the store
 * is rethrown as an IOException with the original as its cause.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectCopier;

import java.io.IOException;

/**
 * Operations on whole DICOM objects.
 */
public class DicomObjects {
    static final int PIXEL_DATA = 1184;

    /**
     * A copy of the object that carries the given bytes as its pixel data; the object itself is
     * left unchanged.
     *
     * @throws IOException when the pixel data cannot be stored in the copy
     */
    public static DicomObject withPixelData(DicomObject dicomObject, byte[] pixelData) throws IOException {
        DicomObject copy = DicomObjectCopier.copy(dicomObject);
        try {
            copy.set(PIXEL_DATA, pixelData);
        } catch (DicomException e) {
            throw new IOException("Cannot store the pixel data: " + e.getMessage(), e);
        }
        return copy;
    }
}
