/*
 * Turns one DICOM markup item into a factory that later builds its tool.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;

public interface DicomItemReader {
    MeasurementFactory readAnnotation(MarkupAnnotationItem item) throws DicomException;
}
