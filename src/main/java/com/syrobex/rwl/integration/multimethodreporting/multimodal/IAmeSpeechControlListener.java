/*
 * Receives speech-control callbacks and only logs them. A successfully executed command is written
 * at debug level, while a failed command (with its message) and a correction request are written
 * at trace level. No state is kept and nothing is forwarded elsewhere.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.lib.logging.DebugUtilities;
import com.mmodal.cds.interactive.AsyncResult;
import com.mmodal.cds.interactive.IAmeSpeechControl;

public class IAmeSpeechControlListener implements com.mmodal.cds.interactive.IAmeSpeechControlListener
{
    @Override
    public void commandExecuted(IAmeSpeechControl imeSpeechControl, AsyncResult asyncResult) {
        DebugUtilities.printDebug("IAmeSpeechControlListener: commandExecuted");
    }

    @Override
    public void commandFailed(IAmeSpeechControl imeSpeechControl, AsyncResult asyncResult, String message) {
        DebugUtilities.printTrace("IAmeSpeechControlListener: commandFailed: " + message);
    }

    @Override
    public void performCorrection(IAmeSpeechControl imeSpeechControl, AsyncResult asyncResult) {
        DebugUtilities.printTrace("IAmeSpeechControlListener: performCorrection");
    }
}
