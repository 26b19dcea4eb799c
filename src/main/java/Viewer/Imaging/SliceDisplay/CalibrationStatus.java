package Viewer.Imaging.SliceDisplay;

import com.google.common.base.Optional;

/**
 * Calibration status message shown with the measurement results.
 */
class CalibrationStatus {
    private final String message;
    private final boolean warning;
    private final Optional<String> additionalInfo;

    /**
     * Construct.
     * @param message The message to show.
     * @param warning is it a warning?
     * @param additionalInfo Additional text to show to the user.
     */
    CalibrationStatus(String message, boolean warning, String additionalInfo) {
        this.message = message;
        this.warning = warning;
        // A null text becomes absent rather than null.
        this.additionalInfo = Optional.fromNullable(additionalInfo);
    }

    protected String getMessage() {
        return message;
    }

    /**
     * Only a warning gets the fixed icon name; otherwise no icon is drawn.
     */
    protected Optional<String> getWarningIcon() {
        return warning ? Optional.of("warningOverlay64trans.png")
                : Optional.<String>absent();
    }

    protected Optional<String> getAdditionalInfo() {
        return additionalInfo;
    }
}
