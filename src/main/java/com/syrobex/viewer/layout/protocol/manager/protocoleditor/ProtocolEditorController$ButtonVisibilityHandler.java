package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import java.util.function.Function;

class ProtocolEditorController$ButtonVisibilityHandler implements Function<Boolean, Object> {
    final ProtocolEditorController this$0;

    ProtocolEditorController$ButtonVisibilityHandler(ProtocolEditorController protocolEditorController) {
        this.this$0 = protocolEditorController;
    }

    /**
     * Preview selection and editor buttons are switched together. The null return only satisfies
     * Function.
     */
    @Override
    public Object apply(Boolean enabled) {
        this.this$0.mProtocolPreview.setUserSelectionEnabled(enabled);
        this.this$0.mEditorActionsController.setButtonsVisible(enabled);
        return null;
    }
}
