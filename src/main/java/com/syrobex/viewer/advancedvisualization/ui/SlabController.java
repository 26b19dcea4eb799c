package com.syrobex.viewer.advancedvisualization.ui;

/**
 * A view's slab settings together with the target that the slab controls drive, as one object.
 */
public interface SlabController extends SlabParameters, SlabListener {
}
