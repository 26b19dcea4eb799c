/*
 * Handles item events from the transfer-function combo. It looks up the selected name in the
 * toolbar's name-to-function map, notifies the toolbar listener, and then records the function in
 * the toolbar state.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.View3DTransferFunction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ToolbarTransferFunctionListener implements ItemListener {

    final VisualizationToolbar toolbar;
    final ToolbarListener listener;

    ToolbarTransferFunctionListener(VisualizationToolbar toolbar, ToolbarListener listener) {
        this.toolbar = toolbar;
        this.listener = listener;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        final JComboBox<?> combo = (JComboBox) event.getSource();
        String selected = (String) combo.getSelectedItem();
        // The combo's items are exactly the map's keys, so the selected name maps back to the
        // function it was built from.
        View3DTransferFunction function = toolbar.transferFunctions.get(selected);
        listener.onTransferFunctionChanged(function);
        toolbar.state.setTransferFunction(function);
    }
}
