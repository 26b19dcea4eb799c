package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewModel;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewModel.ProtocolDefinitionPreviewModelAdapter;

/**
 * This listener is registered on both the No Priors and With Priors models. Any change either
 * model reports marks the protocol as edited and revalidates it.
 */
class ProtocolEditorController$PreviewModelChangeListener extends ProtocolDefinitionPreviewModel.ProtocolDefinitionPreviewModelAdapter {
    final ProtocolEditorController this$0;

    ProtocolEditorController$PreviewModelChangeListener(ProtocolEditorController protocolEditorController) {
        this.this$0 = protocolEditorController;
    }

    @Override
    public void modelChanged(ProtocolDefinitionPreviewModel protocolDefinitionPreviewModel) {
        this.this$0.contentChanged();
    }
}
