/*
 * Three constants, with no result view, usable from outside this package.
 */
package com.syrobex.viewer.advancedvisualization.ui;

/**
 * The planes a reformatted view can be shown in.
 */
public enum ImagePlanes {
    AXIAL, SAGITTAL, CORONAL
}
