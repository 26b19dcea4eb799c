/*
 * Carries an error message in place of image data, backed by an ErrorSeriesReader built on the
 * given header, a UID-only header or a placeholder header named "Error".
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.series.SeriesHeader;

public class ErrorDataset extends ImageDatasetBase {

    private final String errorMessage;
    /**
     * True only when built from a full SeriesHeader; datasets built from bare UIDs or from just a
     * message are marked not recoverable.
     */
    private final boolean recoverable;

    private ErrorDataset(SeriesHeader seriesHeader, String error, boolean recoverable) {
        super(new ErrorSeriesReader(seriesHeader));
        errorMessage = error;
        this.recoverable = recoverable;
    }

    public ErrorDataset(SeriesHeader seriesHeader, String error) {
        this(seriesHeader, error, true);
    }
    
    public ErrorDataset(String seriesUid, String studyUid, String error) {
        this(new UidSeriesHeader(seriesUid, studyUid), error, false);
    }

    public ErrorDataset(String error) {
        this(new NullSeriesHeader("Error"), error, false);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isRecoverable() {
        return recoverable;
    }

    @Override
    public boolean isAnimated() {
        return true;
    }
}
