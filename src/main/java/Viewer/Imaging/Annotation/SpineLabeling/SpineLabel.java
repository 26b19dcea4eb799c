/*
 * The contract for a drawn spine label: its vertebra (settable), its text marker, its visibility
 * and its position mode.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import MelvaVo.TextAnnotation;

public interface SpineLabel extends SpineAnnotation {

    SpineSchemeLabel getVertebra();
    void setVertebra(SpineSchemeLabel vertebra);

    TextAnnotation getMarker();

    boolean isVisible();

    LabelingPositionMode getPositionMode();

}
