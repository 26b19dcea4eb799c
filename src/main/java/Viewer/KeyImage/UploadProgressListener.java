package Viewer.KeyImage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to an upload progress timer and approximates the upload
 * progress from the time elapsed relative to the typical upload time.
 * At the typical upload time, half of the remaining progress is reached.
 */
final class UploadProgressListener implements ActionListener {

    /** The upload time in milliseconds at which half of the remaining progress is reached. */
    private final long durationMs;

    /** The system time in milliseconds when the listener was created (assumed 0% progress). */
    private final long startTime;

    /** Constructor. */
    UploadProgressListener(DicomUploadClient handler, long durationMs) {
        progressMeter = handler; this.durationMs = durationMs;
        long start = System.currentTimeMillis();
        startTime = start;
    }

    /** The upload client whose progress meter is advanced. */
    final DicomUploadClient progressMeter;

    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The division and multiplication by 0.5 cancel, so mapping = 1 -
        // 0.5^(elapsed/durationMs). It is 0 at start, 0.5 at durationMs and 0.75 at twice that,
        // and it never reaches 1. The meter value therefore starts at uploadProgressWeight and
        // approaches 1 without reaching it.
        long elapsedTime = System.currentTimeMillis() - startTime;
        /* The approximate progress for an upload of typical duration. */
        double uploadLogProgressAtTypicalUploadTime = 0.5;
        // Progress approaches 1 exponentially with the elapsed time
        double mapping = (1.0 - Math.pow(uploadLogProgressAtTypicalUploadTime, elapsedTime / (double)durationMs))
                  / (1.0 - uploadLogProgressAtTypicalUploadTime) * (1 - uploadLogProgressAtTypicalUploadTime);
        double remaining = 1.0 - DicomUploadClient.uploadProgressWeight;
        progressMeter.progressMeter.advanceMeter(DicomUploadClient.uploadProgressWeight + remaining * mapping);
    }
}
