/*
 * Holds the toolbar's render settings. The filter type is fixed at VIEW3D_PARALLEL. The selected
 * transfer function starts at the library default and is replaced on every rebuild and every combo
 * selection.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.View3DTransferFunctions;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

final class ToolbarState {

    final VisualizationToolbar owner;
    private final FilterType filterType;
    /**
     * Mutable, and written by addTransferFunctionCombo on each rebuild and by
     * ToolbarTransferFunctionListener on each selection.
     */
    private View3DTransferFunction transferFunction;

    public ToolbarState(VisualizationToolbar owner) {
        this.owner = owner;
        this.filterType = FilterType.VIEW3D_PARALLEL;
        this.transferFunction = View3DTransferFunctions.getDefaultTransferFunction();
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public View3DTransferFunction getTransferFunction() {
        return transferFunction;
    }

    public void setTransferFunction(View3DTransferFunction transferFunction) {
        this.transferFunction = transferFunction;
    }
}
