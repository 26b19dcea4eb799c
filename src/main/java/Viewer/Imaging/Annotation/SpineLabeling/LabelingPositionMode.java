/*
 * The two ways spine labels can be placed, each with a localized name and description lines. A
 * mode is looked up by that localized name, either given directly or read from a session's viewer
 * preferences.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import MelvaVo.AnnotationMessages;

import Viewer.Preferences.ViewerPreferences;
import Viewer.Preferences.SessionPreferences;

import com.google.common.collect.ImmutableList;

import java.util.Collection;

public enum LabelingPositionMode {
    LABEL_AND_MARKER(AnnotationMessages.getMessage("LabelingPositionMode.MarkerAndLabel"),
            AnnotationMessages.getMessage("LabelingPositionMode.DisplayMarkersAndLabels"),
            AnnotationMessages.getMessage("LabelingPositionMode.AnnotationsOnAllPlanes")),
    LABEL_ONLY(AnnotationMessages.getMessage("LabelingPositionMode.LabelOnly"),
            AnnotationMessages.getMessage("LabelingPositionMode.DisplayOnlyLabels"),
            AnnotationMessages.getMessage("LabelingPositionMode.AnnotationsOnSelectedPlane"));

    private final String label;
    /**
     * Holds the varargs array, and getDescription returns this same array, so changes by a caller
     * alter the constant.
     */
    private final String[] descriptions;

    private LabelingPositionMode(String label, String... descriptions) {
        this.label = label;
        this.descriptions = descriptions;
    }

    public String getName() {
        return label;
    }

    public String[] getDescription() {
        return descriptions;
    }

    public static Collection<LabelingPositionMode> getAllLabelingPositionModes() {
        // An immutable list in declaration order.
        return ImmutableList.copyOf(values());
    }

    /**
     * Gets labeling position mode based on the name
     *
     * @param name
     * @return LabelingPositionMode
     */
    public static LabelingPositionMode getLabelingPositionMode(String name) {
        // Matching compares against the localized names. Any other name, including null, throws
        // IllegalStateException.
        if (LABEL_ONLY.getName().equals(name)) {
            return LABEL_ONLY;
        } else if (LABEL_AND_MARKER.getName().equals(name)) {
            return LABEL_AND_MARKER;
        } else {
            throw new IllegalStateException("Cannot identify spine labeling position mode.");
        }
    }

    /**
     * Gets the labeling position mode
     *
     * @param preferences
     * @return LabelingPositionMode
     */
    public static LabelingPositionMode getLabelingPositionMode(SessionPreferences preferences) {
        // The stored string comes from the session's preference node and goes through the name
        // overload, so the same exception applies.
        return getLabelingPositionMode(ViewerPreferences.getSpineLabelingPositionMode(preferences.getPreferenceNode()));
    }
}
