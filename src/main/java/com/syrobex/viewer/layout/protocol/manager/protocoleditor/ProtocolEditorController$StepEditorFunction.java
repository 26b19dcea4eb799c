package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.tools.lib.concurrent.easyasync.EasyAsync.AsyncFunction;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

class ProtocolEditorController$StepEditorFunction implements AsyncFunction<StepDefinition, StepDefinition> {
    final ProtocolEditorController this$0;

    ProtocolEditorController$StepEditorFunction(ProtocolEditorController protocolEditorController) {
        this.this$0 = protocolEditorController;
    }

    /**
     * Opens the library's embedded step editor, and the result arrives through asyncReturn. The
     * returned Cancellable does nothing, so this edit cannot be cancelled through it.
     */
    @Override
    public Cancellable apply(StepDefinition stepDefinition, AsyncReturn<StepDefinition> asyncReturn) {
        this.this$0.showEmbeddedStepEditor(stepDefinition, asyncReturn);
        return Cancellable.NULL_INSTANCE;
    }
}
