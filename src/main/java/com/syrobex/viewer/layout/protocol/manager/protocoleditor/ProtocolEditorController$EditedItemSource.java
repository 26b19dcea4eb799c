package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.protocol.manager.EditedItemProvider;

class ProtocolEditorController$EditedItemSource implements EditedItemProvider<SequenceProtocolDefinitionWrapper> {
    final ProtocolEditorController this$0;

    ProtocolEditorController$EditedItemSource(ProtocolEditorController protocolEditorController) {
        this.this$0 = protocolEditorController;
    }

    /**
     * Each call builds a new wrapper from the current editor state; nothing is cached.
     */
    @Override
    public SequenceProtocolDefinitionWrapper getEditedItem() {
        return this.this$0.getSequenceProtocolDefinitionWrapper();
    }

    /**
     * Builds the current state, then passes it through the wrapper builder once more.
     */
    @Override
    public SequenceProtocolDefinitionWrapper getCopyOfItem() {
        return SequenceProtocolDefinitionWrapperBuilder
                .builder(this.this$0.getSequenceProtocolDefinitionWrapper())
                .build();
    }

    /**
     * Becomes true after any change since construction, including one that was later undone.
     */
    @Override
    public boolean wasItemEdited() {
        return this.this$0.mProtocolWasEdited;
    }
}
