/*
 * Sends FileDicomObjectSupplier listener callbacks to DebugUtilities: debug events are printed,
 * and both errors and corruption notices are printed with their throwable, the corruption file
 * name serving as the message.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.lib.dicomtools.FileDicomObjectSupplier;
import com.syrobex.lib.logging.DebugUtilities;

class DebugLoggingListener implements FileDicomObjectSupplier.Listener {
    @Override
    public void debug(String event) {
        DebugUtilities.printDebug(event);
    }

    @Override
    public void error(String message, Throwable throwable) {
        DebugUtilities.printException(message, throwable);
    }

    @Override
    public void logAndNotifyDicomCorruption(String name, Throwable throwable) {
        DebugUtilities.printException(name, throwable);
    }
}
