/*
 * A single callback with no arguments; listeners must query the new status themselves.
 */
package MelvaVo;

/**
 * Told when the GE AW integration status (its configuration or available applications) changes.
 */
public interface StatusListener {
    void onStatusChanged();
}
