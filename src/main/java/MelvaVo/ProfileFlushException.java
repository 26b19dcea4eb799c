package MelvaVo;

import java.util.prefs.BackingStoreException;

/**
 * This exception is used to signal that a flush failure is recoverable.
 */
public class ProfileFlushException
        extends BackingStoreException {
    /**
     * Marks a flush failure worth retrying; ProfileFlushTask reschedules on it.
     */
    public ProfileFlushException(final String message) {
        super(message);
    }

}
