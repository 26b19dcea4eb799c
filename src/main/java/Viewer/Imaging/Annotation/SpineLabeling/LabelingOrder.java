/*
 * The orders spine labeling can follow, each printing a localized text from AnnotationMessages as
 * its toString.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import MelvaVo.AnnotationMessages;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Set;

public enum LabelingOrder {
    AUTO(AnnotationMessages.getMessage("LabelingOrder.Automatic.Label")),
    ASCENDING(AnnotationMessages.getMessage("LabelingOrder.Ascending.Label")),
    DESCENDING(AnnotationMessages.getMessage("LabelingOrder.Descending.Label"));

    private final String label;

    private LabelingOrder(String label) {
        this.label = label;
    }

    public static Set<LabelingOrder> getAllLabelingOrders() {
        // A new mutable set is built on each call, and the LinkedHashSet keeps declaration order:
        // AUTO, ASCENDING, DESCENDING.
        return Sets.newLinkedHashSet(Arrays.asList(values()));
    }

    @Override
    public String toString() {
        return label;
    }
}
