package MelvaVo;

/**
 * Checked exception for a key image missing from its referenced series.
 */
public class UnavailableImageException extends Exception {
    public UnavailableImageException(String message) {
        super(message);
    }
}
