package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.View3DTransferFunction;

import java.util.List;

/**
 * Provides methods that return the state of the visualization layer so the toolbar can be rebuilt.
 */
public interface ToolbarModel {

    /**
     * Shared stateless model used for the toolbar's first build. It yields an empty function list
     * and the default active function, so the combo shows one entry.
     */
    ToolbarModel NO_OP = new NoOpToolbarModel();

    /**
     *
     * @return the available scales.
     */
    List<Integer> getScales();

    /**
     *
     * @return the active transfer function.
     */
    View3DTransferFunction getActiveTransferFunction();

    /**
     *
     * @return the list of available transfer functions.
     */
    List<View3DTransferFunction> getTransferFunctions();

    /**
     *
     * @return whether original thickness is selected.
     */
    boolean isOriginalThickness();

}
