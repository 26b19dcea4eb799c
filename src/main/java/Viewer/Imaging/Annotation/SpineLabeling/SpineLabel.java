package Viewer.Imaging.Annotation.SpineLabeling;

import MelvaVo.TextAnnotation;

/**
 * Implementations are cast to MeasurementTool by SpineLabelingUtils.isSameLabel.
 */
public interface SpineLabel extends SpineAnnotation {

    SpineLabel2 getVertebra();
    void setVertebra(SpineLabel2 vertebra);

    TextAnnotation getMarker();

    boolean isVisible();

    LabelingPositionMode getPositionMode();

}
