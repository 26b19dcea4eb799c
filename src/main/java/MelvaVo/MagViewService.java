/*
 * Changes a RIS connection only in how failures are reported. The settings are passed to the
 * superclass and also kept here, so reportFailure can read the dialog flag.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * The socket connection to MagView. Send failures are shown to the user only when the MagView
 * settings ask for an error dialog; otherwise they are only logged.
 */
class MagViewService extends RisConnection {
    private final MagViewConnection settings;

    MagViewService(String name, MagViewConnection settings, MessageBuilder messageBuilder, AckBuilder ackBuilder) {
        super(name, settings, messageBuilder, ackBuilder);
        this.settings = settings;
    }

    @Override
    protected void reportFailure(String message, Throwable throwable) {
        // The flag is read at every failure, so a changed setting applies from the next failure
        // on.
        if (settings.isShowDialogOnError()) {
            super.reportFailure(message, throwable);
        } else {
            DebugUtilities.printException(message, throwable);
        }
    }
}
