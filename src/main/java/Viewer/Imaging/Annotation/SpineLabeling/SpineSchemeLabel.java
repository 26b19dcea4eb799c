/*
 * Declares what each scheme label supplies: a name, the angle and radius for its marker, its usage
 * in the scheme, and the label that follows it in a given labeling order.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingScheme.LabelUsage;

/**
 * One label of a spine labeling scheme (a vertebra or an inter-vertebral disc), with the typical
 * angle and radius used to place its marker.
 */
public interface SpineSchemeLabel {

    String getName();

    double getTypicalAngle();

    double getTypicalRadius();

    SpineSchemeLabel getNextLabel(LabelingOrder order);

    LabelUsage getLabelUsage();
}
