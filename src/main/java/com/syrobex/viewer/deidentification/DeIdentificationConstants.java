/*
 * Holds fixed values used for de-identification: a display colour and a set of overlay
 * annotations, each found by looking up a dictionary description in the overlay element registry,
 * plus the birthdate element. The set is built once when the class is loaded. The static block
 * then traces each entry's name and key.
 */
package com.syrobex.viewer.deidentification;

import Viewer.Imaging.SliceDisplay.OverlayAnnotation;
import Viewer.Imaging.SliceDisplay.OverlayElements;

import com.archimed.dicom.DDict;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Color;

public final class DeIdentificationConstants {

    private DeIdentificationConstants() {

    }

    public static final Color DE_IDENTIFY_COLOR = new java.awt.Color(9, 9, 96);

    /**
     * ImmutableSet.of drops duplicate entries and rejects null, so the class fails to initialize
     * if any lookup returns null.
     */
    public static final ImmutableSet<OverlayAnnotation> CONFIDENTIAL_DICOM_OVERLAY_ELEMENTS =
        ImmutableSet.of(OverlayElements.findElement(DDict.getDescription(147)),
            OverlayElements.findElement(DDict.getDescription(155)),
            OverlayElements.findElement(DDict.getDescription(156)),
            OverlayElements.findElement(DDict.getDescription(150)),
            OverlayElements.findElement(DDict.getDescription(151)),
            OverlayElements.findElement(DDict.getDescription(161)),
            OverlayElements.findElement(DDict.getDescription(169)),
            OverlayElements.findElement(DDict.getDescription(153)),
            OverlayElements.findElement(DDict.getDescription(160)),
            OverlayElements.findElement(DDict.getDescription(177)),
            OverlayElements.findElement(DDict.getDescription(148)),
            OverlayElements.findElement(DDict.getDescription(154)),
            OverlayElements.findElement(DDict.getDescription(77)),
            OverlayElements.patientBirthdateElement);

    static {
        DebugUtilities.printTrace("De-Idenfication applicable for Dicom elements:");
        // This block runs after the set is assigned because static initializers execute in textual
        // order; placed above the field, it would find the set still null.
        CONFIDENTIAL_DICOM_OVERLAY_ELEMENTS.forEach(r -> DebugUtilities.printTrace("    " + r.getName() + " " + r.getKey()));
    }

}
