/*
 * Contract for writing a measurement tool into a markup annotation item; a write may fail with
 * DicomException.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;

/**
 * Writes one measurement tool into a graphic annotation item, under the type name its reader is
 * registered with.
 */
public interface AnnotationWriter {
    void writeAnnotation(MarkupAnnotationItem item, MeasurementTool tool) throws DicomException;
}
