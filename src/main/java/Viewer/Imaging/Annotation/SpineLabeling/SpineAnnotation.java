package Viewer.Imaging.Annotation.SpineLabeling;

/**
 * Marks the measurement tools that belong to spine labeling, so that they can be found among the
 * other tools of a view. Every implementation is also a MeasurementTool.
 */
public interface SpineAnnotation {
}
