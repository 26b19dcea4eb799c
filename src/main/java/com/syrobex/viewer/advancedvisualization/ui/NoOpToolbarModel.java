/*
 * Supplies an empty toolbar state: no scales, no listed transfer functions, original thickness
 * off, and the library default as the active transfer function.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.View3DTransferFunctions;

import java.util.Collections;
import java.util.List;

final class NoOpToolbarModel implements ToolbarModel {
    @Override
    public List<Integer> getScales() {
        return Collections.emptyList();
    }

    @Override
    public List<View3DTransferFunction> getTransferFunctions() {
        return Collections.emptyList();
    }

    @Override
    public View3DTransferFunction getActiveTransferFunction() {
        // Because this returns the default rather than null, addTransferFunctionCombo puts exactly
        // one entry, this default, in the combo.
        return View3DTransferFunctions.getDefaultTransferFunction();
    }

    @Override
    public boolean isOriginalThickness() {
        return false;
    }
}
