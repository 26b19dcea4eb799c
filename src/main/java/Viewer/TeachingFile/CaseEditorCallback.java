package Viewer.TeachingFile;

/**
 * Notifies observers when the Case Editor has finished
 * its open operation.
 *
 */
public interface CaseEditorCallback {
    /** Tells the observer that the open operation has finished. */
    public void onComplete();
}
