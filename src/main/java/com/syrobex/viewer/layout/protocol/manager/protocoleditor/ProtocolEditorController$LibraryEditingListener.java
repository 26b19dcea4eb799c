package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerEditingListener;

class ProtocolEditorController$LibraryEditingListener implements ProtocolManagerEditingListener {
    final ProtocolEditorController this$0;

    ProtocolEditorController$LibraryEditingListener(ProtocolEditorController protocolEditorController) {
        this.this$0 = protocolEditorController;
    }

    /**
     * Save and Cancel stay disabled while the step library is editing and come back when it
     * reports editing done.
     */
    @Override
    public void libraryIsEditing(boolean isEditing) {
        this.this$0.mLibraryIsEditing = isEditing;
        this.this$0.refreshButtonAvailability();
    }
}
