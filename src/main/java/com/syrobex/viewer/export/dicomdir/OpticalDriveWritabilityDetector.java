/*
 * Answers whether the optical drive can record, running as the detection task started by
 * DicomDirSessionState. A timer gives the query one minute; if the shared detectionTask is still
 * not done by then, it aborts the drive operation and cancels the task.
 */
package com.syrobex.viewer.export.dicomdir;

import Viewer.Util.CDBurningUtilities;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

final class OpticalDriveWritabilityDetector implements Callable {

    public Boolean detectWritable() throws Exception {
        DebugUtilities.printTrace("Trying to detect if optical drive can write.");
        Timer timer = new Timer();
        try {
            TimerTask timerTask = new TimerTask() {

                @Override
                public void run() {
                    if (!DicomDirSessionState.detectionTask.isDone()) {
                        DebugUtilities.printError("Optical drive detection timed-out, being cancelled.");
                        CDBurningUtilities.abort();
                        DicomDirSessionState.detectionTask.cancel();
                    }
                }
            };

            // cancel detection if it takes longer than a minute
            timer.schedule(timerTask, 60000L);
            return CDBurningUtilities.isRecorder();
        } finally {
            // Cancelling the timer in finally stops the timeout from firing after the query
            // returns or throws.
            timer.cancel();
        }
    }

    @Override
    public Object call() throws Exception {
        return detectWritable();
    }

}
