/*
 * Checked exception that createFeatureSessionState and onDataSourceInitFinalized may throw, with
 * or without a cause.
 */
package Viewer.Feature;

public class FeatureException extends Exception {

    public FeatureException(String message, Throwable cause) {
        super(message, cause);
    }

    public FeatureException(String message) {
        super(message);
    }

}
