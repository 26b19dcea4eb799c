/*
 * Close command whose save, discard and cancel all do nothing; the builder uses it for the
 * read-only panel.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.lib.desktoputilities.workflow.CloseCommand;

final class NoOpCloseCommand implements CloseCommand {
    @Override
    public void save() {}

    @Override
    public void discard() {}

    @Override
    public void cancel() {}
}
