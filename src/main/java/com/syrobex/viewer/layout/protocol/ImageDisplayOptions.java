/*
 * Lists the display settings that StepController.getAppliedDisplayOptions reports for each series
 * view.
 */
package com.syrobex.viewer.layout.protocol;

/**
 * The display settings of an image that a protocol view can apply, and so that a user can be told
 * were set by the protocol.
 */
public enum ImageDisplayOptions {
    WINDOW_LEVEL,
    ZOOM,
    PAN,
    FLIP,
    ROTATION,
    ANCHOR_POINT,
    COLOR_MAP,
    INITIAL_CURSOR_LOCATION,
    IMAGE_STACK_SORTING
}
