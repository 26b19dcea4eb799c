/*
 * Contract for a protocol preview: its model, the scroll pane that shows it, its step views and a
 * user-selection switch.
 */
package com.syrobex.viewer.layout.protocol.ui.preview;

import com.syrobex.viewer.layout.protocol.ui.StepView;

import java.util.List;

import javax.swing.JScrollPane;

public interface ProtocolDefinitionPreview {
    ProtocolDefinitionPreviewModel getModel();

    JScrollPane getComponent();

    List<StepView> getStepViews();

    void setUserSelectionEnabled(boolean enable);

}
