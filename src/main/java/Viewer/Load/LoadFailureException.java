package Viewer.Load;

/**
 * Reported to the listener when a series fails to load.
 */
public class LoadFailureException extends Exception {

    /**
     * The loader whose series failed, for code in this package.
     */
    final ProcessingSeriesLoader loader;

    public LoadFailureException(ProcessingSeriesLoader loader, String message) {
        super(message);
        this.loader = loader;
    }
}
