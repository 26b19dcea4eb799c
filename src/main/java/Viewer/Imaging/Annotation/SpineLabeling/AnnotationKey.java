/*
 * Wraps a SpineLabel so it can act as a hash key. Equality is delegated to
 * SpineLabelingUtils.isSameLabel, and the hash combines the vertebra name with the label's origin.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.transform.Coordinate4D;

/**
 * Key that identifies a spine label annotation by its label and origin.
 */
public class AnnotationKey {
    private final SpineLabel annotation;
    public AnnotationKey(SpineLabel annotation) {
        this.annotation = annotation;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof AnnotationKey) {
            AnnotationKey key = (AnnotationKey) object;
            return SpineLabelingUtils.isSameLabel(annotation, key.annotation);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The cast requires the SpineLabel to also be a MeasurementTool, or a ClassCastException
        // is thrown. The two hashes are combined by XOR.
        Coordinate4D coordinate = ((MeasurementTool) annotation).getOrigin();
        return annotation.getVertebra().getName().hashCode() ^ coordinate.hashCode();
    }
}
