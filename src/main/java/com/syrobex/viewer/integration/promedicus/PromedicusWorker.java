/*
 * Base for one-off Pro Medicus background jobs: subclasses supply call, cancellation and success
 * are ignored, and any exception is reported through the handler's session.
 */
package com.syrobex.viewer.integration.promedicus;

import GuiUtilities.Worker.Worker;

abstract class PromedicusWorker implements Worker
{
    final PromedicusActionHandler handler;

    PromedicusWorker(PromedicusActionHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public abstract Object call() throws Exception;

    @Override
    public void handleCancel() {}

    @Override
    public void handleSuccess(Object obj) {}

    @Override
    public void handleException(Exception e)
    {
        PromedicusActionHandler.reportError(e, handler.session);
    }
}
