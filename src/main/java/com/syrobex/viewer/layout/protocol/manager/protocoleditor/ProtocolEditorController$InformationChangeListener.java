package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

/**
 * Any change to the name or description reruns validation and marks the protocol as edited.
 */
class ProtocolEditorController$InformationChangeListener implements ProtocolInformationPanel.ProtocolInformationListener {
    final ProtocolEditorController this$0;

    ProtocolEditorController$InformationChangeListener(ProtocolEditorController protocolEditorController) {
        this.this$0 = protocolEditorController;
    }

    @Override
    public void informationChanged() {
        this.this$0.contentChanged();
    }
}
